/** The undone records, to be redone. */
class RedoStack extends UndoStack
{
    RedoStack(Editor editor)
    {
        super(editor);
    }

    void setEmpty()
    {
        records.removeAllElements();
    }
}
