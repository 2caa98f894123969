/*
 * Builds a plain-text manifest of files for an update, using a fixed list of source files, their
 * directories and their install targets. Each list entry holds three fields joined by "|": file
 * name, source directory and target folder. main opens the output file, walks the list in order,
 * and writes one line per entry whose source file passes the AmFile.onOlemasFail check. Entries
 * that fail the check are only reported on the console, so the manifest can end up with fewer
 * lines than the list. All progress and failure messages go through writeLog.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class MakeUpdateInfo {
    /**
     * Root path shared by every entry's source directory and by the output file path; it ends with
     * a backslash, so appending "temp\\" needs no extra separator.
     */
    static String juur      = "C:\\_ISIKLIK\\Amadeus_AlgJava\\";
    /**
     * Each string has the form name|sourceDir|target, and main relies on exactly this order of the
     * three fields. The same name may appear more than once with different targets, as the DTD
     * file does for five folders. Each such entry yields its own manifest line.
     */
    static String [] entries = new String[] {
       // install
       "AlgJavaStarter.jar" +     "|" +  juur + "\\" + "temp"      + "|" + "."
      ,"Amadeus_AlgJava.jar" +    "|" +  juur + "\\" + "temp"      + "|" + "."
      ,"WindowsXP-runMain.bat" +  "|" +  juur + "\\" + "temp"      + "|" + "."
      ,"WindowsXP-runPackageMain.bat"
                   +              "|" +  juur + "\\" + "temp"      + "|" + "."
      ,"Linux-runPackageMain.bat" +    "|" +  juur + "\\" + "temp"      + "|" + "."
      ,"Linux-runMain.bat" +      "|" +  juur + "\\" + "temp"      + "|" + "."
      ,"Linux-runMainGr.bat" +    "|" +  juur + "\\" + "temp"      + "|" + "."
      ,"SunOS-runMain.bat" +      "|" +  juur + "\\" + "temp"      + "|" + "."
      ,"SunOS-runMainGr.bat" +    "|" +  juur + "\\" + "temp"      + "|" + "."
      ,"WindowsXP-GetPID_WinXP.class"
                   +              "|" +  juur + "\\" + "temp"      + "|" + "."
      ,"SKM_DTD_rich.dtd" +       "|" +  juur + "\\" + "temp"      + "|" + "temp"
      ,"SKM_DTD_rich.dtd" +       "|" +  juur + "\\" + "temp"      + "|" + "Portfolio"
      ,"SKM_DTD_rich.dtd" +       "|" +  juur + "\\" + "temp"      + "|" + "demo"
      ,"SKM_DTD_rich.dtd" +       "|" +  juur + "\\" + "temp"      + "|" + "workspace"
      ,"SKM_DTD_rich.dtd" +       "|" +  juur + "\\" + "temp"      + "|" + "macros"

      // demo
      ,"Dialoog.algjava" +        "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Graafika00.algjava" +     "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Graafika.algjava" +       "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"GraafikaVarvid.algjava" + "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Lyliti.algjava" +         "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Meetodid.algjava" +       "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"MusterRek.algjava" +      "|" +  juur + "\\" + "demo"      + "|" + "demo"

      ,"SYT.algjava" +            "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"FibonacciArv.algjava" +   "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Tekstifailid.algjava" +   "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Tere.algjava" +           "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Tsykkel.algjava" +        "|" +  juur + "\\" + "demo"      + "|" + "demo"

      ,"Dialog.algjava" +         "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Grafika00.algjava" +      "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Grafika.algjava" +        "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"GrafikaTsvet.algjava" +   "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Perekl.algjava" +         "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Metody.algjava" +         "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Hy.algjava" +             "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"UzorRek.algjava" +        "|" +  juur + "\\" + "demo"      + "|" + "demo"

      ,"NOD.algjava" +            "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"FibonacciChislo.algjava"+ "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"VvodVyvod.algjava" +      "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Privet.algjava" +         "|" +  juur + "\\" + "demo"      + "|" + "demo"

      ,"Dialogue.algjava" +       "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Graphics00.algjava" +     "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Jewels.algjava" +         "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"GraphicsPalette.algjava" +"|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Switch.algjava" +         "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Methods.algjava" +        "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"OrnamentRek.algjava" +    "|" +  juur + "\\" + "demo"      + "|" + "demo"

      ,"GCD.algjava" +            "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"FibonacciNumber.algjava"+ "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"TextFileCopy.algjava" +   "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Hello.algjava" +          "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"Loop.algjava" +           "|" +  juur + "\\" + "demo"      + "|" + "demo"

      // gif
      ,"eeGraph.zip" +            "|" +  juur + "\\" + "demo"      + "|" + "demo"
      ,"collapsed.gif" +          "|" +  juur + "\\" + "gif"       + "|" + "gif"
      ,"collapsed2.gif" +         "|" +  juur + "\\" + "gif"       + "|" + "gif"
      ,"collapsed3.gif" +         "|" +  juur + "\\" + "gif"       + "|" + "gif"

      // macros
      ,"AltGrMacro.html" +        "|" +  juur + "\\" + "macros"    + "|" + "macros"
      ,"AlgJavaMacro.html" +      "|" +  juur + "\\" + "macros"    + "|" + "macros"
      ,"AlgJavaMacroENG.html" +   "|" +  juur + "\\" + "macros"    + "|" + "macros"
      ,"AlgJavaMacroRUS.html" +   "|" +  juur + "\\" + "macros"    + "|" + "macros"
      ,"Kirillitsa.html" +        "|" +  juur + "\\" + "macros"    + "|" + "macros"

      // models
      ,"Java5Model.html" +        "|" +  juur + "\\" + "models"    + "|" + "models"

      // portfolio

      ,"WindowsXP-AlgJavaDemo.html"   
                   +              "|" +  juur + "\\" + "temp"      + "|" + "Portfolio" 
      ,"Linux-AlgJavaDemo.html"   
                   +              "|" +  juur + "\\" + "temp"      + "|" + "Portfolio" 
      ,"SunOS-AlgJavaDemo.html"       
                   +              "|" +  juur + "\\" + "temp"      + "|" + "Portfolio" 

      ,"WindowsXP-AlgJavaWorks.html"   
                   +              "|" +  juur + "\\" + "temp"      + "|" + "Portfolio" 
      ,"Linux-AlgJavaWorks.html"  
                   +              "|" +  juur + "\\" + "temp"      + "|" + "Portfolio" 
      ,"SunOS-AlgJavaWorks.html"      
                   +              "|" +  juur + "\\" + "temp"      + "|" + "Portfolio" 

      ,"WindowsXP-AlgJavaPro.html"   
                   +              "|" +  juur + "\\" + "temp"      + "|" + "Portfolio" 
      ,"Linux-AlgJavaPro.html"   
                   +              "|" +  juur + "\\" + "temp"      + "|" + "Portfolio"

      ,"pro.zip"
                   + "|" +  juur + "\\" + "pro"      + "|" + "pro"
      ,"gifpro.zip"
                   + "|" +  juur + "\\" + "gif" + "\\" + "pro" + "|" + "gif"
      };

    /**
     * Takes no arguments; all input comes from the static fields.
     */
    public static void main (String args[]) {
       String updInf = juur + "temp\\" + "updateInfo.txt";
       System.out.println("MakeUpdateInf:" + "updInf=" + updInf );
       try  {
          // FileWriter creates the file or truncates an existing one, so each run replaces the
          // previous manifest instead of appending to it.
          PrintWriter pwFile  = new PrintWriter(new FileWriter(updInf));
          // failide info faili:

          // write selected files
          for (int i = 0; i < entries.length; i++ ) {
             // "|" is regex alternation, so it is escaped as the character class "[|]". For
             // "Tere.algjava|<root>\\demo|demo" this yields {"Tere.algjava", "<root>\\demo",
             // "demo"}.
             String [] s1  =  entries[i].split("[|]");
             // Joins the source directory and the file name with a backslash to form the full
             // source path.
             File file   = new File(s1[1] + "\\" + s1[0]);
             // The same joined path string is checked again here, and only a passing check leads
             // to a manifest line.
             if (  AmFile.onOlemasFail(s1[1] + "\\" + s1[0]) ) {
                // Line format is modification time in epoch milliseconds, then the bare file name,
                // then the target folder, e.g. "<millis>|Tere.algjava|demo". The source directory
                // is not written.
                pwFile.println ( file.lastModified() + "|" + s1[0] + "|" + s1[2]);
             } else { 
                // A failing entry is logged and the loop continues, so one absent file does not
                // stop the rest of the manifest.
                writeLog(" File "+file+" MISSING! Skipped. "); 
             }        
          }
          // Flushes buffered lines to disk before closing. The success message below is logged
          // only after this point is reached without an IOException.
          pwFile.flush();
          pwFile.close();
          // Reached only when creating and writing the manifest raised no IOException;
          // missing-file messages may still have appeared above.
          writeLog("OK: File "+updInf+" created. ");
       } catch(IOException ioe) {
          // The exception message is logged first, followed by a summary line naming the manifest
          // path.
          writeLog(ioe.getMessage());
          writeLog("FAILED: File "+updInf+" not created. " );
      }
      
    } // main

    /**
     * Prefixes every message with the class name and prints it to standard output; nothing is
     * written to a log file.
     */
    private static void writeLog(String s) {
       System.out.println("MakeUpdateInfo: " +  s);
   }
} // class
