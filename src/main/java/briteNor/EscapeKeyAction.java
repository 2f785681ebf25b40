package briteNor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Bound to Escape on the root pane. It closes like Cancel and leaves the result unset.
 */
final class EscapeKeyAction extends AbstractAction {

    private SaveSearchDialog dialog;

    EscapeKeyAction(SaveSearchDialog _dialog){dialog = _dialog;}


    /**
     * Closes the dialog when Escape is pressed.
     *
     */
    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
