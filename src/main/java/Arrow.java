/**
 An exit (type 2) or continue (type 3) member; level is the level of the sketch it leaves.
 */
class Arrow extends PrimitiveMember
{
    int level;

    Arrow(byte type, int level)
    {
        super(type, new Text());
        this.level = level;
    }

    PrimitiveMember makeCopy()
    {
        Arrow arrow = new Arrow(type, level);
        arrow.text = text.makeCopy();
        return arrow;
    }
}
