/*
 * Selects everything in the panel by calling its selectAll method when the action fires.
 */
package app.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllAction implements ActionListener {
    private DocumentPanel owner;
    
    SelectAllAction(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.selectAll();
    }
}
