import java.util.Vector;

/** Undoes a cut from a text, made after the cut: size rows at first stand for the cut rows. */
class UndoCutFromText extends Undo
{
    Text text;
    int first, size;
    Vector cut;	// copies of the rows before the cut

    UndoCutFromText(Text text, Caret caret, int rowNo, int size, Vector clipboard)
    {
        super(caret);
        states = null;
        keep(text);
        this.text = text;
        first = rowNo;
        this.size = size;
        cut = clipboard;
        if (this.rowNo < 0 && this.caret.text == text) this.rowNo = first;	// the caret's row was cut
    }

    void back(Editor e)
    {
        if (states != null) {
            super.back(e);
            return;
        }
        for (int i = 0; i < size; i++) text.remove(first);
        for (int i = 0; i < cut.size(); i++) text.insert(((Row) cut.elementAt(i)).makeCopy(), first + i);
    }
}
