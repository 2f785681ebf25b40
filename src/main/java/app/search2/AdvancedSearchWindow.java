/*
 * Runs an advanced document search in an internal frame, with a title field, a body-text field, a
 * case number field, toggle buttons and filter combo boxes. Each trigger sets searchMode and calls
 * runSearch. runSearch trims the form down to the triggering value and starts a DataLoadThread
 * built with this window. performSearch turns the form into a query string through buildCriteria
 * and fetches records. showResult(SearchSettingsReader) fills resultList, writes the returned
 * facet values back into each list and clears searchMode. The lastTitle, lastCaseNumber, lastOther
 * and lastSearchMode fields carry the previous search's inputs, so unchanged input is not searched
 * again and earlier criteria can be combined with new ones.
 */
package app.search2;

import enter.AppStart;

import app.ui.SearchableComboBox;
import app.search.ParsedQuery;
import app.search.ListQuery;
import app.search.SearchQueryBase;
import app.search.SearchType;
import app.search.SortOrder;
import app.license.UiResources;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.IntStringPair;
import app.util.Pair;
import jComponents.HighlightBorder;
import jComponents.AutoWidthComboBox;
import jComponents.ProgressSupport;
import jComponents.SanitizedTextField;
import jComponents.ScalableIconLabel;
import jComponents.TextConsumer;
import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;
import legal.catalog.DocScope;
import legal.catalog.DocumentType;
import legal.catalog.IssuerRegistry;
import legal.catalog.ReferenceKind;
import legal.catalog.YearIndex;

import base.GridPadding;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Receives typed title text through accept and forwards it to onFieldChanged as a title change;
 * the text argument itself is not used.
 */
public class AdvancedSearchWindow extends AbstractSearchFrame implements TextConsumer {

	/**
	 * Case number entry that onFieldChanged cuts down to digits; when it shows its prompt text,
	 * getCaseNumber reports it as empty.
	 */
	protected JFormattedTextField caseNumberField = new JFormattedTextField();
	protected ToolTipButton searchButton = new ToolTipButton("Keresés");
	ToolTipButton resetButton = new FlatToolButton("Alapállapot");
	private ToolTipToggleButton jszToggle = new ToolTipToggleButton( new SearchableComboBox("jsz.png"));
	ToolTipToggleButton bhToggle = new ToolTipToggleButton( new SearchableComboBox( "bh.png"));
	/**
	 * Created lazily in loadComboData instead of by a field initializer. resetForm,
	 * applyComponentSizes and setControlsEnabled all dereference it, so loadComboData must have
	 * run before any of them.
	 */
	ResultList shortNameCombo;
	/**
	 * Index 0 holds the "Év" placeholder added by loadYears and the years follow it, so any index
	 * above 0 counts as a chosen year in hasAnyFilter and applyChoice.
	 */
	protected ResultList yearCombo = new ResultList(this);
	/**
	 * Index 0 is the "PJD/BDT/KGD" entry covering all three kinds; the entries after it are
	 * PRESET_TYPES pairs whose first element loadYears reads as a Byte code 1, 2 or 3.
	 */
	protected ResultList typeCombo = new ResultList(this);
	/**
	 * resetForm and setComponentValues always put NUMBER_ITEM at index 0, so the combo counts as
	 * in use only above index 0, and setControlsEnabled enables it only when it holds more than
	 * that one item.
	 */
	protected ResultList numberCombo = new ResultList(this);
	protected JCheckBox alphabeticCheck = new JCheckBox("Betűrendben");

	/**
	 * IntStringPair entries whose label for id 0 is replaced by SHORT_NAME_DEFAULT. buildCriteria
	 * maps the selected label back to its id by comparing label text, so when two entries share a
	 * label the first one wins.
	 */
	private Vector shortNames;
	protected ResultListPopup resultList = new ResultListPopup(this, true);

	protected JLabel typeLabel = new ScalableIconLabel("PJD/BDT/KGD váltó:", 2, new SearchableComboBox("question.png"));
	protected JLabel numberHintLabel = new JLabel("bírósági ügyszám szerinti kereső:", 4);
	protected JLabel helpIcon = new ScalableIconLabel(new SearchableComboBox( "question.png"), 4);
	protected JLabel decisionLabel = new JLabel("<html><p style=\"color:#0000FF;\">Döntvénykereső</p></html>");
	protected ScalableIconLabel clearTitleIcon = new ScalableIconLabel(new SearchableComboBox( "remove3.png"));
	protected ScalableIconLabel clearBodyIcon = new ScalableIconLabel(new SearchableComboBox( "remove3.png"));

	/**
	 * Rebuilt by buildCriteria for every normal search, keeping only the preset. A filter search
	 * reuses it, and loadGroup writes the group id and options into it before that search.
	 */
	protected ListQuery searchParams = new ListQuery();
	/**
	 * Wraps whatever border the look and feel gives caseNumberField; updateLayout switches its
	 * highlight on while a case number is entered.
	 */
	private HighlightBorder fieldBorder = new HighlightBorder(new Insets(1, 5, 1, 1), 1);
	private FocusAdapter focusHandler = new FocusLossListener(this);
	SearchSettingsReader currentResult;
	/**
	 * Non-null from runSearch until finishSearch or a stop in onFieldChanged. While it is
	 * non-null, showResult(Object) does not start a search for the number box.
	 */
	Thread searchThread;
	/**
	 * A 1000 ms timer that initLabels creates. onFieldChanged restarts it on every qualifying
	 * change, so it fires only once the field has stayed unchanged for a full second.
	 */
	Timer searchTimer;
	/**
	 * Which input started the current search. runSearch, buildCriteria and showResult all branch
	 * on it, and the finally block of showResult sets it back to null.
	 */
	SortKey searchMode;
	/**
	 * Keeps CASE_NUMBER or BDT_KDG after such a search, so that a later title search in
	 * buildCriteria adds those criteria again. It is set back to null when buildCriteria finds
	 * nothing left to collect from them.
	 */
	private SortKey lastSearchMode;
	private String lastCaseNumber;
	private String lastTitle;
	private String lastOther;

	/**
	 * Set only by resetSearchState so that buildCriteria keeps the preset for that first search;
	 * buildCriteria clears it on every normal search.
	 */
	private boolean searchPending = false;
	/**
	 * isMultiMode reads these four flags to take the multi-filter path in buildCriteria, and
	 * applyFilters clears them all on that path.
	 */
	boolean filterByDate = false;
	boolean filterByCourt = false;
	boolean filterByType = false;
	boolean filterByStatus = false;
	/**
	 * Set by loadGroup. It makes buildCriteria restrict the query to the keys already in
	 * resultList and makes showResult keep the shown list and its selection; finishSearch clears
	 * it.
	 */
	boolean filterSearchPending = false;
	/**
	 * Set when a message is shown in place of results and cleared once real results arrive. While
	 * set, a filter search in buildCriteria ignores the title field and uses the remembered title.
	 */
	private boolean textSearchActive = false;

	/**
	 * Each of these flags stores what askShowAgain returned and suppresses its message while true.
	 */
	private boolean enterHintShown = false;
	private boolean titleLengthWarned = false;
	private boolean numberLengthWarned = false;
	private boolean alphaSortEnabled = true;
	boolean sortForcedByTitle = false;
	protected boolean numberRangeWarned = false;

	protected boolean initialized = false;

	/**
	 * Static, so the sort hint state is shared by every window of this class, and showResult
	 * stores the negated askShowAgain answer in it.
	 */
	private static boolean showSortHint = true;
	private static final int MIN_TITLE_LENGTH = 3;
	/**
	 * windowWidth is used by initWindow for placement, by applyComponentSizes for field widths and
	 * by getPreferredX.
	 */
	private static int buttonTopMargin = 120;
	private static int windowWidth = 1000;
	private static int rowHeight = 19;
	private static final int smallGap = 11;
	private static int labelWidth = 140;
	private static final int wideFieldWidth = 380;
	private static final int defaultFlag = 1;
	/**
	 * onFieldChanged cuts longer titles to this many characters and writes the shortened text back
	 * into the field.
	 */
	private static final int MAX_TITLE_LENGTH = 700;
	private static final int toggleSize = 30;
	private static final int buttonWidth = 120;
	private static int fieldWidth = 200;
	private static int wideWidth = 255;
	private static final int longFieldWidth = 280;
	private static final int shortFieldWidth = 95;
	private static String DEFAULT_NAME = "Jump";
	private static String WINDOW_TITLE = "Haladó kereső";

	private static final String TITLE_HINT
			= "Címben keresés: "
			+ "írja ide a keresett kulcsszót, rövidítést, lajstromszámot, CELEX-számot, bíró, szerző nevét, vagy a cím egy részletét, töredékét.";
	private static final String CASE_NUMBER_LABEL = "Lajstromszám";
	private static final String BODY_HINT = "Szövegben keresés: írja ide a dokumentumban keresett szavakat,"
			+ " majd nyomjon ENTERT-t vagy kattintson a Keresés gombra!";
	private static final String JSZ_TOOLTIP
			= "A JSZ kapcsoló benyomásával a találatokat a jogszabály, szervezetszabályozó eszköz, "
			+ "Alkotmánybírósági norma típusú dokumentumokra szűkítheti.";
	private static final String BH_TOOLTIP
			= "A BH kapcsoló benyomásával a találatokat a döntvény típusú dokumentumokra szűkítheti.";
	private static final String NO_SEARCH_TOOLTIP
			= "A pirossal jelölt szótöredék túl általános, ezért nem futott le rá keresés. Kérem, pontosítsa a beírt kifejezést!";
	private static final String TITLE_TOOLTIP_HTML
			= "<html>Kezdje begépelni a cím (szerző neve, bíró neve, CELEX-szám stb.) egy részletét."
			+ " Több részletet is megadhat szóközzel elválasztva, a címben lévő sorrendjükben.<br/><br/>"
			+ "pl.: „polg törv –módosítás” (=a címben szerepeljenek a „polg” és „törv” töredékek, de ne szerepeljenek a „módosítás” töredékek)</html>";
	private static final String NUMBER_TOOLTIP
			= "a jellemzően 5 jegyű lajstromszámot központozás nélkül írja be, például így: 35140";
	private static final String BODY_TOOLTIP_HTML
			= "<html>Gépelje be a keresett szavakat és nyomjon ENTER-t vagy kattintson a Keresés gombra.</html>";
	private static String BOLD_FORMAT = "<font style=\"font-weight:bold;\">%s</font>";
	private static final String SHORT_NAME_DEFAULT = "Szokásos rövidítés (JSZ)";
	private static final String NUMBER_ITEM = "Szám";
	private static final String YEAR_ITEM = "Év";
	private static final String FILTER_TOOLTIP_HTML
			= "<html><body><p style='width: 500px;text-align:justify;'>"
			+ "Ha Ön már szűkített címre, akkor a keresés csak ezekben a dokumentumokban fog lefutni."
			+ "<br/><br/>A kék szegélyű legördülő mezőkben Ön további szűkítést állított be, amely kizárhat találatokat"
			+ " (ezt a szűkítést a megfelelő legördülő mező \"Egyik sem\" gombjának megnyomásával kapcsolhatja ki)."
			+ "<br/><br/>A jelöletlen legördülő mezők adatai a találatoknak megfelelően változnak.</p></body></html>";
	private static final String SORT_TOOLTIP
			= "A találatokat betűrend szerint rendeztük, amit Ön a jelölőnégyzetben kikapcsolhat.";
	private static final List PRESET_TYPES
			= new CaseTypeList();

	/**
	 * The call order matters. resetForm needs the combos that loadComboData creates,
	 * applyComponentSizes must run before buildPanels lays the components out, and initialized is
	 * set only after the last field is ready, so updateUI from superclass code does not touch
	 * unset fields.
	 */
	public AdvancedSearchWindow(Integer top) {
		super();
		titleField = new SanitizedTextField();
		initWindow(top);
		resetForm(true);
		initLabels();
		applyComponentSizes();
		buildPanels();
		resetSearchState();
		initialized = true;
		updateUI();
		setVisible(true);
	}

	/**
	 * Runs the first search with the CIMKERESO preset. alphaSortEnabled is false so the sort check
	 * box stays disabled, and searchPending lets buildCriteria keep the preset for this one
	 * search.
	 */
	protected void resetSearchState() {
		alphaSortEnabled = false;
		searchParams = new ListQuery(SearchType.CIMKERESO);
		searchPending = true;
		runSearch();
	}

	/**
	 * Calls only the superclass constructor and builds no components here, so initialized stays
	 * false and updateUI skips its extra block.
	 */
	public AdvancedSearchWindow(boolean simple_search) {
		super(false, simple_search);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// The superclass constructor may call updateUI before this class's field initializers have
		// run. initialized stays false until the constructor ends, which keeps this block away
		// from null fields.
		if (initialized) {
			resultList.updateUI();
			// Clearing the border first lets the look and feel install its default border during
			// caseNumberField.updateUI. That default becomes fieldBorder's inner border, so
			// fieldBorder never ends up wrapping itself.
			caseNumberField.setBorder(null);
			fieldBorder.setHighlightColor(UiResources.getColor("editableComboboxSelected"));
			caseNumberField.updateUI();
			fieldBorder.setInnerBorder(caseNumberField.getBorder());
			caseNumberField.setBorder(fieldBorder);
			// The listener is removed before it is added, because updateUI can run many times and
			// would otherwise stack duplicate focus listeners.
			caseNumberField.removeFocusListener(focusHandler);
			caseNumberField.addFocusListener(focusHandler);
			titleField.removeFocusListener(focusHandler);
			titleField.addFocusListener(focusHandler);
		}
	}

	/**
	 * Anchors the frame to the right edge of the desktop pane. For example, on a 1600 by 900
	 * desktop with top null the bounds become x 600, y 120, width 1000 and height 780. A given top
	 * is capped at the frame's preferred height.
	 */
	private void initWindow(Integer top) {
		setTitle(WINDOW_TITLE);
		setName(DEFAULT_NAME);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		super.initWindow();
		setIconifiable(true);
		MainWindow desktop = session.getDesktop();
		Dimension size = MainWindow.getDesktopPane().getSize();
		int left = size.width - windowWidth;
		int topPos = top == null ? buttonTopMargin : Math.min(top, (int) getPreferredSize().getHeight());
		setBounds(left, topPos, windowWidth, size.height - topPos);
		desktop.getTaskBar().addFrameButton(WINDOW_TITLE, this);
	}

	@Override
	protected final void loadFilterOptions() {
		loadComboData(true);
	}

	/**
	 * Builds the short name combo once and fills typeCombo only while it is empty, but calls
	 * loadYears every time. Any exception is logged and swallowed, which can leave the combos
	 * partly filled.
	 */
	protected final void loadComboData(boolean refresh_content) {
		try {
			if (shortNameCombo == null) {
				shortNames = session.getDocumentStore().getAbbreviations();
				if (shortNames != null) {
					for (IntStringPair id : (Vector<IntStringPair>) shortNames) {
						// The entry with id 0 gets the SHORT_NAME_DEFAULT label so that index 0 of
						// the combo reads as the "none chosen" choice that applyChoice ignores.
						if ((Integer) id.getFirst() == 0) {
							id.setSecond(SHORT_NAME_DEFAULT);
						}
					}
					shortNameCombo = new ResultList(this, shortNames);
				} else {
					shortNameCombo = new ResultList(this);
				}
			}
			if (typeCombo.getItemCount() == 0) {
				typeCombo.addItem("PJD/BDT/KGD");
				for (Pair p : (List<Pair>) PRESET_TYPES) {
					typeCombo.addItem(p);
				}
				typeCombo.setSelectedIndex(0);
			}
			// loadYears appends to yearCombo without clearing it, so a caller that reloads must
			// empty yearCombo first, as runSearch does.
			loadYears();
			if (refresh_content) {
				super.loadFilterOptions();
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		}
	}

	protected void applyComponentSizes() {
		// The title field takes the window width less 25 pixels and the clear icon's width, so the
		// icon fits on the same row.
		titleField.setPreferredSize(new Dimension(windowWidth - 25 - clearTitleIcon.getPreferredSize().width, rowHeight));
		clearTitleIcon.setPreferredSize(new Dimension(clearTitleIcon.getPreferredSize().width, rowHeight));
		clearBodyIcon.setPreferredSize(new Dimension(clearBodyIcon.getPreferredSize().width, rowHeight));

		applySize(jszToggle, new Dimension(toggleSize, toggleSize));

		applySize(bhToggle, new Dimension(toggleSize, toggleSize));

		applySize(shortNameCombo, new Dimension(fieldWidth, rowHeight));

		applySize(yearList, new Dimension(shortFieldWidth, rowHeight));
		applySize(numberBox, new Dimension(shortFieldWidth, rowHeight));
		applySize(typeList, new Dimension(fieldWidth, rowHeight));
		applySize(issuerList, new Dimension(wideWidth, rowHeight));
		applySize(numberHintLabel, new Dimension(longFieldWidth, rowHeight));

		applySize(caseNumberField, new Dimension(fieldWidth, rowHeight));
		applySize(caseYearList, new Dimension(fieldWidth, rowHeight));
		applySize(collegeList, new Dimension(wideWidth, rowHeight));

		applySize(typeLabel, new Dimension(labelWidth + 2, rowHeight));

		// 65 - 1 - 6 gives a 58 pixel wide year combo.
		applySize(yearCombo, new Dimension(65 - defaultFlag - 6, rowHeight));

		applySize(numberCombo, new Dimension(shortFieldWidth - 10, rowHeight));

		applySize(typeCombo, new Dimension(shortFieldWidth + 10, rowHeight));

		applySize(onlyAccessibleCheck, new Dimension(258, rowHeight));

		applySize(alphabeticCheck, new Dimension(118, rowHeight));

		applySize(onlyInForceCheck, new Dimension(170, rowHeight));
		applySize(wideScreenCheck, new Dimension(258, rowHeight));

		applySize(categoryList, new Dimension(fieldWidth, rowHeight));
		applySize(legalFieldList, new Dimension(fieldWidth, rowHeight));
		applySize(tagList, new Dimension(wideWidth, rowHeight));

		applySize(decisionLabel, new Dimension(105, rowHeight));

		applySize(leftHelpIcon, new Dimension(240, rowHeight));

		applySize(rightHelpIcon, new Dimension(wideFieldWidth, rowHeight));
		applySize(resultCountLabel, new Dimension(labelWidth, rowHeight));
		applySize(sectionField, new Dimension(60, rowHeight));
		applySize(openButton, new Dimension(buttonWidth, toggleSize));

		applySize(clearFieldsButton, new Dimension(buttonWidth, toggleSize));
		applySize(resetButton, new Dimension(buttonWidth, toggleSize));
		applySize(makeListButton, new Dimension(buttonWidth, toggleSize));
		applySize(modeCombo, new Dimension(labelWidth, rowHeight));

		// Both widths are read before any resizing, so the search button keeps its natural width
		// and only its height is set to rowHeight.
		int lockButtonWidthVal = searchButton.getPreferredSize().width;
		int lockButtonWidthVal_1 = modeCombo.getPreferredSize().width;
		applySize(searchButton, new Dimension(lockButtonWidthVal, rowHeight));

		// The body field gets whatever is left of the 1000 pixel row. For example, with a search
		// button 80 wide, a mode combo 140 wide and two 16 pixel icons: 1000 - 20 - 80 - 140 - 16
		// - 5 - 40 - 16 = 683.
		applySize(textField, new Dimension(windowWidth - 20 - lockButtonWidthVal - lockButtonWidthVal_1 - helpIcon.getPreferredSize().width
																	- 5 - 40 - clearBodyIcon.getPreferredSize().width, rowHeight));
	}

	protected void buildPanels() {
		JPanel titlePanel = new JPanel(new GridPadding(3, 2, 2));
		titlePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		JPanel body = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		body.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		addRow(titlePanel, 10, 10, titleField);
		addRow(titlePanel, 0, 10, clearTitleIcon, titleField);
		addRow(titlePanel, 10, 10, createDefaultSeparator(10, 5));
		addRow(body, 0, 0, clearBodyIcon, textField);
		addRow(titlePanel, 10, 10, body, modeCombo, searchButton, helpIcon);
		addRow(titlePanel, 10, 10, createDefaultSeparator(10, 5));
		addRow(titlePanel, 10, 10, jszToggle, bhToggle, shortNameCombo, yearList, numberBox, typeList, issuerList);
		addRow(titlePanel, 10, 10, createDefaultSeparator(10, 5));
		addRow(titlePanel, 10, 10, numberHintLabel, caseNumberField, caseYearList, collegeList);
		addRow(titlePanel, 10, 10, createDefaultSeparator(10, 5));
		Box decisionRow = Box.createHorizontalBox();
		Dimension gap = decisionLabel.getPreferredSize();
		// Pads the decision label so the row fits wideWidth. For example, with a check box 118
		// wide and a label 105 wide: 255 - (118 + 30) - 105 leaves a 2 pixel rigid area.
		int remaining = wideWidth - (alphabeticCheck.getPreferredSize().width + 30) - gap.width;
		decisionRow.add(Box.createRigidArea(new Dimension(remaining, gap.height)));
		decisionRow.add(decisionLabel);
		JPanel filterPanel = new JPanel(new GridPadding(3, 2, 1));
		filterPanel.setBorder(BorderFactory.createEmptyBorder(8, 7, 5, 0));
		filterPanel.add(wideScreenCheck);
		filterPanel.add(onlyAccessibleCheck);
		Box auxRow = Box.createHorizontalBox();
		auxRow.add(precedentCheck);
		auxRow.add(onlyInForceCheck);
		auxRow.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		filterPanel.add(auxRow);
		JPanel listsPanel = new JPanel(new GridPadding(3, 2, 1));
		addRow(listsPanel, 10, 0, categoryList, legalFieldList, tagList);
		// The separator width is taken from the panel's preferred width after the first row was
		// added, plus the 10 and 5 pixel margins.
		addRow(listsPanel, 10, 0, createSeparator(10, 5, listsPanel.getPreferredSize().width + 10 + 5));
		addRow(listsPanel, 10, 0, createRowBox(0, typeLabel, yearCombo), numberCombo, typeCombo,
				(JComponent) Box.createHorizontalStrut(10), alphabeticCheck, decisionRow);
		addRow(titlePanel, 0, 0, filterPanel, listsPanel);
		Container panel = getContentPane();
		panel.add(titlePanel, BorderLayout.NORTH);
		JPanel bottomPanel = new JPanel(new GridPadding(0, 2, 1));
		bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		Box buttonRow = Box.createHorizontalBox();
		buttonRow.add(leftHelpIcon);
		buttonRow.add(resultCountLabel);
		Box messageBox = Box.createVerticalBox();
		Box messageRow = Box.createHorizontalBox();
		messageRow.add(rightHelpIcon);
		messageBox.add(buttonRow);
		messageBox.add(messageRow);
		addRow(bottomPanel, 10, 10, sectionField, openButton, clearFieldsButton, resetButton, makeListButton, messageBox);
		panel.add(bottomPanel, BorderLayout.SOUTH);
		panel.add(scrollPane, BorderLayout.CENTER);
	}

	@Override
	protected void initLabels() {
		super.initLabels();
		scrollPane.getViewport().setView(resultList);
		titleField.setToolTipText(TITLE_TOOLTIP_HTML);
		textField.setToolTipText(BODY_TOOLTIP_HTML);
		caseNumberField.setToolTipText(NUMBER_TOOLTIP);
		typeLabel.setToolTipText("<html>" + AppConfig.getSetting("bdt-tooltip-html") + "</html>");
		jszToggle.setToolTipText(JSZ_TOOLTIP);
		bhToggle.setToolTipText(BH_TOOLTIP);
		searchButton.setToolTipText(FILTER_TOOLTIP_HTML);
		helpIcon.setToolTipText(FILTER_TOOLTIP_HTML);
		AppUtils.setPromptText(caseNumberField, CASE_NUMBER_LABEL);
		AppUtils.setPromptText(titleField, getTitleHint());
		AppUtils.setPromptText(textField, getBodyHint());
		// PERSIST keeps typed body text when the field loses focus, even if the text does not
		// commit.
		textField.setFocusLostBehavior(JFormattedTextField.PERSIST);
		// Maps Ctrl+H to an action name that has no entry, so the title field ignores that
		// keystroke.
		titleField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK), "none");
		// With no forward traversal keys, Tab no longer moves focus and reaches the key listeners
		// of the title field instead.
		titleField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		leftHelpIcon.setToolTipText("Nem kereshető, mert túl általános, vagy túl rövid kifejezés(ek).");
		rightHelpIcon.setToolTipText("Nem keresett, mert Ön az ezen kifejezés(eke)t "
				+ "tartalmazó találatokat kizárta a találati listából.");
		ClearFieldMouseListener clearFieldMouseListener = new ClearFieldMouseListener(this);
		clearTitleIcon.addMouseListener(clearFieldMouseListener);
		clearBodyIcon.addMouseListener(clearFieldMouseListener);
		OtherFieldListener otherFieldListener = new OtherFieldListener(this);
		bhToggle.addActionListener(otherFieldListener);
		jszToggle.addActionListener(otherFieldListener);
		alphabeticCheck.addActionListener(new ApplyFilterListener(this));
		wideScreenCheck.addActionListener(new CheckboxListener(this));
		decisionLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		decisionLabel.addMouseListener(new CaseSearchClickListener(this));

		new ToggleButtonListener(this);
		UppercaseKeyListener uppercaseListener = new UppercaseKeyListener(this);
		numberBox.getEditor().getEditorComponent().addKeyListener(uppercaseListener);
		caseNumberField.addKeyListener(uppercaseListener);
		AdvancedSearchItemListener itemListener = new AdvancedSearchItemListener(this);
		yearList.setActionListener(itemListener);
		typeList.setActionListener(itemListener);
		issuerList.setActionListener(itemListener);
		caseYearList.setActionListener(itemListener);
		collegeList.setActionListener(itemListener);
		categoryList.setActionListener(itemListener);
		legalFieldList.setActionListener(itemListener);
		tagList.setActionListener(itemListener);

		onlyAccessibleCheck.addActionListener(new SettingToggleListener(this));
		precedentCheck.addActionListener(new FilterResetListener(this));
		onlyInForceCheck.addActionListener(new FilterApplyListener(this));
		addInternalFrameListener(new FocusRestoreListener(this));
		makeListButton.addActionListener(new MakeListListener(this));
		titleField.addMouseListener( new TitleMiddleClickListener(this));
		titleField.addKeyListener( new NavigationKeyListener(this));
		searchTimer = new Timer(1000, new CaseNumberResetListener(this));
		openButton.addActionListener(new ReloadActionListener(this));
		resetButton.addActionListener(new RefreshActionListener(this));
		clearFieldsButton.addActionListener(new ClearActionListener(this));
		textField.addKeyListener(new AdvancedSearchKeyListener(this));
		searchButton.addActionListener(createSearchAction());
	}

	/**
	 * Overridable hook that supplies the search button's action.
	 */
	protected ActionListener createSearchAction() {
		return new TextSearchListener(this);
	}

	/**
	 * Called at the start of every runSearch. It shows the hint only when the body field holds
	 * non-blank text and the hint has not been suppressed yet.
	 */
	private void warnIfNoEnter() {
		if (!enterHintShown && !AppUtils.isNullOrEmpty(getSearchValue().trim())) {
			enterHintShown = askShowAgain("Figyelem: ha a dokumentum szövegében kíván keresni, akkor nyomjon ENTER-t vagy nyomja meg a Keresés gombot!");
		}
	}

	/**
	 * A null label is ignored; otherwise the cursor update runs through
	 * ProgressSupport.runOnEdtOrNow.
	 */
	final void setLabelCursor(JLabel label, Integer workload) {
		if (label != null) {
			ProgressSupport.runOnEdtOrNow(new CursorUpdateTask(this, workload, label));
		}
	}

	@Override
	protected final boolean hasAnyFilter() {
		return super.hasAnyFilter() || AppUtils.isNotEmpty(getCaseNumber())
			 || yearCombo.getSelectedIndex() > 0 || numberCombo.getSelectedIndex() > 0;
	}

	/**
	 * Index 0 loads years for all three kinds. Otherwise the selected Pair's Byte code picks one
	 * kind: 1 gives BDT, 2 gives KGD and 3 gives PJD. Any other code, or an empty year list, adds
	 * nothing to yearCombo. This method needs a selected item in typeCombo.
	 */
	private void loadYears() {
		int typeSelected = typeCombo.getSelectedIndex();
		List years = null;
		if (typeSelected == 0) {
			years = YearIndex.getYears(ReferenceKind.BDT, ReferenceKind.KGD, ReferenceKind.PJD);
		} else {
			Pair selected = (Pair) typeCombo.getSelectedItem();
			switch ((Byte) selected.getFirst()) {
				case 1:
					years = YearIndex.getYears(ReferenceKind.BDT);
					break;
				case 2:
					years = YearIndex.getYears(ReferenceKind.KGD);
					break;
				case 3:
					years = YearIndex.getYears(ReferenceKind.PJD);
					break;
			}
		}
		if (years != null && !years.isEmpty()) {
			yearCombo.addItem("Év");
			for (IntStringPair year : (List<IntStringPair>) years) {
				yearCombo.addItem(year);
			}
			yearCombo.setSelectedIndex(0);
		}
	}

	@Override
	protected final void resetFilterLists() {
		boolean bh = bhToggle.isSelected();
		boolean jsz = jszToggle.isSelected();
		if (!bh && !jsz) {
			super.resetFilterLists();
			return;
		}
		List types = new ArrayList<>();
		List issuers = new ArrayList<>();
		List years = new ArrayList<>();
		if (bh && jsz) {
			types.addAll(DocumentType.getDocsFor(DocScope.LAW));
			issuers.addAll(IssuerRegistry.getIssuersFor(DocScope.LAW));
			types.addAll(DocumentType.getDocsFor(DocScope.CASE));
			issuers.addAll(IssuerRegistry.getIssuersFor(DocScope.CASE));
			years.addAll(YearIndex.getYears(ReferenceKind.CASE, ReferenceKind.LAW));
		} else if (bh) {
			types.addAll(DocumentType.getDocsFor(DocScope.CASE));
			issuers.addAll(IssuerRegistry.getIssuersFor(DocScope.CASE));
			years.addAll(YearIndex.getYears(ReferenceKind.CASE));
		} else if (jsz) {
			types.addAll(DocumentType.getDocsFor(DocScope.LAW));
			issuers.addAll(IssuerRegistry.getIssuersFor(DocScope.LAW));
			years.addAll(YearIndex.getYears(ReferenceKind.LAW));
		}
		refreshListItems(typeList, types);
		refreshListItems(issuerList, issuers);
		refreshListItems(yearList, years);
	}

	@Override
	protected final void showResult(Object source) {
		if (caseNumberField.equals(source) && !AppUtils.isNullOrEmpty(getCaseNumber())) {
			onFieldChanged(SearchTarget.CASE_NUMBER);
			return;
		}
		if (searchThread == null && numberBox.getEditor().getEditorComponent().equals(source)) {
			String comboText = getFieldValue(numberBox);
			if (comboText == null) {
				return;
			}
			// Text equal to lastOther is not searched again. Empty text is searched only when the
			// previous mode was TITLE or OTHER, so that clearing the box after such a search
			// widens the results again.
			if (comboText.equals(lastOther) || (AppUtils.isNullOrEmpty(comboText)
																					&& (lastSearchMode != SortKey.TITLE && lastSearchMode != SortKey.OTHER))) {
				return;
			}

			lastOther = comboText;
			searchMode = SortKey.OTHER;
			runSearch();
		}
	}

	@Override
	protected void setControlsEnabled(boolean enabled) {
		boolean notsearching = !enabled;
		if (AppConfig.isAutoUpdateEnabled()) {
			resultList.showEnabled(enabled);
		}
		jszToggle.setEnabled(notsearching);
		bhToggle.setEnabled(notsearching);
		shortNameCombo.setEnabled(notsearching);
		typeCombo.setEnabled(notsearching);
		yearCombo.setEnabled(notsearching);
		if (enabled) {
			numberCombo.setEnabled(false);
			alphabeticCheck.setEnabled(false);
			if (!isLimitedMode()) {
				caseYearList.setEnabled(false);
			}
		} else {
			numberCombo.setEnabled(numberCombo.getItemCount() > 1);
			alphabeticCheck.setEnabled(alphaSortEnabled);
			if (!isLimitedMode()) {
				caseYearList.setEnabled(caseYearList.getSelectedItems().size() > 1);
			}
		}
		resetButton.setEnabled(notsearching);
		textField.setEnabled(notsearching);
		searchButton.setEnabled(notsearching);
		super.setControlsEnabled(enabled);
	}

	protected final void resetAll() {
		resetForm(true);
	}

	/**
	 * Empties all inputs, combos and the remembered values. full_reset only decides whether focus
	 * moves to the short name combo. typeCombo is left empty here, and loadComboData refills it
	 * later.
	 */
	protected void resetForm(boolean full_reset) {
		lastOther = "";
		lastCaseNumber = "";
		lastTitle = "";
		searchParams = new ListQuery();
		resultList.clearAll();
		caseNumberField.setText("");
		jszToggle.setSelected(false);
		bhToggle.setSelected(false);
		alphabeticCheck.setSelected(false);
		onlyInForceCheck.setSelected(false);
		yearCombo.removeAllItems();
		numberCombo.removeAllItems();
		// The number combo always starts with its "Szám" placeholder, which hasAnyFilter and
		// setControlsEnabled rely on.
		numberCombo.addItem(NUMBER_ITEM);
		typeCombo.removeAllItems();
		super.clearSearch();
		caseYearList.setEnabled(false);
		shortNameCombo.setSelectedIndex(0);
		numberCombo.setEnabled(false);
		sectionField.setEnabled(false);
		yearCombo.setEnabled(true);
		if (full_reset) {
			focusShortName();
		}
		lastSearchMode = null;
		alphaSortEnabled = true;
		sortForcedByTitle = false;
		alphabeticCheck.setEnabled(true);
		onlyInForceCheck.setEnabled(true);
		textField.setText("");
		// Fires a "prompt" property change from true to false, so listeners of that property react
		// to the cleared body text.
		textField.firePropertyChange("prompt", true, false);
		resultList.refreshAsync(wideScreenCheck.isSelected());
		updateLayout();
		clearTitleIcon.repaint();
	}

	protected void focusShortName() {
		shortNameCombo.requestFocus();
	}

	@Override
	protected final void applyChoice(AutoWidthComboBox listener) {
		int selected = listener.getSelectedIndex();
		if (selected > 0) {
			searchMode = shortNameCombo.equals(listener) ? SortKey.SHORT_NAME : SortKey.BDT_KDG;
			runSearch();
		}
	}

	// Schedules a delayed search after the title or case number field changed.
	protected final void onFieldChanged(SearchTarget source) {
		boolean requestSearch;

		if (source == SearchTarget.TITLE) {
			String title = getTitleText().trim();
			if (title.length() > MAX_TITLE_LENGTH) {
				title = title.substring(0, MAX_TITLE_LENGTH);
				titleField.setText(title);
			}
			requestSearch = getTitleLength() > 0 && !title.equals(lastTitle);
		} else {
			String caseNumber = getCaseNumber();
			String pattern = "[^\\d]";
			Pattern p = Pattern.compile(pattern);
			if( p.matcher(caseNumber).find()) {
				caseNumber = caseNumber.replaceAll(pattern, "");
				caseNumberField.setText(caseNumber);
			}
			requestSearch = caseNumber.length() > 0 && !caseNumber.equals(lastCaseNumber);
		}
		boolean timerRunning = searchTimer.isRunning();
		if (!requestSearch && (timerRunning || searchThread != null)) {
			searchTimer.stop();
			if (searchThread != null) {
				try {
					searchThread.stop();
				} finally {
					searchThread = null;
				}
			}
			setControlsEnabled(false);
		}
		if (requestSearch) {
			searchMode = source == SearchTarget.TITLE ? SortKey.TITLE : SortKey.CASE_NUMBER;
			if (!timerRunning) {
				setControlsEnabled(true);
				searchTimer.start();
			} else {
				searchTimer.restart();
			}
		}
	}

	/**
	 * Applies the same searching state and timer start that onFieldChanged uses.
	 */
	private void startSearchTimer() {
		setControlsEnabled(true);
		searchTimer.start();
	}

	/**
	 * Stops the timer and any running search thread, then returns the controls to the idle state.
	 */
	private void stopSearchTimer() {
		searchTimer.stop();
		if (searchThread != null) {
			try {
				searchThread.stop();
			} finally {
				searchThread = null;
			}
		}
		setControlsEnabled(false);
	}

	/**
	 * The selection is reset only after a normal search, so a filter search keeps the user's
	 * current selection.
	 */
	private void finishSearch() {
		searchThread = null;
		setControlsEnabled(false);
		updateResultCount();
		if (!filterSearchPending) {
			resultList.resetSelection();
		}
		searchThread = null;
		filterSearchPending = false;
	}

	private String getTitleTrimmed() {
		return getTitleText().trim();
	}

	/**
	 * Counts non-whitespace characters only; for example " polg  törv " gives 8.
	 */
	private int getTitleLength() {
		return getTitleText().trim().replaceAll("\\s", "").length();
	}

	@Override
	protected final String getTitleText() {
		String titleField = this.titleField.getText();
		return getTitleHint().equals(titleField) ? "" : titleField;
	}

	@Override
	protected final String getSearchValue() {
		String bodyField = textField.getText();
		return getBodyHint().equals(bodyField) ? "" : bodyField;
	}

	@Override
	protected final void resetCounters() {
		super.resetCounters();
		resultList.clearAll();
	}

	final String getCaseNumber() {
		String s = caseNumberField.getText();
		return CASE_NUMBER_LABEL.equals(s) ? "" : s;
	}

	/**
	 * A null group id falls back to selectedCount. filterSearchPending turns the next search into
	 * a filter over the keys already shown.
	 */
	final void loadGroup(Integer shortName, byte flags) {
		searchParams.setShortNameId(shortName == null ? selectedCount : shortName);
		searchParams.setOptions(flags);
		filterSearchPending = true;
		runSearch();
	}

	/**
	 * Shows the given message in the result list.
	 */
	private void searchByText(String text) {
		startTextSearch(text, false);
	}

	/**
	 * Marks that a message, not results, now fills the list; showResult clears this mark when real
	 * results arrive.
	 */
	private void startTextSearch(String text, boolean force) {
		textSearchActive = true;
		showTextResults(resultList, text, force);
	}

	/**
	 * Synchronized on the window, like performSearch and showResult. The thread is created first,
	 * then the form is trimmed to the triggering value, and only then is the thread started, so it
	 * sees the trimmed form. Any exception is logged and the timeout message is shown in the list.
	 */
	protected final synchronized void runSearch() {
		try {
			// Controls switch to the searching state here only when the list is enabled and at
			// least one row is selected.
			if (resultList.isEnabled() && selectedCount > 0) {
				setControlsEnabled(true);
			}
			searchThread = newSearchThread();
			warnIfNoEnter();
			if (searchMode == SortKey.TITLE && !getTitleText().isEmpty()) {
				editorBorder.setHighlighted(true);
				titleField.repaint();
				clearTitleIcon.repaint();
			}
			// Each mode clears the whole form with resetForm(false) and then restores only the
			// value that drives the search. A preset or a pending filter search skips this, so
			// their state is kept.
			if (!filterSearchPending && searchParams.getPreset() == null && searchMode != null) {
				// resetForm resets the accessibility checkbox through the superclass, so its
				// value is saved here and restored after the switch.
				boolean old = onlyAccessibleCheck.isSelected();
				switch (searchMode) {
					case SHORT_NAME:
						// The index is saved because resetForm sets the combo back to 0.
						int shortNameId = shortNameCombo.getSelectedIndex();
						resetForm(false);
						shortNameCombo.setSelectedIndex(shortNameId);
						lastSearchMode = null;
						break;
					case CASE_NUMBER:
						String caseNumber = getCaseNumber();
						resetForm(false);
						caseNumberField.setText(caseNumber);
						lastSearchMode = searchMode;
						break;
					case BDT_KDG:
						int yearId = yearCombo.getSelectedIndex();
						int typeId = typeCombo.getSelectedIndex();
						int numberId = numberCombo.getSelectedIndex();
						// With none of the three combos in use there is nothing to restore, so the
						// form is not reset at all.
						if (yearId <= 0 && typeId <= 0 && numberId <= 0) {
							break;
						}
						// The selections, the number items and the lock states are captured before
						// resetForm empties these combos.
						Object selectedYear = yearCombo.getSelectedItem();
						Object selectedType = typeCombo.getSelectedItem();
						Object selectedNumber = numberCombo.getSelectedItem();
						int count = numberCombo.getItemCount();
						List<Object> items = new ArrayList<>(count);
						for (int i = 0; i < count; i++) {
							items.add(numberCombo.getItemAt(i));
						}
						boolean typeLocked = typeCombo.isSelectionLocked();
						boolean yearLocked = yearCombo.isSelectionLocked();
						boolean numberLocked = numberCombo.isSelectionLocked();
						resetForm(false);
						typeCombo.setSelection(selectedType, typeLocked);
						// yearCombo is cleared again and refilled, because loadYears appends. That
						// refill depends on the type restored just above, so these two steps must
						// stay in this order.
						yearCombo.removeAllItems();
						loadYears();
						yearCombo.setSelection(selectedYear, yearLocked);
						for (Object obj : items) {
							numberCombo.addItem(obj);
						}
						numberCombo.setSelection(selectedNumber, numberLocked);
						lastSearchMode = searchMode;
						break;
				}
				onlyAccessibleCheck.setSelected(old);
			}
			searchThread.start();
		} catch (Exception e) {
			AppUtils.logException(e);
			String message = "A keresés időtúllépés miatt megszakadt!";
			startTextSearch(message, true);
		}
	}

	private Thread newSearchThread() {
		return new DataLoadThread(this);
	}

	/**
	 * An empty or null query gives a null result without contacting the store. Store errors are
	 * logged and the timeout message is shown. The outer Throwable catch also returns null for
	 * errors, such as the ThreadDeath that Thread.stop raises.
	 */
	final synchronized SearchSettingsReader performSearch() {
		String query = buildCriteria();
		SearchSettingsReader result = null;
		try {
			try {
				if (!AppUtils.isNullOrEmpty(query)) {
					result = session.getDocumentStore().fetchRecords(query);
				}
				return result;
			} catch (Exception e) {
				AppUtils.logException(e);
				String message = "A keresés időtúllépés miatt megszakadt!";
				startTextSearch(message, true);
				ProgressSupport.runOnEdtOrNow(() -> shortNameCombo.requestFocus());
				return null;
			}
		} catch (Throwable ignore) {
			return null;
		}
	}

	/**
	 * Applies one result. A non-empty name is shown as a message instead of rows. A normal search
	 * replaces the counters, the sort state, the hints, the omitted and excluded term labels and
	 * every facet list. The finally block always runs finishSearch, moves focus by search mode and
	 * clears searchMode.
	 */
	synchronized void showResult(SearchSettingsReader result) {
		try {
			String message = null;
			// When result is null, nothing was searched. A normal search clears the counters,
			// while a filter search leaves the list already shown.
			if (result != null) {
				Vector resultSet = result.toVector();
				if (resultSet == null) {
					return;
				}
				message = result.getName();
				if (!AppUtils.isNullOrEmpty(message)) {
					startTextSearch(message, true);
					return;
				} else if (!filterSearchPending) {
					currentResult = result;
					resetCounters();
					totalCount = currentResult.getCount();
					resultList.setPageIndex(currentResult.getCount());
					// A sort type returned with the result overrides the check box, and the check
					// box is ticked only for SortOrder.TITLE.
					if (currentResult.getSortType() != null) {
						alphabeticCheck.setSelected(currentResult.getSortType() == SortOrder.TITLE);
						sortForcedByTitle = true;
						if (showSortHint) {
							showSortHint = !askShowAgain(SORT_TOOLTIP);
						}
					}
					// Applies only to title searches under 3 non-blank characters. For "ab" with
					// zero hits, the length warning appears. With hits, "12" parses as a number
					// and gets the number warning, while "ab" gets the short-text warning.
					if (!AppUtils.isNullOrEmpty(message = searchParams.getMustTerms()) && searchMode == SortKey.TITLE
																													&& message.replaceAll("\\s", "").length() < MIN_TITLE_LENGTH) {
						if (totalCount == 0) {
							if (!titleLengthWarned) {
								titleLengthWarned = askShowAgain("Legalább 3 karakter bevitele szükséges a címek közötti kereséshez!");
							}
						} else {
							try {
								Integer.valueOf(message.replaceAll("\\s", ""));
								if (!numberRangeWarned) {
									numberRangeWarned = askShowAgain("Kizárólag 1-2 számjegy címkereső"
																										+ "be való bevitele esetén csak nevezetes jogszabály "
																										+ "vagy döntvény lehet találat.");
								}
							} catch (NumberFormatException e) {
								if (!numberLengthWarned) {
									numberLengthWarned = askShowAgain("Háromnál kevesebb karakter címkeresőbe való "
																										+ "bevitele esetén csak nevezetes jogszabály lehet találat.");
								}
							}
						}
					}
					// When the store returns no title text and no omitted terms, the list
					// highlights the locally parsed must-terms instead.
					if (AppUtils.isNullOrEmpty(currentResult.getTitleText())
										&& AppUtils.isNullOrEmpty(currentResult.getOmittedTerms())) {
						currentResult.setTitleText(searchParams.getMustTerms());
					}
					if (AppUtils.isNullOrEmpty(currentResult.getExcludedText())
										&& AppUtils.isNullOrEmpty(currentResult.getOmittedExcludedTerms())) {
						currentResult.setExcludedText(searchParams.getMustNotTerms());
					}
					if (AppUtils.isNullOrEmpty(currentResult.getOmittedTerms()) && AppUtils.isNullOrEmpty(currentResult.getOmittedExcludedTerms())) {
						titleField.setToolTipText(TITLE_TOOLTIP_HTML);
					} else {
						titleField.setToolTipText(NO_SEARCH_TOOLTIP);
					}
					message = currentResult.getOmittedTerms();
					showOmittedTerms(message);
					// The omitted terms appear in red after their label; with none, only the label
					// shows.
					leftHelpIcon.setText(String.format("<html><nobr>%s</nobr></html>",
																						 "Kihagyott: "
																										 + (AppUtils.isNullOrEmpty(message)
																													? ""
																													: String.format("<font color=\"red\">%s</font>", message))));
					rightHelpIcon.setText(String.format("<html><nobr>%s</nobr></html>",
																							"Kizárt: "
																											+ appendHighlight(currentResult.getExcludedText(), currentResult.getOmittedExcludedTerms())));
					resultList.setItems(SearchQueryBase.splitKeywords(currentResult.getTitleText()));

					textSearchActive = false;
					// Each list is set to the values the result still allows, so the lists without
					// a fixed choice narrow to match the hits.
					setComponentValues(yearList, currentResult.getYear());
					setComponentValues(typeList, currentResult.getType());
					setComponentValues(issuerList, currentResult.getIssuer());
					filterVisibleItems(currentResult.getType());
					setComponentValues(numberBox, currentResult.getNum());
					setComponentValues(caseYearList, currentResult.getCaseYear());
					setComponentValues(collegeList, currentResult.getCollege());
					setComponentValues(yearCombo, currentResult.getBdtYear());
					setComponentValues(numberCombo, currentResult.getBdtNum());
					setComponentValues(typeCombo, currentResult.getBdtType());
					setComponentValues(categoryList, currentResult.getCategory());
					setComponentValues(legalFieldList, currentResult.getField());
					setComponentValues(tagList, currentResult.getTagSymbol());
					// Remembering the value just searched lets onFieldChanged and showResult
					// skip repeated searches for unchanged input.
					if (searchMode != null) {
						if (lastSearchMode == null) {
							lastSearchMode = searchMode;
						}
						switch (searchMode) {
							case SHORT_NAME:
								// A short name search drops the sort type so that the next query
								// does not inherit it.
								searchParams.setSortType((SortOrder) null);
								break;
							case CASE_NUMBER:
								lastCaseNumber = getCaseNumber();
								break;
							case BDT_KDG:
								lastOther = getFieldValue(numberBox);
								break;
							case OTHER:
								lastTitle = getTitleTrimmed();
								break;
							case TITLE:
								lastOther = getFieldValue(numberBox);
								break;
						}
					}
				}
				// Rows of a filter search continue the numbering and the group the search was run for.
				resultList.loadItems(resultSet, filterSearchPending ? selectedCount : 0,
						filterSearchPending ? searchParams.getOptions() : (byte) 0, null);
			} else if (!filterSearchPending) {
				totalCount = 0;
				selectedCount = 0;
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		} finally {
			finishSearch();
			// Focus goes back to the input that fits the mode: the list after a short name search,
			// the case number field, the title field if it holds text, and otherwise the short
			// name combo.
			if (searchMode == SortKey.SHORT_NAME) {
				resultList.requestFocus();
			} else if (searchMode == SortKey.CASE_NUMBER) {
				caseNumberField.requestFocus();
			} else if (!AppUtils.isNullOrEmpty(getTitleText().trim())) {
				titleField.requestFocus();
			} else {
				shortNameCombo.requestFocus();
			}
			updateLayout();
			searchMode = null;
		}
	}

	@Override
	protected final boolean collectSelection(Collection terms, JComponent source) {
		if (source instanceof JFormattedTextField) {
			String txt = null;
			if (caseNumberField.equals(source)) {
				txt = getCaseNumber();
			}
			if (!AppUtils.isNullOrEmpty(txt)) {
				terms.add(txt);
			} else {
				return true;
			}
		} else {
			return super.collectSelection(terms, source);
		}
		return false;
	}

	@Override
	protected final void setComponentValues(JComponent comp, Collection values) {
		// Rebuilds numberCombo as the placeholder followed by the returned labels. With exactly
		// one value, "bármelyik" is appended and the single label is selected, so the list reads
		// as [placeholder, label, "bármelyik"].
		if (values != null && comp instanceof AutoWidthComboBox && numberCombo.equals(comp)) {
			AutoWidthComboBox list = (AutoWidthComboBox) comp;
			Object selected = list.getSelectedItem();
			list.removeAllItems();
			list.addItem(NUMBER_ITEM);
			List labels = YearIndex.toLabels(values);
			for (Object obj : labels) {
				list.addItem(obj);
			}
			if (values.size() == 1) {
				list.addItem("bármelyik");
				selected = labels.get(0);
			}
			if (selected != null) {
				list.setSelection(selected, list.isSelectionLocked());
			}
		} else if (values != null && comp instanceof ResultPaneHandler
							 && values.size() == 1 && numberBox.equals(comp)) {
			super.setComponentValues(comp, values);
			lastOther = getFieldValue((ResultPaneHandler) comp);
		} else {
			super.setComponentValues(comp, values);
		}
	}

	/**
	 * Takes one of three paths. A filter search restricts the query to the shown keys. Multi mode
	 * applies only the general filters. A normal search builds a new ListQuery from the inputs the
	 * mode selects. Returns null on a parse error, or when every collected source is empty and no
	 * preset is set, and then performSearch fetches nothing.
	 */
	private String buildCriteria() {
		String title;
		try {
			SortOrder sortBy;
			searchParams.setAutomaticSort(false);
			searchParams.setJumpFormMode(false);
			sortBy = alphabeticCheck.isSelected() ? SortOrder.TITLE : SortOrder.GORDER;
			if (filterSearchPending) {
				searchParams.createClosedSublist().addAll(resultList.getKeys());
				searchParams.setSortType(sortBy);
				return searchParams.toQueryString();
			} else if (isMultiMode()) {
				searchParams.createClosedSublist();
				searchParams.setOptions((byte) 0);
				searchParams.setShortNameId(0);
				searchParams.setToHits(0);
				searchParams.setSortType(sortBy);
				applyFilters(searchParams);
				return searchParams.toQueryString();
			}
			boolean failed = true;
			// The preset survives only the first search that resetSearchState marked with
			// searchPending; any later search drops it and allows alphabetical sorting again.
			if (searchParams.getPreset() != null && !searchPending) {
				searchParams.setPreset((SearchType) null);
				alphaSortEnabled = true;
			}
			// A sort that an earlier short title forced is undone for every mode except OTHER.
			if (sortForcedByTitle && searchMode != SortKey.OTHER) {
				sortForcedByTitle = false;
				sortBy = SortOrder.GORDER;
				ProgressSupport.runOnEdtOrNow(() -> alphabeticCheck.setSelected(false));
			}
			boolean composite = true;
			// The local copy keeps the previous title for the fallback below, because the field is
			// overwritten once a title is parsed.
			String lastTitle = this.lastTitle;

			SearchType preset = searchParams.getPreset();
			searchParams = new ListQuery();
			searchPending = false;
			searchParams.setPreset(preset);
			searchParams.setShortNameId(0);
			searchParams.setAutomaticSort(searchMode == SortKey.TITLE);
			searchParams.setOnlyActual(onlyInForceCheck.isSelected());
			searchParams.setPrecedent(precedentCheck.isSelected() || isLimitedMode());
			if (onlyAccessibleCheck.isSelected()) {
				searchParams.createProducts().addAll(AppStart.getSession().getAccessRights().getAllowedSet());
			} else {
				searchParams.createProducts();
			}
			if (searchMode == SortKey.OTHER || searchMode == SortKey.TITLE
															|| (lastSearchMode != null && (lastSearchMode == SortKey.CASE_NUMBER || lastSearchMode == SortKey.BDT_KDG))) {
				title = getTitleText().trim();
				// An empty field, a blank title, the prompt text, or a filter search while a
				// message is shown all fall back to the previous title. That way combo or case
				// number searches keep the title criterion.
				if (AppUtils.isNullOrEmpty(title) || (getTitleLength() <= 0) || getTitleHint().equals(title)
																					|| (filterSearchPending && textSearchActive)) {
					title = lastTitle;
				}
				if (!AppUtils.isNullOrEmpty(title)) {
					parseTitleQuery(title);
					this.lastTitle = title;
					composite = false;
					if (!AppUtils.isNullOrEmpty(title = searchParams.getMustTerms())
															&& searchMode == SortKey.TITLE
															&& sortBy != SortOrder.TITLE
															&& title.replaceAll("\\s", "").length() >= MIN_TITLE_LENGTH) {
						title = title.trim();
						String[] words = title.split("\\s");
						// When the whole title has at least 3 non-blank characters but its first
						// word has at most 3, the sort is forced to alphabetical. For example,
						// "ptk módosítás" starts with the 3 character word "ptk".
						if (words.length > 0 && words[0].length() <= MIN_TITLE_LENGTH) {
							sortBy = SortOrder.TITLE;
							ProgressSupport.runOnEdtOrNow(() -> alphabeticCheck.setSelected(true));
							sortForcedByTitle = true;
							// This runs on the search thread, under the window's lock: the hint is
							// shown on the event thread, which the search does not wait for.
							if (showSortHint) {
								ProgressSupport.runOnEdtOrNow(() -> showSortHint = !askShowAgain(SORT_TOOLTIP));
							}
						}
					}
				}
				// This runs on the search thread, so the short name combo is changed through
				// runOnEdtOrNow.
				ProgressSupport.runOnEdtOrNow(() -> shortNameCombo.setSelectedIndex(0));
				if (lastSearchMode != null) {
					if (lastSearchMode == SortKey.CASE_NUMBER) {
						// A case number kept from the last search is added again, and the BDT/KDG
						// combos are set back to their placeholders.
						composite &= collectSelection(searchParams.createCaseNum(), caseNumberField);
						ProgressSupport.runOnEdtOrNow(() -> {
							numberCombo.setSelectedIndex(0);
							yearCombo.setSelectedIndex(0);
							typeCombo.setSelectedIndex(0);
						});
					} else {
						composite &= collectSelection(searchParams.createBdtYear(), yearCombo)
																 & collectSelection(searchParams.createBdtNum(), numberCombo)
																 & collectSelection(searchParams.createBdtType(), typeCombo);
						ProgressSupport.runOnEdtOrNow(() -> caseNumberField.setText(""));
					}
					// With nothing collected from the kept source, lastSearchMode is dropped, so
					// later searches stop adding it.
					if (composite) {
						lastSearchMode = null;
					}
				}
				Collection values = searchParams.createToggleButtons();
				if (jszToggle.isSelected()) {
					// Toggle codes: 1 is added for the JSZ toggle and 2 for the BH toggle.
					values.add((byte) 1);
				}
				if (bhToggle.isSelected()) {
					values.add((byte) 2);
				}
				// The single & operators are deliberate: every collectSelection call must run so
				// that each criteria collection is filled from its list. A short-circuiting &&
				// would stop at the first false and leave the remaining criteria unset.
				composite &= collectSelection(searchParams.createNum(), numberBox)
														 & collectSelection(searchParams.createYear(), yearList)
														 & collectSelection(searchParams.createType(), typeList)
														 & collectSelection(searchParams.createIssuer(), issuerList)
														 & collectSelection(searchParams.createCaseYear(), caseYearList)
														 & collectSelection(searchParams.createCollege(), collegeList)
														 & collectSelection(searchParams.createCategory(), categoryList)
														 & collectSelection(searchParams.createField(), legalFieldList)
														 & collectSelection(searchParams.createTagSymbol(), tagList);
			} else if (searchMode == SortKey.BDT_KDG) {
				ProgressSupport.runOnEdtOrNow(() -> {
					shortNameCombo.setSelectedIndex(0);
					caseNumberField.setText("");
				});
				composite &= collectSelection(searchParams.createBdtYear(), yearCombo)
														 & collectSelection(searchParams.createBdtNum(), numberCombo)
														 & collectSelection(searchParams.createBdtType(), typeCombo);
			} else if (searchMode == SortKey.CASE_NUMBER) {
				lastCaseNumber = getCaseNumber();
				composite &= collectSelection(searchParams.createCaseNum(), caseNumberField);
			} else if (searchMode == SortKey.SHORT_NAME) {
				// The id is found by comparing the combo's label with each shortNames entry; a
				// match clears composite, so the query is sent.
				String itemName = String.valueOf(shortNameCombo.getSelectedItem());
				for (Object obj : shortNames) {
					IntStringPair idPair = (IntStringPair) obj;
					if (idPair.getSecond().equals(itemName)) {
						searchParams.setShortNameId((Integer) idPair.getFirst());
						composite = false;
						break;
					}
				}
			}
			if (simpleMode) {
				failed = matchesDocument(searchParams, composite);
			}
			// When simpleMode is off, failed stays true, so composite is unchanged. When it is on,
			// composite also requires matchesDocument to report true.
			composite &= failed;
			searchParams.setSortType(sortBy);
			// With nothing to search and no preset, an empty product set also resets the whole
			// form on the event thread, and null is returned.
			if (composite && preset == null) {
				Set products = searchParams.getProducts();
				if (products != null && products.isEmpty()) {
					ProgressSupport.runOnEdtOrNow(() -> resetForm(true));
				}
			} else {
				return searchParams.toQueryString();
			}
		} catch (ParseException e) {
			// The parse error message is shown in the result list in place of results.
			startTextSearch(e.getMessage(), false);
		}
		return null;
	}

	protected boolean isMultiMode() {
		return filterByDate || filterByStatus || filterByCourt || filterByType;
	}

	/**
	 * Clears the four multi-mode flags first, so the next buildCriteria takes the normal path
	 * again. It then copies the accessibility, in-force and precedent settings into the query.
	 */
	protected void applyFilters(ListQuery searchParams) {
		filterByDate = false;
		filterByStatus = false;
		filterByCourt = false;
		filterByType = false;
		if (onlyAccessibleCheck.isSelected()) {
			searchParams.createProducts().addAll(AppStart.getSession().getAccessRights().getAllowedSet());
		} else {
			searchParams.createProducts();
		}
		searchParams.setOnlyActual(onlyInForceCheck.isSelected());
		searchParams.setPrecedent(precedentCheck.isSelected() || isLimitedMode());
	}

	/**
	 * A query that has excluded fragments but no included one throws ParseException, which
	 * buildCriteria shows as a message. Empty parts are not written into searchParams.
	 */
	private void parseTitleQuery(String query) throws ParseException {
		ParsedQuery parsed = SearchQueryBase.parseWithExclusions(query);
		String inc = parsed.getIncludedText();
		String exc = parsed.getExcludedText();
		if (AppUtils.isNullOrEmpty(inc) && !AppUtils.isNullOrEmpty(exc)) {
			throw new ParseException("Keresőszónak tartalmaznia kell legalább egy Keresett szótöredéket!", 0);
		}
		if (!AppUtils.isNullOrEmpty(inc)) {
			searchParams.setMustTerms(inc);
		}
		if (!AppUtils.isNullOrEmpty(exc)) {
			searchParams.setMustNotTerms(exc);
		}
	}

	/**
	 * Enables or disables the search fields according to the automatic update setting.
	 */
	public final void updateEditable() {
		boolean autoUpdate = AppConfig.isAutoUpdateEnabled();
		if (!resultList.isEnabled()) {
			resultList.showEnabled(false);
		}
		resultList.setItemsEnabled(autoUpdate);
		titleField.setEnabled(autoUpdate);
		caseNumberField.setEnabled(autoUpdate);
		setControlsEnabled(!autoUpdate);
	}

	/**
	 * The frame's left edge plus half a button width plus 20; for example, a 1600 pixel desktop
	 * gives 1600 - 1000 + 60 + 20 = 680.
	 */
	public static int getPreferredX() {
		AppStart.getSession().getDesktop();
		return MainWindow.getDesktopPane().getWidth() - windowWidth + buttonWidth/2 + 20;
	}

	/**
	 * Returns 435 for every key.
	 */
	public static int getPreferredY(int key) {
		return 435;
	}

	@Override
	public final void accept(String text) {
		onFieldChanged(SearchTarget.TITLE);
	}

	/**
	 * Overridable prompt texts, which getTitleText and getSearchValue compare against so that a
	 * shown prompt counts as empty input.
	 */
	protected String getTitleHint() {
		return TITLE_HINT;
	}

	protected String getBodyHint() {
		return BODY_HINT;
	}

	protected String getWindowTitle() {
		return WINDOW_TITLE;
	}

	@Override
	protected void updateLayout() {
		editorBorder.setHighlighted(!AppUtils.isNullOrEmpty(getTitleText()));
		titleField.revalidate();
		titleField.repaint();
		fieldBorder.setHighlighted(!AppUtils.isNullOrEmpty(getCaseNumber()));
		caseNumberField.revalidate();
		caseNumberField.repaint();
		markCheckBox(onlyInForceCheck);
		markCheckBox(onlyAccessibleCheck);
	}
}
