/*
 * Inserts a picture from path into a row and replans its size.
 */
import javax.swing.ImageIcon;
/** Puts pictures into rows. */
class PictureBoard
{
    void processIMGs(Row row, int pos, String path)
    {
        row.elements.insertElementAt(new ImageIcon(path), pos);
        row.planSize();
    }
}
