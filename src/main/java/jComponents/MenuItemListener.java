/*
 * Forwards a menu item's click to its ContextMenu as fireItemSelected, with the index fixed when
 * the item was built.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuItemListener implements ActionListener {
    private int       index;
    private ContextMenu menu;

    MenuItemListener(ContextMenu menu, int index) {
        this.menu  = menu;
        this.index = index;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
       this.menu.fireItemSelected(this.index);
    }
}
