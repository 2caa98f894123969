/** Undoes a colour change in a text. */
class UndoToggleColorInText extends Undo
{
    UndoToggleColorInText(Selection selection, Text text, Row startRow, int startRowNo, int start,
            Row endRow, int endRowNo, int end)
    {
        super(null);
        keep(text);
    }
}
