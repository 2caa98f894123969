/*
 * Shows a text above a row of buttons, and each button stores its answer and disposes the dialog.
 * Because only kind 2 is modal, setVisible blocks the constructor until the dialog closes, so
 * callers can read getTulemus right after construction.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 A message (kind 0) or a question Yes/No/Cancel (kind 2, modal; getTulemus 1, 2 or 3).
 */
class AmDialog extends JDialog
{
    /**
     * This stays 3 when the close box is used instead of a button, so closing a question counts as
     * Cancel.
     */
    private int tulemus = 3;

    AmDialog(AmFrame owner, String title, int kind, String text)
    {
        super(owner, title, kind == 2);
        // NUL characters in the text are shown as spaces.
        JTextArea area = new JTextArea(text.replace('\0', ' '));
        area.setEditable(false);
        area.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(area, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout());
        // Any kind other than 2 gets a single OK button that answers 1.
        if (kind == 2) {
            button(buttons, AmLocale.Yes(), 1);
            button(buttons, AmLocale.No(), 2);
            button(buttons, AmLocale.Cancel(), 3);
        } else button(buttons, AmLocale.OK(), 1);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private void button(JPanel buttons, String label, final int answer)
    {
        JButton b = new JButton(label);
        b.addActionListener(e -> {
            // The answer is stored before dispose, so the value is already set when the blocked
            // setVisible returns.
            tulemus = answer;
            dispose();
        });
        buttons.add(b);
    }

    int getTulemus()
    {
        return tulemus;
    }
}
