/*
 * Copies the panel's selection through its page view, clears the welcome frame's search and brings
 * that frame to the front.
 */
package app.view;

import app.search2.WelcomeFrame;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunSelectionAction implements ActionListener {
    private DocumentPanel owner;
    
    RunSelectionAction(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        WelcomeFrame frame;
        
        // All three must hold, so an empty selection, a missing welcome frame or a panel without a
        // page view does nothing.
        if (!owner.selection.isEmpty() && 
                (frame = AppStart.getSession().getWelcomeFrame()) != null && 
                owner.pageView != null) {
            // The copy completes before the search is cleared and the frame selected.
            owner.pageView.copyAndWait();
            frame.clearSearch();
            AppStart.getSession().selectFrame(frame);
        }
    }
}
