/** Undoes Backspace at a row's home, made after the join: the caret is where the rows met. */
class UndoJoinRowAtCaret extends Undo
{
    UndoJoinRowAtCaret(Caret caret)
    {
        super(caret);
        states = null;
        keep(caret.text);
    }

    void back(Editor e)
    {
        if (states != null) {
            super.back(e);
            return;
        }
        caret.text.splitRow(rowNo, caret.noInRow);
        rowNo++;
        caret.noInRow = 1;	// back at the home of the lower row
    }
}
