import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 Numbers the colours and fonts in use and keeps the fonts' metrics.
 */
class AmFont
{
    static Vector colors = new Vector();
    static Vector fonts = new Vector();
    static Vector metrics = new Vector();
    static Graphics measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();

    static int No(Color color)
    {
        if (colors.indexOf(color) < 0) colors.addElement(color);
        return colors.indexOf(color);
    }

    /** the number of the font; its metrics are taken on g */
    static int No(Font font, Graphics g)
    {
        int i = fonts.indexOf(font);
        if (i < 0) {
            fonts.addElement(font);
            metrics.addElement((g != null ? g : measure).getFontMetrics(font));
            i = fonts.size() - 1;
        }
        return i;
    }

    static FontMetrics metrics(Font font)
    {
        return (FontMetrics) metrics.elementAt(No(font, null));
    }
}
