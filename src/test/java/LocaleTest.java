/*
 * Drives the running editor's Swing menus on the event thread to check two things: choosing a
 * language from the View menu relabels the menus of every open frame, and zooming in then out
 * scales the view and brings it back. start opens the application once and adds a second frame
 * through the "new" action. Both tests share these two static frames, so the language, zoom and
 * typed text left by one test carry into the other. item finds menu entries by their current
 * labels, which is why every lookup goes through AmLocale rather than fixed text.
 */
import static org.junit.Assert.*;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

public class LocaleTest
{
    /**
     * frame is the first frame Am.main opened; second is the frame the "new" action added, taken
     * as the last entry of Am.frames.
     */
    static AmFrame frame, second;

    @BeforeClass
    public static void start() throws Exception
    {
        // Runs on the event dispatch thread and waits, so both fields are set before any test
        // reads them.
        SwingUtilities.invokeAndWait(() -> {
            Am.main(new String[0]);
            frame = (AmFrame) Am.frames.elementAt(0);
            ActionController.execute("new", frame);
            second = (AmFrame) Am.frames.lastElement();
        });
    }

    /** the item with that label in the menu with that label */
    static JMenuItem item(AmFrame f, String menu, String label)
    {
        // Searches only top-level menus whose text equals menu, then their items and one level of
        // submenus; returns null when nothing matches, so a caller's doClick would then throw.
        for (int i = 0; i < f.menuBar.getMenuCount(); i++) {
            JMenu m = f.menuBar.getMenu(i);
            // The menu test sits in the loop condition, so a menu with another label is skipped
            // without visiting its items.
            for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++) {
                JMenuItem it = m.getItem(j);
                // getItem gives null for a separator, hence the check before reading its text.
                if (it != null && it.getText().equals(label)) return it;
                if (it instanceof JMenu)
                    for (int k = 0; k < ((JMenu) it).getItemCount(); k++)
                        if (((JMenu) it).getItem(k).getText().equals(label)) return ((JMenu) it).getItem(k);
            }
        }
        return null;
    }

    @Test
    public void switchingLanguageChangesEveryFramesMenusAndKeepsUndo() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // Types into the first frame and enables its Undo, so there is a per-frame menu state
            // to see survive the switch.
            frame.contents.editor.insertCharAtCaretLeft('x');
            frame.menuBar.setEnabled(AmLocale.Edit(), AmLocale.Undo(), true);
            item(frame, AmLocale.View(), AmLocale.Estonian()).doClick();
        });
        assertEquals("Fail", frame.menuBar.getMenu(0).getText());
        assertEquals("Fail", second.menuBar.getMenu(0).getText());
        // The first frame's Undo stays enabled and the second's stays disabled under the new
        // labels, so relabelling keeps each frame's own enabled states.
        assertTrue(frame.menuBar.menuItemIsEnabled("Toimeta", "Võta tagasi"));
        assertFalse(second.menuBar.menuItemIsEnabled("Toimeta", "Võta tagasi"));
        // Switching from the second frame must also relabel the first.
        SwingUtilities.invokeAndWait(() -> item(second, AmLocale.View(), AmLocale.Russian()).doClick());
        assertEquals("Файл", frame.menuBar.getMenu(0).getText());
        SwingUtilities.invokeAndWait(() -> item(frame, AmLocale.View(), AmLocale.English()).doClick());
        assertEquals("File", second.menuBar.getMenu(0).getText());
        // Back in English, the Swing option pane buttons are expected to read "Yes" again as well.
        assertEquals("Yes", javax.swing.UIManager.get("OptionPane.yesButtonText"));
    }

    @Test
    public void zoomInAndOutScalesTheDrawingAndBack() throws Exception
    {
        // An array so the lambda can store results: heights before zoom, after Zoom in and after
        // Zoom out.
        int[] size = new int[3];
        SwingUtilities.invokeAndWait(() -> {
            // Each height is read only after painting the view at the current factor.
            frame.viewArea.paint(frame.viewArea.getGraphics());
            size[0] = frame.viewArea.getPreferredSize().height;
            item(frame, AmLocale.View(), AmLocale.Zoom_in()).doClick();
            frame.viewArea.paint(frame.viewArea.getGraphics());
            size[1] = frame.viewArea.getPreferredSize().height;
            item(frame, AmLocale.View(), AmLocale.Zoom_out()).doClick();
            frame.viewArea.paint(frame.viewArea.getGraphics());
            size[2] = frame.viewArea.getPreferredSize().height;
        });
        // The zoomed height over the start height must be within 0.1 of the multiplier; for
        // example heights 500 and 600 give 1.2.
        assertEquals(Default.viewSizeFactorMultipier, size[1] / (float) size[0], 0.1);
        assertEquals(size[0], size[2]);
        // The frame is expected to be back at factor 1, so the test assumes it started there.
        assertEquals(1, frame.sizeFactor, 0.001);
    }
}
