/** Undoes Delete at a row's end, made after the join: the caret is where the rows met. */
class UndoJoinRowAtCaretNext extends Undo
{
    UndoJoinRowAtCaretNext(Caret caret)
    {
        super(caret);
        states = null;
        keep(caret.text);
    }

    void back(Editor e)
    {
        if (states != null) super.back(e);
        else caret.text.splitRow(rowNo, caret.noInRow);
    }
}
