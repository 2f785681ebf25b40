/*
 * Carries out a context-menu choice, by its index, on the document view panel: 0 to 2 open the
 * popup's link, 3 disposes the view, 4 resets the panel, and 5 and 6 copy the document with false
 * and true. Any other index does nothing.
 */
package jComponents;

import base.Link;
import app.util.OpenMode;

final class ToolbarActionHandler
implements ContextMenuListener {
    private DocumentViewPanel panel;

    ToolbarActionHandler(DocumentViewPanel documentViewPanel) {
        this.panel = documentViewPanel;
    }

    @Override
    public final void itemSelected(int item) {
        switch (item) {
            case 0: 
            case 1: 
            case 2: {
                OpenMode openMode;
                Link link = this.panel.popupMenu.getHandler();
                // With no link under the popup, choices 0 to 2 do nothing.
                if (link != null) {
                    // Item 1 opens in a background new window, item 2 on the web, and item 0 in a
                    // new window.
                    openMode = item == 1 ? OpenMode.NEW_WINDOW_BACKGROUND : (item == 2 ? OpenMode.WEB : OpenMode.NEW_WINDOW);
                    this.panel.view.openLink(link, openMode);
                    break;
                }
                break;
            }
            case 3: {
                this.panel.disposeView();
                break;
            }
            case 4: {
                this.panel.reset();
                break;
            }
            case 5: {
                this.panel.copyDocument(false);
                break;
            }
            case 6: {
                this.panel.copyDocument(true);
            }
        }
    }
}
