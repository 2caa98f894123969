/*
 * Application entry point and registry of open windows. main keeps an optional project path and
 * start configures defaults, opens the first graphic frame, builds the sketch, picture board,
 * autosave and locale menus, then imports the project into a second frame if a path was given.
 * Every window lives in the shared frames vector; both add methods cascade a new window past the
 * existing ones, and remove ends the program once the vector is empty.
 */
import java.awt.Point;
import java.util.Vector;

public class Am {

    /**
     * Computed again in start, so the value seen after start is the one set there.
     */
    public static boolean isWindows = System.getProperty("os.name").indexOf("Windows") >= 0;

    public  static JColorChooserDialog stiiliValik = new JColorChooserDialog(null);

    public static PictureBoard pictureBoard = null;
    public static Clipboard clipboard = new Clipboard();

    /**
     * Holds AmFrame objects, including project file frames, and every reader casts elements to
     * AmFrame.
     */
    public static Vector frames = new Vector();
    public static AmFrame frameMacro = null;
        //the variable points to the frame, when under macro processing
    public static boolean isAmadeusQuitting = false;
    public static boolean isDesignerConfiguration = false;

    public static void main(String[] args) {
        // Only the first argument is used, as the project file to open; any further arguments are
        // ignored.
        if (args.length > 0) Default.startProjectFileName = args[0];
        start();
    }

    public static void start(){
        AmView.sizeFactorStep = Default.viewSizeFactorMultipier;
        isWindows = System.getProperty("os.name").indexOf("Windows") >= 0;
        AmFont.No(Default.foregroundColor);
        // Relies on isWindows having just been recomputed.
        if (isWindows) Default.font = Default.fontForWindows;
        else Default.font = Default.fontForSolaris;
        AmFrame frame = addGraphicFrame();
        System.out.println("Am: 1");
        AmCanvas viewArea = frame.viewArea;
        BaseLanguage.initSetOfCurrentBlConst();
      // The frame must already be shown, because the default properties are set up using its
      // canvas graphics.
      Sketch sketch = Default.setProperties(viewArea.getGraphics());
      pictureBoard = new PictureBoard();
        new AutoSave(Default.autoSaveTimePeriod);
        AmLocale.setValue(Default.locale);
        BaseLanguage.items[3] = AmLocale.None();
        // Builds menus without refreshing, since the frame is refreshed once its contents are
        // loaded.
        setLocaleMenus(false);
        // frameMacro is set only when the sketch body has more than one element.
        if (sketch.body.size() > 1) {
            frameMacro = frame;
        }
        frame.newContents(sketch);
        frame.contents.main.view.plan(10,10);
        frame.refresh();
      if (Default.startProjectFileName == null) return;
      AmFrame descriptionFrame = addGraphicFrame();
      String projectFilePath = Default.startProjectFileName;
      System.out.println("Am:start:proj_path=" + projectFilePath);
      // On a failed import the description frame is dropped; the first frame is still in the
      // vector, so remove does not exit here.
      if (!ActionController.importProjectInto(descriptionFrame, projectFilePath)) {
        descriptionFrame.dispose();
        remove(descriptionFrame);
        return;
      }
      AmProjectFileFrame projectFileFrame = addProjectFileFrame(descriptionFrame);
      projectFileFrame.setLocation(Default.projectFileFrameLocation);
      descriptionFrame.setLocation(Default.projectDescriptionFrameLocation);
      descriptionFrame.setSize(Default.projectDescriptionFrameDimension);
    }

    public static AmFrame addGraphicFrame() {
        // Example: frames at (0,0) and (40,30) with a shift of (20,20) give a new frame at
        // (60,50); with no frames it opens at the shift itself.
        Point latestPoint = lowerFramePoint();
        AmFrame frame = new AmFrame(Default.frameDimension,
            new Point(latestPoint.x + Default.frameShift.x,latestPoint.y + Default.frameShift.y));
        AmCanvas viewArea = new AmCanvas(frame);
        frame.viewArea = viewArea;
        frame.addComponents();
        // Each stored frame is shown right away, which lowerFramePoint needs because
        // getLocationOnScreen only works on a showing component.
        frames.addElement(frame);
        frame.show();
        frame.refresh();
        // Font setup uses the canvas graphics, so it comes after the frame is shown.
        AmFont.No(Default.font, viewArea.getGraphics());
        return frame;
    }
    public static AmProjectFileFrame addProjectFileFrame(AmFrame projectDescriptionFrame) {
        Point latestPoint = lowerFramePoint();
        AmProjectFileFrame frame = new AmProjectFileFrame(Default.frameDimension,
            new Point(latestPoint.x + Default.frameShift.x,latestPoint.y + Default.frameShift.y), projectDescriptionFrame);
        AmCanvas viewArea = new AmCanvas(frame);
        frame.viewArea = viewArea;
        frame.addComponents();
        frames.addElement(frame);
        frame.show();
        frame.refresh();
        AmFont.No(Default.font, viewArea.getGraphics());
        return frame;
    }


    
    public static void remove(AmFrame frame) {
        frames.removeElement(frame);
        frame.dispose();
        // Closing the last window terminates the JVM.
        if (frames.size() == 0)System.exit(0);
    }                
    public static void setLocaleMenus() {
        // The public form also refreshes every frame after its menu is rebuilt.
        setLocaleMenus(true);
    }        
    private static void setLocaleMenus(boolean refresh) {
        for (int i=0;i<frames.size();i++) {
            AmFrame frame = (AmFrame)frames.elementAt(i);
            AmCanvas viewArea = frame.viewArea;          
            // Each frame gets a brand-new menu bar that fully replaces the old one.
            AmMenu menu = new AmMenu(frame);            
            frame.menuBar = menu;
            frame.setJMenuBar(menu);
            if (frame.contents  != null) {
                frame.menuBar.forNewContents();
                // Undo is enabled only while the editor's stack holds something.
                frame.menuBar.
                    setEnabled(AmLocale.Edit(),AmLocale.Undo(),
                        !frame.contents.editor.stack.stack_is_empty());
            }else frame.menuBar.forEmptyFrame();
            if (frame instanceof AmProjectFileFrame) ((AmProjectFileFrame)frame).replaceProjectBarText();
            // A nonzero selection kind re-enables the selection's entries on the new menu;
            // otherwise the selection is cancelled.
            if (viewArea.selection.kind() != 0)
                viewArea.selection.enableMenu();
            else viewArea.selection.cancel();
            if (refresh) frame.refresh();
        }
        // Runs once after the loop.
        AmLocale.SetFileChooserLabels();
    }

    public static void toFront(AmFrame frame) {
      if (frame instanceof AmProjectFileFrame) {   // iconify all frames, except this frame and its description frame
        AmFrame projectDescriptionFrame =
            ((AmProjectFileFrame)frame).projectDescriptionFrame;
        for (int i=0;i<frames.size();i++) {
          AmFrame anotherFrame = (AmFrame)frames.elementAt(i);
          if (anotherFrame != frame && anotherFrame instanceof AmProjectFileFrame
              ||
              anotherFrame != projectDescriptionFrame)
            anotherFrame.setExtendedState(AmFrame.ICONIFIED);
        }
        frame.setExtendedState(AmFrame.NORMAL);
        frame.setState(java.awt.Frame.NORMAL);
        return;
      }
        // For an ordinary frame, only the other ordinary frames are iconified; project file frames
        // keep their state.
        for (int i=0;i<frames.size();i++) {
          AmFrame anotherFrame = (AmFrame)frames.elementAt(i);
          if (anotherFrame != frame && !(anotherFrame instanceof AmProjectFileFrame))
            anotherFrame.setExtendedState(AmFrame.ICONIFIED);
        }
        // Both the extended state and the plain state are set back to normal.
        frame.setExtendedState(AmFrame.NORMAL);
        frame.setState(java.awt.Frame.NORMAL);
    }

    /**
     * Returns the componentwise maximum of all frame corners, so x and y may come from different
     * frames.
     */
    private static Point lowerFramePoint() {
        int maxX = 0;
        int maxY = 0;
        for (int i=0;i<frames.size();i++) {
            Point p = ((AmFrame)frames.elementAt(i)).getLocationOnScreen();
            if (p.x > maxX) maxX = p.x;
            if (p.y > maxY) maxY = p.y;
        }
        return new Point(maxX,maxY);
    }
    
}
