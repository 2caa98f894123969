import java.util.Vector;

/**
 What a Sketch and a Branch share: heads, a body of members and a comment.
 */
abstract class Scheme
{
    byte type;
    BaseLanguage baseLanguage;
    Vector head = new Vector();	// PrimitiveHeads
    Vector body = new Vector();	// a Sketch's Branches, a Branch's PrimitiveMembers and Sketches
    Row comment = new Row("", Default.commentColor);
    Scheme parent;
    View view = new View(this);

    abstract Scheme makeCopy();

    void insert(PrimitiveHead head, int i)
    {
        this.head.insertElementAt(head, i);
    }

    void insert(PrimitiveMember member, int i)
    {
        body.insertElementAt(member, i);
    }

    void insert(Sketch sketch, int i)
    {
        sketch.parent = this;
        body.insertElementAt(sketch, i);
    }

    void insert(Branch branch, int i)
    {
        branch.parent = this;
        body.insertElementAt(branch, i);
    }

    Object member(int i)
    {
        return body.elementAt(i);
    }

    PrimitiveHead primitiveHead(int i)
    {
        return (PrimitiveHead) head.elementAt(i);
    }

    void removeMember(int i)
    {
        body.removeElementAt(i);
    }

    void removePrimitiveHead(int i)
    {
        head.removeElementAt(i);
    }

    void remove()
    {
        parent.body.removeElement(this);
    }

    int level()
    {
        return parent == null ? 0 : parent.level() + 1;
    }

    boolean isHeadless()
    {
        return head.size() == 0;
    }

    boolean isSubScheme(Scheme scheme)
    {
        for (Scheme s = this; s != null; s = s.parent)
            if (s == scheme) return true;
        return false;
    }

    /** lies inside a sketch that shows only its head */
    boolean isInIconifiedScheme()
    {
        for (Scheme s = parent; s != null; s = s.parent)
            if (s instanceof Sketch && ((Sketch) s).icon) return true;
        return false;
    }

    boolean hasLeavingArrows(int level)
    {
        return arrows(level, false, 0) > 0;
    }

    /** arrows that leave this scheme are made to leave to its sketch */
    void correctLeavingArrows()
    {
        arrows(this instanceof Sketch ? level() : level() - 1, true, 0);
    }

    void incrementArrows(int increment)
    {
        arrows(Integer.MIN_VALUE, false, increment);
    }

    /** counts the arrows inside below level (with fix raises them to it) and adds increment to those from level up */
    int arrows(int level, boolean fix, int increment)
    {
        int n = 0;
        for (int i = 0; i < body.size(); i++) {
            Object o = body.elementAt(i);
            if (o instanceof Scheme) n += ((Scheme) o).arrows(level, fix, increment);
            else if (o instanceof Arrow) {
                Arrow a = (Arrow) o;
                if (a.level < level) {
                    n++;
                    if (fix) a.level = level;
                }
                if (a.level >= level) a.level += increment;
            }
        }
        return n;
    }

    /** copies heads, comment, view type and members into the scheme copy */
    Scheme copyInto(Scheme copy)
    {
        copy.body.removeAllElements();
        for (int i = 0; i < head.size(); i++) copy.head.addElement(primitiveHead(i).makeCopy());
        for (int i = 0; i < body.size(); i++) {
            Object o = body.elementAt(i);
            if (o instanceof Scheme) {
                Scheme s = ((Scheme) o).makeCopy();
                s.parent = copy;
                copy.body.addElement(s);
            } else copy.body.addElement(((PrimitiveMember) o).makeCopy());
        }
        copy.comment = comment.makeCopy();
        copy.view.type = view.type;
        return copy;
    }
}
