/*
 * Opens a document tab from an action, passing true to openDocumentTab when Ctrl or Meta was held
 * and false otherwise.
 */
package app.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ModifierAction extends AbstractAction {
    ModifierAction(DocumentFrame panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        // Ctrl or Meta held makes mod true.
        boolean mod = (ActionEvent.CTRL_MASK == (e.getModifiers() & ActionEvent.CTRL_MASK)) || (ActionEvent.META_MASK == (e.getModifiers() & ActionEvent.META_MASK));
        panel.openDocumentTab(mod);
    }

    private DocumentFrame panel;
}
