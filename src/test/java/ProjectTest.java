/*
 * Exercises project support end to end. A description frame holding the default package project is
 * pointed at a temporary directory; its list of file names is used to open sources in project file
 * frames, and the Save script writes the document and its Java and then compiles them. start
 * launches the application once and creates dir with src/p and classes, which all tests share, so
 * files written by one test are still there for later ones. The helpers rely on the default
 * project's layout: the project sketch is member 0 of branch 0, its branch 1 holds the file names,
 * and branch 0 of its own first member holds the path attributes. The last test builds sketches
 * without a frame to check how paths are inherited and resolved.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProjectTest
{
    /**
     * A temporary directory that no test deletes.
     */
    static File dir;

    @BeforeClass
    public static void start() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> Am.main(new String[0]));	// frame 0 stays open
        dir = Files.createTempDirectory("project").toFile();
        new File(dir, "src/p").mkdirs();
        new File(dir, "classes").mkdirs();
    }

    /** sets the attribute "name: value" among the members of the branch */
    static void set(Branch b, String name, String value)
    {
        // Every member of the branch is cast to PrimitiveMember, so a branch holding a sketch
        // would throw; each member whose text starts with "name:" gets its first row replaced by
        // "name: value" in black, and nothing changes when none matches.
        for (int i = 0; i < b.body.size(); i++) {
            Text t = ((PrimitiveMember) b.member(i)).text;
            // The colon keeps "Package" from matching "PackageSources: ...".
            if (t.toPlainString().startsWith(name + ":")) t.rows.setElementAt(new Row(name + ": " + value, Color.black), 0);
        }
    }

    static Branch paths(Sketch project)
    {
        return ((Sketch) project.branch(0).member(0)).branch(0);
    }

    /** a description frame with a package project whose sources go to dir/src/p */
    static AmFrame description()
    {
        // The frame's contents come from defaultProject(true), then its paths are rewritten to
        // point into dir.
        AmFrame d = Am.addGraphicFrame();
        d.newContents(ProjectBoard.defaultProject(true));
        // With PathToSources set to dir/src/, "{PathToSources}p/" is expected to resolve to
        // dir/src/p/.
        Sketch project = (Sketch) d.contents.main.branch(0).member(0);
        set(paths(project), "PathToPackage", dir + "/classes/");
        set(paths(project), "PathToSources", dir + "/src/");
        set(paths(project), "PackageSources", "{PathToSources}p/");
        return d;
    }

    /** selects the project's file name i and runs the Open-script: the new project file frame */
    static AmProjectFileFrame open(AmFrame d, int i)
    {
        // pick with false starts a new selection holding only file name i, which the Open script
        // then uses.
        Branch files = ((Sketch) d.contents.main.branch(0).member(0)).branch(1);
        d.viewArea.selection.pick(new Cursor(files, (PrimitiveMember) files.member(i)), false);
        ProjectBoard.executeAutomatScript(d, null, ProjectBoard.OPEN_SCRIPT);
        // Assumes the script added the new frame last in Am.frames.
        return (AmProjectFileFrame) Am.frames.lastElement();
    }

    static Text fileName(AmFrame d, int i)
    {
        // The text of file name i, whose colour the first test reads through isMonochrome.
        return ((PrimitiveMember) ((Sketch) d.contents.main.branch(0).member(0)).branch(1).member(i)).text;
    }

    @Test
    public void openImportsTheSelectedFileAndGreysItsName() throws Exception
    {
        // Writes a one-row document to dir/src/p/_.algjava first, so that file name 1 of the
        // default project has a file to import.
        SketchyText st = new SketchyText(null);
        ((PrimitiveMember) st.main.branch(0).member(0)).text.rows.setElementAt(new Row("int x = 1;", Color.black), 0);
        st.file = new AmFile(st);
        st.file.name = dir + "/src/p/_.algjava";
        assertTrue(st.file.exportsFile());
        SwingUtilities.invokeAndWait(() -> {
            AmFrame d = description();
            int frames = Am.frames.size();
            // With nothing selected, Open must add no frame and show a dialog instead; every
            // visible AmDialog is disposed so none stays up for later steps.
            d.viewArea.selection.cancel();
            ProjectBoard.executeAutomatScript(d, null, ProjectBoard.OPEN_SCRIPT);
            assertEquals(frames, Am.frames.size());
            boolean told = false;	// "no file name selected"
            for (Window w : Window.getWindows())
                if (w instanceof AmDialog && w.isVisible()) {
                    told = true;
                    w.dispose();
                }
            assertTrue(told);

            AmProjectFileFrame f = open(d, 1);
            assertSame(d, f.projectDescriptionFrame);
            assertEquals(st.file.name, f.contents.file.name);
            assertEquals("int x = 1;", ((PrimitiveMember) f.contents.main.branch(0).member(0)).text.toPlainString());
            // While its file is open the name is drawn light gray; closing the file frame restores
            // the default foreground colour.
            assertEquals(Color.lightGray, fileName(d, 1).isMonochrome());
            assertTrue(AmFile.close(f));
            assertEquals(Default.foregroundColor, fileName(d, 1).isMonochrome());
            assertTrue(AmFile.close(d));
        });
    }

    @Test
    public void saveWritesTheDocumentAndItsJavaAndCompiles() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            AmFrame d = description();
            AmProjectFileFrame f = open(d, 0);	// Main.algjava is not written yet: an empty document
            assertEquals(dir + "/src/p/Main.algjava", f.contents.file.name);
            Text t = ((PrimitiveMember) f.contents.main.branch(0).member(0)).text;
            assertEquals("", t.toPlainString());
            assertTrue(f.menuBar.getMenu(2).isEnabled());	// AlgJava, as for any document
            t.rows.setElementAt(new Row("System.out.println(args[1]);", Color.black), 0);
            // Marking the document changed is what gives isAnyFrameForSave a frame to save.
            f.contents.setChanged(true);
            assertTrue(ProjectBoard.isAnyFrameForSave(d));
            ProjectBoard.executeAutomatScript(f, null, ProjectBoard.SAVE_SCRIPT);
            // After saving, the file is no longer marked changed.
            assertFalse(f.contents.file.changed);
            assertTrue("runPackageMain.bat ran Main with its arguments",	// the Process line's output frame
                    EditTest.d(((AmFrame) Am.frames.lastElement()).contents.main).contains("[arg1]"));
            // Saving must keep the same Text object in the document rather than rebuild it.
            assertSame(t, ((PrimitiveMember) f.contents.main.branch(0).member(0)).text);
            assertTrue(AmFile.close(d));	// its project file frame closes with it
            assertFalse(Am.frames.contains(f));
        });
        // Read only after invokeAndWait returns, so the Save script has finished writing.
        String html = new String(Files.readAllBytes(new File(dir, "src/p/Main.algjava").toPath()), "UTF-8");
        assertTrue(html.startsWith("<?xml") && html.contains("System.out.println(args[1]);"));
        String java = new String(Files.readAllBytes(new File(dir, "src/p/Main.java").toPath()), "UTF-8");
        assertTrue(java.contains("class Main") && java.contains("System.out.println(args[1]);"));
        assertTrue("the Process line ran javac", new File(dir, "classes/Main.class").isFile());
    }

    @Test
    public void startWithAProjectRefusesAnotherFile() throws Exception
    {
        // notes.txt holds no project; demo.proj is written below from a description frame.
        File text = new File(dir, "notes.txt"), description = new File(dir, "demo.proj");
        Files.write(text.toPath(), "no project\n".getBytes());
        SwingUtilities.invokeAndWait(() -> {
            AmFrame d = Am.addGraphicFrame();
            // Importing plain text fails and leaves the frame without contents; that frame is
            // removed and its error dialog disposed.
            assertFalse(ActionController.importProjectInto(d, text.getPath()));
            assertNull(d.contents);
            Am.remove(d);
            for (Window w : Window.getWindows()) if (w instanceof AmDialog) w.dispose();

            // Exports a description to demo.proj and removes its frame, so the next import starts
            // from the written file alone.
            d = description();
            d.contents.file = new AmFile(d.contents);
            d.contents.file.name = description.getPath();
            assertTrue(d.contents.file.exportsFile());
            Am.remove(d);
            d = Am.addGraphicFrame();
            assertTrue(ActionController.importProjectInto(d, description.getPath()));
            AmProjectFileFrame f = Am.addProjectFileFrame(d);
            assertSame(d, f.projectDescriptionFrame);
            assertTrue(ProjectBoard.isProjectDescriptionFrame(d));
            // The imported paths still resolve PackageSources to dir/src/p/.
            assertEquals(dir + "/src/p/", ProjectBoard.pathInheritedValue((Sketch) d.contents.main.branch(0).member(0), "PackageSources"));
            // Closing the description also closes the project file frame linked to it.
            assertTrue(AmFile.close(d));
            assertFalse(Am.frames.contains(f));
        });
    }

    @Test
    public void nestedProjectInheritsADotPathAndResolvesNames()
    {
        // Two default projects; the inner project sketch is inserted as member 2 of the outer
        // project's file-name branch.
        Sketch description = ProjectBoard.defaultProject(true), outer = (Sketch) description.branch(0).member(0);
        Sketch inner = (Sketch) ProjectBoard.defaultProject(true).branch(0).member(0);
        set(paths(outer), "PathToSources", "/base/src/");
        set(paths(inner), "PathToSources", "./sub/");
        set(paths(inner), "PackageSources", "{PathToSources}p/");
        outer.branch(1).insert(inner, 2);
        assertTrue(ActionController.isProject(description));
        // The relative "./sub/" joins the outer "/base/src/" to give "/base/src/sub/", and the
        // inner PackageSources builds on that: "/base/src/sub/" plus "p/".
        assertEquals("/base/src/sub/", ProjectBoard.pathInheritedValue(inner, "PathToSources"));
        assertEquals("/base/src/sub/p/", ProjectBoard.pathInheritedValue(inner, "PackageSources"));
        // The outer path is not affected by the inner one.
        assertEquals("/base/src/", ProjectBoard.pathInheritedValue(outer, "PathToSources"));
        paths(outer).body.insertElementAt(paths(outer).body.remove(3), 0);	// PackageSources before Package
        set(paths(outer), "Package", "a.b");
        // Package is still found by name after the reordering.
        assertEquals("a.b", ProjectBoard.pathInheritedValue(outer, "Package"));
    }
}
