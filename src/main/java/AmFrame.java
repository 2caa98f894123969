/*
 * Shows one sketchy text in a Swing window whose menu bar and scrolled canvas are added by
 * addComponents, which must run after viewArea is set and before newContents or refresh, since
 * both use menuBar or viewArea. Closing goes to the "close" action rather than ending the window.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 A window that shows one sketchy text.
 */
class AmFrame extends JFrame
{
    SketchyText contents;
    AmCanvas viewArea;
    AmMenu menuBar;
    float sizeFactor = 1;

    AmFrame(Dimension dimension, Point location)
    {
        super("Amadeus");
        setSize(dimension);
        setLocation(location);
        // With nothing done on close, the window stays open until that action decides.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                ActionController.execute("close", AmFrame.this);
            }
        });
    }

    void addComponents()
    {
        menuBar = new AmMenu(this);
        setJMenuBar(menuBar);
        menuBar.forEmptyFrame();
        getContentPane().add(new JScrollPane(viewArea));
    }

    void newContents(Sketch sketch)
    {
        new SketchyText(this).setMain(sketch);
        menuBar.forNewContents();
        refresh();
    }

    /** plans the sketch again, repaints and names the file in the title */
    void refresh()
    {
        if (contents != null) {
            AmFile file = contents.file;
            // A changed file named a.am gives the title Amadeus - a.am*.
            setTitle("Amadeus" + (file != null && file.name != null ? " - " + file.name : "")
                    + (file != null && file.changed ? "*" : ""));
            contents.main.view.plan(10, 10, true);
            viewArea.own = true;
        }
        getRootPane().revalidate();	// a menu bar set anew is laid out
        viewArea.repaint();
        // Focus returns to the canvas so that keys go to it.
        viewArea.requestFocusInWindow();
    }
}
