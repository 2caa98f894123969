/** Undoes the grouping of members into a simple sketch, made after it: opens the sketch again. */
class UndoGroup2simple extends Undo
{
    Sketch sketch;

    UndoGroup2simple(Sketch sketch)
    {
        super(null);
        states = null;
        this.sketch = sketch;
        keep(sketch.parent);
        keepArrows(sketch);
    }

    void back(Editor e)
    {
        if (states != null) {
            super.back(e);
            return;
        }
        Scheme parent = sketch.parent;
        sketch.open();
        if (e.caret.scheme == sketch.branch(0)) e.caret.scheme = parent;
    }
}
