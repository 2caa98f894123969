/**
 A head or a member of a scheme: a text and its type.
 */
abstract class Primitive
{
    byte type;
    Text text;
}
