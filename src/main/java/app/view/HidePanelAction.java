package app.view;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HidePanelAction implements ActionListener {
    private DocumentPanel owner;
    
    HidePanelAction(DocumentPanel host) {
        // nothing to init here
    }
    
    @Override
    public final void actionPerformed(ActionEvent arg) {
        // Hides the extra panel of the active document window, whichever document panel triggered
        // the action.
        AppStart.getSession().getActiveDocument().setPanelVisible(false);
    }
}
