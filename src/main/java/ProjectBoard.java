/*
 * Manages project descriptions held as sketches and runs the Open and Save scripts they define for
 * the files they list. A project is a MODUL sketch with two SIMPLE branches: branch 0 holds
 * attribute-group sketches (Paths, Open-script, Save-script) whose rows read 'name: value', and
 * branch 1 lists file names. Attribute lookups climb from a project to its enclosing projects,
 * append '.'-prefixed values to the parent's value and expand {name} references. The static
 * search_parameters vector is used to refuse cyclic references, so it is cleared before each
 * top-level lookup. Opening a selected file name creates or reuses a project file frame, runs each
 * Open-script row through ActionController and grays the name; closing restores its colour, and
 * saving runs the Save-script rows against the frame's file.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * All members are static, so every caller shares one search_parameters vector and one separator
 * setting.
 */
class ProjectBoard {
  /**
   * Head text of the group holding path attributes; parseParameters resolves path= and ext= values
   * against it, and Process rows take their {name} substitutions from it.
   */
  static final String PATHS="Paths";
  /**
   * Head texts of the groups whose rows run when a project file is opened or saved.
   */
  static final String OPEN="Open-script";
  static final String SAVE="Save-script";
  /**
   * Records the [source, target] pairs of {name} references met during one resolution, e.g.
   * {"Proj.Classpath", "Proj.PathToPackage"}; cycle() walks these pairs to refuse a reference that
   * leads back to its source. It is shared by all callers, so pathInheritedValue and
   * parseProcessParameters clear it first.
   */
  static Vector search_parameters=new Vector();
  //-------------
  static final String NEW_PROJECT="New project";
  static final String PROJECT_FILES="Project files";
  static final String PATH="path";
  static final String EXT="ext";
  /**
   * The only parameter names parseParameters recognises in a script row; getOutputFileName uses
   * their values as the target location and the extension.
   */
  static final String[] params={PATH,EXT};
  /**
   * Path separator for the running platform: a backslash on Windows, a slash elsewhere. Every path
   * split and join in the class uses it.
   */
  static String er=(Am.isWindows? "\\" : "/");
  //---------------
  static final String INHERITANCE=".";
  /**
   * Separates a name from its value in attribute and script rows, as in 'PathToSources: ...'.
   */
  static char KOLUMN      =':';
  static char PUNKT       = '.';
  static char EQUAL_SIGN  = '=';
  /**
   * Joins several script names in one row, e.g. 'Textualize+Write text'.
   */
  static char PLUS_SIGN   = '+';
  /**
   * Braces enclose a sub-attribute reference inside a value, e.g. '{PathToSources}', which
   * replaceSubAttrs expands.
   */
  static char OPEN_BRACE  = '{';
  static char CLOSE_BRACE = '}';
  static char SPACE       = ' ';
  /**
   * Status codes passed to executeAutomatScript and on to the scripts, choosing the Save or the
   * Open flow.
   */
  static final int SAVE_SCRIPT      = 1;
  static final int OPEN_SCRIPT      = 0;
  /**
   * Index of the branch holding attribute groups in a project sketch, and of the branch holding
   * rows inside an attribute group; FILE_BRANCH is the project branch that lists files.
   */
  static final int ATRIBUTE_BRANCH  = 0;//    ATRIBUTE+ MEMBERS
  static final int FILE_BRANCH      = 1;  //      FILES
//-----------------------------------------------------------------------------
  static Cursor moveToProjectFileName(Sketch ownProject,String fileName) {
         Cursor cursor=new Cursor(ownProject);
         while (cursor.moveDirectDown()) {
           if (cursor.text==null) continue;
           if (cursor.text.toPlainString().trim().equals(fileName)) {
             return cursor;
           }
         }
         return null;
  }
//-----------------------------------------------------------------------------
  static Sketch getSelectionOwnProject(AmFrame contents) {
         AmCanvas canvas=contents.viewArea;
         switch (canvas.selection.kind()) {
           case 7:
           case 8:
             Scheme scheme0;
             Branch mother=null;
             if ((scheme0=canvas.selection.parent()) instanceof Branch) {
               mother=(Branch)scheme0;
             }
             if (mother==null) { return null; }
             Sketch project=getProjectSketch(mother);
             if (project==null) { return null; }
             return project;
         }
         return null;
  }
//-----------------------------------------------------------------------------
  static String getProjectFileName(AmFrame contents) {
         AmCanvas canvas=contents.viewArea;
         switch (canvas.selection.kind()) {
           case 7:
           case 8:
             Scheme scheme0;
             Branch mother=null;
             if ((scheme0=canvas.selection.parent()) instanceof Branch) {
               mother=(Branch)scheme0;
             }
             if (mother==null) { return null; }
             Sketch project=getProjectSketch(mother);
             if (project==null) { return null; }
             Primitive projectFile=canvas.selection.start.primitive;
             if (mother.isSubScheme(project.branch(FILE_BRANCH))) {
               return canvas.selection.start.primitive.text.toPlainString().trim();
             }
             return null;
         }
         return null;
  }
//-----------------------------------------------------------------------------
  static void colorProjectFileName(AmFrame contents,Sketch project,String fileName,Color color) {
        Cursor cursor=moveToProjectFileName(project,fileName);
        if (cursor==null) {
          writeLog("ERROR (ProjectBoard.colorProjectFileName): file name '"+fileName+"' does not found in project.");
          return;
        }
        Primitive prim=cursor.primitive;
        prim.text.setColor(color);
        // Text inside an iconified scheme gets the new colour but is not drawn now.
        if (!cursor.scheme.isInIconifiedScheme()) {
          AmCanvas canvas=contents.viewArea;
          Graphics graphics = canvas.getGraphics();
          // getGraphics gives null when the canvas is not displayable; the colour change then
          // shows only on a later repaint.
          if (graphics==null) { return; }
          graphics.translate(canvas.start.x,canvas.start.y);
          // AmView.sizeFactor is static and shared; it is switched to this frame's factor for the
          // draw and restored afterwards so other frames keep their own scale.
          float sF=AmView.sizeFactor;
          AmView.sizeFactor=contents.sizeFactor;
          prim.text.draw(graphics);
          // Graphics obtained from getGraphics must be disposed by the caller.
          graphics.dispose();
          AmView.sizeFactor=sF;
        }
  }
//-----------------------------------------------------------------------------
  static boolean isProjectFileNameGrayed(AmFrame contents) {
       AmCanvas canvas=contents.viewArea;
       if (canvas.selection==null)  { return true; }
       switch (canvas.selection.kind()) {
          case 7:
          case 8:
            Scheme scheme0;
            Branch mother=null;
            if ((scheme0=canvas.selection.parent()) instanceof Branch) {
              mother=(Branch)scheme0;
            }
            if (mother==null) {    return true; }
            Sketch project=getProjectSketch(mother);
            if (project==null) {   return true; }
            Primitive projectFile=canvas.selection.start.primitive;
            Row rr=projectFile.text.row(0);
            rr.getElement(0);
            // The colour of the first row's symbol is compared by identity with Color.lightGray,
            // the same constant passed to colorProjectFileName after a successful open.
            if (rr.sy!=null && rr.sy.color==Color.lightGray) {
                // the file is already open: bring its frame to the front
                String fileName=canvas.selection.start.primitive.text.toPlainString().trim();
                for (int i=0; i< Am.frames.size(); i++) {
                  AmFrame f=(AmFrame)Am.frames.elementAt(i);
                  if (f instanceof AmProjectFileFrame) {
                    AmProjectFileFrame f0=(AmProjectFileFrame)Am.frames.elementAt(i);
                    // Only frames opened from this description frame count; another project may
                    // list a file with the same name.
                    if (f0.projectDescriptionFrame!=contents) { continue; }
                    String title=f.getTitle();
                    // A frame matches when its title contains the file name anywhere.
                    if (title.indexOf(fileName)<0)  {
                      continue;
                    }
                    Point p=contents.getLocation();
                    int width=contents.getWidth();
                    // Place the found frame just to the right of the description frame, at the
                    // default size.
                    f.setLocation(p.x+width,p.y);
                    f.setSize(Default.frameDimension);
                    // Restoring and raising run in a different order per platform: on Windows the
                    // state is restored before toFront, elsewhere Am.toFront runs first.
                    if (Am.isWindows) {
                      f.setState(java.awt.Frame.NORMAL);  //windows
                      f.toFront();
                    }
                    else {
                      Am.toFront(f);
                      f.setState(java.awt.Frame.NORMAL);  //linux
                    }
                    // Stop at the first matching frame; the method still returns true, so the
                    // caller opens nothing new.
                    break;
                  }
                }
               return true;
            }
            return false;
     }
     return true;
  }
//-----------------------------------------------------------------------------
  static void closeAmProjectFileFrame(AmProjectFileFrame frame) {
    if (frame.contents==null) {
      return;
    }
    if (frame.contents.file==null) {
      return;
    }
    int i=frame.contents.file.name.lastIndexOf(er);
    String fileName=null;
    if (i==-1) {
      fileName=frame.contents.file.name.trim();
    }
    else {
      fileName=frame.contents.file.name.substring(i+1).trim();
    }
    if (fileName==null) {
      return;
    }
    if (fileName.equals("")) {
      return;
    }
    colorProjectFileName(frame.projectDescriptionFrame,frame.ownProject,fileName,Default.foregroundColor);
  }
//-----------------------------------------------------------------------------
  static boolean isAnyFrameForSave(AmFrame frame) {
    boolean isChanged=false;
    int size= Am.frames.size();
    AmFrame f=null;
    for (int i=0; i< size; i++) {
      f=(AmFrame) Am.frames.get(i);
      if (!(f instanceof AmProjectFileFrame)) continue;
      if (((AmProjectFileFrame)f).projectDescriptionFrame!=frame) continue;
      if (f.contents==null)      continue;
      if (f.contents.file==null) continue;
      if (f.contents.file.changed) return true;
    }
    return isChanged;
  }
//-----------------------------------------------------------------------------
//***FULL PACKAGE DEFINITION
  static Sketch defaultProject(boolean isForPackage) {
            Branch mother=new Branch(Branch.SIMPLE,new BaseLanguage0());
            Sketch project=new Sketch(Sketch.MODUL,mother,new BaseLanguage0());
            if (Am.isWindows) { mother.comment=new Row("-Windows",Default.commentColor); }
            else {           mother.comment=new Row("-Linux",Default.commentColor); }
            Text head=new Text();
            head.insert(new Row("",Default.sketchHeadColor),0);
            if (!isForPackage)
            {    head.comment=new Row("Project name",Default.commentColor); }
            else {
                 head.comment=new Row("Package project name",Default.commentColor);
            }
            head.joinRow(1);
            project.add(new PrimitiveHead((byte)0,head));
            //--------------------
            Branch branch1=new Branch(Branch.SIMPLE,new BaseLanguage0());
            Sketch s1=new Sketch((byte)0,branch1,new BaseLanguage0());
            // Paths is iconified for a plain project and shown open for a package project, whose
            // Paths rows are filled below.
            s1.icon=(isForPackage ? false : true);
            Text head1=new Text();
            head1.insert(new Row(PATHS,Default.sketchHeadColor),0);
            head1.joinRow(1);
            s1.add(new PrimitiveHead((byte)0,head1));
            //--------------------
            if (isForPackage) {
            //package name
              Text t=new Text();
              // Dots in the login name are replaced by '_' so the name forms a single package
              // segment and a single directory level.
              String userName=System.getProperty("user.name").replace('.','_');
              t.insert(new Row("Package: ee.ut."+userName+"._",Default.foregroundColor),0);
              t.joinRow(1);
              t.comment=new Row("package name",Default.commentColor);
              branch1.add(new PrimitiveMember((byte)0,t));
            //path to compiled classes
              t=new Text();
              // Values start with '.', which getAttrElementInherited treats as relative to the
              // enclosing project's value, or drops at the top level.
              t.insert(new Row("PathToPackage: ."+er+"oop"+er+"classes"+er,Default.foregroundColor),0);
              t.joinRow(1);
              branch1.add(new PrimitiveMember((byte)0,t));
            //path to sources
              t=new Text();
              t.insert(new Row("PathToSources: ."+er+"oop"+er+"src"+er,Default.foregroundColor),0);
              t.joinRow(1);
              branch1.add(new PrimitiveMember((byte)0,t));
            //package sources path (where are *.algjava and *.java)
              t=new Text();
              // {PathToSources} is expanded by replaceSubAttrs when the value is read, so editing
              // PathToSources moves PackageSources with it.
              t.insert(new Row("PackageSources: {PathToSources}ee"+er+"ut"+er+userName+er+"_"+er,Default.foregroundColor),0);
              t.joinRow(1);
              t.comment=new Row("package source path (path to *.algjava and *.java) ",Default.commentColor);
              branch1.add(new PrimitiveMember((byte)0,t));
              //general class search path of directories and zip/jar files
              t=new Text();
              // The class path separator is ';' on Windows and ':' elsewhere, as the java tools
              // expect on each platform.
              if (Am.isWindows) {
                t.insert(new Row("Classpath: {PathToPackage};."+er+"demo"+er+"eeGraph.zip"+er,Default.foregroundColor),0);
              }
              else {
                t.insert(new Row("Classpath: {PathToPackage}:."+er+"demo"+er+"eeGraph.zip"+er,Default.foregroundColor),0);
              }
              t.joinRow(1);
              t.comment=new Row("general class search path of (;-separated) directories and zip/jar files ",Default.commentColor);
              branch1.add(new PrimitiveMember((byte)0,t));
              //link to Java API
              t=new Text();
              t.insert(new Row("JavaAPI: http://download.oracle.com/javase/6/docs/api/",Default.foregroundColor),0);
              t.joinRow(1);
              t.comment=new Row("link to Java API (for javadoc) ",Default.commentColor);
              branch1.add(new PrimitiveMember((byte)0,t));
              //***
              branch1.removeMember(0);
          }
          // Paths goes into branch 0 first, so the group order there is Paths, Open-script,
          // Save-script.
          project.branch(0).add(s1);
            //--------
            Branch branch2=new Branch(Branch.SIMPLE,new BaseLanguage0());
            Sketch s2=new Sketch((byte)0,branch2,new BaseLanguage0());
            s2.icon=true;
            Text head2=new Text();
            head2.insert(new Row(OPEN,Default.sketchHeadColor),0);
            head2.joinRow(1);
            s2.add(new PrimitiveHead((byte)0,head2));
            project.branch(0).add(s2);
            //+++
          if (isForPackage) {
            Text t=new Text();
            // In package mode Open reads files from the PackageSources path; parseParameters
            // resolves that name through the Paths group.
            t.insert(new Row("Import: path="+"PackageSources",Default.foregroundColor),0);
            t.joinRow(1);
            branch2.add(new PrimitiveMember((byte)0,t));
            branch2.removeMember(0);
          }
          //-----
            Branch branch3=new Branch(Branch.SIMPLE,new BaseLanguage0());
            Sketch s3=new Sketch((byte)0,branch3,new BaseLanguage0());
            s3.icon=true;
            Text head3=new Text();
            head3.insert(new Row(SAVE,Default.sketchHeadColor),0);
            head3.joinRow(1);
            s3.add(new PrimitiveHead((byte)0,head3));
            project.branch(0).add(s3);
            //++++
          project.branch(0).removeMember(0);
          if (isForPackage) {
            Text t=new Text();
            // Each Save row pairs script names with parameters; the next row runs two scripts in
            // turn and writes to PackageSources with the extension changed to java.
            t.insert(new Row("Export plain-HTML: path="+"PackageSources"+"",Default.foregroundColor),0);
            t.joinRow(1);
            branch3.add(new PrimitiveMember((byte)0,t));
            t=new Text();
            t.insert(new Row("Textualize+Write text: path="+"PackageSources"+" ext=java",Default.foregroundColor),0);
            t.joinRow(1);
            branch3.add(new PrimitiveMember((byte)0,t));

            t=new Text();
            // Brace forms of the Paths names, left unexpanded here and substituted by
            // parseProcessParameters when the Process row runs.
            String sourcesP="{"+"PackageSources"+"}";
            String pathSources="{"+"PathToSources"+"}";
            String javaApi="{"+"JavaAPI"+"}";
            String tocp="{"+"Classpath"+"}";
            String pack="{"+"Package"+"}";
            String rm="rm -r -f ";
            // rows are inserted at the top, so the last inserted row comes first
            if (Am.isWindows) {
               t.insert(new Row("\"",Default.foregroundColor),0);
               t.joinRow(1);
               // rm is redefined before its first use, so the Windows rows use rmdir.
               rm="rmdir /s /q ";
               t.insert(new Row("&& javadoc -d "+sourcesP+"doc -sourcepath "+ pathSources+
                    " -link "+ javaApi+" "+pack+" ",Default.foregroundColor),0);
               t.insert(new Row("&& "+rm+sourcesP+"doc ",Default.foregroundColor),0);
               t.insert(new Row("&&  start \"KONSOOL\" runPackageMain.bat  \""+tocp+
                  "\" "+pack+" arg0 arg1 ... arg6 ",Default.foregroundColor),0);
               t.insert(new Row("javac -d {PathToPackage} -cp "+
                  tocp+ " "+sourcesP+"*.java "
                 ,Default.foregroundColor),0);
               // Inserted last, so it ends up as the first row: the command reads Process with an
               // opening quote, javac, start, remove doc, javadoc, closing quote.
               t.insert(new Row("Process:  \" ",Default.foregroundColor),0);
            }
            else {
               t.insert(new Row("&& javadoc -d "+sourcesP+"doc -sourcepath "+ pathSources+
                   " -link "+ javaApi+" "+pack+" ",Default.foregroundColor),0);
               t.joinRow(1);
               t.insert(new Row("&& "+rm+ " "+sourcesP+"doc ",Default.foregroundColor),0);
               t.insert(new Row("&& sh runPackageMain.bat "+ tocp+" "+pack+" arg0 arg1 ... arg6",Default.foregroundColor),0);
               t.insert(new Row("&& javac -d "+"{PathToPackage}"+" -cp "+
                  tocp+" "+sourcesP+"*.java ",Default.foregroundColor),0);
               // Final row order on this platform: Process with the LANG export, javac, run
               // script, remove doc, javadoc, chained by &&.
               t.insert(new Row("Process:  export LANG=et_EE.iso8859-15 ",Default.foregroundColor),0);
            }
            branch3.add(new PrimitiveMember((byte)0,t));
            //+++
            branch3.removeMember(0);
        }
            //---------
            Branch branch4=new Branch(Branch.SIMPLE,new BaseLanguage0());
            // branch4 becomes the project's second branch, the FILE_BRANCH that getProjectFileName
            // checks and that isProjectSketch requires to exist.
            branch4.comment=new Row("Project files - classes/interfaces:",Default.commentColor);
            project.add(branch4);
            //+++
          if (isForPackage) {
            Text t2=new Text();
            String mainProgram="Main.algjava";
            t2.insert(new Row(mainProgram,Default.foregroundColor),0);
            t2.joinRow(1);
            t2.comment=new Row("test this package",Default.commentColor);
            branch4.add(new PrimitiveMember((byte)0,t2));
            Text t3=new Text();
            String sampleClass="_.algjava";
            t3.insert(new Row(sampleClass,Default.foregroundColor),0);
            t3.joinRow(1);
            t3.comment=new Row("a class (or interface) in this package",Default.commentColor);
            branch4.add(new PrimitiveMember((byte)0,t3));
            //***
            branch4.removeMember(0);
          }
          //-------------
          Branch branch5=new Branch(Branch.SIMPLE,new BaseLanguage0());
          // The project is placed in a non-MODUL sketch; isValidProjectSketch accepts such a
          // wrapper when the project inside passes.
          Sketch s5=new Sketch((byte)0,branch5,new BaseLanguage0());
          branch5.insert(project,0);
          branch5.removeMember(1);
          return s5;
  }
//-----------------------------------------------------------------------------
  static String getProjectName(Sketch sketch) {
         String projectName=null;
         if (!sketch.isHeadless())
            projectName=sketch.primitiveHead(0).text.toPlainString();
         return projectName;
  }
//-----------------------------------------------------------------------------
  static boolean addSearchParameterss(String attributeName) {
         boolean isNotCycle=false;
         if ((search_parameters.indexOf(attributeName)==-1)) {
              search_parameters.addElement(attributeName.trim());
              isNotCycle=true;
         }
         return isNotCycle;
  }
//-----------------------------------------------------------------------------
  static boolean addSearchParameters(String[] paramPair) {
         boolean isNotCycle=false;
         if (search_parameters.indexOf(paramPair)>=0) { return true; }
         if (search_parameters.size()==0) {
              search_parameters.addElement(paramPair);
              isNotCycle=true;
         }
         else {
              if ((!cycle(paramPair))) {
                search_parameters.addElement(paramPair);
                isNotCycle=true;
              }
         }
         return isNotCycle;
  }
//-----------------------------------------------------------------------------
  static boolean cycle(String[] param) {
         Vector vector=tee(param[1]);
         if ((vector!=null)&&(vector.indexOf(param[0])<=-1))
           { return false; }
         else  { return true; }
  }
//-----------------------------------------------------------------------------
  static Vector tee(String parameterName) {
         Vector foundParams=new Vector();
         for (int i=0; i<search_parameters.size();i++) {
             String[] parameter=(String[])search_parameters.elementAt(i);
             if (parameter[0].trim().equals(parameterName)) {
               foundParams.add(parameter[1]);
               Vector v1=tee(parameter[1]);
             try {
               if (v1!=null) foundParams.addAll(v1);
             }
             catch (NullPointerException npe) {
                    npe.printStackTrace();
             }
           }
         }
         return foundParams;
  }
  /**
   * Dumps the stored pairs as 'source->target' lines to standard output.
   */
  static void printV() {
          System.out.println("VECTOR"+search_parameters.size());
          for (int i=0; i<search_parameters.size();i++) {
                String[] s0=(String[])search_parameters.elementAt(i);
                System.out.println(s0[0]+"->"+s0[1]);
          }
  }
//-----------------------------------------------------------------------------
  static void clearSearchParameters() {
         search_parameters.clear();
  }
//-----------------------------------------------------------------------------
  static Sketch getAttributeSketch(Sketch project,String attributeGroup) {
         Sketch attributeGroupSketch=null;
         if (project==null) {
           writeLog("ERROR (Project.getAttributeSketch): Attemp to search in null project ");
           return null;
         }
         Branch mother=project.branch(0);
         int size=mother.body.size();
         for (int i=0; i<size;i++) {
          Object obj=mother.member(i);
          if (!(obj instanceof Sketch)) { continue; }
          Sketch candidate=(Sketch)obj;
          String candidateName=candidate.primitiveHead(0).text.toPlainString().trim();
          if (candidateName.equals(attributeGroup))  { return candidate; }
          attributeGroupSketch=null;
         }
         if (attributeGroupSketch==null) {
            Sketch parent= getProjectSketch((Branch)project.parent);
            while ((attributeGroupSketch==null)&&(parent!=null)) {
              attributeGroupSketch=getAttributeSketch(parent,attributeGroup);
              if (attributeGroupSketch!=null) { break; }
              parent=getProjectSketch((Branch)parent.parent);
            }
           if (attributeGroupSketch==null) {
            writeLog("WARNING (Project.getAttributeSketch): Attribute Group '"+attributeGroup+"' is missing in the project and in parents projects too");
           }
         }
         return attributeGroupSketch;
  }
//-----------------------------------------------------------------------------
  static String getAttrElementInherited(Sketch projectSketch,String attributeGroup,String attributeElement) {
  //finds the element by its name (before ":") in the attribute group of the project;
  //if it is not found there, the parent projects are searched;
  //a value starting with "." is appended to the value of the parent project;
  //sub attributes in { } are replaced by their values
    String parentAttrValue="";
    String inheritedValue=null;
    String inheritedValue0="";
    if (projectSketch==null) { return null; }
    boolean inheritedValueFound=false;
    // The group may come from an enclosing project when this one lacks it.
    Sketch groupSketch=getAttributeSketch(projectSketch,attributeGroup);
    if (groupSketch==null) { return null; }
    Branch groupBody=groupSketch.branch(ATRIBUTE_BRANCH);
    int size=groupBody.body.size();
    for (int i=0; i<size && !inheritedValueFound;i++) {
   //***
        PrimitiveMember m=(PrimitiveMember)groupBody.member(i);
        String member=m.text.toPlainString().trim();
        Sketch parentSketch=projectSketch;
        if (member.equals("")) { continue; }
        if (!member.startsWith(attributeElement))  { continue; }
        String attrElement=member.substring(attributeElement.length()).trim();
        // A prefix match alone would accept 'PathToPackage' when looking for 'Path'; a following
        // identifier character marks such a row, which is skipped.
        if ((attrElement.length()>0)&&Character.isJavaIdentifierPart(member.charAt(attributeElement.length()))) { continue; } // a longer name
        // After the name only spaces may come before ':'; otherwise the definition is reported and
        // an empty string, not null, is returned.
        if (attrElement.indexOf(KOLUMN)!=0) {
          String  projectName=getProjectName(projectSketch);
          writeLog("ERROR (ProjectBoard.getAttrElementInherited): Definition of attribute '"+attributeElement+"' in project '"+projectName+"' is not correct!");
          return "";
        }
        int kolumn=member.indexOf(KOLUMN);
        if (kolumn<0) { continue; }
        String atrElementName=member.substring(0,kolumn).trim();
        String att=member.substring(0,kolumn).trim();
        if (!atrElementName.equals(attributeElement)) { continue; }
        inheritedValueFound=true;
        inheritedValue=member.substring(kolumn+1).trim();
        // A value not starting with '.' is absolute and ends the search; it still goes through
        // replaceSubAttrs below.
        if (!inheritedValue.startsWith(INHERITANCE)) { break; }
        inheritedValue=inheritedValue.substring(inheritedValue.indexOf(INHERITANCE)+INHERITANCE.length()).trim();
        // At the top level a relative value has no parent to join, so a leading separator is
        // dropped: './oop/src/' becomes 'oop/src/'.
        if ((parentSketch.level()<=1)&&(inheritedValue.startsWith(er)))  {
            inheritedValue=inheritedValue.substring(er.length());
        }
        // In a nested project the value is joined to the parent's resolved value with exactly one
        // separator: parent 'oop/src/' plus '/x' gives 'oop/src/x', and parent 'oop/src' plus 'x'
        // also gives 'oop/src/x'. The joined value is returned as is, without a {name} pass at
        // this level.
        if (parentSketch.level()>1) {
            parentSketch= getProjectSketch((Branch)parentSketch.parent);
            parentAttrValue=getAttrElementInherited(parentSketch,attributeGroup,attributeElement);
            if ((parentAttrValue!=null)&&(!parentAttrValue.trim().equals(""))) {
               if (parentAttrValue.endsWith(er)&&inheritedValue.startsWith(er)) {
                  inheritedValue=inheritedValue.substring(er.length());
               }
               else if ((!parentAttrValue.endsWith(er))&&(!inheritedValue.startsWith(er))) {
                  inheritedValue=er+inheritedValue;
               }
               inheritedValue=parentAttrValue+inheritedValue;
            }
            else {
               // No parent value: the relative part stands alone, without a leading separator.
               if (inheritedValue.startsWith(er)) { inheritedValue=inheritedValue.substring(er.length()); }
            }
            return inheritedValue;
        }
    }
    // A nested project that lacks the row hands the whole lookup to its enclosing project.
    if ((inheritedValueFound==false) && (projectSketch.level()>1)) {
         Sketch parentSketch=getProjectSketch((Branch)projectSketch.parent);
         return getAttrElementInherited(parentSketch,attributeGroup,attributeElement);
    }
    // Reached for an absolute value, a top-level relative value, or no match at the top level; a
    // null value yields null.
    return replaceSubAttrs(attributeElement,inheritedValue,projectSketch,attributeGroup);
  }
//-----------------------------------------------------------------------------
  static String replaceSubAttrs(String attributeName,String attributeValue,Sketch project,String attrGroupName) {
         if ((attributeValue==null)||(attributeValue.length()==0)) { return null; }
         String inheritedValue=attributeValue;
         int kol1_index=inheritedValue.indexOf(OPEN_BRACE,0);
         String projectName=getProjectName(project);
         Vector corrList=new Vector(); // changed sub attributes
         // An unnamed project is keyed as 'None' so pair names stay non-empty.
         if ((projectName==null)||(projectName.trim().equals(""))) { projectName="None"; }
         while (kol1_index>=0) {
            int kol2_index=inheritedValue.indexOf(CLOSE_BRACE,kol1_index+1);
            if (kol2_index>=0) {
              String attr_name=inheritedValue.substring(kol1_index+1,kol2_index).trim();
              String paramSourceName="";
              // With an empty attributeName the source is '', as when parseProcessParameters
              // expands a whole Process row.
              if ((attributeName!=null)&&(!attributeName.trim().equals("")))  {  paramSourceName=projectName+"."+attributeName; }
              boolean ok=addSearchParameters(new String[] {paramSourceName,projectName+"."+attr_name});
              if (!ok) {
                writeLog("ERROR (ProjectBoard.replaceSubAttrs): cycle in defenition of atribute '"+attr_name+"' that used in project '"+projectName+"' has been found.");
                return null;
              }
              String substitute=getAttrElementInherited(project,attrGroupName,attr_name);
              if ((substitute!=null)&&(substitute.length()>0)) {
                inheritedValue=inheritedValue.substring(0,kol1_index)+substitute+inheritedValue.substring(kol2_index+1);
                // Scanning resumes one character after the start of the substitute, so any brace
                // inside it is examined as well.
                kol1_index=inheritedValue.indexOf(OPEN_BRACE,kol1_index+1);
                if (corrList.indexOf(attr_name)==-1) {
                  corrList.addElement(attr_name);
                  corrList.addElement(substitute);
                }
              }
              else {
                // Unresolved reference: searching on from its '}' keeps it literally in the text.
                kol1_index=inheritedValue.indexOf(OPEN_BRACE,kol2_index);
              }
            }
            else {
              // No closing brace: kol2_index is -1, which ends the loop and leaves the rest
              // unchanged.
              kol1_index=kol2_index;
            }
         }
        return inheritedValue;
  }
//-----------------------------------------------------------------------------
  static String pathInheritedValue(Sketch projectSketch,String attributeElement) {
         clearSearchParameters();
         return getAttrElementInherited(projectSketch,PATHS,attributeElement);
  }
//-----------------------------------------------------------------------------
  static Sketch getProjectSketch(Branch mother) {
     Sketch parent=(Sketch)mother.parent;
     while (parent!=null) {
         if (isProjectSketch(parent)) return parent;
         if (parent.level()==0) return null;
         if (((Sketch)mother.parent).level()==0) return null;
         parent=(Sketch)parent.parent.parent; // sketch that encloses the parent branch
     }
     return null;
  }
//-----------------------------------------------------------------------------
  static boolean isProjectSketch(Sketch s) {
         String member="";
         String mess;
         if (!s.isHeadless())
          member=s.primitiveHead(0).text.toPlainString().trim();
         if (member.length()==0)  member=s.comment.toString().trim();
         if (s.type!=Sketch.MODUL) {
            mess = "isProjectSketch, Sketch -'"+member+"' is not MODUL sketch";
            return false;
         }
         if (s.body.size()!=2) {
               mess="isProjectSketch,  Sketch - '"+member+"' has more than two branches";
               if(!member.equals(""))
                 writeLog("ERROR (ProjectBoard.isProjectSketch):"+mess);
               return false;
         }
         if (((Branch)s.member(0)).type!=Branch.SIMPLE)  {
              mess="isProjectSketch,  Sketch - '"+ member+"' first branche is not SIMPLE branch";
              return false;
         }
         if (((Branch)s.member(1)).type!=Branch.SIMPLE)  {
           mess="isProjectSketch,  Sketch - '"+ member+"' second branche is not SIMPLE branch";
           return false;
         }
         return true;
  }
//-----------------------------------------------------------------------------
  static boolean isValidProjectSketch(Sketch s) {
         String member="";
         String l = "";
         int state0=0;
         String mess;
         if (!s.isHeadless())
          member=s.primitiveHead(0).text.toPlainString().trim();
         if (member.length()==0)  member=s.comment.toString().trim();
         //***
         if (s.type==Sketch.MODUL) {
             if (s.body.size()!=2) {
               l=Integer.toString(s.body.size());
               mess="Sketch - '"+member+"' has "+l+" branches. Project scketch needs 2 branches. ";
               return false;
             }
             if (((Branch)s.member(0)).type!=Branch.SIMPLE)  {
              mess="Sketch - "+member+" first branche is not SIMPLE branch.";
              return false;
             }
             if (((Branch)s.member(1)).type!=Branch.SIMPLE)  {
              mess="Sketch - "+member+" second branche is not SIMPLE branch.";
              return false;
             }
             // Attribute groups in branch 0 are not descended into; only sketches in the file
             // branch are checked.
             Branch b1=(Branch)s.member(1);
             for (int i=0;i<b1.body.size();i++) {
                 if (b1.member(i) instanceof Sketch) {
                   if (!isValidProjectSketch((Sketch)b1.member(i))) { return false; }
                 }
             }
             return true;
         }
         else {
           for (int i=0;i<s.body.size();i++) {
             Branch branch=(Branch)s.member(i);
             for (int j=0; j<branch.body.size();j++) {
               if (branch.member(j) instanceof Sketch) {
                 if (!isValidProjectSketch((Sketch)branch.member(j))) { return false; }
               }
             }
           }
         }
         return true;
  }
//-----------------------------------------------------------------------------
  static boolean isProjectDescriptionFrame(AmFrame contents) {
       if (contents.contents==null)  { return false; }
       if (contents.contents.main==null) {return false; }
       return isValidProjectSketch(contents.contents.main);
  }
//-----------------------------------------------------------------------------
  static void executeAutomatScript(AmFrame contents,String projScrName,int status) {
       System.out.println("ProjectBoard:executeAutomatScript:fileName:"+projScrName);
       if (contents==null) {
         writeLog("ERROR (ProjectBoard.executeAutomatScript): input frame is null.");
         return;
       }
       if (((contents.contents==null) || (contents.contents.main==null))&&
             (status==SAVE_SCRIPT)) {
         writeLog("ERROR (ProjectBoard.executeAutomatScript): Action can't be performed. SketchyText is null in frame!");
         return;
       }
       AmProjectFileFrame projectFrame=null;
       if (status==SAVE_SCRIPT) {
         String pFName=null;
         if ((projScrName==null)||(projScrName.trim().equals("")))  {
            if (!(contents instanceof AmProjectFileFrame)) {
              writeLog("ERROR (ProjectBoard.executeAutomatScript): Save action can't be performed. frame is not AmProjectFileFrame!");
              return;
            }
            pFName=contents.contents.file.name;
            System.out.println("ProjectBoard:executeAutomatScript:pFName:"+pFName);
         }
         else { pFName=projScrName; }
         executeSaveAutomatScript((AmProjectFileFrame)contents,pFName);
       }
       else if(status==OPEN_SCRIPT) {
         executeOpenAutomatScript(contents);
       }
  }
//-----------------------------------------------------------------------------
  static void executeSaveAutomatScript(AmProjectFileFrame projectFileFrame,String projScrName) {
     Sketch projectSketch=projectFileFrame.ownProject;
     if (projectSketch==null) {
       writeLog("ERROR (ProjectBoard.executeSaveAutomatScript): project of frame can not be found.");
       return;
     }
     Sketch Save=ProjectBoard.getAttributeSketch(projectSketch,SAVE);
     if (Save==null) {
       writeLog("ERROR (ProjectBoard.executeSaveAutomatScript): Save attribute group can not be found in project desciption.");
       return;
     }
     boolean ok=true;
     ok=executeScriptsFromAttributeGroup(projectFileFrame,projectSketch,Save,projScrName,SAVE_SCRIPT);
     if (ok) { projectFileFrame.contents.setChanged(false); }
  }
//-----------------------------------------------------------------------------
 static void executeOpenAutomatScript(AmFrame contents) {
        AmFrame projectDescriptionFrame=null;
        boolean createNewFrame=true;
        AmCanvas canvas=null;
        Sketch projectSketch=null;
        if (contents instanceof AmProjectFileFrame) {
          projectDescriptionFrame=((AmProjectFileFrame)contents).projectDescriptionFrame; //description frame; parent
          createNewFrame=false;
        }
        else {
          if (isProjectDescriptionFrame(contents)) {
            projectDescriptionFrame=contents;
          }
          else {
            writeLog("ERROR (ProjectBoard.executeOpenAutomatScript): frame is not Project Description frame or Project File Frame.");
            return;
          }
        }
        if (projectDescriptionFrame==null) {
          writeLog("ERROR (ProjectBoard.executeOpenAutomatScript): Project frame can not be found.");
          return;
        }
        canvas=projectDescriptionFrame.viewArea;
        // Only selection kinds 7 and 8 are accepted here; anything else gets a dialog and no
        // action.
        if ((canvas.selection.kind()!=7)&&(canvas.selection.kind()!=8)) {
          AmDialog gr=new  AmDialog(contents,"?",0,AmLocale.No_file_name_selected_in_project()+"!");
          return;
        }
        // true here means either nothing openable or an already open file whose frame has just
        // been raised.
        if (isProjectFileNameGrayed(projectDescriptionFrame)) {
          return;
        }
        projectSketch=getSelectionOwnProject(projectDescriptionFrame);
        if (projectSketch==null) {
          writeLog("ERROR (ProjectBoard.executeOpenAutomatScript): Project description is null or selection was not made in project description.");
          return;
        }
        Sketch Open=ProjectBoard.getAttributeSketch(projectSketch,OPEN);
        if (Open==null) {
          writeLog("ERROR (ProjectBoard.executeOpenAutomatScript): Open attribute group can not be found in project desciption.");
          return;
        }
        String fileName=getProjectFileName(projectDescriptionFrame); //selection
        if ((fileName==null)||(fileName.trim().equals(""))) {
          writeLog("ERROR (ProjectBoard.executeOpenAutomatScript): No file name was selected in project desciption or file name can not be found in the selection.");
          return;
        }

        int answer;
        AmProjectFileFrame projectFileFrame=null;
        Branch b=Open.branch(ATRIBUTE_BRANCH);
        if (b.body.size()==0) {
            writeLog("ERROR (ProjectBoard.executeOpenAutomatScript): Open attribute group has no scripts");
            return;
        }
        // A new frame gets its Open and Save items enabled, and both frames are moved to their
        // default places.
        if (createNewFrame) {
          projectFileFrame=Am.addProjectFileFrame(projectDescriptionFrame);
          projectFileFrame.menuBar.setEnabled(AmLocale.File(),AmLocale.Open(),true);
          projectFileFrame.menuBar.setEnabled(AmLocale.File(),AmLocale.Save(),true);
          projectFileFrame.setLocation(Default.projectFileFrameLocation);
          projectDescriptionFrame.setLocation(Default.projectDescriptionFrameLocation);
          projectDescriptionFrame.setSize(Default.projectDescriptionFrameDimension);
        }
        else {
          // If Save is still disabled in the reused frame it is only enabled; the save prompt
          // appears only when Save was already enabled.
          if (!contents.menuBar.menuItemIsEnabled(AmLocale.File(),AmLocale.Save())) {
             contents.menuBar.setEnabled(AmLocale.File(),AmLocale.Save(),true);
          }
          else {
            if (contents.contents!=null) {
              if (contents.contents.file.changed)  {
                    // ask whether the changed file must be saved first
                    AmDialog gr=new AmDialog(contents,AmLocale.Open(),2,AmLocale.Save_file()+"?"+"\n"+contents.contents.file.name);
                    answer=gr.getTulemus();
                    // An answer of 1 runs the frame's save action before the old text is dropped;
                    // 3 abandons the open and keeps the old file; other answers go on without
                    // saving.
                    if (answer==1) { contents.menuBar.saveListener.actionPerformed(null); }
                    else if (answer==3) {
                        if (moveToProjectFileName(projectSketch,fileName)==null) return;
                        return;
                    }
              }
            }
          }
          projectFileFrame=(AmProjectFileFrame)contents;
          // The old file's name is un-grayed and its text dropped before new text is built for the
          // frame.
          closeAmProjectFileFrame((AmProjectFileFrame)contents);
          projectFileFrame.contents=null;
          projectFileFrame.setTitle("Amadeus");
        }
        projectFileFrame.setOwnProject(); //Only for projectFileFrame!!
        new SketchyText(projectFileFrame);
        // The shared View.sizeFactor is set to this frame's factor before the scripts build and
        // lay out the text.
        View.sizeFactor=projectFileFrame.sizeFactor;
        boolean ok=false;
        ok=executeScriptsFromAttributeGroup(projectFileFrame,projectSketch,Open,fileName,OPEN_SCRIPT);
        // On failure a newly created frame is disposed and removed from the application; a reused
        // frame keeps the text built above and is laid out and repainted.
        if (!ok) {
            if (createNewFrame){
                projectFileFrame.dispose();
                Am.remove(projectFileFrame);
            }
            else {
                canvas=projectFileFrame.viewArea;
                projectFileFrame.contents.main.view.plan(10,10,true);
                // The caret height is reset to its row's height to match the re-laid-out text.
                canvas.frame.contents.editor.caret.height= canvas.frame.contents.editor.caret.row.height;
                canvas.own=true;
                canvas.repaint();
            }
        }
        else
        {
                canvas=projectFileFrame.viewArea;
                projectFileFrame.contents.main.view.plan(10,10,true);
                canvas.own=true;
                canvas.repaint();
                if ((projectFileFrame.contents!=null)&&
                    (projectFileFrame.contents.file!=null)&&
                    (projectFileFrame.contents.file.name!=null)&&
                    (!projectFileFrame.contents.file.name.trim().equals(""))) {
                   // mark the opened file in the project description
                   if (projectFileFrame.contents.file.name.trim().indexOf(fileName)>=0) {
                     // The name is grayed only when the frame is displayable and its file name
                     // contains the selected name.
                     if ((projectFileFrame.viewArea.isDisplayable()) )
                     {
                        ProjectBoard.colorProjectFileName(projectDescriptionFrame,projectSketch,fileName,Color.lightGray);
                     }
                   }
                }
            }
            return;
  }
//-----------------------------------------------------------------------------
  static boolean executeScriptsFromAttributeGroup(AmFrame projectFileFrame,Sketch projectSketch,Sketch attributeGroupSketch,String projScrName,int status) {
      boolean ok=true;
      if (attributeGroupSketch==null) {
        writeLog("ERROR (ProjectBoard.executeScriptsFromAttributeGroup): Input attributeGroup is null.");
        return false;
      }
      Branch Attributes=attributeGroupSketch.branch(ATRIBUTE_BRANCH);
      int size=Attributes.body.size();
      if (size==0) {
        writeLog("ERROR (ProjectBoard.executeScriptsFromAttributeGroup): Attribute group has no scripts!");
        return false;
      }
      String rrib,parameters;
      int k;
      // Paths is looked up once per group, possibly in an enclosing project.
      Sketch pathSketch=getAttributeSketch(projectSketch,PATHS);
      try {
         for (int i=0; i< size;i++) {
             rrib=((PrimitiveMember)Attributes.member(i)).text.toPlainString().trim();
             if (rrib.equals(""))   continue;
             k=rrib.indexOf(KOLUMN);
             if (k<0)   {
               writeLog("ERROR (ProjectBoard.executeScriptsFromAttributeGroup): Wrong script definition:"+rrib+".");
               return false;
             }
             String scriptNamesIn=rrib.substring(0,k).trim();
             parameters=rrib.substring(k+1).trim();
             // The test is a substring search, so any parameter text containing 'path' requires a
             // Paths group.
             if ((parameters.indexOf(PATH)>=0)&&(pathSketch==null)) {
                writeLog("ERROR (ProjectBoard.executeScriptsFromAttributeGroup): Attribute group PATHS is missing.");
                return false;
             }
             Vector parameterList=parseParameters(parameters,projectSketch);
             Vector scriptNames=parseScripts(scriptNamesIn);
             if (scriptNames!=null)   {
                 // 'process' must be the only script of its row, because the row's parameters
                 // become its command line.
                 if (scriptNames.indexOf("process")>-1) {
                    if (scriptNames.size()>1) {
                      writeLog("ERROR (ProjectBoard.executeScriptsFromAttributeGroup): "+
                           "Process function must be alone defined in attribute!");
                      return false;
                    }
                     // From here on parameters holds the rewritten command rather than the raw
                     // text after ':'.
                     parameters=parseProcessParameters(projectFileFrame,parameters,parameterList,projScrName,projectSketch);
                 }
                 if (!executeScriptsFromPrimitive(projectFileFrame,scriptNames,parameterList,parameters,projScrName,status)) {
                    System.out.println("executeScriptsFromPrimitive was false");
                    return false;
                 }
             }
         }
        } catch (Exception e){
                        e.printStackTrace();
                        writeLog("ERROR (ProjectBoard.executeScriptsFromAttributeGroup): "+e.toString());
                        return false;
        }
        return ok;
  }
//-----------------------------------------------------------------------------
  static boolean executeScriptsFromPrimitive(AmFrame contents,Vector scriptNames, Vector parameterList,String processParametes,String projScrName,int status)
  {
      boolean ok=true;
      if (contents==null)   {
           writeLog("ERROR (ProjectBoard. executeScriptsFromPrimitive): input AmFrame is null.");
           return false;
      }
      SketchyText tstate=null;
      String outputFile=null;
      String fileName=null;
      String title=null;
      String ext="";
      String path="";
      int index=0;
      if (parameterList!=null) {
        ext=getPathAttrValue(EXT,parameterList);
        path=getPathAttrValue(PATH,parameterList);
      }
      outputFile=getOutputFileName(contents,projScrName,path,ext);
      if ((outputFile==null)||(outputFile.trim().equals("")))  { return false; }
      if (status==SAVE_SCRIPT) {
        File file= new File(outputFile);
        if (file.exists()) {
           // An existing read-only file stops the save with a dialog; an existing directory of
           // that name passes this test.
           if (file.isFile()&&!file.canWrite())    {
              AmDialog fr=new  AmDialog(contents,AmLocale.Warning(),0,
                                  " File "+ outputFile+" is read only!!!");
              return false;
          }
        }
        else {
          // getDirectory gives null for a bare name such as 'A.java', which is reported here as an
          // empty directory.
          String directory=getDirectory(outputFile);
          if ((directory==null) || (directory.trim().equals("")))  {
             writeLog("ERROR (ProjectBoard. executeScriptsFromPrimitive): Wrong file directory. Controll Path group attributes !!!");
            AmDialog fr=new  AmDialog(contents,AmLocale.Warning(),0,
                                    " File directory empty:           "+directory+" \n"+
                                    "Check project's "+PATHS+ " group attributes!!!");
                return false;
          }
          File file0= new File(directory);
          if (!file0.exists()) {
              writeLog("ERROR (ProjectBoard. executeScriptsFromPrimitive): Wrong file directory: "+directory+" Check Path group attributes !!!");
              AmDialog fr=new  AmDialog(contents,AmLocale.Warning(),0,
                                   " Save directory does not exist:     ["+System.getProperty("user.dir")+
                                   "]"+Default.er+directory+" \n"+
                                   "Check project's "+ PATHS+" group attributes"+ "  or  "+
                                   "Fix the directory");
              return false;
          }
          //try creating a new file under that directory
          try {
            // The empty file is created before any script runs; an IOException stops the save.
            file.createNewFile();
          } catch (IOException ex) {
              writeLog("ERROR(ProjectBoard.executeScriptsFromPrimitive): Unable to create file '"+outputFile+"'");
              return false;
          }
        }
      }
      //***********************
      if (contents.contents!=null)   {
             // The caret is parked in the static ActionController.uusKarett and put back after the
             // scripts.
             ActionController.uusKarett=contents.contents.editor.caret;
             tstate=new SketchyText(null);
             tstate.cloneSketchyText(contents.contents);
      }
      // The frame keeps its current file name and title when it has one; otherwise the output file
      // becomes its name.
      if ((contents.contents!=null) && (contents.contents.file!=null)&&
          (contents.contents.file.name != null) && (!contents.contents.file.name.trim().equals("")))  {
            fileName=contents.contents.file.name;
            title=contents.getTitle();
      }
      else if (((outputFile!=null)&&(!outputFile.trim().equals(""))))
      {
          fileName=outputFile;
          title="Amadeus"+" - "+fileName;
      }
      int  length=scriptNames.size();
      for (int i=0; i<length; i++) {
          String scriptName=(String) scriptNames.elementAt(i);
          // Only 'process' receives the rewritten command line; every other script receives the
          // output file name as its attribute string.
          if (scriptName.equals("process")) {
              callController(contents,scriptName,processParametes);
          }
          else { callController(contents,scriptName,outputFile); }
      }
      if (tstate!=null)  {
        contents.contents.cloneSketchyText(tstate);
        contents.contents.editor.caret=ActionController.uusKarett;
        enableUndoMenu(contents);
      }
      AmCanvas canvas=contents.viewArea;
      canvas.caretToScreen();
      canvas.own=true;
      putFileNameToFrame(contents,fileName,title);
      return ok;
  }
//-----------------------------------------------------------------------------
  static void enableUndoMenu(AmFrame contents) {
      if (!contents.contents.editor.stack.stack_is_empty())  {
          contents.menuBar.setEnabled(AmLocale.Edit(),AmLocale.Undo(),true);
      }
      if (!contents.contents.editor.redoStack.stack_is_empty()) {
          contents.menuBar.setEnabled(AmLocale.Edit(),AmLocale.Redo(),true);
      }
  }
//-----------------------------------------------------------------------------
  static void putFileNameToFrame(AmFrame contents,String fileName,String title) {
      if (contents.contents==null) { }	// no text to name
      else if (((contents.contents!=null) &&(contents.contents.file==null)) ||
         ((contents.contents!=null) && (contents.contents.file!=null)&&
         ((contents.contents.file.name == null) || (contents.contents.file.name.trim().equals("")))))  {
         contents.contents.file=new AmFile(contents.contents);
         contents.contents.file.name = fileName;
      }
      else { contents.contents.file.name = fileName; }
      if (contents.getTitle()!=title) {
         contents.setTitle(title);
      }
  }
//-----------------------------------------------------------------------------
  static void callController(AmFrame contents,String scriptName,String parameters)  {
     ActionController.setAttributes(parameters);
     ActionController.execute(scriptName.toLowerCase(),contents);
     ActionController.setAttributes("");
  }
//-----------------------------------------------------------------------------
  static String getOutputFileName(AmFrame contents, String name, String path, String ext) {
      String projScrName,outputFileName=null;
      if ((name != null) && (!name.trim().equals("")))  { projScrName=name; }
      else {
          if ((contents.contents!=null) && (contents.contents.file!=null)&&
              (contents.contents.file.name != null) && (!contents.contents.file.name.trim().equals(""))) {
              projScrName=contents.contents.file.name;
          }
          else {
              writeLog("ERROR (ProjectBoard.getOutputFileName): no file name to deal.");
              return outputFileName;
          }
      }
      outputFileName=changeFileExtention(projScrName,ext);
      if ((path != null) && (!path.trim().equals("")))
      {
          java.io.File file=new java.io.File(path);
          if (file.isDirectory()) {
              outputFileName=putPathAndFileName(path,outputFileName);
          }
          else if (file.isFile()) {
            outputFileName=file.getPath();
          }
          else {
              String full_path=file.getPath().trim();
              if ((full_path.indexOf(er)<0)&&(full_path.indexOf(SPACE)<0)) {
                  outputFileName=file.getPath();
              }
              else {
                  outputFileName=putPathAndFileName(path,outputFileName);
              }
          }
      }
      // A name containing '.Parser.java' loses the dot before Parser: 'Calc.Parser.java' becomes
      // 'CalcParser.java'.
      if (outputFileName.indexOf(".Parser.java")>=0) {
          outputFileName=outputFileName.substring(0,outputFileName.indexOf(".Parser.java"))+"Parser.java";
      }
      return outputFileName;
  }
//-----------------------------------------------------------------------------
  static Vector parseParameters(String param,Sketch project)
  {
         if (param==null) { return null; }
         if (param.trim().equals("")) { return null; }
         Vector parameters=new Vector();
         String par0=param;
         int k01=-1;
         int k0=par0.indexOf(EQUAL_SIGN);
         if (k0<0) return null;
         boolean isParameter=false;
         String parameterV=null;
         String parameterR=null;
         while (k0>=0) {
            isParameter=true;
            parameterR=par0.substring(0,k0).trim();
            // Only the last space-separated word before '=' is the candidate name.
            k01=parameterR.lastIndexOf(SPACE);
            if (k01>-1) {
              parameterR=parameterR.substring(k01).trim();
            }
            for (int i=0;i<params.length;i++) {
                 parameterV=params[i];
                 if (parameterR.endsWith(parameterV)) {
                   k01=parameterR.lastIndexOf(parameterV);
                   // The word is exactly the parameter name, so it is accepted.
                   if (k01==0) {
                     par0=par0.substring(k0+1).trim();
                     break;
                   }
                   else if (k01<0) {continue; }
                   // The name ends the word, so the character before it decides: 'mypath=' is a
                   // longer name and skipped, while '-path=' is accepted.
                   char s=parameterR.charAt(k01-1);
                   if ((Character.isLetterOrDigit(s))||(s=='_')) {
                     // only the end of a longer name: not a parameter
                     par0=par0.substring(k0+1).trim();
                     if (par0==null) {
                       k0=-1;
                     }
                     else {
                       k0=par0.indexOf(EQUAL_SIGN);
                     }
                     isParameter=false;
                     break;
                   }
                   else {
                     par0=par0.substring(k0+1).trim();
                     break;
                   }
                 }
                 parameterV=null;
            }
            // A rejected name has already moved par0 past its '=' and found the next one.
            if (!isParameter) { continue; }
            if ((parameterV!=null)&&(!parameterV.trim().equals("")))  {
               char c;
               String parametv;
               if (par0.indexOf(SPACE)>-1) {
                 parametv=par0.substring(0,par0.indexOf(SPACE)).trim();
                 par0=par0.substring(par0.indexOf(SPACE)).trim();
               }
               else {
                 parametv=par0;
                 par0="";
               }
               //***
               for (int i=parametv.length()-1; i>0;i--) {
                  c=parametv.charAt(i);
                  if ((Character.isLetterOrDigit(c))||(c=='_')) {
                    parametv=parametv.substring(0,i+1);
                    break;
                  }
               }
               //***
               String newv=pathInheritedValue(project,parametv);
               if (newv!=null) parametv=newv;
               parameters.addElement(parameterV.toLowerCase().trim());
               parameters.addElement(parametv);
            }
            else {
              // An unrecognised name: skip past its '=' and look for the next one.
              par0=par0.substring(k0+1).trim();
            }
            if ((par0==null)||(par0.trim().equals(""))) { break; }
            k0=par0.indexOf(EQUAL_SIGN);
         }
         return parameters;
  }
//-----------------------------------------------------------------------------
  static Vector parseScripts(String param) {
       if (param==null) { return null; }
       if (param.trim().equals("")) { return null; }
       Vector scripts=new Vector();
       String script;
       String par0=param.trim();
       int k0=par0.indexOf(PLUS_SIGN);
       while (k0>0) {
            script=par0.substring(0,k0).trim();
            scripts.addElement(script.toLowerCase()); // repeated scripts are kept
            par0=par0.substring(k0+1).trim();
            k0=par0.indexOf(PLUS_SIGN);
       }
       if (par0!=null && !par0.equals("")) {
        script=par0;
          scripts.addElement(script.toLowerCase());
       }
       return scripts;
  }
//-----------------------------------------------------------------------------
  static String changeFileExtention(String inputName, String ext) {
         String fileName=inputName;
         if ((ext!=null)&&(!ext.equals("")))
           fileName=(inputName.lastIndexOf(PUNKT)>inputName.lastIndexOf(er) ? inputName.substring(0,inputName.lastIndexOf(PUNKT)) : inputName)+PUNKT+ext;
         return fileName;
  }
//-----------------------------------------------------------------------------
  static String getPathAttrValue(String name, Vector attrList)
  {
         String valueOfAttr=null;
         if (attrList == null)   { return valueOfAttr; }
         int index = attrList.indexOf(name.trim().toLowerCase());
         if (index>=0) {  valueOfAttr=(String)attrList.elementAt(index+1); }
         return valueOfAttr;
  }
//-----------------------------------------------------------------------------
  static void printVector(Vector v)
  {
    int n = v.size();
    writeLog("vector.size ="+Integer.toString(n));
    for (int i = 0; i < n; ++i)
      writeLog(i+"."+((String)v.elementAt(i))+"+");
    return;
  }
//-----------------------------------------------------------------------------
  static String putPathAndFileName(String path, String name)
  {
      String p;
      if (path == null)   {p=name; }
      else  {
              int lastSeparator=name.lastIndexOf(er);
              if (lastSeparator>=0) name=name.substring(lastSeparator+1);
              if(!path.endsWith(er)) path=path+er;
              p=path+name;
      }
      return p;
  }
//-----------------------------------------------------------------------------
  static void removeAsteriskFromTitle(AmFrame contents) {
         String title=contents.getTitle().trim();
         if (title.endsWith("*")) {
            contents.setTitle(title.substring(0,title.length()-1));
         }
  }
//-----------------------------------------------------------------------------
  static void writeLog(String messString) {
         System.out.println(messString);
  }
//-----------------------------------------------------------------------------
  public static String getDirectory(String fileName) {
         String dir=null;
         if ((fileName==null)|| (fileName.trim().equals(""))) { return null; }
         int k1=-1, k2=-1;
         k1=fileName.lastIndexOf(PUNKT);
         k2=fileName.lastIndexOf(er);
         if (k1>-1) {
             if ((k1>k2)&&(k2>-1)) {
                dir=fileName.substring(0,k2);
             }
         }
         else if (k2>-1) {
               dir=fileName.substring(0,k2);
         }
         return dir;
  }
//-----------------------------------------------------------------------------
  static String parseProcessParameters(AmFrame Working, String processAttrLine, Vector parameterList,String inputFile,Sketch projectS) {
    int k0=0;
    String newRow="";
    clearSearchParameters();
    newRow=ProjectBoard.replaceSubAttrs("",processAttrLine,projectS,PATHS);
    if ((parameterList==null)) return newRow;
    if ((parameterList.size()>0)) {
      for (int i=0;i<parameterList.size();i++) {
          if ((i>0)&&(i%2==1)) continue;//ATTRIBUT parameteri väärtused ignoreerida
          String parValue="";
          String parName= (String) parameterList.elementAt(i);
          if (parameterList.size()<i+1)   {
              writeLog("ERROR (ProjectBoard.parseProcessParameters): Parametes for PROCESS attribute was wrongly found.");
              return "";
          }
          String attrValue= (String) parameterList.elementAt(i+1);
          if  ((attrValue.indexOf(OPEN_BRACE)>-1)||(attrValue.indexOf(CLOSE_BRACE)>-1))    {
              writeLog("WARNING (ProjectBoard.parseProcessParameters): Not all parameters for PROCESS atribute was found. ");
              return "";
          }
          // The span to replace is the whole 'name=value' token as written, e.g.
          // 'path=PackageSources'.
          String parameterSubstr=getStringToReplace(newRow,parName);
          if (parameterSubstr!=null)
          {
                //attribuutite vaartused paigutada vanadesse kohta
                k0=newRow.indexOf(parameterSubstr);//dublikaatide paigaldamise vastane
                // Occurrences that are the tail of a longer word, such as 'classpath' when looking
                // for 'path', are passed over.
                while (k0>0) {
                  char charAt0=newRow.charAt(k0-1);
                  if ((!Character.isLetterOrDigit(charAt0))&&(charAt0!='_')) {
                    break;
                  }
                  k0=newRow.indexOf(parameterSubstr,k0+1);
                }//**********************************************
                // If the name occurs only inside longer words, rewriting stops and the text so far
                // is returned.
                if (k0<0) return newRow;
                String toCut=newRow.substring(k0+parameterSubstr.length()).trim();
                if (parName.equals(PATH))  {
                  String pathValue= (String) parameterList.elementAt(i+1);
                         // 'path=... ext=...' side by side: the span is widened to the end of the
                         // ext token and both values build one file name; the list must then hold
                         // ext right after the path pair.
                         if ((toCut.indexOf(EXT)==0)&&(toCut.substring(EXT.length()).trim().indexOf(EQUAL_SIGN)==0))  {
                            // "path=... ext=..." is replaced as a whole
                            parameterSubstr=newRow.substring(k0,newRow.indexOf(toCut)+getStringToReplace(newRow,EXT).length());
                            parameterSubstr=parameterSubstr.trim();
                            if (parameterList.size()<i+3)   {
                                writeLog("ERROR (ProjectBoard.parseProcessParameters): Parametes  for PROCESS attribute was wrongly found.");
                                return "";
                            }
                            if (!((String)parameterList.elementAt(i+2)).equals(EXT))
                            {
                               writeLog("ERROR (ProjectBoard.parseProcessParameters): Parametes  for PROCESS attribute was wrongly found.");
                               return "";
                            }
                            String extValue=(String) parameterList.elementAt(i+3);
                            parValue=getOutputFileName(Working, inputFile, pathValue, extValue);
                            // Two extra slots are consumed: from i=0 over path, v, ext, v, this
                            // gives 2, the i++ below gives 3 and the loop's i++ gives 4.
                            i+=2;
                         }
                         else   { parValue=getOutputFileName(Working, inputFile, pathValue, ""); }
                }//path
                else  if (parName.equals(EXT)) {
                  String extValue=(String) parameterList.elementAt(i+1);
                  // Mirror case, 'ext=... path=...' side by side, with the path value taken from
                  // slot i+3.
                  if ((toCut.indexOf(PATH)==0)&&(toCut.substring(PATH.length()).trim().indexOf(EQUAL_SIGN)==0)) {//<param/subparam> path= ...
                      String parameter2=parameterSubstr+getStringToReplace(newRow,PATH);
                      parameterSubstr=newRow.substring(k0,newRow.indexOf(toCut)+getStringToReplace(newRow,PATH).length());
                      if (parameterList.size()<i+3)   {
                          writeLog("ERROR (ProjectBoard.parseProcessParameters): Parametes  for PROCESS attribute was wrongly found.");
                          return "";
                      }
                      if (!((String)parameterList.elementAt(i+2)).equals(PATH)) {
                              writeLog("ERROR (ProjectBoard.parseProcessParameters): Parametes for PROCESS attribute was wrongly found.");
                        return "";
                      }
                      parValue=getOutputFileName(Working, inputFile, (String)parameterList.elementAt(i+3), extValue);
                      i+=2;
                  }// ext
                  else {
                        parValue=getOutputFileName(Working, inputFile, "", extValue);
                  }
                }
                i++; // skip the value of the pair
                // An empty result leaves the token in the command unchanged.
                if ((parValue==null)||(parValue.trim().equals("")))  { continue; }
                // Only the first occurrence of the span is replaced, with the file name wrapped in
                // double quotes.
                newRow=replaceString(newRow,parameterSubstr,'"'+parValue+'"');
          }
     }//for
   }
   return newRow;
  }
//------------------------------------------------------------------------------
  static String getStringToReplace(String newRow, String parameter) {
     String param0,param1 = null;
     int k0=newRow.indexOf(parameter);//dublikaatide paigaldamise vastane
     while (k0>0) {
       char charAt0=newRow.charAt(k0-1);
       if ((!Character.isLetterOrDigit(charAt0))&&(charAt0!='_')) {
         break;
       }
       k0=newRow.indexOf(parameter,k0+1);
     }//**********************************************
     if (k0>-1)
     {
        int k=newRow.indexOf(EQUAL_SIGN,k0+parameter.length());
        param1=null;
        if (k>-1)
        {
                  int k1;
                  param0=newRow.substring(k+1).trim();
                  k1=param0.indexOf(SPACE);
                  // The value runs to its first space; spaces between '=' and the value are
                  // skipped by the trim above.
                  if (k1>-1) { param1=newRow.substring(k0,newRow.indexOf(param0,k)+k1).trim(); }
                  else { param1=newRow.substring(k0).trim(); }
                  //korjata '_'
                  char c=' ';
                  for (int i=param1.length()-1; i>0;i--) {
                     c=param1.charAt(i);
                     if ((Character.isLetterOrDigit(c))||(c=='_')) {
                        param1=param1.substring(0,i+1).trim();
                        break;
                     }
                  }
         }
     }
     return param1;
  }
//-----------------------------------------------------------------------------
  static String replaceString(String text,String target,String replacement)
  {
         int k1=text.indexOf(target);
         int k2=k1+target.length();
         String f1=text.substring(0,k1);
         String f2=text.substring(k2);
         return f1+replacement+f2;
  }
  //end ProjectBoard
}
