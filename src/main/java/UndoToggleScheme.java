/** Undoes a type change of a scheme or the opening of a sketch into its parent. */
class UndoToggleScheme extends Undo
{
    /** the sketch at index in its parent is opened */
    UndoToggleScheme(Caret caret, Sketch sketch, int index)
    {
        super(caret);
        keep(sketch.parent);
        keepArrows(sketch);
    }

    UndoToggleScheme(Scheme scheme)
    {
        super(null);
        keep(scheme);
    }
}
