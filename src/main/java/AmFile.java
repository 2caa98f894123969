import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 A document's file. A sketch document is XHTML: nested divs (sketch, branch, head, member) with
 data-type, data-lang, data-view, data-icon, data-level; each row is a p whose class cN names its
 element 0's colour and font; runs of other styles are spans; pictures are img; comments have class r.
 Any other file is read as a text sketch, one member a line.
 */
class AmFile
{
    SketchyText contents;
    String name;
    boolean changed;
    Vector styles;	// the css of the classes c0, c1.. (export) or their Symbols (import)
    static File directory = new File(System.getProperty("user.dir"));	// of the file chooser

    AmFile(SketchyText contents)
    {
        this.contents = contents;
    }

    //------------------------------------------------------------------- reading

    /** reads file name into its sketchy text: a sketch document or a text, one member a line */
    boolean importsFile()
    {
        // missing has already warned.
        if (missing(contents.frame, name)) return false;
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(Paths.get(name));
        } catch (IOException e) {
            tell(contents.frame, e.toString());
            return false;
        }
        org.w3c.dom.Document d = null;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // No external DTD or entity is fetched while parsing. The document is built from the
            // bytes already read.
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            f.setFeature("http://xml.org/sax/features/external-general-entities", false);
            f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = f.newDocumentBuilder();
            db.setErrorHandler(new DefaultHandler());	// a file that is not XML just throws, silently
            d = db.parse(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
        }
        // d stays null for a file that is not XML. That file, and an XML file whose first div is
        // not class sketch, is read as a text sketch instead.
        Element first = d == null ? null : (Element) d.getElementsByTagName("div").item(0);
        Sketch sketch;
        if (first != null && first.getAttribute("class").equals("sketch")) {
            styles = new Vector();
            // Only lines starting with .c are class rules. The shared rules line begins with div
            // and is skipped. The rules must come in order c0, c1.., so that a Symbol's place in
            // styles is the N of its cN.
            String[] css = d.getElementsByTagName("style").item(0).getTextContent().split("\n");
            for (int i = 0; i < css.length; i++)
                if (css[i].startsWith(".c")) styles.addElement(symbol(css[i].substring(css[i].indexOf('{') + 1)));
            sketch = (Sketch) readScheme(first);
        } else sketch = textSketch(new String(bytes, StandardCharsets.UTF_8));
        contents.setMain(sketch);
        return true;
    }

    /** a plain sketch of language 3 whose branch holds one member a line */
    static Sketch textSketch(String s)
    {
        BaseLanguage language = BaseLanguage.newBaseLanguage((byte) 3);
        Branch branch = new Branch(Branch.SIMPLE, language);
        // The new branch's own body is dropped, so only the file's lines become members.
        branch.body.removeAllElements();
        String[] lines = s.split("\n", -1);
        // A trailing newline adds no member: "a\nb\n" splits into a, b and "" and gives 2 members,
        // as "a\nb" does. An empty file gives one empty member.
        for (int i = 0; i < (s.endsWith("\n") ? lines.length - 1 : lines.length); i++) {
            Text text = new Text();
            text.rows.setElementAt(new Row(lines[i], Default.foregroundColor), 0);
            branch.add(new PrimitiveMember((byte) 0, text));
        }
        return new Sketch((byte) 0, branch, language);
    }

    /** a sketch or a branch from its div */
    Scheme readScheme(Element e)
    {
        // data-lang, data-type and data-view must be present. An absent attribute reads as "", and
        // parseInt throws on it.
        BaseLanguage language = BaseLanguage.newBaseLanguage((byte) number(e, "data-lang"));
        Scheme scheme;
        if (e.getAttribute("class").equals("sketch")) {
            scheme = new Sketch((byte) number(e, "data-type"), new Branch(Branch.SIMPLE, language), language);
            ((Sketch) scheme).icon = e.getAttribute("data-icon").equals("1");
        } else scheme = new Branch((byte) number(e, "data-type"), language);
        // The body starts empty, so it holds only the divs read below.
        scheme.body.removeAllElements();
        scheme.view.type = number(e, "data-view");
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element c = (Element) n;
            String k = c.getAttribute("class");
            // A p directly inside a scheme div is that scheme's comment.
            if (c.getTagName().equals("p")) scheme.comment = readRow(c);
            else if (k.equals("head")) scheme.head.addElement(new PrimitiveHead((byte) number(c, "data-type"), readText(c)));
            else if (k.equals("member")) {
                byte type = (byte) number(c, "data-type");
                Text text = readText(c);
                // Types 2 and 3 are arrows, and only they carry data-level. Their text is set on
                // the next line.
                PrimitiveMember m = type == 2 || type == 3 ? new Arrow(type, number(c, "data-level"))
                        : new PrimitiveMember(type, text);
                m.text = text;
                scheme.body.addElement(m);
            } else {
                Scheme s = readScheme(c);
                s.parent = scheme;
                scheme.body.addElement(s);
            }
        }
        return scheme;
    }

    static int number(Element e, String attribute)
    {
        return Integer.parseInt(e.getAttribute(attribute));
    }

    /** rows and comment (class r) of a head or member div */
    Text readText(Element e)
    {
        Text text = new Text();
        text.rows.removeAllElements();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Row row = readRow((Element) n);
            // A comment row's class ends in " r", as in "c4 r".
            if (((Element) n).getAttribute("class").endsWith(" r")) text.comment = row;
            else text.rows.addElement(row);
        }
        return text;
    }

    Row readRow(Element p)
    {
        Row row = new Row("", Default.foregroundColor);
        Symbol s0 = style(p);
        // Element 0 is a blank Symbol that carries the p's own style. The characters follow from
        // element 1, as writeRow expects.
        row.elements.setElementAt(new Symbol(' ', s0.font, s0.color), 0);
        for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Text directly in the p takes the p's style, and text in a span takes the span's
            // style.
            Symbol s = s0;
            if (n instanceof Element) {
                if (((Element) n).getTagName().equals("img")) {
                    row.elements.addElement(new ImageIcon(((Element) n).getAttribute("src")));
                    continue;
                }
                s = style((Element) n);
            }
            String t = n.getTextContent();
            for (int i = 0; i < t.length(); i++) row.append(new Symbol(t.charAt(i), s.font, s.color));
        }
        return row;
    }

    /** the Symbol of the element's class cN */
    Symbol style(Element e)
    {
        String k = e.getAttribute("class");
        // "c12 r" gives 12 and "c3" gives 3. The number indexes the styles read from the style
        // element.
        return (Symbol) styles.elementAt(Integer.parseInt(k.substring(1, k.indexOf(' ') > 0 ? k.indexOf(' ') : k.length())));
    }

    /** a Symbol with the colour and font of "color:#rrggbb;font:italic bold 14px 'Name'}" */
    static Symbol symbol(String css)
    {
        // For " italic bold 14px 'Serif'}", pre is " italic bold 14px ". That gives ITALIC|BOLD,
        // size 14 and name Serif. The colour is chars 6 to 13, the "#rrggbb" after "color:".
        String f = css.substring(css.indexOf("font:") + 5), pre = f.substring(0, f.indexOf('\''));
        int style = (pre.contains("italic") ? Font.ITALIC : 0) | (pre.contains("bold") ? Font.BOLD : 0);
        return new Symbol(' ', new Font(f.substring(f.indexOf('\'') + 1, f.lastIndexOf('\'')), style,
                Integer.parseInt(pre.replaceAll("\\D", ""))),
                Color.decode(css.substring(6, 13)));
    }

    //------------------------------------------------------------------- writing

    /** writes main as a sketch document to name */
    boolean exportsFile()
    {
        // Styles are numbered in first-use order while the body is written. That is why the body
        // is built before the style element.
        styles = new Vector();
        StringBuilder body = new StringBuilder();
        writeScheme(body, contents.main);
        StringBuilder d = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE html>\n"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta charset=\"UTF-8\"/><title>Amadeus</title><style>\n"
                + "div{margin-left:1em}.sketch{border-left:2px solid gray}.branch+.branch{border-top:1px dotted gray}\n"
                + "p{margin:0;white-space:pre;min-height:1em}.r:empty{display:none}\n");
        for (int i = 0; i < styles.size(); i++) d.append(".c" + i + "{" + styles.elementAt(i) + "}\n");
        d.append("</style></head>\n<body>\n").append(body).append("</body></html>\n");
        return write(name, d);
    }

    void writeScheme(StringBuilder b, Scheme s)
    {
        boolean sketch = s instanceof Sketch;
        b.append("<div class=\"" + (sketch ? "sketch" : "branch") + "\" data-type=\"" + s.type + "\" data-lang=\""
                + s.baseLanguage.type + "\" data-view=\"" + s.view.type
                + (sketch && ((Sketch) s).icon ? "\" data-icon=\"1\">\n" : "\">\n"));
        // Written first. readScheme takes any p child of the div as the scheme's comment.
        writeRow(b, s.comment, true);
        for (int i = 0; i < s.head.size(); i++) {
            // writeText closes this div.
            b.append("<div class=\"head\" data-type=\"" + s.primitiveHead(i).type + "\">\n");
            writeText(b, s.primitiveHead(i).text);
        }
        for (int i = 0; i < s.body.size(); i++) {
            Object o = s.member(i);
            if (o instanceof Scheme) {
                writeScheme(b, (Scheme) o);
                continue;
            }
            PrimitiveMember m = (PrimitiveMember) o;
            b.append("<div class=\"member\" data-type=\"" + m.type
                    + (m instanceof Arrow ? "\" data-level=\"" + ((Arrow) m).level : "") + "\">\n");
            writeText(b, m.text);
        }
        b.append("</div>\n");
    }

    void writeText(StringBuilder b, Text t)
    {
        for (int i = 0; i < t.rows.size(); i++) writeRow(b, t.row(i), false);
        writeRow(b, t.comment, true);
        b.append("</div>\n");
    }

    /** a p of class cN (element 0's style); runs of other styles in spans; an empty plain comment is left out */
    void writeRow(StringBuilder b, Row row, boolean comment)
    {
        Symbol s0 = (Symbol) row.element(0);
        // A comment with no characters in the default comment colour and font is left out.
        if (comment && row.elements.size() == 1 && s0.color.equals(Default.commentColor) && s0.font.equals(Default.font))
            return;
        // k is the p's class. Symbols in k are written bare, others inside a span of their own
        // class. current is the class of the open span, or k when none is open.
        int k = style(s0), current = k;
        b.append("<p class=\"c" + k + (comment ? " r\">" : "\">"));
        for (int i = 1; i < row.elements.size(); i++) {
            Object o = row.element(i);
            // An image counts as the p's style, so it closes any open span.
            int st = o instanceof Symbol ? style((Symbol) o) : k;
            if (st != current) {
                if (current != k) b.append("</span>");
                if (st != k) b.append("<span class=\"c" + st + "\">");
                current = st;
            }
            if (o instanceof Symbol) escape(b, "" + ((Symbol) o).c);
            else {
                b.append("<img src=\"");
                escape(b, ((ImageIcon) o).getDescription());
                b.append("\"/>");
            }
        }
        b.append(current != k ? "</span></p>\n" : "</p>\n");
    }

    /** the number of the symbol's colour and font among the document's styles */
    int style(Symbol s)
    {
        Font f = s.font;
        // A bold 12 pt Serif in red gives "color:#ff0000;font:bold 12px 'Serif'". Masking drops
        // alpha. The layout must stay what symbol() parses.
        String css = String.format("color:#%06x;font:", s.color.getRGB() & 0xffffff) + (f.isItalic() ? "italic " : "")
                + (f.isBold() ? "bold " : "") + f.getSize() + "px '" + f.getName() + "'";
        if (!styles.contains(css)) styles.addElement(css);
        return styles.indexOf(css);
    }

    static void escape(StringBuilder b, String s)
    {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Control characters other than tab become numeric references, e.g. a newline becomes
            // &#10;.
            if (c == '&') b.append("&amp;");
            else if (c == '<') b.append("&lt;");
            else if (c == '>') b.append("&gt;");
            else if (c == '"') b.append("&quot;");
            else if (c < ' ' && c != '\t') b.append("&#" + (int) c + ";");
            else b.append(c);
        }
    }

    /** writes main as text: the rows of its members in document order, one line a row */
    boolean writeTextFile(String name)
    {
        StringBuilder b = new StringBuilder();
        text(b, contents.main);
        return write(name, b);
    }

    /** writes the document to its file: a text (language None) as text, a sketch as its document */
    boolean store()
    {
        // Base language 3 is shown as None in the menu. Such a document is written as plain lines,
        // without styles.
        return contents.main.baseLanguage.type == 3 ? writeTextFile(name) : exportsFile();
    }

    static void text(StringBuilder b, Scheme s)
    {
        // Only body rows are written. Heads and comments are not.
        for (int i = 0; i < s.body.size(); i++) {
            Object o = s.member(i);
            if (o instanceof Scheme) text(b, (Scheme) o);
            else for (int j = 0; j < ((PrimitiveMember) o).text.rows.size(); j++)
                b.append(((PrimitiveMember) o).text.row(j)).append('\n');
        }
    }

    boolean write(String name, StringBuilder b)
    {
        try {
            // Writes UTF-8 and replaces any existing file.
            Files.write(Paths.get(name), b.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            tell(contents.frame, e.toString());
            return false;
        }
    }

    //------------------------------------------------------------------- helpers and File menu

    static boolean onOlemasFail(String name)
    {
        return new File(name).isFile();
    }

    /** says so when the file is missing */
    static boolean missing(AmFrame frame, String name)
    {
        if (onOlemasFail(name)) return false;
        tell(frame, AmLocale.File_not_found() + ": " + name);
        return true;
    }

    static void tell(AmFrame frame, String text)
    {
        // Without a frame, the text goes to standard output.
        if (frame != null) new AmDialog(frame, AmLocale.Warning(), 0, text);
        else System.out.println(text);
    }

    /** a file name from a JFileChooser, or null */
    static String choose(AmFrame frame, boolean save)
    {
        JFileChooser chooser = new JFileChooser(directory);
        int r = save ? chooser.showSaveDialog(frame) : chooser.showOpenDialog(frame);
        if (r != JFileChooser.APPROVE_OPTION) return null;
        // The next chooser opens in this folder.
        directory = chooser.getCurrentDirectory();
        return chooser.getSelectedFile().getPath();
    }

    static void newFile(AmFrame frame)
    {
        // New always makes its own frame.
        frame = Am.addGraphicFrame();
        frame.newContents(Default.setProperties(frame.viewArea.getGraphics()));
    }

    static void open(AmFrame frame)
    {
        String name = choose(frame, false);
        if (name != null) open(frame, name);
    }

    /** opens the file into this frame when its document is empty and unchanged, else into a new frame */
    static void open(AmFrame frame, String name)
    {
        if (missing(frame, name)) return;
        // The file is read into contents of its own first, so a failed read returns before any
        // frame is touched.
        SketchyText t = new SketchyText(null);
        t.file = new AmFile(t);
        t.file.name = name;
        if (!t.file.importsFile()) return;
        SketchyText s = frame.contents;
        // This frame is reused only when it has no document, or an unchanged empty one.
        if (s != null && (s.file != null && s.file.changed || !isEmpty(s.main))) frame = Am.addGraphicFrame();
        frame.newContents(t.main);
        // The file is moved onto the frame's contents, so later saves write the frame's document.
        frame.contents.file = t.file;
        t.file.contents = frame.contents;
        frame.refresh();
    }

    /** one branch with one empty member and no heads */
    static boolean isEmpty(Sketch sketch)
    {
        Branch b = sketch.branch(0);
        return sketch.isMono() && sketch.isHeadless() && b.isHeadless() && b.body.size() == 1
                && b.member(0) instanceof PrimitiveMember && ((PrimitiveMember) b.member(0)).text.toPlainString().equals("");
    }

    /** saves the frame's document (as, or without a name: asks for one); false when not saved */
    static boolean save(AmFrame frame, boolean as)
    {
        SketchyText s = frame.contents;
        // Save as, an unnamed document or a document without a file asks for a name. A cancelled
        // chooser saves nothing.
        String name = as || s.file == null || s.file.name == null ? choose(frame, true) : s.file.name;
        if (name == null) return false;
        if (s.file == null) s.file = new AmFile(s);
        s.file.name = name;
        if (!s.file.store()) return false;
        // Cleared only after store succeeded.
        s.setChanged(false);
        return true;
    }

    /** closes the frame, asking first to save a changed document; false when cancelled */
    static boolean close(AmFrame frame)
    {
        SketchyText s = frame.contents;
        if (s != null && s.file != null && s.file.changed) {
            // The answer is 1 Yes, 2 No, or 3 Cancel (also when the dialog is closed).
            int r = new AmDialog(frame, AmLocale.Save_file() + "?", 2, s.file.name == null ? "" : s.file.name).getTulemus();
            if (r == 1) frame.menuBar.saveListener.actionPerformed(null);
            // Yes whose save failed or was cancelled leaves the file changed, so the close stops.
            if (r == 3 || r == 1 && s.file.changed) return false;
        }
        // One question covers all of this description's changed project files. Without any, r is 2
        // and nothing is saved.
        int r = ProjectBoard.isAnyFrameForSave(frame)	// a description with changed project files: save them?
                ? new AmDialog(frame, AmLocale.Save_file() + "?", 2, AmLocale.Project() + ": " + frame.getTitle()).getTulemus() : 2;
        if (r == 3) return false;
        // Runs backwards because Am.remove takes frames out of Am.frames.
        for (int i = Am.frames.size() - 1; i >= 0; i--) {	// its project file frames close with it
            AmFrame f = (AmFrame) Am.frames.elementAt(i);
            if (!(f instanceof AmProjectFileFrame) || ((AmProjectFileFrame) f).projectDescriptionFrame != frame) continue;
            boolean changed = f.contents != null && f.contents.file != null && f.contents.file.changed;
            if (r == 1 && changed) f.menuBar.saveListener.actionPerformed(null);
            // A failed save stops the close. Frames already removed stay closed.
            if (r == 1 && changed && f.contents.file.changed) return false;
            Am.remove(f);
        }
        if (frame instanceof AmProjectFileFrame) ProjectBoard.closeAmProjectFileFrame((AmProjectFileFrame) frame);
        Am.remove(frame);
        return true;
    }

    /** closes every frame; stops when one is cancelled */
    static void exit()
    {
        // Each successful close removes the last frame, so the loop ends. A cancel leaves the
        // remaining frames open.
        while (Am.frames.size() > 0)
            if (!close((AmFrame) Am.frames.lastElement())) return;
    }
}
