import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.Timer;

/** Saves every changed document that has a name, each period milliseconds. */
class AutoSave implements ActionListener
{
    AutoSave(int period)
    {
        new Timer(period, this).start();
    }

    public void actionPerformed(ActionEvent e)
    {
        for (int i = 0; i < Am.frames.size(); i++) {
            AmFrame frame = (AmFrame) Am.frames.elementAt(i);
            SketchyText s = frame.contents;
            // a project file's frame is saved by its project's Save-script, not as a sketch document
            if (s == null || s.file == null || !s.file.changed || s.file.name == null
                    || frame instanceof AmProjectFileFrame) continue;
            if (s.file.store()) s.setChanged(false);
        }
    }
}
