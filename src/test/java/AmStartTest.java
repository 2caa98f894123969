/*
 * Starts the application as from the command line and checks that one frame opens with File as its
 * first menu. Its sketch must have base language type 9 and one branch with one member. The frame
 * is then painted into an image to see that something is drawn.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class AmStartTest
{
    @Test
    public void startOpensOneFrameThatDrawsTheInitialSketch() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> Am.main(new String[0]));
        assertEquals(1, Am.frames.size());
        AmFrame frame = (AmFrame) Am.frames.elementAt(0);
        assertTrue(frame.getTitle().startsWith("Amadeus"));
        assertEquals(AmLocale.File(), frame.getJMenuBar().getMenu(0).getText());
        Sketch main = frame.contents.main;
        assertEquals(9, main.baseLanguage.type);
        assertEquals(1, main.body.size());
        assertEquals(1, main.branch(0).body.size());
        assertTrue(main.view.height > 0);

        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            frame.viewArea.setSize(200, 200);
            frame.viewArea.paint(image.getGraphics());
        });
        int dark = 0;
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 40; y++)
                if ((image.getRGB(x, y) & 0xff) < 128) dark++;
        assertTrue("the bracket of the sketch is drawn", dark > 5);
    }
}
