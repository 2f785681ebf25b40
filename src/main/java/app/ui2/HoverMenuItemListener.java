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
        // Item 0 copies the document title; all other indices are ignored.
        switch (itemIndex)
        {
            case 0:
                owner.owner.copyDocumentText();
                break;
        }
    }
}
