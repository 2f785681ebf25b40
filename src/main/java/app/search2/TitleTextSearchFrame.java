/*
 * Runs a Swing internal frame that searches documents by words in their title and text. The
 * constructors pick a BlockKind mode, build and wire the controls, and can preload a query, a
 * saved SaveState or another frame. buildQuery turns the fields, selector values and stored terms
 * into a SearchQuery. runSearch sends the query string to the document store on a new thread, and
 * applyResult merges the response back into the result panel, selectors, term tags and highlight
 * maps. The term lists, highlight maps and omittedWords are shared state that refine steps reuse
 * and that clearSearch and clearAllResults empty. Highlight maps go from a Byte level to a map
 * from expression text to a list of patterns.
 */
package app.search2;

import base.GridPadding;

import enter.AppStart;

import app.ui.SearchableComboBox;

import jComponents.AutoWidthComboBox;
import jComponents.EditableCombobox;
import jComponents.FrameDesktopPane;
import jComponents.ScalableIconLabel;
import jComponents.SearchingTextField;
import jComponents.SuggestionTextField;
import jComponents.ToolTipButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import app.search.ParsedQuery;
import app.search.SearchQueryBase;
import app.search.SearchExpression;
import app.search.SearchMode;
import app.search.SearchQuery;
import app.search.SearchRequest;
import app.search.SortOrder;
import app.search.UpdateException;

import app.search3.SaveState;

import app.util.AppConfig;
import app.util.AppUtils;

public class TitleTextSearchFrame extends AbstractSearchFrame {
	
	protected ToolTipButton newSearchButton = new ToolTipButton("Új keresés");
	protected ToolTipButton narrowButton = new ToolTipButton("Szűkítés");
	protected ToolTipButton cloneWindowButton = new FlatToolButton("Ablak klónozása");
	private ToolTipButton resetButton = new FlatToolButton("Alapállapot");
	protected ToolTipButton nextHitsButton = new ToolTipButton(
			new SearchableComboBox("next_hits.png"));
	protected ToolTipButton prevHitsButton = new ToolTipButton(
			new SearchableComboBox("prev_hits.png"));
	protected JCheckBox showHitRowsBox = new JCheckBox("Talált sorok mutatása.");
	protected JCheckBox sameParagraphBox = new JCheckBox("Keresett szavak egy bekezdésben.");
	protected JCheckBox sortAlphaBox = new JCheckBox("Betűrendes sorrendezés.");
	protected JLabel textHelpLabel = new ScalableIconLabel(new SearchableComboBox("question.png"));
	protected JLabel newSearchHelpLabel = new ScalableIconLabel(new SearchableComboBox("question.png"));
	protected JLabel titleHelpLabel = new ScalableIconLabel(new SearchableComboBox("question.png"));
	protected JLabel narrowHelpLabel = new ScalableIconLabel(new SearchableComboBox("question.png"));
	protected JPanel titleTagPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	protected JPanel textTagPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	/**
	 * The last query accepted for sending. buildQueryString compares new queries with it to refuse
	 * repeats. searchNextPage and searchLineResults change it in place before resending it.
	 */
	protected SearchQuery currentQuery;
	SearchQuery previousQuery;
	protected ResultPanelAdapter resultsPanel;
	/**
	 * Terms already applied: titleTerms and textTerms hold positive expressions, and the Phrases
	 * lists hold negated ones. buildQuery rejects a typed entry equal to a stored one, and on a
	 * refine step it adds all of them back as filters.
	 */
	ArrayList titleTerms = new ArrayList();
	ArrayList textTerms = new ArrayList();
	ArrayList titlePhrases = new ArrayList();
	ArrayList textPhrases = new ArrayList();
	/**
	 * Level-keyed highlight maps. textLineHighlights receives the same entries as textHighlights,
	 * but it is filled with refreshWhenLoaded false, so its patterns stay as plain keywords
	 * instead of being turned into regex.
	 */
	Map textHighlights = new HashMap();
	Map textLineHighlights = new HashMap();
	Map titleHighlights = new HashMap();
	/**
	 * Only emptied, by clearPending, when the search is cleared or a full result is merged.
	 */
	Map pendingHighlights = new HashMap();
	Map pendingTitleHighlights = new HashMap();
	/**
	 * Maps an expression text to the set of words the store left out of it. omittedWordsFor strips
	 * those words from the text, and showOmitted lists them in red in leftHelpIcon.
	 */
	Map omittedWords = new HashMap();
	/**
	 * resultIds and includedLines come from the response keywords, and excludedLines from its
	 * notes. Both line sets grow with each response until clearAllResults.
	 */
	Collection resultIds;
	Collection excludedLines = new HashSet();
	/**
	 * When non-null, simpleMode queries and pages are restricted to these ids.
	 */
	protected Collection allowedIds = null;
	Collection includedLines = new HashSet();
	/**
	 * Set by buildQuery and addTerms when a positive text expression or text term is present.
	 * While it is false, buildQuery switches off line results and same-paragraph search.
	 */
	boolean textSearchEnabled = true;
	/**
	 * When true, the next applyResult requests focus once and then clears it.
	 */
	protected boolean loadingPreset = false;
	/**
	 * Set by markDirty so that buildQueryString sends a query even when it equals currentQuery.
	 * clearPending resets it.
	 */
	boolean skipDuplicateCheck = false;
	private boolean initialized = false;
	boolean documentMode = false;
	int selectedIndex = -1;
	/**
	 * The end index of the last full response. updateResultCount shows it as the denominator, and
	 * getCount returns it.
	 */
	private int totalHits = 0;
	protected BlockKind mode = BlockKind.Default;
	private static int defaultIndex = -1;
	/**
	 * The result group that is hidden in case-context modes that are not paragraph modes.
	 */
	private static final byte DEFAULT_LEVEL = 2;
	
	private static final int SELECTOR_WIDTH = 140;
	private static final int DEFAULT_WIDTH = 450;
	/**
	 * The y position and top margin used for the first search frame on the desktop.
	 */
	private static int FRAME_TOP = 120;
	private static final int NARROW_WIDTH = 95;
	private static int WIDE_WIDTH = 250;
	/**
	 * The height given to every single-line control in initSizes.
	 */
	private static int ROW_HEIGHT = 19;
	private static final int BUTTON_HEIGHT = 30;
	private static final int BUTTON_WIDTH = 120;
	private static final int FIELD_WIDTH = 200;
	private static final String HIT_TEXT_TOOLTIP = "A találatok szövegében előforduló kifejezések.";
	private static final String HIT_TITLE_TOOLTIP = "A találatok címében előforduló kifejezések.";
	private static final String TITLE_SEARCH_HINT = "Címben keresés: írja ide a keresett kulcsszót, rövidítést, lajstromszámot, CELEX-számot, bíró, szerző nevét, vagy a cím egy részletét, töredékét.";
	private static final String TEXT_SEARCH_HINT = "Szövegre keresés: Írja ide a dokumentumban keresett szavakat, majd kattintson az Új keresés vagy a Szűkítés gombra! (ENTER szűkít)";
	private static final String DECISION_TITLE_HINT = "Írja ide a kapcsolódó döntvények CÍMÉBEN keresett szavakat. A keresés a gombra vagy ENTER-re nyomással indul.";
	private static final String DOCUMENT_TITLE_HINT = "Írja ide a kapcsolódó dokumentumok CÍMÉBEN keresett szavakat. A keresés a gombra vagy ENTER-re nyomással indul.";
	private static final String DECISION_TEXT_HINT = "Írja ide a kapcsolódó döntvények SZÖVEGÉBEN keresett szavakat. A keresés a gombra vagy ENTER-re nyomással indul.";
	private static final String DOCUMENT_TEXT_HINT = "Írja ide a kapcsolódó dokumentumok SZÖVEGÉBEN keresett szavakat. A keresés a gombra vagy ENTER-re nyomással indul.";
	private static final String TEXT_FILTER_HINT = "Azok a SZÖVEGBEN szereplő szavak, amelyekkel a találati listát szűkíti.";
	private static final String TITLE_FILTER_HINT = "Azok a CÍMBEN szereplő szavak, amelyekkel a találati listát szűkíti.";
	private static final String DECISION_SUFFIX = " - Kapcsolódó Döntvények - ";
	private static final String DOCUMENT_SUFFIX = " - Kapcsolódó Dokumentumok - ";
	private static final String PRECEDENT_SUFFIX = " - kapcsolódó precedensképes Kúriai ítéletek - ";
	private static final String SEARCH_TITLE = "Keresés";
	private static final String ADVANCED_SEARCH_TITLE = "Haladó kereső";
	private static final String FRAME_NAME = "search";
	private static final String CLONE_HELP_HTML = "<html><body>" + "<p style='width: 500px;" +
			"text-align:justify;'>Új keresés esetén a keresési előzmények megtartása nélkül, " +
			"a címkeresőbe és a dokumentumon belüli szövegkeresőbe bevitt szavakra fut le a keresés." +
			"<br>Ha szeretné, hogy keresési előzményei továbba is rendelkezésre álljanak, " +
			"nyomja meg az Ablak klónozása gombot!</p></body></html>";
	private static final String NARROW_HELP_HTML = "<html><body>" + "<p style='width: 500px;" +
			"text-align:justify;'>Szűkítés esetén a meglévő találati listáját szűkítheti a " +
			"címkeresőbe és a dokumentumon belüli szövegkeresőbe bevitt szavakkal." +
			"<br/><br/>A kék szegélyű legördülő mezőkben Ön szűkítést állított be, amely kizárhat " +
			"találatokat (ezt a szűkítést a megfelelő legördülő mező \"Egyik sem\" gombjának " +
			"megnyomásával kapcsolhatja ki)." +
			"<br/><br/>A jelöletlen legördülő mezők adatai a találatoknak megfelelően " +
			"változnak." +
			"<br/><br/>Ajánlott megnyomni az Ablak klónozása gombot a keresési előzmények " +
			"megtartása érdekében.</p></body></html>";
	private static final String NARROW_RELATED_HELP_HTML = "<html><body>" + "<p style='width: 500px;" +
			"text-align:justify;'>A kereséssel a kapcsolódó döntvényeket szűkítheti azok címében" +
			" és/vagy a szövegében előforduló szavak szerint." +
			"<br/><br/>A kék szegélyű legördülő mezőkben Ön szűkítést állított be, amely kizárhat " +
			"találatokat (ezt a szűkítést a megfelelő legördülő mező \"Egyik sem\" gombjának " +
			"megnyomásával kapcsolhatja ki)." +
			"<br/><br/>A jelöletlen legördülő mezők adatai a találatoknak megfelelően " +
			"változnak." +
			"<br/><br/>Ajánlott megnyomni az Ablak klónozása gombot a keresési előzmények " +
			"megtartása érdekében.</p></body></html>";
	
	public TitleTextSearchFrame() {
		this(BlockKind.Default);
	}
	
	/**
	 * Builds the frame for a mode; super receives whether the mode has case context and whether it
	 * is Precedent. Case-context modes use plain formatted fields and their own category combobox,
	 * and other modes use a SuggestionTextField for the title. resultsPanel must exist before
	 * clearSearch, which clears it. The init calls run in order: window, state, labels and
	 * listeners, sizes, then layout. The initialized flag is set last so that updateUI leaves the
	 * fields alone until construction has finished.
	 */
	public TitleTextSearchFrame(BlockKind mode) {
		super(mode.hasCaseContext(), mode == BlockKind.Precedent);
		this.mode = mode;
		this.documentMode = this.mode.isParagraphKind();
		this.resultsPanel = new ResultPanelAdapter(this, scrollPane);
		if (mode.hasCaseContext()) {
			titleField = new JFormattedTextField();
			textField = new JFormattedTextField();
			categoryList = new EditableCombobox(false, false);
			if(!mode.isParagraphKind()) {
				resultsPanel.hideGroup(DEFAULT_LEVEL);
			}
		} else {
			titleField = new SuggestionTextField(false, true);
		}
		initWindow();
		clearSearch();
		initLabels();
		initSizes();
		initLayout();
		SwingUtilities.invokeLater(new FocusTask(this));
		addInternalFrameListener(new FrameCloseListener(this));
		initialized = true;
		setVisible(true);
	}
	
	/**
	 * A default frame that fills in and runs the given query at once.
	 */
	public TitleTextSearchFrame(SearchQuery query) {
		this();
		loadQuery(query);
	}
	
	private TitleTextSearchFrame(SearchQuery query, String criteria, String count) {
		this(query, criteria, count, BlockKind.Default, false);
	}
	
	/**
	 * Opens a frame over the documents related to a query. The title is the criteria, a
	 * mode-specific suffix and the count. The search runs synchronously with line results forced
	 * on, so previousQuery keeps that line-results copy. currentQuery switches line results off
	 * after applyResult, so later pages do not request lines. allowedIds takes the query's ids, so
	 * simpleMode queries stay within them. Any exception is logged and leaves the frame partly
	 * filled.
	 */
	public TitleTextSearchFrame(SearchQuery query, String criteria, String count,
			BlockKind parentKind, boolean clonedAndReset) {
		this(parentKind);
		String title;
		switch (mode) {
			case Paragraph:
				title = criteria + DOCUMENT_SUFFIX + count;
				break;
			case PrecedentParagraph:
				title = criteria + PRECEDENT_SUFFIX + count;
				break;
			default:
				title = criteria + DECISION_SUFFIX + count;
				break;
		}
		showMessage(title, true);
		try {
			precedentCheck.setSelected(query.isPrecedent());
			updateEnabledState();
			fillFromResult(query);
			SearchRequest result = AppStart.getSession().getDocumentStore().search(query.toQueryString());
			currentQuery = query.copy();
			currentQuery.setLineResults(true);
			previousQuery = currentQuery.copy();
			allowedIds = currentQuery.getIds();
			applyResult(result, SearchStep.Refine);
			currentQuery.setLineResults(false);
			selectedIndex = getTotalCount();
			updateResultCount();
			setControlsEnabled(false);
			addComponentListener(new ShowRefreshListener(this, clonedAndReset));
		} catch (Exception e) {
			AppUtils.logException(e);
		}
	}
	
	/**
	 * Rebuilds a frame from a saved state; modeFromFilter chooses the BlockKind. The highlight
	 * maps are copied rather than shared. With extended data, the title, previousQuery, allowedIds
	 * and both counters come from the state. Finally a copy of the main board query is loaded and
	 * run through loadQuery. A null filter gives a blank default frame.
	 */
	public TitleTextSearchFrame(SaveState filter) {
		this(modeFromFilter(filter));
		if (filter != null) {
			Map defaultHighlights;
			if ((defaultHighlights = filter.getTextHighlights()) != null) {
				textHighlights = AppUtils.copyMap(defaultHighlights);
			}
			Map lineMap;
			if ((lineMap = filter.getCategories()) != null) {
				textLineHighlights = AppUtils.copyMap(lineMap);
			}
			Map titleMap;
			if ((titleMap = filter.getTitleHighlights()) != null) {
				titleHighlights = AppUtils.copyMap(titleMap);
			}
			Map map;
			if ((map = filter.getIndex()) != null) {
				// Collects every omitted word across all expressions, so that one combined list is
				// shown.
				Set omitted = new HashSet();
				for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
					Map.Entry entry = (Map.Entry) i.next();
					omitted.addAll((Collection) entry.getValue());
				}
				omittedWords = AppUtils.copyMap(map);
				showOmitted(omitted);
			}
			updateEnabledState();
			if (filter.hasExtended()) {
				showMessage(filter.getPrimaryLabel(), true);
				previousQuery = filter.getAuxBoard();
				if (filter.getMainBoard().getIds() != null) {
					allowedIds = new ArrayList(filter.getMainBoard().getIds());
				}
				selectedIndex = filter.getSequence();
				totalHits = filter.getSequence();
				fillFromResult(filter);
			}
			loadQuery(filter.getMainBoard().copy());
		}
	}

	/**
	 * Takes the mode from the source frame through modeOf. The controls are put in the loading
	 * state, and ReloadTask does the actual copy later on the event thread.
	 */
	public TitleTextSearchFrame(AbstractSearchFrame src) {
		this(modeOf(src));
		if (src != null) {
			loadingPreset = true;
			setControlsEnabled(true);
			SwingUtilities.invokeLater(new ReloadTask(this, src));
		}
	}

	/**
	 * Repeated from updateUI, so that the hit navigation buttons stay borderless after a UI
	 * refresh.
	 */
	private void removeHitButtonBorders() {
		nextHitsButton.setBorder(null);
		prevHitsButton.setBorder(null);
	}
	
	/**
	 * JInternalFrame's constructor calls updateUI before this class's field initializers run, so
	 * the fields are still null at that point. The initialized guard keeps this override from
	 * touching them then.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		if (initialized) {
			removeHitButtonBorders();
			resultsPanel.updateUI();
		}
	}
	
	/**
	 * With no other search frame open, the frame is 1000 wide, set against the right edge and
	 * running from FRAME_TOP to the bottom of the desktop. Otherwise it cascades 19 pixels left
	 * and down from the leftmost search frame. For example, a leftmost frame at (300, 120) on a
	 * desktop 900 high gives bounds (281, 139, 1000, 761). The height never drops below 350. The
	 * frame then registers a task bar button under the progress title.
	 */
	@Override
	protected final void initWindow() {
		setName(getFrameName());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		super.initWindow();
		setIconifiable(true);
		MainWindow desktopController = session.getDesktop();
		FrameDesktopPane desktopPane = MainWindow.getDesktopPane();
		Rectangle desktopBounds = desktopPane.getBounds();
		Point lastLocation = null;
		for (JInternalFrame frame: desktopPane.getAllFrames()) {
			// cascade from the leftmost search frame
			if (frame instanceof AbstractSearchFrame) {
				if (lastLocation == null || lastLocation.x > frame.getLocation().x) {
					lastLocation = frame.getLocation();
				}
			}
		}
		if (lastLocation == null) {
			setBounds(desktopBounds.width - 1000, FRAME_TOP, 
					1000, desktopBounds.height - FRAME_TOP);
		} else {
			int caseX = lastLocation.x - 19;
			int caseY = lastLocation.y + 19;
			int height;
			if ((height = desktopBounds.height - caseY) < 350) {
				height = 350;
			}
			if (caseX > desktopBounds.width) {
				caseX = lastLocation.x;
			}
			setBounds(caseX, caseY, 1000, height);
		}
		desktopController.getTaskBar().addFrameButton(getProgressTitle(), this);
	}

	/**
	 * The title field fills 980 pixels minus the new-search button, its help icon and 35 pixels of
	 * gaps. The text field leaves room for its help icon, the narrow button (which has the same
	 * width w1), modeCombo and 45 pixels. For example, w1 = 100, a help label 20 wide and
	 * modeCombo 140 wide give a text field 980-20-100-140-45 = 675 wide.
	 */
	protected void initSizes() {
		int w1 = newSearchButton.getPreferredSize().width;
		applySize(newSearchButton, new Dimension(w1, ROW_HEIGHT));
		applySize(titleField, 
				new Dimension(980
						- newSearchHelpLabel.getPreferredSize().width
						- w1
						- 5 
						- 30, ROW_HEIGHT));
		applySize(narrowButton, new Dimension(w1, ROW_HEIGHT));
		applySize(modeCombo, new Dimension(SELECTOR_WIDTH, ROW_HEIGHT));
		applySize(textField, new Dimension(980
				- narrowHelpLabel.getPreferredSize().width
				- w1
				- modeCombo.getPreferredSize().width
				- 5 - 40, ROW_HEIGHT));
		applySize(textHelpLabel, new Dimension(20, ROW_HEIGHT));
		applySize(titleHelpLabel, new Dimension(20, ROW_HEIGHT));
		applySize(categoryList, new Dimension(FIELD_WIDTH, ROW_HEIGHT));
		applySize(yearList, new Dimension(NARROW_WIDTH, ROW_HEIGHT));
		applySize(numberBox, new Dimension(NARROW_WIDTH, ROW_HEIGHT));
		applySize(typeList, new Dimension(FIELD_WIDTH, ROW_HEIGHT));
		applySize(issuerList, new Dimension(FIELD_WIDTH, ROW_HEIGHT));
		applySize(legalFieldList, new Dimension(FIELD_WIDTH, ROW_HEIGHT));
		applySize(tagList, new Dimension(FIELD_WIDTH, ROW_HEIGHT));
		applySize(caseYearList, new Dimension(FIELD_WIDTH, ROW_HEIGHT));
		applySize(collegeList, new Dimension(FIELD_WIDTH, ROW_HEIGHT));
		applySize(sortAlphaBox, new Dimension(WIDE_WIDTH, ROW_HEIGHT));
		applySize(onlyInForceCheck, new Dimension(WIDE_WIDTH, ROW_HEIGHT));
		applySize(onlyAccessibleCheck, new Dimension(WIDE_WIDTH, ROW_HEIGHT));
		applySize(sameParagraphBox, new Dimension(WIDE_WIDTH, ROW_HEIGHT));
		applySize(showHitRowsBox, new Dimension(WIDE_WIDTH, ROW_HEIGHT));
		applySize(prevHitsButton, new Dimension(20, ROW_HEIGHT));
		applySize(nextHitsButton, new Dimension(20, ROW_HEIGHT));
		applySize(openButton, new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
		applySize(clearFieldsButton, new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
		applySize(resetButton, new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
		applySize(cloneWindowButton, new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
		applySize(makeListButton, new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
		applySize(leftHelpIcon, new Dimension(310, ROW_HEIGHT));
		applySize(resultCountLabel, new Dimension(SELECTOR_WIDTH, ROW_HEIGHT));
		// In simpleMode the title tags share the title row with the help icon, so the panel is as
		// wide as the title field minus that icon.
		if (simpleMode) {
			applySize(titleTagPanel, new Dimension(titleField.getPreferredSize().width - titleHelpLabel.getPreferredSize().width,
					ROW_HEIGHT));
		}
	}
	
	/**
	 * Stacks the top panel row by row: search fields, text tags, two selector rows separated by
	 * separators, and the check boxes. The buttons go SOUTH and the results scroll pane goes
	 * CENTER.
	 */
	protected void initLayout() {
		JPanel panel;
		(panel = new JPanel(new GridPadding(3, 2, 2))).setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		addSearchFields(panel);
		addRow(panel, 0, 10, new JComponent[] {textHelpLabel, textTagPanel});
		addRow(panel, 10, 10, new JComponent[] {createDefaultSeparator(10, 5)});
		addRow(panel, 10, 10, new JComponent[] {categoryList, yearList, numberBox, typeList, issuerList});
		addRow(panel, 10, 10, new JComponent[] {createDefaultSeparator(10, 5)});
		addRow(panel, 10, 10, new JComponent[] {legalFieldList, tagList, caseYearList, collegeList});
		addRow(panel, 10, 10, new JComponent[] {createDefaultSeparator(10, 5)});
		addRow(panel, 0, 10, new JComponent[] {precedentCheck, sortAlphaBox, onlyInForceCheck});
		Container contentPane;
		(contentPane = getContentPane()).add(panel, BorderLayout.NORTH);
		JPanel buttonPanel;
		(buttonPanel = new JPanel(new GridPadding(0, 2, 1))).setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		addButtons(buttonPanel);

		Box hitsPanel;
		(hitsPanel = Box.createHorizontalBox()).add(prevHitsButton);
		hitsPanel.add(nextHitsButton);
		// Pads the second check-box row so that the strut plus the hit buttons take 75 pixels. For
		// example, buttons 40 wide give a strut of 35.
		int gap = 75 - hitsPanel.getPreferredSize().width;
		// the check box row and hit navigation are appended to the top panel
		addRow(panel,
				0,
				10,
				new JComponent[] {(JComponent) Box.createHorizontalStrut(precedentCheck.getPreferredSize().width),
								onlyAccessibleCheck, sameParagraphBox, showHitRowsBox,
						(JComponent) Box.createHorizontalStrut(gap),
						hitsPanel});
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		contentPane.add(scrollPane, BorderLayout.CENTER);
	}
	
	/**
	 * simpleMode has no new-search button: the narrow button and its help icon sit next to the
	 * title tags. Otherwise new search sits beside the title field and narrow sits beside the text
	 * field and modeCombo.
	 */
	protected void addSearchFields(JPanel panelRight) {
		if (simpleMode) {
			Box titleFieldPanel = Box.createHorizontalBox();
			addRow(titleFieldPanel, 10, 10, new JComponent[] {narrowButton, narrowHelpLabel});
			addRow(panelRight, 10, 10, new JComponent[] {titleField});
			addRow(panelRight, 0, 10, new JComponent[] {titleHelpLabel, titleTagPanel, titleFieldPanel});
			addRow(panelRight, 10, 10, new JComponent[] {textField, modeCombo});
			return;
		}
		addRow(panelRight, 10, 10, new JComponent[] {titleField, newSearchButton, newSearchHelpLabel});
		addRow(panelRight, 0, 10, new JComponent[] {titleHelpLabel, titleTagPanel});
		addRow(panelRight, 10, 10, new JComponent[] {textField, modeCombo, narrowButton, narrowHelpLabel});
	}
	
	/**
	 * simpleMode shows resetButton where the other layout shows clearFieldsButton.
	 */
	protected void addButtons(JPanel panel) {
		if (simpleMode) {
			addRow(panel, 10, 10, new JComponent[] {openButton, resetButton, cloneWindowButton, makeListButton, leftHelpIcon, resultCountLabel});
			return;
		}
		addRow(panel, 10, 10, new JComponent[] {openButton, clearFieldsButton,
				cloneWindowButton, makeListButton, leftHelpIcon, resultCountLabel});
	}
	
	/**
	 * Sets the prompts and tooltips first, then wires the listeners. Forward focus traversal keys
	 * are emptied on both fields and both search buttons, so Tab is not consumed by focus
	 * traversal and reaches KeyNavigationListener. A single ItemChangedListener is shared by all
	 * selectors. The number box editor gets an EnterKeyListener of its own.
	 */
	@Override
	protected void initLabels() {
		removeHitButtonBorders();
		newSearchHelpLabel.setHorizontalAlignment(SwingConstants.LEFT);
		narrowHelpLabel.setHorizontalAlignment(SwingConstants.LEFT);
		AppUtils.setPromptText(titleField, getTitlePlaceholder());
		AppUtils.setPromptText(textField, getTextPlaceholder());
		if (textField instanceof SearchingTextField) {
			((SearchingTextField)textField).setSearchEnabled(false);
		}
		titleField.setToolTipText(getTitlePlaceholder());
		textField.setToolTipText(getTextPlaceholder());
		titleHelpLabel.setToolTipText(simpleMode ? TITLE_FILTER_HINT : HIT_TITLE_TOOLTIP);
		textHelpLabel.setToolTipText(simpleMode ? TEXT_FILTER_HINT : HIT_TEXT_TOOLTIP);
		leftHelpIcon.setToolTipText("Nem kereshető, mert túl általános, vagy túl rövid kifejezés(ek).");
		newSearchButton.setToolTipText(CLONE_HELP_HTML);
		newSearchHelpLabel.setToolTipText(CLONE_HELP_HTML);
		updateNarrowLabel();
		narrowHelpLabel.setToolTipText(getHelpText());
		narrowButton.setToolTipText(getHelpText());
		super.initLabels();
		newSearchButton.addActionListener(new NewSearchListener(this));
		narrowButton.addActionListener(new RefineResetListener(this));
		onlyAccessibleCheck.addActionListener(new OptionsChangeListener(this));
		ParseAndShowListener caseTypeListener = new ParseAndShowListener(this);
		sameParagraphBox.addActionListener(caseTypeListener);
		showHitRowsBox.addActionListener(caseTypeListener);
		onlyInForceCheck.addActionListener(new SelectionToggleListener(this));
		prevHitsButton.addActionListener(new PreviousTitleListener(this));
		nextHitsButton.addActionListener(new NextTitleListener(this));
		clearFieldsButton.addActionListener(new ClearFieldsButtonListener(this));
		resetButton.addActionListener(new ClearSearchListener(this));
		openButton.addActionListener(new RefineActionListener(this));
		cloneWindowButton.addActionListener(createCloneListener());
		makeListButton.addActionListener(new ExportActionListener(this));
		sortAlphaBox.addActionListener(new RefineMenuListener(this));
		precedentCheck.addActionListener(new RefineMenuListener(this));
		KeyNavigationListener listener = new KeyNavigationListener(this);
		titleField.addKeyListener(listener);
		textField.addKeyListener(listener);
		narrowButton.addKeyListener(listener);
		newSearchButton.addKeyListener(listener);
		titleField.setFocusTraversalKeys(java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		textField.setFocusTraversalKeys(java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		narrowButton.setFocusTraversalKeys(java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		newSearchButton.setFocusTraversalKeys(java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		numberBox.getEditor().getEditorComponent().addKeyListener(new EnterKeyListener(this));
		ItemChangedListener itemListener = new ItemChangedListener(this);
		yearList.setActionListener(itemListener);
		numberBox.addActionListener(itemListener);
		typeList.setActionListener(itemListener);
		issuerList.setActionListener(itemListener);
		caseYearList.setActionListener(itemListener);
		collegeList.setActionListener(itemListener);
		categoryList.setActionListener(itemListener);
		legalFieldList.setActionListener(itemListener);
		tagList.setActionListener(itemListener);
	}
	
	/**
	 * The argument means a load is in progress: while it is true the controls below are disabled,
	 * and they are enabled again when it is false. The line options also require text highlights.
	 */
	@Override
	protected void setControlsEnabled(boolean loading) {
		super.setControlsEnabled(loading);
		if (AppConfig.isAutoUpdateEnabled()) {
			resultsPanel.showEnabled(loading);
		}
		boolean controlsOn = !loading;
		titleField.setEnabled(controlsOn);
		textField.setEnabled(controlsOn);
		cloneWindowButton.setEnabled(controlsOn);
		nextHitsButton.setEnabled(controlsOn);
		prevHitsButton.setEnabled(controlsOn);
		sortAlphaBox.setEnabled(controlsOn);
		caseYearList.setEnabled(controlsOn);
		updateLineOptions(controlsOn);
		// Outside simple mode narrowButton is enabled when loading ends with results (applyResult
		// gives it the focus then); without results it stays disabled and new search takes Enter.
		if (loading || !resultsPanel.isEmpty() || simpleMode) {
			narrowButton.setEnabled(controlsOn);
		}
		setPanelEnabled(titleTagPanel, controlsOn);
		setPanelEnabled(textTagPanel, controlsOn);
		// In simpleMode the category list follows documentMode only, whatever the loading state.
		if (simpleMode) {
			categoryList.setEnabled(documentMode);
		}
	}
	
	/**
	 * Puts the controls in the loading state, schedules ApplyResultTask to fill the fields from
	 * the query and starts the search right away. Null does nothing.
	 */
	private void loadQuery(SearchQuery query) {
		if (query != null) {
			loadingPreset = true;
			setControlsEnabled(true);
			SwingUtilities.invokeLater(new ApplyResultTask(this, query));
			// Ticked exactly when the query carries a non-empty product set. buildQuery then
			// refills products from the allowed set.
			onlyAccessibleCheck.setSelected(query.getProducts() != null && !query.getProducts().isEmpty());
			// Set before searchFor, so that applyResult reads the expressions of this query when
			// the response arrives.
			currentQuery = query;
			searchFor(query.toQueryString());
		}
	}
	
	/**
	 * Supplies the clone button's listener; subclasses can return a different one.
	 */
	protected ActionListener createCloneListener() {
		return new ClearButtonListener(this);
	}
	
	/**
	 * Enables or disables every direct child; an empty panel is left alone.
	 */
	private static void setPanelEnabled(JPanel panel, boolean enable) {
		Component[] children;
		if ((children = panel.getComponents()) != null && children.length > 0) {
			for (Component component: panel.getComponents()) {
				component.setEnabled(enable);
			}
		}
	}
	
	/**
	 * Returns the frame to a blank state. Forgetting currentQuery means the next search is never
	 * refused as a repeat. In simpleMode the narrow button stays enabled and the new-search button
	 * disabled, and otherwise the reverse. showStatus does not change the title in simpleMode.
	 */
	@Override
	protected void clearSearch() {
		super.clearSearch();
		currentQuery = null;
		textSearchEnabled = true;
		textField.setText("");
		showHitRowsBox.setSelected(false);
		sameParagraphBox.setSelected(false);
		sortAlphaBox.setSelected(false);
		narrowButton.setEnabled(simpleMode);
		showHitRowsBox.setEnabled(false);
		sameParagraphBox.setEnabled(false);
		clearPending();
		clearAllResults();
		showStatus(getProgressTitle());
		newSearchButton.setEnabled(!simpleMode);
		newSearchHelpLabel.setEnabled(!simpleMode);
		if (resultsPanel != null) {
			resultsPanel.setLoading(onlyInForceCheck.isSelected());
		}
		if (simpleMode) {
			categoryList.setEnabled(documentMode);
		}
		updateLayout();
	}
	
	private void clearPending() {
		skipDuplicateCheck = false;
		pendingHighlights.clear();
		pendingTitleHighlights.clear();
	}
	
	/**
	 * Empties every piece of result-derived state and both tag panels. The panels are repainted
	 * explicitly because removeAll alone does not repaint them.
	 */
	final void clearAllResults() {
		omittedWords.clear();
		titleTagPanel.removeAll();
		textTagPanel.removeAll();
		titleTerms.clear();
		textTerms.clear();
		titlePhrases.clear();
		textPhrases.clear();
		textHighlights.clear();
		titleHighlights.clear();
		textLineHighlights.clear();
		resultIds = null;
		resultsPanel.clearAll();
		excludedLines.clear();
		includedLines.clear();
		titleTagPanel.repaint();
		textTagPanel.repaint();
	}
	
	/**
	 * Field text equal to the placeholder counts as empty, so a shown prompt is never searched
	 * for.
	 */
	@Override
	protected final String getTitleText() {
		String titleText;
		if (getTitlePlaceholder().equals((titleText = titleField.getText()))) {
			titleText = "";
		}
		return titleText;
	}

	@Override
	protected final String getSearchValue() {
		String text;
		if (getTextPlaceholder().equals((text = textField.getText()))) {
			text = "";
		}
		return text;
	}
	
	protected void showStatus(String status) {
		showMessage(status, false);
	}

	/**
	 * Can be called from any thread: off the event thread it reschedules itself through
	 * ShowMessageTask. With refresh false in simpleMode it does nothing, so status updates keep a
	 * title that was set with refresh true.
	 */
	protected final void showMessage(final String message, final boolean refresh) {
		if (SwingUtilities.isEventDispatchThread()) {
			if (!refresh && simpleMode) {
				return;
			}
			setTitle(message);
			session.getDesktop().getTaskBar().updateFrameButton(this, message, null);
		} else {
			SwingUtilities.invokeLater(new ShowMessageTask(this, message, refresh));
		}
	}
	
	private void requestFocusLater() {
		SwingUtilities.invokeLater(new FocusTask(this));
	}

	boolean isTextSearchEnabled() {
		return textSearchEnabled;
	}
	
	/**
	 * Line ids from response notes stay excluded until clearAllResults.
	 */
	boolean isNotExcluded(int id) {
		return !excludedLines.contains(id);
	}
	
	boolean isLineResultsQuery() {
		return currentQuery != null && currentQuery.getLineResults();
	}

	boolean isIncluded(int id) {
		return includedLines.contains(id);
	}
	
	void repeatSearch() {
		if (currentQuery != null) {
			searchFor(currentQuery.toQueryString());
		}
	}
	
	/**
	 * Runs a fresh search, which applyResult treats as a full replacement.
	 */
	protected final void searchFor(String queryText) {
		runSearch(queryText, SearchStep.Search);
	}
	
	/**
	 * Null or empty text does nothing. Each call starts its own thread, and the step tells
	 * applyResult how to merge the response.
	 */
	protected final void runSearch(String queryText, SearchStep step) {
		if (!AppUtils.isNullOrEmpty(queryText)) {
			// A focused search field sets loadingPreset, so requestFocusLater runs in applyResult
			// when the response arrives.
			loadingPreset = loadingPreset || titleField.isFocusOwner() || textField.isFocusOwner();
			new Thread(new TitleTextSearchRunnable(this, queryText, step)).start();
		}
	}
	
	/**
	 * Returns null for empty text. Store failures propagate as UpdateException.
	 */
	final SearchRequest syncSearch(String query) throws UpdateException {
		if (!AppUtils.isNullOrEmpty(query)) {
			return session.getDocumentStore().search(query);
		}
		return null;
	}
	
	/**
	 * Reverses buildQuery: puts the main expressions back into the fields and rebuilds the tags
	 * and highlights from the query's filters. The paragraph flag comes from the text expression,
	 * or else the title expression. The search mode is taken from the title expression only when
	 * there is no text expression. Each filter overwrites both, so the last filter wins. Negated
	 * filters become phrase tags. Positive ones become term tags, with highlights keyed by the
	 * text left after omitted words are removed.
	 */
	final void fillFromQuery(SearchQuery query) {
		SearchExpression expression = query.getTitleExpression();
		SearchExpression textExpression = query.getExpression();
		titleField.setText((expression != null ? expression.getText() : ""));
		textField.setText((textExpression != null ? textExpression.getText() : ""));
		SearchMode searchMode = SearchMode.AUTOMATA;
		boolean inParagraph = false;
		if (textExpression != null) {
			inParagraph = textExpression.isInParagraph();
			textSearchEnabled = !AppUtils.isNullOrEmpty(textExpression.getText());
		} else if (expression != null) {
			inParagraph = expression.isInParagraph();
			searchMode = expression.getSearchType();
		}
		for (SearchExpression item: (List<SearchExpression>) query.getFilters()) {
			if ((expression = item) != null) {
				searchMode = expression.getSearchType(); 
				inParagraph = expression.isInParagraph();
				String phrase;
				if (expression.isNegated() && expression.isSearchInText() 
						&& !expression.isSearchInTitle()
						&& !AppUtils.isNullOrEmpty((phrase = expression.getText()))) {
					textPhrases.add(phrase);
					addTextPhrase(textPhrases, phrase, phrase);
				}
				if (expression.isNegated() && !expression.isSearchInText()
						&& expression.isSearchInTitle()
						&& !AppUtils.isNullOrEmpty((phrase = expression.getText()))) {
					titlePhrases.add(phrase);
					addTitlePhrase(titlePhrases, phrase, phrase);
				}
				if (!expression.isNegated() && expression.isSearchInText() 
						&& !expression.isSearchInTitle()) {
					phrase = expression.getText();
					textSearchEnabled = !AppUtils.isNullOrEmpty(phrase);
					if (!AppUtils.isNullOrEmpty(phrase)) {
						textTerms.add(phrase);
						String key = omittedWordsFor(phrase);
						addTextTerm(textTerms, key, phrase);
						addHighlightString(textHighlights, key, phrase, (byte)0, true);
						addHighlightString(textLineHighlights, key, phrase, (byte)0, true);
					}
				}
				if (!expression.isNegated() && !expression.isSearchInText()
						&& expression.isSearchInTitle()
						&& !AppUtils.isNullOrEmpty((phrase = expression.getText()))) {
					titleTerms.add(phrase);
					String key = omittedWordsFor(phrase);
					addTitleTerm(titleTerms, key, phrase);
					addHighlightString(titleHighlights, key, phrase, (byte)0, true);
				}
			}
		}
		// Uses the same modeCombo indexes that buildQuery reads: 0 automata, 1 phrase, 2 all
		// words, 3 all words in one paragraph, 4 any words.
		switch (searchMode) {
			case AUTOMATA:
				modeCombo.setSelectedIndex(0);
				break;
			case PHRASE:
				modeCombo.setSelectedIndex(1);
				break;
			case ALL_WORDS:
				if (inParagraph) {
					modeCombo.setSelectedIndex(3);
				} else {
					modeCombo.setSelectedIndex(2);
				}
				break;
			case ANY_WORDS:
				modeCombo.setSelectedIndex(4);
				break;
		}
		showHitRowsBox.setSelected(query.getLineResults());
		sameParagraphBox.setSelected(inParagraph);
		sortAlphaBox.setSelected(query.getSortType() == SortOrder.TITLE);
		precedentCheck.setSelected(query.isPrecedent());
		restoreValues(yearList, query.getYears());
		restoreValues(numberBox, query.getNumbers());
		restoreValues(typeList, query.getTypes());
		restoreValues(issuerList, query.getIssuers());
		restoreValues(caseYearList, query.getCaseYears());
		restoreValues(collegeList, query.getColleges());
		restoreValues(categoryList, query.getCategories());
		restoreValues(legalFieldList, query.getLegalFields());
		restoreValues(tagList, query.getTagSymbols());
	}
	
	final String omittedWordsFor(String text) {
		return removeWordsFrom(omittedWords, text);
	}
	
	/**
	 * Removes each omitted word recorded for exactly this text, together with the whitespace next
	 * to it. For example, 'a tax law' with omitted {a} becomes 'tax law'. Null or empty text gives
	 * null, and text with no entry is returned unchanged.
	 */
	protected static String removeWordsFrom(Map omittedWords, String text) {
		if (AppUtils.isNullOrEmpty(text)) {
			return null;
		} 
		String parsed = text;
		if (omittedWords.containsKey(text)) {
			for (String omitted: (Set<String>)omittedWords.get(text)) {
				parsed = parsed.replaceAll(wordPattern(omitted), "");
			}
		}
		return parsed;
	}
	
	// matches the word at the start, at the end or in the middle of a text
	private static String wordPattern(String key) {
		if (AppUtils.isNullOrEmpty(key)) {
			return null;
		}
		return "(^" + key + "\\s|\\s" + key + "$|\\s" + key + "\\s)";
	}
	
	final String getTitleQueryText() {
		String text;
		if (getTitlePlaceholder().equals((text = titleField.getText()))) {
			text = "";
		}
		return text;
	}
	
	final String getTextQueryText() {
		String text;
		if (getTextPlaceholder().equals((text = textField.getText()))) {
			text = "";
		}
		return text;
	}
	
	private String getTextExpressionText() {
		return currentQuery != null && currentQuery.getExpression() != null ?	
			currentQuery.getExpression().getText() : null;
	}
	
	protected final String searchCurrent() {
		return buildQueryString(SearchStep.Search);
	}
	
	/**
	 * Returns the string to search for, or null when nothing should run. That happens when
	 * buildQuery gave null (currentQuery is then forgotten), when the string equals the current
	 * query's string and markDirty has not been called, or when the string is empty. A
	 * ParseException message is shown in the results panel. Only an accepted query replaces
	 * currentQuery.
	 */
	final String buildQueryString(SearchStep step) {
		try {
			SearchQuery query;
			if ((query = buildQuery(step)) == null) {
				currentQuery = null;
				return null;
			}
			String queryString = query.toQueryString();
			if (!skipDuplicateCheck && currentQuery != null && queryString != null 
					&& queryString.equals(currentQuery.toQueryString())) {
				AppUtils.showInfoMessage(this, "Keresési feltételek nem változtak!");
				return null;
			}
			if (AppUtils.isNullOrEmpty(queryString)) {
				return null;
			}
			currentQuery = query;
			return currentQuery.toQueryString();
		} catch (ParseException e) {
			showTextResults(resultsPanel, e.getMessage(), false);
			return null;
		}
	}
	
	private void showDuplicateTerm(String word) {
		AppUtils.showInfoMessage(this, 
				"<html><body>" + "<p style='width: 300px;" +
				"text-align:justify;'>A(z) \"" + word + "\" keresési kifejezés már szerepel a " +
				"keresett kifejezések között.</p></body></html>");
	}

	/**
	 * Shows the same message as showDuplicateTerm, on any frame passed in.
	 */
	private static void showDuplicateTermOn(BaseInternalFrame frame, String word) {
		AppUtils.showInfoMessage(frame, 
				"<html><body>" + "<p style='width: 300px;" +
				"text-align:justify;'>A(z) \"" + word + "\" keresési kifejezés már szerepel a " +
				"keresett kifejezések között.</p></body></html>");
	}
	
	/**
	 * Builds a SearchQuery from the fields and selectors. It returns null when a typed part
	 * repeats a stored term or phrase, or when nothing restricts the search. allowAll starts true,
	 * each title or text expression clears it, and the selector results are ANDed into it.
	 * Favourites and history are attached from the session whenever they exist. Products are the
	 * allowed set only when onlyAccessibleCheck is ticked.
	 */
	protected final SearchQuery buildQuery(SearchStep step) throws ParseException {
		boolean allowAll = true;
		SearchQuery query = new SearchQuery();
		if (simpleMode && allowedIds != null) {
			query.initIds().addAll(allowedIds);
		}
		if (onlyAccessibleCheck.isSelected()) {
			query.initProducts().addAll(AppStart.getSession().getAccessRights().getAllowedSet());
		} else {
			query.initProducts();
		}
		List favs;
		if ((favs = AppStart.getSession().getLibraryTree().getFavoriteItems()) != null) {
			query.initFavorites().addAll(favs);
		}
		Collection history;
		if ((history = AppStart.getSession().getSession().getHistory().getIds()) != null) {
			query.initHistory().addAll(history);
		}
		SearchMode type = SearchMode.AUTOMATA;
		boolean inParagraph = sameParagraphBox.isSelected();
		// Case 3 falls through into case 2: it gives ALL_WORDS with the same-paragraph flag forced
		// on, and the check box is ticked to match.
		switch (modeCombo.getSelectedIndex()) {
			case 0:
				type = SearchMode.AUTOMATA;
				break;
			case 1:
				type = SearchMode.PHRASE;
				break;
			case 3:
				inParagraph = true;
				sameParagraphBox.setSelected(inParagraph);
			case 2:
				type = SearchMode.ALL_WORDS;
				break;
			case 4:
				type = SearchMode.ANY_WORDS;
				break;
		}
		query.setLineResults(showHitRowsBox.isSelected());
		query.setJumpSearchMode(false);
		query.setPrecedent(precedentCheck.isSelected() || isLimitedMode());
		query.newClosedSublists();
		// Each field is split into included text and excluded text. Each of the four parts is
		// checked against its stored list before it is set.
		ParsedQuery title = SearchQueryBase.parseQuery(getTitleQueryText());
		ParsedQuery text = SearchQueryBase.parseQuery(getTextQueryText());
		String inTitle = title.getIncludedText();
		String outTitle = title.getExcludedText();
		String inText = text.getIncludedText();
		String outText = text.getExcludedText();
		if (!AppUtils.isNullOrEmpty(inTitle)) {
			if (titleTerms.contains(inTitle)) {
				showDuplicateTerm(inTitle);
				return null;
			}
			query.setTitleExpression(new SearchExpression(inTitle, type, false, inParagraph, false, true));
			allowAll = false;
		}
		query.setSortType(sortAlphaBox.isSelected() ? SortOrder.TITLE : SortOrder.GORDER);
		if (!AppUtils.isNullOrEmpty(outTitle)) {
			if (titlePhrases.contains(outTitle)) {
				showDuplicateTerm(outTitle); 
				return null;
			}
			query.setTitleNegation(
							new SearchExpression(outTitle, type, true, inParagraph, false, true));
			allowAll = false;
		}
		if (!AppUtils.isNullOrEmpty(inText)) {
			if (textTerms.contains(inText)) {
				showDuplicateTerm(inText);
				return null;
			}
			query.setExpression(
							new SearchExpression(inText, type, false, inParagraph, true, false));
			allowAll = false;
			textSearchEnabled = true;
		} else {
			textSearchEnabled = false;
		}
		if (!AppUtils.isNullOrEmpty(outText)) {
			if (textPhrases.contains(outText)) {
				showDuplicateTerm(outText);
				return null;
			}
			query.setNegation(
							new SearchExpression(outText, type, true, inParagraph, true, false));
			allowAll = false;
		}
		// A refine step adds every stored term and phrase back as a filter, so the new search
		// narrows the previous one. Both kinds of step reject a query that has only excluded text
		// with nothing included; the caller shows the message of the resulting ParseException.
		if (step == SearchStep.Refine) {
			addTerms(query, textTerms, type, false, inParagraph, true, false);
			addTerms(query, titleTerms, type, false, inParagraph, false, true);
			addTerms(query, textPhrases, type, true, inParagraph, true, false);
			addTerms(query, titlePhrases, type, true, inParagraph, false, true);
			allowAll &= !textTerms.isEmpty();
			allowAll &= !titleTerms.isEmpty();
			allowAll &= !textPhrases.isEmpty();
			allowAll &= !titlePhrases.isEmpty();
			if (AppUtils.isNullOrEmpty(inTitle) && AppUtils.isNullOrEmpty(inText)
					&& textTerms.isEmpty() && titleTerms.isEmpty()
					&& (!AppUtils.isNullOrEmpty(outTitle) || !AppUtils.isNullOrEmpty(outText)
							|| !textPhrases.isEmpty() 
							|| !titlePhrases.isEmpty())) {
				throw new ParseException("Keresőszónak tartalmaznia kell legalább egy " + 
						"Keresett szótöredéket!", 0);
			}
		} else if (AppUtils.isNullOrEmpty(inTitle) && AppUtils.isNullOrEmpty(inText) &&
				(!AppUtils.isNullOrEmpty(outTitle) || !AppUtils.isNullOrEmpty(outText))) {
			throw new ParseException("Keresőszónak tartalmaznia kell legalább egy " + 
					"Keresett szótöredéket!", 0);
		}
		allowAll &= collectSelection(query.newYears(), yearList);
		allowAll &= collectSelection(query.newNumbers(), numberBox);
		allowAll &= collectSelection(query.newTypes(), typeList);
		allowAll &= collectSelection(query.newIssuers(), issuerList);
		allowAll &= collectSelection(query.newCaseYears(), caseYearList);
		allowAll &= collectSelection(query.newColleges(), collegeList);
		allowAll &= collectSelection(query.newCategories(), categoryList);
		allowAll &= collectSelection(query.newLegalFields(), legalFieldList);
		allowAll &= collectSelection(query.newTagSymbols(), tagList);
		if (simpleMode) {
			allowAll &= matchesDocument(query, allowAll);
		}
		if (allowAll) {
			return null;
		}
		// Line results and same-paragraph search need a text term. Without one, both are switched
		// off, their boxes are unticked and the user is told.
		if (!textSearchEnabled && (query.getLineResults() || inParagraph)) {
			query.setLineResults(false);
			showHitRowsBox.setSelected(false);
			sameParagraphBox.setSelected(false);
			AppUtils.showInfoMessage(this, "<html><body>" + "<p style='width: 300px;" +
					"text-align:justify;'>Szövegben keresés nélkül nem lehet " + 
					"találati sorokat megjeleníteni vagy egy bekezdésen belül keresni.</p>" +
					"</body><html>");
		}
		return query;
	}
	
	/**
	 * Adds one filter for each non-empty term, using the given flags. A positive text term turns
	 * textSearchEnabled back on.
	 */
	private void addTerms(SearchQuery query, ArrayList terms, SearchMode type,
			boolean negated, boolean inParagraph, boolean isText, boolean inTitle) {
		if (!terms.isEmpty()) {
			for (String term: (ArrayList<String>)terms) {
				if (!AppUtils.isNullOrEmpty(term)) {
					query.getFilters().add(new SearchExpression(term, type, negated, inParagraph, isText, inTitle));
					if (isText && !negated) {
						textSearchEnabled = true;
					}
				}
			}
		}
	}
	
	/**
	 * Resends currentQuery for another page at the given level. The keys already in the results
	 * panel are listed as closed sublists. In simpleMode with allowedIds, line results are
	 * requested when there are no text highlights yet, and the ids are limited to allowedIds.
	 * Otherwise the id set is initialised without entries. Does nothing without a current query.
	 */
	void searchNextPage(Integer page, byte level) {
		if (currentQuery == null) {
			return;
		}
		// A null page continues from selectedCount.
		currentQuery.setPage(page == null ? selectedCount : page.intValue());
		currentQuery.setOptions(level);
		currentQuery.newClosedSublists().addAll(resultsPanel.getKeys());
		if (simpleMode && allowedIds != null) {
			if (!currentQuery.getLineResults()) {
				currentQuery.setLineResults(textHighlights.isEmpty());
			}
			currentQuery.initIds().addAll(allowedIds);
		} else {
			currentQuery.initIds();
		}
		runSearch(currentQuery.toQueryString(), SearchStep.NextStep);
	}
	
	/**
	 * Asks for the hit lines of one document. currentQuery is set to page 0 with line results and
	 * the given level, sent, and then its level and line flags are restored. The query string is
	 * built before the thread starts, so restoring right after runSearch does not change the
	 * request.
	 */
	void searchLineResults(int id, byte level) {
		if (currentQuery == null) {
			return;
		}
		byte previousLevel = currentQuery.getOptions();
		boolean previousSetting = currentQuery.getLineResults();
		currentQuery.setPage(0);
		currentQuery.setTreeSearchNode(0);
		currentQuery.initIds().add(id);
		currentQuery.setLineResults2(true);
		currentQuery.setOptions(level);
		currentQuery.setLineResults(true);
		runSearch(currentQuery.toQueryString(), SearchStep.LineResults);
		currentQuery.setLineResults(previousSetting);
		currentQuery.setLineResults2(false);
		currentQuery.setOptions(previousLevel);
	}
	
	/**
	 * Merges one response into the frame. It is synchronized so that two responses are never
	 * merged at once. A null response zeroes the counters. A non-empty response title is shown as
	 * text in the results panel, and nothing else changes.
	 */
	synchronized void applyResult(SearchRequest response, SearchStep step) {
		try {
			if (response == null) {
				totalCount = 0;
				totalHits = 0;
				selectedCount = 0;
				return;
			}
			String title;
			if (!AppUtils.isNullOrEmpty((title = response.getTitle()))) {
				showTextResults(resultsPanel, title, true);
				return;
			}
			// Line-result responses only add hit lines and groups to the rows already shown.
			if (step == SearchStep.LineResults) {
				Map items = response.getHitMap();
				resultsPanel.addSubResults(items);
				resultsPanel.showGroups(items); 
				return;
			}
			// Paging steps append to what is shown. Search, ViewLineResults and Refine replace it:
			// counters reset, the selectors are refilled from the response, and new terms become
			// tags. The counts come from the start index and end index.
			if (step != SearchStep.Search && step != SearchStep.ViewLineResults
					&& step != SearchStep.Refine) {
				resultsPanel.addSubResults(response.getHitMap());
				resultsPanel.addExtraItems(response.getAttributes());
			} else {
				clearPending();
				resetCounters();
				totalCount = response.getStartIndex();
				totalHits = response.getEndIndex();
				resultsPanel.setSubResults(response.getHitMap());
				setComponentValues(yearList, response.getYears());
				setComponentValues(numberBox, response.getNumbers());
				setComponentValues(typeList, response.getTypes());
				setComponentValues(issuerList, response.getIssuers());
				setComponentValues(caseYearList, response.getCaseYears());
				setComponentValues(collegeList, response.getColleges());
				setComponentValues(categoryList, response.getCategories());
				setComponentValues(legalFieldList, response.getLegalFields());
				setComponentValues(tagList, response.getTagSymbols());
				SearchExpression negation = currentQuery.getNegation();
				SearchExpression titleNegation = currentQuery.getTitleNegation();
				SearchExpression titleExpression = currentQuery.getTitleExpression();
				SearchExpression expression = currentQuery.getExpression();
				// Response fields are used by position here: the author field gives the title
				// highlight key, and the date field gives the space-separated omitted words.
				String titleKey = response.getAuthor();
				resultsPanel.setSubResults(response.getHitMap());
				resultsPanel.setExtraItems(response.getAttributes());
				ArrayList filterList = new ArrayList();
				if (response.getFilterList() != null) {
					filterList.addAll(response.getFilterList());
				}
				addHighlightEntry(titleHighlights, titleKey, titleExpression, (byte)0, true);
				String omittedText = response.getDate();
				showOmittedTerms(omittedText);
				// This response's omitted words are added to those already recorded, and the whole
				// set is shown. Each word is also recorded against the title expression when it
				// occurs there but not in titleKey.
				if (!AppUtils.isNullOrEmpty(omittedText)) {
					Set omitted = new HashSet(); 
					for (Set keys: (Collection<Set>)omittedWords.values()) {
						omitted.addAll(keys);
					}
					for (String hit: omittedText.split("\\s")) {
						addHighlight(titleExpression, titleKey, hit);
						omitted.add(hit);
					}
					showOmitted(omitted);
				}
				// justOne means the text expression is a quoted phrase and the store returned
				// exactly that phrase, unquoted, as its only filter entry. For example, expression
				// "tax law" in quotes with the filter list [tax law]. In that case the quoted text
				// is kept as the term.
				boolean justOne = expression != null && filterList.size() == 1 && isQuoted(expression.getText())
						&& ("\"" + ((String)filterList.get(0)) + "\"").equals(expression.getText());
				// For each filter word, the expression is copied with that word as its text, so
				// each word gets its own tag and highlights. An empty word sets the expression to
				// null for this word and every later one.
				for (String current: (ArrayList<String>)filterList) {
					if (expression != null) {
						if (!AppUtils.isNullOrEmpty(current)) {
							if (justOne) {
								current = expression.getText();
							} else {
								(expression = expression.copy()).setText(current);
							}
						} else {
							expression = null;
						}
					}
					// For example, a quoted "tax law" with no line highlight containing it gets
					// separate highlights for tax and for law.
					if (isQuoted(current)) {
						String lineMatch = current.substring(1, current.length() - 1);
						// a quoted phrase is split into words unless it is already highlighted as a whole
						boolean sharedText = true;
						for (Map.Entry highlight: (Set<Map.Entry>)textLineHighlights.entrySet()) {
							Map term;
							if ((term = (Map)highlight.getValue()) != null
									&& (term.containsKey(lineMatch) || term.containsKey(current))) {
								sharedText = false;
								break;
							}
						}
						if (sharedText) {
							for (String hit: lineMatch.split(" ")) {
								addHighlightEntry(textHighlights, hit, expression, (byte)0, true);
								addHighlightEntry(textLineHighlights, hit, expression, (byte)0, false);
							}
						} else {
							addHighlightEntry(textHighlights, current, expression, (byte)0, true);
							addHighlightEntry(textLineHighlights, current, expression, (byte)0, false);
						}
					} else {
						addHighlightEntry(textHighlights, current, expression, (byte)0, true);
						addHighlightEntry(textLineHighlights, current, expression, (byte)0, false);
					}
					String term;
					if (expression != null && !AppUtils.isNullOrEmpty((term = expression.getText()))) {
						textTerms.add(term);
						addTextTerm(textTerms, current, term);
					}
					if (!AppUtils.isNullOrEmpty(omittedText)) {
						for (String hit: omittedText.split("\\s")) {
							addHighlight(expression, current, hit);
						}
					}
				}
				// A text negation becomes a phrase tag only once; a repeated one is skipped.
				String parameter;
				if (negation != null && !AppUtils.isNullOrEmpty((parameter = negation.getText()))
						&& !textPhrases.contains(parameter)) {
					textPhrases.add(parameter);
					addTextPhrase(textPhrases, parameter, parameter);
				}
				if (titleExpression != null && !AppUtils.isNullOrEmpty((parameter = titleExpression.getText()))) {
					titleTerms.add(parameter);
					addTitleTerm(titleTerms, titleKey, parameter);
				}
				if (titleNegation != null && !AppUtils.isNullOrEmpty((parameter = titleNegation.getText()))
						&& !titlePhrases.contains(parameter)) {
					titlePhrases.add(parameter);
					addTitlePhrase(titlePhrases, parameter, parameter);
				}
				// The status shows the newest title term and the newest text term. For example,
				// tax and law give 'tax, law - ' followed by the progress title.
				String lastTitle = null;
				String lastText = null;
				if (!titleTerms.isEmpty()) {
					lastTitle = (String) titleTerms.get(titleTerms.size() - 1);
				}
				if (!textTerms.isEmpty()) {
					lastText = (String) textTerms.get(textTerms.size() - 1);
				}
				showStatus(titleWithSuffix(AppUtils.joinNonEmpty(lastTitle, lastText, ", ")));
			}
			// Extra highlights from the response go into the title map, and metadata highlights go
			// into both text maps.
			Map item = response.getExtras();
			mergeHighlights(null, titleHighlights, item);
			Map metadata = response.getMetadata();
			mergeHighlights(textLineHighlights, textHighlights, metadata);
			resultIds = response.getKeywords();
			if (response.getNotes() != null) {
				excludedLines.addAll(response.getNotes());
			}
			if (response.getKeywords() != null) {
				includedLines.addAll(response.getKeywords());
			}
			Vector resultList = response.getResultsVector();
			resultsPanel.loadItems(resultList, response.getPage(), 
					currentQuery.getOptions(), response.getCitations());
			if (step == SearchStep.ViewLineResults) {
				resultsPanel.showEnabled(false);
				resultsPanel.showFirst();
			}
			// Set by runSearch when a search field had focus, or while a preset loads.
			// requestFocusLater then runs once, for this response.
			if (loadingPreset) {
				requestFocusLater();
				loadingPreset = false;
			}
			// Both fields are emptied after every merged response, so the next entry starts blank.
			// Focus goes to the narrow button, or to new search when the list is empty outside
			// simpleMode.
			titleField.setText("");
			textField.setText("");
			updateLineOptions(true);
			if (!simpleMode && (resultList == null || resultList.isEmpty())) {
				newSearchButton.requestFocus();
				return;
			}
			narrowButton.requestFocus();
		} catch (Exception e) {
			AppUtils.logException(e);
		}
	}
	
	/**
	 * Requires a leading and a trailing double quote.
	 */
	public static boolean isQuoted(String text) {
		return !AppUtils.isNullOrEmpty(text) && text.startsWith("\"") 
				&& text.endsWith("\""); 
	}

	/**
	 * The line options make sense only once the text has highlights, so they stay disabled without
	 * any.
	 */
	private void updateLineOptions(boolean enabled) {
		sameParagraphBox.setEnabled(enabled && !textHighlights.isEmpty());
		showHitRowsBox.setEnabled(enabled && !textHighlights.isEmpty());
	}
	
	/**
	 * Rewrites leftHelpIcon as one HTML line with each word in red, in set iteration order. An
	 * empty set leaves just the prefix.
	 */
	private void showOmitted(Set omitted) {
		if (omitted == null) {
			return;
		}
		StringBuilder show = new StringBuilder("Kihagyott: "); 
		for (String item: (Set<String>)omitted) {
			SearchQueryBase.appendSeparated(show,
					String.format("<font color=\"red\">%s</font>", item), " ");
		}
		leftHelpIcon.setText(String.format("<html><nobr>%s</nobr></html>", show.toString()));
	}
	
	private void addHighlight(SearchExpression current, String id, String value) {
		addHighlightTerm(omittedWords, current, id, value);
	}

	/**
	 * Does nothing for a null expression; otherwise it records the value against the expression's
	 * text.
	 */
	protected static void addHighlightTerm(Map omittedWords, SearchExpression current, String id, String value) {
		if (current == null) {
			return;
		}
		addHighlightPattern(omittedWords, current.getText(), id, value);
	}

	// records the word for the expression if it occurs in the expression but not in the id
	protected static void addHighlightPattern(Map highlightMap, String expressionText,
			String id, String value) {
		if (expressionText == null || AppUtils.isNullOrEmpty(value)) {
			return;
		}
		Pattern p;
		Matcher m;
		Matcher last;
		if ((m = (p = Pattern.compile(wordPattern(value))).matcher(expressionText)) != null 
				&& m.find() && (last = p.matcher(id)) != null 
				&& !last.find()) {
			if (highlightMap.containsKey(expressionText)) {
				((Set)highlightMap.get(expressionText)).add(value);
			} else {
				Set values;
				(values = new HashSet()).add(value);
				highlightMap.put(expressionText, values);
			}
		}
	}
	
	/**
	 * Drops one expression's omitted words and redraws the red list from the words that remain.
	 */
	final void removeOmitted(String value) {
		omittedWords.remove(value);
		Set omitted = new HashSet();
		StringBuilder build = new StringBuilder("Kihagyott: ");
		for (Set keys: (Collection<Set>)omittedWords.values()) {
			omitted.addAll(keys);
		}
		for (String item: (Set<String>)omitted) {
			SearchQueryBase.appendSeparated(build,
					String.format("<font color=\"red\">%s</font>", item), " ");
		}
		leftHelpIcon.setText(String.format("<html><nobr>%s</nobr></html>", build.toString()));
	}
	
	/**
	 * Lets the next buildQueryString send an unchanged query once.
	 */
	final void markDirty() {
		skipDuplicateCheck = true;
	}

	/**
	 * Stores the expression's text under level 0, with the id as the keywords. A null expression
	 * adds nothing.
	 */
	protected static void addHighlightEntry(Map highlightMap, String id, 
			SearchExpression current, byte code, boolean refreshWhenLoaded) {
		if (current != null) {
			addHighlightString(highlightMap, id, current.getText(), (byte)0, refreshWhenLoaded);
		}
	}
	
	/**
	 * Splits key into keywords and, when refreshWhenLoaded is set, turns each keyword into a regex
	 * with toRegex. The list is stored under highlights[level][value]; when that entry already
	 * exists, only the missing patterns are appended. A null map or an empty key adds nothing.
	 */
	@SuppressWarnings("unchecked")
	protected static void addHighlightString(Map highlights, String key, 
			String value, byte level, boolean refreshWhenLoaded) {
		if (AppUtils.isNullOrEmpty(key) || highlights == null) {
			return;
		}
		List item = SearchQueryBase.splitKeywords(key);
		if (refreshWhenLoaded && !item.isEmpty()) {
			for (int i = 0, size = item.size(); i < size; i++) {
				item.set(i, toRegex((String)item.get(i)));
			}
		}
		if (item != null) {
			if (highlights.containsKey(level)) {
				Map terms;
				if (!(terms = (Map)highlights.get(level)).containsKey(value)) {
					terms.put(value, item);
				} else {
					List existing = (List)terms.get(value);
					for (String term: (List<String>)item) {
						AppUtils.addIfAbsent(existing, term);
					}
				}
			} else {
				Map terms;
				(terms = new LinkedHashMap()).put(value, item);
				highlights.put(level, terms);
			}
		}
	}
	
	/**
	 * With auto update on, the result items are enabled and the controls leave the loading state.
	 * With it off, the controls go into the loading state.
	 */
	public final void refreshOptions() {
		boolean showAll = AppConfig.isAutoUpdateEnabled();
		if (!resultsPanel.isEnabled()) {
			resultsPanel.showEnabled(false);
		}
		resultsPanel.setItemsEnabled(showAll);
		setControlsEnabled(!showAll);
	}
	
	// turns the * and ? wildcards of a search term into a regular expression
	public static String toRegex(String term) {
		if (AppUtils.isNullOrEmpty(term)) {
			return term;
		}
		String seed = "";
		if (term.length() <= (term.endsWith("*") ? 4 : 3)) {
			seed = "(?<=^|[\\s\\p{Punct}„])";
		}
		return seed + term.replaceAll("\\*", "[^\\\\s]*").replaceAll("\\?", ".").replaceAll(" ", "[\\\\p{Punct}]?\\\\s?");
	}
	
	private void mergeTitleHighlights(Map highlights) {
		mergeHighlights(null, titleHighlights, highlights);
	}
	
	private void mergeTextHighlights(Map highlights) {
		mergeHighlights(textLineHighlights, textHighlights, highlights);
	}

	/**
	 * newItems has the same shape as the highlight maps. Each expression key is split into
	 * keywords, and every pattern is stored under each keyword at its level: as regex in
	 * highlightMap and as-is in lineHighlights. A null lineHighlights is skipped.
	 */
	protected static void mergeHighlights(Map lineHighlights, Map highlightMap, Map newItems) {
		if (newItems == null || newItems.isEmpty()) {
			return;
		}
		for (Map.Entry item: (Set<Map.Entry>)newItems.entrySet()) {
			byte level = ((Byte)item.getKey()).byteValue();
			for (Map.Entry entry: (Set<Map.Entry>)((Map) item.getValue()).entrySet()) {
				for (String term: (List<String>)SearchQueryBase.splitKeywords((String)entry.getKey())) {
					for (String highlight: (List<String>)entry.getValue()) {
						addHighlightString(highlightMap, highlight, term, level, true);
						addHighlightString(lineHighlights, highlight, term, level, false);
					}
				}
			}
		}
	}
	
	/**
	 * Title tags use only titleHighlights; text tags use both text maps. Phrase tags carry no
	 * highlight maps.
	 */
	private void addTitleTerm(ArrayList list, String key, String phrase) {
		new SearchTermBox(this, list, null, titleHighlights, key, phrase, true);
	}

	final void addTextTerm(ArrayList list, String key, String phrase) {
		new SearchTermBox(this, list, textLineHighlights, textHighlights, key, phrase, false);
	}
	
	final void addTextPhrase(ArrayList list, String key, String phrase) {
		new SearchTermBox(this, list, key, phrase, false, true);
	}
	
	final void addTitlePhrase(ArrayList list, String key, String phrase) {
		new SearchTermBox(this, list, key, phrase, true, true);
	}
	
	/**
	 * Copies the level-0 patterns of one key from source, together with every level's entry for
	 * each of those patterns, into highlightMap. Lists are merged without duplicates. The key's
	 * level-0 list is then set to a fresh copy. Nothing happens when either map is null or source
	 * has no level-0 entry for the key.
	 */
	protected static void copyHighlights(String key, Map source, Map highlightMap) { 
		if (source == null || highlightMap == null) {
			return;
		}
		Map highlight;
		if ((highlight = (Map)source.get((byte) 0)) != null 
				&& highlight.containsKey(key)) {
			List highlights;
			for (String term: (List<String>)(highlights = (List)highlight.get(key))) {
				for (Map.Entry level: (Set<Map.Entry>)source.entrySet()) {
					Map highlightEntry;
					if ((highlightEntry = (Map)level.getValue()).containsKey(term)) {
						byte levelValue = ((Byte)level.getKey()).byteValue();
						List subHighlights = (List)highlightEntry.get(term);
						if (highlightMap.containsKey(levelValue)) {
							Map map;
							if ((map = (Map)highlightMap.get(levelValue)).containsKey(term)) {
								List values = (List)map.get(term);
								for (String value: (List<String>)subHighlights) {
									AppUtils.addIfAbsent(values, value);
								}
								continue;
							}
							map.put(term, new ArrayList((Collection)highlightEntry.get(term)));
						} else {
							Map value;
							(value = new LinkedHashMap()).put(term, subHighlights);
							highlightMap.put(levelValue, value);
						}
					}
				}
			}
			if (highlightMap.containsKey((byte) 0)) {
				Map map;
				(map = (Map)highlightMap.get((byte) 0)).put(key, new ArrayList(highlights));
			} else {
				Map map;
				(map = new LinkedHashMap()).put(key, new ArrayList(highlights));
				highlightMap.put((byte) 0, map);
			}
		}
	}
	
	/**
	 * Removes a level-0 key. At every level it also removes entries whose key, or its regex form,
	 * equals one of that key's patterns. Levels left empty are dropped.
	 */
	protected static void removeWord(Map highlightMap, String key) { 
		if (highlightMap == null || highlightMap.isEmpty() || !highlightMap.containsKey((byte) 0)
				|| AppUtils.isNullOrEmpty(key)) {
			return;
		}
		Map map;
		if ((map = (Map)highlightMap.get((byte) 0)) == null || !map.containsKey(key)) {
			return;
		}
		// words shared by several keys are kept
		Set ignored = new HashSet();
		List terms = new ArrayList();
		for (List values: (Collection<List>)map.values()) {
			for (String term: (List<String>)values) {
				if (terms.contains(term)) {
					ignored.add(term);
				}
				terms.add(term);
			}
		}
		for (String term: (List<String>)map.get(key)) {
			Set emptyLevels = new HashSet();
			for (Iterator i = highlightMap.entrySet().iterator(); i.hasNext();) {
				Map.Entry level = (Map.Entry) i.next();
				Map highlights = (Map) level.getValue();
				for (Map.Entry highlight: (Set<Map.Entry>)AppUtils.copyMap(highlights).entrySet()) {
					String item = (String) highlight.getKey();
					String regex = toRegex(item);
					if (!item.equals(term) && !regex.equals(term)
							|| ignored.contains(term) || ignored.contains(regex)) {
						continue;
					}
					highlights.remove(item);
					highlights.remove(regex);
				}
				if (highlights.isEmpty()) {
					emptyLevels.add(level.getKey());
				}
			}
			for (Byte level: (Set<Byte>)emptyLevels) {
				highlightMap.remove(level);
			}
		}
		map.remove(key);
	}

	/**
	 * Makes this frame an independent copy of another: the queries are copied, the lists and maps
	 * duplicated, and the tags rebuilt from the source panels' SearchTermBox children. The results
	 * panel and allowedIds are copied too. The title is then shown with refresh equal to the
	 * source's simpleMode.
	 */
	protected final void copyFrom(TitleTextSearchFrame source) {
		super.copyFromWithOptions(source, true);
		mode = source.mode;
		selectedIndex = source.selectedIndex;
		currentQuery = source.currentQuery != null ? source.currentQuery.copy() : null;
		previousQuery = source.previousQuery != null ? source.previousQuery.copy() : null;
		totalCount = source.totalCount;
		totalHits = source.totalHits;
		selectedCount = source.selectedCount;
		textSearchEnabled = source.textSearchEnabled;
		simpleMode = source.simpleMode;
		titleTerms = new ArrayList(source.titleTerms);
		textTerms = new ArrayList(source.textTerms);
		titlePhrases = new ArrayList(source.titlePhrases);
		textPhrases = new ArrayList(source.textPhrases);
		omittedWords = AppUtils.copyMap(source.omittedWords);
		textHighlights = AppUtils.copyMap(source.textHighlights);
		titleHighlights = AppUtils.copyMap(source.titleHighlights);
		textLineHighlights = AppUtils.copyMap(source.textLineHighlights);
		if (source.resultIds != null) {
			resultIds = new HashSet(source.resultIds);
		}
		showHitRowsBox.setSelected(source.showHitRowsBox.isSelected());
		sameParagraphBox.setSelected(source.sameParagraphBox.isSelected());
		onlyInForceCheck.setSelected(source.onlyInForceCheck.isSelected());
		sortAlphaBox.setSelected(source.sortAlphaBox.isSelected());
		restoreTerms(titleTerms, titlePhrases, source.titleTagPanel);
		restoreTerms(textTerms, textPhrases, source.textTagPanel);
		leftHelpIcon.setText(source.leftHelpIcon.getText());
		resultsPanel.copyFrom(source.resultsPanel);
		allowedIds = source.allowedIds != null ? new ArrayList(source.allowedIds) : null;
		updateEnabledState();
		showMessage(source.getTitle(), source.simpleMode);
		updateResultCount();
	}

	/**
	 * Boxes that report isSearchMode are restored as title tags and the others as text tags.
	 * Negated boxes become phrases and the rest become terms.
	 */
	private void restoreTerms(ArrayList terms, ArrayList phrases, JPanel source) {
		if (source == null) {
			return;
		}
		SearchTermBox search;
		for (Component component: source.getComponents()) {
			if (component == null || !(component instanceof SearchTermBox)) {
				continue;
			} else if ((search = 
					(SearchTermBox)component).isSearchMode()) {
				if (search.isNegated()) {
					addTitlePhrase(phrases, search.getTerm(), 
							search.getDisplayText());
				} else {
					addTitleTerm(terms, search.getTerm(), 
							search.getDisplayText());
				}
			} else if (search.isNegated()) {
				addTextPhrase(phrases, search.getTerm(), 
						search.getDisplayText());
			} else {
				addTextTerm(terms, search.getTerm(), 
						search.getDisplayText());
			}
		}
	}
	
	/**
	 * simpleMode shows selected over total, for example 20/135 hits.
	 */
	@Override
	protected final void updateResultCount() {
		if (simpleMode && totalHits >= 0) {
			resultCountLabel.setText(String.format("%s/%s találat", 
					selectedCount,
					totalHits));
		} else {
			super.updateResultCount();
		}
	}
	
	@Override
	protected final void resetCounters() {
		super.resetCounters();
		resultsPanel.clearAll();
	}
	
	@Override
	protected final void applyChoice(AutoWidthComboBox caller) {
	}
	
	/**
	 * When the source is the number box's editor, its first action listener is fired with an
	 * itemChanged event; 1001 is ActionEvent.ACTION_PERFORMED.
	 */
	@Override
	protected final void showResult(Object text) {
		ActionListener[] listeners;
		if (numberBox.getEditor().getEditorComponent().equals(text) && (listeners = numberBox.getActionListeners())
				!= null && listeners.length > 0) {
			listeners[0].actionPerformed(new ActionEvent(numberBox, 1001, "itemChanged"));
		}
	}
	
	/**
	 * documentMode is checked before simpleMode, so a document frame always gets the document
	 * prompt.
	 */
	protected String getTitlePlaceholder() {
		if (documentMode) {
			return DOCUMENT_TITLE_HINT;
		} else if (simpleMode) {
			return DECISION_TITLE_HINT;
		} else {
			return TITLE_SEARCH_HINT;
		}
	}
	
	protected String getTextPlaceholder() {
		if (documentMode) {
			return DOCUMENT_TEXT_HINT;
		} else if (simpleMode) {
			return DECISION_TEXT_HINT;
		} else {
			return TEXT_SEARCH_HINT;
		}
	}
	
	public String getFrameTitle() {
		return getTitle();
	}
	
	protected String getFrameName() {
		return FRAME_NAME;
	}

	protected String getProgressTitle() {
		return ADVANCED_SEARCH_TITLE;
	}

	/**
	 * For example, the suffix 'tax' gives 'tax - ' followed by the progress title. An empty suffix
	 * gives the progress title alone.
	 */
	private String titleWithSuffix(String suffix) {
		if (!AppUtils.isNullOrEmpty(suffix)) {
			return AppUtils.joinNonEmpty(suffix, getProgressTitle(), " - ");
		}
		return getProgressTitle();
	}
	
	protected String getHelpText() {
		return simpleMode ? NARROW_RELATED_HELP_HTML : NARROW_HELP_HTML;
	}

	protected void updateNarrowLabel() {
		if (simpleMode) {
			narrowButton.setText("Keresés");
		}
	}

	protected String getFrameId() {
		return FindFormType.FrmFind.name();
	}

	protected boolean isNarrowAvailable() {
		return !simpleMode;
	}
	
	@Override
	protected void updateLayout() {
		markCheckBox(onlyAccessibleCheck);
	}

	@Override
	protected final int getCount() {
		return totalHits;
	}

	/**
	 * Later flags override earlier ones: readonly beats frozen, which beats locked and extended.
	 * For example, extended plus locked gives CaseParagraph, and locked alone gives Paragraph.
	 */
	private static BlockKind modeFromFilter(SaveState filter) {
		BlockKind result = BlockKind.Default;
		if (filter != null) {
			if (filter.hasExtended()) {
				result = BlockKind.Case;
			}
			if (filter.isLocked()) {
				result = result == BlockKind.Case ? BlockKind.CaseParagraph : BlockKind.Paragraph;
			}
			if (filter.isFrozen()) {
				result = BlockKind.Precedent;
			}
			if (filter.isReadonly()) {
				result = BlockKind.PrecedentParagraph;
			}
		}
		return result;
	}

	/**
	 * Gives the same title layout that the related-documents constructor builds.
	 */
	private String buildTitle(String suffix, String queryString) {
		String result;
		switch (mode) {
		case Paragraph:
			result = queryString + DOCUMENT_SUFFIX + suffix;
			break;
		case PrecedentParagraph:
			result = queryString + PRECEDENT_SUFFIX + suffix;
			break;
		default:
			result = queryString + DECISION_SUFFIX + suffix;
			break;
		}
		return result;
	}

	/**
	 * Only ever disables the precedent box, in PrecedentParagraph mode.
	 */
	private void updateEnabledState() {
		if (mode == BlockKind.PrecedentParagraph) {
			precedentCheck.setEnabled(false);
		}
	}

	/**
	 * Limited mode wins over simple mode; any other frame maps to Default.
	 */
	private static BlockKind modeOf(AbstractSearchFrame frame) {
		BlockKind mode = BlockKind.Default;
		if (frame.simpleMode) {
			mode = BlockKind.Case;
		}
		if (frame.isLimitedMode()) {
			mode = BlockKind.Precedent;
		}
		return mode;
	}
	
}
