package app.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshAction implements ActionListener {
    private DocumentPanel owner;
    
    RefreshAction(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        // Selects everything in the panel.
        owner.selectAll();
    }
}
