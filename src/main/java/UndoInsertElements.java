/** Undoes the insertion of elements at the caret. */
class UndoInsertElements extends Undo
{
    UndoInsertElements(int count, Caret caret)
    {
        super(caret);
        keep(caret.row);
        keep(caret.text);
    }
}
