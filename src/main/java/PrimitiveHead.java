/**
 A head of a sketch or a branch.
 */
class PrimitiveHead extends Primitive
{
    PrimitiveHead(byte type, Text text)
    {
        this.type = type;
        this.text = text;
    }

    PrimitiveHead makeCopy()
    {
        return new PrimitiveHead(type, text.makeCopy());
    }
}
