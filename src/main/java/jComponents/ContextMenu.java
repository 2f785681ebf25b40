/*
 * A popup menu built from an array of MenuEntry objects, where each chosen item reports its
 * position to the registered ContextMenuListener objects. buildItems turns each entry into a menu
 * item or a separator, and gives each item a MenuItemListener that holds the item's index. That
 * listener calls fireItemSelected, which passes the index to every registered listener. The menu
 * also carries a Link handler that callers set and read back.
 */
package jComponents;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import base.Link;

public final class ContextMenu extends JPopupMenu {
    private EventListenerList listeners = new EventListenerList();
    private Link handler;

    public final synchronized void addMenuListener(ContextMenuListener l) {
        this.listeners.add(ContextMenuListener.class, l);
    }

    private synchronized void removeMenuListener(ContextMenuListener l) {
        this.listeners.remove(ContextMenuListener.class, l);
    }

    protected final void fireItemSelected(int itemIndex) {
        // The EventListenerList array alternates listener class and listener, so the loop steps by
        // two and checks the class slot before casting the slot after it.
        Object[] listenerList = this.listeners.getListenerList();

        for(int i = 0; i < listenerList.length; i += 2) {
            if(listenerList[i] == ContextMenuListener.class) {
                ((ContextMenuListener)listenerList[i + 1]).itemSelected(itemIndex);
            }
        }

    }

    public ContextMenu(MenuEntry[] menuEntries) {
        this.buildItems(menuEntries);
    }

    private void buildItems(MenuEntry[] entries) {
        MenuEntry[] entryArray = entries;
        int count = entries.length;

        for(int i = 0; i < count; ++i) {
            MenuEntry entry = entryArray[i];
            // An entry whose label is exactly SEPARATOR becomes a separator instead of a menu
            // item.
            if(entry.label.equals("SEPARATOR")) {
                this.addSeparator();
            } else {
                JMenuItem item = new JMenuItem(entry.label);
                // A key code of 0 means no shortcut. Otherwise the key code and modifiers become
                // the item's accelerator, which fires on key press.
                if(entry.keyCode != 0) {
                    item.setAccelerator(KeyStroke.getKeyStroke(entry.keyCode, entry.modifiers, false));
                }

                // the item's index is the component count before it is added, separators included
                int componentCount = this.getComponentCount();
                // For the entries Open, SEPARATOR and Delete, listeners receive 0 for Open and 2
                // for Delete, and no item has index 1.
                item.addActionListener(new MenuItemListener(this, componentCount));
                this.add(item);
            }
        }

    }

    public final void disableItem(int index, boolean disable) {
        try {
            JMenuItem e = (JMenuItem)this.getComponent(15);
            e.setEnabled(false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    public final void setHandler(Link handler) {
        // The menu never reads this handler itself; it only keeps it for getHandler.
        this.handler = handler;
    }

    public final Link getHandler() {
        return this.handler;
    }
}
