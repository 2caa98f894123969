/** Undoes Backspace: the element left of the caret was deleted. */
class UndoDeleteElementAtCaretLeft extends Undo
{
    UndoDeleteElementAtCaretLeft(Caret caret, int rowNo, Object element)
    {
        super(caret);
        this.caret.noInRow++;	// Editor moved left before: back right of the element
        keep(caret.row);
        keep(caret.text);
    }
}
