package jComponents;

import base.Link;
import base.LinkType;
import app.util.AppUtils;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;

/**
 * Hiperhivatkozás helyi menüje
 * 
 * - jobb egérgomb a helyi menühöz
 * - középső a háttérmegnyitáshoz
 */
final class LinkContextMenuListener extends MouseAdapter {

  private HyperlinkPane pane;

  LinkContextMenuListener(HyperlinkPane parent) {
    pane = parent;
  }

  /**
   * Mi történjen jobb, ill. középső egérgomb lenyomásakor
   */
  @Override
  public final void mouseClicked(MouseEvent e) {
    int buttonType = e.getButton();

    // csak jobboldali egérgombbal
    // vagy középsővel
    if (buttonType == MouseEvent.BUTTON3 || buttonType == MouseEvent.BUTTON2) {

      // korábbi hivatkozás törlése
      pane.dispatcher.setHandler(null);

      // a kattintás helyén levő hivatkozás
      Element element = pane.getLinkAt(e.getPoint());
      // url stays null when no link is under the cursor.
      String url = null;
      if (element != null) {
        url = HyperlinkPane.getHrefOf(element);
        if (!AppUtils.isNullOrEmpty(url)) {
          pane.handleLink(url);
        }
      }

      // hivatkozas adatai
      Link link = pane.dispatcher.getHandler();

      // Alternatív megnyitás - háttérben
      if (buttonType == MouseEvent.BUTTON2) {
        // With a null url, new URL throws, and the failure is only logged.
        if (link != null) {
          try {
            // HyperlinkHandler matches this description to open the document in the background.
            pane.fireHyperlinkUpdate(new HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED,
                                                        new URL(url),
                                                        "is_in_background_open"));

          } catch (Exception ex) {
            AppUtils.logException(ex);
          }
        }

        // Jobb egérgombos menühöz tartozik
      } else {
        // A helyi menü feliratainak a beállítása
        ArrayList<String> anyEnabled = new ArrayList<String>();
        // allando, minden linkre vonatkozo FELIRATOK
        ArrayList<String> menuItem;
        // Labels valid for every link type come first, then those for the clicked link's type; the
        // menu enables only items in this union.
        if ((menuItem = pane.linkTypes.get(LinkType.ANY_TYPE)) != null) {
          anyEnabled.addAll(menuItem);
        }
        // linktipus szerinti FELIRATOK
        if (link != null && (menuItem = pane.linkTypes.get(link.getType())) != null) {
          anyEnabled.addAll(menuItem);
        }

        // csak az engedélyezett feliratú menüpontok aktívak
        for (Component comp : pane.dispatcher.getComponents()) {
          // Every dispatcher component is cast, so the menu must hold only JMenuItems.
          JMenuItem mItem = (JMenuItem) comp;
          mItem.setEnabled(anyEnabled.contains(mItem.getText()));
        }

        // A jelenlegi kurzor helyére kerüljön a helyi menü
        if (pane.firstLoad) {
          // The menu opens only once firstLoad is set.
          pane.dispatcher.show(pane, e.getX(), e.getY());
        }
      }
    }
  }
}
