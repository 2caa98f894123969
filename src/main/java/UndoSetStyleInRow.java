/** Undoes a style change of row elements start..end. */
class UndoSetStyleInRow extends Undo
{
    UndoSetStyleInRow(Selection selection, Row row, int start, int end)
    {
        super(null);
        keep(row);
        keep(selection.start.text);
    }
}
