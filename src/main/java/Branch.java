/**
 A branch of a sketch: heads and a body of members and sketches.
 */
class Branch extends Scheme
{
    static final byte SIMPLE = 0;

    Branch(byte type, BaseLanguage baseLanguage)
    {
        this.type = type;
        this.baseLanguage = baseLanguage;
        body.addElement(new PrimitiveMember((byte) 0, new Text()));
    }

    void add(PrimitiveMember member)
    {
        insert(member, body.size());
    }

    void add(Sketch sketch)
    {
        insert(sketch, body.size());
    }

    Branch makeCopy()
    {
        return (Branch) copyInto(new Branch(type, baseLanguage));
    }
}
