/*
 * Exercises selecting, cutting, copying and pasting through the Edit menu, using EditTest's key,
 * mouse and menu helpers and its d descriptions to compare results. start reuses EditTest's frame
 * and opens a second one as a paste target. Before each test both frames get fresh empty contents
 * and the shared clipboard is emptied, so no test sees another's copies.
 */
import static java.awt.event.KeyEvent.*;
import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import java.awt.Window;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Selecting by mouse, Cut, Copy and Paste of the Edit menu, in one frame and into another */
public class ClipboardTest
{
    static AmFrame frame, other;

    @BeforeClass
    public static void start() throws Exception
    {
        EditTest.start();
        frame = EditTest.frame;
        // The new command opens a frame, which becomes the last one in Am.frames.
        SwingUtilities.invokeAndWait(() -> ActionController.execute("new", frame));
        other = (AmFrame) Am.frames.lastElement();
    }

    @Before
    public void empty() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            frame.newContents(new SketchyText(null).main);
            other.newContents(new SketchyText(null).main);
            Am.clipboard.removeAllElements();
        });
    }

    static Text text(AmFrame f, int i)
    {
        return ((Primitive) f.contents.main.branch(0).member(i)).text;
    }

    static void pick(AmFrame f, Cursor c, boolean extend) throws Exception
    {
        // Picks the cursor's element directly, without mouse events; extend true is used for the
        // second end of a range.
        SwingUtilities.invokeAndWait(() -> f.viewArea.selection.pick(c, extend));
    }

    @Test
    public void charactersAndRowsArePastedInTheSameFrame() throws Exception
    {
        EditTest.in(frame, "hello", VK_ENTER, "world", EditTest.CTRL | VK_ENTER, "wide");
        Row r = text(frame, 0).row(0);
        // Pressing before element 2 and dragging to before element 5 of "hello" selects "ell",
        // which is pasted after End, giving "helloell".
        EditTest.mouse(frame, MOUSE_PRESSED, r, 2, 0);
        EditTest.mouse(frame, MOUSE_DRAGGED, r, 5, 0);
        EditTest.menu(frame, AmLocale.Copy());
        EditTest.in(frame, VK_END);
        EditTest.menu(frame, AmLocale.Paste());
        Text t = text(frame, 1);
        // A press before element 3 of "world" and a shift-press before element 3 of "wide" select
        // "rld", the row break and "wi"; Cut leaves [wo, de], and pasting at the start of
        // "helloell" gives [rld, wihelloell].
        EditTest.mouse(frame, MOUSE_PRESSED, t.row(0), 3, 0);
        EditTest.mouse(frame, MOUSE_PRESSED, t.row(1), 3, SHIFT_DOWN_MASK);
        EditTest.menu(frame, AmLocale.Cut());
        EditTest.mouse(frame, MOUSE_PRESSED, r, 1, 0);
        EditTest.menu(frame, AmLocale.Paste());
        assertEquals("S0(B([rld, wihelloell][wo, de]))", EditTest.d(frame.contents.main));
    }

    @Test
    public void headsPastedIntoABranchTakeItsHeadColour() throws Exception
    {
        // Gives a method sketch the two heads "void f()" and "throws E", copies both and pastes
        // them with the caret in the method's branch.
        EditTest.in(frame, VK_F3, "void f()", VK_F8, "throws E");
        Sketch method = (Sketch) frame.contents.main.branch(0).member(1);
        EditTest.mouse(frame, MOUSE_PRESSED, method.primitiveHead(0).text.row(0), 1, 0);
        EditTest.mouse(frame, MOUSE_PRESSED, method.primitiveHead(1).text.row(0), 1, SHIFT_DOWN_MASK);
        EditTest.menu(frame, AmLocale.Copy());
        EditTest.mouse(frame, MOUSE_PRESSED, ((Primitive) method.branch(0).member(0)).text.row(0), 1, 0);
        EditTest.menu(frame, AmLocale.Paste());
        assertEquals("S2[void f()][throws E](B[void f()][throws E]([]))", EditTest.d(method));
        assertTrue(method.branch(0).primitiveHead(1).text.isMonochrome(Default.branchHeadColor));
    }

    @Test
    public void membersAndAWholeSketchGoIntoAnotherFrame() throws Exception
    {
        // Builds members a and b and a loop holding c; a and b are copied into other, then the
        // loop alone is cut and pasted there too.
        EditTest.in(frame, "a", VK_ENTER, "b", VK_F2, "c");
        Branch b = frame.contents.main.branch(0);
        pick(frame, new Cursor(b, (Primitive) b.member(0)), false);
        pick(frame, new Cursor(b, (Primitive) b.member(1)), true);
        EditTest.menu(frame, AmLocale.Copy());
        EditTest.menu(other, AmLocale.Paste());
        pick(frame, new Cursor((Sketch) b.member(2), null), false);
        EditTest.menu(frame, AmLocale.Cut());
        EditTest.menu(other, AmLocale.Paste());
        assertEquals("S0(B([a][b]))", EditTest.d(frame.contents.main));
        assertEquals("S0(B([][a]S1(B([c]))[b]))", EditTest.d(other.contents.main));
    }

    @Test
    public void aCopiedBranchIsPastedAfterTheCaretsBranch() throws Exception
    {
        EditTest.in(frame, VK_F1, "x", VK_F4, "y");
        Sketch s = (Sketch) frame.contents.main.branch(0).member(1);
        // A cursor with a branch and no primitive selects the whole branch, here the one holding
        // x, which is pasted as a third branch.
        pick(frame, new Cursor(s.branch(0), null), false);
        EditTest.menu(frame, AmLocale.Copy());
        EditTest.menu(frame, AmLocale.Paste());
        assertEquals("S0(B([]S0(B([x])B([y])B([x]))))", EditTest.d(frame.contents.main));
    }

    @Test
    public void nothingToPasteAndNothingToCutWithoutASelection() throws Exception
    {
        EditTest.in(frame, "ab");
        // With an empty clipboard, Paste leaves the typed text as it was.
        EditTest.menu(frame, AmLocale.Paste());
        assertEquals("S0(B([ab]))", EditTest.d(frame.contents.main));
        assertFalse(frame.menuBar.menuItemIsEnabled(AmLocale.Edit(), AmLocale.Cut()));
        Row r = text(frame, 0).row(0);
        EditTest.mouse(frame, MOUSE_PRESSED, r, 1, 0);
        EditTest.mouse(frame, MOUSE_DRAGGED, r, 2, 0);
        assertTrue(frame.menuBar.menuItemIsEnabled(AmLocale.Edit(), AmLocale.Cut()));
        assertTrue(frame.menuBar.menuItemIsEnabled(AmLocale.Edit(), AmLocale.Copy()));
        EditTest.in(frame, VK_BACK_SPACE);	// deletes the selection
        assertEquals("S0(B([b]))", EditTest.d(frame.contents.main));
        // Once the selection is gone, Copy is disabled again.
        assertFalse(frame.menuBar.menuItemIsEnabled(AmLocale.Edit(), AmLocale.Copy()));
    }

    @Test
    public void pastedSketchKeepsItsLeavingArrowsInsideAndWarns() throws Exception
    {
        EditTest.in(frame, VK_F2);
        EditTest.arrow(frame);
        EditTest.in(frame, VK_ENTER);
        EditTest.arrow(frame);
        EditTest.in(frame, VK_F7);	// out of the loop, out of main
        pick(frame, new Cursor((Sketch) frame.contents.main.branch(0).member(1), null), false);
        EditTest.menu(frame, AmLocale.Copy());
        // other gets a loop of its own, so the pasted sketch ends up one level deeper than in
        // frame.
        EditTest.in(other, VK_F2);
        EditTest.menu(other, AmLocale.Paste());
        Sketch inner = (Sketch) ((Sketch) other.contents.main.branch(0).member(1)).branch(0).member(1);
        assertEquals("S1(B(2^4[]3^4[]))", EditTest.d(inner));
        boolean warned = false;
        // The warning is a showing JDialog titled "NB!"; it is disposed so it does not stay open
        // for later tests.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals("NB!")) {
                warned = true;
                w.dispose();
            }
        assertTrue(warned);
    }
}
