import java.util.Hashtable;

/**
 A sketch's base language: what its textualize, parse and the rest do and how types cycle.
 The type is the index in items.
 */
abstract class BaseLanguage
{
    byte type;
    static String[] items = new String[10];

    static void initSetOfCurrentBlConst()
    {
        items[0] = "Plain";
        items[2] = "Java";
        items[3] = "None";
        items[9] = "AlgJava";
    }

    static BaseLanguage newBaseLanguage(byte type)
    {
        if (type == 9) return new BaseLanguage_AlgJava();
        BaseLanguage0 baseLanguage = new BaseLanguage0();
        baseLanguage.type = type;
        return baseLanguage;
    }

    /** gives every scheme of the sketch the language of that type */
    static void setAll(Sketch sketch, byte type)
    {
        sketch.baseLanguage = newBaseLanguage(type);
        for (int i = 0; i < sketch.body.size(); i++) {
            Branch branch = sketch.branch(i);
            branch.baseLanguage = newBaseLanguage(type);
            for (int j = 0; j < branch.body.size(); j++)
                if (branch.member(j) instanceof Sketch) setAll((Sketch) branch.member(j), type);
        }
    }

    boolean parse(SketchyText src, SketchyText trg, AmFrame frame)
    {
        return false;
    }

    boolean sketchify(SketchyText src, SketchyText trg, AmFrame frame)
    {
        return false;
    }

    boolean normalize(SketchyText src, SketchyText trg, AmFrame frame)
    {
        return false;
    }

    boolean textualize(SketchyText src, SketchyText trg, AmFrame frame)
    {
        return false;
    }

    void reduce(Sketch sketch)
    {
    }

    void prepareTex(Sketch sketch)
    {
    }

    /** gives the tree's heads and members the style that the model shows for the same leading word */
    void sketchifyParseTree(Sketch tree, Sketch model)
    {
        Hashtable styles = new Hashtable();	// leading word -> the first Symbol of its text in the model
        style(model, styles, true);
        style(tree, styles, false);
    }

    /** collects the styles of the scheme's primitives, or gives them the collected ones */
    private static void style(Scheme scheme, Hashtable styles, boolean collect)
    {
        for (int i = 0; i < scheme.head.size(); i++) style(scheme.primitiveHead(i), styles, collect);
        for (int i = 0; i < scheme.body.size(); i++) {
            Object o = scheme.member(i);
            if (o instanceof Scheme) style((Scheme) o, styles, collect);
            else style((Primitive) o, styles, collect);
        }
    }

    private static void style(Primitive p, Hashtable styles, boolean collect)
    {
        String word = leadingWord(p.text.toPlainString());
        if (word.length() == 0) return;
        if (!collect) {
            Symbol s = (Symbol) styles.get(word);
            if (s != null) p.text.setStyle(s.color, s.font);
            return;
        }
        if (styles.containsKey(word)) return;
        for (int i = 0; i < p.text.rows.size(); i++) {
            Row row = p.text.row(i);
            for (int j = 1; j < row.elements.size(); j++)
                if (row.getElement(j) instanceof Symbol && row.sy.c != ' ') {
                    styles.put(word, row.sy);
                    return;
                }
        }
    }

    /** the identifier the text starts with, else its characters up to the first blank */
    static String leadingWord(String s)
    {
        s = s.trim();
        int n = 0;
        while (n < s.length() && Character.isJavaIdentifierPart(s.charAt(n))) n++;
        if (n == 0) while (n < s.length() && !Character.isWhitespace(s.charAt(n))) n++;
        return s.substring(0, n);
    }

    byte nextSchemeType(Scheme scheme)
    {
        return scheme instanceof Sketch ? (byte) ((scheme.type + 1) % 3) : scheme.type;
    }

    /** plain, condition, inspect, exit, plain */
    byte nextPrimitiveMemberType(byte type)
    {
        return (byte) (type == 0 ? 1 : type == 1 ? 4 : type == 4 ? 2 : 0);
    }

    byte nextPrimitiveHeadType(Scheme scheme, byte type)
    {
        return (byte) ((type + 1) % 3);
    }
}
