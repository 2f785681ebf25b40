/*
 * Maps choices on the owner's context menu to actions. Choices 0 to 2 open the menu's handler link
 * in a new window, a new background window or the web; choice 3 copies with false. The menu is
 * hidden first, so any other index just closes it.
 */
package app.bubble;

import jComponents.ContextMenuListener;

import app.util.OpenMode;

final class MenuChoiceListener
    implements ContextMenuListener
{
    private BubblePopup owner;
    
    MenuChoiceListener(BubblePopup owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void itemSelected(final int i)
    {
        owner.contextMenu.setVisible(false);
        
        switch(i)
        {
        case 0:
            owner.openLink(owner.contextMenu.getHandler(), OpenMode.NEW_WINDOW);
            break;
        case 1:
            owner.openLink(owner.contextMenu.getHandler(), OpenMode.NEW_WINDOW_BACKGROUND);
            break;
        case 2:
            owner.openLink(owner.contextMenu.getHandler(), OpenMode.WEB);
            break;
        case 3:
            owner.copyToClipboard(false);
            break;
        }
    }
}
