/*
 * Lays out a tree of schemes top to bottom and then paints it from the stored positions, so plan
 * must run before draw. plan sets x, y, width and height for each view by recursing into child
 * schemes' views. draw reads those fields and the row and text positions that plan set. setAll
 * pushes one layout type down a sketch's branches and nested sketches.
 */
import java.awt.Color;
import java.awt.Graphics;

/**
 Places and draws a scheme: a sketch as a bracket with its comment, heads and branches,
 a branch as its comment, heads and members. Type 10 draws the members as plain lines.
 */
class View extends AmView
{
    /**
     * INDENT shifts comments and heads right; ARROW is the extra gap left of a marked member,
     * where draw puts its mark.
     */
    static final int INDENT = 14, ARROW = 30;
    Scheme scheme;
    /**
     * type 10 skips comments, heads, indents, gaps and marks.
     */
    int x, y, width, height, type;

    View(Scheme scheme)
    {
        this.scheme = scheme;
    }

    static void setAll(Sketch sketch, int type)
    {
        set(sketch, type);
        for (int i = 0; i < sketch.body.size(); i++) {
            Branch branch = sketch.branch(i);
            set(branch, type);
            // Only sketches found among a branch's members are recursed into; primitive members
            // have no view to set.
            for (int j = 0; j < branch.body.size(); j++)
                if (branch.member(j) instanceof Sketch) setAll((Sketch) branch.member(j), type);
        }
    }

    static void set(Scheme scheme, int type)
    {
        scheme.view.type = type;
    }

    void plan(int x, int y)
    {
        plan(x, y, false);
    }

    /** places the scheme at x, y; with sizes the rows are measured again */
    void plan(int x, int y, boolean sizes)
    {
        this.x = x;
        this.y = y;
        width = 0;
        // cy is the running bottom of everything placed so far.
        int cy = y;
        if (type != 10) {
            cy += place(scheme.comment, x + INDENT, cy, sizes);
            for (int i = 0; i < scheme.head.size(); i++)
                cy += place(scheme.primitiveHead(i).text, x + INDENT, cy, sizes);
        }
        // An icon sketch places only its comment and heads; draw shows "..." for its body.
        if (!(scheme instanceof Sketch && ((Sketch) scheme).icon)) {
            for (int i = 0; i < scheme.body.size(); i++) {
                Object o = scheme.body.elementAt(i);
                if (o instanceof Scheme) {
                    View v = ((Scheme) o).view;
                    // Child schemes sit half an indent right with a 2 pixel gap, e.g. at x = 20 a
                    // child starts at 27.
                    v.plan(x + (type == 10 ? 0 : INDENT / 2), cy, sizes);
                    cy += v.height + (type == 10 ? 0 : 2);
                    width = Math.max(width, v.x + v.width - x);
                } else {
                    PrimitiveMember m = (PrimitiveMember) o;
                    // e.g. an arrow member (type 2) outside type 10 starts 14 + 30 = 44 pixels
                    // right of x.
                    int dx = type == 10 ? 0 : INDENT + (m.type > 0 ? ARROW : 0);
                    cy += place(m.text, x + dx, cy, sizes);
                }
            }
        }
        // A scheme with nothing placed is still 8 high, so its bracket stays visible.
        height = Math.max(cy - y, 8);
    }

    /** places a text or a row and gives its height */
    private int place(Object o, int px, int py, boolean sizes)
    {
        if (o instanceof Row) {
            Row row = (Row) o;
            if (sizes) row.planSize();
            row.x = px;
            row.y = py;
            width = Math.max(width, px + row.width - x);
            // A row with at most one element counts only 4 pixels high.
            return row.elements.size() > 1 ? row.height : 4;
        }
        Text text = (Text) o;
        if (sizes) {
            for (int i = 0; i < text.rows.size(); i++) text.row(i).planSize();
            text.comment.planSize();
        }
        text.plan(px, py);
        width = Math.max(width, px + text.width - x);
        return text.height;
    }

    /** draws the scheme unscaled (the canvas scales its graphics) */
    void draw(Graphics g)
    {
        if (type != 10) {
            scheme.comment.draw(g);
            for (int i = 0; i < scheme.head.size(); i++) scheme.primitiveHead(i).text.paint(g);
            g.setColor(Color.darkGray);
            if (scheme instanceof Sketch) {
                int h = y + height - 1;
                g.drawLine(x + 3, y, x + 3, h);
                g.drawLine(x + 3, y, x + 9, y);
                g.drawLine(x + 3, h, x + 9, h);
                if (scheme.type == 1) g.drawLine(x, y + 3, x, h - 3);		// loop
                if (scheme.type == Sketch.MODUL) g.fillRect(x + 1, y, 3, height);		// class or method
                if (((Sketch) scheme).icon) g.drawString("...", x + INDENT, h);
            } else if (scheme.parent.body.indexOf(scheme) > 0)
                g.drawLine(x, y - 1, x + scheme.parent.view.width - INDENT / 2, y - 1);
        }
        if (scheme instanceof Sketch && ((Sketch) scheme).icon) return;
        for (int i = 0; i < scheme.body.size(); i++) {
            Object o = scheme.body.elementAt(i);
            if (o instanceof Scheme) {
                ((Scheme) o).view.draw(g);
                continue;
            }
            PrimitiveMember m = (PrimitiveMember) o;
            m.text.paint(g);
            if (m.type > 0 && type != 10) {
                // Type 1 gives "?" and type 4 gives ">"; other types add the arrow level, e.g.
                // type 2 level 3 gives "<-3".
                String mark = m.type == 1 ? "?" : m.type == 4 ? ">" :
                        (m.type == 2 ? "<-" : "^") + ((Arrow) m).level;
                g.setColor(Default.conditionColor);
                g.setFont(Default.font);
                // The mark sits in the ARROW gap, 4 pixels above the first row's bottom.
                g.drawString(mark, m.text.x - ARROW + 2, m.text.y + m.text.row(0).height - 4);
            }
        }
    }
}
