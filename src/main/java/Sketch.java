/**
 A sketch: a bracket with heads and branches. Types 0 plain, 1 loop, 2 MODUL (class or method).
 */
class Sketch extends Scheme
{
    static final byte MODUL = 2;
    boolean icon;	// shows its head only

    Sketch(byte type, Branch branch, BaseLanguage baseLanguage)
    {
        this.type = type;
        this.baseLanguage = baseLanguage;
        // A new sketch holds the given branch at index 0, so branch(0) exists from the start.
        insert(branch, 0);
    }

    void add(Branch branch)
    {
        insert(branch, body.size());
    }

    void add(PrimitiveHead head)
    {
        insert(head, this.head.size());
    }

    Branch branch(int i)
    {
        return (Branch) body.elementAt(i);
    }

    boolean isMono()
    {
        return body.size() == 1;
    }

    /** holds a class or a method somewhere inside */
    boolean containsModule()
    {
        for (int i = 0; i < body.size(); i++) {
            Branch branch = branch(i);
            for (int j = 0; j < branch.body.size(); j++) {
                Object o = branch.member(j);
                // Looks only into member sketches of branches, recursively; heads are not
                // searched.
                if (o instanceof Sketch && (((Sketch) o).type == MODUL || ((Sketch) o).containsModule()))
                    return true;
            }
        }
        return false;
    }

    Sketch makeCopy()
    {
        Sketch sketch = (Sketch) copyInto(new Sketch(type, new Branch(Branch.SIMPLE, baseLanguage), baseLanguage));
        // icon is set separately, because the fresh sketch given to copyInto starts without it.
        sketch.icon = icon;
        return sketch;
    }

    /** puts the members of the only branch in place of this sketch */
    void open()
    {
        Branch branch = branch(0);
        int i = parent.body.indexOf(this);
        // Arrows are adjusted while this sketch is still in place and has its level, so this must
        // come before remove().
        arrows(level(), false, -2);	// arrows that leave further out stay
        remove();
        // Inserting each member at i, from the last one back, leaves them in their original order.
        for (int j = branch.body.size() - 1; j >= 0; j--) {
            Object o = branch.member(j);
            if (o instanceof Sketch) parent.insert((Sketch) o, i);
            else parent.insert((PrimitiveMember) o, i);
        }
    }
}
