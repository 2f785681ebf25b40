/*
 * Swing action that passes every activation, whatever its source, to the owning dialog's submit
 * method.
 */
package app.search2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ActionHandler extends AbstractAction {

	private EntryDialog owner;

	ActionHandler(EntryDialog f) {
		super();
		owner = f;
	}

    @Override
    public final void actionPerformed(ActionEvent evt) {
        owner.submit();
    }
}
