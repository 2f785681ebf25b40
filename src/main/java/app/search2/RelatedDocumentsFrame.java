/*
 * Fixed-size internal frame for finding documents related to a record. The constructor takes a
 * heading from the record's pending elements and the layout, places the frame beside the leftmost
 * search frame, adds a combo, label and search button, and fills the combo from a relation query
 * to the session's document store. The results and widgets stay package-visible for the show
 * listener, which opens the popup only when results exist.
 */
package app.search2;

import enter.AppStart;

import app.search.RelationCollections;
import app.search.RelationRequest;
import app.ui2.DocumentFrame;
import app.util.AppUtils;
import app.view.DocumentLayout;
import base.DocElement;
import base.DocumentRecord;
import jComponents.EditableCombobox;
import jComponents.FrameDesktopPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class RelatedDocumentsFrame
extends BaseInternalFrame {

  private JPanel panel = new JPanel(new FlowLayout(0, 0, 0));
  EditableCombobox suggestionBox = new EditableCombobox(false, false);
  JButton searchButton = new JButton("Keresés indítása");
  private JLabel descriptionLabel = 
      new JLabel("-hoz kapcsolódó dokumentumok keresése");
  
  /**
   * Relation map keyed by the combo entries; null when the query gave null or an empty map.
   */
  Map results = null;

  private DocElement anchorDocument = null;
  String documentTitle = null;
  String caseName = null;
  /**
   * Whether the heading's block ends inside the layout's rows or just before them; when true the
   * whole list is selected.
   */
  private boolean inRange = false;
  
  /**
   * Record's document key, used to find its open frame and as the relation request's root.
   */
  int ownerId = 0;

  private static final String TITLE_SUFFIX = " - Kapcsolódó Dokumentumok - ";
  private static final int PANEL_PADDING = 10;
  private static final int FRAME_WIDTH = 670;
  private static final int FRAME_HEIGHT = 70;
  private static final int DEFAULT_Y = 120;
  private static final int MAX_TITLE_LENGTH = 50;
  private static final int MAX_LISTED_ITEMS = 3;
  
  static final List SEARCH_TYPES = Arrays.asList(new Byte[] {
      (byte) 2, (byte) 1, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7 });
  
  /**
   * Element types that count as headings in the backward scan, also sent as the request's tags.
   */
  private static final List RELATED_TYPES = Arrays.asList(new Byte[] {
      (byte) 20, (byte) 21, (byte) 1, (byte) 2, (byte) 3, (byte) 4,
      (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 9 });

  public RelatedDocumentsFrame(final DocumentRecord r, 
      final DocumentLayout l) {
    super();

    setMaximizable(false);
    setIconifiable(true);
    setClosable(true);
    setResizable(false);

    setMaximumSize(new Dimension(FRAME_WIDTH, FRAME_HEIGHT));
    setMinimumSize(new Dimension(FRAME_WIDTH, FRAME_HEIGHT));
    setPreferredSize(new Dimension(FRAME_WIDTH, FRAME_HEIGHT));

    caseName = (r.getQualifiedTitle() + " " + 
        r.getSubtitleWithYear()).trim();

    ownerId = r.getDocumentKey();

    add(panel, BorderLayout.CENTER);

    int anchorStart = -1;
    int anchorEnd = 0;

    Vector pending;
    if ((pending = r.getPending()) != null && !pending.isEmpty() 
        && l != null) {

      DocElement[] rows;
      if ((rows = l.getRows()) != null && rows.length > 0) {
        anchorDocument = rows[0];
        // Positions of the layout's first and last rows in the pending list; -1 if the first row
        // is absent, which skips the scan.
        anchorStart = pending.indexOf(anchorDocument);
        anchorEnd = pending.indexOf(rows[rows.length - 1]);
      }
      if (anchorStart >= 0) {
        // Walks back to the nearest unformatted element of a related type; its text is the
        // heading.
        for (int i = anchorStart; i >= 0; --i) {
          DocElement e;
          if ((e = (DocElement) pending.get(i)) != null && 
              RELATED_TYPES.contains(e.getType()) &&  !e.hasFormat()) {
            documentTitle = e.getText();
            DocumentFrame f;
            DocumentLayout lay;
            DocElement[] e2;

            // With the document open, i moves to the last row of that heading's layout, so the
            // range test uses where its block ends.
            if ((f = AppStart.getSession().findDocumentById(ownerId)) != null 
                && (lay = f.getPageController().getDocument().findEntryFor(e)) != null 
                && (e2 = lay.getRows()) != null && e2.length > 0) {
              i = pending.indexOf(e2[e2.length - 1]);
            }
            // Example: rows at 10 to 14; a block ending at 12 or 9 gives true, one ending at 7
            // gives false.
            inRange = (anchorStart <= i && i <= anchorEnd) || anchorStart - 1 == i;
            break;
          }
        }
      }
    }

    // Set before placeFrame, which names the task bar button after getTitle.
    setTitle(documentTitle + TITLE_SUFFIX + caseName);

    placeFrame();
    RelatedDocumentsFrame frame = this;

    panel.setBorder(BorderFactory.createEmptyBorder(PANEL_PADDING, PANEL_PADDING, 
        PANEL_PADDING, PANEL_PADDING));
    frame.panel.add(frame.suggestionBox);
    frame.panel.add(frame.descriptionLabel);
    frame.panel.add(Box.createHorizontalStrut(PANEL_PADDING * 3));
    frame.panel.add(frame.searchButton);
    suggestionBox.setPreferredSize(new Dimension(200, 19));

    searchButton.addActionListener(new ListDispatchListener(frame));
    
    // Runs before setVisible, so results is settled when the show listener checks it.
    loadRelated();
    
    setVisible(true);
    addComponentListener(new RelatedFrameShowListener(this));
  }

  // Aligns with the leftmost open search frame, or centers horizontally if there is none.
  private void placeFrame() {
    MainWindow w = AppStart.getSession().getDesktop();
    FrameDesktopPane d = MainWindow.getDesktopPane();

    Rectangle dim = d.getBounds();
    Point top = null;

    JInternalFrame[] frames = d.getAllFrames();

    // The leftmost search frame wins; ties keep the first found.
    for (int i = 0, l = frames.length; i < l; ++i) {
      JInternalFrame f;
      if ((f = frames[i]) instanceof AbstractSearchFrame && (top == null 
          || top.x > f.getLocation().x)) {
        top = f.getLocation();
      }
    }
    if (top == null) {
      setBounds(dim.width / 2 - (FRAME_WIDTH / 2), DEFAULT_Y, FRAME_WIDTH, FRAME_HEIGHT);
    }
    else {
      // Example: a search frame at (300, 100) gives bounds (281, 119, 670, 70); the height from
      // the desktop is always replaced by FRAME_HEIGHT.
      int x = top.x - 19;
      int x2 = top.y + 19;
      int y = dim.height - x2;
      if (y != FRAME_HEIGHT) y = FRAME_HEIGHT;
      if (x > dim.width) x = top.x;
      setBounds(x, x2, FRAME_WIDTH, y);
    }
    w.getTaskBar().addFrameButton(getTitle(), this);
  }

  private void layoutComponents() {
    panel.setBorder(BorderFactory.createEmptyBorder(PANEL_PADDING, PANEL_PADDING, 
        PANEL_PADDING, PANEL_PADDING));
    panel.add(suggestionBox);
    panel.add(descriptionLabel);
    panel.add(Box.createHorizontalStrut(PANEL_PADDING * 3));
    panel.add(searchButton);
    suggestionBox.setPreferredSize(new Dimension(200, 19));

    searchButton.addActionListener(new ListDispatchListener(this));
    
    loadRelated();
  }

  /**
   * Joins up to three entries with commas and cuts past 50 characters, adding an ellipsis when cut
   * or when more entries exist; A, B, C, D gives "A, B, C...".
   */
  static String getDescriptionText(final List l) {
    if (l == null) return "";

    StringBuilder sb = new StringBuilder();

    final int size = l.size();

    for (int i = 0; i < MAX_LISTED_ITEMS && i < size; ++i) {
      if (i > 0) sb.append(", ");
      sb.append((String) l.get(i));
    }
    String s = sb.toString().trim();

    if (s.length() > MAX_TITLE_LENGTH) {
      s = s.substring(0, MAX_TITLE_LENGTH).trim();
      s += "...";
    }
    else if (size > 3) s += "...";

    return s;
  }

  private void loadRelated() {
    RelationRequest r = new RelationRequest(ownerId);
    try {
      r.setRootText(documentTitle);
      r.setTags(RELATED_TYPES);
      r.setRelationTypes(SEARCH_TYPES);
      RelationCollections col;
      if ((col = AppStart.getSession().getDocumentStore().findRelations(
          r.toQueryString())) == null || col.getMap().isEmpty()) {
        results = null;
        suggestionBox.clearAll();
        suggestionBox.setEnabled(false);
      }
      else {
        results = col.getMap();
        suggestionBox.setEnabled(true);
        ArrayList l = new ArrayList(results.keySet());
        suggestionBox.setItems(l);
        List selection = new ArrayList();

        // Outside the range, only the first key equal to the anchor text ignoring case, or
        // starting or ending with it, is selected; otherwise all keys are.
        if (anchorDocument != null && !inRange) {
          String s = anchorDocument.getText();
          for (String sb : (ArrayList<String>) l) {
            if (s.equalsIgnoreCase(sb) || sb.startsWith(s) || sb.endsWith(s)) {
              selection.add(sb);
              break;
            }
          }
          if (selection.isEmpty()) {
            selection = l;
          }
          suggestionBox.updateSelection(selection);
        }
        else {
          suggestionBox.updateSelection(l);
        }
      }
    }
    catch (Exception e) {
      // Failures are only logged; results keeps any value set before the exception.
      AppUtils.logException(e); 
    }
  }

}
