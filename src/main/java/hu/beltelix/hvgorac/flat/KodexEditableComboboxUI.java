package hu.beltelix.hvgorac.flat;

import jComponents.EditableCombobox;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;

/**
 * Installs the look of an EditableCombobox by setting an empty border and giving it a
 * KodexComboDropButton. That button follows the combo's text field and uses the text field
 * disabled background while the field is disabled.
 */
public class KodexEditableComboboxUI extends ComponentUI {
    public static ComponentUI createUI(JComponent c) {
        return new KodexEditableComboboxUI();
    }

    public void installUI(JComponent c) {
        EditableCombobox w = (EditableCombobox)c;
        w.setBorder(emptyBorder);
        w.setDropdownButton(new KodexComboDropButton(w.getTextField(), UIManager.getColor("TextField.disabledBackground")));
    }

    public void uninstallUI(JComponent c) {
        EditableCombobox w = (EditableCombobox)c;
        w.setBorder(emptyBorder);
    }

    /**
     * One shared zero-width UIResource border is used by every combo this UI styles.
     */
    private static final Border emptyBorder = new BorderUIResource(BorderFactory.createEmptyBorder(0, 0, 0, 0));
}
