import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 Asks a colour and a font (family, style, size). The dialog is built when asked, so that the
 object can be made without a frame or a screen.
 */
class JColorChooserDialog
{
    AmFrame frame;
    Color color;	// the last choice
    Font font;

    JColorChooserDialog(AmFrame frame)
    {
        this.frame = frame;
    }

    /** asks over owner, starting from this colour and font; false when cancelled */
    boolean ask(AmFrame owner, Color color, Font font)
    {
        JColorChooser chooser = new JColorChooser(color);
        JComboBox family = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        family.setSelectedItem(font.getFamily());
        JComboBox style = new JComboBox(new String[] {"Plain", "Bold", "Italic", "Bold Italic"});
        style.setSelectedIndex(font.getStyle());	// Font.PLAIN 0, BOLD 1, ITALIC 2
        JSpinner size = new JSpinner(new SpinnerNumberModel(font.getSize(), 4, 96, 1));
        JPanel fonts = new JPanel();
        fonts.add(family);
        fonts.add(style);
        fonts.add(size);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(chooser);
        panel.add(fonts, BorderLayout.SOUTH);
        if (JOptionPane.showConfirmDialog(owner != null ? owner : frame, panel, AmLocale.Colour() + ", " + AmLocale.Font(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            return false;
        this.color = chooser.getColor();
        this.font = new Font((String) family.getSelectedItem(), style.getSelectedIndex(), (Integer) size.getValue());
        return true;
    }
}
