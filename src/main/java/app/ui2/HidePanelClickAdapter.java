package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HidePanelClickAdapter extends MouseAdapter {

    HidePanelClickAdapter(DocumentFrame panel) {
        this.panel = panel;
    }

    public final void mouseClicked(MouseEvent event) {
        // The static flag keeps the back and forward bar hidden for every frame.
        panel.infoPanel.setVisible(false);
        DocumentFrame.markInfoBarClosed(true);
    }

    private DocumentFrame panel;
}
