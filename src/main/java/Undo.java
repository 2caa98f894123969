import java.util.Vector;

/**
 An undo record: the caret and the state of the parts (Rows, Texts, Schemes, Primitives) an edit
 changes. undo() swaps the saved state with the present one and puts the record on the other stack,
 so the same record redoes what it undid. A record made after its change has states null at first:
 its back() then reverses the change by hand.
 */
class Undo
{
    Caret caret;	// the caret to restore (null: leave the caret)
    int rowNo;	// the caret's row in its text (-1: not in a text's rows)
    Vector parts = new Vector();
    Vector states = new Vector();

    Undo(Caret caret)
    {
        if (caret != null) {
            this.caret = caret.make_Copy();
            rowNo = caret.rowNo();
        }
    }

    /** saves the part's present state (only notes the part when states is null) */
    void keep(Object part)
    {
        if (part == null) return;
        parts.addElement(part);
        if (states != null) states.addElement(state(part));
    }

    /** keeps every arrow inside the scheme */
    void keepArrows(Scheme scheme)
    {
        for (int i = 0; i < scheme.body.size(); i++) {
            Object o = scheme.member(i);
            if (o instanceof Scheme) keepArrows((Scheme) o);
            else if (o instanceof Arrow) keep(o);
        }
    }

    void undo(Editor e)
    {
        Vector now = new Vector();
        for (int i = 0; i < parts.size(); i++) now.addElement(state(parts.elementAt(i)));
        Caret c = e.caret.make_Copy();
        int n = e.caret.rowNo();

        back(e);
        if (caret != null) {
            e.caret = caret;
            if (rowNo >= 0) caret.row = caret.text.row(rowNo);
        }
        e.sketchyText.main.parent = null;
        parents(e.sketchyText.main);

        states = now;
        caret = c;
        rowNo = n;
        if (e.isRedoing) e.stack.push(this);
        else e.redoStack.push(this);
    }

    /** puts the saved state back */
    void back(Editor e)
    {
        for (int i = 0; i < parts.size(); i++) {
            Object part = parts.elementAt(i);
            Object state = states.elementAt(i);
            if (part instanceof Row) {
                ((Row) part).elements = (Vector) state;
                ((Row) part).planSize();
            } else if (part instanceof Text) {
                Text text = (Text) part;
                Vector rows = (Vector) state;
                text.rows.setSize(rows.size() - 1);
                for (int j = 0; j < rows.size() - 1; j++) {
                    if (text.rows.elementAt(j) == null)
                        text.rows.setElementAt(new Row("", Default.foregroundColor), j);
                    text.row(j).elements = (Vector) rows.elementAt(j);
                    text.row(j).planSize();
                }
                text.comment.elements = (Vector) rows.lastElement();
                text.comment.planSize();
            } else if (part instanceof Scheme) {
                Scheme scheme = (Scheme) part;
                Object[] s = (Object[]) state;
                scheme.type = (Byte) s[0];
                scheme.head.removeAllElements();
                scheme.head.addAll((Vector) s[1]);
                scheme.body.removeAllElements();
                scheme.body.addAll((Vector) s[2]);
            } else {
                int[] s = (int[]) state;
                ((Primitive) part).type = (byte) s[0];
                if (part instanceof Arrow) ((Arrow) part).level = s[1];
            }
        }
    }

    /** a copy of the part's state: a Row's elements, a Text's rows and comment, a Scheme's type,
     heads and members, a Primitive's type (and an Arrow's level) */
    static Object state(Object part)
    {
        if (part instanceof Row)
            return ((Row) part).makeCopy().elements;
        if (part instanceof Text) {
            Text text = (Text) part;
            Vector rows = new Vector();
            for (int i = 0; i < text.rows.size(); i++) rows.addElement(state(text.row(i)));
            rows.addElement(state(text.comment));
            return rows;
        }
        if (part instanceof Scheme) {
            Scheme scheme = (Scheme) part;
            return new Object[] {scheme.type, new Vector(scheme.head), new Vector(scheme.body)};
        }
        Primitive p = (Primitive) part;
        return new int[] {p.type, p instanceof Arrow ? ((Arrow) p).level : 0};
    }

    /** sets the parent of every scheme inside scheme */
    static void parents(Scheme scheme)
    {
        for (int i = 0; i < scheme.body.size(); i++)
            if (scheme.member(i) instanceof Scheme) {
                ((Scheme) scheme.member(i)).parent = scheme;
                parents((Scheme) scheme.member(i));
            }
    }
}
