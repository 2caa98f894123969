/** Shows what went wrong in parsing as a sketch. */
class BaseLanguageJavaCC
{
    /** a sketch with the message, a member a line */
    static Sketch errorMsgSketch(SketchyText st, String message)
    {
        Sketch sketch = AmFile.textSketch(message);
        BaseLanguage.setAll(sketch, (byte) 9);
        for (int i = 0; i < sketch.branch(0).body.size(); i++)
            ((PrimitiveMember) sketch.branch(0).member(i)).text.setColor(Default.correctedColor);
        return sketch;
    }
}
