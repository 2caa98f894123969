import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 Cut: the selection goes to the clipboard and out of the sketch.
 */
class CutListener implements ActionListener
{
    AmFrame frame;

    CutListener(AmFrame frame)
    {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e)
    {
        selection2clipboard(frame, true);
    }

    /** copies the selection into Am.clipboard (element 0 the kind: 1 characters, 2 rows, 3 heads,
     4 a branch, 8 members); with cut removes it */
    static void selection2clipboard(AmFrame frame, boolean cut)
    {
        Selection s = frame.viewArea.selection;
        Clipboard c = Am.clipboard;
        // With kind 0 nothing is copied, and the clipboard keeps what it held.
        if (s.kind() == 0) return;
        c.removeAllElements();
        // Kind 7 and a whole branch of a sketch are both stored as kind 8; && binds before ||.
        c.addElement(s.kind() == 7 || s.kind() == 4 && s.start.scheme instanceof Sketch ? 8 : s.kind());
        switch (s.kind()) {
            case 1:
                for (int i = s.from; i < s.to; i++)
                    if (s.row.getElement(i) instanceof Symbol) c.addElement(new Symbol(s.row.sy.c, s.row.sy.font, s.row.sy.color));
                break;
            case 2:
                Text t = s.start.text;
                // Copies rows from s.row through s.endRow, both included.
                for (int i = t.rows.indexOf(s.row); i <= t.rows.indexOf(s.endRow); i++) {
                    Row r = t.row(i).makeCopy();
                    // The row is cut at s.to before its front is trimmed, so on a one-row
                    // selection s.from still counts from the row's start. Element 0 is kept: with
                    // 10 elements, from 3 and to 7, elements 0, 3, 4, 5 and 6 remain.
                    if (t.row(i) == s.endRow) r.elements.setSize(s.to);
                    if (t.row(i) == s.row) r.elements.subList(1, s.from).clear();
                    c.addElement(r);
                }
                break;
            case 3:
                // Heads run from s.from to s.to inclusive, unlike characters, where s.to is
                // exclusive.
                for (int i = s.from; i <= s.to; i++) c.addElement(s.start.scheme.primitiveHead(i).makeCopy());
                break;
            case 4:
                c.addElement(copy(s.start.scheme));
                break;
            default:
                for (int i = s.from; i <= s.to; i++) c.addElement(copy(s.parent().member(i)));
        }
        // The delete edit runs only after everything is copied, so the copies come from the intact
        // sketch.
        if (cut) frame.viewArea.edit("delete");
    }

    /** a copy of a member; a scheme's arrows become relative to it */
    static Object copy(Object o)
    {
        if (o instanceof PrimitiveMember) return ((PrimitiveMember) o).makeCopy();
        Scheme s = ((Scheme) o).makeCopy();
        // Levels are shifted down by the original's level, so the copy no longer depends on where
        // the original stood.
        s.incrementArrows(-((Scheme) o).level());
        return s;
    }
}
