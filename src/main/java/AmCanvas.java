import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import javax.swing.JPanel;

/**
 The drawing area of a frame: paints the sketch scaled by the frame's size factor.
 */
class AmCanvas extends JPanel
{
    AmFrame frame;
    boolean own;	// the sketch was planned again: the size is taken anew
    boolean caretToScreen;
    Selection selection;
    Point start = new Point(0, 0);

    AmCanvas(AmFrame frame)
    {
        this.frame = frame;
        selection = new Selection(frame);
        setBackground(Color.white);
        setFocusable(true);
    }

    /** scrolls the caret into view */
    void caretToScreen()
    {
        caretToScreen = false;
        Caret caret = frame.contents.editor.caret;
        if (caret.row == null) return;
        float f = frame.sizeFactor;
        scrollRectToVisible(new java.awt.Rectangle(start.x + (int) (caret.row.x * f),
                start.y + (int) (caret.row.y * f), 20, (int) (caret.height * f) + 4));
    }

    /** the Edit menu's commands (being written) */
    void edit(String command)
    {
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (frame.contents == null) return;
        View view = frame.contents.main.view;
        if (own) {
            own = false;
            setPreferredSize(new Dimension((int) ((view.x + view.width + 20) * frame.sizeFactor) + start.x,
                    (int) ((view.y + view.height + 20) * frame.sizeFactor) + start.y));
            revalidate();
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.translate(start.x, start.y);
        g2.scale(frame.sizeFactor, frame.sizeFactor);
        view.draw(g2);
        g2.dispose();
    }
}
