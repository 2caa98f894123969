/** Shows what went wrong in parsing as a sketch. */
class BaseLanguageJavaCC
{
    /** a sketch with the message, a member a line */
    static Sketch errorMsgSketch(SketchyText st, String message)
    {
        BaseLanguage lang = BaseLanguage.newBaseLanguage((byte) 9);
        Branch branch = new Branch((byte) 0, lang);
        String[] lines = message.split("\n");
        for (int i = 0; i < lines.length; i++) {
            Text text = new Text();
            text.insert(new Row(lines[i], Default.correctedColor), 0);
            text.remove(1);
            branch.add(new PrimitiveMember((byte) 0, text));
        }
        branch.removeMember(0);
        return new Sketch((byte) 0, branch, lang);
    }
}
