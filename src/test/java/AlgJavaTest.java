/*
 * Drives the editor through its command interface on the Swing event thread. Helpers build
 * sketches from plain strings and show each in a fresh frame. Tests then run named commands such
 * as textualize, parse, normalize, reduce and export tex. They check either the resulting sketch
 * structure or, for written Java, what the compiled program prints. start must run first, because
 * show and the process test work from the frame it stores. Files go to the temporary directory it
 * creates, and each test that writes Main.java overwrites it there.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;
import org.junit.BeforeClass;
import org.junit.Test;

public class AlgJavaTest
{
    static AmFrame frame;
    static File dir;

    @BeforeClass
    public static void start() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> Am.main(new String[0]));
        frame = (AmFrame) Am.frames.elementAt(0);
        dir = Files.createTempDirectory("algjava").toFile();
    }

    /**
     * Shared by every branch and sketch the helpers build, so all of them use one base language
     * object.
     */
    static BaseLanguage algJava = BaseLanguage.newBaseLanguage((byte) 9);

    static Text text(String s)
    {
        Text t = new Text();
        // Takes elements 1 through s.length() of a Row built from s and appends them to row 0 of
        // the new Text, leaving out the Row's element 0; for "ab" that is elements 1 and 2.
        t.row(0).elements.addAll(new Row(s, Default.foregroundColor).elements.subList(1, s.length() + 1));
        return t;
    }

    /** a branch with a head (or none) and members: Strings become plain members */
    static Branch branch(String head, Object... members)
    {
        Branch b = new Branch((byte) 0, algJava);
        if (head != null) b.insert(new PrimitiveHead((byte) 0, text(head)), 0);
        // Sketches are added as they are and a String becomes a type-0 member; anything else must
        // already be a PrimitiveMember, such as a type-4 member, or the cast fails.
        for (Object o : members)
            if (o instanceof Sketch) b.add((Sketch) o);
            else b.add(o instanceof String ? new PrimitiveMember((byte) 0, text((String) o)) : (PrimitiveMember) o);
        // Member 0 is removed only after the adds, so what goes is the member the new Branch held
        // before them, not the first one given; branch(null) with no members relies on that member
        // being there.
        b.removeMember(0);
        return b;
    }

    static Sketch sketch(int type, String head, Branch... branches)
    {
        // The first branch goes to the constructor and the rest are appended in order; a head, if
        // any, comes after all branches.
        Sketch s = new Sketch((byte) type, branches[0], algJava);
        for (int i = 1; i < branches.length; i++) s.add(branches[i]);
        if (head != null) s.add(new PrimitiveHead((byte) 0, text(head)));
        return s;
    }

    /**
     * Runs one command with attributes as its argument, then clears the attributes so the next
     * command does not see them. If the frame count grew, the command opened a frame and the
     * newest one is returned; otherwise in is returned.
     */
    static AmFrame run(String command, AmFrame in, String attributes) throws Exception
    {
        int n = Am.frames.size();
        SwingUtilities.invokeAndWait(() -> {
            ActionController.setAttributes(attributes);
            ActionController.execute(command, in);
            ActionController.setAttributes("");
        });
        return Am.frames.size() > n ? (AmFrame) Am.frames.lastElement() : in;
    }

    static AmFrame show(Sketch s) throws Exception
    {
        AmFrame f = run("new", frame, "");
        SwingUtilities.invokeAndWait(() -> f.newContents(s));
        return f;
    }

    /** compiles Main.java in dir and gives what it prints */
    static String compileAndRun(File main) throws Exception
    {
        // The system compiler returns 0 on success; with null streams its messages go to the
        // standard ones, so a failed compile is visible before the assertion fails.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, main.getPath()));
        // Uses the JVM running the tests, with the file's directory as class path, and merges
        // standard error into the returned text so exceptions show up there.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                main.getParent(), "Main").redirectErrorStream(true).start();
        // Closing standard input keeps the program from waiting on it; all output is read before
        // waitFor so a full pipe cannot stall the child.
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    @Test
    public void textualizedSketchCompilesAndRuns() throws Exception
    {
        PrimitiveMember inspect = new PrimitiveMember((byte) 4, text("s inspect: s"));
        Sketch main = sketch(0, null, branch(null,
                "int s = 0",
                sketch(1, "i = 1..10", branch(null, "s += i;")),
                sketch(1, "while (s < 0)", branch(null)),	// an empty body
                sketch(0, null, branch(null, "import java.util.Arrays;", "static int[] a = {3, 1, 2};")),
                "Arrays.sort(a);",
                new PrimitiveMember((byte) 4, text("a inspectArray: a")),
                inspect,
                sketch(0, "if (s > 50)", branch(null, "System.out.println(\"big \" + twice(s));"),
                        branch("else", "System.out.println(\"small\");")),
                sketch(2, "int twice(int x)", branch(null, "return 2 * x;"))));
        main.branch(0).comment = new Row(">", Default.commentColor);
        AmFrame f = show(main);
        File java = new File(dir, "Main.java");
        // Textualize keeps working in f: afterwards f is not the text frame and still holds the
        // very same main sketch.
        run("textualize", f, "");
        assertNotSame(f, ActionController.textFrame);
        assertSame(main, f.contents.main);
        // The path travels as the attribute string; the name Main.java matches the class Main that
        // compileAndRun starts.
        run("write text", f, java.getPath());
        String out = compileAndRun(java);
        // s sums 1..10 to 55, and sorting {3, 1, 2} gives the printed 1 2 3.
        assertTrue(out, out.contains("main>s: s = 55") && out.contains("main>a:a[]: 1  2  3"));
        // 55 > 50 picks the if branch and twice(55) = 110; the empty while body never runs because
        // s is not below 0.
        assertTrue(out, out.contains("big 110"));
        // Textualizing rewrote the member inside the sketch itself, adding the semicolon its text
        // lacked.
        assertEquals("int s = 0;", ((PrimitiveMember) main.branch(0).member(0)).text.toPlainString());
    }

    @Test
    public void sketchifiedTextTextualizesToTheSameProgram() throws Exception
    {
        // The loop prints twice(i) for i = 0, 1, 2, so the output is i0, i2 and i4.
        AmFrame f = show(AmFile.textSketch("int n = 3;\nfor (int i = 0; i < n; i++) {\n"
                + "  System.out.println(\"i\" + twice(i));\n}\nint twice(int x) {\n  return 2 * x;\n}\n"));
        AmFrame sketched = run("sketchify", f, "");
        // Member 1, after int n = 3, is the for loop, which sketchify turns into a type-1 sketch.
        Sketch loop = (Sketch) sketched.contents.main.branch(0).member(1);
        assertEquals(1, loop.type);
        run("textualize", sketched, "");
        File java = new File(dir, "Main.java");
        run("write text", sketched, java.getPath());
        assertEquals("i0\ni2\ni4\n", compileAndRun(java));
    }

    @Test
    public void parseShowsClassesAndMethodsAsModuleSketches() throws Exception
    {
        AmFrame f = show(AmFile.textSketch("public class Main {\n  static void f(int x) {\n"
                + "    while (x > 0) x--;\n    if (x == 0) { x = 1; } else { x = 2; }\n"
                + "    String t = \"\"\"\n      a\n        b\"\"\";\n  }\n}\n"));
        // Parse opens its result in a new frame, which run returns; the class is the first member
        // of its first branch.
        Sketch cls = (Sketch) run("parse", f, "").contents.main.branch(0).member(0);
        assertEquals(Sketch.MODUL, cls.type);
        assertEquals("public class Main", cls.primitiveHead(0).text.toPlainString().trim());
        Sketch method = (Sketch) cls.branch(0).member(0);
        assertEquals(Sketch.MODUL, method.type);
        assertEquals(1, ((Sketch) method.branch(0).member(0)).type);
        assertEquals(2, ((Sketch) method.branch(0).member(1)).body.size());
        Text block = ((PrimitiveMember) method.branch(0).member(2)).text;	// a text block keeps its lines
        // Row 0 holds the line that opens the text block, so rows 1 and 2 are its content lines
        // with their indentation unchanged.
        assertEquals("      a|        b\"\"\";", block.row(1) + "|" + block.row(2));
    }

    @Test
    public void syntaxErrorGivesTheErrorSketch() throws Exception
    {
        // Two braces open but only one closes, so parsing fails and the result's first member must
        // name a line.
        AmFrame f = show(AmFile.textSketch("class A {\n  void f() {\n}\n"));
        Sketch result = run("parse", f, "").contents.main;
        String s = ((PrimitiveMember) result.branch(0).member(0)).text.toPlainString();
        assertTrue(s, s.contains("line"));
    }

    @Test
    public void normalizeWrapsTheProgramInClassMain() throws Exception
    {
        AmFrame f = show(sketch(0, null, branch(null, "int a = 1;", "System.out.println(a);")));
        Sketch result = run("normalize", f, "").contents.main;
        assertEquals(Sketch.MODUL, result.type);
        assertEquals("class Main", result.primitiveHead(0).text.toPlainString());
        Sketch mainMethod = (Sketch) result.branch(0).member(0);
        // Both bare statements end up in the branch of the generated method.
        assertEquals(2, mainMethod.branch(0).body.size());
    }

    @Test
    public void reduceDropsInspectMembers() throws Exception
    {
        // The loop's branch holds a type-4 member and c();, and reduce must leave only c();.
        AmFrame f = show(sketch(0, null, branch(null, "a();",
                sketch(1, "while (b)", branch(null, new PrimitiveMember((byte) 4, text("x inspect: x")), "c();")))));
        run("reduce", f, "");
        Sketch loop = (Sketch) f.contents.main.branch(0).member(1);
        assertEquals(1, loop.branch(0).body.size());
    }

    @Test
    public void exportTexKeepsNestingAndArrows() throws Exception
    {
        Arrow exit = new Arrow((byte) 2, 1);
        exit.text = text("break;");
        AmFrame f = show(sketch(0, null, branch(null, sketch(1, "while (a < b)", branch(null, "a++;", exit)))));
        File tex = new File(dir, "out.tex");
        run("export tex", f, tex.getPath());
        String s = new String(Files.readAllBytes(tex.toPath()));
        assertTrue(s, s.contains("\\begin{document}") && s.contains("$<$") && s.contains("leftarrow"));
        assertTrue(s, s.contains("a$+$$+$;"));	// every character of a row is escaped, the last ones too
        // Exporting must not alter the sketch: in "while (a < b)" characters 7 to 11 are still the
        // plain "a < b", not the escaped form in the file.
        assertEquals("a < b", ((Sketch) f.contents.main.branch(0).member(0)).primitiveHead(0).text
                .toPlainString().substring(7, 12));
    }

    @Test
    public void processShowsWhatTheCommandPrinted() throws Exception
    {
        // The attribute string is the shell command, which writes one line to standard output and
        // one to standard error; members 0 and 1 are joined so the order of the two lines does not
        // matter.
        AmFrame out = run("process", frame, "echo made && echo err 1>&2");
        String s = ((PrimitiveMember) out.contents.main.branch(0).member(0)).text.toPlainString()
                + ((PrimitiveMember) out.contents.main.branch(0).member(1)).text.toPlainString();
        assertTrue(s, s.contains("made") && s.contains("err"));
    }
}
