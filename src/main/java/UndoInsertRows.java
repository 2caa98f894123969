import java.util.Vector;

/** Undoes the insertion of rows into a text. */
class UndoInsertRows extends Undo
{
    UndoInsertRows(Text text, Caret caret, int rowNo, int count, Vector save)
    {
        super(caret);
        keep(text);
    }
}
