/*
 * Checks that documents survive a round trip. A sample sketch saved in the native format reopens
 * with the same structure and exports byte for byte the same. A .java file opens with one member
 * per line and comes back unchanged from both write text and Save. Opening a missing file changes
 * nothing, and the MakeUpdateInfo program writes a single list file.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

public class DocumentTest
{
    static AmFrame frame;

    @BeforeClass
    public static void start() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> Am.main(new String[0]));
        frame = (AmFrame) Am.frames.elementAt(0);
    }

    static Text text(String s, Color color)
    {
        Text t = new Text();
        t.insert(new Row(s, color), 0);
        // A new Text already has a row, which the insert pushes to index 1; removing it leaves
        // only the coloured row.
        t.remove(1);
        return t;
    }

    /** a loop with a head, a comment, a coloured member, an arrow and an iconified method inside */
    static Sketch sample()
    {
        BaseLanguage l = BaseLanguage.newBaseLanguage((byte) 9);
        Sketch outer = new Sketch((byte) 0, new Branch((byte) 0, l), l);
        Branch b = new Branch((byte) 0, l);
        Sketch loop = new Sketch((byte) 1, b, l);
        loop.add(new PrimitiveHead((byte) 0, text("i = 1..10", Default.sketchHeadColor)));
        loop.comment = new Row("count", Default.commentColor);
        // Members go in at indices 0, 1 and 2: the red member, the level-1 arrow and the iconified
        // method, which the save test reads back by those indices.
        b.insert(new PrimitiveMember((byte) 0, text("x += i;", Color.red)), 0);
        Arrow exit = new Arrow((byte) 2, 1);
        exit.text = text("break;", Default.foregroundColor);
        b.insert(exit, 1);
        Sketch method = new Sketch(Sketch.MODUL, new Branch((byte) 0, l), l);
        method.add(new PrimitiveHead((byte) 0, text("void f()", Default.sketchHeadColor)));
        method.icon = true;
        b.insert(method, 2);
        outer.branch(0).insert(loop, 0);
        return outer;
    }

    @Test
    public void savedSketchOpensTheSameInAnotherFrame() throws Exception
    {
        File file = File.createTempFile("sketch", ".algjava");
        File again = File.createTempFile("again", ".algjava");
        SwingUtilities.invokeAndWait(() -> {
            frame.newContents(sample());
            // Marking the contents changed ends the title with an asterisk, and saving to the name
            // set below removes it.
            frame.contents.setChanged(true);
            assertTrue(frame.getTitle().endsWith("*"));
            frame.contents.file.name = file.getPath();
            frame.menuBar.saveListener.actionPerformed(null);
            assertFalse(frame.getTitle().endsWith("*"));
            ActionController.setAttributes(file.getPath());
            ActionController.execute("open", frame);
            ActionController.setAttributes("");
        });
        // Open keeps the saved frame and adds a second one for the file.
        assertEquals(2, Am.frames.size());
        AmFrame opened = (AmFrame) Am.frames.lastElement();
        Sketch loop = (Sketch) opened.contents.main.branch(0).member(0);
        assertEquals(1, loop.type);
        assertEquals(1, ((Arrow) loop.branch(0).member(1)).level);
        assertTrue(((Sketch) loop.branch(0).member(2)).icon);
        // Called without arguments, isMonochrome gives the text's single colour, red for the
        // member made in sample.
        assertEquals(Color.red, ((PrimitiveMember) loop.branch(0).member(0)).text.isMonochrome());
        opened.contents.file.name = again.getPath();
        // Exporting the reopened sketch to a second file must reproduce the first save exactly.
        assertTrue(opened.contents.file.exportsFile());
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(again.toPath()));
    }

    @Test
    public void javaFileOpensAsTextAndIsWrittenBackUnchanged() throws Exception
    {
        File java = File.createTempFile("Main", ".java");
        File out = File.createTempFile("Out", ".java"), saved = File.createTempFile("Saved", ".java");
        // Three lines, one with a tab and a line comment, so the opened text has three members.
        Files.write(java.toPath(), "class Main {\n\tint x; // one\n}\n".getBytes("UTF-8"));
        SwingUtilities.invokeAndWait(() -> {
            ActionController.setAttributes(java.getPath());
            ActionController.execute("open", frame);
            AmFrame opened = (AmFrame) Am.frames.lastElement();
            assertEquals(3, opened.contents.main.branch(0).body.size());
            ActionController.setAttributes(out.getPath());
            ActionController.execute("write text", opened);
            ActionController.setAttributes("");
            opened.contents.file.name = saved.getPath();
            opened.menuBar.saveListener.actionPerformed(null);	// Save keeps a text a text
        });
        assertArrayEquals(Files.readAllBytes(java.toPath()), Files.readAllBytes(out.toPath()));
        assertArrayEquals(Files.readAllBytes(java.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void openingAMissingFileChangesNothing() throws Exception
    {
        int frames = Am.frames.size();
        Sketch main = frame.contents.main;
        SwingUtilities.invokeAndWait(() -> {
            ActionController.setAttributes("/no/such/file.algjava");
            ActionController.execute("open", frame);
            ActionController.setAttributes("");
        });
        // No frame is added, and the first frame keeps the very same main sketch.
        assertEquals(frames, Am.frames.size());
        assertSame(main, frame.contents.main);
    }

    @Test
    public void makeUpdateInfoWritesItsList() throws Exception
    {
        File dir = Files.createTempDirectory("update").toFile();
        // Runs MakeUpdateInfo from the compiled classes in a fresh empty directory, so its output
        // is the only entry there.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                new File("target/classes").getAbsolutePath(), "MakeUpdateInfo").directory(dir).start();
        assertEquals(0, p.waitFor());
        assertEquals(1, dir.list().length);
        assertTrue(dir.list()[0].endsWith("updateInfo.txt"));
    }
}
