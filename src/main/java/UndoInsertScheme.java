/** Undoes the insertion of a scheme (its parent is known only after the insertion). */
class UndoInsertScheme extends Undo
{
    Scheme scheme;

    UndoInsertScheme(Scheme newScheme, Caret caret, int position)
    {
        super(caret);
        scheme = newScheme;
        states = null;
    }

    void undo(Editor e)
    {
        if (states == null) keep(scheme.parent);
        super.undo(e);
    }

    void back(Editor e)
    {
        if (states == null) scheme.remove();
        else super.back(e);
    }
}
