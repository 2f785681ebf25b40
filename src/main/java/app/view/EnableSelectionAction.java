/*
 * Switches the panel into selecting mode by calling setSelecting(true) whenever the action fires.
 */
package app.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableSelectionAction implements ActionListener {
    private DocumentPanel owner;
    
    EnableSelectionAction(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.setSelecting(true);
    }
}
