/*
 * Action listener that makes its SaveHintPane leave save mode by calling exitSaveMode when fired.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClickActionListener implements ActionListener {
    private SaveHintPane owner;

    ClickActionListener(SaveHintPane save) {
        this.owner = save;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.exitSaveMode();
    }
}
