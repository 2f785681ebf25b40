/*
 * Holds every option-pane setting and, on show, builds a CustomOptionPane from them, wraps it in a
 * dialog, shows and disposes the dialog, and returns the pane's value.
 */
package jComponents;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

class MessageDialog {
    protected Component parent;
    protected Object message;
    protected String title;
    protected int messageType;
    protected int optionType;
    protected Icon icon;
    protected Object[] options;
    protected Object initialValue;

    public MessageDialog(Component parent, Object message, String title, int messageType, int optionType, Icon icon, Object[] options, Object initialValue) {
        this.parent = parent;
        this.message = message;
        this.title = title;
        this.messageType = messageType;
        this.optionType = optionType;
        this.icon = icon;
        this.options = options;
        this.initialValue = initialValue;
    }

    public Object show() {
        CustomOptionPane customOptionPane = new CustomOptionPane(this.message, this.optionType, this.messageType, this.icon, this.options, this.initialValue);
        customOptionPane.setInitialValue(this.initialValue);
        // Without a parent, the orientation comes from JOptionPane's shared root frame, so the
        // pane still gets a left-to-right or right-to-left layout.
        customOptionPane.setComponentOrientation((this.parent == null ? JOptionPane.getRootFrame() : this.parent).getComponentOrientation());
        int style = CustomOptionPane.mapOptionType(this.optionType);
        JDialog jDialog = customOptionPane.createDialog(this.parent, this.title, style);
        // The initial value is selected after the dialog is built and before it is shown.
        customOptionPane.selectInitialValue();
        jDialog.setVisible(true);
        jDialog.dispose();
        return customOptionPane.getValue();
    }
}
