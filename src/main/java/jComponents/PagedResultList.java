/*
 * Swing list of search results that subclasses fill page by page; this base keeps the shown rows
 * in model, every label in items, the loaded keys and the group start indexes, and supplies
 * keyboard navigation, busy state and scroll bookkeeping. Tab, Enter and the arrow keys, typed in
 * the list or forwarded to handleKeyEvent, move focus, open the selection through performAction,
 * or wrap the selection around the ends, asking loadNextPage for more at the bottom when auto
 * update is on. While busy, the scroll pane shows a loading overlay instead of the list. Popup
 * items and the mouse, selection and key listeners all call back into this instance.
 */
package jComponents;

import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import base.DocumentRecord;
import app.license.UiResources;
import app.util.AppConfig;
import app.util.OpenMode;
import app.util.Pair;

public abstract class PagedResultList
extends JList {
    /**
     * Every result label in list order; buildResult, replaceText and updateUI walk it, and it can
     * hold labels that are not currently in model.
     */
    protected List items = new ArrayList();
    /**
     * The rows actually shown; clearAll empties it together with items.
     */
    public DefaultListModel model = new DefaultListModel();
    /**
     * Overlay that setContentEnabled puts in the viewport in place of the list while busy.
     */
    private LoadingOverlay emptyPanel = new LoadingOverlay();
    protected Set loadedKeys = new HashSet();
    /**
     * Keyed by item kind; the byte kind is boxed to Byte on lookup in buildResult, so keys must be
     * Byte values, and each ItemState's getIndex gives that group's first slot in the result
     * array.
     */
    public Map groups = new HashMap();
    protected ArrayList extraItems = new ArrayList();
    /**
     * Selection index recorded after each handled key, so the next arrow key can tell whether the
     * selection was already at an edge before that key moved it.
     */
    protected int lastIndex = 0;
    protected int pageIndex = 0;
    protected byte state = 0;
    /**
     * Reloaded from the theme on every updateUI.
     */
    Color deniedColor;
    protected final JPopupMenu popupMenu = new JPopupMenu();
    protected final JMenuItem newWindowItem = new JMenuItem(OpenMode.NEW_WINDOW.getLabel());
    private JMenuItem newWindowBgItem = new JMenuItem(OpenMode.NEW_WINDOW_BACKGROUND.getLabel());
    private JMenuItem webItem = new JMenuItem(OpenMode.WEB.getLabel());
    protected final JMenuItem copyItem = new JMenuItem(copyLabel);
    private static final byte DEFAULT_MODE = 0;
    private static int DEFAULT_ROWS = 10;
    private static int PAGE_SIZE = 50;
    private static int PANEL_WIDTH = 700;
    protected boolean loading;
    /**
     * Row stored by saveScroll, then used and reset to 0 by restoreScroll.
     */
    private int savedIndex;
    private static String dashTrimPattern = "^-*|-*$";
    private static String copyLabel = "Cím másolása";
    private static String itemHtmlTemplate = "<html><div class=\"size\"><div style=\"margin-left: %spx;\"><font color=\"#808080\">%s.</font>  %s %s</div></div></html>";
    private static String widthStyleTemplate = "class=\"size\" style='width:%spx;'>";
    private static String sizeDivOpen = "<div class=\"size\">";
    protected String widthDivStart = "<div class=\"size\" style='width:700px;'>";
    private static final String loadingMessage = "Adatok betöltése…";
    /**
     * Title of the row that asks for more results; buildResult uses it to tell that row apart from
     * a group header, since neither carries a record.
     */
    private static String moreResultsText = "Kattintson ide a további találatokért...";
    private static String moreResultsHtml = "<html><font color=\"green\" style=\"font-weight:bold;\">Kattintson ide a további találatokért...</font></html>";
    private static String enterToRefreshText = "Nyomjon ENTER-t a keresés megismétléséhez.";
    private static String headerHtmlPrefix = "<html><body><table class=\"size\" style='width:700px;'><tr><td style='width:50px;'><div style='width:50px;'><hr /></div></td><td style='width:1px; padding: 0px 10px; white-space: nowrap;'>";
    private static String headerHtmlSuffix = "</td><td'><hr /></td></tr></table></body></html>";

    /**
     * Sets the list up with its own model and renderer, single selection and a gray one-pixel
     * border, then wires each popup item and the mouse, selection and key events to listeners that
     * call back into this list.
     */
    public PagedResultList() {
        this.setModel(this.model);
        this.setCellRenderer(new ItemCellRenderer(this));
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.setLayoutOrientation(JList.VERTICAL);
        this.setBorder(BorderFactory.createLineBorder(new Color(164, 164, 164), 1));
        this.emptyPanel.showMessage(loadingMessage);
        this.popupMenu.add(this.newWindowItem);
        this.popupMenu.add(this.newWindowBgItem);
        this.popupMenu.add(this.webItem);
        this.popupMenu.add(this.copyItem);
        this.newWindowItem.addActionListener(new NewWindowActionListener(this));
        this.newWindowBgItem.addActionListener(new NewBackgroundWindowListener(this));
        this.webItem.addActionListener(new WebListener(this));
        this.copyItem.addActionListener(new CopyItemListener(this));
        this.popupMenu.addFocusListener(new HideOnFocusLostListener(this));
        this.addMouseListener(new ListMouseListener(this));
        this.addListSelectionListener(new SelectionListener(this));
        this.addKeyListener(new CopyKeyListener(this));
    }

    private void resetLayout() {
        this.setModel(this.model);
        this.setCellRenderer(new ItemCellRenderer(this));
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.setLayoutOrientation(JList.VERTICAL);
        this.setBorder(BorderFactory.createLineBorder(new Color(164, 164, 164), 1));
        this.emptyPanel.showMessage(loadingMessage);
        this.popupMenu.add(this.newWindowItem);
        this.popupMenu.add(this.newWindowBgItem);
        this.popupMenu.add(this.webItem);
        this.popupMenu.add(this.copyItem);
        this.newWindowItem.addActionListener(new NewWindowActionListener(this));
        this.newWindowBgItem.addActionListener(new NewBackgroundWindowListener(this));
        this.webItem.addActionListener(new WebListener(this));
        this.copyItem.addActionListener(new CopyItemListener(this));
        this.popupMenu.addFocusListener(new HideOnFocusLostListener(this));
        this.addMouseListener(new ListMouseListener(this));
        this.addListSelectionListener(new SelectionListener(this));
        this.addKeyListener(new CopyKeyListener(this));
    }

    protected final void copySelectedToClipboard() {
        // Copies the label's getTitle text. A null selection throws
        // NullPointerException.
        StringSelection stringSelection = new StringSelection(((ItemLabel)this.getSelectedValue()).getTitle());
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Clipboard clipboard = toolkit.getSystemClipboard();
        clipboard.setContents(stringSelection, null);
    }

    /**
     * Requested by selectNext when the selection stays on the last row, auto update is on and
     * hasMore returns false.
     */
    protected abstract void loadNextPage();

    protected abstract void focusNextPanel();

    protected abstract void positionItem(ItemLabel itemLabel, int index, int offset);

    /**
     * Called with a fixed mode by the popup items and with the mode from settings on Enter.
     */
    protected abstract void performAction(OpenMode openMode);

    protected abstract void loadItems(Vector itemVector, int start, byte mode, Collection keys);

    protected abstract boolean hasMore();

    /**
     * Sizes buildResult's array, so it must cover every slot that the group start indexes plus
     * their records reach.
     */
    protected abstract int countResults();

    protected abstract JScrollBar getVerticalScrollBar();

    /**
     * Its viewport is switched between this list and the loading overlay, and is read to save and
     * restore the scroll row.
     */
    protected abstract JScrollPane getScrollPane();

    /**
     * Replaces the extra items with the given list's elements; later changes to that list are not
     * seen here, and a null list throws NullPointerException after the clear.
     */
    public final void setItems(List itemList) {
        this.extraItems.clear();
        this.extraItems.addAll(itemList);
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Wraps only when the selection was on the last row both before and after the key, so the
     * first Down press reaches the last row and the next press acts. Example with 5 rows:
     * lastIndex 4 and selection 4 give atEnd; with auto update on and hasMore false, loadNextPage
     * runs instead; otherwise the selection goes to row 0 and the view to the top.
     */
    protected final void selectNext() {
        int selectedIndex = this.getSelectedIndex();
        int lastRow = this.model.size() - 1;
        boolean atEnd = this.lastIndex == selectedIndex && selectedIndex == lastRow;
        if (AppConfig.isAutoUpdateEnabled() && atEnd && !this.hasMore()) {
            this.loadNextPage();
            return;
        }
        if (atEnd) {
            this.setSelectedIndex(0);
            this.scrollToEdge(false);
        }
    }

    /**
     * Mirror of selectNext: at row 0 both before and after the key, it jumps to the last row and
     * scrolls to the bottom, except when auto update is on and hasMore is false, where nothing
     * happens.
     */
    protected final void selectPrevious() {
        int selectedIndex = this.getSelectedIndex();
        if ((!AppConfig.isAutoUpdateEnabled() || this.hasMore()) && this.lastIndex == selectedIndex && selectedIndex == 0) {
            this.selectLast();
            this.scrollToEdge(true);
        }
    }

    public final boolean isEmpty() {
        return this.model.isEmpty();
    }

    protected final void selectLast() {
        this.setSelectedIndex(this.model.size() - 1);
    }

    /**
     * Enter lands here and opens the selection in the mode read from settings.
     */
    public void activateSelection() {
        this.performAction(OpenMode.fromSettings());
    }

    /**
     * Walks items in order and sets index to a group's start slot whenever the kind changes;
     * records fill the array from there, while a header that opens a group goes into titles under
     * index + 1 and takes no slot. Kind 0 items at the start need no lookup and begin at slot 0.
     * Example: group 2 starting at 3, with header H and two records, gives titles {4: H} and fills
     * slots 3 and 4. A kind missing from groups throws NullPointerException on the lookup.
     */
    public Pair buildResult() {
        ItemLabel itemLabel;
        byte lastGroup = 0;
        int index = 0;
        DocumentRecord[] documentRecordArray = new DocumentRecord[this.countResults()];
        HashMap titles = new HashMap();
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            byte itemGroup;
            DocumentRecord documentRecord;
            itemLabel = (ItemLabel)iterator.next();
            itemGroup = itemLabel.getKind();
            documentRecord = itemLabel.getSource();
            if (itemGroup != lastGroup) {
                lastGroup = itemGroup;
                index = ((ItemState)this.groups.get(itemGroup)).getIndex();
                // a group header without a record is stored as a titled placeholder
                if (documentRecord == null && !moreResultsText.equals(itemLabel.getTitle())) {
                    DocumentRecord headerRecord = new DocumentRecord();
                    headerRecord.setTitle(itemLabel.getTitle());
                    titles.put(index + 1, headerRecord);
                    continue;
                }
            }
            // Any row without a record that is not an opening header, the more-results row
            // included, stores null here and still takes a slot.
            documentRecordArray[index++] = documentRecord;
        }
        return new Pair(documentRecordArray, titles);
    }

    /**
     * Events from other components are replayed through the list's own key handling and consumed,
     * so the list moves first and the source does not act on them too; events from the list itself
     * are not replayed. A disabled list ignores all keys.
     */
    public void handleKeyEvent(KeyEvent keyEvent) {
        if (this.isEnabled()) {
            if (!(keyEvent.getSource() instanceof PagedResultList)) {
                this.processKeyEvent(keyEvent);
                keyEvent.consume();
            }
            // The cases are KeyEvent codes: 9 Tab, 10 Enter, 38 and 224 Up and keypad Up, 40 and
            // 225 Down and keypad Down.
            switch (keyEvent.getKeyCode()) {
                case 9: {
                    this.focusNextPanel();
                    break;
                }
                case 10: {
                    this.activateSelection();
                    break;
                }
                case 38: 
                case 224: {
                    this.selectPrevious();
                    break;
                }
                case 40: 
                case 225: {
                    this.selectNext();
                }
            }
            // Records the selection after the move, for the next key's edge test.
            this.updateLastIndex();
        }
    }

    private void scrollToEdge(boolean toEnd) {
        JScrollBar jScrollBar = this.getVerticalScrollBar();
        if (toEnd) {
            jScrollBar.setValue(jScrollBar.getMaximum());
        } else {
            jScrollBar.setValue(jScrollBar.getMinimum());
        }
    }

    /**
     * With lastIndex synced to row 0, the very next Up press wraps to the last row.
     */
    public final void resetSelection() {
        this.setSelectedIndex(0);
        this.updateLastIndex();
        this.scrollToEdge(false);
    }

    /**
     * Returns to the first page and state 0, empties every collection, then resets the selection.
     */
    public void clearAll() {
        this.state = 0;
        this.pageIndex = 0;
        this.extraItems.clear();
        this.loadedKeys.clear();
        this.groups.clear();
        this.items.clear();
        this.model.clear();
        this.resetSelection();
    }

    protected final void updateLastIndex() {
        this.lastIndex = this.getSelectedIndex();
    }

    /**
     * Leaves one kind-0 row, selected, that carries the press-Enter text as both title and display
     * text.
     */
    public final void showHint() {
        this.clearAll();
        this.insertItem(this.model.size(), enterToRefreshText, enterToRefreshText, (byte)0);
        this.resetSelection();
    }

    /**
     * Returns the live set, not a copy, so callers change this list's state directly.
     */
    public final Set getKeys() {
        return this.loadedKeys;
    }

    private void addPlaceholder(String text) {
        this.insertItem(this.model.size(), text, text, (byte)0);
    }

    private void addMessage(String text, String displayText) {
        this.insertItem(this.model.size(), text, displayText, (byte)0);
    }

    /**
     * An index at or past the end appends, so model.size() adds last; a negative index makes
     * insertElementAt throw ArrayIndexOutOfBoundsException. New rows are enabled only while auto
     * update is on.
     */
    public final void insertItem(int index, String text, String displayText, byte type) {
        ItemLabel itemLabel = new ItemLabel(this, text, text, displayText, true, type);
        itemLabel.setEnabled(AppConfig.isAutoUpdateEnabled());
        if (index >= this.model.size()) {
            this.model.addElement(itemLabel);
        } else {
            this.model.insertElementAt(itemLabel, index);
        }
    }

    /**
     * Disables the list and both scroll bars when busy is true, without changing what the viewport
     * shows.
     */
    public final void showEnabled(boolean busy) {
        this.setContentEnabled(busy, false);
    }

    /**
     * Like showEnabled, but also shows the loading overlay in the viewport while busy and puts the
     * list back when not.
     */
    public final void showContent(boolean busy) {
        this.setContentEnabled(busy, true);
    }

    private void setContentEnabled(boolean busy, boolean swapView) {
        boolean enabled = !busy;
        JScrollPane jScrollPane = this.getScrollPane();
        if (swapView) {
            jScrollPane.getViewport().setView(busy ? this.emptyPanel : this);
        }
        jScrollPane.getHorizontalScrollBar().setEnabled(enabled);
        jScrollPane.getVerticalScrollBar().setEnabled(enabled);
        this.setEnabled(enabled);
    }

    /**
     * Disabling switches only enabled rows without document access to their subtitle text;
     * accessible rows keep their state. Enabling restores the display text on disabled rows. Rows
     * already in the requested state are skipped, and one repaint follows the loop.
     */
    public void setItemsEnabled(boolean enabled) {
        int size = this.model.size();
        for (int i = 0; i < size; ++i) {
            ItemLabel itemLabel = (ItemLabel)this.model.get(i);
            if (itemLabel.isEnabled() && !enabled && !itemLabel.isDocumentAccessible()) {
                itemLabel.setText(itemLabel.getSubtitle());
                itemLabel.setEnabled(false);
                continue;
            }
            if (itemLabel.isEnabled() || !enabled) continue;
            itemLabel.setText(itemLabel.getDisplayText());
            itemLabel.setEnabled(true);
        }
        this.repaint();
    }

    /**
     * Saves the scroll row first for restoreScroll, shows the loading overlay only when there are
     * rows, then runs ExpandToggleTask on a new thread, off the event thread.
     */
    public final void refreshAsync(boolean expand) {
        this.saveScroll();
        if (!this.model.isEmpty()) {
            this.setContentEnabled(true, true);
        }
        new Thread(new ExpandToggleTask(this, expand)).start();
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Shown rows are edited and copied, in order, into a fresh model; labels that are in items but
     * not shown are edited in the second loop. The new model goes to ModelUpdateTask through
     * runOnEdtOrNow only when there were shown rows.
     */
    protected final void replaceText(String regex, String replacement) {
        ArrayList arrayList = new ArrayList(this.items);
        DefaultListModel defaultListModel = new DefaultListModel();
        int size = this.model.size();
        for (int i = 0; i < size; ++i) {
            ItemLabel itemLabel = (ItemLabel)this.model.get(i);
            PagedResultList.applyReplace(itemLabel, regex, replacement);
            defaultListModel.addElement(itemLabel);
            arrayList.remove(itemLabel);
        }
        for (Object item : arrayList) {
            PagedResultList.applyReplace((ItemLabel)item, regex, replacement);
        }
        if (size != 0) {
            ProgressSupport.runOnEdtOrNow(new ModelUpdateTask(this, defaultListModel));
        }
    }

    /**
     * Both texts are trimmed before the regex replacement, and the label's visible text becomes
     * the new display text. Example: regex "-+" with " " turns " a--b " into "a b".
     */
    private static void applyReplace(ItemLabel itemLabel, String regex, String replacement) {
        String subtitle = itemLabel.getSubtitle().trim().replaceAll(regex, replacement);
        String displayText = itemLabel.getDisplayText().trim().replaceAll(regex, replacement);
        itemLabel.setSubtitle(subtitle);
        itemLabel.setDisplayText(displayText);
        itemLabel.setText(itemLabel.getDisplayText());
        itemLabel.repaint();
    }

    /**
     * Resetting to 0 means a second call without a new save goes to the first row.
     */
    public final void restoreScroll() {
        this.scrollToIndex(this.savedIndex);
        this.savedIndex = 0;
    }

    /**
     * The bound checked is items.size(), not the model's size. The view moves only when the row's
     * top lies above the viewport or at or below its bottom edge; example: a view at y 200 with
     * height 300 moves for a row at 520 but not for one at 250.
     */
    protected final void scrollToIndex(int index) {
        if (this.items == null || this.items.size() <= index) {
            return;
        }
        Point point = this.indexToLocation(index);
        this.setSelectedIndex(index);
        JViewport jViewport = this.getScrollPane().getViewport();
        Point viewPosition = jViewport.getViewPosition();
        if (point != null && (viewPosition.y > point.y || viewPosition.y + jViewport.getHeight() <= point.y)) {
            jViewport.setViewPosition(point);
        }
    }

    /**
     * The -1 from an empty list keeps the previously saved row.
     */
    public final void saveScroll() {
        int index = this.findVisibleIndex();
        if (index >= 0) {
            this.savedIndex = index;
        }
    }

    /**
     * Takes the row at the viewport's top, but prefers the selection when it lies after that row
     * and no lower than the row at the bottom edge. Example: top row 10 and bottom row 20 give 15
     * for selection 15, and give 10 for selection 10 or 25. A top index outside the model becomes
     * 0, and an empty model gives -1.
     */
    protected final int findVisibleIndex() {
        if (this.model.isEmpty()) {
            return -1;
        }
        Point point = this.getScrollPane().getViewport().getViewPosition();
        int first = this.locationToIndex(point);
        int last = this.locationToIndex(new Point(0, point.y + this.getScrollPane().getViewport().getBounds().height));
        int selected = this.getSelectedIndex();
        if (selected > first && selected <= last) {
            first = selected;
        }
        if (first < 0 || first >= this.model.size()) {
            first = 0;
        }
        return first;
    }

    /**
     * JList's constructor calls updateUI before this class's field initializers run, which is why
     * emptyPanel, popupMenu and items are null-checked here. Clearing the selection colors lets
     * super.updateUI install the look-and-feel colors again.
     */
    @Override
    public void updateUI() {
        this.deniedColor = UiResources.getColor("accessDeniedBackground");
        this.setSelectionBackground(null);
        this.setSelectionForeground(null);
        super.updateUI();
        if (this.emptyPanel != null) {
            this.emptyPanel.updateUI();
        }
        if (this.popupMenu != null) {
            SwingUtilities.updateComponentTreeUI(this.popupMenu);
        }
        if (this.items != null) {
            for (Object item : this.items) {
                ((ItemLabel)item).updateUI();
            }
        }
    }
}
