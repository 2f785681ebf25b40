/*
 * A key action, bound to UP in SelectableList, that moves the selection to the previous row that
 * is not a header.
 */
package jComponents;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectPreviousAction extends AbstractAction {
    private SelectableList list;

    SelectPreviousAction(SelectableList list) {
        this.list = list;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.list.moveSelection(-1);
    }
}
