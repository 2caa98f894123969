/** Undoes a change of an arrow's level and type. */
class UndoIncrementArrow extends Undo
{
    UndoIncrementArrow(Arrow arrow, int incr)
    {
        super(null);
        keep(arrow);
    }
}
