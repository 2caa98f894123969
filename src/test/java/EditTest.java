/*
 * Drives one frame with synthetic key and mouse events and Edit menu clicks, then compares its
 * contents with compact strings built by d. The helpers are static so other test classes reuse
 * them. Each step is dispatched on the event thread and waited for, so the next step sees its
 * effect. Before each test the frame gets empty contents, described as S0(B([])).
 */
import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Edits by keys and the Edit menu (the helpers serve the other tests too) */
public class EditTest
{
    static AmFrame frame;

    @BeforeClass
    public static void start() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> Am.main(new String[0]));
        frame = (AmFrame) Am.frames.elementAt(0);
    }

    @Before
    public void empty() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> frame.newContents(new SketchyText(null).main));
    }

    /**
     * The masks sit above the low 16 bits, so one Integer passed to in carries both a modifier and
     * a key code, as in CTRL | VK_ENTER.
     */
    static final int CTRL = CTRL_DOWN_MASK << 16, SHIFT = SHIFT_DOWN_MASK << 16;

    /** types the Strings and presses the keys (Integers: a key code | CTRL or SHIFT) */
    static void in(AmFrame f, Object... steps) throws Exception
    {
        for (Object o : steps)
            if (o instanceof Integer) key(f, KEY_PRESSED, (Integer) o >> 16, (Integer) o & 0xffff, CHAR_UNDEFINED);
            else for (char c : ((String) o).toCharArray()) key(f, KEY_TYPED, 0, VK_UNDEFINED, c);
    }

    static void key(AmFrame f, int id, int modifiers, int code, char c) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> f.viewArea.dispatchEvent(
                new java.awt.event.KeyEvent(f.viewArea, id, 0, modifiers, code, c)));
    }

    /** F5 until the caret's member is an arrow (exit, leaving the innermost sketch) */
    static void arrow(AmFrame f) throws Exception
    {
        // At most four F5 presses, enough to cycle a member through all its kinds, stopping as
        // soon as the caret's primitive is an Arrow.
        for (int i = 0; i < 4 && !(f.contents.editor.caret.primitive instanceof Arrow); i++) in(f, VK_F5);
    }

    /** clicks the Edit menu's item */
    static void menu(AmFrame f, String item) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // Menu 1 is the Edit menu; getItem gives null for separators, which are skipped.
            JMenu m = f.menuBar.getMenu(1);
            for (int i = 0; i < m.getItemCount(); i++)
                if (m.getItem(i) != null && m.getItem(i).getText().equals(item)) m.getItem(i).doClick(0);
        });
    }

    /** the mouse pressed or dragged (id) before element n of row r */
    static void mouse(AmFrame f, int id, Row r, int n, int modifiers) throws Exception
    {
        // Row coordinates become pixels: the offset within the row comes from r.width(1, n) and
        // the y lies 2 below the row's top, both scaled by sizeFactor and shifted by the view's
        // start point.
        SwingUtilities.invokeAndWait(() -> f.viewArea.dispatchEvent(new MouseEvent(f.viewArea, id, 0, modifiers,
                f.viewArea.start.x + (int) ((r.x + r.width(1, n)) * f.sizeFactor),
                f.viewArea.start.y + (int) ((r.y + 2) * f.sizeFactor), 1, false, MouseEvent.BUTTON1)));
    }

    /** S(ketch) or B(ranch) with type, heads and members; a primitive: type, ^arrow level, rows */
    static String d(Object o)
    {
        if (o instanceof Primitive) {
            Primitive p = (Primitive) o;
            // The type is printed only when above 0, then ^level for an arrow, then the rows as a
            // list, as in 2^4[] or [ab, cd].
            return (p.type > 0 ? "" + p.type : "") + (p instanceof Arrow ? "^" + ((Arrow) p).level : "") + p.text.rows;
        }
        Scheme s = (Scheme) o;
        // A sketch prints S and its type, a branch just B, then the heads and the members in
        // parentheses, as in S0(B([a][b])).
        String r = s instanceof Sketch ? "S" + s.type : "B";
        for (Object h : s.head) r += d(h);
        r += "(";
        for (Object m : s.body) r += d(m);
        return r + ")";
    }

    static String main()
    {
        return d(frame.contents.main);
    }

    @Test
    public void typedProgramHasStatementsLoopIfWithTwoBranchesAndMethod() throws Exception
    {
        // Enter starts a new member, F2 a loop, F1 a sketch whose second branch F4 starts; the
        // expected string puts the F3 method after the loop in main.
        in(frame, "int s = 0;", VK_ENTER, "s++;", VK_F2, "s += i;", VK_F1, "x", VK_F4, "y", VK_F3, "void f()");
        assertEquals("S0(B([int s = 0;][s++;]S1(B([s += i;]S0(B([x])B([y]))))S2[void f()](B([]))))", main());
    }

    @Test
    public void memberTypesCycleAndF6OpensAPlainSketch() throws Exception
    {
        in(frame, "a");
        for (int i = 0; i < 4; i++) {	// through all kinds back to plain
            in(frame, VK_F5);
            Primitive m = frame.contents.editor.caret.primitive;
            // The caret's member must be an Arrow exactly when its type is 2 or 3.
            assertEquals(d(m), m.type == 2 || m.type == 3, m instanceof Arrow);
        }
        in(frame, VK_F1, "b", VK_F6);	// F6 in a plain sketch's member opens the sketch
        assertEquals("S0(B([a][b]))", main());
    }

    @Test
    public void rowsSplitAndJoin() throws Exception
    {
        in(frame, "abcd", VK_LEFT, VK_LEFT, CTRL | VK_ENTER);
        assertEquals("S0(B([ab, cd]))", main());
        // Backspace at the start of cd joins the rows and Ctrl+Enter splits them again; Up and End
        // put the caret after b, Delete joins cd back on and Backspace removes b, leaving acd.
        in(frame, VK_BACK_SPACE, CTRL | VK_ENTER, VK_UP, VK_END, VK_DELETE, VK_BACK_SPACE);
        assertEquals("S0(B([acd]))", main());
    }

    @Test
    public void arrowMovesOutOneSketchAtATime() throws Exception
    {
        // Two F2 presses nest one loop in another before the caret's member is turned into an
        // arrow.
        in(frame, VK_F2, VK_F2);
        arrow(frame);
        Arrow a = (Arrow) frame.contents.editor.caret.primitive;
        String levels = "" + a.level;
        for (int i = 0; i < 3; i++) {
            in(frame, VK_F7);
            levels += a.level;
        }
        // The level starts at 4, and the three F7 presses change it to 2, then 0, then back to 4.
        assertEquals("4204", levels);
        byte type = a.type;
        in(frame, SHIFT | VK_F7);	// exit <-> continue
        // Shift+F7 swaps types 2 and 3 and keeps the level.
        assertEquals(5 - type, a.type);
        assertEquals(4, a.level);
    }

    @Test
    public void groupedMembersOpenAgain() throws Exception
    {
        in(frame, VK_F2, "a", VK_ENTER);
        arrow(frame);
        in(frame, "b");	// out of the loop
        Branch b = ((Sketch) frame.contents.main.branch(0).member(1)).branch(0);
        SwingUtilities.invokeAndWait(() -> {
            frame.viewArea.selection.pick(new Cursor(b, (Primitive) b.member(0)), false);
            frame.viewArea.selection.pick(new Cursor(b, (Primitive) b.member(1)), true);
        });
        menu(frame, AmLocale.Group());
        // Group wraps the member a and the arrow b in a type-0 sketch inside the loop; Open sketch
        // removes that wrapper again.
        assertEquals("S0(B([]S1(B(S0(B([a]2^2[b]))))))", main());
        menu(frame, AmLocale.Open_sketch());
        assertEquals("S0(B([]S1(B([a]2^2[b]))))", main());
    }

    @Test
    public void colourTogglesInTheSelectedCharacters() throws Exception
    {
        in(frame, "abcd");
        Row r = frame.contents.editor.caret.row;
        // Elements are counted from 1, so pressing before element 2 and dragging to before element
        // 4 selects b and c.
        mouse(frame, MouseEvent.MOUSE_PRESSED, r, 2, 0);
        mouse(frame, MouseEvent.MOUSE_DRAGGED, r, 4, 0);
        menu(frame, AmLocale.Toggle_colour());
        String colours = "";
        for (int i = 1; i <= 4; i++) colours += ((Symbol) r.element(i)).color.equals(Default.literalColor) ? 1 : 0;
        assertEquals("0110", colours);
    }

    @Test
    public void backspaceAtTheStartOfAnEmptySketchChangesNothing() throws Exception
    {
        in(frame, VK_BACK_SPACE);
        assertEquals("S0(B([]))", main());
        // Nothing was recorded, so the editor's stack stays empty.
        assertTrue(frame.contents.editor.stack.stack_is_empty());
    }
}
