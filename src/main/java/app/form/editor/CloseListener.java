/*
 * Closes the given FormWindow whenever the action it is registered on fires; it keeps no other
 * state.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {

    private FormWindow owner;


    CloseListener(FormWindow frame) {
        owner = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.close();
    }

}
