/**
 A document: its sketch, file, frame and editor.
 */
class SketchyText
{
    Sketch main;
    Sketch affected;
    AmFile file;
    AmFrame frame;
    Editor editor;

    SketchyText(AmFrame frame)
    {
        this.frame = frame;
        BaseLanguage baseLanguage = BaseLanguage.newBaseLanguage((byte) 9);
        main = new Sketch((byte) 0, new Branch((byte) 0, baseLanguage), baseLanguage);
        affected = main;
        editor = new Editor(this);
        editor.stack = new UndoStack(editor);
        editor.redoStack = new RedoStack(editor);
        if (frame != null) frame.contents = this;
    }

    void setChanged(boolean changed)
    {
        if (file == null) file = new AmFile(this);
        file.changed = changed;
        if (frame != null) frame.refresh();
    }

    /** takes the file and a copy of the editor with its undo stacks from st */
    void cloneSketchyText(SketchyText st)
    {
        file = st.file;
        editor = st.editor.cloneEditor();
        editor.sketchyText = this;
        if (frame == null) frame = st.frame;
    }
}
