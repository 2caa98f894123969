import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 Reads Java or AlgJava text (statements and methods may stand without a class) into a sketch
 of the shape BaseLanguage_AlgJava.textualize writes such text from: the outer sketch's branch 0
 holds the program; classes and methods are MODUL sketches, loops loop sketches, if, switch, try
 and blocks plain sketches, other statements members (a row a line, a line comment their comment).
 */
class _AlgJavaParser
{
    static final int STMT = 0, PAREN = 1, LABEL = 2;
    String s;		// the source
    /**
     * line starts at 1 and is counted only by next().
     */
    int p, line = 1;	// position and its line
    String cmt = "";	// comments met by scan, for the next text
    Vector<String> rows;
    StringBuffer row;
    boolean inEnum;	// reading an enum's body: its constants may end without ';'
    /**
     * The depth of nested do loops, giving each its own flag name: outer _do1, inner _do2.
     */
    int doDepth;
    BaseLanguage lang = BaseLanguage.newBaseLanguage((byte) 9);

    static Sketch parse(String file) throws FileNotFoundException, ParseException
    {
        _AlgJavaParser ps = new _AlgJavaParser();
        try (FileInputStream in = new FileInputStream(file)) {
            // All line breaks become \n, so line counting and row splitting see only one kind.
            ps.s = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", "\n").replace('\r', '\n');
        } catch (IOException e) {
            // Read errors are passed on as FileNotFoundException, the I/O exception parse
            // declares.
            throw new FileNotFoundException(e.getMessage());
        }
        // The top branch is read to the end of the text, where no '}' is needed.
        Branch top = ps.branch();
        ps.body(top, true);
        return new Sketch((byte) 0, top, ps.lang);
    }

    char ch(int k)
    {
        // Gives 0 past the end, so lookahead never throws.
        return p + k < s.length() ? s.charAt(p + k) : 0;
    }

    boolean at(String t)
    {
        return s.startsWith(t, p);
    }

    void next()
    {
        // Elsewhere p is moved directly only over keywords or up to a newline, so no line break
        // escapes this count.
        if (p < s.length() && s.charAt(p++) == '\n') line++;
    }

    /** the first position from q on that is not white space */
    int ws(int q)
    {
        while (q < s.length() && Character.isWhitespace(s.charAt(q))) q++;
        return q;
    }

    String word(int q)
    {
        int e = q;
        while (e < s.length() && Character.isJavaIdentifierPart(s.charAt(e))) e++;
        return s.substring(q, e);
    }

    /** the word after white space and comments, p left where it was */
    String peek() throws ParseException
    {
        // The line is saved along with p, since skip may cross newlines.
        int q = p, l = line;
        skip(null);
        String w = word(p);
        p = q;
        line = l;
        return w;
    }

    ParseException err(String m)
    {
        return new ParseException(m, line);
    }

    Branch branch()
    {
        return new Branch(Branch.SIMPLE, lang);
    }

    /** drops the branch's initial empty member when it got others */
    void done(Branch b)
    {
        // A new branch starts with one empty member; an empty body keeps it.
        if (b.body.size() > 1) b.removeMember(0);
    }

    Text text(Vector<String> rs, Color c)
    {
        Text t = new Text();
        // A new Text holds one row; each line is inserted before it, and that row is removed
        // afterwards.
        for (String r : rs) t.insert(new Row(r, c), t.rows.size() - 1);
        t.remove(t.rows.size() - 1);
        // Comments gathered by scan go to this text and are then cleared.
        if (cmt.length() > 0) t.comment = new Row(cmt.trim(), Default.commentColor);
        cmt = "";
        return t;
    }

    Text text(String r, Color c)
    {
        Vector<String> v = new Vector<String>();
        v.add(r);
        return text(v, c);
    }

    /** the line comment at p without "//", p moved to the line's end */
    String lineComment()
    {
        int e = s.indexOf('\n', p);
        if (e < 0) e = s.length();
        String c = s.substring(p + 2, e).trim();
        // p stops on the newline, leaving it for next() to count.
        p = e;
        return c;
    }

    PrimitiveMember comment(String c)
    {
        Text t = new Text();
        t.comment = new Row(c, Default.commentColor);
        return new PrimitiveMember((byte) 0, t);
    }

    /** skips white space and comments; with b, line comments and block comment lines become its
        comment members and a javadoc comment a headless sketch commented "doc" */
    void skip(Branch b) throws ParseException
    {
        while (p < s.length()) {
            if (Character.isWhitespace(ch(0))) next();
            else if (at("//")) {
                String c = lineComment();
                if (b != null) b.add(comment(c));
            } else if (at("/*")) {
                int e = s.indexOf("*/", p + 2);
                if (e < 0) throw err("unterminated comment");
                boolean doc = at("/**") && !at("/**/");
                if (b != null) {
                    // The text between the delimiters, a line at a time; a leading '*' and a blank
                    // first or last line are dropped.
                    String[] ls = s.substring(p + (doc ? 3 : 2), e).split("\n");
                    Branch d = doc ? branch() : b;
                    for (int i = 0; i < ls.length; i++) {
                        String t = ls[i].trim();
                        if (t.startsWith("*")) t = t.substring(1).trim();
                        if (t.length() == 0 && (i == 0 || i == ls.length - 1)) continue;
                        d.add(doc ? new PrimitiveMember((byte) 0, text(t, Default.commentColor)) : comment(t));
                    }
                    if (doc) {
                        done(d);
                        Sketch k = new Sketch((byte) 0, d, lang);
                        k.comment = new Row("doc", Default.commentColor);
                        b.add(k);
                    }
                }
                while (p < e + 2) next();
            } else return;
        }
    }

    /** moves on one character, keeping it in the row; a line break starts a new row */
    void put()
    {
        if (ch(0) == '\n') {
            rows.add(row.toString());
            // Continuation rows start with two spaces in place of the source's indentation.
            row = new StringBuffer("  ");
            next();
            while (ch(0) == ' ' || ch(0) == '\t') next();
        } else {
            row.append(ch(0));
            next();
        }
    }

    /** reads code from p, a row a line: STMT up to and with ';' (or up to the '{' of a declaration's body),
        PAREN up to and with the ')' that closes the first '(', LABEL up to and with ':' or "->" */
    Vector<String> scan(int mode) throws ParseException
    {
        rows = new Vector<String>();
        row = new StringBuffer();
        StringBuffer open = new StringBuffer();
        String semi = "";
        // A statement not starting with these words may be a declaration that ends at its body's
        // '{'. A later plain '=' or "->" clears this.
        boolean decl = mode == STMT && !word(p).matches("return|throw|new|yield|assert");
        int l0 = line;
        while (true) {
            // Errors at the end of the text name the line where the statement began.
            if (p >= s.length()) throw new ParseException(open.length() > 0 ? "unbalanced '" + open.charAt(open.length() - 1) + "'" : "';' expected", l0);
            char c = ch(0);
            int d = open.length();
            // Text block rows are added without the two spaces put() gives other continuation
            // rows.
            if (at("\"\"\"")) {	// a text block: its lines keep their indentation
                put();
                put();
                put();
                while (!at("\"\"\"")) {
                    if (p >= s.length()) throw err("unterminated text block");
                    // A backslash is kept together with the character after it, so an escaped
                    // quote does not close the block.
                    if (ch(0) == '\\') put();
                    if (ch(0) != '\n') put();
                    else {
                        rows.add(row.toString());
                        row = new StringBuffer();
                        next();
                    }
                }
                put();
                put();
            } else if (c == '"' || c == '\'') {
                put();
                while (ch(0) != c) {
                    // Strings and characters may not span lines.
                    if (ch(0) == '\n' || p >= s.length()) throw err(c == '"' ? "unterminated string" : "unterminated character");
                    if (ch(0) == '\\') put();
                    put();
                }
            } else if (at("//")) {
                // Line comments inside a statement go to its text's comment, not into its rows.
                cmt += lineComment() + " ";
                continue;
            } else if (at("/*")) {
                int e = s.indexOf("*/", p + 2);
                if (e < 0) throw err("unterminated comment");
                while (p < e + 1) put();
            } else if ("([{".indexOf(c) >= 0) {
                // The '{' of a declaration's body ends the scan without being kept.
                if (c == '{' && d == 0 && decl) break;
                open.append(c);
            } else if (")]}".indexOf(c) >= 0) {
                // In an enum the last constant may end at '}' with no ';'. One is appended, and
                // the '}' is left for body to read.
                if (d == 0 && c == '}' && mode == STMT && inEnum) {
                    semi = ";";
                    break;
                }
                if (d == 0) throw err(c == '}' ? "';' expected" : "unbalanced '" + c + "'");
                // A closer must match the innermost opener; "([{" and ")]}" share their indices.
                if ("([{".indexOf(open.charAt(d - 1)) != ")]}".indexOf(c)) throw err("unbalanced '" + open.charAt(d - 1) + "'");
                open.setLength(d - 1);
                if (mode == PAREN && d == 1) {
                    put();
                    break;
                }
            } else if (d == 0) {
                // "::" is a method reference, not the end of a label.
                if (c == ';' && mode == STMT || c == ':' && ch(1) != ':' && mode == LABEL) {
                    put();
                    break;
                }
                // A lambda arrow ends declaration mode, and in LABEL mode it ends a switch rule's
                // label.
                if (c == '-' && ch(1) == '>') {
                    decl = false;
                    if (mode == LABEL) {
                        put();
                        put();
                        break;
                    }
                }
                // A plain '=' (not ==, !=, <= or >=) means a later '{' opens an initializer, so
                // "int[] a = {1};" is scanned on to its ';'.
                if (c == '=' && "=!<>".indexOf(s.charAt(p - 1)) < 0 && ch(1) != '=') decl = false;
            }
            put();
        }
        if (mode == STMT && row.toString().endsWith(";")) {	// a line comment after the statement
            int q = p;
            while (q < s.length() && (s.charAt(q) == ' ' || s.charAt(q) == '\t')) q++;
            // Only spaces and tabs may stand between the ';' and the comment.
            if (s.startsWith("//", q)) {
                p = q;
                cmt += lineComment();
            }
        }
        rows.add(row.toString());
        Vector<String> v = new Vector<String>();
        // Blank rows are dropped and trailing white space is cut.
        for (String r : rows) if (r.trim().length() > 0) v.add(r.stripTrailing());
        v.set(v.size() - 1, v.lastElement() + semi);
        return v;
    }

    /** the head from p up to the ')' closing the '(' that must follow at q */
    Text head(int q, Color c) throws ParseException
    {
        // ws(q) - p turns the absolute position into ch's offset from p.
        if (ch(ws(q) - p) != '(') throw err("'(' expected");
        return text(scan(PAREN), c);
    }

    /** reads statements into b up to its '}' (at top up to the end) */
    void body(Branch b, boolean top) throws ParseException
    {
        // An unbalanced '{' is reported at the line where the body began.
        int l0 = line;
        while (true) {
            skip(b);
            if (p >= s.length()) {
                if (top) break;
                throw new ParseException("unbalanced '{'", l0);
            }
            if (ch(0) == '}') {
                if (top) throw err("unbalanced '}'");
                next();
                break;
            }
            statement(b);
        }
        done(b);
    }

    /** reads a block's statements or one statement into b */
    void inner(Branch b) throws ParseException
    {
        skip(b);
        if (ch(0) == '{') {
            next();
            body(b, false);
        } else {
            if (p >= s.length()) throw err("statement expected");
            statement(b);
            done(b);
        }
    }

    /** reads one statement and adds it to b */
    void statement(Branch b) throws ParseException
    {
        Color sh = Default.sketchHeadColor, bh = Default.branchHeadColor;
        if (ch(0) == '{') {
            next();
            Branch k = branch();
            body(k, false);
            b.add(new Sketch((byte) 0, k, lang));
            return;
        }
        if (ch(0) == ';') {
            next();
            return;
        }
        String w = word(p);
        int q = ws(p + w.length());
        Sketch k = new Sketch((byte) 0, branch(), lang);
        boolean loop = w.equals("while") || w.equals("for");
        // synchronized counts only before '('; as a modifier it falls through to a declaration.
        if (loop || w.equals("if") || w.equals("synchronized") && ch(q - p) == '(') {
            if (loop) k.type = 1;
            k.add(new PrimitiveHead((byte) 0, head(q, sh)));
            inner(k.branch(0));
            // Each else adds a branch; an else-if keeps the loop going, a plain else ends it.
            while (w.equals("if") && peek().equals("else")) {
                Branch br = branch();
                k.add(br);
                // Comments before the else go into its new branch.
                skip(br);
                q = ws(p + 4);
                boolean elseIf = word(q).equals("if");
                if (!elseIf) p += 4;
                // For else-if, p is still on "else", so the head reads "else if (...)". A plain
                // else is stepped over and gets the head "else".
                br.insert(new PrimitiveHead((byte) 0, elseIf ? head(q + 2, bh) : text("else", bh)), 0);
                inner(br);
                if (!elseIf) break;
            }
        } else if (w.equals("do")) {
            // do B while (c); is the loop for (boolean _doN = true; _doN || (c); _doN = false) B
            k.type = 1;
            p += 2;
            // Incremented before the body is read, so nested loops get distinct names; after the
            // decrement, sibling loops reuse them.
            String v = "_do" + ++doDepth;
            inner(k.branch(0));
            doDepth--;
            if (!peek().equals("while")) throw err("'while' expected");
            skip(null);
            p += 5;
            skip(null);
            if (ch(0) != '(') throw err("'(' expected");
            Vector<String> c = scan(PAREN);
            // c begins with the condition's '(', so "do x--; while (x > 0);" gets the head "for
            // (boolean _do1 = true; _do1 || (x > 0); _do1 = false)".
            c.set(0, "for (boolean " + v + " = true; " + v + " || " + c.get(0));
            c.set(c.size() - 1, c.lastElement() + "; " + v + " = false)");
            k.add(new PrimitiveHead((byte) 0, text(c, sh)));
            skip(null);
            if (ch(0) != ';') throw err("';' expected");
            next();
        } else if (w.equals("switch")) {
            k.add(new PrimitiveHead((byte) 0, head(q, sh)));
            skip(null);
            if (ch(0) != '{') throw err("'{' expected");
            next();
            int l0 = line;
            // br stays null until the first case, and comments before it are skipped without being
            // kept.
            Branch br = null;
            while (true) {
                skip(br);
                if (p >= s.length()) throw new ParseException("unbalanced '{'", l0);
                if (ch(0) == '}') break;
                String x = word(p);
                if (x.equals("case") || x.equals("default")) {
                    if (br != null) done(br);
                    br = branch();
                    k.add(br);
                    br.insert(new PrimitiveHead((byte) 0, text(scan(LABEL), bh)), 0);
                } else if (br == null) throw err("'case' expected");
                else statement(br);
            }
            next();
            if (br != null) done(br);
            // The initial empty branch is dropped once cases were added; a switch without cases
            // keeps it.
            if (k.body.size() > 1) k.removeMember(0);
        } else if (w.equals("try")) {
            // A try with resources takes "try (...)" as its head.
            if (ch(q - p) == '(') k.add(new PrimitiveHead((byte) 0, head(q, sh)));
            else {
                p += 3;
                k.add(new PrimitiveHead((byte) 0, text("try", sh)));
            }
            inner(k.branch(0));
            for (String x = peek(); x.equals("catch") || x.equals("finally"); x = peek()) {
                Branch br = branch();
                k.add(br);
                skip(br);
                if (x.equals("finally")) p += 7;
                // p is on "catch", so the head reads "catch (...)".
                br.insert(new PrimitiveHead((byte) 0, x.equals("catch") ? head(p + 5, bh) : text("finally", bh)), 0);
                inner(br);
            }
        } else if (w.equals("else")) {
            throw err("'else' without 'if'");
        } else if (w.length() > 0 && ch(q - p) == ':' && ch(q - p + 1) != ':'
                && word(ws(q + 1)).matches("if|while|for|do|switch|try|synchronized")) {
            // a label: the comment of the labelled sketch
            while (p <= q) next();
            skip(null);
            statement(b);
            ((Scheme) b.member(b.body.size() - 1)).comment = new Row(w, Default.commentColor);
            return;
        } else {
            Vector<String> r = scan(STMT);
            // A scan ending in ';' is a plain statement; otherwise it stopped at a declaration's
            // '{'.
            if (r.lastElement().endsWith(";")) {
                b.add(new PrimitiveMember((byte) 0, text(r, Default.foregroundColor)));
                return;
            }
            // a class's or method's declaration; a javadoc just before it goes to the top of its body
            next();
            k.type = Sketch.MODUL;
            k.add(new PrimitiveHead((byte) 0, text(r, sh)));
            boolean e = inEnum;
            // Enum mode holds only for this body and is restored afterwards.
            inEnum = String.join(" ", r).matches(".*\\benum\\b.*");
            body(k.branch(0), false);
            inEnum = e;
            // A javadoc read by skip just before the declaration is the branch's last member, and
            // it moves to the top of the body.
            int n = b.body.size() - 1;
            Object d = b.member(n);
            if (d instanceof Sketch && ((Sketch) d).isHeadless() && ((Sketch) d).comment.toString().equals("doc")) {
                b.removeMember(n);
                k.branch(0).insert((Sketch) d, 0);
            }
        }
        b.add(k);
    }
}
