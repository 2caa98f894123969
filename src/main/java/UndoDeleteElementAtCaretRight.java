/** Undoes Delete of the element at the caret. */
class UndoDeleteElementAtCaretRight extends Undo
{
    UndoDeleteElementAtCaretRight(Caret caret, int rowNo, Object element)
    {
        super(caret);
        keep(caret.row);
        keep(caret.text);
    }
}
