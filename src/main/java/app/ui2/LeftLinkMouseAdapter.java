/*
 * Drives the back link label in the frame's info bar. A click calls setActive(true). Hovering
 * switches the label to the innerLinkPanelMouseOver color until the mouse leaves.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.license.UiResources;

final class LeftLinkMouseAdapter extends MouseAdapter {

    LeftLinkMouseAdapter(DocumentFrame panel) {
        this.panel = panel;
    }

    public final void mouseClicked(MouseEvent event) {
        // A click steps back to the previous state (setActive(true) moves to the previous one).
        panel.setActive(true);
    }

    public final void mouseEntered(MouseEvent event) {
        panel.backLinkLabel.setForeground(UiResources.getColor("innerLinkPanelMouseOver"));
        panel.layoutInfoLabels();
    }

    public final void mouseExited(MouseEvent event) {
        // A null foreground makes the label take its parent's color again. layoutInfoLabels runs
        // after each color change.
        panel.backLinkLabel.setForeground(null);
        panel.layoutInfoLabels();
    }

    private DocumentFrame panel;
}
