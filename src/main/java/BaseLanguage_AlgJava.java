/*
 * Converts between sketches (trees of Sketch, Branch and Primitive schemes) and Java source text
 * in both directions. parse and sketchify write the sketch to a temporary file, run _AlgJavaParser
 * on it and put the resulting tree into the target, with sketchify also reshaping it through a
 * model sketch. normalize wraps a plain sketch in a "class Main" module with a generated main
 * method. textualize walks the tree and appends one generated Java line at a time to the static
 * output branch br1 through writeLine, sharing indentation, keyword flags and the line-to-source
 * map primitiveOrigin in static fields that it resets first. prepareTex escapes text for TeX and
 * turns jump statements into arrows, and kuhuJaMitmendaks computes an insertion point into the
 * static fields kuhu and mitmendaks.
 */
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

class BaseLanguage_AlgJava extends BaseLanguage {

/**
 * Owner window for the AmDialog alerts raised by the static helpers; it is assigned only at the
 * start of textualize.
 */
static AmFrame frame;
/**
 * Reset to false before each parse and set to true when parse catches an exception, so sketchify
 * can tell an error sketch from a real parse tree.
 */
static boolean errorDetected;	// _AlgJavaParser.parse ühekordset väljundeid ei saadasse, kontrollida veanäitu peab

  BaseLanguage_AlgJava () {
    // Language type code 9; normalize stamps this code onto every scheme of the tree it builds.
    type = 9;
  }

  @Override
  public boolean parse (SketchyText src, SketchyText trg, AmFrame f) {
    String fn = prepareSourceTextFile (src);

    Sketch tree = parse (fn, src);
    // Inserting at 0 and then removing index 1 replaces the target's old first member, which the
    // insert shifted to index 1.
    trg.main.insert (tree.branch(0), 0);
    trg.main.removeMember (1);
    trg.main.baseLanguage = BaseLanguage.newBaseLanguage ((byte) 2);
    return true;
  }

  /**
   * Either exception is turned into an error-message sketch built from its message, so the caller
   * always gets a tree back; errorDetected tells the two outcomes apart.
   */
  private Sketch parse (String fn, SketchyText src) {

    Sketch result = null;

    try {
      errorDetected = false;
      result = _AlgJavaParser.parse (fn);
    } catch (FileNotFoundException e) {
      errorDetected = true;
      String s = e.getMessage();
      System.out.println (s);
      result = errorMsgSketch (src, s);
    } catch (ParseException e) {
      errorDetected = true;
      String s = e.getMessage();
      System.out.println (s);
      result = errorMsgSketch (src, s);
    }
    return result;
  }

  /**
   * Gives src a fresh AmFile named Default.tempSketchifyIn and writes the current text there, so
   * the parser reads what the editor holds now rather than an older saved copy.
   */
  private String prepareSourceTextFile (SketchyText src) {
    String	fn,
		em = null;

    fn = Default.tempSketchifyIn;
    if (em != null) return null;

    src.file = new AmFile (src);
    src.file.name = fn;
    src.file.writeTextFile (fn);

    return fn;
  }

  public static Sketch errorMsgSketch (SketchyText snd, String errorMessage) {

    // Delegates so that error sketches look the same as those of the BaseLanguageJavaCC languages.
    return BaseLanguageJavaCC.errorMsgSketch (snd, errorMessage);
  }

  @Override
  public boolean sketchify (SketchyText src, SketchyText trg, AmFrame f) {
    String fn = prepareSourceTextFile (src);

errorDetected = false;

    Sketch parseTree = parse (fn, src);

    // On a parse error the error sketch is shown as it is, and no model is applied to it.
    if (errorDetected) {
      trg.main.insert (parseTree.branch(0), 0);
      trg.main.removeMember (1);
      return true;
    }
    Sketch sketchifier = null;

    // The model is read into a separate SketchyText from "_AlgJavaModel.html" in the models
    // directory.
    SketchyText sketchifierST = new SketchyText (null);
    sketchifierST.file = new AmFile (sketchifierST);
    sketchifierST.file.name = Default.modelsDirectory+"_AlgJavaModel.html";
      
	if( new File(sketchifierST.file.name).exists()){

		// The supplied frame's contents is pointed at the model text before the import and stays
		// that way after sketchify returns.
		sketchifierST.frame = f;
		sketchifierST.frame.contents = sketchifierST;
		sketchifierST.file.importsFile ();

		sketchifier = sketchifierST.main;

	}

    // When the model file is absent, the raw parse tree goes to the target unchanged.
    if (sketchifier == null) {
      trg.main.insert (parseTree.branch(0), 0);
      trg.main.removeMember (1);
      return true;
    }
    sketchifyParseTree (parseTree, sketchifier);

    // The language type is read from the rewritten tree before its first branch is moved into the
    // target, and it decides the target's base language.
    byte targetType = parseTree.branch(0).baseLanguage.type;
    trg.main.insert (parseTree.branch(0), 0);
    trg.main.removeMember (1);
    trg.main.baseLanguage = newBaseLanguage (targetType);
    postprocessResult (trg);
    return true;
  }

  /**
   * Called as the last step of sketchify; its body is empty.
   */
  private void postprocessResult (SketchyText trg) {
  }

  @Override
  public void reduce (Sketch sk) {

    Enumeration enumeration = sk.body.elements();
    while (enumeration.hasMoreElements()) {
      Branch branch = (Branch) enumeration.nextElement ();
      // A branch whose parent sketch has no parent belongs to the top-level sketch.
      if (branch.parent.parent == null) {
        String comment = branch.comment.toString();
        int r = comment.indexOf (">");
        if (r != -1) {
          String s = comment.substring(0,r) + comment.substring(r+1);
          branch.comment = new Row (s, Default.commentColor);
        }
      }
      for (int i=0; i<branch.body.size(); i++) {
        Object obj = branch.body.elementAt (i);
        if (obj instanceof Sketch) {
          reduce ((Sketch)obj);
        } else if (((PrimitiveMember)obj).type == 4) {
          branch.removeMember (i);
          // Stepping back one keeps the member that slid into slot i from being skipped.
          i--;
        }
      }
    }
  }

  @Override
  public boolean normalize (SketchyText src, SketchyText trg, AmFrame f) {
    String s;

    System.out.println ("NORMALIZE");

    Sketch sk = trg.main;
    sk.insert (src.main.branch(0).makeCopy(), 0);
    sk.removeMember (1);
    // The copy is already in the target when a non-type-0 source makes this return false.
    if (src.main.type != 0) return false;

    sk.type = Sketch.MODUL;
    Branch br = sk.branch(0);
    // A new Text comes with a row of its own (writeLine removes one too), so inserting at 0 and
    // removing index 1 leaves only the heading row.
    s = "class Main";
    Row cmt = new Row (s, Default.sketchHeadColor);
    Text txt = new Text ();
    txt.insert (cmt, 0);
    txt.remove (1);

    sk.add (new PrimitiveHead ((byte) 0, txt));
    // Runs before the main module exists, so the ready-made "public static void main" head is not
    // given a second "static".
    meetoditele_static (sk);

    s = "public static void main(String[] args)";
    cmt = new Row (s, Default.sketchHeadColor);
    txt = new Text ();
    txt.insert (cmt, 0);
    txt.remove (1);

    PrimitiveHead tmpPh=null;
    tmpPh = new PrimitiveHead ((byte) 0, txt);

    // br2 is the body of the new main module; inserting that module at 0 is why the loop below
    // starts at index 1.
    Branch br2 = new Branch (Branch.SIMPLE, this);

    Sketch mainSketch = new Sketch (Sketch.MODUL, br2, this);
    mainSketch.add(tmpPh);


    br.insert (mainSketch, 0);

    // staatilised liikmed klassi, import-id päisesse, ülejäänu main-meetodisse
    int stn=0, ipn=0, rwn=0;
    for (int i=1; i<br.body.size(); i++) {
      Object obj = br.body.elementAt (i);
      if (obj instanceof PrimitiveMember) {
        // Removing, stepping back and then inserting at an earlier slot keeps the loop on the next
        // unvisited member. For body [main, A, B] with static A: A is removed, i drops to 0, A
        // goes to slot 0 giving [A, main, B], and i moves on to main.
        br.removeMember (i);
        i--;
        PrimitiveMember pm = (PrimitiveMember) obj;
        s = pm.text.toPlainString().trim();
        if (s.startsWith ("static ")) {
          br.insert (pm, stn++);
        } else if (s.startsWith ("import ")) {
          cmt = new Row (s, Default.sketchHeadColor);
          txt = new Text ();
          txt.insert (cmt, 0);
          txt.remove (1);
          // Each import becomes a heading primitive of the class sketch, inserted at ipn so the
          // imports keep their source order.
          sk.insert (new PrimitiveHead ((byte) 0, txt), ipn++);
        } else {
          br2.insert(pm,rwn++);
        }
      } else {

        Sketch s1 = (Sketch) obj;

        // Nested sketches that neither are nor contain a module are statements and move into main;
        // module ones stay in the class body as methods.
        if (!s1.containsModule() && s1.type!=Sketch.MODUL) {
          br.removeMember (i);
          i--;

          br2.insert(s1,rwn++);

        }
      }
    }

    // The member br2 held before the moves has been pushed to index rwn and is dropped once real
    // statements have arrived; with nothing moved it stays.
    if(rwn>0) {br2.removeMember(rwn);}

    BaseLanguage.setAll (sk, type);
    return true;
  }

  /**
   * Puts "static " in front of the first head line of every headed module reachable through first
   * branches, recursing into each nested sketch so inner modules are handled as well. The new head
   * is a single row in the heading colour.
   */
  static void meetoditele_static (Sketch sk) {
    Branch br = sk.branch(0);

    String s;
    int n = br.body.size();
    for (int i=0; i<n; i++) {
      Object obj = br.member (i);
      if (!(obj instanceof Sketch)) continue;
      Sketch sk1 = (Sketch) obj;
      if (sk1.type == Sketch.MODUL && !sk1.isHeadless()) {            // juba meetod ?
        s = sk1.primitiveHead(0).text.toPlainString ();
        Row cmt = new Row ("static "+s, Default.sketchHeadColor);
        Text txt = new Text ();
        txt.insert (cmt, 0);
        txt.remove (1);
        sk1.primitiveHead(0).text = txt;
      }
      meetoditele_static (sk1);
    }
  }

  static boolean MainOn = true;
  static boolean raamOn = false;
  static boolean readlnOn = false;
  static boolean ioOn = false;
  static boolean inspectOn = false;
  /**
   * Evaluated once at class load from the os.name system property; when true, textualize emits the
   * readln helper and a readln() pause before main ends and before each return in main.
   */
  static boolean sunOsOn = (System.getProperty ("os.name").equals ("SunOS"));
  /**
   * textualize returns the negation of this flag.
   */
  static boolean illegalSource = false;

  /**
   * Indentation prefix added to each written line; each branch adds nestingStep on entry and cuts
   * the same length off on exit.
   */
  static String leadingSpaces;
  static String nestingStep = "   ";
  /**
   * Every generated Java line is appended to the body of this branch by writeLine.
   */
  static Branch br1;		// sihtlahend
  static AmFrame dialogTargetFrame;
  /**
   * True while loose statements still belong to the generated main; the first one-head module
   * written closes main and clears it.
   */
  static boolean peameetodis;
  /**
   * Holds one entry per line written to br1, in the same order: a Cursor to the source scheme and
   * primitive, or null for generated lines.
   */
  public static Vector	primitiveOrigin;
  static AmCanvas c;			// sisendskeem kuvamiseks
/**
 * Set when textualize edits the source itself, by removing a leading NUL character or by appending
 * a missing semicolon.
 */
static boolean sourceChanged;

  static boolean isFullProgram=false;
  static String klassiNimi;
  /**
   * Base name of the source file, used to qualify method names in inspect labels when no "class
   * Main" wrapper is generated.
   */
  static String fNimi;
  static boolean inJavadoc = false;
  /**
   * True when the output is wrapped in a generated "class Main" with static fields, imports and
   * main written separately.
   */
  static boolean peaklass;

  @Override
  public boolean textualize (SketchyText src, SketchyText trg, AmFrame f) {
    String s;
System.out.println ("TEXTUALIZE");

    // All the state is static and outlives a call, so each field is reset before the walk starts.
    sourceChanged = false;

    c = src.frame.viewArea;

    primitiveOrigin = new Vector ();
    peameetodis = true;
    illegalSource = false;

    leadingSpaces = " ";

    frame = f;

    Sketch main = src.main;
    isFullProgram = (main.parent == null);

    // A full program that is already a module keeps its own head as the class header; anything
    // else is wrapped in "class Main".
    if (isFullProgram && main.type==Sketch.MODUL) {
      klassiNimi = null;
      peaklass = false;
    } else {
      klassiNimi = "class Main ";
      peaklass = true;
    }
    if (src==null || src.file == null) {
      fNimi = "";
    } else {
      fNimi = src.file.name;
      if (fNimi == null) fNimi = "";
      else {
        // Keeps the text between the last Default.er and the last dot, so "dir" + Default.er +
        // "Prog.alg" gives "Prog"; a missing separator or dot, or a separator after the dot, gives
        // "".
        int r0 = fNimi.lastIndexOf (Default.er);
        int r1 = fNimi.lastIndexOf (".");
        if (r0 == -1 || r1 == -1 || r0>r1) fNimi = "";
        else fNimi = fNimi.substring (r0+1, r1);
      }
    }

    Sketch tg = trg.main;
    Branch branch = main.branch(0);
    br1 = tg.branch(0);
    br1.body.removeElementAt(0);

    if (peaklass) {
      impordidirektiivid (main, br1);
    }

    // Keywords are whole tokens of the top branch comment; inspect output pauses with readln, so
    // ">" and SunOS both force the readln helper.
    raamOn = otsidaLisand ("raam", branch);
    inspectOn = otsidaLisand (">", branch);
    readlnOn = otsidaLisand ("readln", branch) || otsidaLisand ("readln(", branch) ||
                                                otsidaLisand ("readln()", branch) ||
                                                inspectOn || sunOsOn;
    ioOn = otsidaLisand ("I/O", branch) || otsidaLisand ("i/o", branch);

    if (isFullProgram && !peaklass) {
      Text t = main.primitiveHead(0).text;
      s = t.row (0).toString ();
      // With its own class head, the java.io import is written after the head's first row and
      // before its remaining rows.
      writeLine (s);
      if (readlnOn || ioOn) writeLine ("import java.io.*; ");
      int n = t.rows.size();
      for (int i=1 ; i<n ; i++) {
        s = t.row (i).toString ();
        writeLine (s);
      }
    }
    if ((!isFullProgram || peaklass) && (readlnOn || ioOn)) writeLine ("import java.io.*; ");

    if (isFullProgram && !peaklass) writeLine (" {");

    // With "raam" in a wrapped program, a Tahvel panel class is emitted that forwards painting to
    // Main.joonistada and repaints on click. Then come class Main, its fields, the optional reader
    // and a main that opens a 700 by 600 frame at 100,100.
    if (raamOn && peaklass) {

      writeLine ("import java.awt.*;"+"        // Graphics, Color, Point, Dimension");
      writeLine ("import javax.swing.*;"+"   // JFrame");
      writeLine ("import java.awt.event.*;"+"\t                                                                                                                                                                                                                                                                                 // MouseEvent");
      writeLine (" class Tahvel extends JPanel implements MouseListener {"+"// tahvel joonise kujutamiseks");
      writeLine ("    public void paintComponent(Graphics g) {");
      writeLine ("        super.paintComponent(g);");
      writeLine ("        Main.joonistada(this, g);");
      writeLine ("    }");
      writeLine ("public void mouseExited(MouseEvent e){}");
      writeLine ("public void mouseEntered(MouseEvent e){}");
      writeLine ("public void mousePressed(MouseEvent e){}");
      writeLine ("public void mouseReleased(MouseEvent e){}");
      writeLine ("public void mouseClicked(MouseEvent e){repaint();}");
      writeLine (" }");

      writeLine (klassiNimi + " {");
      klassiväljad (main, br1);

      if (readlnOn) {
        writeLine ("private static BufferedReader bufferedReaderKonsoolilt = ");
        writeLine ("      new BufferedReader(new InputStreamReader(System.in));");
      }

      writeLine ("public static void main(String[] args) {");
      writeLine ("// tahvliga raam");
      writeLine ("JFrame raam = new JFrame( );");
      writeLine ("Tahvel t = new Tahvel();");
      writeLine ("t.addMouseListener(t);");
      writeLine ("raam.getContentPane().add(t);");
      writeLine ("raam.setDefaultCloseOperation(JFrame . EXIT_ON_CLOSE );");
      writeLine ("raam.setLocation(100, 100);");
      writeLine ("raam.setSize(700, 600);");

    } else {
      // Without "raam", the class header and main header are written only for a full program; a
      // fragment gets just the fields and reader.
      if (isFullProgram && peaklass) writeLine (klassiNimi + " {");
      if (peaklass) klassiväljad (main, br1);
      if (readlnOn) {
        writeLine ("private static BufferedReader bufferedReaderKonsoolilt = ");
        writeLine ("      new BufferedReader(new InputStreamReader(System.in));");
      }
      if (isFullProgram && peaklass) writeLine ("public static void main(String[] args){");
    }

    int n = branch.body.size();
    for (int i=0; i<n; i++) {
      Object obj = branch.member (i);
      if (!(obj instanceof Sketch)) {
        textualize (branch, (Primitive) obj);
      } else {
        textualize ((Sketch) obj);
      }
    }

      // If no method module has closed main yet, it is closed here, with a SunOS pause first.
      if (peaklass && peameetodis && isFullProgram) {
        if (sunOsOn) {
          writeLine ("// --- SunOS: ---");
          writeLine ("readln();");
        }
        writeLine ("}");
      }


    // The helpers go after main inside the class, so the statements in main can call readln,
    // readerFrom and writerTo.
    if (readlnOn) {
      writeLine ("private static String readln(){// sisestada rida konsoolilt");
      writeLine ("   try{return bufferedReaderKonsoolilt.readLine();}");
      writeLine ("   catch (IOException e){System.err.println(e);}");
      writeLine ("   return null;");
      writeLine ("}");
    }

    if (ioOn) {
      writeLine ("private static  BufferedReader readerFrom(String s) throws FileNotFoundException{"
				+"// avada tekstiline sisendfail");
      writeLine ("   return new BufferedReader(new FileReader(s));");
      writeLine ("}");

      writeLine ("private static PrintWriter writerTo(String s) throws IOException{"
				+"// avada tekstiline väljundfail");
      writeLine ("   return new PrintWriter(new FileWriter(s), true);");
      writeLine ("}");
    }

    if (isFullProgram) writeLine ("}");

    // Marks the output tree with base language code 3 and view code 10.
    BaseLanguage.setAll (trg.main, (byte) 3);
    View.setAll (trg.main, 10);

    // Replans the source view at its own frame's size factor and puts the global View.sizeFactor
    // back afterwards, so other views keep their scale.
    if (c.frame.contents != null) {
      float f0 = View.sizeFactor;
      View.sizeFactor = c.frame.sizeFactor;
      View v = c.frame.contents.main.view;

      v.plan (10, 10, true);

      c.own = true;
      c.repaint();
      View.sizeFactor = f0;
    }

    return !illegalSource;
  }

  /**
   * Handles one nested sketch in this order: Javadoc sketches, sketches commented out with "//",
   * an identifier comment written as a label, closing main at the first method module, a leading
   * Javadoc inside a module, the head line, and then each branch.
   */
  private void textualize (Sketch sk) {
    int start1 = 0;
    System.out.println ("BL ALGJAVA textualize(Sketch sk)1: algusliige = " + start1);

    if (sk.isHeadless() && sk.type == 0
        && sk.comment.toString().trim().toLowerCase().startsWith ("doc")) {
      textualizeJavadoc (sk);
      return;
    }

    String comm = sk.comment.toString().trim();
    // A comment starting with "//" drops the whole sketch, its body included, from the output.
    if (comm.startsWith ("//")) return;


    // For example a loop commented "outer" is written as "outer:" before its head, giving Java a
    // label for break and continue.
    if (BaseLanguage_AlgJava.isJavaIdentifier (comm) && !sk.isHeadless() && sk.type!=Sketch.MODUL) {
			// kommentaariin on pandud identifikaator
      writeLine (comm+":");
    }

    // Methods are written after main in the generated class, so the first one-head module ends
    // main's body.
    boolean isMainMethodHead = sk.type == Sketch.MODUL && sk.head.size() == 1;
    if (peameetodis && isMainMethodHead) {
      peameetodis = false;
      if (isFullProgram && peaklass) {
        if (sunOsOn) {
          writeLine ("// --- SunOS: ---");
          writeLine ("readln();");
          writeLine ("}");
        } else writeLine ("}");
      }
    }

    if (!sk.isHeadless() && sk.type == Sketch.MODUL) {
      Object obj = sk.branch (0).member (0);
      if (obj instanceof Sketch) {
        Sketch doc = (Sketch) obj;
        if (doc.isHeadless() && doc.type == 0
            && doc.comment.toString().trim().toLowerCase().startsWith ("doc")) {
          textualizeJavadoc (doc);
          // start1 = 1 makes the branch walk skip the Javadoc member already written.
          start1 = 1;
        }
      }
    }

    if (sk.head.size() > 0) {
      writeLine (sk, sk.primitiveHead(0), textualizeHead (sk));
      
      // A switch head gets an explicit brace pair around all its branches, opened here and closed
      // after the loop.
      if(sk.primitiveHead(0).text.toPlainString().trim().startsWith("switch")){
        writeLine("{");
      }
    }

    int n = sk.body.size();
    for (int i=0; i<n; i++) {
      // Branches of a headless type-0 sketch are written without their own braces.
      boolean noHeadMono = sk.type==0 && sk.head.size() == 0;
      textualize (sk.branch(i), noHeadMono, start1);
    }
    if(sk.head.size() > 0 && sk.primitiveHead(0).text.toPlainString().trim().startsWith("switch")){
         writeLine("}");
    }
  }

  private void textualizeJavadoc (Sketch sk) {

    inJavadoc = true;
    writeLine ("/**");
    String comm0 = sk.comment.toString();
    // Drops the first three characters, the "doc" prefix, so "doc Sums two numbers" yields "* Sums
    // two numbers".
    String s = comm0.substring (3).trim();
    if (s.length() > 0) writeLine ("* "+s);
    leadingSpaces += nestingStep;
    Branch br = sk.branch (0);
    comm0 = br.comment.toString();
    if (comm0.trim().length() > 0)
      writeLine (comm0);

    int n = br.body.size ();
    Object obj;
    for (int i=0; i<n; i++) {
      obj = br.member (i);
      if (!(obj instanceof Sketch)) {
        textualize (br, (Primitive) obj);
      } else {
        Sketch sk1 = (Sketch) obj;
        if (!sk1.isHeadless() || sk1.type!=0) {
          textualize (sk1);
        }
      }
    }
    leadingSpaces = leadingSpaces.substring (0,
			leadingSpaces.length() - nestingStep.length());
    writeLine ("*/");
    inJavadoc = false;
  }

  /**
   * Writes the branch head, a brace pair unless isMono, and every member one nestingStep deeper;
   * the indent is restored by cutting exactly that step's length.
   */
  private void textualize (final Branch branch, final boolean isMono)  {

    if (branch.head.size() > 0)
      writeLine (branch, branch.primitiveHead(0), textualizeHead (branch));
    if (!isMono) writeLine ("{");

    leadingSpaces += nestingStep;

    if (branch.body.size() != 0) {
      int n = branch.body.size();
      for (int i=0; i<n ; i ++) {
        Object obj = branch.member (i);
        if (!(obj instanceof Sketch)) {
          textualize (branch, (Primitive) obj);
        } else {
          textualize  ((Sketch) obj);
        }
      }
    }
    leadingSpaces = leadingSpaces.substring (0,
			leadingSpaces.length() - nestingStep.length());
    if (!isMono) writeLine ("}");
  }

  /**
   * Same as the two-argument form except that the walk starts at member start1, which skips a
   * Javadoc written earlier; start1 of 0 simply delegates.
   */
  private void textualize (final Branch branch, final boolean isMono, final int start1)  {
    if (start1 == 0) {
      textualize (branch, isMono);
      return;
    }

    if (branch.head.size() > 0)
      writeLine (branch, branch.primitiveHead(0), textualizeHead (branch));
    if (!isMono) writeLine ("{");

    leadingSpaces += nestingStep;

    if (branch.body.size() != 0) {
      int n = branch.body.size();
      for (int i=start1; i<n ; i ++) {
        Object obj = branch.member (i);
        if (!(obj instanceof Sketch)) {
          textualize (branch, (Primitive) obj);
        } else {
          textualize  ((Sketch) obj);
        }
      }
    }
    leadingSpaces = leadingSpaces.substring (0,
			leadingSpaces.length() - nestingStep.length());
    if (!isMono) writeLine ("}");
  }

  /**
   * Turns one primitive into one output line, or into an inspect print sequence for type 4.
   * Imports and, in wrapped mode, static fields are skipped because they were written earlier. A
   * missing semicolon is added in both the output and the source.
   */
  private void textualize (Branch br, Primitive pr)  {

    Text text;
    String s2, s = pr.text.toPlainString();
    s2 = s;
    String beep = "\0";
    // A leading NUL character is deleted from the source row; element 1 is the first character, as
    // in the prepareTex loops.
    if (s.startsWith (beep)) {
      Row row = pr.text.row (0);
      row.remove (1);
sourceChanged = true;
    }
    s = s.trim();

    // import-direktiivid ja klassiväljad on juba kirjutatud
    if (s.startsWith ("import ")) return;
    if (s.startsWith ("static ") && peaklass) return;

    if (!inJavadoc) {
      // Type-4 lines are inspect points; they are dropped in a full program without the ">"
      // keyword, and in a fragment unless the comment of the topmost branch contains ">".
      if (pr.type == 4) {

	System.out.println ("BaseLanguage_AlgJava:textualize:br.level="+br.level());
      s = s2.trim ();

	if (!inspectOn && isFullProgram) {
	  return;
	}

	if (!inspectOn) {
	Branch tmpBr = br;

    while (true) {

      // Climbs branch by branch through parent.parent to the branch of the root sketch.
      if (tmpBr.parent.parent == null) break;

      tmpBr = (Branch) tmpBr.parent.parent;

    }

    if(tmpBr.comment.toString().indexOf(">") == -1){
      return;

    }
        }

	while (s.endsWith (";")) s = s.substring (0, s.length()-1).trim();

	String txtForPrint;
	String alax = null;

	// Labels start with the name of the enclosing method, prefixed by the file name when there is
	// no wrapper, for example "Prog.sum".
	String m = sisaldavaMeetodiNimi (br);
	if (!peaklass) m = fNimi+"."+m;

        int r = -1;
	String nimi;
	// The first word is the point's name unless it already starts the inspect spec; "p1 inspect:
	// x" gives name "p1" with r at the space, and "inspect: x" gives an empty name with r = 0.
	if (s.length() == 0) {
	  nimi = "";
	} else if (s.startsWith ("inspect")) {
	  nimi = "";
	  r = 0;
	} else {
	  int sp = s.indexOf (" ");
	  if (sp == -1) nimi = s;
	  else {
	    nimi = s.substring (0, sp);
	    r = sp;
	  }
	}

	// With m "main" and name "p1", the line written below becomes System.out.print("main" + ">p1"
	// + ": ");.
	txtForPrint = m+"\" + \">"+nimi+"\" + \": \"";
	if (r > -1) {
	  alax = s.substring(r).trim ();
	  // Text after the name that does not start with "inspect" raises an alert, and only the label
	  // is printed.
	  if (!alax.startsWith ("inspect")) {
	    new AmDialog (frame, AmLocale.Alert(), 0,
			"\"inspect..\" "+
			AmLocale.missing ()+": \n"+
			alax+"   --- "+
			AmLocale.Ignored()+".");
	  } else if(!(alax.startsWith ("inspect ") || alax.startsWith ("inspect: ")) ){
              // inspectArray writes its own print loop and pause, so this path returns without the
              // common print.
              if( (alax.startsWith ("inspectArray ") || alax.startsWith ("inspectArray: ")) ){
		  String syn = tehaInspectArray (br,pr,alax,m,nimi);
                  if (syn != null){
		  new AmDialog (frame, AmLocale.Alert(), 0,
				syn+": \n"+
				alax+"   --- "+
				AmLocale.Ignored()+".");
                  }
                  
	        } else {

		new AmDialog (frame, AmLocale.Alert(), 0,
			      AmLocale.Illegal()+": \n"+
				alax+"   --- "+
				AmLocale.Ignored()+".");
	        }
                      return;
    } else {

	  // "inspect " or "inspect: " specs have their expressions appended to the label; an
	  // unparsable spec raises an alert and leaves only the label.
	  String syn = tehaInspect (br, alax);
	  if (syn == null) {
	    new AmDialog (frame, AmLocale.Alert(), 0,
			AmLocale.Illegal()+": \n"+
				alax+"   --- "+
				AmLocale.Ignored()+".");
	  } else txtForPrint += " + " + syn;
	}
	}

	writeLine (leadingSpaces + "System.out.print(\"" + txtForPrint + ");");
	// Each inspect output is followed by a readln() pause on the console, or by a newline in the
	// frame program.
	if (!raamOn) {
	   writeLine (leadingSpaces + "readln();");
        }else{
	   writeLine (leadingSpaces + "System.out.println();");
        }

	return;
      } else if (s.startsWith ("print(")
	      || s.startsWith ("print ")
	      || s.startsWith ("println(")
	      || s.startsWith ("println ")
	      ) {
        // A bare print or println is made into a call on System.out.
        s = "System.out."+s;
      } else if (s.startsWith ("return") && sunOsOn && peameetodis) {
        // Inside main on SunOS a pause is written before each return so console output stays
        // visible.
        writeLine (br, pr, leadingSpaces + "readln(); // SunOS");
      }

      // The semicolon is added both to the output and, in the corrected colour, to the end of the
      // source's last row, so the next run no longer reports it.
      if (s.length() > 0 && !s.endsWith (";")) {

        sourceChanged = true;
        new AmDialog (frame, AmLocale.Alert(), 0,
			"\";\" "+
			AmLocale.missing ()+": \n"+
			s+"\0"+
			"    --- "+
			AmLocale.Corrected()+".");
	s += ";";
        text = pr.text;
        text.row (text.rows.size() - 1).append (
		new Symbol (';', Default.correctedColor));
      }
    }

    // The primitive's own comment follows the code, with "//" outside Javadoc and as plain text
    // inside it.
    s2 = pr.text.comment.toString().trim ();
    if (s2.length() > 0) {
      if (inJavadoc) s = s+ " "+s2;
      else s = s + " // "+s2;
    }

    if (raamOn) {
      writeLine (br, pr, leadingSpaces+
		asendadaKirillitsa (s));
    } else writeLine (br, pr, leadingSpaces+s);
  }

  /**
   * Builds a head line: for a sketch, all head primitives joined and trimmed with trailing
   * semicolons removed, "static" added to modules in wrapped mode, and type-1 sketches turned into
   * for loops. For a branch only the first head primitive is used.
   */
  private String textualizeHead (Scheme sk) {

    String s;
    Primitive h = sk.primitiveHead(0);

    String beep = "\0";
    if (h.text.toPlainString().startsWith (beep)) {
      Row row = h.text.row (0);
      row.remove (1);
sourceChanged = true;
    }

    s = "";

    if (sk instanceof Sketch) {
      Sketch sk1 = (Sketch) (sk);
      int n = sk1.head.size();
      for (int i=0; i<n; i++) {
        h = sk1.primitiveHead(i);
        s += (h.text.toPlainString().trim());
      }

      s = lõpusemikoolonidMaha (s);
      if (sk1.type == Sketch.MODUL && peaklass)
        s = "static "+s;
		// An empty type-1 head becomes "for(;;)", and a head containing ".." is expanded by
		// tehaFor.
		if (sk1.type == 1)
			if (s.trim().length() == 0) s = "for(;;)";
			else if (s.indexOf ("..") > 0) s = tehaFor (s);

    } else {
      s = lõpusemikoolonidMaha (sk.primitiveHead(0).text.toPlainString().trim());
    }
    return s;
  }

  private static String lõpusemikoolonidMaha (String s) {
    while (s.endsWith (";")) s = s.substring (0, s.length()-1).trim();
    return s;
  }

  /**
   * Expands a range head: "i = 1..10" gives "for( int i = 1; i <= 10; i++ )". Without a "=" after
   * the first character, "??" stands in each slot; the bound before comes from the first "..", the
   * bound after from the last one.
   */
  private String tehaFor (String s) {

    String a = "??";
    String x = "??";
    String y = "??";
    int r = s.indexOf ("=");
    if (r > 0) {
      a = s.substring (0, r).trim();
      x = s.substring (r+1, s.indexOf ("..")).trim();
      y = s.substring (s.lastIndexOf ("..")+2).trim();
    }
    return "for( int "+a+" = "+x+"; "+
                   a+" <= "+y+"; "+a+"++ )";
  }

  /**
   * Generated lines have no source primitive, so their origin entry is null.
   */
  private void writeLine (String s) {
    writeLine (null, null, s);
  }

  /**
   * Adds the origin entry first, keeping primitiveOrigin index-aligned with br1's lines, then
   * appends a type-0 primitive holding a single row of leadingSpaces plus the text.
   */
  private void writeLine (Scheme sk, Primitive pr, String s) {

    if (sk != null) {
      primitiveOrigin.add (new Cursor (sk, pr));
    } else primitiveOrigin.add (null);
    Text result = new Text ();
    result.rows.removeElementAt (0);
    result. rows.addElement (new Row (leadingSpaces+s, Default.foregroundColor));
    br1.body.addElement (new PrimitiveMember ((byte) 0, result));
  }

  /**
   * The comment is split on spaces, commas and semicolons and tokens must match exactly: "main
   * raam,readln" contains "raam" and "readln" but not "readln(".
   */
  private static boolean otsidaLisand (String s, Branch br) {

    boolean found = false;
    String comm = br.comment.toString();
    String material[] = comm.split ("[ ,;]");
    for (int i=0; i<material.length; i++) {
      if (material[i].equals (s)) {
        found = true;
        break;
      }
    }
    return found;
  }

  /**
   * Takes the text after the first ":", splits it on ":" and converts each expression with
   * inspectLekseem. "inspect: x: a[2]" yields "x = " + (x) + " : " + " a[2] = " + a[2], and any
   * bad expression makes the whole result null.
   */
  private static String tehaInspect (Branch br, String s) {

    String result = "";
    String delim = " + \" : \" + ";

    int r = s.indexOf (":");
    if (r == -1) {
      new AmDialog (frame, AmLocale.Alert(), 0,
			"\":\" "+
			AmLocale.missing ()+": \n"+
			s);
      return null;
    }
    s = s.substring (r+1);

    StringTokenizer st = new StringTokenizer (s, ":");
    // A spec with nothing after the colon, such as "inspect:", has no tokens and is rejected.
    if (st.countTokens () == 0) {
      return null;
    }
    while (true) {
      if (!st.hasMoreTokens()) break;
      s = st.nextToken ().trim();
      s = inspectLekseem (s);
      if (s == null) return null;
      result += s + delim;
    }
    result = result.substring (0, result.length() - delim.length());

    return result;
  }
  
  /**
   * Accepts after the colon a bare identifier or one followed by "[". For "inspectArray: v" in
   * main with name "p" it writes System.out.print("main" + ">p:" + "v" + "[]" + ": " ); for(int
   * _iiA = 0; _iiA < v.length; _iiA++), then the loop body line and a pause. It returns alert text
   * only for a missing colon or a bad name.
   */
  private String tehaInspectArray (Branch br, Primitive pr, String s, String m, String s2) {
    String s1; 
    //m - sisaldava meetodi nimi; s2 - väljatrüki nimi
    
    int r = s.indexOf (":");
    if (r == -1) {
      return "':' "+ AmLocale.missing ();
    }
    s1 = s.substring (r+1).trim();
    
    if(isJavaIdentifier(s1) == false){
      r = s1.indexOf("[");
      if( r == -1 || isJavaIdentifier(s1.substring(0,r).trim())==false){
	return AmLocale.Illegal ();
      }
    }
    
    String array = s1.trim();
    
    //kood, mis prindib välja massiivi sisu
    String code = "System.out.print(\""+m+"\" + \">"+s2+""+":\""+" + \""+array+"\" + \"[]\""+" + \": \" "+"); for(int _iiA = 0; _iiA < "+array+".length; _iiA++)";
    writeLine (br, pr, leadingSpaces+code);
    
    code = "System.out.print("+array+"[_iiA] + \"  \");";
    writeLine (leadingSpaces+code);
    
    if (!raamOn) {
	     writeLine (leadingSpaces + "readln();");
            }else{
	     writeLine (leadingSpaces + "System.out.println();");
    }
return null;
  }

  /**
   * Turns one expression into a Java string-concatenation fragment that prints "expr = value". "x"
   * gives "x = " + (x); "a[2]" gives " a[2] = " + a[2]; a non-numeric index also prints the index,
   * so "a[i]" gives "i = " + (i) + " a[i] = " + a[i].
   */
  private static String inspectLekseem (String s) {

    String delim2 = "\"";
    int r0 = s.indexOf ("[");
    int r1 = s.lastIndexOf ("]");
    boolean a = s.startsWith ("(");
    // An expression starting with "(" skips the bracket checks; otherwise unmatched brackets, or
    // text before "[" that is not an identifier, return null.
    if ( (r0 != -1 || r1 != -1) && !a) {
      if (r0 == -1 || r1 == -1 || r0>=r1) {
	return null;
      } else {
	    String tyyp = s.substring (0, r0);

	if (tyyp.length() == 0 ||
	    !isJavaIdentifier (tyyp) || !s.trim().endsWith ("]")) {
	  return null;

      } else {
	      String indeks = s.substring (r0+1, r1);
	      boolean ok = true;
	      try {Integer.parseInt (indeks);}
	      catch (NumberFormatException e) {ok = false;}
	      String s1;
	      if (ok) s1 = delim2 + " " +
				s+" = " + delim2 + " + " + s;
	      else s1 = delim2+indeks+" = "+delim2 + " + (" + indeks +") + "
			+ delim2 + " " +
				s+" = " + delim2 + " + " + s;
      return s1;
    }
  }
    } else return delim2 + s + " = " + delim2 + " + (" + s +")";
  }

  /**
   * Climbs from the branch's sketch via parent.parent to the nearest headed module. That module's
   * name is the last word before "(", so "static int sum(int[] a)" gives "sum"; reaching the root
   * gives "main".
   */
  private static String sisaldavaMeetodiNimi (Branch br) {
    
    String met = null;
    Scheme sk;
    sk = br.parent;
    while (sk.parent != null && (sk.type != Sketch.MODUL || sk.isHeadless())) sk = sk.parent.parent;
    if (sk.parent == null) met = "main";	// eeldatakse, et on "public static void main ...
    else {
      met = sk.primitiveHead(0).text.toPlainString().trim();
      int r = met.indexOf ("(");
      if (r > -1) met = met.substring (0, r);
      r = met.lastIndexOf (" ");
      if (r > -1) met = met.substring (r+1);
    }
    return met;
  }


/**
 * Recursively writes every type-0 "import " primitive found under the first branches of the tree.
 * A missing semicolon raises an alert and is added only to the output line, not to the source.
 */
private void impordidirektiivid (Sketch sk, Branch result) {

    Branch branch = sk.branch (0);
    int n = branch.body.size();
    for (int i=0; i<n; i++) {
      Object obj = branch.member (i);
      if (obj instanceof Sketch) {
        impordidirektiivid ((Sketch) obj, result);
      } else {
        Primitive pr = (Primitive) obj;
        if (pr.type != 0) continue;
        String s = pr.text.toPlainString().trim();
        if (!s.startsWith ("import ")) continue;

        if (!s.endsWith (";")) {
          new AmDialog (frame, AmLocale.Alert(), 0,
			"\";\" "+
			AmLocale.missing ()+": \n"+
			s);
          s += ";";
        }

        String s1 = pr.text.comment.toString().trim ();
        if (s1.length() > 0) s += " // "+s1;
	writeLine (branch, pr, s);
      }
    }
  }

/**
 * Like impordidirektiivid, but for "static " lines written as class fields, and only in wrapped
 * mode; the same lines are skipped later when statements are written.
 */
private void klassiväljad (Sketch sk, Branch result) {

  if (!peaklass) return;

  Branch branch = sk.branch(0);
  int n = branch.body.size();
  for (int i=0; i<n; i++) {
    Object obj = branch.member (i);
    if (obj instanceof Sketch) {
      klassiväljad ((Sketch) obj, result);
    } else {
      Primitive pr = (Primitive) obj;
      if (pr.type != 0) continue;
      String s = pr.text.toPlainString().trim();
      if (!s.startsWith ("static ")) continue;

      if (!s.endsWith (";")) {
        new AmDialog (frame, AmLocale.Alert(), 0,
			"\";\" "+
			AmLocale.missing ()+": \n"+
			s);
        s += ";";
      }

      String s1 = pr.text.comment.toString().trim ();
      if (s1.length() > 0) s += " // "+s1;
      writeLine (branch, pr, s);
    }
  }
  }

  /**
   * An empty string fails; otherwise the first character must be a Java identifier start and each
   * later one an identifier part.
   */
  public static boolean isJavaIdentifier (String s) {

    if (s.length() == 0 || !Character.isJavaIdentifierStart (s.charAt(0)))
	  return false;
    for (int i=1; i<s.length(); i++) {
      if (!Character.isJavaIdentifierPart (s.charAt(i))) return false;
    }
    return true;
  }

  String asendadaKirillitsa (String s) {

    String result = "";
    char ch;
    for (int i=0; i<s.length(); i++) {
      ch = s.charAt(i);
      if (ch >= '\u0410' && ch <= '\u044f') {
        result += "\\u0" + Integer.toString (ch, 16);
      } else {
        result += s.charAt(i);
      }
    }
    return result;
  }

@Override
void prepareTex (Sketch sk) {

    View.setAll (sk, 13);
    prepareTexComment (sk.comment);

    int n = sk.head.size();
    for (int i=0; i<n; i++) {
      Primitive ph = sk.primitiveHead(i);
      prepareTexText (ph.text);
    }

    n = sk.body.size();
    for (int i=0; i<n; i++) {
      Branch br = sk.branch(i);
      prepareTexComment (br.comment);
      int m = br.head.size();
      for (int j=0; j<m; j++) {
        Primitive ph = br.primitiveHead(j);
        prepareTexText (ph.text);
      }
      m = br.body.size ();
      for (int j=0; j<m; j++) {
        Object o = br.member (j);
        if (o instanceof Sketch) {
          Sketch sk1 = (Sketch) o;
          sk1.baseLanguage.prepareTex (sk1);
        } else {
          boolean tagasipöördumine = false;
	  Primitive pr = (Primitive) o;
          String oStr = pr.text.toPlainString();
	  prepareTexText (pr.text);
          Scheme target = null;
	  oStr = oStr.trim();
	  // break targets the nearest type-1 scheme, or a headed scheme whose head primitive has type
	  // 2; if none is found up to the root, no arrow is made.
	  if (oStr.startsWith ("break ") || oStr.startsWith ("break;")) {
	    target = br.parent;
	    while (true) {
	      if (target.type == 1
				|| target.isHeadless() == false
				&& target.primitiveHead(0).type == 2) break;
	      if (target.parent == null) {
	        target = null;
	        break;
	      }
	      target = target.parent.parent;
	    }
          } else if (
			oStr.startsWith ("return ")
			|| oStr.startsWith ("return;")
			|| oStr.startsWith ("return(")
		  ) {
	    // return targets the nearest headed module, or the root when there is none.
	    target = br.parent;
	    while (true) {
	      if ( target.type == Sketch.MODUL && target.isHeadless()==false
				|| target.parent==null) break;
	      target = target.parent.parent;
	    }
	  } else if (	oStr.startsWith ("System")
		  && oStr.substring (6).trim().startsWith (".")
		  && oStr.substring (oStr.indexOf (".")+1).trim().startsWith ("exit")
		  ) {
	    target = br.parent;
	    while (true) {
	      if ( target.parent==null) break;
	      target = target.parent.parent;
	    }
	  } else if (	oStr.startsWith ("continue ")
			|| oStr.startsWith ("continue;")
		  ) {
	    // continue targets a type-1 scheme or a head of type 1, and its arrow is of kind 3 with
	    // the level raised by one.
	    tagasipöördumine = true;
	    target = br.parent;
	    while (true) {
	      if (target.type == 1
	|| target.isHeadless()==false && target.primitiveHead(0).type == 1) break;
	      if (target.parent == null) {
		target = null;
		break;
	      }
	      target = target.parent.parent;
	    }
	  }
	  if (target != null) {
            int level = target.level ();
	    if (tagasipöördumine) level ++;
	    Arrow a;
	    if (tagasipöördumine) a = new Arrow ((byte) 3, level);
	    else a = new Arrow ((byte) 2, level);
	    a.text = pr.text;
            // Replacing the primitive at the same index keeps the member count m valid for the
            // rest of the loop.
            br.removeMember (j);
	    br.insert (a, j);
	  }
        }
      }
    }
  }

/**
 * Puts a backslash before each underscore, so "a_b" becomes "a\_b"; getElement sets row.sy for
 * symbol elements, and the extra i++ steps over the underscore that the insert pushed to the
 * right.
 */
private static void prepareTexComment (Row row) {

    int n = row.elements.size(), n1 = row.elements.size();
    for (int i=1; i<row.elements.size(); i++) {
      row.getElement (i);
      if (row.sy != null) {
        if (row.sy.c == '_') {
          row.insert (new Symbol ('\\', Default.literalColor), i);
          i ++;
	}
      }
    }
    // The row is re-measured only if symbols were inserted.
    if (n != row.elements.size()) row.planSize();
  }

/**
 * Rewrites each row symbol by symbol into TeX: operators become "$+$", braces "$\{$", "|" becomes
 * "$\mid$", a backslash "$\backslash$", "&", "%", "#" and "_" get a backslash, "^" becomes "\^{}",
 * and "~" becomes "$\sim$". The index is then advanced past the inserted symbols so they are not
 * rewritten again.
 */
private static void prepareTexText (Text t) {

    int n = t.rows.size();
    for (int i=0; i<n; i++) {
      Row row = t.row(i);
      int n1 = row.elements.size(), n2 = row.elements.size();
      for (int i1=1; i1<row.elements.size(); i1++) {
        row.getElement (i1);
        if (row.sy != null) {
          if (row.sy.c == '=' || row.sy.c == '+' || row.sy.c == '-'
				|| row.sy.c == '*'
				|| row.sy.c == '/'
				|| row.sy.c == '<' || row.sy.c == '>'
				) {
            row.insert (new Symbol ('$', Default.literalColor), i1);
            row.insert (new Symbol ('$', Default.literalColor), i1+2);
            i1 ++;
          } else if (row.sy.c == '{' || row.sy.c == '}') {
            row.insert (new Symbol ('\\', Default.literalColor), i1);
            row.insert (new Symbol ('$', Default.literalColor), i1);
            row.insert (new Symbol ('$', Default.literalColor), i1+3);
	    i1 += 2;
          } else if (row.sy.c == '|') {
            row.remove (i1);
            row.insert (new Symbol ('$', Default.literalColor), i1++);
            row.insert (new Symbol ('\\', Default.literalColor), i1++);
            row.insert (new Symbol ('m', Default.literalColor), i1++);
            row.insert (new Symbol ('i', Default.literalColor), i1++);
            row.insert (new Symbol ('d', Default.literalColor), i1++);
            row.insert (new Symbol ('$', Default.literalColor), i1);
          } else if (row.sy.c == '\\') {
            row.remove (i1);
            row.insert (new Symbol ('$', Default.literalColor), i1++);
            row.insert (new Symbol ('\\', Default.literalColor), i1++);
            row.insert (new Symbol ('b', Default.literalColor), i1++);
            row.insert (new Symbol ('a', Default.literalColor), i1++);
            row.insert (new Symbol ('c', Default.literalColor), i1++);
            row.insert (new Symbol ('k', Default.literalColor), i1++);
            row.insert (new Symbol ('s', Default.literalColor), i1++);
            row.insert (new Symbol ('l', Default.literalColor), i1++);
            row.insert (new Symbol ('a', Default.literalColor), i1++);
            row.insert (new Symbol ('s', Default.literalColor), i1++);
            row.insert (new Symbol ('h', Default.literalColor), i1++);
            row.insert (new Symbol ('$', Default.literalColor), i1);
          }
	  else if (row.sy.c == '&' || row.sy.c == '%' || row.sy.c == '&' ||
			row.sy.c == '#' || row.sy.c == '_'
			) {
            row.insert (new Symbol ('\\', Default.literalColor), i1);
            i1 ++;
          } else if (row.sy.c == '^') {
            row.insert (new Symbol ('\\', Default.literalColor), i1);
            row.insert (new Symbol ('}', Default.literalColor), i1+2);
            row.insert (new Symbol ('{', Default.literalColor), i1+2);
            i1 += 3;
          } else if (row.sy.c == '~') {
            row.remove (i1);
            // Each symbol is inserted at the same index, so the last one inserted ends up first
            // and the row reads "$\sim$".
            row.insert (new Symbol ('$', Default.literalColor), i1);
            row.insert (new Symbol ('m', Default.literalColor), i1);
            row.insert (new Symbol ('i', Default.literalColor), i1);
            row.insert (new Symbol ('s', Default.literalColor), i1);
            row.insert (new Symbol ('\\', Default.literalColor), i1);
            row.insert (new Symbol ('$', Default.literalColor), i1);
	    i1 += 5;
          }
        }
      }
      if (n1 != row.elements.size()) row.planSize();
    }
    prepareTexComment (t.comment);
  }

@Override
byte nextSchemeType (Scheme sk) {

    switch (sk.type) {
      case 0:
        if (sk.comment.elements.size() > 1) {
          Toolkit.getDefaultToolkit().beep(); return 0;
        }

        if (sk.parent == null) {Toolkit.getDefaultToolkit().beep(); return 0;}			// täismõiste korral

        if (sk instanceof Branch) return 0;

        Sketch sk1 = (Sketch) sk;

        if (sk1.isMono() && sk.isHeadless() && sk1.branch(0).body.size() > 0) return -1;
        Toolkit.getDefaultToolkit().beep();
        return 0;
      default:
        Toolkit.getDefaultToolkit().beep();
        return sk.type;
    }
  }

/**
 * Insertion point computed by kuhuJaMitmendaks: the scheme to insert into and the index to insert
 * at.
 */
static Scheme kuhu;
static int mitmendaks;

/**
 * Key selectors for kuhuJaMitmendaks; F7 has no case there, so it leaves kuhu null.
 */
static final int ENTER = 0,
                F1 = 10,
                F2 = 20,
                F3 = 30,
                F4 = 40,
                F4_SHIFT = 41,
                F7 = 70;

static void kuhuJaMitmendaks (Caret cursor, int key) {
  // Reset first, so keys without a case and cursor positions no branch handles leave kuhu null.
  kuhu = null;
  mitmendaks = 0;

  switch (key) {
    case BaseLanguage_AlgJava.ENTER:
    case BaseLanguage_AlgJava.F1:
    case BaseLanguage_AlgJava.F2:
    case BaseLanguage_AlgJava.F4:
    case BaseLanguage_AlgJava.F4_SHIFT:
      if (cursor.inBody()) {
        kuhu = cursor.scheme;
        // Inserts just after the caret's primitive; a primitive not found in the body gives index
        // -1 + 1, the front.
        mitmendaks = cursor.scheme.body.indexOf(cursor.primitive) + 1;
      } else if (cursor.scheme instanceof Sketch
                && !cursor.inSchemeComment()) {
        // With the caret on a sketch but outside its comment, the insert goes to the front of the
        // first branch.
        kuhu = (Scheme) cursor.scheme.member(0);
        mitmendaks = 0;
      } else if (cursor.scheme instanceof Branch
                && !cursor.inSchemeComment()) {
        kuhu = cursor.scheme;
        mitmendaks = 0;
      } else if (cursor.inSchemeComment()) {
          // Kursor on pildiskeemi või haru kommentaaris,
          // aga soovitakse sisestada uus liige
        if (cursor.scheme instanceof Sketch) {
          Sketch sk = (Sketch) cursor.scheme;
          // In the comment of a root or module sketch, the insert goes to the front of its first
          // branch; for other sketches that are headed or contain no module, it goes right after
          // the sketch in its parent.
          if (sk.parent == null || sk.type == Sketch.MODUL) {
            kuhu = (Scheme) sk.member(0);
            mitmendaks = 0;
          } else if (!sk.isHeadless() || !sk.containsModule()) {
            kuhu = sk.parent;
            mitmendaks = sk.parent.body.indexOf(cursor.scheme) + 1;
          }
        } else {	// on haru kommentaar
          Branch br = (Branch) cursor.scheme;
          Sketch pifu = (Sketch) br.parent;
          // In a branch comment the insert goes to the front of that branch, but only under the
          // root sketch or a sketch without a module.
          if (pifu.parent == null) {
          		   // kursor asub täismõiste kommentaaris
            kuhu = br;
            mitmendaks = 0;
          } else if (!pifu.containsModule()) {
            kuhu = br;
            mitmendaks = 0;
          }
        }
      }
      break;
    case  BaseLanguage_AlgJava.F3:
      Sketch cls = null, mdl = null;
      Scheme sk = cursor.scheme;
      // Climbing one parent at a time visits sketches and branches alike, stopping at the first
      // module or module-containing sketch.
      while (sk.parent != null) {
        if (sk instanceof Sketch && sk.type==Sketch.MODUL) {
          cls = (Sketch) sk;
          break;
        }
        if (sk instanceof Sketch && ((Sketch)sk).containsModule()) {
          mdl = (Sketch) sk;
          break;
        }
        sk = sk.parent;
      }
      // F3 places a new member right after the enclosing module; after a module-containing sketch
      // when the caret is on a sketch, and otherwise at the front of the caret's branch.
      if (cls != null) {
        kuhu = cls.parent;
        mitmendaks = cls.parent.body.indexOf (cls)+1;
      } else if (mdl != null) {
        if (cursor.scheme instanceof Sketch) {
          kuhu = mdl.parent;
          mitmendaks = mdl.parent.body.indexOf (mdl) + 1;
        } else {
          kuhu = cursor.scheme;
          mitmendaks = 0;
        }
      } else {
        Caret cursor1 = cursor.make_Copy();
        Sketch skw = null;
        // Otherwise it looks down the tree for the next sketch comment that is or contains a
        // module and inserts just before that sketch.
        while (cursor1.moveDirectDown()) {
          if (cursor1.inSchemeComment()) {
						 // leidub Java klass?
            if (cursor1.scheme instanceof Sketch) {
              Sketch sk2 = (Sketch) cursor1.scheme;
              if (sk2.type==Sketch.MODUL || sk2.containsModule()) {
                skw = sk2;
                break;
              }
            }
          }
        }

        if (skw != null) {
          kuhu = skw.parent;
          mitmendaks = skw.parent.body.indexOf (skw);
        } else {
          // With no such sketch, the insert goes to the end of the root sketch's first branch.
          sk = cursor.scheme;
          while (sk.parent != null) {
            sk = sk.parent;
          }
          Branch br = ((Sketch)sk).branch(0);
          kuhu = br;
          mitmendaks = br.body.size();
        }
      }
      break;
  }
}
}
