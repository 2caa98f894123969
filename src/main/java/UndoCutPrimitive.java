/** Undoes the cut of a head or a member. */
class UndoCutPrimitive extends Undo
{
    UndoCutPrimitive(Scheme scheme, Primitive primitive, int index, Caret caret)
    {
        super(caret);
        keep(scheme);
    }
}
