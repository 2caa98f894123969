import javax.swing.JDialog;
/** Asks a colour and a font (stub, being written). */
class JColorChooserDialog
{
    JColorChooserDialog(AmFrame frame) { }
}
