package app.ui2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Search popup of the template editor. Mode 0 finds the next occurrence of the typed text (case
 * is ignored, the search wraps to the start); mode 1 also offers replacing the found occurrence.
 */
final class PopupWindow extends JDialog implements ActionListener {
    PopupWindow(CompareModel editor, int mode) {
        super(CompareModel.getOwnerFrame(), "Keres\u00e9s", false);
        this.editor = editor;
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        fields.add(new JLabel("Keresett sz\u00f6veg:"));
        fields.add(findField);
        fields.add(replaceLabel);
        fields.add(replaceField);
        JPanel buttons = new JPanel();
        buttons.add(findButton);
        buttons.add(replaceButton);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        findButton.addActionListener(this);
        replaceButton.addActionListener(this);
        findField.addActionListener(this);
        setMode(mode);
    }

    /**
     * 0 shows the search only, 1 the search with replace.
     */
    final void setMode(int mode) {
        boolean replace = mode == 1;
        setTitle(replace ? "Keres\u00e9s \u00e9s csere" : "Keres\u00e9s");
        replaceLabel.setVisible(replace);
        replaceField.setVisible(replace);
        replaceButton.setVisible(replace);
        pack();
    }

    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == replaceButton && isFound()) {
            editor.textPane.replaceSelection(replaceField.getText());
        }
        findNext();
    }

    private boolean isFound() {
        String selected = editor.textPane.getSelectedText();
        return selected != null && selected.equalsIgnoreCase(findField.getText());
    }

    /**
     * Selects the next occurrence after the caret, wrapping to the start; false when none.
     */
    final boolean findNext() {
        String key = findField.getText().toLowerCase();
        if (key.length() == 0) {
            return false;
        }
        String text;
        try {
            text = editor.textPane.getDocument().getText(0, editor.textPane.getDocument().getLength()).toLowerCase();
        } catch (javax.swing.text.BadLocationException ex) {
            return false;
        }
        int from = editor.textPane.getSelectionEnd();
        int at = text.indexOf(key, from);
        if (at < 0) {
            at = text.indexOf(key);
        }
        if (at < 0) {
            return false;
        }
        editor.textPane.select(at, at + key.length());
        editor.textPane.getCaret().setSelectionVisible(true);
        return true;
    }

    private final CompareModel editor;
    private final JTextField findField = new JTextField(20);
    private final JTextField replaceField = new JTextField(20);
    private final JLabel replaceLabel = new JLabel("Csere erre:");
    private final JButton findButton = new JButton("K\u00f6vetkez\u0151");
    private final JButton replaceButton = new JButton("Csere");
}
