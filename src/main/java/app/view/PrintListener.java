package app.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu entry of the document panel: Prints the document of the frame.
 */
final class PrintListener implements ActionListener {
    private DocumentPanel owner;
    
    PrintListener(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        if (owner.pageView != null) {
            owner.pageView.onPrint();
        }
    }
}
