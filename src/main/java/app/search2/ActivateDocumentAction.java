/*
 * Brings the session's active document frame to the front when the action fires, and does nothing
 * if no document is active.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.ui2.DocumentFrame;

final class ActivateDocumentAction extends AbstractAction {

    private MainWindow owner;

    ActivateDocumentAction(MainWindow controller) {
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        DocumentFrame df;
        // The frame comes from the session at the moment the action fires, so it follows whichever
        // document is current then.
        if ((df = AppStart.getSession().getActiveDocument()) != null) {
            df.setActive(true);
        }
    }
}
