/** Undoes the emptying of a text. */
class UndoEmptyText extends Undo
{
    UndoEmptyText(Caret caret, Text text)
    {
        super(caret);
        keep(text);
    }
}
