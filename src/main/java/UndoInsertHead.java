/** Undoes the insertion of a head. */
class UndoInsertHead extends Undo
{
    UndoInsertHead(Scheme scheme, Caret caret, int position)
    {
        super(caret);
        keep(scheme);
    }
}
