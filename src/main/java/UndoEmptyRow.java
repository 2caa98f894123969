/** Undoes the emptying of a row. */
class UndoEmptyRow extends Undo
{
    UndoEmptyRow(Caret caret, Row row)
    {
        super(caret);
        keep(row);
        keep(caret.text);
    }
}
