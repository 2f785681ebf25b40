package app.search2;

import enter.AppStart;

import jComponents.AutoWidthComboBox;
import jComponents.ItemLabel;
import jComponents.ProgressSupport;
import jComponents.Refreshable;
import jComponents.SearchBox;
import jComponents.ScopeSelectionListener;
import jComponents.TextConsumer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import app.search.ParsedQuery;
import app.search.SearchExpression;
import app.search.SearchMode;
import app.search.SearchQuery;
import app.search.SearchQueryBase;
import app.search.SearchRequest;
import app.search.UpdateException;
import app.ui2.DocumentFrame;
import app.util.AppUtils;
import base.DocumentRecord;

/**
 * The full-text and title search frame. One input line (searchInput) takes the searched text, its
 * scope (title and text, or title only) and match mode; each searched term then stays as a term
 * panel in linesPanel and as a compact box in termContainer, and every later search refines the
 * query built from these terms. The results are listed by resultsController, the narrowing
 * filters sit in the tabs of tabbedPane.
 */
public class SearchFrame extends AbstractSearchFrame implements TextConsumer, ScopeSelectionListener, Refreshable {

	/** Background of the clear buttons and of the input while it holds an unsearched text. */
	public static final Color redColor = new Color(255, 204, 204);
	/** Background of the term panels. */
	static final Color whiteColor = Color.WHITE;

	/**
	 * When set, no synonym offer is made again until the next start.
	 */
	private static boolean aiDisabled = false;

	private static final String FRAME_NAME = "fulltextsearch";
	private static final String FRAME_TITLE = "Keresés";
	private static final String SEARCH_FIELD_PROMPT = "Írja ide, amit keres!";
	private static final String FILTER_TAB_TITLE = "Adatos szűkítés";
	private static final String OPTIONS_TAB_TITLE = "Beállítások";
	private static final String EMPTY_HINT = "Nincs találat. Próbálja más kifejezéssel, vagy kapcsolja ki a szűkítéseket!";
	private static final String TIMEOUT_MESSAGE = "A keresés időtúllépés miatt megszakadt!";
	private static final String NO_TERM_MESSAGE = "Keresőszónak tartalmaznia kell legalább egy Keresett szótöredéket!";
	private static final int ROW_HEIGHT = 21;
	private static final int LINES_HEIGHT = 64;
	private static final int RELAYOUT_DELAY = 300;

	/** The query of the results shown, null before the first search. */
	SearchQuery currentResult;
	/** The query the shown results were applied from; the result list is exported with it. */
	SearchQuery exportSource;

	/**
	 * The searched terms by their expression, each with the phrases it was matched with. The
	 * expressions are the filter objects of currentResult, so replacing a text changes the query.
	 */
	Map<SearchExpression, Iterable<String>> selectedTerms = new LinkedHashMap<SearchExpression, Iterable<String>>();
	/** The term being edited in the input, null when none. */
	SearchExpression selectedTerm;

	/**
	 * Highlight maps, each Byte level -> (term -> keyword list), as TitleTextSearchFrame keeps them: the
	 * text terms, the title terms, the terms within one paragraph, and the phrase and word forms
	 * of the term being edited.
	 */
	Map fullTerms = new HashMap();
	Map titleTerms = new HashMap();
	Map paragraphTerms = new HashMap();
	Map phraseTerms = new HashMap();
	Map wordTerms = new HashMap();
	/**
	 * The kept terms by their text, each with the set of its words the search left out, as
	 * TitleTextSearchFrame's omittedWords: the list window and its saved search take it over.
	 */
	Map termsByKey = new HashMap();

	Collection hiddenIds = new HashSet();
	Collection hiddenKeys = new HashSet();
	Collection pendingIds = new HashSet();
	/** The category items ticked when the results were applied. */
	Collection sortMode = new ArrayList();

	int resultCount = 0;
	int lineCount = 0;
	boolean linesMode = false;
	int treeLevel = 0;
	/** The content tree node the search is limited to, null for the whole library. */
	Integer treeNode;
	int insertIndex = -1;

	String lastInputPhrase;
	String lastSearchPhrase;
	String pendingPhrase;
	boolean phraseChanged = false;
	boolean refineActive = false;
	boolean refreshOnClose = false;
	/** The paragraph options asked for by the user; null once a search has used them. */
	Boolean allInOneFlag;
	Boolean paragraphFlag;
	/** The in-force and AB-acts states of the last applied results, handed to the list export. */
	Boolean formName;
	Boolean searchKey;

	ValueOrigin origin = ValueOrigin.DEFAULT;
	ValueOrigin filterOrigin = ValueOrigin.DEFAULT;
	ValueOrigin refineOrigin = ValueOrigin.DEFAULT;
	ValueOrigin valueOrigin = ValueOrigin.DEFAULT;

	private String titleKey;
	private boolean refineMode = false;
	private boolean waiting = false;
	private boolean lastDecisionsOnly = false;

	SearchBox searchInput;
	JTextField searchField = new JTextField();
	JCheckBox numberStyleCombo = new JCheckBox("római");
	OptionList fieldCombo;
	OptionList searchModeCombo;
	JButton aiSynonymButton = new JButton("Szinonimák (AI)");

	JCheckBox exactWordsCheck = new TrackingCheckBox("Pontos egyezés");
	JCheckBox allInOneCheck = new TrackingCheckBox("Egy bekezdésben");
	JCheckBox paragraphCheck = new TrackingCheckBox("Minden kifejezés egy bekezdésben");
	JCheckBox inForceCheck = new TrackingCheckBox("Csak hatályosak");
	JCheckBox abActsCheck = new TrackingCheckBox("AB határozatok nélkül");
	JCheckBox decisionsOnlyCheck = new TrackingCheckBox("Csak döntvények");
	JCheckBox favoritesOnlyCheck = new TrackingCheckBox("Csak kedvencek");
	JCheckBox ownAccessCheck = new TrackingCheckBox("Csak, amihez hozzáférésem van");
	JCheckBox foundLinesCheck = new TrackingCheckBox("Talált sorok mutatása");
	JCheckBox wrapLinesCheck = new TrackingCheckBox("Sorok tördelése");
	JCheckBox showFiltersCheck = new TrackingCheckBox("Szűrők");
	JCheckBox sortByLegalHierarchyCheck = new JCheckBox("Jogforrási hierarchia szerint");
	JRadioButton legalHierarchyRadio = new JRadioButton("Jogforrási hierarchia");
	JRadioButton defaultOrderRadio = new JRadioButton("Alapértelmezett");
	/** The filter controls drawn over the tab strip; the dispatchers pass mouse events to them. */
	ArrayList<JComponent> filterCheckBoxes = new ArrayList<JComponent>();
	private PressTrackingLabel clearFiltersLabel = new PressTrackingLabel(this, "Szűkítések törlése", SwingConstants.RIGHT);

	ResultTabbedPane tabbedPane;
	JPanel contentPanel = new JPanel(new BorderLayout());
	JLabel closeLabel = new JLabel("×", SwingConstants.RIGHT);
	JPanel linesPanel = new JPanel(new GridBagLayout());
	JScrollPane lineScrollPane = new JScrollPane();
	JLabel prevFilterLabel = new JLabel("▲", SwingConstants.CENTER);
	JLabel nextFilterLabel = new JLabel("▼", SwingConstants.CENTER);
	WrappingPanel termContainer;
	JScrollPane resultsScrollPane = new JScrollPane();
	ResultsPagerAdapter resultsController;

	private JButton cloneButton = new FlatToolButton("Ablak klónozása");
	private JButton exportButton = new FlatToolButton("Lista készítése");
	private JButton refreshButton = new FlatToolButton("Frissítés");
	private JButton resetButton = new FlatToolButton("Alapállapot");
	private JButton mergeButton = new FlatToolButton("Szűkítés a talált sorokra");
	private JButton refineButton = new FlatToolButton("Szűkítés");
	private JButton clearFieldButton = new FlatToolButton("×");
	private JLabel hintLabel = new JLabel("", SwingConstants.CENTER);
	private JPanel northPanel = new JPanel(new BorderLayout());
	private Timer refreshTimer;
	private Timer relayoutTimer;

	public SearchFrame() {
		super();
		setName(FRAME_NAME);
		setTitle(FRAME_TITLE);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		searchInput = new SearchBox(false, true, this, this, this);
		fieldCombo = new OptionList(this, SearchScope.values());
		searchModeCombo = new OptionList(this, MatchMode.values());
		tabbedPane = new ResultTabbedPane(this);
		termContainer = new WrappingPanel(this);
		resultsController = new ResultsPagerAdapter(this, resultsScrollPane);
		initWindow();
		session.getDesktop().getTaskBar().addFrameButton(FRAME_TITLE, this);
		initListeners();
		initLayout(AppStart.getSession().getSession().getProject().isUseCompactLayout());
		setVisible(true);
		SwingUtilities.invokeLater(new FocusRunnable(this));
	}

	/**
	 * Registers the listeners of the controls. Each listener class is named after what it does
	 * with the frame.
	 */
	private void initListeners() {
		searchInput.addInputActionListener(new SubmitListener(this));
		searchInput.addInputKeyListener(new KeyPressListener(this));
		refineButton.addActionListener(new SearchButtonListener(this));
		clearFieldButton.addActionListener(new FocusRequestListener(this));
		searchField.addFocusListener(new FieldFocusListener(this));
		searchField.addKeyListener(new KeyTypedListener(this));
		searchInput.addMouseListener(new SearchFieldClickListener(this));
		AppUtils.setPromptText(searchField, SEARCH_FIELD_PROMPT);
		exactWordsCheck.addActionListener(new RefineSearchListener(this));
		allInOneCheck.addActionListener(new ParagraphOptionListener(this));
		paragraphCheck.addActionListener(new AllInOneParagraphListener(this));
		inForceCheck.addActionListener(new RefineAfterToggleListener(this));
		abActsCheck.addActionListener(new DefaultToggleListener(this));
		decisionsOnlyCheck.addActionListener(new UserModeRefineListener(this));
		favoritesOnlyCheck.addActionListener(new RefineSettingListener(this));
		ownAccessCheck.addActionListener(new ChainedActionListener(this, new UpdateResultsListener(this)));
		wrapLinesCheck.addActionListener(new WrapLinesListener(this));
		showFiltersCheck.addActionListener(new PrecedentToggleListener(this));
		legalHierarchyRadio.addActionListener(new OrderToggleListener(this));
		defaultOrderRadio.addActionListener(new OrderToggleListener(this));
		sortByLegalHierarchyCheck.addActionListener(new SelectionSyncListener(this));
		ButtonGroup orderGroup = new ButtonGroup();
		orderGroup.add(legalHierarchyRadio);
		orderGroup.add(defaultOrderRadio);
		boolean hierarchy = AppStart.getSession().getSession().getProject().getOrderType()
				== app.search.SortOrder.GORDER_WITHOUT_SUBLISTS;
		legalHierarchyRadio.setSelected(hierarchy);
		defaultOrderRadio.setSelected(!hierarchy);
		sortByLegalHierarchyCheck.setSelected(hierarchy);
		categoryList.setActionListener(new ActionCommandListener(this));
		categoryList.setEmptyText("Kategória");
		exportButton.addActionListener(new ExportListener(this));
		refreshButton.addActionListener(new RefreshListener(this));
		resetButton.addActionListener(new ResetListener(this));
		mergeButton.addActionListener(new MergeRefineListener(this));
		openButton.addActionListener(new SearchActionListener(this));
		cloneButton.addActionListener(e -> cloneWindow());
		aiSynonymButton.addActionListener(e -> searchSynonyms());
		aiSynonymButton.setEnabled(false);
		closeLabel.addMouseListener(new CheckboxResetListener(this));
		tabbedPane.addMouseListener(new MouseDispatcher(this));
		tabbedPane.addMouseMotionListener(new MouseMoveDispatcher(this));
		lineScrollPane.addMouseWheelListener(new ScrollWheelListener(this));
		ViewportScrollListener scrollListener = new ViewportScrollListener(this);
		prevFilterLabel.addMouseListener(scrollListener);
		nextFilterLabel.addMouseListener(scrollListener);
		lineScrollPane.addComponentListener(new ResizeRefreshAdapter(this));
		relayoutTimer = new Timer(RELAYOUT_DELAY, null);
		relayoutTimer.addActionListener(new SearchTimerListener(this, relayoutTimer));
		addComponentListener(new ResizeTimerListener(this, relayoutTimer));
		refreshTimer = new Timer(RELAYOUT_DELAY, null);
		refreshTimer.addActionListener(new UpdateResultsListener(this));
		refreshTimer.setRepeats(false);
		addInternalFrameListener(new SearchFrameClosingListener(this));
		filterCheckBoxes.add(showFiltersCheck);
		filterCheckBoxes.add(clearFiltersLabel);
		clearFiltersLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		clearFiltersLabel.addMouseListener(new ClearFiltersClickListener(new ManualModeListener(this)));
	}

	/**
	 * Builds the frame's content. showAll shows the filter tabs opened, otherwise only the tab
	 * strip is shown until a tab is picked. Called again when the setting changes.
	 */
	public void initLayout(boolean showAll) {
		Container content = getContentPane();
		content.removeAll();
		content.setLayout(new BorderLayout());

		JPanel inputRow = new JPanel(new BorderLayout(5, 0));
		inputRow.add(searchInput, BorderLayout.CENTER);
		JPanel inputOptions = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		inputOptions.add(fieldCombo);
		inputOptions.add(searchModeCombo);
		inputOptions.add(refineButton);
		inputOptions.add(aiSynonymButton);
		inputRow.add(inputOptions, BorderLayout.EAST);

		linesPanel.setBackground(whiteColor);
		JPanel linesHolder = new JPanel(new BorderLayout());
		linesHolder.add(linesPanel, BorderLayout.NORTH);
		lineScrollPane.setViewportView(linesHolder);
		lineScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		lineScrollPane.setPreferredSize(new Dimension(0, LINES_HEIGHT));
		JPanel arrows = new JPanel(new BorderLayout());
		arrows.add(prevFilterLabel, BorderLayout.NORTH);
		arrows.add(nextFilterLabel, BorderLayout.SOUTH);
		JPanel linesRow = new JPanel(new BorderLayout());
		linesRow.add(lineScrollPane, BorderLayout.CENTER);
		linesRow.add(arrows, BorderLayout.EAST);

		JPanel optionRow = new JPanel(new WrapFlowLayout(this, FlowLayout.LEFT, 5, 0));
		for (JCheckBox check : new JCheckBox[] {exactWordsCheck, allInOneCheck, paragraphCheck, inForceCheck,
				abActsCheck, decisionsOnlyCheck, favoritesOnlyCheck, ownAccessCheck}) {
			optionRow.add(check);
		}

		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		filterPanel.add(categoryList);
		filterPanel.add(searchField);
		filterPanel.add(numberStyleCombo);
		filterPanel.add(clearFieldButton);
		applySize(searchField, new Dimension(200, ROW_HEIGHT));
		JPanel orderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		orderPanel.add(sortByLegalHierarchyCheck);
		orderPanel.add(legalHierarchyRadio);
		orderPanel.add(defaultOrderRadio);
		orderPanel.add(foundLinesCheck);
		orderPanel.add(wrapLinesCheck);
		if (tabbedPane.getTabCount() == 0) {
			tabbedPane.addTab(FILTER_TAB_TITLE, filterPanel);
			tabbedPane.addTab(OPTIONS_TAB_TITLE, orderPanel);
		}
		contentPanel.removeAll();
		showFiltersCheck.setSelected(showAll);

		JPanel top = new JPanel();
		top.setLayout(new javax.swing.BoxLayout(top, javax.swing.BoxLayout.Y_AXIS));
		top.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		top.add(inputRow);
		top.add(Box.createVerticalStrut(5));
		top.add(termContainer);
		top.add(linesRow);
		top.add(optionRow);
		JPanel tabTools = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		tabTools.add(showFiltersCheck);
		tabTools.add(clearFiltersLabel);
		JPanel tabRow = new JPanel(new BorderLayout());
		tabRow.add(tabbedPane, BorderLayout.CENTER);
		tabRow.add(tabTools, BorderLayout.EAST);
		top.add(tabRow);
		top.add(contentPanel);
		northPanel.removeAll();
		northPanel.add(top, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		buttons.add(openButton);
		buttons.add(exportButton);
		buttons.add(cloneButton);
		buttons.add(mergeButton);
		buttons.add(refreshButton);
		buttons.add(resetButton);
		buttons.add(hintLabel);

		content.add(northPanel, BorderLayout.NORTH);
		content.add(resultsScrollPane, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		if (showAll) {
			SwingUtilities.invokeLater(new TabSelectRunnable(this, true, false));
		}
		revalidate();
		repaint();
	}

	/**
	 * Shows or hides the opened filter tab; the compact layout setting follows the filters box.
	 */
	void showFilters(boolean show) {
		SwingUtilities.invokeLater(new TabSelectRunnable(this, show, false));
	}

	/**
	 * Shows the tab's content, with the close label, under the tab strip.
	 */
	void selectTab(JPanel panel) {
		if (panel == null) {
			return;
		}
		contentPanel.removeAll();
		contentPanel.add(panel, BorderLayout.CENTER);
		contentPanel.add(closeLabel, BorderLayout.EAST);
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	/**
	 * A click on the tab strip outside the filter controls: the selected tab's content is closed
	 * when it is shown, and shown when it is closed.
	 */
	void changeLockedValue(JPanel panel) {
		if (panel != null && panel.getParent() == contentPanel) {
			contentPanel.remove(closeLabel);
			contentPanel.remove(panel);
			contentPanel.revalidate();
			contentPanel.repaint();
		} else {
			selectTab(panel);
		}
	}

	/**
	 * True when the point, in tab pane coordinates, lies over the component.
	 */
	boolean isOverComponent(JComponent component, Point point) {
		if (component == null || point == null || !component.isShowing() || !tabbedPane.isShowing()) {
			return false;
		}
		Rectangle bounds = SwingUtilities.convertRectangle(component.getParent(), component.getBounds(), tabbedPane);
		return bounds.contains(point);
	}

	/**
	 * The event moved into the component's coordinates, with the given id.
	 */
	MouseEvent getMouseEvent(JComponent component, int id, MouseEvent event) {
		Point point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), component);
		return new MouseEvent(component, id, event.getWhen(), event.getModifiersEx(), point.x, point.y,
				event.getClickCount(), event.isPopupTrigger(), event.getButton());
	}

	/** GridBag helpers of the term panels: one cell, or a cell of width x height cells. */
	void addComponent(Container target, GridBagConstraints constraints, Component component, int x, int y,
			double weightX, double weightY) {
		addGridComponent(target, constraints, component, x, y, weightX, weightY, 1, 1);
	}

	void addGridComponent(Container target, GridBagConstraints constraints, Component component, int x, int y,
			double weightX, double weightY, int width, int height) {
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.weightx = weightX;
		constraints.weighty = weightY;
		constraints.gridwidth = width;
		constraints.gridheight = height;
		target.add(component, constraints);
	}

	// ------------------------------------------------------------------ input

	/**
	 * A next-term suggestion was picked: it is searched at once, in place of the kept terms of
	 * the results (their exclusions stay), or as a new search without results.
	 */
	@Override
	public void accept(String text) {
		if (AppUtils.isNullOrEmpty(text)) {
			return;
		}
		if (currentResult != null && (currentResult.getExpression() != null || currentResult.getTitleExpression() != null)) {
			new DeferredClearRunnable(this, text).run();
		} else {
			setSearchInput(text);
			submitSearch();
		}
	}

	/** The scope picked on the input's arrow menu. */
	@Override
	public void onSelect(SearchScope scope) {
		if (scope != null) {
			fieldCombo.selectItem(scope);
		}
	}

	/** The input's text changed: it is pending until searched. */
	@Override
	public void refresh() {
		pendingPhrase = getSearchText();
		phraseChanged = lastInputPhrase == null || !lastInputPhrase.equals(pendingPhrase);
	}

	/** The trimmed text of the input. */
	String getSearchText() {
		String text = searchInput.getText();
		return text == null ? "" : text.trim();
	}

	void setSearchInput(String text) {
		searchInput.setInputText(text == null ? "" : text);
	}

	/** Puts a removed term back into the input so it can be searched again. */
	void setSearchText(String text) {
		if (!AppUtils.isNullOrEmpty(text)) {
			lastSearchPhrase = text;
		}
	}

	/**
	 * The term as the server sees it: a leading minus, the quotes and the extra whitespace go.
	 */
	String normalizeTerm(String term) {
		if (term == null) {
			return "";
		}
		String result = term.trim();
		if (result.startsWith("-")) {
			result = result.substring(1);
		}
		if (TitleTextSearchFrame.isQuoted(result)) {
			result = result.substring(1, result.length() - 1);
		}
		return result.replaceAll("\\s+", " ").trim();
	}

	/**
	 * The words of a search text, a quoted part kept as one term without its quotes. Null for
	 * empty text.
	 */
	public static ArrayList splitTerms(String text) {
		if (AppUtils.isNullOrEmpty(text) || text.trim().length() == 0) {
			return null;
		}
		ArrayList terms = new ArrayList();
		java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(text);
		while (matcher.find()) {
			String term = matcher.group(1) != null ? matcher.group(1).trim() : matcher.group(2);
			if (!AppUtils.isNullOrEmpty(term) && !terms.contains(term)) {
				terms.add(term);
			}
		}
		return terms;
	}

	/** The input holds the text of the last search, so Enter goes to the result list. */
	boolean isInputUnchanged() {
		String text = getSearchText();
		return text.length() == 0 || text.equals(lastInputPhrase);
	}

	/**
	 * Searches the input's text: a new search without results, a refine of the results
	 * otherwise. Empty input brings the frame back to its start state.
	 */
	void submitSearch() {
		String text = getSearchText();
		if (text.length() == 0) {
			if (currentResult == null) {
				resetUi();
			}
			return;
		}
		SearchAction action = currentResult == null ? SearchAction.Search : SearchAction.Refine;
		searchMode(this, searchTextFor(this, action), action, (SearchScope) fieldCombo.getSelectedItem());
	}

	void initiateNewSearch() {
		stopRefreshTimer();
		resetForm();
		searchInput.requestFocus();
	}

	/** Empties the number field for a new value. */
	void clearSearchField() {
		searchField.setText("");
	}

	// ------------------------------------------------------------------ queries

	String getSearchTextFor(SearchAction action) {
		return searchTextFor(this, action);
	}

	/**
	 * The query string of the input and the kept terms for the action, or null (with a message)
	 * when they make no valid query. The query becomes the current result, whose response the
	 * search then applies.
	 */
	static String searchTextFor(SearchFrame frame, SearchAction action) {
		try {
			SearchQuery query = buildQuery(frame, action, ConflictAction.MERGE);
			if (query == null) {
				return null;
			}
			frame.currentResult = query;
			return query.toQueryString();
		} catch (ParseException e) {
			AppUtils.showError(frame, e.getMessage());
			return null;
		}
	}

	SearchQuery getSearchQuery(SearchAction action) {
		try {
			return buildQuery(this, action, ConflictAction.MERGE);
		} catch (ParseException e) {
			AppUtils.showError(this, e.getMessage());
			return null;
		}
	}

	SearchQuery buildMergedResult(SearchAction action, ConflictAction conflict) throws ParseException {
		return buildQuery(this, action, conflict);
	}

	/**
	 * Builds the query of the current result rebuilt with the conflict rule and makes it the
	 * current result; returns its query string.
	 */
	static String mergeQuery(SearchFrame frame, SearchAction action, ConflictAction conflict) throws ParseException {
		SearchQuery query = buildQuery(frame, action, conflict);
		if (query == null) {
			return null;
		}
		frame.currentResult = query;
		return query.toQueryString();
	}

	/**
	 * After a term panel was deleted: the query of the remaining terms, or null when no term
	 * is left.
	 */
	String resolveRefineDelete(SearchAction action, ConflictAction conflict) {
		try {
			return mergeQuery(this, action, conflict);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Builds the query of a search. A new search (Search) starts from the input alone; the other
	 * actions start from the kept terms of currentResult. The conflict rule says what happens
	 * with the term being edited (selectedTerm): MERGE keeps it beside the input, WITHDRAW drops
	 * it for the input, DELETE drops the terms no panel shows any more. The input is split by
	 * SearchQueryBase.parseQuery into the searched and the excluded ("-") part; they go into the
	 * text expressions for the ALL scope and the title expressions for TITLE. Returns null when
	 * nothing is searched; throws when only exclusions are given.
	 */
	static SearchQuery buildQuery(SearchFrame frame, SearchAction action, ConflictAction conflict) throws ParseException {
		SearchScope scope = (SearchScope) frame.fieldCombo.getSelectedItem();
		MatchMode match = (MatchMode) frame.searchModeCombo.getSelectedItem();
		SearchMode mode = MatchMode.toEngineType(match == null ? MatchMode.AUTOMATA : match);
		boolean inParagraph = match == MatchMode.ALL_WORDS_IN_PARAGRAPH;
		boolean inText = scope != SearchScope.TITLE;

		SearchQuery query = new SearchQuery();
		List kept = new ArrayList();
		if (action != SearchAction.Search && frame.currentResult != null) {
			for (SearchExpression term : frame.selectedTerms.keySet()) {
				if (term == frame.selectedTerm && conflict == ConflictAction.WITHDRAW) {
					continue;
				}
				if (conflict == ConflictAction.DELETE && !frame.termsByKey.containsKey(term.getText())) {
					continue;
				}
				kept.add(term);
			}
		}

		ParsedQuery parsed = SearchQueryBase.parseQuery(action == SearchAction.Search || frame.refineActive
				|| !frame.isInputUnchanged() ? frame.getSearchText() : "");
		String included = parsed.getIncludedText();
		String excluded = parsed.getExcludedText();
		if (!AppUtils.isNullOrEmpty(included)) {
			SearchExpression expression = new SearchExpression(included, mode, false, inParagraph, inText, true);
			if (inText) {
				query.setExpression(expression);
			} else {
				query.setTitleExpression(expression);
			}
		}
		if (!AppUtils.isNullOrEmpty(excluded)) {
			SearchExpression negation = new SearchExpression(excluded, mode, true, inParagraph, inText, true);
			if (inText) {
				query.setNegation(negation);
			} else {
				query.setTitleNegation(negation);
			}
		}
		boolean positive = !AppUtils.isNullOrEmpty(included);
		for (Iterator i = kept.iterator(); i.hasNext();) {
			SearchExpression term = (SearchExpression) i.next();
			query.getFilters().add(term);
			positive |= !term.isNegated();
		}
		String number = frame.searchField.getText();
		if (!AppUtils.isNullOrEmpty(number) && !SEARCH_FIELD_PROMPT.equals(number)) {
			query.getFilters().add(new SearchExpression(number.trim(), SearchMode.PHRASE, false, false, false, true));
			positive = true;
		}
		if (!positive) {
			if (!AppUtils.isNullOrEmpty(excluded) || !kept.isEmpty()) {
				throw new ParseException(NO_TERM_MESSAGE, 0);
			}
			return null;
		}

		query.setAllInOneParagraph(frame.allInOneFlag != null ? frame.allInOneFlag.booleanValue()
				: frame.allInOneCheck.isSelected());
		query.setAllExpressionsInOneParagraph(frame.paragraphFlag != null ? frame.paragraphFlag.booleanValue()
				: frame.paragraphCheck.isSelected());
		query.setOnlyExactMatches(frame.exactWordsCheck.isSelected());
		query.setSortType(frame.legalHierarchyRadio.isSelected() ? app.search.SortOrder.GORDER_WITHOUT_SUBLISTS
				: app.search.SortOrder.GORDER);
		if (frame.ownAccessCheck.isSelected()) {
			query.initProducts().addAll(AppStart.getSession().getAccessRights().getAllowedSet());
		}
		if (frame.favoritesOnlyCheck.isSelected()) {
			List favorites = AppStart.getSession().getLibraryTree().getFavoriteItems();
			if (favorites != null) {
				query.initIds().addAll(favorites);
			}
		}
		applyQueryToTree(query, frame.treeNode);
		return query;
	}

	/** Limits the query to the content tree node, or lifts the limit for null. */
	static void applyQueryToTree(SearchQuery query, Integer node) {
		if (query != null) {
			query.setTreeSearchNode(node);
		}
	}

	/**
	 * Replaces the text of a term of the current query, e.g. by the server's correction of a
	 * term that found nothing. False, and nothing changes, for empty text or the same text.
	 */
	static boolean replaceTerm(SearchFrame frame, SearchExpression term, String text) {
		if (term == null || text == null) {
			return false;
		}
		String replacement = text.trim();
		if (replacement.length() == 0 || replacement.equals(term.getText())) {
			return false;
		}
		Object words = frame.termsByKey.remove(term.getText());
		term.setText(replacement);
		if (words != null) {
			frame.termsByKey.put(replacement, words);
		}
		frame.lastSearchPhrase = replacement;
		return true;
	}

	/**
	 * Sets the options from the query. With showTerms the term panels are rebuilt from the
	 * query's expressions; with search the query is run. The exported list follows the query;
	 * a null query (no results) leaves nothing to export.
	 */
	static void applyQuery(SearchFrame frame, SearchQuery query, boolean showTerms, boolean search) {
		frame.exportSource = query;
		if (query == null) {
			return;
		}
		frame.allInOneCheck.setSelected(query.isAllInOneParagraph());
		frame.paragraphCheck.setSelected(query.isAllExpressionsInOneParagraph());
		frame.exactWordsCheck.setSelected(query.isOnlyExactMatches());
		if (showTerms) {
			SearchExpression[] main = {query.getExpression(), query.getNegation(), query.getTitleExpression(),
					query.getTitleNegation()};
			for (SearchExpression expression : main) {
				addQueryTerm(frame, expression);
			}
			for (Object filter : query.getFilters()) {
				addQueryTerm(frame, (SearchExpression) filter);
			}
		}
		if (search) {
			searchWith(frame, query.toQueryString(), SearchAction.Search);
		}
	}

	private static void addQueryTerm(SearchFrame frame, SearchExpression expression) {
		if (expression != null && !AppUtils.isNullOrEmpty(expression.getText())
				&& !frame.termsByKey.containsKey(expression.getText())) {
			frame.addSearchTerm(expression, expression.isSearchInText() ? SearchScope.ALL : SearchScope.TITLE,
					expression.isNegated() ? null : new ArrayList(SearchQueryBase.splitKeywords(expression.getText())));
		}
	}

	/**
	 * Keeps a searched term: in selectedTerms with its phrases (none for an exclusion), and as a
	 * term panel in linesPanel with its compact box in termContainer.
	 */
	void addSearchTerm(SearchExpression term, SearchScope scope, List phrases) {
		selectedTerms.put(term, phrases == null ? new ArrayList() : phrases);
		String text = term.isNegated() ? "-" + term.getText() : term.getText();
		SearchTermPanel panel = new SearchTermPanel(this, term.getText(), text, scope,
				MatchMode.fromEngineType(term.getSearchType(), term.isInParagraph()), !term.isNegated());
		termsByKey.put(term.getText(), new HashSet());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.gridx = 0;
		if (insertIndex >= 0 && insertIndex <= linesPanel.getComponentCount()) {
			linesPanel.add(panel, constraints, insertIndex);
			termContainer.addPanelAt(panel.getPanel(), insertIndex);
			insertIndex = -1;
		} else {
			linesPanel.add(panel, constraints);
			termContainer.addPanel(panel.getPanel());
		}
		linesPanel.revalidate();
		updateScrollArrows(this);
	}

	// ------------------------------------------------------------------ running

	void searchWith(String query, SearchAction action) {
		searchWith(this, query, action);
	}

	static void searchWith(SearchFrame frame, String query, SearchAction action) {
		searchMode(frame, query, action, (SearchScope) frame.fieldCombo.getSelectedItem());
	}

	static void searchMode(SearchFrame frame, String query, SearchAction action, SearchScope scope) {
		startSearch(frame, query, action, scope, false);
	}

	/**
	 * Runs the query on its own thread; SearchTask applies the response. Null or empty text
	 * starts nothing.
	 */
	static void startSearch(SearchFrame frame, String query, SearchAction action, SearchScope scope, boolean silent) {
		if (AppUtils.isNullOrEmpty(query)) {
			return;
		}
		frame.lastInputPhrase = frame.getSearchText();
		// The paragraph options the user has just set are not relaxed by the search.
		boolean keepOptions = action == SearchAction.RefineWithoutAllInOneParagraphChange;
		new Thread(new SearchTask(frame, query, silent, action, keepOptions, scope)).start();
	}

	/** Runs a query handed over from outside (a saved search, a link); the result is shown. */
	void onSearchTriggered(SearchQuery query, SearchAction action) {
		if (query != null) {
			currentResult = query;
			searchWith(query.toQueryString(), action);
		}
	}

	/**
	 * A query equal to the one whose results are shown needs no search: the shown results stay
	 * and true is returned.
	 */
	static boolean tryDirectSearch(SearchFrame frame, SearchQuery query) {
		return query != null && frame.currentResult != null && frame.resultCount > 0
				&& query.toQueryString().equals(frame.currentResult.toQueryString());
	}

	static SearchRequest findResult(SearchFrame frame, String query) throws UpdateException {
		if (AppUtils.isNullOrEmpty(query)) {
			return null;
		}
		return frame.session.getDocumentStore().search(query);
	}

	static void setRefineMode(SearchFrame frame, boolean refine) {
		frame.refineMode = refine;
	}

	/** True while the frame refines its results, so the terms are not rewritten. */
	static boolean isSearching(SearchFrame frame) {
		return frame.refineMode;
	}

	/** Start (true) or end (false) of a search: the controls follow on the event thread. */
	void fireStateChange(boolean searching) {
		ProgressSupport.runOnEdtOrNow(new UpdateControlsRunnable(this, searching));
	}

	boolean isWaiting() {
		return waiting;
	}

	@Override
	public void setWaiting(boolean waiting) {
		this.waiting = waiting;
		super.setWaiting(waiting);
		setCursor(Cursor.getPredefinedCursor(waiting ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	/**
	 * The flag means loading: true disables the inputs and options, false enables them.
	 */
	public void setControlsEnabled(boolean loading) {
		boolean enabled = !loading;
		searchInput.setEnabled(enabled);
		fieldCombo.setEnabled(enabled);
		searchModeCombo.setEnabled(enabled);
		for (Component component : linesPanel.getComponents()) {
			component.setEnabled(enabled);
		}
		termContainer.setEnabled(enabled);
		for (JCheckBox check : new JCheckBox[] {exactWordsCheck, allInOneCheck, paragraphCheck, inForceCheck,
				abActsCheck, decisionsOnlyCheck, favoritesOnlyCheck, ownAccessCheck, foundLinesCheck}) {
			check.setEnabled(enabled);
		}
		exportButton.setEnabled(enabled && currentResult != null);
		mergeButton.setEnabled(enabled && currentResult != null);
		refreshButton.setEnabled(enabled && currentResult != null);
	}

	static void showNotification(SearchFrame frame, String message) {
		SwingUtilities.invokeLater(new MessageTask(frame, message));
	}

	void setTitleKey(String key) {
		titleKey = key;
	}

	// ------------------------------------------------------------------ results

	/**
	 * Applies a response. Search and Refine replace the list and the term panels of the input;
	 * the other steps add to the list. A response with a title is a message of the server.
	 */
	static synchronized void applyResult(SearchFrame frame, SearchRequest response, SearchAction action, SearchScope scope) {
		if (response == null) {
			frame.resultCount = 0;
			return;
		}
		if (!AppUtils.isNullOrEmpty(response.getTitle())) {
			showNotification(frame, response.getTitle());
			return;
		}
		if (action == SearchAction.LineResults) {
			frame.resultsController.addSubResults(response.getHitMap());
			return;
		}
		if (action == SearchAction.Search || action == SearchAction.Refine
				|| action == SearchAction.RefineWithoutAllInOneParagraphChange || action == SearchAction.ViewLineResults) {
			frame.resultCount = response.getStartIndex();
			frame.lineCount = 0;
			frame.resultsController.clearAll();
			frame.hiddenIds.clear();
			frame.hiddenKeys.clear();
			frame.pendingIds.clear();
			frame.addInputTerm(scope);
			frame.resultsController.setSubResults(response.getHitMap());
			frame.linesMode = action == SearchAction.ViewLineResults || frame.foundLinesCheck.isSelected();
			frame.sortMode = new ArrayList(frame.categoryList.getSelectedItems());
			frame.formName = Boolean.valueOf(frame.inForceCheck.isSelected());
			frame.searchKey = Boolean.valueOf(frame.abActsCheck.isSelected());
			frame.lastDecisionsOnly = frame.decisionsOnlyCheck.isSelected();
			applyQuery(frame, frame.currentResult, false, false);
		}
		TitleTextSearchFrame.mergeHighlights(frame.paragraphTerms, frame.fullTerms, response.getMetadata());
		TitleTextSearchFrame.mergeHighlights(null, frame.titleTerms, response.getExtras());
		frame.resultsController.addExtraItems(response.getExtras());
		frame.resultsController.loadItems(response.getResultsVector(), frame.lineCount,
				(byte) 0, response.getCitations());
		frame.lineCount += response.getResultsVector() == null ? 0 : response.getResultsVector().size();
		frame.updateTitle();
	}

	/**
	 * The searched input becomes a term panel and a kept term, its highlights join the term
	 * maps, and the input empties for the next refining term. The next refine sends the kept
	 * terms as filters beside the new input.
	 */
	private void addInputTerm(SearchScope scope) {
		if (currentResult == null) {
			return;
		}
		SearchExpression[] expressions = {currentResult.getExpression(), currentResult.getNegation(),
				currentResult.getTitleExpression(), currentResult.getTitleNegation()};
		for (SearchExpression expression : expressions) {
			if (expression == null || AppUtils.isNullOrEmpty(expression.getText())) {
				continue;
			}
			List words = SearchQueryBase.splitKeywords(expression.getText());
			if (!expression.isNegated()) {
				TitleTextSearchFrame.addHighlightString(expression.isSearchInText() ? fullTerms : titleTerms,
						expression.getText(), expression.getText(), (byte) 0, true);
				if (expression.isInParagraph()) {
					TitleTextSearchFrame.addHighlightString(paragraphTerms, expression.getText(), expression.getText(), (byte) 0, false);
				}
			}
			if (termsByKey.containsKey(expression.getText())) {
				selectedTerms.put(expression, expression.isNegated() ? new ArrayList() : new ArrayList(words));
			} else {
				addSearchTerm(expression, scope != null ? scope : expression.isSearchInText() ? SearchScope.ALL : SearchScope.TITLE,
						expression.isNegated() ? null : new ArrayList(words));
			}
		}
		selectedTerm = null;
		refineActive = false;
		searchInput.setInputText("");
		lastInputPhrase = "";
	}

	private void updateTitle() {
		String terms = AppUtils.joinIterable(termsByKey.keySet(), ", ");
		String title = AppUtils.isNullOrEmpty(terms) ? FRAME_TITLE : terms + " - " + FRAME_TITLE;
		if (!AppUtils.isNullOrEmpty(titleKey)) {
			title = titleKey + " - " + title;
		}
		final String shown = title + " (" + resultCount + " találat)";
		ProgressSupport.runOnEdtOrNow(() -> setTitle(shown));
	}

	static boolean hasResults(SearchFrame frame) {
		return frame.resultCount > 0;
	}

	/** Shows the empty-list hint when the search found nothing. */
	void refreshEmptyHint() {
		hintLabel.setText(currentResult != null && resultCount == 0 ? EMPTY_HINT : "");
	}

	/**
	 * After a search with results, the synonym button becomes usable; without results the
	 * synonyms are offered unless turned off.
	 */
	static void afterSearch(SearchFrame frame, SearchRequest response) {
		boolean found = response != null && !response.hasNoResults();
		SwingUtilities.invokeLater(new EnableButtonRunnable(frame, frame.currentResult != null));
		if (!found && !aiDisabled && frame.currentResult != null
				&& AppStart.getSession().getSession().getProject().isSuggestSynonyms()) {
			SwingUtilities.invokeLater(new SynonymDialogRunnable(frame));
		}
	}

	static void setAiEnabled(boolean enabled) {
		aiDisabled = !enabled;
	}

	/** Loads the result lines of the shown documents (found lines box) without a new list. */
	static void runSearch(SearchFrame frame, boolean lines, boolean silent, boolean keepOptions) {
		if (frame.currentResult == null || !frame.foundLinesCheck.isSelected()) {
			return;
		}
		frame.currentResult.setLineResults(lines);
		startSearch(frame, frame.currentResult.toQueryString(), SearchAction.NextStep,
				(SearchScope) frame.fieldCombo.getSelectedItem(), silent);
		frame.currentResult.setLineResults(false);
	}

	static void refreshSearch(SearchFrame frame, boolean silent) {
		frame.refreshSearch(silent);
	}

	/** Runs the kept terms again with the options as they are now, e.g. after a filter changed. */
	void refreshSearch(boolean silent) {
		refreshOnClose = false;
		if (currentResult != null) {
			startSearch(this, searchTextFor(this, SearchAction.RefineWithoutAllInOneParagraphChange),
					SearchAction.RefineWithoutAllInOneParagraphChange, (SearchScope) fieldCombo.getSelectedItem(), silent);
		}
	}

	@Override
	public void onRefresh() {
		refreshSearch(false);
	}

	/** The delayed refresh of the own-access and filter changes. */
	void onUpdate() {
		refreshTimer.stop();
		if (currentResult != null) {
			searchWith(getSearchTextFor(SearchAction.Refine), SearchAction.Refine);
		}
	}

	void stopRefreshTimer() {
		refreshTimer.stop();
		relayoutTimer.stop();
	}

	void notifyQuery(String query) {
		searchWith(query, SearchAction.Search);
	}

	/** A category was ticked: the results are refined by it once the popup closes. */
	static void itemChanged(SearchFrame frame) {
		frame.valueOrigin = ValueOrigin.SET_BY_USER;
		frame.refreshOnClose = true;
	}

	static void popupClosed(SearchFrame frame) {
		if (!frame.refreshOnClose) {
			return;
		}
		frame.sortMode = new ArrayList(frame.categoryList.getSelectedItems());
	}

	/** Scrolls the term lines to y, kept within the lines. */
	void prevFilter(int y) {
		scrollLinesTo(y);
	}

	void nextFilter(int y) {
		scrollLinesTo(y);
	}

	private void scrollLinesTo(int y) {
		int max = Math.max(0, linesPanel.getHeight() - lineScrollPane.getViewport().getHeight());
		int top = Math.max(0, Math.min(y, max));
		lineScrollPane.getViewport().setViewPosition(new Point(0, top));
		prevFilterLabel.setEnabled(top > 0);
		nextFilterLabel.setEnabled(top < max);
	}

	/** The arrows are shown only when the term lines are higher than their pane. */
	static void updateScrollArrows(SearchFrame frame) {
		boolean more = frame.linesPanel.getPreferredSize().height > frame.lineScrollPane.getViewport().getHeight();
		frame.prevFilterLabel.setVisible(more);
		frame.nextFilterLabel.setVisible(more);
		frame.scrollLinesTo((int) frame.lineScrollPane.getViewport().getViewPosition().getY());
	}

	void refreshAfterRemove() {
		selectedTerms.keySet().removeIf(term -> term != null && !termsByKey.containsKey(term.getText()));
		updateScrollArrows(this);
	}

	/** The document of the selected result row, null when no document row is selected. */
	DocumentRecord getCurrentSelection() {
		Object value = resultsController.getSelectedValue();
		return value instanceof ItemLabel ? ((ItemLabel) value).getSource() : null;
	}

	/** Opens a copy of this frame beside it, with the same terms and results. */
	void cloneWindow() {
		SearchFrame copy = new SearchFrame();
		copy.fireStateChange(true);
		SwingUtilities.invokeLater(new BoundsUpdateTask(copy, this));
	}

	/** Takes over the query and terms of the source and runs the query again. */
	void copyFrom(SearchFrame source) {
		fieldCombo.selectItem(source.fieldCombo.getSelectedItem());
		searchModeCombo.selectItem(source.searchModeCombo.getSelectedItem());
		for (int i = 0; i < filterCheckBoxes.size(); i++) {
			if (filterCheckBoxes.get(i) instanceof JCheckBox) {
				((JCheckBox) filterCheckBoxes.get(i)).setSelected(((JCheckBox) source.filterCheckBoxes.get(i)).isSelected());
			}
		}
		exactWordsCheck.setSelected(source.exactWordsCheck.isSelected());
		allInOneCheck.setSelected(source.allInOneCheck.isSelected());
		paragraphCheck.setSelected(source.paragraphCheck.isSelected());
		treeNode = source.treeNode;
		if (source.currentResult != null) {
			currentResult = source.currentResult.copy();
			applyQuery(this, currentResult, true, false);
			startSearch(this, currentResult.toQueryString(), SearchAction.Refine,
					(SearchScope) fieldCombo.getSelectedItem(), false);
		}
	}

	/**
	 * Searches the kept terms again with every word form instead of the exact words, so related
	 * forms and spellings are found too.
	 */
	void searchSynonyms() {
		if (currentResult != null) {
			exactWordsCheck.setSelected(false);
			Map<SearchExpression, Iterable<String>> relaxed = new LinkedHashMap<SearchExpression, Iterable<String>>();
			for (Map.Entry<SearchExpression, Iterable<String>> entry : selectedTerms.entrySet()) {
				SearchExpression term = entry.getKey();
				relaxed.put(new SearchExpression(term.getText(), SearchMode.AUTOMATA, term.isNegated(),
						term.isInParagraph(), term.isSearchInText(), term.isSearchInTitle()), entry.getValue());
			}
			selectedTerms = relaxed;
			SwingUtilities.invokeLater(new RefineRunnable(this));
		}
	}

	/** Colours the AB-acts box while it differs from its default. */
	void updateAmCheck() {
		markCheckBoxState(abActsCheck, filterOrigin == ValueOrigin.SET_BY_USER);
	}

	/** True when the decisions-only box differs from the state the results were searched with. */
	boolean updatePrecedentState() {
		markCheckBoxState(decisionsOnlyCheck, true);
		return decisionsOnlyCheck.isSelected() != lastDecisionsOnly;
	}

	void clearFilters() {
		hiddenIds.clear();
		hiddenKeys.clear();
		searchField.setText("");
		treeNode = null;
		treeLevel = 0;
	}

	/** Removes every term panel and box. */
	void clearResultPanel() {
		linesPanel.removeAll();
		termContainer.removeAll();
		termsByKey.clear();
		linesPanel.revalidate();
		linesPanel.repaint();
	}

	static void clearTerm(SearchFrame frame, SearchExpression term) {
		if (term == null) {
			frame.selectedTerm = null;
			frame.refineActive = false;
		} else {
			frame.selectedTerms.remove(term);
		}
	}

	static void clearSelection(SearchFrame frame, SearchExpression term) {
		frame.selectedTerm = term;
		frame.phraseTerms.clear();
		frame.wordTerms.clear();
	}

	/** Called when a search is started anew: the state of the last one is kept for the list. */
	void saveSearchState() {
		exportSource = currentResult != null ? currentResult.copy() : null;
	}

	/** The start state: no query, no terms, no results. */
	void resetForm() {
		currentResult = null;
		exportSource = null;
		selectedTerms.clear();
		selectedTerm = null;
		fullTerms.clear();
		titleTerms.clear();
		paragraphTerms.clear();
		phraseTerms.clear();
		wordTerms.clear();
		clearResultPanel();
		clearFilters();
		resultCount = 0;
		lineCount = 0;
		refineMode = false;
		refineActive = false;
		allInOneFlag = paragraphFlag = null;
		lastInputPhrase = lastSearchPhrase = pendingPhrase = null;
		resultsController.clearAll();
		searchInput.setInputText("");
		hintLabel.setText("");
		setTitle(FRAME_TITLE);
		setControlsEnabled(false);
	}

	void resetUi() {
		stopRefreshTimer();
		resetForm();
	}

	// ------------------------------------------------------------------ AbstractSearchFrame

	@Override
	protected void applyChoice(AutoWidthComboBox choiceList) {
		refreshTimer.restart();
	}

	@Override
	protected void showResult(Object value) {
		if (value instanceof String) {
			setSearchInput((String) value);
		}
	}

	@Override
	protected String getTitleText() {
		return getSearchText();
	}

	@Override
	protected String getSearchValue() {
		return currentResult != null ? currentResult.toQueryString() : "";
	}

	@Override
	protected void updateLayout() {
		markCheckBox(ownAccessCheck);
	}

	/** A click on the label runs the listener, as a button's press would. */
	private static final class ClearFiltersClickListener extends java.awt.event.MouseAdapter {
		private final java.awt.event.ActionListener listener;

		ClearFiltersClickListener(java.awt.event.ActionListener listener) {
			this.listener = listener;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			listener.actionPerformed(new java.awt.event.ActionEvent(e.getSource(), java.awt.event.ActionEvent.ACTION_PERFORMED, "clearFilters"));
		}
	}

	/** 
	 * A very simple extension of the normal JLabel class that tracks
	 * whether the mouse is over the component.
	 */
	static final class PressTrackingLabel extends JLabel
	{
	    /** A reference to the parent Search Frame */
	    private SearchFrame owner;
    
	    /** A boolean to hold the state */
	    private boolean pressed = false;
     
	    /**
	     * Simple constructor.
	     */
	    private PressTrackingLabel(SearchFrame o, String label, int align)
	    {
	        // The constructor is private, so only the frame creates these labels.
	        super(label, align);
	    } /* END constructor */
    

	    /**
	     * Returns true while the mouse is over the label.
	     */
	    public final boolean isPressed()
	    {
	        return pressed;
	    } /* END isPressed */
    
    
	    /**
	     * An overriden method of the parent class for tracking
	     * mouse events
	     */
	    @Override
	    protected final void processMouseEvent(MouseEvent mv)
	    {
	        /** Check the event type */
	        int id = mv.getID();
        
	        // The flag follows enter and exit only, so it is true while the mouse is over the label.
	        // Press, release and click events leave it unchanged.
	        if (id == MouseEvent.MOUSE_ENTERED)
	        {
	            pressed = true;
	        } /* END if (id == ENTERED) */
	        else if (id == MouseEvent.MOUSE_EXITED)
	        {
	            pressed = false;
	        } /* END if (id == EXITED) */
        
	        // Every event still reaches the parent, so normal label mouse handling is kept.
	        super.processMouseEvent(mv);
	    } /* END processMouseEvent */
   
	} /* END class PressTrackingLabel */
}
