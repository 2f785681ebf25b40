/*
 * Text field with a drop-down suggestion list. Each edit reruns a CommParaIndex search and keeps
 * only matches whose paragraph row index is a key in the map of the session's pending elements.
 * The kept matches fill a single-selection JList shown in a popup below the field. Package-private
 * listener classes drive the field through refreshResults, showPopup, moveSelection and
 * selectResult, and read its model, list and popup directly. Choosing a match moves the session
 * view to that paragraph and puts the paragraph text in the field. setSearchIndex must come before
 * setSession, because setSession enables the field only when an index is present.
 */
package jComponents;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;

import app.reference.CommMatch;
import app.reference.CommParaIndex;
import app.loader.YearRange;
import app.util.StringUtils;
import base.DocElement;
import base.DocumentModel;

public final class SuggestField
extends JTextField {
   /**
    * This value matches the literal 15 in updatePopupSize: the popup shows at most that many rows
    * before the vertical scroll bar takes over.
    */
   private static final int MAX_ROWS = 15;
   /**
    * filterResults replaces this with a new model on every call, so the listeners read the field
    * each time rather than keep a reference.
    */
   DefaultListModel model = new DefaultListModel();
   final JPopupMenu popup = new JPopupMenu();
   /**
    * Vertical scroll bar as needed and horizontal scroll bar never; long rows widen the
    * popup instead.
    */
   private final JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
   /**
    * Popup size computed from the current results. It is reset to null whenever the results or the
    * look and feel change, and updatePopupSize rebuilds it when needed.
    */
   private Dimension cachedSize;
   final JList list = new JList(this.model);
   private CommParaIndex searchIndex;
   /**
    * Passed as the second argument to searchIndex.search; setSession takes it from getFrom of the
    * current year range.
    */
   private short resultLimit;
   DocumentModel session;
   /**
    * Pending elements keyed by their getSszCode value; filterResults keeps a match only if its
    * paragraph row index is a key here.
    */
   private final Map itemsByKey = new HashMap();
   private final DocumentListener documentListener = new SuggestDocumentListener(this);
   private final KeyListener keyListener = new SuggestKeyListener(this);
   private final FocusListener focusListener = new SuggestFocusListener(this);
   private final MouseListener mouseListener = new SuggestMouseListener(this);
   private final MouseListener itemClickListener = new SuggestItemClickListener(this);
   private final ListCellRenderer cellRenderer = new SuggestCellRenderer(this);

   public SuggestField() {
      this.setToolTipText("\u00cdrja be, v\u00e1lassza ki a keresett \u00a7-sz\u00e1mot!");
      this.setFocusable(true);
      this.getDocument().addDocumentListener(this.documentListener);
      this.addKeyListener(this.keyListener);
      this.addFocusListener(this.focusListener);
      this.addMouseListener(this.mouseListener);
      this.popup.setBorderPainted(true);
      this.popup.setLayout(new BoxLayout(this.popup, BoxLayout.Y_AXIS));
      this.popup.setOpaque(false);
      this.popup.setDoubleBuffered(true);
      // The popup, scroll pane, scroll bar and list are all non-focusable, so keyboard focus stays
      // in the text field while the popup is open and the key listener drives the list.
      this.popup.setFocusable(false);
      this.scrollPane.setFocusable(false);
      this.scrollPane.getVerticalScrollBar().setFocusable(false);
      this.scrollPane.setHorizontalScrollBar(null);
      this.scrollPane.setBorder(null);
      this.list.setFocusable(false);
      // Single selection: Enter and the arrow keys work on exactly one row.
      this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.list.addMouseListener(this.itemClickListener);
      this.list.setCellRenderer(this.cellRenderer);
      this.popup.add(this.scrollPane);
      this.scrollPane.setViewportView(this.list);
      this.updateAppearance();
   }

   @Override
   public final void updateUI() {
      super.updateUI();
      this.updateAppearance();
   }

   private void updateAppearance() {
      // The JTextField constructor calls updateUI before this class's fields are initialised, so
      // popup and list can still be null on that first call.
      if (this.popup != null) {
         this.popup.setBorder(null);
      }
      if (this.list != null) {
         this.list.setFont(this.getFont());
         this.list.setBorder(null);
      }
      // A look-and-feel or font change alters row sizes, so the cached popup size is dropped.
      this.cachedSize = null;
   }

   private CommParaIndex getSearchIndex() {
      return this.searchIndex;
   }

   public final void setSearchIndex(CommParaIndex searchIndex) {
      this.searchIndex = searchIndex;
   }

   private short getResultLimit() {
      return this.resultLimit;
   }

   public final void setSession(DocumentModel session) {
      this.session = session;
      YearRange yearRange = session.getCurrent();
      // Flagged or compared year ranges disable the field and return early, leaving resultLimit,
      // itemsByKey and the previous results unchanged.
      if (yearRange.isFlagged() || yearRange.isCompared()) {
         this.setEnabled(false);
         return;
      }
      // Otherwise the field is enabled only when an index is set. The pending elements are
      // reloaded and the current text is refiltered without opening the popup.
      this.setEnabled(this.searchIndex != null);
      this.resultLimit = session.getCurrent().getFrom();
      this.itemsByKey.clear();
      for (DocElement entry : session.getContext().getPending()) this.itemsByKey.put(entry.getSszCode(), entry);
      this.filterResults(this.getText());
   }

   /**
    * When there are results, shows the popup at the field's lower left corner, sizes it and
    * returns true. With an empty model it hides any visible popup and returns false, and the
    * arrow-key handler then skips moving the selection.
    */
   public final boolean showPopup() {
      if (this.model.getSize() > 0) {
         this.popup.show(this, 0, this.getHeight());
         this.updatePopupSize();
         return true;
      }
      this.hidePopup();
      return false;
   }

   public final void hidePopup() {
      if (this.popup.isVisible()) {
         this.popup.setVisible(false);
      }
   }

   boolean isPopupVisible() {
      return this.popup.isVisible();
   }

   void refreshResults() {
      this.filterResults(this.getText());
      this.showPopup();
   }

   private void filterResults(String query) {
      this.list.setValueIsAdjusting(false);
      this.cachedSize = null;
      // A new model is built and swapped in with the field, so the list and the model field always
      // refer to the same object. Without an index, the list is simply emptied.
      DefaultListModel newModel = new DefaultListModel();
      if (this.searchIndex == null) {
         this.list.setModel(this.model = newModel);
         this.list.setValueIsAdjusting(true);
         return;
      }
      String sanitized = StringUtils.trimToNull(query);
      for (CommMatch m : (List<CommMatch>)this.searchIndex.search(sanitized, this.resultLimit)) {
         // Example: a match whose paragraph row index is not a key in itemsByKey is dropped, even
         // if the index ranked it first.
         if (!this.itemsByKey.containsKey(m.getPara().getRowIndex())) continue;
         newModel.addElement(m);
      }
      this.list.setModel(this.model = newModel);
      this.list.setValueIsAdjusting(true);
      if (this.model.size() > 0) {
         // Selecting row 0 lets Enter choose the top match without first using the arrow keys.
         this.list.setSelectedIndex(0);
      }
   }

   /**
    * The width is that of the widest rendered row, or the field width if that is larger. The
    * height is one row height times at most 15 rows, and when there are more than 15 results the
    * scroll bar width is added to the width. Example: 20 results with 18-pixel rows give a height
    * of 18 × 15 = 270 plus the extra bar width. Row 0 is rendered to find the height, which relies
    * on showPopup calling this only with a non-empty model.
    */
   private void updatePopupSize() {
      if (this.cachedSize == null) {
         ListCellRenderer renderer = this.list.getCellRenderer();
         int maxWidth = 0;
         for (int idx = 0; idx < this.model.size(); ++idx) {
            Component item = renderer.getListCellRendererComponent(this.list, this.model.get(idx), idx, false, false);
            maxWidth = Math.max(maxWidth, item.getPreferredSize().width);
         }
         int cellHeight = this.list.getFixedCellHeight();
         if (cellHeight <= 0) {
            Component ref = renderer.getListCellRendererComponent(this.list, this.model.get(0), 0, false, false);
            cellHeight = ref.getPreferredSize().height;
         }
         int height = cellHeight * Math.min(15, this.model.size());
         if (this.model.size() > 15) {
            maxWidth += ((Integer)UIManager.get("ScrollBar.width")).intValue();
         }
         int width = Math.max(this.getWidth(), maxWidth);
         this.cachedSize = new Dimension(width, height);
      }
      // The scroll pane carries the size, and pack then resizes the popup around it.
      this.scrollPane.setPreferredSize(this.cachedSize);
      this.scrollPane.revalidate();
      this.popup.pack();
   }

   /**
    * A null match, as getSelectedValue returns when nothing is selected, does nothing. hidePopup
    * comes after setText because the text change fires the document listener, which refilters and
    * may reopen the popup.
    */
   void selectResult(CommMatch m) {
      if (m == null) {
         return;
      }
      this.session.getView().navigateTo(m.getPara().getRowIndex(), 0);
      this.setText(m.getPara().getText());
      this.hidePopup();
   }

   /**
    * Moves by direction and wraps around. With 5 rows, moving -1 from row 0 gives (0 - 1 + 5) % 5
    * = 4, and +1 from row 4 gives 0. With no selection, current is -1, so +1 lands on row 0.
    * Callers call this only after showPopup returned true, so size is at least 1.
    */
   void moveSelection(int direction) {
      int size = this.model.getSize();
      int current = this.list.getSelectedIndex();
      int next = (current + direction + size) % size;
      this.list.setSelectedIndex(next);
      Rectangle bounds = this.list.getCellBounds(next, next);
      if (bounds == null) {
         return;
      }
      JViewport viewport = (JViewport)SwingUtilities.getAncestorOfClass(JViewport.class, this.list);
      if (viewport == null) {
         return;
      }
      Rectangle visible = viewport.getViewRect();
      // Nothing scrolls when the new row is already fully visible.
      if (visible.contains(bounds)) {
         return;
      }
      // scroll so that a few neighbouring rows stay visible around the new selection
      int cellHeight = bounds.height;
      // A downward move places the row about five rows above the bottom edge, capped at the list's
      // last scroll position. An upward move places it four rows below the top, but never above 0.
      // Example: with 20-pixel rows and a 300-pixel viewport, moving down to y 400 gives min(400 -
      // 200, listHeight - 300).
      int offset = direction > 0 ? Math.min(bounds.y - (visible.height - cellHeight * 5), this.list.getHeight() - visible.height) : Math.max(bounds.y - cellHeight * 4, 0);
      visible.y = offset;
      this.list.scrollRectToVisible(visible);
   }
}
