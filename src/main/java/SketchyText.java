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
        setMain(new Sketch((byte) 0, new Branch(Branch.SIMPLE, baseLanguage), baseLanguage));
        if (frame != null) frame.contents = this;
    }

    /** the sketch, with an editor whose undo stacks are empty and whose caret is at its start */
    void setMain(Sketch sketch)
    {
        main = sketch;
        // affected starts as the whole sketch.
        affected = sketch;
        editor = new Editor(this);
        // Fresh stacks drop any history belonging to a previous sketch.
        editor.stack = new UndoStack(editor);
        editor.redoStack = new RedoStack(editor);
    }

    void setChanged(boolean changed)
    {
        // The file object is made on the first change, so a new document has none until then.
        if (file == null) file = new AmFile(this);
        file.changed = changed;
        if (frame != null) frame.refresh();
    }

    /** takes the file and a copy of the editor with its undo stacks from st */
    void cloneSketchyText(SketchyText st)
    {
        file = st.file;
        // The editor is cloned rather than shared and then pointed back at this document; the
        // frame is taken only when this one has none.
        editor = st.editor.cloneEditor();
        editor.sketchyText = this;
        if (frame == null) frame = st.frame;
    }
}
