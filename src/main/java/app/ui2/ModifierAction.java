package app.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ModifierAction extends AbstractAction {
    ModifierAction(DocumentFrame panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        // 2 is ActionEvent.CTRL_MASK and 4 is META_MASK; either one held makes mod true.
        boolean mod = (2 == (e.getModifiers() & 2)) || (4 == (e.getModifiers() & 4));
        panel.openDocumentTab(mod);
    }

    private DocumentFrame panel;
}
