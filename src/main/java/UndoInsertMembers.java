/** Undoes the insertion of members into a branch. */
class UndoInsertMembers extends Undo
{
    UndoInsertMembers(Branch branch, int position, int count, Caret caret)
    {
        super(caret);
        keep(branch);
    }
}
