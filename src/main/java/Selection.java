import java.awt.Rectangle;
import java.util.Vector;

/**
 What is selected in a canvas. Kinds: 0 nothing, 1 characters from..to-1 of a row, 2 a text from
 row, from to endRow, to (to excluded), 3 heads from..to of a scheme, 4 a whole scheme (start.scheme),
 7 one primitive member of a branch, 8 members from..to of a branch. For 4, 7 and 8 from..to are
 numbers in parent().body.
 */
class Selection
{
    AmFrame frame;
    Cursor start;	// where the selection is: its scheme, primitive and text
    int kind;
    Row row, endRow;
    int from, to;

    Selection(AmFrame frame)
    {
        this.frame = frame;
    }

    int kind()
    {
        return kind;
    }

    /** the scheme that holds the selected things */
    Scheme parent()
    {
        return kind == 4 ? start.scheme.parent : start.scheme;
    }

    void cancel()
    {
        kind = 0;
        start = null;
        enableMenu();
    }

    /** Cut and Copy only with a selection */
    void enableMenu()
    {
        frame.menuBar.setEnabled(AmLocale.Edit(), AmLocale.Cut(), kind != 0);
        frame.menuBar.setEnabled(AmLocale.Edit(), AmLocale.Copy(), kind != 0);
    }

    /** selects what lies between two caret places */
    void select(Caret a, Caret b)
    {
        kind = 0;
        start = new Cursor(a.scheme, a.primitive);
        start.text = a.text;
        if (a.rowNo() > b.rowNo() || a.row == b.row && a.noInRow > b.noInRow) {
            Caret c = a;
            a = b;
            b = c;
        }
        row = a.row;
        from = a.noInRow;
        endRow = b.row;
        to = b.noInRow;
        if (a.row == b.row) kind = from < to ? 1 : 0;
        else if (a.text != null && a.text == b.text) kind = 2;
        else if (a.inHead() && b.inHead() && a.scheme == b.scheme) {
            from = a.scheme.head.indexOf(a.primitive);
            to = a.scheme.head.indexOf(b.primitive);
            select(a.scheme, Math.min(from, to), Math.max(from, to), 3);
        } else {	// members of the innermost branch that holds both
            Vector branches = new Vector(), numbers = new Vector(), bBranches = new Vector(), bNumbers = new Vector();
            holders(a, branches, numbers);
            holders(b, bBranches, bNumbers);
            for (int i = 0; i < branches.size(); i++) {
                int j = bBranches.indexOf(branches.elementAt(i));
                if (j < 0) continue;
                int m = (Integer) numbers.elementAt(i), n = (Integer) bNumbers.elementAt(j);
                Branch branch = (Branch) branches.elementAt(i);
                if (m == n && branch.member(m) instanceof Sketch)
                    select((Sketch) branch.member(m), m, m, 4);
                else select(branch, Math.min(m, n), Math.max(m, n), m == n ? 7 : 8);
                break;
            }
        }
        enableMenu();
    }

    /** selects the member or scheme clicked outside the rows; extend makes a row of members */
    void pick(Cursor c, boolean extend)
    {
        Scheme s = c.primitive == null ? c.scheme.parent : c.scheme;
        int i = s == null ? 0 : s.body.indexOf(c.primitive == null ? c.scheme : c.primitive);
        if (extend && s instanceof Branch && (kind == 4 || kind == 7 || kind == 8) && parent() == s)
            select(s, Math.min(from, i), Math.max(to, i), 8);
        else if (c.primitive == null) select(c.scheme, i, i, 4);
        else select(s, i, i, 7);
        if (kind == 8 && from == to) kind = s.member(from) instanceof Sketch ? 4 : 7;
        if (kind == 4 && start.scheme == s) start = new Cursor((Scheme) s.member(from), null);
        enableMenu();
    }

    private void select(Scheme s, int from, int to, int kind)
    {
        this.kind = kind;
        this.from = from;
        this.to = to;
        Object o = kind == 3 ? s.head.elementAt(from) : kind == 4 ? null : s.member(from);
        start = new Cursor(s, o instanceof Primitive ? (Primitive) o : null);
    }

    /** the branches around the caret's place, innermost first, with the number of the member there */
    private static void holders(Caret c, Vector branches, Vector numbers)
    {
        Object m = c.primitive;
        Scheme s = c.scheme;
        if (!c.inBody()) {
            m = s;
            s = s.parent;
        }
        for (; s != null; m = s, s = s.parent)
            if (s instanceof Branch) {
                branches.addElement(s);
                numbers.addElement(s.body.indexOf(m));
            }
    }

    /** the selected boxes on the plan, row by row for text */
    Vector rectangles()
    {
        Vector v = new Vector();
        if (kind == 1) v.addElement(new Rectangle(row.x + row.width(1, from), row.y, row.width(from, to), row.height));
        else if (kind == 2) {
            Text t = start.text;
            for (int i = t.rows.indexOf(row); i <= t.rows.indexOf(endRow); i++) {
                Row r = t.row(i);
                int a = r == row ? from : 1, b = r == endRow ? to : r.elements.size();
                v.addElement(new Rectangle(r.x + r.width(1, a), r.y, Math.max(r.width(a, b), 3), r.height));
            }
        } else if (kind == 3)
            for (int i = from; i <= to; i++) v.addElement(box(start.scheme.primitiveHead(i)));
        else if (kind == 4) v.addElement(box(start.scheme));
        else if (kind != 0)
            for (int i = from; i <= to; i++) v.addElement(box(start.scheme.member(i)));
        return v;
    }

    private static Rectangle box(Object o)
    {
        if (o instanceof Scheme) {
            View v = ((Scheme) o).view;
            return new Rectangle(v.x, v.y, v.width, v.height);
        }
        Text t = ((Primitive) o).text;
        return new Rectangle(t.x, t.y, t.width, t.height);
    }

    /** the selection's area on the plan */
    Rectangle area()
    {
        Vector v = rectangles();
        Rectangle r = new Rectangle();
        for (int i = 0; i < v.size(); i++)
            if (i == 0) r = (Rectangle) v.elementAt(0);
            else r.add((Rectangle) v.elementAt(i));
        return r;
    }

    /** wraps the selected members of a branch into a new headless sketch of that type, in their place */
    Sketch convert2simple(int type, int branchType)
    {
        Branch branch = (Branch) parent();
        Sketch sketch = new Sketch((byte) type, new Branch((byte) branchType, null), null);
        Branch inner = sketch.branch(0);
        inner.removeMember(0);
        for (int i = from; i <= to; i++) {
            Object o = branch.member(from);
            branch.removeMember(from);
            if (o instanceof Sketch) inner.add((Sketch) o);
            else inner.add((PrimitiveMember) o);
        }
        sketch.arrows(branch.level() + 1, false, 2);	// arrows that leave the branch's sketch stay
        branch.insert(sketch, from);
        return sketch;
    }
}
