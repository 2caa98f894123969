/**
 A member of a branch: 0 plain, 1 condition, 4 inspect (2 and 3 are Arrows).
 */
class PrimitiveMember extends Primitive
{
    PrimitiveMember(byte type, Text text)
    {
        this.type = type;
        this.text = text;
    }

    PrimitiveMember makeCopy()
    {
        return new PrimitiveMember(type, text.makeCopy());
    }
}
