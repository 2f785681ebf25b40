/*
 * Turns a context-menu choice into an open mode for the link last stored in the pane's dispatcher,
 * then passes the link's source and target ids to pane.dispatchClick; nothing happens when no link
 * is stored.
 */
package jComponents;

import base.Link;
import app.util.OpenMode;

/**
 * Linkre vonatkozó megnyitási mód eldöntése
 */
final class LinkOpenModeListener implements ContextMenuListener {

  private HyperlinkPane pane;

  LinkOpenModeListener(HyperlinkPane parent) {
    pane = parent;
  }

  /**
   * Melyik menüelem lett kattintva?
   */
  @Override
  public final void itemSelected(int button) {

    Link link = pane.dispatcher.getHandler();
    if (link != null) {
      // hogyan nyissuk meg a hivatkozast?
      OpenMode openMode = OpenMode.NORMAL;

      // Item 0 opens a new window, 1 a background window, and 2 the web view (WEB_TEST while Ctrl
      // was held at the last mouse move); any other index keeps NORMAL.
      switch (button) {
        case 0 :
          openMode = OpenMode.NEW_WINDOW;
          break;

        case 1 :
          openMode = OpenMode.NEW_WINDOW_BACKGROUND;
          break;

        case 2 :

          if (pane.ctrlDown) {
            openMode = OpenMode.WEB_TEST;
          } else {
            openMode = OpenMode.WEB;
          }
          break;

        default :
          break;
      }

      pane.dispatchClick(link.getSourceId(),
                          link.getTargetId(),
                          link,
                          openMode);
    }
  }
}
