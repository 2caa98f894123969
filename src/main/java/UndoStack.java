import java.util.Stack;

/** The editor's undo records, the last on top. */
class UndoStack implements Cloneable
{
    Stack records = new Stack();

    UndoStack(Editor editor)
    {
    }

    void push(Undo record)
    {
        records.push(record);
    }

    Undo pop()
    {
        return (Undo) records.pop();
    }

    boolean stack_is_empty()
    {
        return records.isEmpty();
    }

    /** a stack of its own with the same records */
    public Object clone() throws CloneNotSupportedException
    {
        UndoStack s = (UndoStack) super.clone();
        s.records = (Stack) records.clone();
        return s;
    }
}
