/*
 * Holds a primitive's text as rows plus one comment row, and lays them out. plan stacks the rows
 * down from a point, puts the comment to their right and sets the bounds that draw fills white
 * before painting under the view's scale. splitRow and joinRow move elements between neighbouring
 * rows and replan their sizes. The colour methods apply or test a colour over every row.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

/**
 The text of a primitive: rows and a comment row shown right of them.
 */
class Text
{
    Vector rows = new Vector();
    Row comment = new Row("", Default.commentColor);
    int x, y, width, height;

    Text()
    {
        // Starts with one empty row, so a new text has a row 0.
        rows.addElement(new Row("", Default.foregroundColor));
    }

    Row row(int i)
    {
        return (Row) rows.elementAt(i);
    }

    void insert(Row row, int i)
    {
        rows.insertElementAt(row, i);
    }

    void remove(int i)
    {
        rows.removeElementAt(i);
    }

    /** splits row rowNo before its element pos */
    void splitRow(int rowNo, int pos)
    {
        Row row = row(rowNo);
        Row next = row.makeCopy();
        next.removeAll();
        // Moving the last element to index 1 each time keeps the order: elements e0,a,b,c with pos
        // 2 leave e0,a in the row and put b,c after next's element 0.
        while (row.elements.size() > pos)
            next.elements.insertElementAt(row.elements.remove(row.elements.size() - 1), 1);
        row.planSize();
        next.planSize();
        insert(next, rowNo + 1);
    }

    /** appends row rowNo to the row before it */
    void joinRow(int rowNo)
    {
        if (rowNo < 1 || rowNo >= rows.size()) return;
        Row row = row(rowNo - 1);
        Row next = row(rowNo);
        // Starts at 1, skipping the lower row's element 0, just as splitRow fills from index 1.
        for (int i = 1; i < next.elements.size(); i++)
            row.elements.addElement(next.elements.elementAt(i));
        rows.removeElementAt(rowNo);
        row.planSize();
    }

    String toPlainString()
    {
        String s = "";
        for (int i = 0; i < rows.size(); i++) s += row(i).toString();
        return s;
    }

    /** the one colour of all rows, or null */
    Color isMonochrome()
    {
        Color color = null;
        for (int i = 0; i < rows.size(); i++) {
            Color c = row(i).isMonochrome();
            // Null when a row has no single colour or two rows differ; a text without rows also
            // gives null, and the comment is not checked.
            if (c == null || color != null && !color.equals(c)) return null;
            color = c;
        }
        return color;
    }

    boolean isMonochrome(Color color)
    {
        return color.equals(isMonochrome());
    }

    void setColor(Color color)
    {
        for (int i = 0; i < rows.size(); i++) row(i).setColor(color);
    }

    void setStyle(Color color, Font font)
    {
        for (int i = 0; i < rows.size(); i++) row(i).setStyle(color, font);
    }

    void toggleColor(boolean withComment)
    {
        for (int i = 0; i < rows.size(); i++) row(i).toggleColor();
        if (withComment) comment.toggleColor();
    }

    Text makeCopy()
    {
        Text t = new Text();
        // Drops the empty row the constructor added before copying.
        t.rows.removeAllElements();
        for (int i = 0; i < rows.size(); i++) t.rows.addElement(row(i).makeCopy());
        t.comment = comment.makeCopy();
        return t;
    }

    /** places the rows from x, y down and the comment right of them */
    void plan(int x, int y)
    {
        this.x = x;
        this.y = y;
        width = 0;
        height = 0;
        for (int i = 0; i < rows.size(); i++) {
            Row row = row(i);
            row.x = x;
            row.y = y + height;
            height += row.height;
            width = Math.max(width, row.width);
        }
        // The gap is 12 when the comment has more than one element, else 4; rows 30 and 50 wide
        // with a 20-wide comment give width 62+20=82.
        comment.x = x + width + (comment.elements.size() > 1 ? 12 : 4);
        comment.y = y;
        width = comment.x + comment.width - x;
        height = Math.max(height, comment.height);
    }

    /** draws the rows unscaled */
    void paint(Graphics g)
    {
        for (int i = 0; i < rows.size(); i++) row(i).draw(g);
        comment.draw(g);
    }

    /** draws the text scaled by the view's size factor */
    void draw(Graphics g)
    {
        // Scaling a copy leaves the caller's Graphics unscaled; the white box uses the bounds from
        // plan, so plan must run first.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.scale(AmView.sizeFactor, AmView.sizeFactor);
        g2.setColor(java.awt.Color.white);
        g2.fillRect(x, y, width, height);
        paint(g2);
        g2.dispose();
    }
}
