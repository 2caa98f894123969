/** Undoes a colour change of row elements start..end. */
class UndoToggleColorInRow extends Undo
{
    UndoToggleColorInRow(Selection selection, Row row, int start, int end)
    {
        super(null);
        keep(row);
        keep(selection.start.text);
    }
}
