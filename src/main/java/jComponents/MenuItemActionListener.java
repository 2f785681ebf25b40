package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
* Passes the text of a menu item to the associated search box when the item is activated.
*/
final class MenuItemActionListener implements ActionListener
{
    /** The combo box menu item. */
    private JMenuItem item;
    
    /** The associated search box. */
    private SearchBox owner;
    
    MenuItemActionListener(final SearchBox owner, final JMenuItem item)
    {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        // The text is read at activation time, so later text changes of the item are used.
        owner.selectTitleAndNotify(item.getText());
    }
}
