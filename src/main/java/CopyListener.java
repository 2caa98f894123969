import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 ActionListener that passes the selection to the clipboard.
 */

class CopyListener implements ActionListener
{
    AmFrame frame;

    CopyListener(AmFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent asyndmus)
    {
        // Same path as cut, with false so the selection stays in the sketch.
        CutListener.selection2clipboard(frame, false);
    }

}
