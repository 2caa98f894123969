/*
 * Checks Undo and Redo by storing, after each step, a snapshot of the whole document and the
 * caret's place, then clicking through the Edit menu and comparing each snapshot. It reuses
 * EditTest's frame and input helpers. empty gives every test a new empty sketchy text and stores
 * its state as the first entry. edit keeps states in line with the editor's record stack, so that
 * state i is the document after i records; walk then clicks Undo or Redo and expects each stored
 * state in turn.
 */
import static java.awt.event.KeyEvent.*;
import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import javax.swing.SwingUtilities;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Undo and Redo of the Edit menu over every kind of edit */
public class UndoTest
{
    /**
     * The frame set up by EditTest.start, shared by all tests.
     */
    static AmFrame frame;
    /**
     * An instance field, so it starts empty for each test, since JUnit makes a new instance per
     * test method.
     */
    Vector states = new Vector();	// the state before the first edit and after each

    /**
     * Like Runnable but allowed to throw, so steps can call invokeAndWait.
     */
    interface Step
    {
        void run() throws Exception;
    }

    @BeforeClass
    public static void start() throws Exception
    {
        EditTest.start();
        frame = EditTest.frame;
    }

    @Before
    public void empty() throws Exception
    {
        // The new contents must start with no records, because the first state stands for zero
        // records.
        SwingUtilities.invokeAndWait(() -> frame.newContents(new SketchyText(null).main));
        states.add(state());
    }

    /** the sketch as its document and the caret's place among the drawn rows */
    static String state() throws Exception
    {
        // Exports the current contents to a temporary HTML file, reads its text back and deletes
        // the file.
        File f = File.createTempFile("undo", ".html");
        AmFile a = new AmFile(frame.contents);
        a.name = f.getPath();
        a.exportsFile();
        String s = new String(Files.readAllBytes(f.toPath()));
        f.delete();
        // A fresh caret k walks every position from the start of the main sketch; n counts rows in
        // that walk order until reaching the caret's row, so a caret at offset 2 of the fourth row
        // visited adds "3:2".
        Caret c = frame.contents.editor.caret, k = new Caret(frame.contents.main);
        int n = 0;
        do {
            for (Object r : k.rows())
                if (r == c.row) return s + n + ":" + c.noInRow;
                else n++;
        } while (k.nextPosition());
        // A caret on no drawn row gives a state that matches no stored one.
        return s + "caret lost";
    }

    /** runs the steps (a String typed, an Integer pressed): an edit adds one record and its state,
     a move replaces the last state */
    void edit(Object... steps) throws Exception
    {
        // If the record count now equals states.size(), the step added one record and a new state
        // is appended; otherwise the count must equal the last index, and that state is
        // overwritten. For example, with three states, typing raises the count to 3 and appends,
        // while VK_LEFT leaves it at 2 and replaces states[2]; a step adding two records fails.
        for (Object o : steps) {
            if (o instanceof Step) ((Step) o).run();
            else EditTest.in(frame, o);
            int n = frame.contents.editor.stack.records.size();
            if (n == states.size()) states.add(state());
            else {
                assertEquals("one record an edit", states.size() - 1, n);
                states.set(n, state());
            }
        }
    }

    static Step menu(String item)
    {
        // Wraps a menu click as a step so it can sit among keys in edit.
        return () -> EditTest.menu(frame, item);
    }

    /** what lies on the path of member numbers from the main sketch */
    static Object at(int... path)
    {
        // Each number picks a member of the scheme reached so far: at() is the main sketch and
        // at(0, 0) is member 0 of its member 0.
        Object o = frame.contents.main;
        for (int i : path) o = ((Scheme) o).member(i);
        return o;
    }

    /** selects members i..j of scheme s */
    static void pick(Object s, int i, int j) throws Exception
    {
        // Sketch members are picked as their own cursor, others as a primitive in s; false on the
        // first pick starts the selection and true extends it.
        SwingUtilities.invokeAndWait(() -> {
            for (int k = i; k <= j; k++) {
                Object m = ((Scheme) s).member(k);
                frame.viewArea.selection.pick(m instanceof Sketch ? new Cursor((Sketch) m, null)
                        : new Cursor((Scheme) s, (Primitive) m), k > i);
            }
        });
    }

    static boolean enabled(String item)
    {
        return frame.menuBar.menuItemIsEnabled(AmLocale.Edit(), item);
    }

    /** clicks Undo or Redo from state number from to number to, each click giving the next state */
    void walk(String item, int from, int to) throws Exception
    {
        // Clicks once per state between from and to; walk(Undo, 5, 0) expects states 4, 3, 2, 1
        // and 0, then the item disabled because nothing is left.
        int step = to > from ? 1 : -1;
        for (int i = from + step; i != to + step; i += step) {
            EditTest.menu(frame, item);
            assertEquals(item + " to state " + i, states.elementAt(i), state());
        }
        assertFalse(enabled(item));
    }

    @Test
    public void undoWalksEveryEditBackToTheEmptySketchAndRedoForward() throws Exception
    {
        // Applies a style through the editor directly rather than by keys, and checks it adds
        // exactly one record.
        edit("a", (Step) () -> SwingUtilities.invokeAndWait(() -> {	// a style over a whole primitive
            Selection s = frame.viewArea.selection;
            int n = frame.contents.editor.stack.records.size();
            s.pick(new Cursor((Scheme) at(0), (Primitive) at(0, 0)), false);
            frame.contents.editor.setStyleInPrimitive(s, java.awt.Color.red, new java.awt.Font("Serif", 1, 16));
            assertEquals(n + 1, frame.contents.editor.stack.records.size());
            s.cancel();
        }), "b", VK_LEFT, EditTest.CTRL | VK_ENTER, VK_BACK_SPACE, VK_ENTER, "c", VK_F5, VK_ENTER, "d",
                VK_F2, "e", VK_ENTER);
        while (!(frame.contents.editor.caret.primitive instanceof Arrow)) edit(VK_F5);
        edit(VK_F7, VK_F1, "f", VK_F4, "g", VK_F3, "h", VK_F8, "i", (Step) () -> {
            Row r = ((Primitive) at(0, 0)).text.row(0);
            EditTest.mouse(frame, MOUSE_PRESSED, r, 1, 0);
            EditTest.mouse(frame, MOUSE_DRAGGED, r, 2, 0);
        }, menu(AmLocale.Toggle_colour()), (Step) () -> pick(at(0), 1, 3), menu(AmLocale.Group()),
                (Step) () -> pick(at(0), 1, 1), menu(AmLocale.Open_sketch()), menu(AmLocale.Enclose_outer()),
                (Step) () -> pick(at(0, 0, 0), 1, 3), menu(AmLocale.Cut()), menu(AmLocale.Paste()));
        // The index of the last state, which the walks run from and to.
        int n = states.size() - 1;
        walk(AmLocale.Undo(), n, 0);
        walk(AmLocale.Redo(), 0, n);
        walk(AmLocale.Undo(), n, 0);	// records made after their change now restore what they kept
    }

    @Test
    public void typingInARowThatASplitMadeAndAJoinEndedUndoesAndRedoes() throws Exception
    {
        // The test expects five records: a, b, the split, x and the join by Backspace; the two
        // caret moves only replace states.
        edit("a", "b", VK_LEFT, EditTest.CTRL | VK_ENTER, "x", VK_HOME, VK_BACK_SPACE);
        walk(AmLocale.Undo(), 5, 0);
        walk(AmLocale.Redo(), 0, 5);
    }

    @Test
    public void undoOnlyWithSomethingToUndoAndANewEditEndsRedo() throws Exception
    {
        // A fresh document has nothing to undo, and new typing after an Undo clears Redo.
        assertFalse(enabled(AmLocale.Undo()));
        EditTest.in(frame, "a");
        EditTest.menu(frame, AmLocale.Undo());
        assertFalse(enabled(AmLocale.Undo()));
        assertTrue(enabled(AmLocale.Redo()));
        EditTest.in(frame, "b");
        assertFalse(enabled(AmLocale.Redo()));
    }

    @Test
    public void aGroupRedoneAndUndoneKeepsTheCaretInTheDocument() throws Exception
    {
        // Groups the two rows, then undoes and redoes the group; the caret must stay in the
        // document so that the typing that follows lands in the group.
        EditTest.in(frame, "a", VK_ENTER, "b");
        pick(at(0), 0, 1);
        EditTest.menu(frame, AmLocale.Group());
        EditTest.menu(frame, AmLocale.Undo());
        EditTest.menu(frame, AmLocale.Redo());
        EditTest.in(frame, VK_ENTER, "c");
        assertEquals("S0(B(S0(B([a][b][c]))))", EditTest.d(frame.contents.main));
        // The test expects three Undos to reach the ungrouped sketch before d is typed.
        for (int i = 0; i < 3; i++) EditTest.menu(frame, AmLocale.Undo());
        EditTest.in(frame, VK_ENTER, "d");
        assertEquals("S0(B([a][b][d]))", EditTest.d(frame.contents.main));
    }
}
