/** Undoes the removal of a scheme from its parent. */
class UndoDeleteScheme extends Undo
{
    UndoDeleteScheme(Scheme scheme, int index, Caret caret)
    {
        super(caret);
        keep(scheme.parent);
    }
}
