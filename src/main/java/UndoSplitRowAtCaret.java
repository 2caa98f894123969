/** Undoes the split of the caret's row. */
class UndoSplitRowAtCaret extends Undo
{
    UndoSplitRowAtCaret(Caret caret)
    {
        super(caret);
        keep(caret.text);
    }
}
