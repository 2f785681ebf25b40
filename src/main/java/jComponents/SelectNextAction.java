/*
 * A key action, bound to DOWN in SelectableList, that moves the selection to the next row that is
 * not a header.
 */
package jComponents;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectNextAction extends AbstractAction {
    private SelectableList list;

    SelectNextAction(SelectableList list) {
        this.list = list;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.list.moveSelection(1);
    }
}
