package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HidePanelClickAdapter extends MouseAdapter {

    HidePanelClickAdapter(DocumentFrame panel) {
        this.panel = panel;
    }

    public final void mouseClicked(MouseEvent event) {
        // DocumentFrame.setInfoHidden is called on the class, not on this panel.
        panel.infoPanel.setVisible(false);
        DocumentFrame.setInfoHidden(true);
    }

    private DocumentFrame panel;
}
