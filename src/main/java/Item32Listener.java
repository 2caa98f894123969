import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 ActionListener that passes the selection to the clipboard.
 */

class Item32Listener implements ActionListener
{
    AmFrame frame;

    Item32Listener(AmFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent asyndmus)
    {
        Item33Listener.selection2clipboard(frame, false);
    }

}
