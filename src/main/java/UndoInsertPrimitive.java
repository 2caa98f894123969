/** Undoes the insertion of a member. */
class UndoInsertPrimitive extends Undo
{
    UndoInsertPrimitive(Scheme scheme, Caret caret, int position)
    {
        super(caret);
        keep(scheme);
    }
}
