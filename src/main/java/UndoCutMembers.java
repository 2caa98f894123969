/** Undoes the cut of members start..end of a branch. */
class UndoCutMembers extends Undo
{
    UndoCutMembers(Branch branch, int start, int end, Caret caret)
    {
        super(caret);
        keep(branch);
    }
}
