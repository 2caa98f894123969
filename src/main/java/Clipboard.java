import java.util.Vector;
/** Copied things: element 0 tells the kind, the rest are copies. */
class Clipboard extends Vector
{
}
