import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import javax.swing.JLabel;

/**
 A frame that shows one file of a project; a bar names the project.
 */
class AmProjectFileFrame extends AmFrame
{
    AmFrame projectDescriptionFrame;
    Sketch ownProject;
    JLabel projectBar = new JLabel();

    AmProjectFileFrame(Dimension dimension, Point location, AmFrame projectDescriptionFrame)
    {
        super(dimension, location);
        this.projectDescriptionFrame = projectDescriptionFrame;
    }

    void addComponents()
    {
        super.addComponents();
        getContentPane().add(projectBar, BorderLayout.NORTH);
        replaceProjectBarText();
    }

    /** the project whose file name is selected in the description frame */
    void setOwnProject()
    {
        ownProject = ProjectBoard.getSelectionOwnProject(projectDescriptionFrame);
        replaceProjectBarText();
    }

    void replaceProjectBarText()
    {
        String name = ownProject == null ? null : ProjectBoard.getProjectName(ownProject);
        projectBar.setText(" " + AmLocale.Project() + ": " + (name == null ? "" : name.trim()));
    }
}
