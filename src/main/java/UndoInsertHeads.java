/** Undoes the insertion of heads into a scheme. */
class UndoInsertHeads extends Undo
{
    UndoInsertHeads(Scheme scheme, int position, int count, Caret caret)
    {
        super(caret);
        keep(scheme);
    }
}
