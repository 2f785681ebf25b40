package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Font family chooser of the template editor: choosing a family applies it to the selection (or,
 * without one, to the text typed next). applyAttributes ignores the choice while the editor only
 * shows the family at the caret.
 */
final class FontComboBox extends JComboBox implements ActionListener {
    FontComboBox(CompareModel editor, Object[] families) {
        super(families);
        this.editor = editor;
        addActionListener(this);
    }

    public final void actionPerformed(ActionEvent e) {
        Object family = getSelectedItem();
        if (family == null || family.toString().length() == 0) {
            return;
        }
        SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setFontFamily(sas, family.toString());
        editor.applyAttributes(sas);
    }

    private CompareModel editor;
}
