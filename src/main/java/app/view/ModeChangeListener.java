package app.view;

import base.LinkType;

import jComponents.ContextMenuListener;

final class ModeChangeListener implements ContextMenuListener {
    private DocumentPanel owner;
    
    ModeChangeListener(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void itemSelected(int idx) {
        // Assumes the view popup was opened over a link.
        LinkType type = owner.viewPopupMenu.getHandler().getType();               
        // Index 0 defers handling to the panel; 1 and 2 both toggle the embedded items of the hovered row; any other index
        // does nothing.
        switch (idx) {
        case 0:
            owner.handleLinkLater(type);
            break;
        case 1:
        case 2:
            owner.document.getSelection().embed(owner.hoveredRow, type);
        }
    }
}
