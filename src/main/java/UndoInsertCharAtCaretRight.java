/** Undoes a typed character. */
class UndoInsertCharAtCaretRight extends Undo
{
    UndoInsertCharAtCaretRight(Caret caret, int rowNo, Symbol symbol)
    {
        super(caret);
        // Saving both the row and its text lets undo swap each back.
        keep(caret.row);
        keep(caret.text);
    }
}
