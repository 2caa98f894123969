/** Undoes a colour change of a primitive's text. */
class UndoToggleColorInPrimitive extends Undo
{
    UndoToggleColorInPrimitive(Primitive primitive)
    {
        super(null);
        keep(primitive.text);
    }
}
