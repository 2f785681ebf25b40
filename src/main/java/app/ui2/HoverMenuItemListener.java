package app.ui2;

import jComponents.ContextMenuListener;

final class HoverMenuItemListener implements ContextMenuListener
{
    private HoverMenuListener owner;

    HoverMenuItemListener(HoverMenuListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void itemSelected(int itemIndex)
    {
        // Only item 0 does anything; all other indices are ignored.
        switch (itemIndex)
        {
            case 0:
                owner.owner.showAbout();
                break;
        }
    }
}
