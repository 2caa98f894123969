/*
 * Holds the program's settings as static fields: colours, fonts, paths, the autosave period and
 * frame sizes and places. setProperties measures the current font on a Graphics and builds the
 * first sketch, whose language is the one at index 9 of BaseLanguage.items.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.io.File;

/**
 The program's settings.
 */
class Default
{
    static Color foregroundColor = Color.black;
    static Color commentColor = new Color(0, 128, 0);
    static Color sketchHeadColor = new Color(0, 0, 200);
    static Color branchHeadColor = new Color(128, 0, 160);
    static Color conditionColor = new Color(200, 0, 100);
    static Color correctedColor = Color.red;
    static Color literalColor = new Color(160, 80, 0);

    static Font fontForWindows = new Font("Courier New", Font.PLAIN, 14);
    static Font fontForSolaris = new Font("Monospaced", Font.PLAIN, 14);
    /**
     * This is the font that setProperties measures; it starts as the Monospaced one.
     */
    static Font font = fontForSolaris;

    static String er = File.separator;
    static String locale = "en";
    static String modelsDirectory = "models" + er;
    /**
     * Built from the JVM's temporary directory and the platform separator, so it names one fixed
     * file there.
     */
    static String tempSketchifyIn = System.getProperty("java.io.tmpdir") + er + "_sketchifyIn.java";
    static int autoSaveTimePeriod = 60000;	// milliseconds
    static float viewSizeFactorMultipier = 1.25f;

    static Dimension frameDimension = new Dimension(700, 550);
    static Point frameShift = new Point(30, 30);
    static Point projectFileFrameLocation = new Point(350, 50);
    static Point projectDescriptionFrameLocation = new Point(50, 50);
    static Dimension projectDescriptionFrameDimension = new Dimension(300, 600);
    static String startProjectFileName = null;

    /** measures the font on the frame's graphics and gives the initial AlgJava sketch */
    static Sketch setProperties(Graphics g)
    {
        AmFont.No(font, g);
        BaseLanguage baseLanguage = BaseLanguage.newBaseLanguage((byte) 9);
        // The sketch and its first branch share one BaseLanguage object; the Branch constructor
        // adds an empty plain member, so the sketch starts with one branch holding one empty
        // member.
        return new Sketch((byte) 0, new Branch(Branch.SIMPLE, baseLanguage), baseLanguage);
    }
}
