import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import javax.swing.JOptionPane;

/**
 Runs the File and AlgJava commands of the menus and of the project scripts on a frame.
 */
class ActionController
{
    static String attributes = "";	// a file name, or for "process" a command line, for the next execute
    static Caret uusKarett;		// where the caret goes after a project script (import: in the loaded document)
    static AmFrame textFrame;		// shows the last textualize result

    static void setAttributes(String s)
    {
        // Null and surrounding blanks become "", which every command reads as "ask with a dialog".
        attributes = s == null ? "" : s.trim();
    }

    static void execute(String command, AmFrame frame)
    {
        // execute never clears attributes, so the same name or command line is used by every later
        // command until setAttributes is called again.
        String a = attributes;
        if (command.equals("new")) AmFile.newFile(frame);
        else if (command.equals("open")) {
            if (a.length() == 0) AmFile.open(frame);
            else AmFile.open(frame, a);
        } else if (command.equals("save")) AmFile.save(frame, false);
        else if (command.equals("save as")) AmFile.save(frame, true);
        else if (command.equals("close")) AmFile.close(frame);
        else if (command.equals("exit")) AmFile.exit();
        else if (command.equals("import")) importFile(frame, name(frame, a, false));
        else if (command.equals("export plain-html")) {
            AmFile file = new AmFile(frame.contents);	// the frame keeps its own file name
            file.name = name(frame, a, true);
            // A cancelled chooser gives null, and then nothing is exported.
            if (file.name != null) file.exportsFile();
        } else if (command.equals("textualize")) textualize(frame);
        else if (command.equals("write text")) {
            // A frame is written as it stands when it is the text frame or its language type is
            // not 9; otherwise it is textualized first and textFrame's contents are written.
            boolean text = frame == textFrame || frame.contents.main.baseLanguage.type != 9;	// written as it is
            // A failed textualize has already beeped, and nothing is written.
            if (!text && !textualize(frame)) return;
            String name = name(frame, a, true);
            if (name != null) new AmFile(text ? frame.contents : textFrame.contents).writeTextFile(name);
        } else if (command.equals("parse") || command.equals("sketchify") || command.equals("normalize"))
            toNewFrame(command, frame);
        else if (command.equals("reduce")) {
            SketchyText st = frame.contents;
            st.main.baseLanguage.reduce(st.main);
            newEditor(st);	// the undo records and the caret may point at removed members
            st.setChanged(true);
        } else if (command.equals("export tex")) exportTex(frame, a);
        else if (command.equals("process")) process(frame, a);
    }

    /** the given name, else a name asked with a JFileChooser (null when cancelled) */
    static String name(AmFrame frame, String a, boolean save)
    {
        // The save flag chooses the kind of dialog; an empty name always asks.
        return a.length() > 0 ? a : AmFile.choose(frame, save);
    }

    /** an editor with empty undo stacks and the caret at the start of the document */
    static void newEditor(SketchyText st)
    {
        st.setMain(st.main);
        uusKarett = st.editor.caret;
        if (st.frame != null) st.frame.menuBar.forNewContents();
    }

    /** loads the file into the frame's document; its file name stays. A project file not written yet
     leaves the project file frame's document empty */
    static void importFile(AmFrame frame, String name)
    {
        if (name == null) return;
        SketchyText st = frame.contents;
        AmFile file = new AmFile(st);
        file.name = name;
        // A project file frame whose file does not exist yet only gets a new editor; nothing is
        // read and the document is not marked changed.
        if (frame instanceof AmProjectFileFrame && !AmFile.onOlemasFail(name)) {
            newEditor(st);
            return;
        }
        // A failed import leaves the editor and the changed flag as they were.
        if (!file.importsFile()) return;
        newEditor(st);
        // The frame keeps its own file name, so the loaded content counts as unsaved.
        st.setChanged(true);
    }

    /** textualizes the frame's sketch into the text frame, which opens again if it was closed */
    static boolean textualize(AmFrame frame)
    {
        SketchyText src = frame.contents, trg = new SketchyText(null);
        if (!src.main.baseLanguage.textualize(src, trg, frame)) {
            Toolkit.getDefaultToolkit().beep();	// the language has no text
            return false;
        }
        // The text frame is made anew when there never was one or its window has left Am.frames.
        if (textFrame == null || !Am.frames.contains(textFrame)) textFrame = Am.addGraphicFrame();
        textFrame.newContents(trg.main);
        textFrame.toFront();
        if (BaseLanguage_AlgJava.sourceChanged) src.setChanged(true);	// a missing ";" was added, in red
        return true;
    }

    /** parse and sketchify read the frame's text as AlgJava; normalize uses the sketch's language */
    static void toNewFrame(String command, AmFrame frame)
    {
        SketchyText src = frame.contents, trg = new SketchyText(null);
        AmFile file = src.file;
        // Normalize keeps the sketch's own language; parse and sketchify always use a new language
        // of type 9, whatever the sketch's.
        BaseLanguage language = command.equals("normalize") ? src.main.baseLanguage
                : BaseLanguage.newBaseLanguage((byte) 9);
        boolean ok = command.equals("parse") ? language.parse(src, trg, frame)
                : command.equals("sketchify") ? language.sketchify(src, trg, frame)
                : language.normalize(src, trg, frame);
        src.file = file;	// the text was written out under a temporary name
        frame.contents = src;	// sketchify read its model through the frame
        if (ok) Am.addGraphicFrame().newContents(trg.main);
        else Toolkit.getDefaultToolkit().beep();
    }

    //------------------------------------------------------------------- TeX

    static void exportTex(AmFrame frame, String a)
    {
        String name = a;
        AmFile file = frame.contents.file;
        // A given name is used as it is, without ".tex" being added.
        if (name.length() == 0 && file != null && file.name != null) {
            name = file.name;
            int dot = name.lastIndexOf('.');
            // Only a dot after the last Default.er counts as an extension, so "prog.am" gives
            // "prog.tex", and a name without such a dot just gets ".tex" appended.
            if (dot > name.lastIndexOf(Default.er)) name = name.substring(0, dot);
            name += ".tex";
        }
        name = name(frame, name, true);
        if (name == null) return;
        // prepareTex works on a copy, so the document itself is not changed by the export.
        Sketch copy = frame.contents.main.makeCopy();
        copy.baseLanguage.prepareTex(copy);
        try {
            // The file is written as UTF-8 to match the inputenc line of the header.
            PrintWriter w = new PrintWriter(name, "UTF-8");
            w.println("\\documentclass{article}\n\\usepackage[utf8]{inputenc}\n\\setlength{\\parindent}{0pt}\n"
                    + "\\begin{document}");
            tex(w, copy, 0);
            w.println("\\end{document}");
            w.close();
        } catch (IOException e) {
            AmFile.tell(frame, e.toString());
        }
    }

    /** a sketch: comment and heads, then its branches (a rule between them) with members one step in */
    static void tex(PrintWriter w, Sketch sk, int depth)
    {
        texComment(w, depth, sk.comment);
        for (int i = 0; i < sk.head.size(); i++) texText(w, depth, "", sk.primitiveHead(i).text, true);
        for (int i = 0; i < sk.body.size(); i++) {
            Branch br = sk.branch(i);
            // The rule goes only between branches, never before the first.
            if (i > 0) texLine(w, depth, "\\rule{4em}{0.4pt}");
            texComment(w, depth, br.comment);
            for (int j = 0; j < br.head.size(); j++) texText(w, depth, "", br.primitiveHead(j).text, true);
            for (int j = 0; j < br.body.size(); j++) {
                Object o = br.member(j);
                if (o instanceof Sketch) {
                    tex(w, (Sketch) o, depth + 1);
                    continue;
                }
                PrimitiveMember m = (PrimitiveMember) o;
                String mark = m instanceof Arrow ? (m.type == 3 ? "$\\uparrow$ " : "$\\leftarrow$ ")
                        + ((Arrow) m).level + "\\quad " : m.type == 1 ? "?~" : m.type == 4 ? "$>$~" : "";
                texText(w, depth + 1, mark, m.text, false);
            }
        }
    }

    /** the rows of a text (bold for a head), the first after mark, its comment in italics after the last */
    static void texText(PrintWriter w, int depth, String mark, Text t, boolean head)
    {
        String comment = t.comment.toString().trim();
        for (int i = 0; i < t.rows.size(); i++) {
            String s = t.row(i).toString();
            // Only rows that are not blank are made bold, so no empty \textbf{} is written.
            if (head && s.trim().length() > 0) s = "\\textbf{" + s + "}";
            if (i == 0) s = mark + s;
            // A text with no rows prints nothing, its comment included.
            if (i == t.rows.size() - 1 && comment.length() > 0) s += "\\quad\\textit{" + comment + "}";
            // A member with an empty text still prints when its mark is not empty.
            if (s.trim().length() > 0) texLine(w, depth, s);
        }
    }

    static void texComment(PrintWriter w, int depth, Row row)
    {
        String s = row.toString();
        if (s.trim().length() > 0) texLine(w, depth, "\\textit{" + s + "}");
    }

    /** one paragraph indented by its nesting depth */
    static void texLine(PrintWriter w, int depth, String s)
    {
        // Depth 2 gives "{\leftskip=3.0em ...\par}"; depth 0 gives 0.0em.
        w.println("{\\leftskip=" + (1.5 * depth) + "em " + s + "\\par}");
    }

    //------------------------------------------------------------------- process

    /** runs the command line in the system's shell and shows what it printed in a new frame */
    static void process(AmFrame frame, String line)
    {
        if (line.length() == 0) line = JOptionPane.showInputDialog(frame, AmLocale.Process());
        if (line == null || line.trim().length() == 0) return;
        // The whole line goes to one shell, so pipes and redirections in it work.
        String[] command = Am.isWindows ? new String[] {"cmd", "/c", line} : new String[] {"sh", "-c", line};
        StringBuilder out = new StringBuilder();
        try {
            ProcessBuilder pb = new ProcessBuilder(command);
            // Error output joins standard output, so one reader drains both and the process cannot
            // block on an unread pipe.
            pb.redirectErrorStream(true);
            Process p = pb.start();
            // Closing its input makes a command that reads input see the end at once instead of
            // waiting.
            p.getOutputStream().close();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                // All output is read before waitFor, since waiting first could hang once the pipe
                // buffer fills.
                for (String s; (s = r.readLine()) != null; ) out.append(s).append('\n');
            }
            p.waitFor();
        } catch (Exception e) {
            // A failure to start, or an interruption, shows after whatever was read.
            out.append(e).append('\n');
        }
        // A frame opens even when nothing was printed.
        Am.addGraphicFrame().newContents(AmFile.textSketch(out.toString()));
    }

    //------------------------------------------------------------------- projects

    /** loads a project description into the frame; refuses a missing file or one without a project */
    static boolean importProjectInto(AmFrame frame, String file)
    {
        SketchyText st = new SketchyText(frame);
        st.file = new AmFile(st);
        st.file.name = file;
        if (!AmFile.onOlemasFail(file) || !st.file.importsFile() || !isProject(st.main)) {
            // AmCanvas treats null contents as nothing to paint or edit.
            frame.contents = null;
            new AmDialog(null, AmLocale.Project(), 0, AmLocale.Not_a_project() + ": " + file);	// the frame goes
            return false;
        }
        newEditor(st);
        frame.refresh();
        return true;
    }

    /** a valid project sketch that is a project or holds one in its branches */
    static boolean isProject(Sketch s)
    {
        if (!ProjectBoard.isValidProjectSketch(s)) return false;
        if (ProjectBoard.isProjectSketch(s)) return true;
        // Only sketches directly in the top sketch's branches are looked at, not deeper ones.
        for (int i = 0; i < s.body.size(); i++) {
            Branch br = s.branch(i);
            for (int j = 0; j < br.body.size(); j++)
                if (br.member(j) instanceof Sketch && ProjectBoard.isProjectSketch((Sketch) br.member(j))) return true;
        }
        return false;
    }
}
