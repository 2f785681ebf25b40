/*
 * Drives the forward link label in the frame's info bar. A click calls setActive(false). Hovering
 * switches the label to the innerLinkPanelMouseOver color until the mouse leaves.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.license.UiResources;

final class RightLinkMouseAdapter extends MouseAdapter {

    RightLinkMouseAdapter(DocumentFrame panel) {
        this.panel = panel;
    }

    public final void mouseClicked(MouseEvent event) {
        // A click steps forward to the next state (setActive(false) moves to the next one).
        panel.setActive(false);
    }

    public final void mouseEntered(MouseEvent event) {
        panel.forwardLinkLabel.setForeground(UiResources.getColor("innerLinkPanelMouseOver"));
        panel.layoutInfoLabels();
    }

    public final void mouseExited(MouseEvent event) {
        // A null foreground makes the label take its parent's color again. layoutInfoLabels runs
        // after each color change.
        panel.forwardLinkLabel.setForeground(null);
        panel.layoutInfoLabels();
    }

    private DocumentFrame panel;
}
