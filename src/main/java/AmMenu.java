/*
 * Builds one frame's menu bar of four menus: File, Edit, AlgJava and View. Each label is taken
 * from AmLocale at build time. Every item gets a lambda or listener bound to this frame. Later,
 * items are found again by menu and item text, so setEnabled and menuItemIsEnabled match only
 * labels made in the current language. forNewContents and forEmptyFrame switch the items between a
 * frame with a document and one without.
 */
import java.awt.Component;
import java.awt.event.ActionListener;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 The menus of a frame, labelled in the current language.
 File and AlgJava items go to ActionController, Edit items to the editor and the canvas.
 */
class AmMenu extends JMenuBar
{
    AmFrame frame;
    /**
     * The listener of the File/Save item. AmFile.close calls it with a null event to save before
     * closing; this works because the command lambda never reads its event.
     */
    ActionListener saveListener;

    AmMenu(AmFrame frame)
    {
        this.frame = frame;
        JMenu m = menu(AmLocale.File());
        command(m, AmLocale.New(), "new");
        command(m, AmLocale.Open(), "open");
        saveListener = command(m, AmLocale.Save(), "save");
        command(m, AmLocale.Save_as(), "save as");
        command(m, AmLocale.Write_text(), "write text");
        m.addSeparator();
        // New project always opens in a new frame and does not replace this frame's document.
        item(m, AmLocale.New_project(), e -> Am.addGraphicFrame().newContents(ProjectBoard.defaultProject(false)));
        item(m, AmLocale.New_package_project(), e -> Am.addGraphicFrame().newContents(ProjectBoard.defaultProject(true)));
        m.addSeparator();
        command(m, AmLocale.Close(), "close");
        command(m, AmLocale.Exit(), "exit");

        m = menu(AmLocale.Edit());
        item(m, AmLocale.Undo(), e -> undo(false));
        item(m, AmLocale.Redo(), e -> undo(true));
        m.addSeparator();
        item(m, AmLocale.Cut(), new CutListener(frame));
        item(m, AmLocale.Copy(), new CopyListener(frame));
        edit(m, AmLocale.Paste(), "paste");
        edit(m, AmLocale.Delete(), "delete");
        m.addSeparator();
        edit(m, AmLocale.Group(), "group");
        edit(m, AmLocale.Open_sketch(), "open sketch");
        edit(m, AmLocale.Enclose_outer(), "enclose outer");
        edit(m, AmLocale.Toggle_colour(), "toggle colour");
        edit(m, AmLocale.Style(), "style");
        edit(m, AmLocale.Insert_picture(), "insert picture");

        m = menu(AmLocale.AlgJava());
        command(m, AmLocale.Import(), "import");
        command(m, AmLocale.Export_plain_HTML(), "export plain-html");
        command(m, AmLocale.Textualize(), "textualize");
        command(m, AmLocale.Parse(), "parse");
        command(m, AmLocale.Sketchify(), "sketchify");
        command(m, AmLocale.Normalize(), "normalize");
        command(m, AmLocale.Reduce(), "reduce");
        command(m, AmLocale.Export_TeX(), "export tex");
        command(m, AmLocale.Process(), "process");
        JMenu sub = new JMenu(AmLocale.Base_language());
        m.add(sub);
        // An item is made only for the non-null entries of BaseLanguage.items, and the item's
        // position in the array is the language type it sets.
        for (int i = 0; i < BaseLanguage.items.length; i++) {
            // This is a final per-loop copy, so each lambda keeps its own type value.
            final byte type = (byte) i;
            if (BaseLanguage.items[i] != null)
                item(sub, i == 3 ? AmLocale.None() : BaseLanguage.items[i], e -> {
                    BaseLanguage.setAll(frame.contents.main, type);
                    frame.contents.setChanged(true);
                });
        }

        m = menu(AmLocale.View());
        // Zoom out multiplies by the reciprocal of the same step, so one zoom in followed by one
        // zoom out restores the size factor up to float rounding.
        item(m, AmLocale.Zoom_in(), e -> zoom(AmView.sizeFactorStep));
        item(m, AmLocale.Zoom_out(), e -> zoom(1 / AmView.sizeFactorStep));
        sub = new JMenu(AmLocale.Language());
        m.add(sub);
        language(sub, AmLocale.Estonian(), "et");
        language(sub, AmLocale.English(), "en");
        language(sub, AmLocale.Russian(), "ru");
    }

    private JMenu menu(String label)
    {
        JMenu m = new JMenu(label);
        add(m);
        return m;
    }

    /**
     * The listener is returned so that command can hand back the Save listener for saveListener.
     */
    private ActionListener item(JMenu m, String label, ActionListener listener)
    {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(listener);
        m.add(item);
        return listener;
    }

    /** Open and Save in a project frame run the project's scripts */
    private ActionListener command(JMenu m, String label, String command)
    {
        return item(m, label, e -> {
            boolean projectFile = frame instanceof AmProjectFileFrame;
            // Open runs the project's open script in a project file frame or when the document is
            // a project. Save runs the save script only in a project file frame. Every other case
            // goes to ActionController.
            if (command.equals("open") && (projectFile || frame.contents != null && ActionController.isProject(frame.contents.main)))
                ProjectBoard.executeAutomatScript(frame, null, ProjectBoard.OPEN_SCRIPT);
            else if (command.equals("save") && projectFile)
                ProjectBoard.executeAutomatScript(frame, null, ProjectBoard.SAVE_SCRIPT);
            else ActionController.execute(command, frame);
            // The refresh is skipped when the command left the frame without a document.
            if (frame.contents != null) frame.refresh();
        });
    }

    private void edit(JMenu m, String label, String command)
    {
        item(m, label, e -> frame.viewArea.edit(command));
    }

    private void language(JMenu m, String label, String code)
    {
        item(m, label, e -> {
            AmLocale.setValue(code);
            Am.setLocaleMenus();
        });
    }

    private void undo(boolean redo)
    {
        // This assumes a document exists. forEmptyFrame disables the Edit menu, so this is not
        // reached from an empty frame.
        Editor editor = frame.contents.editor;
        if (redo) editor.redo();
        else editor.undo();
        // Undo or redo changes the stacks, so the enabled states of the two items are recomputed.
        forStacks();
        frame.contents.setChanged(true);
    }

    private void zoom(float step)
    {
        frame.sizeFactor *= step;
        frame.refresh();
    }

    /**
     * Returns the first item whose menu text and item text both match, or null. getItem gives null
     * for separators, hence the null check.
     */
    private JMenuItem find(String menu, String item)
    {
        for (int i = 0; i < getMenuCount(); i++) {
            JMenu m = getMenu(i);
            if (!m.getText().equals(menu)) continue;
            for (int j = 0; j < m.getItemCount(); j++)
                if (m.getItem(j) != null && m.getItem(j).getText().equals(item)) return m.getItem(j);
        }
        return null;
    }

    /**
     * An unknown menu or item is ignored without an error.
     */
    void setEnabled(String menu, String item, boolean enabled)
    {
        JMenuItem i = find(menu, item);
        if (i != null) i.setEnabled(enabled);
    }

    boolean menuItemIsEnabled(String menu, String item)
    {
        JMenuItem i = find(menu, item);
        return i != null && i.isEnabled();
    }

    /** Undo and Redo as the stacks allow */
    void forStacks()
    {
        Editor editor = frame.contents.editor;
        setEnabled(AmLocale.Edit(), AmLocale.Undo(), !editor.stack.stack_is_empty());
        setEnabled(AmLocale.Edit(), AmLocale.Redo(), !editor.redoStack.stack_is_empty());
    }

    /** a frame with a document: its items on, Undo and Redo as the stacks allow */
    void forNewContents()
    {
        // This re-enables every menu and every component in it, separators included, before the
        // particular items are turned off below.
        for (int i = 0; i < getMenuCount(); i++) {
            getMenu(i).setEnabled(true);
            for (Component c : getMenu(i).getMenuComponents()) c.setEnabled(true);
        }
        forStacks();
        setEnabled(AmLocale.Edit(), AmLocale.Cut(), false);
        setEnabled(AmLocale.Edit(), AmLocale.Copy(), false);
        revalidate();	// a menu bar set into a shown frame (Am.setLocaleMenus) is laid out only so
        repaint();
    }

    /** a frame without a document: only what makes or opens one */
    void forEmptyFrame()
    {
        // Menus 1 and 2 are Edit and AlgJava by the order in which the constructor builds them.
        revalidate();
        getMenu(1).setEnabled(false);
        getMenu(2).setEnabled(false);
        setEnabled(AmLocale.File(), AmLocale.Save(), false);
        setEnabled(AmLocale.File(), AmLocale.Save_as(), false);
        setEnabled(AmLocale.File(), AmLocale.Write_text(), false);
    }
}
