import java.awt.Color;

/** Undoes a type change of a primitive (a member replaced at index i, or a recoloured text). */
class UndoTogglePrimitive extends Undo
{
    /** a head's type */
    UndoTogglePrimitive(Primitive primitive)
    {
        super(null);
        keep(primitive);
    }

    /** the caret's member replaced by another at index i (its text recoloured from color) */
    UndoTogglePrimitive(Caret caret, Color color, int i)
    {
        super(caret);
        keep(caret.scheme);
        keep(caret.primitive.text);
    }

    /** a member's type (its text recoloured from color) */
    UndoTogglePrimitive(Primitive primitive, Color color)
    {
        super(null);
        keep(primitive);
        keep(primitive.text);
    }
}
