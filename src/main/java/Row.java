/*
 * Holds one row as a vector whose element 0 is a style Symbol and whose later elements are
 * character Symbols or ImageIcons. Sizes come from AmFont's cached metrics, so planSize must run
 * after any change; insert, append and remove leave that to the caller, while the constructor,
 * makeCopy and setStyle call it. getElement also loads sy, which isMonochrome, setStyle,
 * toggleColor and toString read straight after.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;
import javax.swing.ImageIcon;

/**
 A row of a text. Element 0 is a Symbol that carries the row's font and colour,
 the characters (Symbols) and pictures (ImageIcons) are at 1..n.
 */
class Row
{
    Vector elements = new Vector();
    Symbol sy;	// set by getElement: the Symbol there, or null for a picture
    int x, y, width, height;

    /**
     * For "ab" the elements are the style Symbol, 'a' and 'b', three in all, each with
     * Default.font and the given colour.
     */
    Row(String s, Color color)
    {
        elements.addElement(new Symbol(' ', Default.font, color));
        for (int i = 0; i < s.length(); i++)
            elements.addElement(new Symbol(s.charAt(i), Default.font, color));
        planSize();
    }

    /**
     * Sets sy as a side effect; element does not, so code that reads sy must go through this
     * method.
     */
    Object getElement(int i)
    {
        Object o = elements.elementAt(i);
        sy = o instanceof Symbol ? (Symbol) o : null;
        return o;
    }

    Object element(int i)
    {
        return elements.elementAt(i);
    }

    void insert(Symbol symbol, int i)
    {
        elements.insertElementAt(symbol, i);
    }

    void append(Symbol symbol)
    {
        elements.addElement(symbol);
    }

    void remove(int i)
    {
        elements.removeElementAt(i);
    }

    void removeAll()
    {
        // Keeps element 0, so the emptied row still carries its font, colour and a line height.
        elements.setSize(1);
    }

    /** width of the elements from..to-1 */
    int width(int from, int to)
    {
        int w = 0;
        // Starts at 1 at least, so the style Symbol adds no width, and a to past the end is
        // clipped: width(2, 99) on a three-element row counts element 2 only.
        for (int i = Math.max(from, 1); i < to && i < elements.size(); i++) {
            Object o = elements.elementAt(i);
            if (o instanceof Symbol)
                w += AmFont.metrics(((Symbol) o).font).charWidth(((Symbol) o).c);
            else w += ((ImageIcon) o).getIconWidth();
        }
        return w;
    }

    void planSize()
    {
        width = width(1, elements.size());
        // An empty row takes its height from the style Symbol's font.
        FontMetrics fm = AmFont.metrics(((Symbol) elements.elementAt(0)).font);
        height = fm.getHeight();
        for (int i = 1; i < elements.size(); i++) {
            Object o = elements.elementAt(i);
            int h = o instanceof Symbol ? AmFont.metrics(((Symbol) o).font).getHeight()
                    : ((ImageIcon) o).getIconHeight();
            if (h > height) height = h;
        }
    }

    Row makeCopy()
    {
        Row row = new Row("", Default.foregroundColor);
        // The constructor's own style Symbol is dropped so that every element comes from this row;
        // Symbols are new objects, ImageIcons are shared.
        row.elements.removeAllElements();
        for (int i = 0; i < elements.size(); i++) {
            Object o = elements.elementAt(i);
            if (o instanceof Symbol)
                o = new Symbol(((Symbol) o).c, ((Symbol) o).font, ((Symbol) o).color);
            row.elements.addElement(o);
        }
        row.planSize();
        return row;
    }

    /** the one colour of the row's characters, or null when they have several */
    Color isMonochrome()
    {
        // Pictures are skipped: red, red gives red; red, blue gives null; with no characters the
        // style Symbol's colour is given.
        Color color = null;
        for (int i = 1; i < elements.size(); i++) {
            if (getElement(i) instanceof Symbol) {
                if (color != null && !sy.color.equals(color)) return null;
                color = sy.color;
            }
        }
        return color != null ? color : ((Symbol) elements.elementAt(0)).color;
    }

    void setColor(Color color)
    {
        setStyle(0, elements.size() - 1, color, null);
    }

    /** colours the elements start..end */
    void setColor(int start, int end, Color color)
    {
        setStyle(start, end, color, null);
    }

    /** sets colour and font (where not null) of the elements start..end */
    void setStyle(int start, int end, Color color, Font font)
    {
        // Starting from 0 gives element 0 the new colour and font as well.
        for (int i = Math.max(start, 0); i <= end && i < elements.size(); i++) {
            if (getElement(i) instanceof Symbol) {
                if (color != null) sy.color = color;
                if (font != null) sy.font = font;
            }
        }
        // Replanned because a new font can change widths and heights.
        planSize();
    }

    void setStyle(Color color, Font font)
    {
        setStyle(0, elements.size() - 1, color, font);
    }

    void toggleColor()
    {
        toggleColor(1, elements.size() - 1);
    }

    /** switches the characters start..end between the foreground and the literal colour */
    void toggleColor(int start, int end)
    {
        // Only the foreground colour turns literal; any other colour becomes foreground.
        for (int i = Math.max(start, 1); i <= end && i < elements.size(); i++) {
            if (getElement(i) instanceof Symbol)
                sy.color = sy.color.equals(Default.foregroundColor) ?
                        Default.literalColor : Default.foregroundColor;
        }
    }

    public String toString()
    {
        StringBuffer s = new StringBuffer();
        for (int i = 1; i < elements.size(); i++)
            if (getElement(i) instanceof Symbol) s.append(sy.c);
        return s.toString();
    }

    /** draws the row at x, y (its top) */
    void draw(Graphics g)
    {
        int px = x;
        for (int i = 1; i < elements.size(); i++) {
            Object o = elements.elementAt(i);
            if (o instanceof Symbol) {
                Symbol s = (Symbol) o;
                FontMetrics fm = AmFont.metrics(s.font);
                g.setFont(s.font);
                g.setColor(s.color);
                // Each character stands on the row's foot raised by its own descent, so glyphs of
                // different fonts share the bottom of the tallest element.
                g.drawString(String.valueOf(s.c), px, y + height - fm.getDescent());
                px += fm.charWidth(s.c);
            } else {
                ImageIcon icon = (ImageIcon) o;
                g.drawImage(icon.getImage(), px, y + height - icon.getIconHeight(), null);
                px += icon.getIconWidth();
            }
        }
    }
}
