/** Undoes the enclosing of the main sketch in a new outer sketch. */
class UndoEncloseOuter extends Undo
{
    Sketch main;	// the main sketch to put back

    UndoEncloseOuter(Sketch sketch, Caret caret)
    {
        super(caret);
        main = sketch;
        keepArrows(sketch);
    }

    void back(Editor e)
    {
        super.back(e);
        Sketch now = e.sketchyText.main;
        e.sketchyText.main = main;
        e.sketchyText.affected = main;
        main = now;
    }
}
