/*
 * Builds a rounded search field: an icon, a suggestion text input, a hit-count label and,
 * optionally, an arrow label that opens a popup of scope titles, with the search button beside
 * them. The helper listeners created in buildLayout share its package-private fields: clicking the
 * button or releasing Enter on it fires the input's action, pressing Down on a blank input fills
 * suggestions from history, and clicking the arrow shows popupMenu. The chosen title is kept in
 * currentTitle, switches on the input's auto-search for the title scope, and can be reported to a
 * ScopeSelectionListener. Most other public methods forward to the input.
 */
package jComponents;

import base.DocumentRecord;
import enter.AppStart;
import app.search2.SearchScope;
import app.license.UiResources;
import app.search.SuggestionItem;
import app.ui.SearchableComboBox;
import app.util.AppUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class SearchBox extends JPanel {


  /**
   * Created by every constructor before buildLayout runs, which needs it.
   */
  SuggestionTextField input = null;

  RoundedColorPanel searchButton = new RoundedColorPanel(UiResources.getColor("searchButtonBackground"),
      new SearchableComboBox("start_search.png"));
  private JLabel iconLabel = new ScalableIconLabel(new SearchableComboBox("bt302.png"));
  private JLabel countLabel = new JLabel();
  /**
   * Shows the selected scope title in gray; its enabled state decides in ArrowMouseListener
   * whether the scope popup may open.
   */
  ScalableIconLabel arrowLabel = new ScalableIconLabel(new SearchableComboBox("down_arrow.png"));
  /**
   * Last query passed to setQuery; input text equal to it counts as blank in isBlank.
   */
  private String currentQuery = null;

  /**
   * Title last accepted by setSelectedTitle and returned by getSearchType.
   */
  private String currentTitle = null;

  JPopupMenu popupMenu = new JPopupMenu();
  private ScopeSelectionListener titleListener = null;
  private ScopeSelectionListener selectionListener;

  /**
   * Read when the rounded border is created in buildLayout, and replaced by setBackgroundColor.
   */
  Color background = Color.WHITE;

  RoundedPanel layoutPanel = new RoundedPanel(this, new GridBagLayout());
  private static final int CORNER_RADIUS = 10;

  private static final int MAX_SUGGESTIONS = 5;

  static final Color FOREGROUND = Color.BLACK;
  private static final Dimension BUTTON_SIZE = new Dimension(38, 38);

  private static final String GRAY_HTML = "<html><font color=\"gray\">%s</font></html>";
  /**
   * GRAY_HTML is filled with a pattern that still holds %s, so setCount(12) yields a gray "12 -
   * találat".
   */
  private static final String COUNT_HTML = String.format(GRAY_HTML, "%s - tal\u00e1lat");

  private static final String TITLE_OPEN = "<span class='title1'>";
  private static final String TITLE_CLOSE = "</span>";

  /**
   * Constructor used only internally
   */
  private SearchBox(boolean showHistory) {
    this(showHistory, false);
  }

  /**
   * Constructor used only internally
   */
  private SearchBox(boolean showHistory, boolean showScopes) {
    input = new SuggestionTextField(showHistory, true);
    buildLayout(showScopes);
  }

  /**
   * No title listener is set here, so scope changes made through the popup notify no one.
   */
  public SearchBox(boolean showHistory, boolean showScopes, TextConsumer consumer) {
    input = new SuggestionTextField(showHistory, true, consumer);
    buildLayout(showScopes);
  }

  private SearchBox(boolean showHistory, boolean showScopes, TextConsumer consumer, ScopeSelectionListener selectionListener) {
    input = new SuggestionTextField(showHistory, true, consumer);
    titleListener = selectionListener;
    // The layout follows the showScopes argument.
    buildLayout(showScopes);
  }

  /**
   * Like the three-argument form, but it also gives the input a suggestions source and keeps a
   * listener that selectTitleAndNotify reports scope choices to.
   */
  public SearchBox(boolean showHistory, boolean showScopes, TextConsumer consumer, ScopeSelectionListener selectionListener,
      Refreshable suggestions) {
    input = new SuggestionTextField(showHistory, true, consumer, suggestions);
    titleListener = selectionListener;
    buildLayout(showScopes);
  }

  @Override
  public final void updateUI() {
    super.updateUI();
    // The JPanel constructor calls updateUI before field initializers run, so popupMenu is still
    // null on that first call.
    if (popupMenu != null) {
      SwingUtilities.updateComponentTreeUI(popupMenu);
    }
  }

  private void buildLayout(boolean showScopes) {
    super.setOpaque(false);
    popupMenu.setBackground(Color.WHITE);
    popupMenu.setForeground(FOREGROUND);

    input.setPopupAnchor(this);
    input.setOpaque(false);
    input.setBorder(BorderFactory.createEmptyBorder());

    searchButton.setPreferredSize(BUTTON_SIZE);

    super.setLayout(new BorderLayout());

    layoutPanel.setBorder(new RoundedBorder(FOREGROUND, background, CORNER_RADIUS));

    GridBagConstraints gc;

    // gyorskereso ikon
    (gc = new GridBagConstraints()).fill = GridBagConstraints.BOTH;
    // One constraints object is reused for every cell: fill BOTH and weighty 1 carry over, and
    // only gridx, weightx and later the insets change.
    gc.gridx = 0;
    gc.gridy = 0;
    gc.ipadx = 0;
    gc.ipady = 0;
    gc.weighty = 1;
    // Column weights 0.001, 0.8 and 0.005 give nearly all extra width to the input in column 1.
    gc.weightx = 0.001;
    layoutPanel.add(iconLabel, gc);

    // szoveg beviteli mezo
    gc.gridx = 1;
    gc.weightx = 0.8;
    layoutPanel.add(input, gc);

    // hitcount
    gc.gridx = 2;
    gc.weightx = 0.005;
    layoutPanel.add(countLabel, gc);

    // arrow
    gc.insets = new Insets(0, 5, 0, 0);
    // The arrow goes to column 3 with a 5-pixel left inset only when scopes are shown; otherwise
    // that column stays empty.
    if (showScopes) {
      gc.gridx++;
      layoutPanel.add(arrowLabel, gc);
    }


    // The rounded panel fills the centre, and the search button sits outside it on the east edge.
    super.add(layoutPanel, BorderLayout.CENTER);
    super.add(searchButton, BorderLayout.EAST);

    input.addKeyListener(new SearchKeyListener(this));
    AppUtils.setFocusTraversalKeys(input);

    searchButton.addMouseListener(new SearchButtonMouseListener(this));
    searchButton.addKeyListener(new EnterKeyListener(this));
    arrowLabel.addMouseListener(new ArrowMouseListener(this));
  }

  /**
   * Offers up to five recent documents as type 2 and up to five frequent ones as type 1, skipping
   * frequent ids already taken from the recent list; recent [4, 7] and frequent [7, 9] give 4 and
   * 7, then 9.
   */
  void populateSuggestions() {
    List<Integer> recentIds = AppStart.getSession().getSession().getHistoryCache().getRecentIds();
    List<Integer> frequentIds = AppStart.getSession().getSession().getHistoryCache().getFrequentIds();
    List<Integer> suggestionIds = new ArrayList<Integer>(MAX_SUGGESTIONS);
    List<SuggestionItem> suggestions = new ArrayList<>();
    int length = recentIds.size() < MAX_SUGGESTIONS ? recentIds.size() : MAX_SUGGESTIONS;
    for (int i = 0; i < length; i++) {
      int docId = recentIds.get(i);
      suggestionIds.add(docId);
      suggestions.add(createSuggestion((byte) 2, docId));
    }
    length = frequentIds.size() < MAX_SUGGESTIONS ? frequentIds.size() : MAX_SUGGESTIONS;
    for (int i = 0; i < length; i++) {
      int docId = frequentIds.get(i);
      // csak azokat, amelyek meg nem szerepelnek a listaban
      if (!suggestionIds.contains(docId)) {
        suggestions.add(createSuggestion((byte) 1, docId));
      }
    }
    input.showSuggestions(suggestions, null);
  }

  public final void setMenuItems(Object[] items) {
    // A null array leaves the menu untouched; an empty one clears it but keeps the current title,
    // since setSelectedTitle ignores null.
    if (items == null) {
      return;
    }

    popupMenu.removeAll();

    String firstItem = null;
    for (Object obj : items) {
      JMenuItem item = new JMenuItem(obj.toString());
      if (firstItem == null) {
        firstItem = item.getText();
      }
      item.setBackground(Color.WHITE);
      item.setForeground(FOREGROUND);
      item.setOpaque(false);
      item.addActionListener(new MenuItemActionListener(this, item));
      item.addKeyListener(new MenuItemKeyListener(this, item));
      popupMenu.add(item);
    }

    // The first entry becomes the selected title without notifying the title listener.
    setSelectedTitle(firstItem, false);
    popupMenu.pack();
  }

  /**
   * Select new title from the list and notify title list listener
   */
  void selectTitleAndNotify(String item) {
    setSelectedTitle(item, true);
  }

  /**
   * Select new title from the list without notifying listener
   */
  private void selectTitleQuietly(String item) {
    setSelectedTitle(item, false);
  }

  /**
   * Cim kivalasztasa; ha notifyListener igaz, a listener is ertesul.
   */
  final void setSelectedTitle(String title, boolean notifyListener) {
    // Null or empty titles are ignored, so the previous selection stays.
    if (!AppUtils.isNullOrEmpty(title)) {

      // Auto-search is on only when the title matches the string of SearchScope.TITLE, ignoring
      // case.
      input.setAutoSearch(SearchScope.TITLE.toString().equalsIgnoreCase(title));
      currentTitle = title;
      arrowLabel.setText(String.format(GRAY_HTML, title));
      if (notifyListener && titleListener != null) {
        titleListener.onSelect(SearchScope.fromLabel(title));
      }
    }
  }

  /**
   * Menupont kijelolese. Ha nincs rajta, nem tortenik semmi.
   */
  public final void selectMenuItem(String title) {
    // Matching is exact and case-sensitive, and a match selects the title without notifying the
    // title listener.
    if (!AppUtils.isNullOrEmpty(title)) {

      for (Component comnp : popupMenu.getComponents()) {
        if (comnp instanceof JMenuItem) {
          JMenuItem item = (JMenuItem) comnp;
          if (item.getText().equals(title)) {
            setSelectedTitle(title, false);
            return; // VISSZA!!!
          }
        }
      }
    }
  }

  public final void pasteText() {
    input.paste();
  }

  public final void openPopup(boolean history) {
    input.setHistoryEnabled(history);
  }

  /**
   * @return kivalasztott cim
   */
  public final String getSearchType() {
    return currentTitle;
  }

  private static SuggestionItem createSuggestion(byte type, int docId) {
    DocumentRecord doc = AppStart.getSession().getDocumentStore().getDocument(docId);
    // The qualified title is wrapped in a title1 span and followed by a space and the subtitle
    // when one exists; the same HTML string is passed twice to the item.
    String title = TITLE_OPEN + doc.getQualifiedTitle() + TITLE_CLOSE
        + (AppUtils.isNullOrEmpty(doc.getSubtitleWithYear()) ? "" : " " + doc.getSubtitleWithYear());
    return new SuggestionItem(type, docId, 0, title, title);
  }

  public final void setActive(boolean toggleMode) {
    input.setSearchEnabled(toggleMode);
  }

  public final void setSearchSuppressed(boolean toggleMode) {
    input.setSearchSuppressed(toggleMode);
  }

  public final void setPassThrough(boolean toggleMode) {
    input.setPassThrough(toggleMode);
  }

  public final void setExpandToFit(boolean toggleMode) {
    input.setExpandToFit(toggleMode);
  }

  public final boolean hasPendingSuggestions() {
    return input.isSearching();
  }

  public final void refreshSuggestions() {
    input.search();
  }

  public final void closePopup() {
    input.hidePopup();
  }

  public final boolean hasSuggestionsShown() {
    return input.isPopupShowing();
  }

  public final void setInputText(String text) {
    if (text != null) {
      input.setText(text);
    }
  }

  public final void setCount(int count) {
    countLabel.setText(String.format(COUNT_HTML, String.valueOf(count)));
  }

  public final boolean isBlank() {
    final String text;
    // Blank means no text, or text equal to the last query from setQuery, so leaving that query
    // unchanged counts as empty.
    if (AppUtils.isNullOrEmpty(text = input.getText()) || currentQuery != null && currentQuery.equals(text)) {
      return true;
    }

    return false;
  }

  @Override
  public final void setEnabled(boolean toggleMode) {
    // Passes the state to the five child parts; the arrow, Enter-key and button listeners check
    // these states before acting.
    input.setEnabled(toggleMode);
    searchButton.setEnabled(toggleMode);
    iconLabel.setEnabled(toggleMode);
    countLabel.setEnabled(toggleMode);
    arrowLabel.setEnabled(toggleMode);
  }

  /**
   * Disables the arrow together with the button, so the scope popup cannot open while the button
   * is disabled.
   */
  public final void setSearchButtonEnabled(boolean toggleMode) {
    searchButton.setEnabled(toggleMode);
    arrowLabel.setEnabled(toggleMode);
  }

  public final String getText() {
    return input.getText();
  }

  /**
   * Returns "" for blank input, so callers such as SearchKeyListener see length 0 both for empty
   * text and for the unchanged last query.
   */
  public final String getQuery() {
    if (!isBlank()) {
      return input.getText();
    }

    return "";
  }

  public final void clearCount() {
    countLabel.setText("");
  }

  public final void resetSearch() {
    setInputText("");
    clearCount();

    // set default title
    if (popupMenu.getComponentCount() > 0) {
      // Restores the first popup item as the title without notifying the listener; an empty menu
      // keeps the current title.
      setSelectedTitle(((JMenuItem)popupMenu.getComponent(0)).getText(), false);
    }
  }

  public final void setQuery(String text, boolean search) {
    // Empty text leaves the stored query, the prompt and the excluded text unchanged.
    if (!AppUtils.isNullOrEmpty(text)) {
      currentQuery = text;
      AppUtils.setPromptText(input, currentQuery);
      input.setExcludedText(currentQuery);
    }
  }

  public final void saveToHistory() {
    input.initSpinner();
  }

  @Override
  public final void setToolTipText(String toolTip) {
    // Null or empty tooltips are ignored, so existing tooltips cannot be cleared through this
    // method.
    if (AppUtils.isNullOrEmpty(toolTip)) {
      return;
    }
    super.setToolTipText(toolTip);

    input.setToolTipText(toolTip);

    searchButton.setToolTipText(toolTip);

    countLabel.setToolTipText(toolTip);

    arrowLabel.setToolTipText(toolTip);
  }

  @Override
  public final void grabFocus() {
    input.grabFocus();
  }

  @Override
  public final void requestFocus() {
    input.requestFocus();
  }

  public final void setBackgroundColor(Color color) {
    background = color;
    ProgressSupport.runOnEdtOrNow(new ColorRefreshTask(this));
  }

  private void refreshColors() {
    ProgressSupport.runOnEdtOrNow(new ColorRefreshTask(this));
  }

  public final void setFontScale(float scale) {
    input.setFont(input.getFont().deriveFont(scale));
  }

  public final void addInputActionListener(ActionListener listener) {
    input.addActionListener(listener);
  }

  public final void addInputKeyListener(KeyListener listener) {
    input.addKeyListener(listener);
  }

  private void fireSearch() {
    input.fireActionPerformed();
  }
}
