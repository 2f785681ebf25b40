/*
 * Reacts to hyperlink events from a HyperlinkPane: on entry it picks the link cursor and shows the
 * anchor's title as a tooltip, on exit it clears the tooltip, and on activation it routes by URL
 * host. Document links go to pane.dispatchClick with a row id, an optional search phrase and an
 * open mode, tree-node links go to the pane's link handler, https links go to the browser, and the
 * rest go to pane.onLinkChanged. The numeric id comes from the URL path, and the pane's Ctrl flag
 * is read for the open mode and cleared after every event.
 */
package jComponents;

import base.Link;
import base.LinkType;
import app.license.UiResources;
import app.util.AppUtils;
import app.util.OpenMode;

import java.awt.Cursor;
import java.util.Hashtable;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Hivatkozás eseményét kezelő osztály
 */
final class HyperlinkHandler implements HyperlinkListener {

  private String lastHost;

  private HyperlinkPane pane;

  HyperlinkHandler(HyperlinkPane pane) {
    this.pane = pane;
  }

  @Override
  public final void hyperlinkUpdate(HyperlinkEvent e) {
    if (e == null || e.getURL() == null) {
      return;
    }
    String urlHost = e.getURL().getHost();
    // Stays -1 when the path is not a number; the path is parsed with every slash removed, so
    // "/42" gives 42 and "/4/2" gives 42 as well.
    Integer musicId = -1;

    try {
      musicId = Integer.valueOf(e.getURL().getPath().replace("/", ""));
    } catch (NumberFormatException ex) {
    }

    // Beállítja a kurzort a hivatkozás fölött
    if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {

      // A hand cursor is the default; folder links get the default arrow, and rows the link
      // handler rejects get the offline cursor.
      Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
      // Found in folder nodes
      if (LinkActionListener.FOLDER_HOST.equals(urlHost)) {
        cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

      } else if (pane.linkHandler != null) {
        if (!pane.linkHandler.isValidRow(musicId)) {
          // nem ervenyes sor eseten nem lehet linkkent megjeleniteni
          cursor = UiResources.getOfflineCursor();
        }
      }

      // A kurzor tipusanak a beallitasa
      if (e.getSource() instanceof HyperlinkPane) {
        HyperlinkPane htmlPane = (HyperlinkPane) e.getSource();
        // The cursor is only set when the pane uses an HTML editor kit, because the link cursor is
        // a setting of that kit.
        if (htmlPane.getEditorKit() instanceof HTMLEditorKit) {
          HTMLEditorKit kit = (HTMLEditorKit)htmlPane.getEditorKit();
          kit.setLinkCursor(cursor);
        }
      }
      Element el;
      AttributeSet s;
      AttributeSet a;
      if ((el = e.getSourceElement()) != null &&
          (a = (AttributeSet) (s = el.getAttributes()).getAttribute(HTML.Tag.A)) != null) {
        // Az infosor feliratának a beállítása
        pane.setToolTipText((String) a.getAttribute(HTML.Attribute.TITLE));
      }
      // A hivatkozások elhagyásakor
    } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
      // Az infosor szövegének az eltüntetése
      pane.setToolTipText(null);
      // A hivatkozás aktiválásakor
    } else if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      try {
        // Az URL paraméterei és értékei
        Hashtable<String, String> paramTable = new Hashtable<String, String>();
        if (e.getURL().getQuery() != null) {
          String queryString = e.getURL().getQuery();
          // Each name=value pair is stored; a pair without '=' or with an empty value throws on
          // pair[1] and is skipped, and "a=b=c" stores b under a.
          for (String param : queryString.split("&")) {
            try {
              String pair[] = param.split("=");
              paramTable.put(pair[0], pair[1]);
            } catch (Exception ex) {
            }
          }
        }

        // A dokumentumhivatkozás eseménye
        if (LinkActionListener.DOCUMENTS_HOST.equals(urlHost)) {
          // Defaults to 0 when rowid is missing or not an integer, since parseInt throws in both
          // cases.
          int parId = 0;
          Link link = null;
          try {
            parId = Integer.parseInt(paramTable.get("rowid"));
          } catch (Exception ex) {
          }
          // a linkben megadott keresesi kifejezes
          if (paramTable.get("phrase") != null) {
            link = new Link(LinkType.HIT_LINK, paramTable.get("phrase"));
          }
          // gombnyomas alapjan dol el, hogy hol nyissuk meg a dokit
          boolean isInBackgroundOpen = "is_in_background_open".equals(e.getDescription());
          // Middle-click events built by LinkContextMenuListener carry the background description;
          // otherwise Ctrl held at the last mouse move opens a new window.
          OpenMode openMode = isInBackgroundOpen ?
              OpenMode.NEW_WINDOW_BACKGROUND :
              pane.ctrlDown ? OpenMode.NEW_WINDOW : OpenMode.NORMAL;

          pane.dispatchClick(musicId,
                              parId,
                              link,
                              openMode);

          // A fa csomópont linkjének az eseménye
        } else if (LinkActionListener.TREENODE_HOST.equals(urlHost)) {
          if (pane.linkHandler != null) {
            // The id from the URL path is passed as is, -1 when the path was not numeric; a pane
            // without a link handler ignores tree-node links.
            pane.linkHandler.openLink(musicId.intValue());
          }
          // egyéb link
        } else {

          // https protokollu linkek megnyitasa alapertelmezett bongeszoben
          if ("https".equalsIgnoreCase(e.getURL().getProtocol())) {
            AppUtils.openUrl(e.getURL().toString());

          } else {
            // egyéb link kezelése
            pane.onLinkChanged(urlHost, e.getURL().getPath());
          }
        }
      } catch (Exception ex) {
        // Failures while opening are printed and not rethrown, so the Ctrl flag below is still
        // cleared.
        ex.printStackTrace();
      }
    }

    // Cleared after every event, so the next new-window click needs Ctrl held during a fresh mouse
    // move.
    pane.ctrlDown = false;
  }
}
