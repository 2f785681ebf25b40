package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;

/**
* Passes the text of a menu item to the associated search box and hides the popup menu when Enter is released.
*/
final class MenuItemKeyListener extends KeyAdapter
{
    /** The combo box menu item. */
    private JMenuItem item;
    
    /** The associated search box. */
    private SearchBox owner;
    
    MenuItemKeyListener(final SearchBox owner, final JMenuItem item)
    {
        super();
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public final void keyReleased(final KeyEvent event)
    {
        // Only Enter acts. The popup is hidden after the selection is passed on, because the mouse
        // path does not hide it here.
        if (KeyEvent.VK_ENTER == event.getKeyCode())
        {
            owner.selectTitleAndNotify(item.getText());
            owner.popupMenu.setVisible(false);
        }
    }
}
