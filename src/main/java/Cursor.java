/**
 A position in a sketch: a scheme's comment (primitive null, text null) or a primitive,
 a head or a member (text = primitive.text).
 */
class Cursor
{
    Scheme scheme;
    Primitive primitive;
    Text text;
    Scheme root;	// moveDirectDown stays inside it (null: the whole sketch)

    Cursor(Sketch sketch)
    {
        scheme = sketch;
        root = sketch;
    }

    Cursor(Scheme scheme, Primitive primitive)
    {
        set(scheme, primitive);
    }

    void set(Scheme scheme, Primitive primitive)
    {
        this.scheme = scheme;
        this.primitive = primitive;
        text = primitive == null ? null : primitive.text;
    }

    /** steps to the next position in document order: a scheme's comment, its heads, then its body
     (a scheme there from its comment on); false at the end */
    boolean moveDirectDown()
    {
        if (primitive == null && scheme.head.size() > 0) {
            set(scheme, scheme.primitiveHead(0));
            return true;
        }
        if (primitive instanceof PrimitiveHead) {
            int i = scheme.head.indexOf(primitive) + 1;
            if (i < scheme.head.size()) {
                set(scheme, scheme.primitiveHead(i));
                return true;
            }
        }
        Scheme s = scheme;
        int i = primitive instanceof PrimitiveMember ? s.body.indexOf(primitive) + 1 : 0;
        while (i >= s.body.size()) {	// s is done: on after it in its parent
            if (s == root || s.parent == null) return false;
            i = s.parent.body.indexOf(s) + 1;
            s = s.parent;
        }
        Object o = s.member(i);
        if (o instanceof Scheme) set((Scheme) o, null);
        else set(s, (Primitive) o);
        return true;
    }
}
