/** Undoes the cut of elements from a row. */
class UndoCutFromRow extends Undo
{
    UndoCutFromRow(Row row, int start, int end, Caret caret)
    {
        super(caret);
        keep(row);
        keep(caret.text);
    }
}
