/*
 * Drives the hover popup for links in a document view. showLinkHover reacts to pointer movement:
 * it highlights the link under the pointer, sets the cursor, and either opens a popup at once or
 * starts a one-shot Swing timer whose ActionHandler is given this instance. showHoverPreview
 * builds or reuses a cached element list for the hovered link and its dash-joined neighbour, then
 * shows or refreshes the popup; without a lookup key it shows a text tooltip chosen by the link
 * type. The fields currentLink, hoverInfo, lastPoint, document and pageState carry state between
 * these calls, so lastPoint must be set by showLinkHover before any synthetic event is built from
 * it. closeHover clears the highlight, drops the key and stops the timer.
 */
package app;

import app.bubble.BubblePopup;
import app.bubble.BubbleStyle;
import base.DocElement;
import base.DocumentModel;
import base.DocumentRecord;
import base.Link;
import base.LinkType;
import enter.AppStart;
import app.license.AppState;
import app.license.UiResources;
import app.loader.YearRange;
import app.registry.ProductRegistry;
import app.search.PipeLoader;
import app.util.AppConfig;
import app.util.AppUtils;
import app.view.DocumentLayout;
import app.view.DocumentPanel;
import app.view.ImageSet;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Egérmutató alatti linkekhez tartozó felugró ablak (link-popup) kezelése.
 * A popup tartalmát egy időzítő késleltetve kérdezi le.
 */
public final class HoverLinkHandler {

  private static final int PREVIEW_LIMIT = 10; // Az előnézeti szöveg rövidítésénél használt érték
  private static final String ELLIPSIS = "......"; // Az elhagyás jele
  private static final String EARLIER_CHANGE_LABEL = "Korábbi módosítás: "; // Korábbi módosítás címkéje, lábjegyzethez
  private static final String LATER_CHANGE_LABEL = "Későbbi módosítás: "; // Későbbi módosítás címkéje, lábjegyzethez
  private static final int CACHE_SIZE = 100; // A gyorsítótár mérete

  /**
   * Static, so all instances of the handler share one map, and synchronizedMap serializes each get
   * and put. Keys are CacheKey values from prepareHoverInfo. A value may be an empty list, which
   * still counts as cached and is never fetched again.
   */
  static final Map listCache = Collections.synchronizedMap(new
    LruCache(
      CACHE_SIZE, 1.0f, true)); // A link-popupokhoz lekérdezett listák gyorsítótára

  private Timer hoverTimer; // Késleltetve indítja a popup tartalmának lekérdezését

  private static final int HOVER_DELAY_SHORT = 500; // Rövidebb késleltetés ezredmásodpercben
  /**
   * Initial delay used when the timer is created and again for every link type other than
   * UNIT_LINK.
   */
  private static int HOVER_DELAY = 750; // Alapértelmezett késleltetés ezredmásodpercben
  JComponent owner; // A komponens, amely fölött a mutató mozog, rendszerint a dokumentumpanel
  Link currentLink; // A legutóbb a mutató alatt lévő link
  /**
   * A null key sends showHoverPreview to its tooltip branch; closeHover and the end of
   * showHoverPreview reset it to null.
   */
  CacheKey hoverInfo; // Az időzítőnek átadott lekérdezési adatok
  /**
   * Set in showLinkHover; the synthetic mouse events in the preview and tooltip code take their x
   * and y from here.
   */
  Point lastPoint; // A mutató utolsó helyzete
  DocumentLayout document; // A link dokumentumának elrendezése
  BubblePopup popup; // A felugró ablak
  /**
   * The footnote preview and the EGYSEGES link tooltips read this without a null check, so it has
   * to be set before they run.
   */
  DocumentModel pageState; // Az aktuális megjelenítési állapot
  private Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR); // Alapértelmezett kurzor

  /**
     * Konstruktor; átveszi a fő komponenst és létrehozza az időzítőt
     * @param ownerComp az owner-komponens, jellemzően a dokumentumpanel
     */
  public HoverLinkHandler(JComponent ownerComp) {
    owner = ownerComp;
    // The timer fires once after HOVER_DELAY, and its ActionHandler receives this instance.
    hoverTimer = new Timer(HOVER_DELAY, new ActionHandler(this));
    hoverTimer.setRepeats(false); // Csak egyszer fusson le
  }

  /**
     * A megjelenítési állapot beállítása
     */
  public final void setPageState(DocumentModel pageState) {
    this.pageState = pageState;
    if (popup != null)
      popup.setContext(pageState); // A popup állapotát is frissítjük
  }

  /**
     * A hover és a popup alapértelmezett kurzorának beállítása
     */
  public final void setDefaultCursor(Cursor defaultCursor) {
    this.defaultCursor = defaultCursor;
  }

  /**
     * Megmondja, hogy a link-popup aktív állapotban van-e
     */
  public final boolean isPopupShowing() {
    if (popup != null && popup.isShown())
      return true;
    return false;
  }

  /**
     * A popup aktiválása, ha már létezik
     */
  public final void openFootnote() {
    if (popup != null) {
      popup.activate();
    }
  }

  /**
     * Lecsukja a link-popupot; closeEverything nélkül a látható, aktív popup nyitva marad
     */
  public final void closeHover(boolean closeEverything) {
    if (popup != null) {
      // With closeEverything false, a popup that is both visible and shown survives. The method
      // returns before the cursor, highlight, key and timer are touched, so all of these stay as
      // they were.
      if (!closeEverything && popup.isVisible() && popup.isShown())
        return; // Az aktív popupot nem zárjuk be
      popup.hide();
      popup.setCursor(defaultCursor);
    }
    owner.setCursor(defaultCursor);
    if (document != null) {
      document.setExtraLinks((Collection) null); // A kijelölés törlése
      if (owner instanceof DocumentPanel) {
        ((DocumentPanel) owner).repaintRows();
      } else
        owner.repaint();
    }
    // Clearing the key and stopping the timer cancels any delayed lookup still pending for the old
    // link.
    hoverInfo = null;
    hoverTimer.stop();
  }

  /**
     * Bezárja a popupot, ha az esemény alapján nem kell nyitva maradnia
     */
  public final void hideIfPointerLeft(MouseEvent me) {
    if (popup != null) {
      // Only a non-forced close is attempted, so an active popup is still kept by closeHover.
      if (! popup.shouldStayOpen(me))
        closeHover(false);
    }
  }

  /**
     * A mutató alatti link változását kezeli: kijelöli a linket, beállítja a kurzort,
     * és megjeleníti vagy időzítővel előkészíti a link-popupot.
     */
  public final void showLinkHover(MouseEvent e, Link m, DocumentLayout doc) {
    // Links are compared by identity; a null m means no link is under the pointer.
    if (currentLink != m) { // Másik link került a mutató alá
      if (popup != null && popup.shouldStayOpen(e)) { // A popup nyitva marad
        // Forgetting the link makes the next move over the same link count as a change again.
        currentLink = null;
        owner.setCursor(defaultCursor);
        popup.setCursor(defaultCursor);
        return;
      }
      closeHover(false); // A korábbi popup bezárása
      // UNIT_LINK, NORMAL_LINK, EGYSEGES_SZERK_DOC_LINK and reverse links get the single-link
      // highlight. Other types still get a cursor and a timer further down.
      if (m != null && (m.getType() == LinkType.UNIT_LINK || m.getType() == LinkType.NORMAL_LINK ||
                        m .getType() == LinkType.EGYSEGES_SZERK_DOC_LINK
                        || m.isReverseLinkType())
          ) { // A link kijelölése
        List list = Arrays.asList(new Link []{m});
        // Comparing with the current extra links skips the repaint when the same one-element list
        // is already set.
        if (!list.equals(doc.getExtraLinks())) {
          doc.setExtraLinks(list);
          if (owner instanceof DocumentPanel) {
            ((DocumentPanel) owner).repaintRows();
          } else
            owner.repaint();
        }
      }
    }
    lastPoint = e.getPoint();
    // When nothing changed and there is a link, the popup only follows the pointer. When there is
    // no link, the popup closes unless it should stay open.
    if (currentLink == m) { // Ugyanaz a link van a mutató alatt
      if (popup != null) {
        if (m != null)
          popup.position(e); // Csak a popup helyzetét frissítjük
        else if (! popup.shouldStayOpen(e))
          closeHover(false);
      }
      return;
    }
    document = doc;
    currentLink = m;
    Cursor cur = cursorFor(currentLink);
    owner.setCursor(cur);
    if (m != null) {
      // The source document of every hovered link, whatever its type, is handed to the document
      // store's preload.
      AppStart.getSession().getDocumentStore().preload(m.getSourceId());
      if (m.getType() == LinkType.UNIT_LINK) {
        prepareHoverInfo();
        List list = null;
        boolean ins = false;
        // A target id of 1 or less gets an empty list at once and no lookup. Above 1, the cached
        // list is used, or null if nothing is cached yet.
        if (m.getTargetId() > 1) {
          list = (List) listCache.get(hoverInfo);
          // ins is computed only for a non-empty cached list. It is true when ProductRegistry
          // reports the source document's product as not enabled.
          if (list != null && !list.isEmpty()) {
            ins = !ProductRegistry.isProductEnabled(m.getSourceId(), true, false);
          }
        } else
          list = Collections.emptyList();
        // The popup opens right away, with a null list when nothing is cached yet.
        showLinkPopup(e, m , cur, list, ins);
        if (!hoverTimer.isRunning() && list == null) { // Még nincs gyorsítótárazott lista
          // Unit links use the 500 ms delay. A cached or empty list starts no timer at all.
          hoverTimer.setInitialDelay(HOVER_DELAY_SHORT);
          hoverTimer.start();
        }
      } else if (!hoverTimer.isRunning()) {
          // Other link types use HOVER_DELAY, and a timer that is already running is not
          // restarted.
          hoverTimer.setInitialDelay(HOVER_DELAY);
          hoverTimer.start();
      }
    }
  }

  /**
     * Összeállítja az időzítő számára a lekérdezés kulcsát
     */
  final void prepareHoverInfo() {
    // When pageState yields no display cursor, currentLink and its document must be non-null,
    // because the fallback range is read from them.
    YearRange yr = null;
    if (pageState != null)
      yr = pageState.getDisplayCursor();
    // Without a display cursor, the range falls back to the link's document dates, and the
    // document's dirty flag is carried as the range's flag.
    if (yr == null) {
      yr = new YearRange(currentLink.getDocument().getStartDate(),
                         currentLink.getDocument().getEndDate());
      yr.setFlagged(currentLink.getDocument().isDirty());
    }
    // The key combines the link, its neighbour (or null) and the year range. The same link under
    // another range or neighbour therefore gets its own cache entry.
    hoverInfo = new CacheKey(currentLink, findNeighbourLink(), yr);
  }

  /**
     * Kötőjellel kapcsolt, azonos forrású szomszédos link keresése
     */
  private Link findNeighbourLink() {
    if (currentLink == null)
      return null;
    DocElement doc;
    if ( (doc = currentLink.getDocument()) == null)
      return null;
    try {
      int parn; // A vizsgált karakter helye
      char ch; // A vizsgált karakter
      Link neighbour; // Vizsgált link
      // Forward case: for a link at start 10 with length 5, parn is 14, the link's own last
      // character. If that character is '-' or an en dash and the text is long enough,
      // doc.spanAt(16) must return a link with the same source id.
      if ( (parn = currentLink.getStart() + currentLink.getLength() - 1) < doc.getTextLength() &&
          ( (ch = doc.getText()
                 .charAt(parn)) == '-' || ch == '\u2013') && (neighbour = doc.spanAt(parn + 2)) != null &&
          neighbour.getSourceId() == currentLink.getSourceId()) { // A link után következő kapcsolt link
        // A neighbour with target id 1 is not returned. Because the backward test is an else-if,
        // it is then skipped as well.
        if (neighbour.getTargetId() != 1)
          return neighbour;
      }
      else if ( (parn = currentLink.getStart() - 2) >= 0 &&
          ( (ch = doc.getText()
                 .charAt(parn)) == '-' || ch == '\u2013') && (neighbour = doc.spanAt(parn)) != null &&
          neighbour.getSourceId() == currentLink.getSourceId()) { // A link előtti kapcsolt link
        // Backward case traced: for start 10, the character at 8 must be a dash and spanAt(8) must
        // give a link with the same source id, leaving one character between the dash and this
        // link.
        if (neighbour.getTargetId() != 1)
          return neighbour;
      }
    }
    catch (Exception e2) {
      // Any exception, such as an out-of-range charAt, is printed, and the method ends with a null
      // neighbour.
      e2.printStackTrace();
    }
    return null;
  }

  /**
   * Runs the delayed lookup. It builds or reuses the element list for hoverInfo and shows or
   * refreshes the popup with it; when there is no key, it shows a text tooltip chosen by the link
   * type.
   */
  void showHoverPreview() {
    // Normal links build their key here, and UNIT_LINK keys were already built in showLinkHover.
    // Source ids 50000 and 50001 get no new key, so they reach the tooltip branch.
    if (currentLink != null && currentLink.getType() == LinkType.NORMAL_LINK) {
      if (currentLink.getSourceId() != 50000
          && currentLink.getSourceId() != 50001) {
        prepareHoverInfo();
      }
    }
    if (hoverInfo != null) {
      List list = (List) listCache.get(hoverInfo);
      // ins is recomputed on every run from the first link's source id, whether or not the list
      // came from the cache.
      boolean ins = !ProductRegistry.isProductEnabled(hoverInfo.getFirst().
          getSourceId(), true, false);
      if (list == null // Nincs még gyorsítótárazott lista
          && hoverInfo.getFirst().getTargetId() > 1) {
        List fetched;
        DocumentRecord dr = AppStart.getSession().getDocumentStore().getDocument(hoverInfo.getFirst().
            getSourceId());
        // A marked record is built through PipeLoader from its pending data; other records go
        // through queryRange. Both receive the two links' target ids and the key's year range with
        // its flag.
        if (dr.isMarked())
          fetched = PipeLoader.buildList( dr.getPending(),
                                       hoverInfo.getFirst().
                                       getSourceId(),
                                       (short) hoverInfo.getFirst().getTargetId(),
                                       hoverInfo.getSecond() == null ? null :
                                       (short) hoverInfo.getSecond().
                                       getTargetId(),
                                       hoverInfo.getThird().getFrom(),
                                       hoverInfo.getThird().getTo(),
                                       hoverInfo.getThird().isFlagged(),
                                       false);
        else
          fetched = AppStart.getSession().getDocumentStore().queryRange(hoverInfo.getFirst(),
              hoverInfo.getSecond(),
              hoverInfo.getThird().getFrom(),
              hoverInfo.getThird().getTo(),
              hoverInfo.getThird().isFlagged());
        // A null result is replaced by an empty list.
        if (fetched != null) {
          list = fetched;
          // When ins is set, each element of type 39 has its text shortened with PREVIEW_LIMIT and
          // ELLIPSIS before caching. Later cache hits therefore return the already shortened
          // elements.
          if (!list.isEmpty() && ins) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
              DocElement parent = (DocElement) iter.next();
              if (parent.getType() == 39) {
                parent.replaceText(PREVIEW_LIMIT, ELLIPSIS); // A szöveg rövidítése
              }
            }
          }
        }
        else
          list = Collections.emptyList();
        // Empty lists are cached too, so a key whose lookup returned null is not queried again.
        listCache.put(hoverInfo, list);
      }
      // The neighbour is highlighted together with the first link only if some listed element's
      // getSszCode equals the neighbour's target id.
      if (document != null &&
          hoverInfo.getSecond() != null
          && list != null && ! (list.isEmpty())) {
        boolean found = false;
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
          DocElement parent = (DocElement) iter.next();
          if (parent.getSszCode() == hoverInfo.getSecond().getTargetId()) {
            found = true;
            break;
          }
        }
        if (found) { // Mindkét link kijelölése
          List selected = Arrays.asList(new Link [] {hoverInfo.getFirst(), hoverInfo.getSecond()});
          // The comparison avoids a repaint when this pair is already the current highlight.
          if (!selected.equals(document.getExtraLinks())) {
            document.setExtraLinks(selected);
            if (owner instanceof DocumentPanel) {
              ((DocumentPanel) owner).repaintRows();
            } else
              owner.repaint();
          }
        }
      }
        // A new popup is shown when none exists or it is hidden. It is also shown anew when the
        // list is one structural element, which showLinkPopup turns into a name-only popup.
        // Otherwise the open popup is refreshed in place.
        if (popup == null || !popup.isVisible() || (
             list != null && list.size() == 1 &&
             AppState.isStructuralElement(
             (DocElement) list.get(0), true)))
          showLinkPopup(new MouseEvent(owner,
                                       1,
                                       1L,
                                       503,
                                       lastPoint.x, lastPoint.y, 0, false),
                        hoverInfo.getFirst(),
                        cursorFor(hoverInfo.getFirst()),
                        list, ins);
        else
          popup.refresh(list, pageState, ins);
      // When the neighbour sits before the first link in the text, the popup scrolls to the first
      // link's target id.
      if (hoverInfo.getSecond() != null && hoverInfo.getFirst().getStart() > hoverInfo.getSecond().getStart()) {
        popup.scrollToOffset(hoverInfo.getFirst().getTargetId());
      }
      // With the key cleared, the next run either builds a fresh key or falls through to the
      // tooltip branch.
      hoverInfo = null;
    }
    else if (currentLink != null) { // Nincs lekérdezendő lista: egyszerű tooltip a link típusa szerint
      Cursor cur = cursorFor(currentLink);
      LinkType t = currentLink.getType();
      if (t == LinkType.EGYSEGES_SZERK_LINK) {
        String s;
        // The tooltip text depends only on pageState.isReady(), so this link's tooltip switches
        // between the two views.
        if (!pageState.isReady())
          s = "Megtekintés egységes szerkezetben";
        else
          s = "Megtekintés hagyományos módon";
        showTooltip(
          new MouseEvent(owner, 1, 1L, 503,
                         lastPoint.x, lastPoint.y, 0, false),
          null, s, cur);
      }
      else if (t == LinkType.EGYSEGESKOMM_SZERK_LINK) {
        String s = "";
        // If neither condition holds, s stays empty and no tooltip appears.
        if (!pageState.isReady() && currentLink.getSourceId() != 0)
          s = "Megtekintés a kommentárral egységes szerkezetben";
        if (pageState.isReady() && currentLink.getSourceId() == 0)
          s = "Megtekintés hagyományos módon";
        if (!s.equals(""))
          showTooltip(
            new MouseEvent(owner, 1, 1L, 503,
                           lastPoint.x, lastPoint.y, 0, false),
            null, s, cur);
      }
      else if (t == LinkType.EGYSEGES_SZERK_DOC_LINK)
        showPopup(new MouseEvent(owner, 1, 1L,
                                 503,
                                 lastPoint.x, lastPoint.y, 0, false),
                  null,
                  null,
                  AppStart.getSession().getDocumentStore().getTitles(
            currentLink.getSourceId())[0],
                  AppStart.getSession().getDocumentStore().getTitles(
            currentLink.getSourceId())[1],
                  null,
                  document, cur, false, true, false, false, null);
      else if (t == LinkType.EXTERNAL_HTML)
        showTooltip(
          new MouseEvent(owner, 1, 1L, 503,
                         lastPoint.x, lastPoint.y, 0, false),
          null, "Webes link", cur);
      else if (t == LinkType.NORMAL_LINK) {
        // Only source ids 50000 and 50001 get a tooltip here; other normal links show nothing in
        // this branch.
        if (currentLink.getSourceId() == 50000)
          showTooltip(
            new MouseEvent(owner, 1,
                           1L,
                           503,
                           lastPoint.x, lastPoint.y,
                           0,
                           false),
            null,
            "Weblap betöltése",
            cur);
        else if (currentLink.getSourceId() == 50001)
          showTooltip(
            new MouseEvent(owner, 1,
                           1L,
                           503,
                           lastPoint.x, lastPoint.y,
                           0,
                           false),
            null,
            "Video indítása",
            cur);
      } else if (t == LinkType.INDOKOLAS_LINK)
        showTooltip(
          new MouseEvent(owner, 1, 1L,
                         503,
                         lastPoint.x, lastPoint.y, 0, false),
          null,
          (document != null && document.hasSection()) ?
          "Indokolás megnyitása" : "Normaszöveg megnyitása", cur);
      else if (t == LinkType.LANGUAGE_HU_LINK)
        showLabelledLink(document, currentLink,
                         new MouseEvent(owner, 1, 1L,
                                        503,
                                        lastPoint.x, lastPoint.y, 0, false),
          cur, "Magyar nyelvű jogszabály-szöveg megnyitása",
          "Magyar nyelvű jogszabály-szöveg megnyitása");
      else if (t == LinkType.LANGUAGE_EN_LINK)
        showLabelledLink(document, currentLink,
                         new MouseEvent(owner, 1, 1L,
                                        503,
                                        lastPoint.x, lastPoint.y, 0, false),
          cur, "Angol nyelvű jogszabály-szöveg megnyitása",
          "Magyar nyelvű jogszabály-szöveg megnyitása");
      else if (t == LinkType.LANGUAGE_DE_LINK)
        showLabelledLink(document, currentLink,
                         new MouseEvent(owner, 1, 1L,
                                        503,
                                        lastPoint.x, lastPoint.y, 0, false),
          cur, "Német nyelvű jogszabály-szöveg megnyitása",
          "Magyar nyelvű jogszabály-szöveg megnyitása");
      else if (t == LinkType.NEXT_CHANGED_ROW)
        showTooltip(
          new MouseEvent(owner, 1, 1L,
                         503,
                         lastPoint.x, lastPoint.y, 0, false),
          null,
          "Következő változott sorra ugrás",
          cur);
      else if (t == LinkType.PREV_CHANGED_ROW)
        showTooltip(
          new MouseEvent(owner, 1, 1L,
                         503,
                         lastPoint.x, lastPoint.y, 0, false),
          null,
          "Előző változott sorra ugrás",
          cur);
      else if (t == LinkType.FOOTNOTE) { // Lábjegyzet
        // Footnotes preview the link's own document element in the popup instead of a text
        // tooltip.
        showFootnotePreview(new MouseEvent(owner, 1, 1L,
            503,
            lastPoint.x, lastPoint.y, 0, false), currentLink.getDocument());
      } else if (t == LinkType.NORMAL_TABLE_LINK && AppStart.getSession().getSession().getProject().isShowTables())
        showTooltip(
          new MouseEvent(owner, 1, 1L, 503,
                         lastPoint.x, lastPoint.y, 0, false), null,
          "Táblázat betöltése", cur);
      else if (t == LinkType.NORMAL_IMAGE_LINK && AppStart.getSession().getSession().getProject().isFullTextVisible(false))
        showTooltip(
          new MouseEvent(owner, 1, 1L, 503,
                           lastPoint.x, lastPoint.y, 0, false),
          null,
          "Kép betöltése", cur);
      else if (t == LinkType.NOTE)
        showTooltip(
          new MouseEvent(owner, 1, 1L, 503,
                         lastPoint.x, lastPoint.y, 0, false),
          null,
          "Megjegyzés olvasása/szerkesztése", cur);
      else if (DocumentLayout.REVERSE_LINK_INFO.containsKey(t)) {
        // labels[0] becomes the tooltip text and labels[1] its title. Nothing is shown for an
        // embedded document or when there are fewer than two labels.
        String [] names = ((ImageSet) DocumentLayout.REVERSE_LINK_INFO.get(t)).getLabels();
        if (names != null && names.length >= 2 && ! document.isEmbedded())
          showTooltip(
            new MouseEvent(owner, 1,
                           1L,
                           503,
                           lastPoint.x,
                           lastPoint.y,
                           0,
                           false),
            names[1],
            names[0], cur);
      } else if (DocumentLayout.SPECIAL_LINK_INFO.containsKey(t)) {
        // Special links take their labels from the layout instead of the static table, with the
        // same order and two-label minimum.
        String [] names = document.getHighlightLabels(t);
        if (names != null && names.length >= 2)
          showTooltip(
            new MouseEvent(owner, 1, 1L,
                           503,
                           lastPoint.x, lastPoint.y, 0, false),
            names[1],
            names[0], cur);
      }
    }
  }

  /**
     * A link dokumentumának adataival (cím, állapot, lista) jeleníti meg a link-popupot
     */
  final void showLinkPopup(MouseEvent e, Link link, Cursor cursor, List list, boolean ins) {
    // The record may be null. Element 2 of the titles array is the fallback name.
    DocumentRecord record = AppStart.getSession().getDocumentStore().getDocument(link.getSourceId());
    String name = AppStart.getSession().getDocumentStore().getTitles(link.getSourceId())[2];
    String shortTitle;
    String title;
    // Title choice: the display form of the abbreviation if there is one, else the record's title,
    // else the name.
    if ((shortTitle = AppUtils.toDisplayTitle(AppStart.getSession().getDocumentStore().getAbbreviation(link.getSourceId()))) != null)
      title = shortTitle;
    else if (record != null)
      title = record.getTitle();
    else
      title = name;
    String status = null;
    // A link into the document already open in the page state is internal.
    boolean internal = pageState != null && pageState.getInfo() != null && link.getSourceId() == pageState.getInfo().getDocumentId();
    // The repealed status with the record's valid-to date appears only for an inactive record, a
    // link from outside the open document, and a target id of 1.
    if (record != null && record.isInactive() && !internal && link.getTargetId() == 1)
      status = "hatályon kívül: " + DateCodes.formatDate((int) record.getValidTo());
    String label = title;
    // Example: the short title "Alaptörvény" starts with a vowel, so label becomes "z
    // Alaptörvény"; a consonant start leaves label equal to the title.
    if (shortTitle != null
        && "aáeéiíoóöőuúüűAÁEÉIÍOÓÖŐUÚÜŰ".contains(shortTitle.substring(0, 1)))
      label = "z " + shortTitle; // Magánhangzóval kezdődő cím elé "az" névelő
    if (pageState != null && pageState.getInfo() != null && link.getSourceId() == pageState.getInfo().getDocumentId())
      name = null; // A már megnyitott dokumentum nevét nem írjuk ki
    // A single structural element replaces the popup body: its text becomes the name, while title
    // and list are dropped.
    if (list != null && list.size() == 1 && AppState.isStructuralElement((DocElement) list.get(0), true)) {
      name = ((DocElement) list.get(0)).getText();
      title = null;
      list = null;
    }
    showPopup(e, title, label, name, status, list, document, cursor, false, true, ins, false, null);
  }

  /**
     * A lábjegyzet elemének klónja, az érvényességi időn kívüli módosítás címkéjével
     */
  private DocElement cloneWithRevisionMark(DocElement element) {
    // Needs a non-null pageState.
    int from = pageState.getCurrent().getFrom();
    // For example, a current range starting at 120 and an element starting at 100 give the earlier
    // label.
    boolean earlier = (from > element.getStartDate()); // Korábbi-e a módosítás
    DocElement clone = (DocElement) element.clone();
    // Dirty elements and those where isTitle12 is true come back as a plain clone without a label.
    if (!element.isDirty() && !element.isTitle12()) {
      if (clone.getSpans() != null) { // A linkek eltolása a címke hosszával
        // Each span reached through getParent has its start increased by the label length. Both
        // labels are 19 characters, so a link at offset 4 moves to 23 and still covers the same
        // words after the prefix.
        Link spans = clone.getSpans().copy();
        clone.setSpans(spans);
        int offset = (earlier ? EARLIER_CHANGE_LABEL.length() :
                      LATER_CHANGE_LABEL.length());
        while (spans != null) {
          spans.setStart(spans.getStart() + offset);
          spans = spans.getParent();
        }
      }
      clone.setText( (earlier ? EARLIER_CHANGE_LABEL : LATER_CHANGE_LABEL) +
                    clone.getText());
    }
    return clone;
  }

  /**
     * Lábjegyzet előnézete
     * @param clone a lábjegyzethez tartozó elem
     */
  private void showFootnotePreview(MouseEvent e, DocElement clone) {
    boolean dirty; // Az elem a megjelenített időszakon kívül esik, vagy hatályon kívüli
    // In alternate mode the second display cursor supplies the range; otherwise the current one
    // does.
    short from = (pageState.isAlternate() ? pageState.getCursors()[1] :
                  pageState.getCurrent()).getFrom();
    short to = (pageState.isAlternate() ? pageState.getCursors()[1] :
                pageState.getCurrent()).getTo();
    DocElement shown;
    // An element ending before from, starting after to, or repealed is marked dirty. For example,
    // with a range of 100 to 200, an element ending at 90 gets the revision label.
    if (dirty = clone.getEndDate() < from ||
        clone .getStartDate() > to ||
        clone.isRepealed())
      shown = cloneWithRevisionMark(clone);
    else
      shown = (DocElement) clone.clone();

    // The popup is requested with show set to true and the default arrow cursor, whatever cursor
    // the link would otherwise have. dirty is passed on as the revision mark.
    showPopup(e, null, null, null, null, Collections.singletonList(shown),
              this.document,
              Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR),
              true, true, false, dirty, null);
  }

  /**
     * A link fölötti kurzor
     */
  private Cursor cursorFor(Link link) {
    // With no link, the configurable default cursor is used.
    if (link == null)
      return defaultCursor;
    // Footnote and unit links always get the standard arrow, even if setDefaultCursor set another
    // cursor.
    if (link.getType() == LinkType.FOOTNOTE ||
        link  .getType() == LinkType.UNIT_LINK
        )
      return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    // Links that AppConfig reports as accessible get a hand cursor; all others get the offline
    // cursor from UiResources.
    if (AppConfig.isLinkAccessible(link))
      return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    return UiResources.getOfflineCursor();
  }

  /**
     * Egyszerű szöveges popup megjelenítése
   * @param title a popup címe
   * @param tooltip a megjelenítendő szöveg
     */
  final void showTooltip(MouseEvent e, String title, String tooltip, Cursor cursor) {
    // The title goes into the popup's name slot and the tooltip text into its last slot, with no
    // list and no layout.
    showPopup(e, null, null, title, tooltip, null, null, cursor, false, true, false, false, null);
  }

  /**
     * Szükség esetén létrehozza a popupot, majd megjeleníti
     */
  final void showPopup(MouseEvent e, String title, String description,
                       String name, String last, List docs, DocumentLayout doc, Cursor cursor,
                       boolean show, boolean center, boolean hasHint, boolean revisionMark, DefaultMutableTreeNode node) {
    // The popup is created lazily on first use and then reused by this handler for every later
    // popup and tooltip.
    if (popup == null)
      popup = new BubblePopup(BubbleStyle.NORMAL);
    // The pageState field, not a parameter, is what the popup receives as its context.
    popup.showWithNode(e, title, description, name,
                   last, docs, pageState, doc, cursor, show, true, hasHint, revisionMark, null);
  }

  /**
     * A mutató alatti link típusának megfelelő tooltip megjelenítése
     */
  private void showLinkTooltip() {
    // Uses the same type dispatch as the tooltip branch of showHoverPreview, but builds the
    // synthetic event at lastPoint once up front.
    if (currentLink != null) {
    MouseEvent e = new MouseEvent(owner,
                   1,
                   1L,
                   503,
                   lastPoint.x, lastPoint.y,
                   0,
                   false);
    Cursor cur = cursorFor(currentLink);
    LinkType t = currentLink.getType();
    if (t == LinkType.EGYSEGES_SZERK_LINK) {
      String s;
      if (!pageState.isReady())
        s = "Megtekintés egységes szerkezetben";
      else
        s = "Megtekintés hagyományos módon";
      showTooltip(e, null, s, cur);
    }
    else if (t == LinkType.EGYSEGESKOMM_SZERK_LINK) {
      String s = "";
      if (!pageState.isReady() && currentLink.getSourceId() != 0)
        s = "Megtekintés a kommentárral egységes szerkezetben";
      if (pageState.isReady() && currentLink.getSourceId() == 0)
        s = "Megtekintés hagyományos módon";
      if (!s.equals(""))
        showTooltip(e, null, s, cur);
    }
    else if (t == LinkType.EGYSEGES_SZERK_DOC_LINK)
    showPopup(e, null, null, AppStart.getSession().getDocumentStore().getTitles(currentLink.getSourceId())
              [0],
              AppStart.getSession().getDocumentStore().getTitles(currentLink.getSourceId())
              [1],
              null, document, cur, false, true, false, false, null);
    else if (t == LinkType.EXTERNAL_HTML)
      showTooltip(e, null, "Webes link", cur);
    else if (t == LinkType.NORMAL_LINK) {
      if (currentLink.getSourceId() == 50000)
      showTooltip(e, null, "Weblap betöltése", cur);
      else if (currentLink.getSourceId() == 50001)
      showTooltip(e, null, "Video indítása", cur);
    } else if (t == LinkType.INDOKOLAS_LINK)
      showTooltip(e, null,
        (document != null && document.hasSection()) ? "Indokolás megnyitása" : "Normaszöveg megnyitása", cur);
    else if (t == LinkType.LANGUAGE_HU_LINK)
      showLabelledLink(document, currentLink, e, cur, "Magyar nyelvű jogszabály-szöveg megnyitása", "Magyar nyelvű jogszabály-szöveg megnyitása");
    else if (t == LinkType.LANGUAGE_EN_LINK)
      showLabelledLink(document, currentLink, e, cur, "Angol nyelvű jogszabály-szöveg megnyitása", "Magyar nyelvű jogszabály-szöveg megnyitása");
    else if (t == LinkType.LANGUAGE_DE_LINK)
      showLabelledLink(document, currentLink, e, cur, "Német nyelvű jogszabály-szöveg megnyitása", "Magyar nyelvű jogszabály-szöveg megnyitása");
    else if (t == LinkType.NEXT_CHANGED_ROW)
      showTooltip(e, null, "Következő változott sorra ugrás", cur);
    else if (t == LinkType.PREV_CHANGED_ROW)
      showTooltip(e, null, "Előző változott sorra ugrás", cur);
    else if (t == LinkType.FOOTNOTE) { // Lábjegyzet
      showFootnotePreview(e, currentLink.getDocument());
    } else if (t == LinkType.NORMAL_TABLE_LINK && AppStart.getSession().getSession().getProject().isShowTables())
      showTooltip(e, null, "Táblázat betöltése", cur);
    else if (t == LinkType.NORMAL_IMAGE_LINK && AppStart.getSession().getSession().getProject().isFullTextVisible(false))
      showTooltip(e, null, "Kép betöltése", cur);
    else if (t == LinkType.NOTE)
      showTooltip(e, null, "Megjegyzés olvasása/szerkesztése", cur);
    else if (DocumentLayout.REVERSE_LINK_INFO.containsKey(t)) {
      String [] names = ((ImageSet) DocumentLayout.REVERSE_LINK_INFO.get(t)).getLabels();
       if (names != null && names.length >= 2 && ! document.isEmbedded())
         showTooltip(e, names[1],
                 names[0], cur);
       } else if (DocumentLayout.SPECIAL_LINK_INFO.containsKey(t)) {
         String [] names = document.getHighlightLabels(t);
         if (names != null && names.length >= 2)
           showTooltip(e, names[1],
           names[0], cur);
       }
    }
  }

  /**
     * Nyelvi link tooltipja: kiemelt tartományok esetén az első, egyébként a második szöveg jelenik meg
     */
  final void showLabelledLink(DocumentLayout doc, Link link, MouseEvent e,
      Cursor cur, String highlightedTip, String tip) {
    int [] highlight = null;
    // The first text is chosen only when the layout exists and returns a non-null highlight array.
    if (doc != null && (highlight = doc.getHighlights()) != null)
      tip = highlightedTip;
    showTooltip(e, null, tip, cur);
    // The given link becomes currentLink once the tooltip has been shown.
    currentLink = link;
  }
}
