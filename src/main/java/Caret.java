import java.util.Vector;

/**
 The editing caret: a position (see Cursor), a row of it and the place in the row where the next
 character goes (1..row.elements.size()). A position's rows are a scheme's comment, or a primitive's
 rows and then its comment row; text is null in a comment row.
 */
class Caret extends Cursor
{
    Row row;
    int noInRow;
    int height;	// the row's height on the plan less one: the caret's foot lies inside its row

    Caret(Sketch sketch)
    {
        super(sketch);
        root = null;
        if (sketch != null) setRow(sketch.comment, 1);
    }

    /** puts the caret into row r of its position before element n */
    void setRow(Row r, int n)
    {
        row = r;
        noInRow = Math.max(1, Math.min(n, r.elements.size()));
        text = primitive != null && r != primitive.text.comment ? primitive.text : null;
        height = (primitive == null && r.elements.size() == 1 ? 4 : r.height) - 1;
    }

    /** the rows of the position */
    Vector rows()
    {
        Vector v = new Vector();
        if (primitive == null) v.addElement(scheme.comment);
        else {
            v.addAll(primitive.text.rows);
            v.addElement(primitive.text.comment);
        }
        return v;
    }

    /** the position is drawn: not in an iconified sketch, no comment or head in a plain-lines view */
    static boolean visible(Cursor c)
    {
        return !c.scheme.isInIconifiedScheme() && (c.scheme.view.type != 10 || c.primitive instanceof PrimitiveMember);
    }

    int rowNo()
    {
        return text == null ? -1 : text.rows.indexOf(row);
    }

    boolean inBody()
    {
        return primitive instanceof PrimitiveMember;
    }

    boolean inHead()
    {
        return primitive instanceof PrimitiveHead;
    }

    boolean inSchemeComment()
    {
        return primitive == null;
    }

    Caret make_Copy()
    {
        Caret c = new Caret(null);
        c.set(scheme, primitive);
        c.row = row;
        c.noInRow = noInRow;
        c.height = height;
        c.text = text;
        return c;
    }

    /** to the next drawn position */
    boolean nextPosition()
    {
        Cursor c = new Cursor(scheme, primitive);
        while (c.moveDirectDown())
            if (visible(c)) {
                set(c.scheme, c.primitive);
                return true;
            }
        return false;
    }

    /** to the previous drawn position */
    boolean previousPosition()
    {
        Scheme top = scheme;
        while (top.parent != null) top = top.parent;
        Cursor c = new Cursor(top, null), last = null;
        while (c.scheme != scheme || c.primitive != primitive) {
            if (visible(c)) last = new Cursor(c.scheme, c.primitive);
            if (!c.moveDirectDown()) return false;
        }
        if (last == null) return false;
        set(last.scheme, last.primitive);
        return true;
    }

    /** to the first text position in scheme s (its comment when it has none) */
    void goTo(Scheme s)
    {
        set(s, null);
        Cursor c = new Cursor(s, null);
        while (c.moveDirectDown() && c.scheme.isSubScheme(s))
            if (c.primitive != null && visible(c)) {
                set(c.scheme, c.primitive);
                break;
            }
        setRow((Row) rows().elementAt(0), 1);
    }

    /** Up and Down pass an empty comment of a text or a scheme (Left and Right go through it) */
    boolean moveUp()
    {
        return move(-1, true, noInRow);
    }

    boolean moveDown()
    {
        return move(1, true, noInRow);
    }

    boolean moveLeft()
    {
        if (noInRow > 1) noInRow--;
        else return move(-1, false, Integer.MAX_VALUE);
        return true;
    }

    boolean moveRight()
    {
        if (noInRow < row.elements.size()) noInRow++;
        else return move(1, false, 1);
        return true;
    }

    /** to the row before (step -1) or after (1), at element n */
    private boolean move(int step, boolean pass, int n)
    {
        Vector v = rows();
        int i = v.indexOf(row) + step;
        if (i < 0 || i >= v.size() || pass && blank(v, i)) {
            if (!(step < 0 ? previousPosition() : nextPosition())) return false;
            while (pass && primitive == null && scheme.comment.elements.size() == 1
                    && (step < 0 ? previousPosition() : nextPosition()));	// past empty scheme comments
            v = rows();
            i = step > 0 ? 0 : pass && blank(v, v.size() - 1) ? v.size() - 2 : v.size() - 1;
        }
        setRow((Row) v.elementAt(i), n);
        return true;
    }

    /** row i of the position's rows v is a primitive's empty comment */
    private boolean blank(Vector v, int i)
    {
        return primitive != null && i == v.size() - 1 && ((Row) v.elementAt(i)).elements.size() == 1;
    }

    void moveToRowHome()
    {
        noInRow = 1;
    }

    void moveToRowEnd()
    {
        noInRow = row.elements.size();
    }

    /** to the start of head i of the caret's scheme */
    void moveToHead(int i)
    {
        set(scheme, scheme.primitiveHead(i));
        setRow(text.row(0), 1);
    }

    /** to the start of the outermost sketch */
    void moveToParentHome()
    {
        Scheme top = scheme;
        while (top.parent != null) top = top.parent;
        goTo(top);
    }

    /** to the start of the text of the caret's primitive */
    void moveToPrimitiveText()
    {
        set(scheme, primitive);
        setRow(text.row(0), 1);
    }
}
