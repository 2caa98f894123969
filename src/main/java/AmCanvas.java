/*
 * Paints a frame's sketch and turns keys, mouse presses and Edit menu commands into edits through
 * the document's Editor and Caret. paintComponent draws the plan shifted by start and scaled by
 * the frame's size factor, then the selection rectangles and the caret. Mouse coordinates are
 * mapped back the other way (minus start, divided by the factor) before caretAt and itemAt search
 * the plan. After a change, edited() cancels the selection, updates the Undo and Redo items, marks
 * the document changed and sets caretToScreen. The next paint reads that flag and schedules the
 * scroll.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 The drawing area of a frame: paints the sketch scaled by the frame's size factor with the caret and
 the selection, and edits it by keys and mouse through the frame's Editor.
 */
class AmCanvas extends JPanel implements KeyListener
{
    AmFrame frame;
    boolean own;	// the sketch was planned again: the size is taken anew
    /**
     * Set after an edit or a caret move. paintComponent reads it and queues caretToScreen(), which
     * clears it.
     */
    boolean caretToScreen;
    Selection selection;
    /**
     * Offset of the plan's origin on the panel, in pixels. It is added when drawing and to the
     * preferred size, and subtracted from mouse positions.
     */
    Point start = new Point(0, 0);
    Caret anchor;	// where the mouse selection began

    AmCanvas(AmFrame frame)
    {
        this.frame = frame;
        selection = new Selection(frame);
        setBackground(Color.white);
        // Without focusability the panel gets no key events; press() also asks for focus on every
        // click.
        setFocusable(true);
        addKeyListener(this);
        // One adapter serves as both the mouse listener and the motion listener, so press and drag
        // share the anchor field.
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e)
            {
                press(e);
            }

            public void mouseDragged(MouseEvent e)
            {
                drag(e);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    /** scrolls the caret into view */
    void caretToScreen()
    {
        // Cleared first, so a repaint caused by the scroll does not queue another scroll.
        caretToScreen = false;
        Caret caret = frame.contents.editor.caret;
        if (caret.row == null) return;
        float f = frame.sizeFactor;
        // The rectangle is the caret's row corner in plan units, scaled and shifted, 20 px wide
        // and the scaled caret height plus 4. For example, row at 100,40, factor 1.5, start 0,0
        // and height 16 give 150,60,20,28.
        scrollRectToVisible(new java.awt.Rectangle(start.x + (int) (caret.row.x * f),
                start.y + (int) (caret.row.y * f), 20, (int) (caret.height * f) + 4));
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // With no document there is nothing to draw, and the fields below would be null.
        if (frame.contents == null) return;
        View view = frame.contents.main.view;
        // The preferred size is the view's far edge plus a 20-unit margin, scaled, plus start. For
        // example, x 0, width 380 and factor 2 give 800. revalidate lets an enclosing scroll pane
        // update its bars.
        if (own) {
            own = false;
            setPreferredSize(new Dimension((int) ((view.x + view.width + 20) * frame.sizeFactor) + start.x,
                    (int) ((view.y + view.height + 20) * frame.sizeFactor) + start.y));
            revalidate();
        }
        // Translating and scaling a copy keeps the caller's Graphics unchanged; the copy is
        // disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.translate(start.x, start.y);
        g2.scale(frame.sizeFactor, frame.sizeFactor);
        view.draw(g2);
        // If the selection's start scheme is no longer inside the main sketch, the selection is
        // cancelled before its rectangles are computed.
        if (selection.kind() != 0 && !selection.start.scheme.isSubScheme(frame.contents.main)) selection.cancel();
        Vector v = selection.rectangles();
        // Alpha 60 of 255 keeps the text under the selection readable.
        g2.setColor(new Color(0, 100, 255, 60));
        for (int i = 0; i < v.size(); i++) g2.fill((Rectangle) v.elementAt(i));
        Caret caret = frame.contents.editor.caret;
        if (caret.row != null && Caret.visible(caret)) {
            caret.setRow(caret.row, caret.noInRow);
            // Caret positions count from 1 (see caretAt). The line stands at the row's left edge
            // plus the width of the elements from position 1 up to noInRow.
            int x = caret.row.x + caret.row.width(1, caret.noInRow);
            g2.setColor(Color.red);
            g2.drawLine(x, caret.row.y, x, caret.row.y + caret.row.height - 1);
        }
        g2.dispose();
        // invokeLater runs the scroll after this paint, when the preferred size set above has been
        // laid out.
        if (caretToScreen) SwingUtilities.invokeLater(this::caretToScreen);
    }

    /** after an edit: changed, Undo and Redo as the stacks allow, planned and drawn again */
    void edited()
    {
        Caret caret = frame.contents.editor.caret;
        if (caret.row != null) caret.setRow(caret.row, caret.noInRow);	// e.g. after its row was emptied
        // The order matters: the selection is dropped, then Undo/Redo are enabled as the stacks
        // allow, the scroll is requested, and only then is the document marked changed.
        selection.cancel();
        frame.menuBar.forStacks();
        caretToScreen = true;
        frame.contents.setChanged(true);
    }

    //=============================================================================================
    // keys

    public void keyTyped(KeyEvent e)
    {
        char c = e.getKeyChar();
        // Control characters below space, DEL (127) and undefined chars are skipped. So is any key
        // with exactly one of Ctrl and Alt down, so shortcuts insert nothing; Ctrl+Alt together,
        // as AltGr reports on some keyboards, still types.
        if (frame.contents == null || c < ' ' || c == 127 || c == KeyEvent.CHAR_UNDEFINED
                || e.isControlDown() != e.isAltDown())
            return;
        frame.contents.editor.insertCharAtCaretLeft(c);
        edited();
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
        if (frame.contents == null) return;
        Editor editor = frame.contents.editor;
        Caret caret = editor.caret;
        boolean shift = e.isShiftDown(), ctrl = e.isControlDown();
        int code = e.getKeyCode();
        // K, X, C and V count only with Ctrl. Every other key must be F1–F9, an arrow (LEFT..DOWN
        // is the four arrow codes), Backspace, Delete, Enter, Home, End or Escape.
        boolean letter = code == KeyEvent.VK_K || code == KeyEvent.VK_X || code == KeyEvent.VK_C || code == KeyEvent.VK_V;
        if (letter ? !ctrl : !(code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F9 || code >= KeyEvent.VK_LEFT && code <= KeyEvent.VK_DOWN
                || code == KeyEvent.VK_BACK_SPACE || code == KeyEvent.VK_DELETE || code == KeyEvent.VK_ENTER
                || code == KeyEvent.VK_HOME || code == KeyEvent.VK_END || code == KeyEvent.VK_ESCAPE))
            return;	// not an editing key: menus may take it
        // Consumed so the key is not also handled elsewhere once it is known to be an editing key.
        e.consume();
        switch (code) {
            case KeyEvent.VK_LEFT: caret.moveLeft(); break;
            case KeyEvent.VK_RIGHT: caret.moveRight(); break;
            case KeyEvent.VK_UP: caret.moveUp(); break;
            case KeyEvent.VK_DOWN: caret.moveDown(); break;
            case KeyEvent.VK_HOME: caret.moveToRowHome(); break;
            case KeyEvent.VK_END: caret.moveToRowEnd(); break;
            // Escape only drops the selection, below.
            case KeyEvent.VK_ESCAPE: break;
            default:
                // Editing keys return here; edit() runs edited() itself where needed, and a false
                // result beeps.
                if (!edit(code, shift, ctrl, editor, caret)) Toolkit.getDefaultToolkit().beep();
                return;
        }
        // A plain move cancels the selection and scrolls, but does not mark the document changed.
        selection.cancel();
        caretToScreen = true;
        repaint();
    }

    /** the editing keys (Ctrl+K, X, C, V come with Ctrl); false when the key does nothing here */
    private boolean edit(int code, boolean shift, boolean ctrl, Editor editor, Caret caret)
    {
        Scheme kuhu;
        switch (code) {
            case KeyEvent.VK_BACK_SPACE:
                // A selection is deleted whole. Otherwise, past the row's first position one
                // element is deleted. At the start of a later row, that row joins the one above.
                // At the start of the first row the key does nothing.
                if (selection.kind() != 0) edit("delete");
                else if (caret.noInRow > 1) editor.deleteElementAtCaretLeft();
                else if (caret.rowNo() > 0) editor.joinRowAtCaret();
                else return false;
                break;
            case KeyEvent.VK_DELETE:
                // The mirror of Backspace. Before the row's last position the element on the right
                // is deleted; at the end, the next row of the same text joins this one, if there
                // is a next row.
                if (selection.kind() != 0) edit("delete");
                else if (caret.noInRow < caret.row.elements.size()) editor.deleteElementAtCaretRight();
                else if (caret.text != null && caret.rowNo() + 1 < caret.text.rows.size()) editor.joinRowAtCaretNext();
                else return false;
                break;
            case KeyEvent.VK_ENTER:
                // Ctrl+Enter splits the row and only works inside a text. Plain Enter inserts an
                // empty primitive where where() puts it for ENTER.
                if (ctrl) {
                    if (caret.text == null) return false;
                    editor.splitRowAtCaret();
                    break;
                }
                if ((kuhu = where(caret, BaseLanguage_AlgJava.ENTER)) == null) return false;
                editor.insertPrimitive(kuhu, BaseLanguage_AlgJava.mitmendaks, new PrimitiveMember((byte) 0, new Text()));
                break;
            case KeyEvent.VK_F1:
            case KeyEvent.VK_F2:
            case KeyEvent.VK_F3:
                // F1, F2 and F3 give sketches of type 0, 1 and Sketch.MODUL; only the F3 sketch
                // gets a head. Each has one simple branch, in base languages of the target
                // scheme's type, and takes the target's view type.
                int key = code == KeyEvent.VK_F1 ? BaseLanguage_AlgJava.F1 :
                        code == KeyEvent.VK_F2 ? BaseLanguage_AlgJava.F2 : BaseLanguage_AlgJava.F3;
                if ((kuhu = where(caret, key)) == null) return false;
                byte bl = kuhu.baseLanguage.type;
                byte type = (byte) (key == BaseLanguage_AlgJava.F1 ? 0 : key == BaseLanguage_AlgJava.F2 ? 1 : Sketch.MODUL);
                Sketch sketch = new Sketch(type, new Branch(Branch.SIMPLE, BaseLanguage.newBaseLanguage(bl)),
                        BaseLanguage.newBaseLanguage(bl));
                if (key == BaseLanguage_AlgJava.F3) sketch.add(new PrimitiveHead((byte) 0, headText(sketch)));
                View.setAll(sketch, kuhu.view.type);
                editor.insertScheme(kuhu, BaseLanguage_AlgJava.mitmendaks, sketch);
                break;
            case KeyEvent.VK_F4:
                // The new branch goes into kuhu's parent right after kuhu, or just before it with
                // Shift.
                if ((kuhu = where(caret, shift ? BaseLanguage_AlgJava.F4_SHIFT : BaseLanguage_AlgJava.F4)) == null) return false;
                Branch branch = new Branch(Branch.SIMPLE, BaseLanguage.newBaseLanguage(kuhu.baseLanguage.type));
                View.set(branch, kuhu.view.type);
                editor.insertScheme(kuhu.parent, kuhu.parent.body.indexOf(kuhu) + (shift ? 0 : 1), branch);
                break;
            case KeyEvent.VK_F5:
                // F5 only works with a primitive at the caret, and beeps when togglePrimitive
                // refuses.
                if (caret.primitive == null || !editor.togglePrimitive()) return false;
                break;
            case KeyEvent.VK_F6:
                // toggle() calls edited() itself, so this returns without reaching the common
                // edited() below.
                return toggle(caret.scheme instanceof Sketch ? caret.scheme : caret.scheme.parent);
            case KeyEvent.VK_F7:	// out by one sketch (from the outermost to the innermost); with Shift exit <-> continue
                if (!(caret.primitive instanceof Arrow)) return false;
                Arrow arrow = (Arrow) caret.primitive;
                // The value passed is 0 with Shift, 2 for level 2 or more, and otherwise level
                // minus (scheme level − 1). For example, level 1 in a scheme of level 3 passes −1.
                editor.incrementArrow(arrow, shift ? 0 : arrow.level >= 2 ? 2 : arrow.level - (caret.scheme.level() - 1));
                break;
            case KeyEvent.VK_F8:	// in the first headless branch of a headless sketch: the sketch's head
                Scheme h = caret.scheme;
                // When the caret is in the body of a parent's first branch, and both that branch
                // and its parent are headless, the caret moves to the parent's comment row so the
                // head goes to the sketch.
                if (caret.inBody() && h.isHeadless() && h.parent != null && h.parent.isHeadless() && h.parent.body.indexOf(h) == 0)
                {
                    caret.set(h = h.parent, null);
                    caret.setRow(h.comment, 1);
                }
                // In a head, the new head follows the current one. In the body it goes after all
                // heads. Elsewhere, as in the comment, it goes first.
                int i = caret.inHead() ? h.head.indexOf(caret.primitive) + 1 : caret.inBody() ? h.head.size() : 0;
                editor.insertHead(h, i, new PrimitiveHead((byte) 0, headText(h)));
                break;
            case KeyEvent.VK_F9:	// shows a sketch as its head only, or whole again
                // The caret's sketch, or the sketch that holds its branch.
                Sketch s = (Sketch) (caret.scheme instanceof Sketch ? caret.scheme : caret.scheme.parent);
                s.icon = !s.icon;
                // When the sketch becomes an icon, the caret moves onto the sketch, since its body
                // is no longer shown. This case returns without edited(), so Undo/Redo items and
                // scrolling are left as they are.
                if (s.icon) caret.goTo(s);
                selection.cancel();
                frame.contents.setChanged(true);
                return true;
            case KeyEvent.VK_K:
                // Ctrl+K empties the caret's row, and Ctrl+Shift+K its whole text. Shift outside a
                // text beeps.
                if (shift && caret.text != null) editor.empty(caret.text);
                else if (!shift) editor.empty(caret.row);
                else return false;
                break;
            case KeyEvent.VK_X:
            case KeyEvent.VK_C:
                // X cuts and C copies, and only with a selection. Both return true, so a bare
                // Ctrl+X does not beep.
                if (selection.kind() != 0) CutListener.selection2clipboard(frame, code == KeyEvent.VK_X);
                return true;
            default:	// Ctrl+V
                // Only Ctrl+V reaches this, as every other accepted key has its own case.
                edit("paste");
                return true;
        }
        edited();
        return true;
    }

    /** where BaseLanguage_AlgJava puts a new member or scheme for this key (mitmendaks: the place) */
    private static Scheme where(Caret caret, int key)
    {
        // The results come back in BaseLanguage_AlgJava's static fields kuhu and mitmendaks.
        // Callers read mitmendaks right after, so nothing may call where() in between.
        BaseLanguage_AlgJava.kuhuJaMitmendaks(caret, key);
        return BaseLanguage_AlgJava.kuhu;
    }

    private static Text headText(Scheme s)
    {
        Text text = new Text();
        text.setColor(s instanceof Sketch ? Default.sketchHeadColor : Default.branchHeadColor);
        return text;
    }

    /** toggles a scheme's type; an opened sketch leaves the caret on what stands in its place */
    private boolean toggle(Scheme s)
    {
        Editor editor = frame.contents.editor;
        Caret caret = editor.caret;
        byte type = s.type;
        Scheme parent = s.parent;
        // The index is taken before toggling, because afterwards parent.member(i) is whatever
        // stands in s's place.
        int i = parent == null ? 0 : parent.body.indexOf(s);
        if (editor.toggleScheme(s)) {
            // If the caret was in a branch of s, it moves to the parent with the same primitive.
            // If it was on s or its heads, it goes to the member now at s's index: a scheme, or a
            // primitive's text.
            if (caret.scheme.parent == s && caret.inBody()) {
                caret.set(parent, caret.primitive);
                caret.setRow(caret.row, caret.noInRow);
            } else if (caret.scheme == s || caret.scheme.parent == s) {
                Object o = parent.member(i);
                if (o instanceof Scheme) caret.goTo((Scheme) o);
                else {
                    caret.set(parent, (Primitive) o);
                    caret.moveToPrimitiveText();
                }
            }
        } else if (s.type == type) return false;
        edited();
        return true;
    }

    //=============================================================================================
    // mouse

    private void press(MouseEvent e)
    {
        requestFocusInWindow();
        if (frame.contents == null) return;
        // The inverse of the paint transform. For example, a click at 300,150 with start 0,0 and
        // factor 1.5 gives plan point 200,100.
        int x = (int) ((e.getX() - start.x) / frame.sizeFactor), y = (int) ((e.getY() - start.y) / frame.sizeFactor);
        Caret caret = frame.contents.editor.caret;
        Caret c = caretAt(x, y);
        if (c != null && e.getClickCount() == 2 && c.inBody()) {	// a double click selects the member
            anchor = null;
            selection.pick(c, false);
        } else if (c != null) {
            // Shift-click keeps an existing anchor, or starts one at the current caret, and
            // extends the selection from there.
            if (!e.isShiftDown()) anchor = c;
            else if (anchor == null) anchor = caret.make_Copy();
            selection.select(anchor, c);
            caret.set(c.scheme, c.primitive);
            caret.setRow(c.row, c.noInRow);
        } else {
            anchor = null;
            // Off any text, itemAt picks a member or scheme; Shift passes true to pick to extend
            // the selection.
            Cursor item = itemAt(frame.contents.main, x, y);
            if (item == null) selection.cancel();
            else selection.pick(item, e.isShiftDown());
        }
        repaint();
    }

    private void drag(MouseEvent e)
    {
        // Dragging extends only a selection begun on text, which set the anchor.
        if (frame.contents == null || anchor == null) return;
        Caret c = caretAt((int) ((e.getX() - start.x) / frame.sizeFactor), (int) ((e.getY() - start.y) / frame.sizeFactor));
        if (c == null) return;
        selection.select(anchor, c);
        Caret caret = frame.contents.editor.caret;
        caret.set(c.scheme, c.primitive);
        caret.setRow(c.row, c.noInRow);
        repaint();
    }

    /** a caret at the row and character at x, y of the plan, or null */
    Caret caretAt(int x, int y)
    {
        Caret c = new Caret(frame.contents.main);
        // Each caret position from the start of main is walked. Inside do-while, continue still
        // runs nextPosition(), so hidden positions are skipped, not repeated.
        do {
            if (!Caret.visible(c)) continue;
            Vector rows = c.rows();
            for (int i = 0; i < rows.size(); i++) {
                Row r = (Row) rows.elementAt(i);
                c.setRow(r, 1);
                // The hit area runs from 3 px left of the row to 8 px past the scheme's right
                // edge.
                int left = r.x - 3, right = c.scheme.view.x + c.scheme.view.width + 8;
                if (c.primitive != null) {	// the comment begins a little right of the text
                    Text t = c.primitive.text;
                    // The border between text and comment sits 2 px left of the comment with more
                    // than one element, else 8 px right of it. Text rows end there, and the
                    // comment row starts there.
                    int border = t.comment.x + (t.comment.elements.size() > 1 ? -2 : 8);
                    if (r == t.comment) {
                        left = border;
                        right = Math.max(t.x + t.width, border + 20) + 8;
                    } else right = border;
                }
                // The height test uses the caret's height as just set by setRow.
                if (y >= r.y && y <= r.y + c.height && x >= left && x < right) {
                    int n = 1;
                    while (n < r.elements.size() && x > r.x + (r.width(1, n) + r.width(1, n + 1)) / 2) n++;
                    c.setRow(r, n);
                    return c;
                }
            }
        } while (c.nextPosition());
        return null;
    }

    /** the member (left of its text) or the scheme (on a sketch's bracket, a branch's left margin) at x, y, or null */
    static Cursor itemAt(Scheme s, int x, int y)
    {
        View v = s.view;
        // Points outside the scheme's rectangle belong to neither the scheme nor its members.
        if (!new Rectangle(v.x, v.y, v.width, v.height).contains(x, y)) return null;
        // The left half of the indent is the branch's own margin.
        if (s instanceof Branch && x < v.x + View.INDENT / 2) return new Cursor(s, null);	// a branch's margin
        // An icon sketch is hit only as a whole; its members are not searched.
        if (!(s instanceof Sketch && ((Sketch) s).icon))
            for (int i = 0; i < s.body.size(); i++) {
                Object o = s.member(i);
                if (o instanceof Scheme) {
                    Cursor c = itemAt((Scheme) o, x, y);
                    if (c != null) return c;
                } else {
                    Text t = ((Primitive) o).text;
                    // A member is hit anywhere in its text's rows left of the text's right edge,
                    // including the margin before it.
                    if (y >= t.y && y < t.y + t.height && x < t.x + t.width) return new Cursor(s, (Primitive) o);
                }
            }
        // Any other point inside the rectangle is the scheme itself.
        return new Cursor(s, null);
    }

    //=============================================================================================
    // the Edit menu

    /** the Edit menu's commands: paste, delete, group, enclose outer, toggle colour, style,
     insert picture, open sketch */
    void edit(String command)
    {
        Editor editor = frame.contents.editor;
        Caret caret = editor.caret;
        Selection s = selection;
        // The selection kinds the cases use: 1 and 2 take a row range (2 adds an end row), 3
        // heads, 4 a scheme, 7 one primitive, 8 a run of members.
        int k = s.kind();
        switch (command) {
            case "paste":
                if (!paste(editor, caret)) return;
                break;
            case "delete":
                if (k == 1) editor.cutFromRow(s.row, s.from, s.to, caret.row == s.row);
                else if (k == 2) editor.cutFromText(s.start.text, s.row, s.from, s.endRow, s.to, caret.text == s.start.text);
                else if (k == 3) editor.cutHeads(s.start.scheme, s.from, s.to);
                else if (k == 4 && s.parent() != null && (s.start.scheme instanceof Sketch || s.parent().body.size() > 1))
                    editor.deleteScheme(s.start.scheme);
                else if (k == 7) editor.cutPrimitive(s.parent(), s.start.primitive);
                else if (k == 8) editor.cutMembers((Branch) s.parent(), s.from, s.to);
                else return;
                break;
            case "group":
                // Grouping needs a primitive, members or a sketch whose parent is a Branch.
                if (!(k == 7 || k == 8 || k == 4 && s.start.scheme instanceof Sketch) || !(s.parent() instanceof Branch)) return;
                editor.group2simple(s);
                break;
            case "enclose outer":
                editor.encloseOuter(frame.contents.main);
                break;
            case "toggle colour":
                // s.to − 1 is passed as the last element, so from 2, to 5 recolours 2 to 4.
                if (k == 1) editor.toggleColorInRow(s, s.row, s.from, s.to - 1);
                else if (k == 2) editor.toggleColorInText(s, s.start.text, s.row, s.from, s.endRow, s.to - 1);
                else if (k == 7 || k == 3 && s.from == s.to) editor.toggleColorInPrimitive(s);
                else return;
                break;
            case "style":
                if (!style(editor, s)) return;
                break;
            case "insert picture":
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle(AmLocale.Choose_file());
                chooser.setFileFilter(new FileNameExtensionFilter("png, gif, jpg", "png", "gif", "jpg", "jpeg"));
                if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) return;
                editor.insertPictureAtCaretLeft(chooser.getSelectedFile().getPath());
                break;
            case "open sketch":
                // toggle() already ran edited(), hence the return.
                toggle(k == 4 && s.start.scheme instanceof Sketch ? s.start.scheme :
                        caret.scheme instanceof Sketch ? caret.scheme : caret.scheme.parent);
                return;
        }
        edited();
    }

    /** pastes what Am.clipboard holds where the caret stands; false when nothing is pasted */
    private boolean paste(Editor editor, Caret caret)
    {
        Clipboard c = Am.clipboard;
        // Element 0 is the kind; the rest is the content, so fewer than two entries means nothing
        // to paste.
        if (c.size() < 2) return false;
        int kind = (Integer) c.elementAt(0);
        Scheme kuhu;
        if (kind == 1) {
            editor.insertElements(c);
            // The caret moves past the pasted elements. A kind plus 3 elements (size 4) moves it
            // 3.
            caret.noInRow += c.size() - 1;
        } else if (kind == 2) {
            if (caret.text == null) return false;
            editor.insertRows(c);
        } else if (kind == 3) {
            // Heads go in at the same index as F8 uses.
            int i = caret.inHead() ? caret.scheme.head.indexOf(caret.primitive) + 1 : caret.inBody() ? caret.scheme.head.size() : 0;
            editor.insertHeads(caret.scheme, i, c);
            caret.moveToHead(i);
        } else if (kind == 4) {
            if ((kuhu = where(caret, BaseLanguage_AlgJava.F4)) == null) return false;
            // A copy is inserted so that the clipboard's branch can be pasted again.
            editor.insertScheme(kuhu.parent, kuhu.parent.body.indexOf(kuhu) + 1, ((Branch) c.elementAt(1)).makeCopy());
        } else {
            if ((kuhu = where(caret, BaseLanguage_AlgJava.ENTER)) == null) return false;
            Object o = editor.insertMembers((Branch) kuhu, BaseLanguage_AlgJava.mitmendaks, c);
            // The caret goes to the member insertMembers returns.
            if (o instanceof Scheme) caret.goTo((Scheme) o);
            else {
                caret.set(kuhu, (Primitive) o);
                caret.moveToPrimitiveText();
            }
        }
        return true;
    }

    /** asks a colour and a font and gives them to the selection; an unchanged font stays */
    private boolean style(Editor editor, Selection s)
    {
        int k = s.kind();
        // Only a row range, several rows, one primitive or a single head can be styled.
        if (!(k == 1 || k == 2 || k == 7 || k == 3 && s.from == s.to)) return false;
        Row row = k <= 2 ? s.row : s.start.primitive.text.row(0);
        int i = k <= 2 ? s.from : 1;
        // getElement is called for its effect on row.sy, read next. An index past the row's end is
        // replaced by 0.
        row.getElement(i < row.elements.size() ? i : 0);
        Symbol sy = row.sy != null ? row.sy : (Symbol) row.element(0);
        if (!Am.stiiliValik.ask(frame, sy.color, sy.font)) return false;
        Color color = Am.stiiliValik.color;
        // A null font means the font was left as it was; for a row range only the colour is then
        // set.
        Font font = Am.stiiliValik.font.equals(sy.font) ? null : Am.stiiliValik.font;
        if (k == 1 && font == null) editor.setColorInRow(s, s.row, s.from, s.to - 1, color);
        else if (k == 1) editor.setStyleInRow(s, s.row, s.from, s.to - 1, color, font);
        else if (k == 2) editor.setStyleInText(s, s.start.text, s.row, s.from, s.endRow, s.to - 1, color, font);
        else editor.setStyleInPrimitive(s, color, font);
        return true;
    }
}
