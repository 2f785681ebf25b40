/*
 * Forwards every action event, whatever its source, to showHoverPreview on the handler passed at
 * construction.
 */
package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionHandler implements ActionListener {
    private HoverLinkHandler outer;

    ActionHandler(HoverLinkHandler outside) {
        outer = outside;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        outer.showHoverPreview();
    }
}
