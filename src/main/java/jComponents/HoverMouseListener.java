/*
 * Mouse handler for a SaveHintPane. A click hides and disables the pane and detaches it from its
 * host. In save mode, entering the pane starts the hint timer, and leaving it either re-enters
 * save mode or stops the timer once the hint has shown.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverMouseListener extends MouseAdapter {
    private SaveHintPane owner;

    HoverMouseListener(SaveHintPane owner) {
        this.owner= owner;
    }

    public final void mouseClicked(MouseEvent e) {
        owner.setVisible(false);
        owner.setEnabled(false);
        owner.setToolTipText("");
        if (owner.host!=null) {
            owner.host.removeHint(owner);
            // Clearing host makes a later click skip removeHint.
            owner.host = null;
        }
    }

    public final void mouseEntered(MouseEvent e) {
        if (owner.saveMode) {
            if (!owner.hintTimer.isRunning()) {
                owner.hintTimer.start();
            }
        }
    }

    public final void mouseExited(MouseEvent e) {
        if (owner.saveMode) {
            if (!owner.hintShown) {
                owner.enterSaveMode();
            }
            else {
                owner.hintTimer.stop();
            }
        }
    }
}
