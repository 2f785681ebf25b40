package app.view;

import app.util.AppUtils;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowIdAction implements ActionListener {
    private DocumentPanel owner;
    
    ShowIdAction(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        // Without a loaded document nothing is shown; otherwise the document id appears as plain text
        // over the main frame.
        if (owner.document != null)
            AppUtils.showInfoMessage(AppStart.getSession().getDesktop(), 
                                     String.valueOf(owner.document.getContext().getDocumentKey()));
    }
}
