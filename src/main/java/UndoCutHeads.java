/** Undoes the cut of heads start..end of a scheme. */
class UndoCutHeads extends Undo
{
    UndoCutHeads(Scheme scheme, int start, int end, Caret caret)
    {
        super(caret);
        keep(scheme);
    }
}
