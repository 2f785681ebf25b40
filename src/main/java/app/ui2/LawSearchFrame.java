/*
 * Lets the user pin down one numbered legal document by year, number, section, type and
 * abbreviation, then open it, optionally at a paragraph or at its linked reasoning, or look up
 * decisions tied to a paragraph. Typing in a field calls scheduleSearch, which restarts a 50 ms
 * timer so a burst of keys collapses into one run. performDelayedAction then runs performSearch,
 * which rebuilds the section and type combos, reruns the cached list query when stale, and loads
 * matching records into results. Choosing an abbreviation in lawCombo works the other way and
 * fills year, number, section and type from the chosen record. Four cached ListQuery fields let
 * the refresh methods skip store round trips, and the busy and programmaticChange flags keep
 * handlers from reacting to values the code sets itself.
 */
package app.ui2;

import enter.AppStart;

import app.login.MainWindow;
import app.search2.PrecedentLabel;
import app.search2.BaseInternalFrame;
import app.search2.SearchFrame;
import app.search2.SearchSettingsReader;
import app.ui.AutoCompleteComboBox;
import app.util.IntStringPair;
import app.util.NumericInputVerifier;
import app.util.AppUtils;
import app.util.AppConfig;
import app.license.UiResources;
import app.search.SearchQuery;
import app.search.ListQuery;
import app.search.UpdateException;
import app.search3.TextOwner;
import legal.catalog.DocumentType;
import legal.catalog.YearIndex;
import legal.catalog.ReferenceKind;
import base.DocumentRecord;
import base.GridPadding;
import jComponents.ComboKeyListener;
import jComponents.EditableCombobox;
import jComponents.ScalableIconLabel;
import jComponents.SearchBar;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/**
 * Implements ComboKeyListener so the AutoCompleteComboBox fields can hand up and down arrow keys
 * to this frame, which moves the result list selection. Most state is package-private so the
 * listener and task classes built in layoutComponents can reach it.
 */
public class LawSearchFrame extends BaseInternalFrame implements ComboKeyListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Document keys for which onLawChanged leaves the number field empty even when the record
	 * carries a positive rank.
	 */
	private static final int SPECIAL_CODE_A = 65047;
	private static final int SPECIAL_CODE_B = 69610;

	private static int widthHint = 665;
	private static int heightHint = 340;
	
	// list size limits
	private static final int NO_LIMIT = Integer.MAX_VALUE;
	/**
	 * Passed to setSearchDelay on the year and number fields when the section or the type is still
	 * the all value -128. NO_LIMIT is passed once both are fixed.
	 */
	private static final int MAX_LIST_SIZE = 1000;
	
	// type codes of documents that may have a reason attached
	private static byte NO_REASON_CODE_A = -114;
	private static byte NO_REASON_CODE_B = -118;
	private static byte NO_REASON_CODE_C = -113;
	
	/**
	 * updateEnabledState enables the paragraph and decision controls only when the byte value of
	 * the selected type code is in this list. The lookup uses an autoboxed Byte, so the list must
	 * hold Byte values.
	 */
	public static final ArrayList restrictedCodes = new ByteValueList(); 
	
	// internal constants
	private static final int MAX_PARAGRAPHS = 300;
	/**
	 * Shared pixel height for every fixed-size row component in layoutComponents.
	 */
	private static final int ROW_HEIGHT = 19;
	
	// text
	private static final String TITLE_TEXT = "Számozott joganyag keresése, §-hoz kapcsolódó döntvények keresése";
	private static final String SEARCH_BUTTON_TEXT = "Keresés indítása";
	private static final String OPEN_BUTTON_TEXT = "Dokumentum megnyitása";
	private static final String NO_SUCH_SECTION_TEXT = "A dokumentum egyik időállapotában sincs ilyen számú §. Törölje ki a §-mezőt, hogy láthassa az érvényes értékeket!";
	private static final String NO_DECISION_TEXT = "A §-hoz nem tartozik Döntvény a Lexora adatbázisában.";
	private static final String NO_PRECEDENT_TEXT = "A §-hoz nem tartozik precedensképes Kúriai ítélet a Lexora adatbázisában.";
	private static final String PARAGRAPH_SUFFIX_TEXT = "paragrafusához";
	private static final String EMPTY_ITEM_TEXT = "---";
	private static final String NO_ISSUER_TEXT = "Nincs illeszkedő kibocsátó a Lexora adatbázisában.\nVáltoztassa meg a bevitt adatokat!";
	private static final String ISSUER_NO_YEAR_TEXT = "%s kibocsátónak nincs %s. évben %s típusú dokumentuma adatbázisunkban. Törölje ki az évszám mezőt, hogy láthassa az érvényes értékeket!";
	private static final String ISSUER_NO_NUMBER_TEXT = "%s kibocsátónak nincs %s. évben %s típusú, sorszámmal rendelkező dokumentuma az adatbázisunkban. A sorszám nélküli dokumentumokat az Adatbázisban kereséssel (CTRL-H) tudja elérni az adott év vonatkozásában.";
	private static final String ISSUER_NO_NUMBERED_TYPE_TEXT = "%s kibocsátónak nincs %s. évben %s. sorszámú, %s típusú dokumentuma adatbázisunkban. Törölje ki a szám mezőt, hogy láthassa az érvényes értékeket!";
	private static final String JUMP_TO_REASON_TEXT = "A jogszabály helyett ugrás az indokolásra.";
	private static final String NO_REASON_TEXT = "Ehhez a jogszabályhoz adatbázisunk nem tartalmaz indokolást.";
	private static final String DECISIONS_SUFFIX_TEXT = " kapcsolódó döntvények (";
	private static final String DECISIONS_LAW_SUFFIX_TEXT = "-hoz kapcsolódó döntvények (";
	private static final String CLOSE_PAREN_SEARCH_TEXT = ") keresése";
	private static final String HTML_NUMBER_FORMAT = "<font color=\"#808080\">%d.</font>  ";
	private static final String HTML_WRAP_FORMAT = "<html><div %s style='font-weight:normal;width:%dpx;'>%s%s</div></html>";
	private static final String HINT_TEXT = "Idekattintás nélkül kezdje el gépelni a keresett rövidítést, pl. ptk!";
	
	private static final int MODE_NONE = 0;
	private static final int MODE_SINGLE = 1;
	/**
	 * Its left inset (5) also feeds the width of reasonCheckBox in layoutComponents.
	 */
	private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(5, 5, 0, 0);

	// lookup data
	private static Map paragraphNames;
	/**
	 * Records matching the current filter, in the same order as the rows of resultList. Null means
	 * nothing matched, and several methods use that to choose between the search and open button
	 * states.
	 */
	DocumentRecord[] results;
	private int lastIndex;
	/**
	 * Set while onLawChanged writes into the other fields. onIssuerChanged, onSectionChanged and
	 * the key handlers ignore events while it is true, which stops those writes from scheduling a
	 * new search.
	 */
	boolean busy = false;
	/**
	 * Raised around every lawCombo selection change made by code so that onLawChanged skips the
	 * change instead of treating it as a user pick.
	 */
	boolean programmaticChange = false;

	private static Hashtable labelCache;
	/**
	 * Installed on numberField in layoutComponents.
	 */
	private NumericInputVerifier lawInputVerifier = new NumericInputVerifier(false);
	private JPanel mainPanel = new JPanel(new GridPadding(6, 2, 1));
	
	// ui components
	JButton searchButton = new JButton(SEARCH_BUTTON_TEXT), clearButton = new JButton("Mezők törlése");
	private JLabel introLabel = new JLabel("Keresem azt a joganyagot, amely"), yearLabel = new JLabel(
			". évben került kibocsátásra,"), numberLabel = new JLabel(". sorszámot viseli,"), typeLabel = new JLabel(
			" típusba tartozik; és"), issuerLabel = new JLabel(" bocsátotta ki,");
	JLabel abbrevLabel = new JLabel(" a szokványos rövidítése."), dotLabel = new JLabel("."),
			decisionsLabel = new JLabel(DECISIONS_SUFFIX_TEXT);
	private JLabel searchLabel = new JLabel(CLOSE_PAREN_SEARCH_TEXT);
	JLabel paragraphHintLabel = new JLabel("paragrafusán nyiljon meg");
	JList resultList = new JList();
	PrecedentLabel precedentToggle = new PrecedentLabel("Csak precedens");
	ScalableIconLabel removeButton = new ScalableIconLabel(new app.ui.SearchableComboBox("remove3.png"));
	private JLabel numberedLink = new JLabel("<html><p style=\"color:#0000FF;\"><u>Klikk: számozott döntvények keresése</u></p></html>");
	
	/**
	 * Multi-select box used in decision mode. A non-empty selection makes openResult queue
	 * ParagraphInsertTask instead of SearchTask.
	 */
	EditableCombobox sectionPanel = new EditableCombobox(false, false);
	AutoCompleteComboBox numberField = new AutoCompleteComboBox(this, true), yearField = new AutoCompleteComboBox(
			this, true), paragraphField = new AutoCompleteComboBox(this, true);
	JScrollPane resultScroll = new JScrollPane();
	JCheckBox reasonCheckBox = new ReasonJumpCheckBox("Indokolás");
	JRadioButton lawRadio = new JRadioButton(), decisionRadio = new JRadioButton();
	JComboBox issuerCombo;
	SearchableComboBox sectionCombo;
	JComboBox lawCombo;
	/**
	 * Section names in the order of allSectionItems. Entry 0 is skipped as a default, which is why
	 * the constructor and resetAll select entry 1.
	 */
	private Vector sectionNames;
	String lastParagraph = null;
	/**
	 * Roman numeral symbols from AppUtils. The number and paragraph key handlers accept these as
	 * well as digits.
	 */
	private List allowedChars = Arrays.asList(AppUtils.getRomanSymbols());
	/**
	 * Created in layoutComponents with a 50 ms delay. scheduleSearch restarts it on each
	 * qualifying key or combo change.
	 */
	Timer delayTimer;
	/**
	 * The section and type the user picked explicitly. Null lets refreshSections and
	 * refreshIssuers choose a default. Non-null values are kept when those methods rebuild the
	 * combo models, and onLawChanged and resetAll clear them.
	 */
	private String selectedSection = null;
	private IntStringPair selectedIssuer = null;
	/**
	 * Cached list queries, one per refresh path: sections, types, numbers and years. Each is
	 * compared with the current field values before any new store fetch. Null forces the next call
	 * to fetch.
	 */
	private ListQuery lastLawQuery = null;
	private ListQuery lastIssuerQuery = null;
	private ListQuery lastSectionQuery = null;
	private ListQuery lastSearchQuery = null;
	/**
	 * Reader from the last runCurrentSearch fetch. performSearch uses its number list and count to
	 * decide whether the filter names a single document and which message to show.
	 */
	SearchSettingsReader currentResult = null;
	/**
	 * One flag shared by the year and number fields. The first focus gain in either field only
	 * clears it, and later focus gains open the popup.
	 */
	boolean suppressPopup = true;
	/**
	 * Set in the constructor's finally block, even after an exception. scheduleSearch and updateUI
	 * do nothing until it is true.
	 */
	private boolean initialized = false;
	private boolean decisionMode = false;
	/**
	 * The full year set. A query whose year set has this size counts as "any year" in the
	 * staleness checks.
	 */
	private static Set lawCategories = YearIndex.getYearSet(ReferenceKind.LAW);
	/**
	 * Static lookups shared by every instance and built once by initLookups and buildSectionItems.
	 */
	private static Vector allSectionItems = null;
	private static Vector allTypes = null;
	Map lastMatch = null;
	private static Map defaultTypeByIssuer;
	private static Map typesByIssuer; 
	
	/**
	 * Opens in law mode, with the law radio selected and the precedent toggle off.
	 */
	public LawSearchFrame() {
		this(false);
	}

	/**
	 * The order matters here. initLookups must run before buildSectionItems, which filters against
	 * typesByIssuer. The three combos must exist before layoutComponents, because it wires
	 * listeners onto them and ends with resetAll. Any exception is printed and the frame is still
	 * marked initialized.
	 */
	public LawSearchFrame(boolean decisionMode) {
		super(true);
		this.decisionMode = decisionMode;
		try {
			initLookups();
			Vector allLaws = AppStart.getSession().getDocumentStore().getAbbreviations();
			lawCombo = new PlaceholderComboBox(this, allLaws, HINT_TEXT, Color.GRAY);
			// Index 0 is the "nothing chosen" entry. onLawChanged treats a non-pair item or key 0
			// as a cleared choice, and showEmptyResults returns to this index.
			lawCombo.setSelectedIndex(0);
			sectionNames = buildSectionItems();
			sectionCombo = new SearchableComboBox(this, (String[])sectionNames.toArray(new String[sectionNames.size()]));
			sectionCombo.setFocusable(true);
			sectionCombo.setEditable(true);
			// Entry 0 is skipped as a default, the same way refreshSections skips it with
			// firstSection = 1.
			if(sectionCombo.getItemCount() > 1) sectionCombo.setSelectedIndex(1);
			issuerCombo = new JComboBox(allTypes);
			addKeyHandler(issuerCombo);
			app.ui.SearchableComboBox.installKeyListener(issuerCombo);
			
			layoutComponents();
			if (decisionMode) {
				setPrecedentSelected(true);
				decisionRadio.setSelected(true);
			} else {
				lawRadio.setSelected(true);
			}

			AppStart.getSession().getDesktop().getTaskBar().addFrameButton(getTitle(), this);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			initialized = true;
		}
	}

	/**
	 * Builds the static lookups once, each behind its own null check. typesById maps each type's
	 * Integer id to its pair. From the count index it builds typesByIssuer, mapping each section
	 * code to the known types it issues, and it narrows allTypes to those types plus the -128
	 * entry. If getCountIndex returns null, typesByIssuer stays null and this block runs again on
	 * the next construction.
	 */
	private static void initLookups() {
		if (allTypes == null) {
			allTypes = AppStart.getSession().getDocumentStore().getChoices(0);
		}
		if (paragraphNames == null) {
			paragraphNames = new HashMap(MAX_PARAGRAPHS);
			for (int i = 1; i <= MAX_PARAGRAPHS; i++) {
				paragraphNames.put(String.valueOf(i), AppUtils.toRomanNumeral(i));
			}
		}
		if (typesByIssuer == null) {
			// sort types to their numeric id 
			Map typesById = new HashMap(allTypes.size());
			for (Iterator iter = allTypes.iterator(); iter.hasNext(); ) {
				IntStringPair ispNext = (IntStringPair) iter.next();
				typesById.put(ispNext.getFirst(), ispNext);
			}
			// narrow overall selection list according to the issuer/type lookup
			Map openTypeMap = AppStart.getSession().getDocumentStore().getCountIndex();
			if (openTypeMap != null) {
				typesByIssuer = new HashMap(openTypeMap.size());
				Set issuingTypes = new HashSet(typesById.size());
				// Keeps the -128 pair in allTypes after the retainAll below, so the all-types
				// entry stays in the combo.
				issuingTypes.add(typesById.get(-128));
				for (Iterator iter = openTypeMap.entrySet().iterator(); iter.hasNext(); ) {
					Map.Entry entry = (Map.Entry) iter.next();
					Vector typeList = new Vector(((List) entry.getValue()).size());
					for (Iterator iterator = ((List) entry.getValue()).iterator(); iterator.hasNext(); ) {
						Byte byteNext = (Byte) iterator.next();
						// Widens the Byte to int so the key matches the Integer keys of typesById.
						// For example, code -114 is looked up as Integer -114.
						IntStringPair ispType = (IntStringPair) typesById.get((int) byteNext.byteValue());
						if (ispType != null) {
							typeList.add(ispType);
							issuingTypes.add(ispType);
						}
					}
					// Sections whose types are all unknown get no entry. buildSectionItems then
					// drops those sections, and refreshIssuers falls back to a store fetch for
					// them.
					if (!typeList.isEmpty()) {
						// The Short section code is stored as an Integer key, because callers look
						// sections up by int code.
						typesByIssuer.put((int) ((Short) entry.getKey()).shortValue(), typeList);
					}
				}
				// reduce overall document types according to issued types
				allTypes.retainAll(issuingTypes);
			}
			// Maps each section code to the type that refreshIssuers pre-selects when the user has
			// not chosen one, provided that type is in the offered list.
			Map defaultTypeMap = AppStart.getSession().getDocumentStore().getDateIndex();
			if (defaultTypeMap != null) {
				defaultTypeByIssuer = new HashMap(defaultTypeMap.size());
				for (Iterator iter = defaultTypeMap.entrySet().iterator(); iter.hasNext(); ) {
					Map.Entry entry = (Map.Entry) iter.next();
					IntStringPair ispType = (IntStringPair) typesById.get((int) ((Byte) entry.getValue()).byteValue());
					if (ispType != null) {
						defaultTypeByIssuer.put((int) ((Short) entry.getKey()).shortValue(), ispType);
					}
				}
			}
		}
	}
	
	/**
	 * Caches allSectionItems the first time it runs. When typesByIssuer exists, only the -128
	 * entry and sections with at least one issued type are kept. Each call returns a new Vector
	 * holding just the names.
	 */
	private static Vector buildSectionItems() {
		if (allSectionItems == null) {
			Vector sectionList = AppStart.getSession().getDocumentStore().getListItems(0);
			if (typesByIssuer == null) {
				allSectionItems = sectionList;
			} else {
				allSectionItems = new Vector(sectionList.size());
				for (Iterator iter = sectionList.iterator(); iter.hasNext();) {
					IntStringPair ispNext = (IntStringPair) iter.next();
					if (((Integer) ispNext.getFirst()).intValue() == -128 || typesByIssuer.containsKey(ispNext.getFirst())) {
						allSectionItems.add(ispNext);
					} 
				}
			}
		}
		Vector strings = new Vector();
		for (Iterator iter = allSectionItems.iterator(); iter.hasNext();) {
			IntStringPair ispNext = (IntStringPair) iter.next();
			strings.add(ispNext.getSecond());
		}
		return strings;
	}

	/**
	 * Sets fixed sizes, places the rows in mainPanel, then attaches every listener. resetAll and
	 * refreshButtonStyle run last because they rely on all components and listeners being in
	 * place.
	 */
	private void layoutComponents() {
		setName("Ugras");
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(new LookupFrameListener(this));
		setClosable(true);
		setIconifiable(true);
		setResizable(false);
		setFrameIcon(null);
		setTitle(TITLE_TEXT);
		
		mainPanel.setBorder(EMPTY_BORDER);
		getContentPane().add(mainPanel);
		
		lawCombo.setKeySelectionManager(new TypeAheadSelectionManager(lawCombo));
		numberField.setInputVerifier(lawInputVerifier);
		lawCombo.setAutoscrolls(true);
		setFixedSize(yearField, 75, ROW_HEIGHT);
		setFixedSize(numberField, 75, ROW_HEIGHT);
		setFixedSize(sectionCombo, 450, ROW_HEIGHT);
		setFixedSize(issuerCombo, 270, ROW_HEIGHT);
		setFixedSize(lawCombo, 475, ROW_HEIGHT);
		setFixedSize(resultScroll, 645, 70);
		setFixedSize(introLabel, 415, ROW_HEIGHT);
		setFixedSize(numberedLink, 275, ROW_HEIGHT);
		setFixedSize(yearLabel, 200, ROW_HEIGHT);

		setFixedSize(issuerLabel, 100, ROW_HEIGHT);
		setFixedSize(typeLabel, 150, ROW_HEIGHT);
		setFixedSize(abbrevLabel, 170, ROW_HEIGHT);
		setFixedSize(numberLabel, 150, ROW_HEIGHT);
		setFixedSize(paragraphField, 75, ROW_HEIGHT);
		setFixedSize(removeButton, 20, ROW_HEIGHT);
		setFixedSize(searchLabel, 75, ROW_HEIGHT);
		setFixedSize(paragraphHintLabel, 170, ROW_HEIGHT);		
		setFixedSize(dotLabel, 8, ROW_HEIGHT);
		setFixedSize(lawRadio, 17, lawRadio.getPreferredSize().height);
		setFixedSize(decisionRadio, 17, decisionRadio.getPreferredSize().height);
		setFixedSize(sectionPanel, 160, ROW_HEIGHT + 1);
		setFixedSize(searchButton, 200, searchButton.getPreferredSize().height);
		setFixedSize(clearButton, 200, clearButton.getPreferredSize().height);
		// searchButton's width is already 200 from setFixedSize, so the width here is 332 - (5 +
		// 100) = 227.
		setFixedSize(reasonCheckBox, 332 - (EMPTY_BORDER.getBorderInsets(this).left + searchButton.getWidth() / 2), ROW_HEIGHT);

		mainPanel.add(horizontalRow(introLabel, numberedLink));
		mainPanel.add(horizontalRow(yearField, yearLabel));
		mainPanel.add(horizontalRow(numberField, numberLabel));
		mainPanel.add(horizontalRow(sectionCombo, issuerLabel));
		mainPanel.add(horizontalRow(issuerCombo, typeLabel));
		mainPanel.add(resultScroll);
		mainPanel.add(horizontalRow(lawCombo, abbrevLabel));
		
		JPanel decisionOptionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		decisionOptionsPanel.add(decisionsLabel);
		decisionOptionsPanel.add(precedentToggle);
		decisionOptionsPanel.add(searchLabel);
		
		JPanel topPanel = new JPanel(new GridLayout(2, 3));
		topPanel.add(horizontalRow(lawRadio, paragraphHintLabel));
		topPanel.add(horizontalRow(decisionRadio, sectionPanel, decisionOptionsPanel));
		
		// The paragraph row sits beside a 2x3 grid whose two rows hold the law-mode and
		// decision-mode radio options.
		mainPanel.add(horizontalRow(removeButton, paragraphField, dotLabel, topPanel));
		mainPanel.add(horizontalRow(reasonCheckBox, searchButton, (JComponent) Box.createHorizontalStrut(ROW_HEIGHT), clearButton));

		sectionPanel.setEmptyText(PARAGRAPH_SUFFIX_TEXT);
		sectionPanel.setSuffix(PARAGRAPH_SUFFIX_TEXT);
		removeButton.setFocusable(false);
		removeButton.setDisabledIconKey("remove3_disabled.png");
		precedentToggle.setPadding(new Insets(AppConfig.isLinux ? 2 : 3, 0, 2, 0));
		resultScroll.setBorder(null);
		sectionPanel.setBorder(null);
		reasonCheckBox.setBorder(null);
		lawRadio.setBorder(null);
		decisionRadio.setBorder(null);
		resultScroll.getViewport().add(resultList);
		resultScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		resultList.addMouseWheelListener(new LookupWheelListener(this));

		setFocusTraversalPolicy(new FocusOrder(this));
		reasonCheckBox.setToolTipText(JUMP_TO_REASON_TEXT);
		searchButton.setMargin(new Insets(0, 0, 0, 0));
		
		// disable shortcut for help
		paragraphField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_H, 2), "none");
		resultList.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_H, 2), "none");
		
		// Groups the two radios so that selecting one deselects the other.
		ButtonGroup buttonGroup = new ButtonGroup();

		buttonGroup.add(lawRadio);
		buttonGroup.add(decisionRadio);
		decisionRadio.addActionListener(new RadioListener(this));
		lawRadio.addActionListener(new LawRadioListener(this));
		
		ButtonKeyActivator radioKeyActivator = new ButtonKeyActivator(this);
		decisionRadio.addKeyListener(radioKeyActivator);
		lawRadio.addKeyListener(radioKeyActivator);
		sectionPanel.setActionListener(new ActionEnabledListener(this));
		removeButton.addMouseListener(new ComponentClickListener(this));
		delayTimer = new Timer(50, new StopTimerListener(this));
		resultList.addListSelectionListener(new SingleItemSelectionListener(this));
		searchButton.addActionListener(new LookupCloseListener(this));
		clearButton.addActionListener(new LookupRefreshListener(this));
		numberField.addFocusHandler(new LookupFocusGainedListener(this));
		paragraphField.getEditor().getEditorComponent().addFocusListener(new LookupFocusListener(this));
		paragraphField.getEditor().getEditorComponent().addKeyListener(new LookupKeyReleaseListener(this));
		paragraphField.addKeyHandler(new LookupEnterListener(this));
		numberField.addKeyHandler(new LookupFieldKeyListener(this));
		LookupUpdateListener updateListener = new LookupUpdateListener(this);
		yearField.addActionListener(updateListener);
		numberField.addActionListener(updateListener);
		numberField.addPopupMenuListener(new LookupPopupOpenListener(this));
		issuerCombo.addActionListener(new LookupResetListener(this));
		issuerCombo.addKeyListener(new LookupTypeListener(this));
		issuerCombo.addPopupMenuListener(new LookupPopupCloseListener(this));
		lawCombo.addActionListener(new LookupClearListener(this));
		lawCombo.addKeyListener(new LookupPopupKeyListener(this));
		app.ui.SearchableComboBox.installKeyListener(lawCombo);
		yearField.addFocusHandler(new LookupFocusInListener(this));
		yearField.addKeyHandler(new LookupComboKeyListener(this));
		yearField.addPopupMenuListener(new LookupComboPopupListener(this));
		sectionCombo.addActionListener(new LookupApplyListener(this));
		sectionCombo.addPopupMenuListener(new LookupPopupHideListener(this));
		sectionCombo.addKeyListener(new LookupInputListener(this));
		paragraphField.addKeyListener(new LookupEnterTypedListener(this));
		reasonCheckBox.addItemListener(new LookupToggleListener(this));
		reasonCheckBox.addKeyListener(new LookupConfirmKeyListener(this));
		resultList.addKeyListener(new LookupArrowKeyListener(this));
		resultList.addMouseListener(new DoubleClickListener(this));
		numberedLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		numberedLink.addMouseListener(new HelpClickListener(this));
		precedentToggle.addActionListener(new ResultsActionListener(this));
		// Puts every field, cached query and combo model into its starting state now that
		// listeners exist.
		resetAll();
		refreshButtonStyle();
	}

	/**
	 * Also syncs precedentToggle. resetResults and resetAll restore the toggle from decisionMode.
	 */
	public final void setDecisionMode(boolean decisionMode) {
		this.decisionMode = decisionMode;
		precedentToggle.setSelected(this.decisionMode);
	}

	public final void setPrecedentSelected(boolean precedentSelected) {
		precedentToggle.setSelected(precedentSelected);
	}

	/**
	 * Clearing lastMatch makes runSearch query again even when the paragraph text has not changed.
	 */
	private void searchAgain() {
		lastMatch = null;
		runSearch();
	}

	/**
	 * Runs only when paragraph text exists. It drops the earlier decision match, empties and
	 * disables sectionPanel, and turns the button back into the open button.
	 */
	private void resetParagraphState() {
		if (!paragraphField.isTextEmpty()) {
			decisionsLabel.setText(DECISIONS_SUFFIX_TEXT);
			paragraphHintLabel.setEnabled(true);
			dotLabel.setEnabled(false);
			lastMatch = null;
			sectionPanel.clearAll();
			sectionPanel.setEnabled(false);
			setDecisionsVisible(false);
			updateButtonState(OPEN_BUTTON_TEXT);
			searchButton.setEnabled(true);
		}
	}

	/**
	 * Clears paragraph and decision state but keeps results. The button label is chosen from
	 * whether any records are still held.
	 */
	final void resetResults() {
		lastMatch = null;
		lastParagraph = null;
		paragraphHintLabel.setEnabled(false);
		paragraphField.reset();
		sectionPanel.setEnabled(false);
		setPrecedentSelected(decisionMode);
		setDecisionsVisible(false);
		updateButtonState(results != null ? OPEN_BUTTON_TEXT : SEARCH_BUTTON_TEXT);
		clearSectionPanel();
	}

	/**
	 * Used whenever the selected type does not allow paragraph lookup, or when nothing matches.
	 */
	final void disableSearchFields() {
		resetResults();
		lawRadio.setEnabled(false);
		paragraphHintLabel.setEnabled(false);
		decisionRadio.setEnabled(false);
		dotLabel.setEnabled(false);
		paragraphField.setEnabled(false);
		removeButton.setEnabled(false);
	}

	/**
	 * Narrows the Integer type code to a byte before the list lookup, so -114 is tested as the
	 * byte -114. Either it enables all paragraph controls or it resets and disables them.
	 */
	final void updateEnabledState() {
		IntStringPair selectedIssuer = (IntStringPair)issuerCombo.getSelectedItem();
		if ((selectedIssuer != null) && restrictedCodes.contains(((Integer)selectedIssuer.getFirst()).byteValue())) {	
			removeButton.setEnabled(true);
			paragraphField.setEnabled(true);
			lawRadio.setEnabled(true);
			paragraphHintLabel.setEnabled(false);
			decisionRadio.setEnabled(true);
			dotLabel.setEnabled(true);
		} else disableSearchFields();
	}

	private void enableControls() {
		removeButton.setEnabled(true);
		paragraphField.setEnabled(true);
		lawRadio.setEnabled(true);
		paragraphHintLabel.setEnabled(false);
		decisionRadio.setEnabled(true);
		dotLabel.setEnabled(true);
	}

	/**
	 * Acts only when the decision radio is enabled and selected, a paragraph is typed, and either
	 * that text differs from lastParagraph or no match is cached. A paragraph that fails the
	 * strict check returns focus to the field. Otherwise the wait state is shown and LookupTask is
	 * queued on the event thread with the selected record's key.
	 */
	final void runSearch() {
		if (decisionRadio.isEnabled() && decisionRadio.isSelected()) {
			if (!paragraphField.isTextEmpty()) {
				if (!paragraphField.getUserText().equals(lastParagraph) || lastMatch == null) {
					updateButtonState(SEARCH_BUTTON_TEXT);
					searchButton.setEnabled(false);
					String typedNumber = getParagraphText();
					int documentIndex = getSelectedResult().getDocumentKey();
					if (!AppUtils.isNullOrEmpty(typedNumber)) {
						setWaiting(true);
						SwingUtilities.invokeLater(new LookupTask(this, typedNumber, documentIndex));
					} else {
						paragraphField.requestFocus();
					}
				}
			}
		}
	}

	/**
	 * Lays the components out left to right in a Box, in argument order.
	 */
	private static Box horizontalRow(JComponent... components) {
		Box lineBox = Box.createHorizontalBox();
		for (JComponent component : components) {
			lineBox.add(component);
		}
		return lineBox;
	}

	/**
	 * Sets size, preferred, minimum and maximum to the same value so the Box layouts neither
	 * stretch nor shrink the component.
	 */
	private static void setFixedSize(JComponent component, int width, int height) {
		Dimension dimension = new Dimension(width, height);
		component.setSize(dimension);
		component.setPreferredSize(dimension);
		component.setMaximumSize(dimension);
		component.setMinimumSize(dimension);
	}

	// reset all fields to their initial state
	final void resetAll() {
		// Empties year and number first, so every refresh below runs with no year or number
		// filter.
		yearField.setEditorText("");
		numberField.setEditorText("");
		setPrecedentSelected(decisionMode);
		reasonCheckBox.setSelected(false);
		reasonCheckBox.setEnabled(false);
		resetAndClear();
		// Clearing these two caches forces refreshSections and refreshIssuers to rebuild.
		// lastSearchQuery and lastSectionQuery are instead checked for staleness by
		// runCurrentSearch and refreshResults.
		lastLawQuery = null;
		lastIssuerQuery = null;
		selectedSection = null;
		selectedIssuer = null;
		// Needs at least two section names, because entry 1 is the default selection.
		sectionCombo.setItems(sectionNames, (String)sectionNames.get(1), true);
		issuerCombo.setSelectedItem(null);
		disableSearchFields();
		((TypeAheadSelectionManager)lawCombo.getKeySelectionManager()).resetSearch();
		lawCombo.requestFocus();
		refreshSections();
		refreshResults();
		runCurrentSearch();
		refreshIssuers();
	}

	/**
	 * Any label other than SEARCH_BUTTON_TEXT gets the open-button colours, so refreshButtonStyle
	 * can pass the current text back in.
	 */
	private void updateButtonState(String buttonLabel) {
		if (SEARCH_BUTTON_TEXT.equals(buttonLabel)) {
			searchButton.setBackground(UiResources.getColor("jumpFormSearchButtonBackground"));
			searchButton.setForeground(UiResources.getColor("jumpFormSearchButtonForeground"));
		} else {
			searchButton.setBackground(UiResources.getColor("jumpFormOpenButtonBackground"));
			searchButton.setForeground(UiResources.getColor("jumpFormOpenButtonForeground"));
		}
		searchButton.setText(buttonLabel);
	}

	private void addKeyHandler(JComboBox comboBox) {
		comboBox.addKeyListener(new ArrowKeyListener(this, comboBox));
	}

	private boolean hasMultipleResults() {
		return (results != null) && (results.length > 1);
	}

	/**
	 * Stores the user's type choice so that refreshIssuers keeps it selected when it rebuilds the
	 * model.
	 */
	final void onIssuerChanged() {
		if (!busy) {
			selectedIssuer = (IntStringPair) issuerCombo.getSelectedItem();
			scheduleSearch();
		}
	}

	/**
	 * The entry "bármelyik" is stored as null, which leaves refreshSections free to choose its own
	 * selection.
	 */
	final void onSectionChanged() {
		if (!busy) {
			selectedSection = (String) sectionCombo.getSelectedItem();
			if (selectedSection == "bármelyik") {
				selectedSection = null;
			}
			scheduleSearch();
		}
	}

	/**
	 * Fills year, number, section and type from the chosen record and shows that record as the
	 * only result. A placeholder or key 0 clears year, number and results. A missing record ends
	 * in showServiceUnavailable. Special documents only get their year. For the others the section
	 * comes from the first tag code, and a type missing from the combo is added through
	 * DocumentType.findBestByCode.
	 */
	final void onLawChanged() {
		if (!programmaticChange) {
			busy = true;
			Object selectedItem = lawCombo.getSelectedItem();
			if (!(selectedItem instanceof IntStringPair)
					|| ((Integer) ((IntStringPair) selectedItem).getFirst()).intValue() == 0) {
				yearField.setEditorText("");
				numberField.setEditorText("");
				clearResults();
				results = null;
				busy = false;
				return;
			}
			DocumentRecord chosenDocument = AppStart.getSession().getDocumentStore()
					.getDocument(((Integer) ((IntStringPair) selectedItem).getFirst()).intValue());
			if (chosenDocument == null) {
				showServiceUnavailable();
				return;
			}
			// Dropping the explicit picks lets refreshSections and refreshIssuers follow the
			// record instead of the earlier user choice.
			selectedSection = null;
			selectedIssuer = null;
			if (AppUtils.isSpecialDocById(chosenDocument.getDocumentKey())) {
				yearField.setEditorText(String.valueOf(chosenDocument.getYear()));
				numberField.setEditorText("");
				sectionCombo.setSelectedItem(null);
				results = new DocumentRecord[] { chosenDocument };
				issuerCombo.setSelectedItem(null);
				resetResults();
				updateResultDisplay();
				busy = false;
				return;
			}
			yearField.setEditorText(String.valueOf(chosenDocument.getYear()));
			// A rank of 0 or less also leaves the number empty. For example, rank 12 writes "12".
			if (chosenDocument.getDocumentKey() != SPECIAL_CODE_A && chosenDocument.getDocumentKey() != SPECIAL_CODE_B
					&& chosenDocument.getRank() > 0) {
				numberField.setEditorText(String.valueOf(chosenDocument.getRank()));
			} else {
				numberField.setEditorText("");
			}
			chosenDocument.getRank();
			refreshSections();
			IntStringPair sectionName = AppStart.getSession().getDocumentStore()
					.lookupIssuer(chosenDocument.getTagCodes()[0], 0, chosenDocument.getTypeCode());
			// If refreshSections found no section for this filter, the combo gets a one-item list
			// holding the record's own section, so it can still show it.
			if (sectionName != null && sectionCombo.isEmpty()) {
				// treat special case
				sectionCombo.setItems(Arrays.asList(new String[] { sectionName.toString() }),
						sectionName.toString(), true);
			} else {
				sectionCombo.setSelectedItem(sectionName == null ? null : sectionName.toString());
			}
			refreshIssuers();
			// A LinkedHashMap keeps the combo's order when a missing type is added and the model
			// is rebuilt from values().
			Map typeMap = new LinkedHashMap(issuerCombo.getModel().getSize());
			for (int i = 0; i < issuerCombo.getModel().getSize(); i++) {
				IntStringPair ispNext = (IntStringPair)issuerCombo.getItemAt(i);
				typeMap.put(ispNext.getFirst(), ispNext);
			}
			IntStringPair asp;
			DocumentType rdt;
			if ((asp = (IntStringPair) typeMap.get((int) chosenDocument.getTypeCode())) == null
					&& (rdt = DocumentType.findBestByCode(chosenDocument.getTypeCode())) != null) {
				asp = new IntStringPair(chosenDocument.getTypeCode(), rdt.getName());
				typeMap.put(asp.getFirst(), asp);
				DefaultComboBoxModel model = new DefaultComboBoxModel(typeMap.values().toArray());
				model.setSelectedItem(asp);
				issuerCombo.setModel(model);
			}
			issuerCombo.setSelectedItem(asp.getSecond() == null ? null : asp);
			results = new DocumentRecord[] { chosenDocument };
			if (paragraphField.isEnabled()) {
				resetResults();
			}
			updateResultDisplay();
			busy = false;
		}
	}

	/**
	 * Keeps the year to at most four digits. A non-digit is replaced by char 0 so the field
	 * ignores it. A fifth digit is dropped too unless part of the text is selected and will be
	 * replaced. For example, typing 5 after "2019" does nothing, but with "2019" selected the 5
	 * replaces it. Backspace always passes.
	 */
	final void filterYearKey(KeyEvent event) {
		char keyChar = event.getKeyChar();
		if (!busy
				&& keyChar != KeyEvent.VK_BACK_SPACE
				&& (!isDigit(keyChar)
						|| (yearField.getUserText().length() > 3 && yearField.getSelectedText() == null))) {
			event.setKeyChar((char) 0);
		}
	}

	/**
	 * Digits, backspace and delete schedule a search. Any other key clears the results while the
	 * year is shorter than four characters.
	 */
	final void onYearKey(KeyEvent event) {
		char keyChar = event.getKeyChar();
		if (!busy && (isDigit(keyChar) || KeyEvent.VK_BACK_SPACE == event.getKeyCode() || KeyEvent.VK_DELETE == event.getKeyCode())) {
			scheduleSearch();
		} else {
			if (yearField.getUserText().length() < 4) {
				resetAndClear();
			}
		}
	}

	/**
	 * Digits, roman symbols, backspace and delete schedule a search. Other keys clear the results
	 * only when the number field is empty.
	 */
	final void onNumberKey(KeyEvent event) {
		char keyChar = event.getKeyChar();
		String charStr = String.valueOf(keyChar).toUpperCase();
		if (!busy
				&& (isDigit(keyChar) || allowedChars.contains(charStr)
						|| KeyEvent.VK_BACK_SPACE == event.getKeyCode() || KeyEvent.VK_DELETE == event.getKeyCode())) {
			scheduleSearch();
		} else {
			if (numberField.getUserText().isEmpty()) {
				resetAndClear();
			}
		}
	}

	/**
	 * Arrow keys are taken over only while the popup is closed and more than one result is listed,
	 * so a single result or an open popup keeps normal combo behaviour.
	 */
	@Override
	public final boolean isComboAcceptable(JComboBox key) {
		return (key != null) && !key.isPopupVisible() && hasMultipleResults();
	}

	@Override
	public final void handleKeyStroke(KeyStroke keyStroke) {
		if (keyStroke.getKeyCode() == KeyEvent.VK_DOWN) {
			moveListSelection(false);
		} else if (keyStroke.getKeyCode() == KeyEvent.VK_UP) {
			moveListSelection(true);
		}
	}

	/**
	 * Wraps around by adding size - 1 for up and 1 for down, modulo size. With 3 rows, up from 0
	 * gives (0 + 2) % 3 = 2, and down from 2 gives 3 % 3 = 0. With no selection (-1), down gives
	 * row 0.
	 */
	private void moveListSelection(boolean isUp) {
		int nextIndex = (resultList.getSelectedIndex() + (isUp ? resultList.getModel().getSize() - 1 : 1))
				% resultList.getModel().getSize();
		resultList.setSelectedIndex(nextIndex);
		resultList.ensureIndexIsVisible(resultList.getSelectedIndex());
	}

	private static boolean isDigit(char chr) {
		return chr >= '0' && chr <= '9';
	}

	/**
	 * Uppercases accepted characters so roman symbols match allowedChars. For example, if X is one
	 * of them, x becomes X. Every other character is replaced by char 0 and ignored.
	 */
	final void filterTypedChar(KeyEvent event) {
		char keyChar = event.getKeyChar();
		String charStr = String.valueOf(keyChar).toUpperCase();
		if (isDigit(keyChar) || allowedChars.contains(charStr)) {
			event.setKeyChar(charStr.charAt(0));
		} else {
			event.setKeyChar((char) 0);
		}
	}

	/**
	 * Installs a new model on each call. Only a non-error call with real content switches the
	 * button to open and re-checks the paragraph controls, and that check is skipped while the
	 * reason box is ticked. clearResults passes "", so it changes neither.
	 */
	private void showResults(boolean error, String... results) {
		FormattedListModel formattedModel = new FormattedListModel(this, results, error);
		resultList.setModel(formattedModel);
		if (!error && (results != null) && (results.length > 1 || (results.length == 1 && !results[0].isEmpty()))) {
			updateButtonState(OPEN_BUTTON_TEXT);
			if (!reasonCheckBox.isSelected()) {
				updateEnabledState();
			}
		}
	}

	/**
	 * Calls that arrive before construction finishes are ignored. Restarting a running timer
	 * pushes its delay back, so only the last change within 50 ms leads to a search.
	 */
	final void scheduleSearch() {
		if (!initialized) {
			return;
		}
		if (delayTimer.isRunning()) {
			delayTimer.restart();
		} else {
			delayTimer.start();
		}
	}

	/**
	 * Sets the wait state only indirectly. The steps are: refresh the section and type lists, stop
	 * with a message if no section fits, refresh the cached list query, and, when the filter is
	 * complete, read counts to show a message or fill the number. It then looks records up by
	 * number. A complete filter means no popup is open, the year has four digits, and a specific
	 * section and type are chosen.
	 */
	private void performSearch() {
		// populate sections, issuers from current filter
		boolean clearDisabledSections = sectionCombo.isEmpty() && (sectionCombo.getSelectedItem() == EMPTY_ITEM_TEXT);
		refreshSections();
		refreshIssuers();
		if (sectionCombo.isEmpty() && sectionCombo.getSelectedItem() == EMPTY_ITEM_TEXT) {
			showResults(true, NO_ISSUER_TEXT);
			showEmptyResults();
			return;
		}
		if (clearDisabledSections) {
			clearResults();
		}
		// search
		IntStringPair selectedIssuer = (IntStringPair) issuerCombo.getSelectedItem();
		String sectionText = sectionCombo.getSelectedItem() == null ? null : sectionCombo.getSelectedItem().toString();
		boolean invalidated = refreshSearchState();
		// avoid retrieving results if user just making selection
		boolean enabled = !sectionCombo.isPopupVisible() && !issuerCombo.isPopupVisible()
				&& !yearField.isPopupVisible();
		boolean minimum = yearField.getUserText().length() == 4;
		boolean validSection = sectionText != null && !sectionText.equals("bármelyik");
		boolean validIssuer = selectedIssuer != null && ((Integer) selectedIssuer.getFirst()).intValue() != -128;
		boolean replaceNumber = enabled && minimum && validSection && validIssuer;
		Short operativeNumber = null; // sorszám
		if (replaceNumber) {
			if (invalidated) {
				runCurrentSearch();
			}
			if (currentResult != null) {
				if (paragraphField.isEnabled()) {
					resetResults();
				}
				// With no numbers in the reader there are three cases. A count of 0 shows the
				// no-year message. A count other than 1 shows the no-number message. Exactly one
				// document with an empty number field searches for number 0, the numberless
				// record.
				if (currentResult.getNum() == null || currentResult.getNum().isEmpty()) {
					if (invalidated && !numberField.getEditor().getEditorComponent().hasFocus()) {
						numberField.setEditorText("");
					}
					if (currentResult.getCount() == 0) {
						// show match failed
						showResults(true, String.format(ISSUER_NO_YEAR_TEXT, sectionText, yearField.getUserText(),
								selectedIssuer.getSecond()));
						showEmptyResults();
						return;
					} else if (currentResult.getCount() != 1) {
						// show match failed
						showResults(true, String.format(ISSUER_NO_NUMBER_TEXT, sectionText, yearField.getUserText(),
								selectedIssuer.getSecond()));
						showEmptyResults();
						return;
					} else if (AppUtils.isNullOrEmpty(numberField.getUserText())) {
						operativeNumber = 0; // numberless
					}
				} else {
					// When exactly one number exists, it is copied into the field unless the user
					// is typing there.
					if (invalidated && currentResult.getNum() != null && currentResult.getNum().size() == 1
							&& numberField.getItemCount() > 0
							&& !numberField.getEditor().getEditorComponent().hasFocus()) {
						// fix number for single document
						numberField.setEditorText((String) numberField.getItemList().get(0));
					}
				}
			}
		}
		// get results if any
		if (parseNumber() != null) {
			operativeNumber = parseNumber();
		}
		searchByNumber(operativeNumber);
		// With no match, the numbered-type message is shown only when the filter was complete and
		// a number was typed. Otherwise the list is cleared when the cache was stale or the number
		// field has focus.
		if (results == null) {
			disableSearchFields();
			if (replaceNumber && !AppUtils.isNullOrEmpty(numberField.getUserText())) {
				// show match failed
				showResults(true, String.format(ISSUER_NO_NUMBERED_TYPE_TEXT, sectionText, yearField.getUserText(),
						numberField.getUserText(), selectedIssuer.getSecond()));
				showEmptyResults();
			} else if (invalidated || numberField.getEditor().getEditorComponent().hasFocus()) {
				clearResults();
			}
		} else {
			updateEnabledState();
		}
	}

	/**
	 * Digits go through Short.parseShort. Any other text goes through AppUtils.parseRomanNumber,
	 * whose int is narrowed to short. A NumberFormatException is printed and null is returned, so
	 * "70000" gives null.
	 */
	final Short parseNumber() {
		Short sorszam = null;
		if (!AppUtils.isNullOrEmpty(numberField.getUserText())) {
			try {
				String field = numberField.getUserText();
				sorszam = AppUtils.isInteger(field) ? Short.parseShort(field) : (short) AppUtils.parseRomanNumber(field);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return sorszam;
	}

	/**
	 * Also resets the decisions label text and the panel filter, which resetParagraphState leaves
	 * alone.
	 */
	final void clearSectionPanel() {
		decisionsLabel.setText(DECISIONS_SUFFIX_TEXT);
		sectionPanel.clearFilter();
		sectionPanel.clearAll();
		sectionPanel.setEnabled(false);
	}

	/**
	 * Enables or disables the three decision controls. It does not change whether they are
	 * visible.
	 */
	private void setDecisionsVisible(boolean visible) {
		decisionsLabel.setEnabled(visible);
		precedentToggle.setEnabled(visible);
		searchLabel.setEnabled(visible);
	}

	private void resetAndClear() {
		clearResults();
		showEmptyResults();
	}

	final void clearResults() {
		showResults(false, "");
		setReasonEnabled(false, JUMP_TO_REASON_TEXT);
		updateButtonState(SEARCH_BUTTON_TEXT);
	}

	private void resetSearchButton() {
		updateButtonState(SEARCH_BUTTON_TEXT);
	}

	/**
	 * Resets index 0 under programmaticChange so that onLawChanged does not clear the year and
	 * number fields again.
	 */
	final void showEmptyResults() {
		updateButtonState(SEARCH_BUTTON_TEXT);
		results = null;
		programmaticChange = true;
		lawCombo.setSelectedIndex(0);
		programmaticChange = false;
		setReasonEnabled(false, JUMP_TO_REASON_TEXT);
	}

	/**
	 * Needs a year of at least four characters and a number, otherwise it empties the results. The
	 * store query is skipped when the single held record already has this year, rank and type and
	 * a tag code equal to the section code. For example, a record from 2012 with rank 5, type -114
	 * and tags [3, 7], with section 7 selected, stays as it is.
	 */
	private void searchByNumber(Short sorszam) {
		if (yearField.getUserText().length() >= 4 && sorszam != null) {
			int yr = Integer.parseInt(yearField.getUserText());
			short sect = (short) getSectionCode();
			IntStringPair selectedIssuer = (IntStringPair) issuerCombo.getSelectedItem();
			if (selectedIssuer == null) {
				showEmptyResults();
				return;
			}
			if (results != null && results.length == 1 && results[0].getTagCodes() != null
					&& results[0].getYear() == (short) yr && results[0].getRank() == sorszam.shortValue()
					&& results[0].getTypeCode() == ((Integer) selectedIssuer.getFirst()).byteValue()) {
				for (short code : results[0].getTagCodes()) {
					if (code == sect) {
						return;
					}
				}
			}
			try {
				Vector searchResults = AppStart.getSession().getDocumentStore().queryRecords(yr, sorszam.shortValue(), sect,
						((Integer) selectedIssuer.getFirst()).byteValue());
				results = searchResults != null ? (DocumentRecord[]) searchResults.toArray(new DocumentRecord[0]) : null;
			} catch (UpdateException e) {
				AppUtils.logException(e);
				showServiceUnavailable();
				return;
			}
			// lawCombo is then changed under programmaticChange, including the fallback to index
			// 0, so onLawChanged does not refill the fields.
			programmaticChange = true;
			if (results != null) {
				updateResultDisplay();
				int lawKey = getSelectedResult().getDocumentKey();
				IntStringPair selectedLaw = new IntStringPair(lawKey,
						AppStart.getSession().getDocumentStore().getAbbreviation(lawKey));
				if (selectedLaw.getSecond() != null) {
					programmaticChange = true;
					lawCombo.setSelectedItem(selectedLaw);
					programmaticChange = false;
				} else {
					lawCombo.setSelectedIndex(0);
				}
			} else {
				lawCombo.setSelectedIndex(0);
			}
			programmaticChange = false;
		} else {
			showEmptyResults();
		}
	}

	/**
	 * With no row selected, or an index outside results, it falls back to the first record. It
	 * returns null only when results is null.
	 */
	final DocumentRecord getSelectedResult() {
		int index = resultList.getSelectedIndex();
		if (results == null) {
			return null;
		} else if (index >= 0 && index < results.length) {
			return results[index];
		} else {
			return results[0];
		}
	}

	private int getSelectedIndex() {
		return resultList.getSelectedIndex();
	}

	private void setResults(DocumentRecord[] results) {
		this.results = results;
	}

	/**
	 * Rebuilds the list text and the reason checkbox from results. The tooltip defaults to
	 * NO_REASON_TEXT for the three type codes above and to no text otherwise. A linked reasoning
	 * record switches it to JUMP_TO_REASON_TEXT, and while the box is ticked, that record's
	 * qualified title replaces the selected row's text.
	 */
	final void updateResultDisplay() {
		if (results == null) {
			setReasonEnabled(false, JUMP_TO_REASON_TEXT);
			updateButtonState(SEARCH_BUTTON_TEXT);
		} else {
			String addendum = null;
			String reasonText = results[0].getTypeCode() != -114 && results[0].getTypeCode() != -118
					&& results[0].getTypeCode() != -113 ? null : NO_REASON_TEXT;
			// Read before showResults replaces the model, so it reflects the row the user had
			// selected.
			DocumentRecord selectedDocument = getSelectedResult();
			Integer reasonIndex = findDecisionIndex(selectedDocument.getDocumentKey());
			DocumentRecord reason = null;
			if (reasonIndex != null
					&& (reason = AppStart.getSession().getDocumentStore().getDocument(reasonIndex.intValue())) != null) {
				reasonText = JUMP_TO_REASON_TEXT;
				if (reasonCheckBox.isSelected()) {
					addendum = reason.getQualifiedTitle();
				}
			}
			setReasonEnabled(reason != null, reasonText);
			if (results.length == 1) {
				showResults(false, addendum != null ? addendum : 
					(selectedDocument.getSubtitleWithYear() == null ? selectedDocument.getTitle()
						: selectedDocument.getSubtitleWithYear()));
			} else {
				// With three results and row 2 selected, row 2 gets the addendum or its own
				// subtitle and rows 0 and 1 get their subtitles. Selection then goes back to row
				// 0.
				int index = resultList.getSelectedIndex() > 0 ? resultList.getSelectedIndex() : 0;
				String[] resultArray = new String[results.length];
				resultArray[index] = addendum != null ? addendum : selectedDocument.getSubtitleWithYear();
				for (int i = 0; i < resultArray.length; i++) {
					if (i != index) {
						resultArray[i] = results[i].getSubtitleWithYear();
					}
				}
				showResults(false, resultArray);
				resultList.setSelectedIndex(0);
			}
		}
	}

	/**
	 * The box is usable only when the selected type code is -114, -118 or -113. For any other type
	 * it is forced off and its tooltip removed, whatever enabled is.
	 */
	private void setReasonEnabled(boolean enabled, String tooltipText) {
		AppUtils.resetTooltipManager();
		Integer selectedTypeCode = issuerCombo.getSelectedItem() == null ? null : (Integer) ((IntStringPair) issuerCombo
				.getSelectedItem()).getFirst();
		if (selectedTypeCode != null
				&& (selectedTypeCode.intValue() == -114 || selectedTypeCode.intValue() == -118 || selectedTypeCode
						.intValue() == -113)) {
			reasonCheckBox.setEnabled(enabled);
			reasonCheckBox.setToolTipText(tooltipText);
		} else {
			reasonCheckBox.setEnabled(false);
			reasonCheckBox.setToolTipText(null);
		}
	}

	/**
	 * Returns the first id from parseIdList, or null when the array is empty. updateResultDisplay
	 * uses it to enable the reason box and openResult to redirect to the reasoning.
	 */
	private static Integer findDecisionIndex(int lawIndex) {
		int[] decisionArray = AppStart.getSession().getDocumentStore().parseIdList(lawIndex, 1, false);
		if(decisionArray.length > 0) {
			return decisionArray[0];
		} else {
			return null;
		}
	}

	/**
	 * Returns 0 when no section is selected, which buildSearchQuery treats as a specific code
	 * rather than as -128.
	 */
	final int getSectionCode() {
		Object item;
		return (item = sectionCombo.getSelectedItem()) != null ? sectionCodeFor(item.toString()) : 0;
	}

	/**
	 * "---" maps to -128 and any other name to the code of the first item with that name. An
	 * unknown name gives 0.
	 */
	private static int sectionCodeFor(String name) {
		if (EMPTY_ITEM_TEXT == name) return -128;
		for (Iterator iter = allSectionItems.iterator(); iter.hasNext();) {
			IntStringPair element = (IntStringPair) iter.next();
			if (((String) element.getSecond()).equals(name)) return ((Integer) element.getFirst()).intValue();
		}
		return 0;
	}

	/**
	 * Selects the whole text so typing replaces it. The popup opens only when the list has more
	 * than one year and this is not the first focus gain that suppressPopup absorbs.
	 */
	final void onYearFocusGained() {
		yearField.selectFromStart(0);
		yearField.selectTo(yearField.getUserText().length());
		if (suppressPopup) {
			suppressPopup = false;
		} else {
			if (yearField.getItemList().size() > 1) {
				yearField.showPopup();
			}
		}
	}

	final void onNumberFocusGained() {
		numberField.selectFromStart(0);
		numberField.selectTo(numberField.getUserText().length());
		if (suppressPopup) {
			suppressPopup = false;
		} else {
			if (numberField.getItemList().size() > 1) {
				numberField.showPopup();
			}
		}
	}

	/**
	 * Passes locate = true, so with no results nothing happens, rather than opening the general
	 * search.
	 */
	final void onEnterKeyPressed(KeyEvent keyEvent) {
		if (keyEvent.getKeyChar() == KeyEvent.VK_ENTER) {
			openResult(true);
		}
	}

	final void onEnterKeyReleased(KeyEvent keyEvent) {
		if (keyEvent.getKeyChar() == KeyEvent.VK_ENTER) {
			openResult(true);
		}
	}

	/**
	 * Records the raw text in lastParagraph even when it fails the strict check. Null or empty
	 * text is returned unchanged, and text that fails the check gives null.
	 */
	final String getParagraphText() {
		String text = paragraphField.getUserText();
		if (!AppUtils.isNullOrEmpty(text)) {
			lastParagraph = text;
			if (!SearchBar.isValidParagraph(text)) {
				return null;
			}
		}
		return text;
	}

	/**
	 * Empty text counts as valid, and anything else uses the looser check.
	 */
	private boolean isParagraphValid() {
		String paragraphText = paragraphField.getUserText();
		return AppUtils.isNullOrEmpty(paragraphText) ?
			true : SearchBar.isValidParagraphLoose(paragraphText);
	}

	/**
	 * Shows the error, then fills the paragraph field with the document's paragraph ids from the
	 * store as choices, after stripping dots and § signs.
	 */
	private void showSectionNotFound(int documentKey) {
		AppUtils.showError(this, NO_SUCH_SECTION_TEXT);
		clearSectionPanel();
		paragraphField.clearItems();
		searchButton.setEnabled(true);
		paragraphField.requestFocus();
		setWaiting(true);
		List paragraphList = AppStart.getSession().getDocumentStore().getIdsForSubject(documentKey);
		if (paragraphList != null) {
			for (Iterator itP = paragraphList.iterator(); itP.hasNext();) {
				String paragraph;
				if ((paragraph = (String) itP.next()) != null) {
					paragraphField.appendItem(stripSectionMarks(paragraph));
				}
			}
		}
	}

	/**
	 * Removes every dot and § anywhere in the text, then trims. For example, "12. §" becomes "12 "
	 * and then "12".
	 */
	private static String stripSectionMarks(String input) {
		return input.replaceAll("[\\.\u00A7]*", "").trim();
	}

	/**
	 * With results, an invalid paragraph is cleared. Otherwise the selected record is opened, or
	 * its reasoning if the box is ticked and a link exists. This runs through SearchTask, or
	 * through ParagraphInsertTask in decision mode when decisions are selected. Without results
	 * and with locate false, a SearchQuery is built from the filled fields and the general search
	 * is opened.
	 */
	private void openResult(boolean locate) {
		if (results != null) {
			DocumentRecord selectedDocument;
			Integer reasonKey;
			MainWindow mainWindow = AppStart.getSession();
			String paragraphText = getParagraphText();
			boolean validParagraph = isParagraphValid();
			if (!validParagraph) {
				paragraphField.reset();
			} else {
				TextOwner textOwner = (paragraphText != null) ? new TextOwner(paragraphText, (byte) 0) : null;
				int documentKey = (selectedDocument = getSelectedResult()).getDocumentKey();
				if (reasonCheckBox.isEnabled() && reasonCheckBox.isSelected()
						&& (reasonKey = findDecisionIndex(documentKey)) != null) {
					documentKey = reasonKey.intValue();
				}
				setWaiting(true);
				List selection = sectionPanel.getSelectedItems();
				if (!decisionRadio.isSelected() || selection.isEmpty()) {
					SwingUtilities.invokeLater(new SearchTask(this, paragraphText, mainWindow, documentKey, textOwner));
				} else {
					SwingUtilities.invokeLater(new ParagraphInsertTask(this, documentKey, selection, mainWindow,
							paragraphText, selectedDocument));
				}
			}
		} else if (!locate) {
			SearchQuery query = new SearchQuery();
			if (!yearField.isTextEmpty() && yearField.containsText()) {
				query.newYears().add(Short.parseShort(yearField.getUserText()));
			}
			if (!numberField.isTextEmpty() && numberField.containsText()) {
				query.newNumbers().add(Integer.parseInt(numberField.getUserText()));
			}
			Object selectedSection;
			int sectionCode;
			// The -128 "all" section and type are left out, so the query does not filter on them.
			if ((selectedSection = sectionCombo.getSelectedItem()) != null
					&& (sectionCode = sectionCodeFor(selectedSection.toString())) != -128) {
				query.newIssuers().add((short) sectionCode);
			}
			IntStringPair selectedIssuer;
			if ((selectedIssuer = (IntStringPair) issuerCombo.getSelectedItem()) != null && ((Integer) selectedIssuer.getFirst()).intValue() != -128) {
				query.newTypes().add((byte)((Integer) selectedIssuer.getFirst()).intValue());
			}
			query.setSortType(AppStart.getSession().getSession().getProject().getOrderType());
			AppStart.getSession().getDesktop();
			app.search2.MainWindow.openSearch(query);
		}
	}

	@Override
	public void updateUI() {
		// Swing can call updateUI during construction before the buttons exist, so styling waits
		// for initialized.
		super.updateUI();
		if (initialized) {
			refreshButtonStyle();
		}
	}

	/**
	 * Re-applies the button colours that a look-and-feel change would reset. The current label
	 * decides the search button's colours.
	 */
	private void refreshButtonStyle() {
		clearButton.setBackground(SearchFrame.redColor);
		updateButtonState(searchButton.getText());
	}

	/**
	 * With the precedent toggle on, the code set is {9}, otherwise {1, 6}.
	 */
	private Collection getTypeCodes() {
		return Arrays
				.asList(precedentToggle.isSelected() ? new Byte[] { Byte.valueOf((byte) 9) }
						: new Byte[] { Byte.valueOf((byte) 1), Byte.valueOf((byte) 6) });
	}

	/**
	 * A null record gives "". trim removes the joining space when either part is empty.
	 */
	private static String describeResult(DocumentRecord document) {
		if (document == null) {
			return "";
		} else {
			return (document.getQualifiedTitle() + " " + document.getSubtitleWithYear()).trim();
		}
	}

	private String normalizeLawName(String title) {
		return formatLawName(title, false);
	}

	/**
	 * Uppercases the title. A trailing "CIKK" is turned back to lowercase and nothing is appended,
	 * otherwise a dot is added and " §" when includeSymbol is set. For example, "12a" becomes
	 * "12A." or "12A. §", and "5 cikk" stays "5 cikk". Null passes through.
	 */
	private static String formatLawName(String title, boolean includeSymbol) {
		if (title == null) {
			return title;
		}
		String result;
		title = title.toUpperCase();
		if (title.endsWith("CIKK")) {
			result = new StringBuilder().append(title.substring(0, title.length() - "CIKK".length())).append("cikk")
					.toString();
		} else {
			result = new StringBuilder().append(title).append(".").append(includeSymbol ? " \u00A7" : "").toString();
		}
		return result;
	}

	// Entry points of the listeners and tasks of this frame.

	static void triggerSearch(LawSearchFrame frame, boolean locate) {
		// Each of these static helpers simply delegates to the matching private instance method.
		frame.openResult(locate);
	}

	static void searchLaw(LawSearchFrame frame) {
		frame.resetParagraphState();
	}

	static void moveListSelection(LawSearchFrame frame, boolean isUp) {
		frame.moveListSelection(isUp);
	}

	static void setDecisionMode(LawSearchFrame frame, boolean decisionMode) {
		frame.setDecisionMode(decisionMode);
	}

	static void setDecisionsVisible(LawSearchFrame frame, boolean visible) {
		frame.setDecisionsVisible(visible);
	}

	static void showEmptyResults(LawSearchFrame frame) {
		frame.showEmptyResults();
	}

	final void moveSelection(boolean isUp) {
		moveListSelection(isUp);
	}

	final void openSelectedResult(boolean locate) {
		openResult(locate);
	}

	final void lawSelected() {
		resetParagraphState();
	}

	final void precedentToggled() {
		searchAgain();
	}

	final void performDelayedAction() {
		performSearch();
	}

	final void setBusy(boolean busy) {
		setWaiting(busy);
	}

	final void setActionText(String buttonLabel) {
		updateButtonState(buttonLabel);
	}

	final void setSectionPanelVisible(boolean visible) {
		setDecisionsVisible(visible);
	}

	final void showParagraphNotFound(int documentKey) {
		showSectionNotFound(documentKey);
	}

	final Collection getRelationTypes() {
		return getTypeCodes();
	}

	final String parseParagraph(String paragraph) {
		return normalizeLawName(paragraph);
	}

	final String formatTitle(String title, boolean includeSymbol) {
		return formatLawName(title, includeSymbol);
	}

	final String formatRecord(DocumentRecord document) {
		return describeResult(document);
	}

	final void showServiceUnavailable() {
		// Clears busy because onLawChanged returns here without resetting it, and a busy flag left
		// set would make the handlers ignore all later edits.
		busy = false;
		showEmptyResults();
		showResults(true, "A szolgáltatás átmenetileg nem elérhető!");
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Puts focus in lawCombo as soon as the frame shows, so typing goes straight into the
			// abbreviation box.
			lawCombo.grabFocus();
		}
	}

	/**
	 * Inserts before the first entry that the Hungarian collator orders after text, or at the end.
	 * If an entry compares equal, nothing is added. It changes and returns the same vector. For
	 * example, "dió" goes between "alma" and "körte".
	 */
	private static Vector insertSorted(Vector vector, int position, String text) {
		IntStringPair value = new IntStringPair(position, text);
		int count = vector.size();
		for (int i = 0; i < count; i++) {
			IntStringPair current = (IntStringPair) vector.get(i);
			int comparisonResult;
			if ((comparisonResult = AppConfig.hungarianCollator.compare((String) current.getSecond(), text)) > 0) {
				vector.add(i, value);
				return vector;
			} else if (comparisonResult == 0) {
				return vector;
			}
		}
		vector.add(value);
		return vector;
	}

	/**
	 * Allows optimizing out refresh lists invocation.
	 * 
	 * @return true if @see lastSearchQuery was found stale
	 */
	synchronized final boolean refreshSearchState() {
		// The cache counts as current only if it matches the current section, type and year
		// exactly. For -128 or an empty year, the cached set must have the size of the full list.
		// Otherwise it must hold only the current value. For example, section 7 needs the issuer
		// set {7}. A stale or incomplete cache is discarded.
		if (lastSearchQuery == null || lastSearchQuery.getIssuer() == null || lastSearchQuery.getType() == null
				|| lastSearchQuery.getYear() == null) {
			lastSearchQuery = null;
		} else {
			int section = getSectionCode();
			int issuer = issuerCombo.getSelectedItem() == null ? -128 : ((Integer)((IntStringPair)issuerCombo.
				getSelectedItem()).getFirst()).intValue();
			Short year = AppUtils.isNullOrEmpty(yearField.getUserText()) ? null : Short.valueOf(Short
					.parseShort(yearField.getUserText()));

			if ((section == -128 ? lastSearchQuery.getIssuer().size() == allSectionItems
					.size() : lastSearchQuery.getIssuer().size() == 1
					&& lastSearchQuery.getIssuer().contains(Short.valueOf((short) section)))
					&& (issuer == -128 ? lastSearchQuery.getType().size() == allTypes.size() : lastSearchQuery
							.getType().size() == 1 && lastSearchQuery.getType().contains(Byte.valueOf((byte) issuer)))
					&& (year == null ? lastSearchQuery.getYear().size() == lawCategories.size() : lastSearchQuery
							.getYear().size() == 1 && lastSearchQuery.getYear().contains(year)))
				return false;

			lastSearchQuery = null;
		}
		return true;
	}

	/**
	 * @return true if the search was run again
	 */
	synchronized final boolean runCurrentSearch() {
		// Returns early while the cache is current. A year of one to three digits clears the
		// number list and currentResult without any fetch. Otherwise it fetches, fills the
		// numbers, and, when year and number are both empty, also fills the years and stores the
		// query as lastSectionQuery. Errors are logged and it still returns true.
		if (!refreshSearchState())
			return false;
		int section = getSectionCode();
		int issuer = issuerCombo.getSelectedItem() == null ? -128 : ((Integer)((IntStringPair)issuerCombo.
				getSelectedItem()).getFirst()).intValue();
		Short year = AppUtils.isNullOrEmpty(yearField.getUserText()) ? null : Short.valueOf(Short
				.parseShort(yearField.getUserText()));
		try {
			lastSearchQuery = buildSearchQuery(section, issuer, year, null);
			if(!AppUtils.isNullOrEmpty(yearField.getUserText()) && yearField.getUserText().length() < 4) {
				numberField.clearItems();
				currentResult = null;
			} else {
				currentResult = AppStart.getSession().getDocumentStore().fetchRecords(lastSearchQuery.toQueryString());
				fillNumberList(currentResult, section, issuer);
				if(AppUtils.isNullOrEmpty(yearField.getUserText()) && AppUtils.isNullOrEmpty(numberField.getUserText())) {
					lastSectionQuery = lastSearchQuery;
					fillYearList(currentResult, section, issuer);
				}
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		return true;
	}

	/**
	 * Fetches the year list for the current section, type and number without a year filter. The
	 * fetch is skipped when the cached query matches the section and type and its number set
	 * matches. With no number typed, a cache with no numbers is reused. With a number typed, a
	 * cache containing it is reused.
	 */
	synchronized final void refreshResults() {
		int section = getSectionCode();
		int issuer = issuerCombo.getSelectedItem() == null ? -128 : ((Integer)((IntStringPair)issuerCombo.
				getSelectedItem()).getFirst()).intValue();
		Integer number = parseNumber() == null ? null : Integer.valueOf(parseNumber().shortValue());
		if (lastSectionQuery != null && lastSectionQuery.getIssuer() != null && lastSectionQuery.getType() != null
				&& (section == -128 ? lastSectionQuery.getIssuer().size() == allSectionItems.size()
				: lastSectionQuery.getIssuer().size() == 1 && lastSectionQuery.getIssuer().contains(Short.valueOf((short)section)))
				&& (issuer == -128 ? lastSectionQuery.getType().size() == allTypes.size() : lastSectionQuery
					.getType().size() == 1 && lastSectionQuery.getType().contains(Byte.valueOf((byte)issuer)))) {
			if (number == null) {
				if (lastSectionQuery.getNum() == null) {
					return;
				}
				if (lastSectionQuery.getNum().isEmpty()) {
					return;
				}
			} else if (lastSectionQuery.getNum() != null && lastSectionQuery.getNum().contains(number)) {
				return;
			}
		}
		try {
			lastSectionQuery = buildSearchQuery(section, issuer, null, number);
			SearchSettingsReader bkr = AppStart.getSession().getDocumentStore().fetchRecords(lastSectionQuery.toQueryString());
			
			fillYearList(bkr, section, issuer);
			// With year and number both empty, this fetch answers runCurrentSearch's question as
			// well, so it is shared and the number list is filled from it.
			if(AppUtils.isNullOrEmpty(yearField.getUserText()) && AppUtils.isNullOrEmpty(numberField.getUserText())) {
				lastSearchQuery = lastSectionQuery;
				fillNumberList(bkr, section, issuer);
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		}
	}

	/**
	 * Uses the year only when it has exactly four digits. The type is used only when the combo
	 * selection is the same object as the user's explicit pick, otherwise all types are used. This
	 * keeps an automatic type choice from narrowing the sections.
	 */
	synchronized final void refreshSections() {
		Short year = (AppUtils.isNullOrEmpty(yearField.getUserText()) || yearField.getUserText().length() != 4) ? null: Short.valueOf(Short
				.parseShort(yearField.getUserText()));
		Integer sorszam = parseNumber() == null ? null: Integer.valueOf(parseNumber().shortValue());
		int issuer = (issuerCombo.getSelectedItem() == null || issuerCombo.getSelectedItem() != selectedIssuer) ? -128
				: ((Integer) ((IntStringPair)issuerCombo.
					getSelectedItem()).getFirst()).intValue(); // isolate current single type request
		if (lastLawQuery != null && (issuer == -128 ? lastLawQuery.getType().size() == allTypes.size()
				: lastLawQuery.getType().size() == 1 && lastLawQuery.getType().contains(Byte.valueOf((byte)issuer)))
				&& (year == null ? lastLawQuery.getYear().size() == lawCategories.size()
				: lastLawQuery.getYear().size() == 1 && lastLawQuery.getYear().contains(year))) {
			if (sorszam == null) {
				if (lastLawQuery.getNum() == null) {
					return;
				}
				if (lastLawQuery.getNum().isEmpty()) {
					return;
				}
			} else if (lastLawQuery.getNum() != null && lastLawQuery.getNum().contains(sorszam)) {
				return;
			}
		}
		try {
			lastLawQuery = buildSearchQuery(-128, issuer, year, sorszam);
			List newSections = sectionNames;
			int firstSection = 1; // skip the first item
			// With any filter active, the list is rebuilt from the fetched section codes in
			// allSectionItems order. The loop stops once every fetched code is found, and the
			// first item becomes the default, so firstSection is 0.
			if (year != null || sorszam != null || issuer != -128) {
				newSections = new LinkedList();
				SearchSettingsReader bkr;
				if ((bkr = AppStart.getSession().getDocumentStore().fetchRecords(lastLawQuery.toQueryString())).getIssuer() != null
						&& !bkr.getIssuer().isEmpty()) {
					for (Iterator iter = allSectionItems.iterator(); iter.hasNext();) {
						IntStringPair element = (IntStringPair) iter.next();
						if (bkr.getIssuer().contains(Short.valueOf(
								((Integer) element.getFirst()).shortValue()))) {
							newSections.add(element.getSecond());
							if (newSections.size() == bkr.getIssuer().size()) {
								break;
							}
						}
					}
				}
				firstSection = 0;
			}
			// Selection order: "---" when nothing fits, then the user's explicit section, then the
			// current item if still listed, then the default entry.
			String selectedSection = (String)sectionCombo.getSelectedItem();
			if (newSections.isEmpty()) {
				selectedSection = EMPTY_ITEM_TEXT;
			} else if (this.selectedSection != null) {
				selectedSection = this.selectedSection;
			} else if (!newSections.contains(selectedSection)) {
				selectedSection = (String) newSections.get(firstSection);
			}
			sectionCombo.setItems(newSections, selectedSection, false);
		} catch (Exception e) {
			AppUtils.logException(e);
		}
	}

	/**
	 * Uses the year only when it has exactly four digits. With only a specific section set and a
	 * precomputed type list for it, no fetch is made. Otherwise, if any filter is set, it fetches
	 * the types and keeps the matching allTypes entries in their original order. Selection order:
	 * the user's pick, then the section's default type if offered, then the first entry.
	 */
	synchronized final void refreshIssuers() {
		Short year = (AppUtils.isNullOrEmpty(yearField.getUserText()) || yearField.getUserText().length() != 4) ? null
				: Short.valueOf(Short.parseShort(yearField.getUserText()));
		Integer sorszam = parseNumber() == null ? null : Integer.valueOf(parseNumber().shortValue());
		int section = getSectionCode();
		if (lastIssuerQuery != null && (section == -128 ? lastIssuerQuery.getIssuer().size() == allSectionItems.size()
				: lastIssuerQuery.getIssuer().size() == 1 && lastIssuerQuery.getIssuer().contains(
						Short.valueOf((short) section)))
				&& (year == null ? lastIssuerQuery.getYear().size() == lawCategories.size()
						: lastIssuerQuery.getYear().size() == 1 && lastIssuerQuery.getYear().contains(year))) {
			if (sorszam == null) {
				if (lastIssuerQuery.getNum() == null) {
					return;
				}
				if (lastIssuerQuery.getNum().isEmpty()) {
					return;
				}
			} else if (lastIssuerQuery.getNum() != null && lastIssuerQuery.getNum().contains(sorszam)) {
				return;
			}
		}
		try {
			lastIssuerQuery = buildSearchQuery(section, -128, year, sorszam);
			Vector newIssuers = allTypes;
			if(year == null && sorszam == null && section != -128 && typesByIssuer != null && typesByIssuer.containsKey(section)) {
				newIssuers = (Vector) typesByIssuer.get(section);
			} else if (year != null || sorszam != null || section != -128) {
				newIssuers = new Vector();
				SearchSettingsReader bkr;
				Collection openTypeList;
				if ((openTypeList = (bkr = AppStart.getSession().getDocumentStore().fetchRecords(lastIssuerQuery.toQueryString())).getType()) != null
						&& !openTypeList.isEmpty()) {
					for (Iterator iter = allTypes.iterator(); iter.hasNext();) {
						IntStringPair element = (IntStringPair) iter.next();
						if (openTypeList.contains(Byte.valueOf(
								((Integer) element.getFirst()).byteValue()))) {
							newIssuers.add(element);
							if (newIssuers.size() == openTypeList.size()) {
								break;
							}
						}
					}
				}
			}
			IntStringPair selectedIssuer = null;
			if(this.selectedIssuer != null) {
				selectedIssuer = this.selectedIssuer;
			} else if(defaultTypeByIssuer == null || !defaultTypeByIssuer.containsKey(section) || !newIssuers.contains(defaultTypeByIssuer.get(section))) {
				if(newIssuers.size() > 0) selectedIssuer = (IntStringPair)newIssuers.get(0);
			} else {
				selectedIssuer = (IntStringPair) defaultTypeByIssuer.get(section);
			}
			DefaultComboBoxModel model = new DefaultComboBoxModel(newIssuers);
			model.setSelectedItem(selectedIssuer);
			issuerCombo.setModel(model);
		} catch (Exception e) {
			AppUtils.logException(e);
		}
	}

	/**
	 * Always clears the old items first. Numbers become strings. When the only type is -114, the
	 * paragraphNames entries for those numbers are appended, so [3, 12] gains the names stored for
	 * "3" and "12".
	 */
	private void fillNumberList(SearchSettingsReader bkr, int section, int issuer) {
		numberField.clearItems();
		if (bkr == null || bkr.getNum() == null) return;
		List numberList = new ArrayList(bkr.getNum().size());
		for (Iterator iter = bkr.getNum().iterator(); iter.hasNext();) {
			Integer elem = (Integer) iter.next();
			numberList.add(String.valueOf(elem));
		}
		if (paragraphNames != null && bkr.getType() != null && (bkr.getType().size() == 1)
				&& bkr.getType().contains(Byte.valueOf((byte) -114))) {
			List paragraphList = new ArrayList(MAX_PARAGRAPHS);
			for (Iterator iter = numberList.iterator(); iter.hasNext();) {
				String nextParagraph = (String) iter.next();
				String paragraphName;
				if ((paragraphName = (String) paragraphNames.get(nextParagraph)) != null) {
					paragraphList.add(paragraphName);
				}
			}
			numberList.addAll(paragraphList);
		}
		if (section != -128 && issuer != -128) {
			numberField.setSearchDelay(NO_LIMIT);
		} else {
			numberField.setSearchDelay(MAX_LIST_SIZE);
		}
		numberField.setItemList(numberList);
	}

	/**
	 * Lists the reader's years in reverse order, so [2019, 2020, 2021] becomes "2021", "2020",
	 * "2019".
	 */
	private void fillYearList(SearchSettingsReader bkr, int section, int issuer) {
		yearField.clearItems();
		if (bkr == null || bkr.getYear() == null) return;
		List yearList = new ArrayList(bkr.getYear());
		List localYearList = new ArrayList(yearList.size());
		for (int i = yearList.size() - 1; i >= 0; i--) {
			localYearList.add(String.valueOf(yearList.get(i)));
		}
		if (section != -128 && issuer != -128) {
			yearField.setSearchDelay(NO_LIMIT);
		} else {
			yearField.setSearchDelay(MAX_LIST_SIZE);
		}
		yearField.setItemList(localYearList);
	}
	
	/**
	 * Section or type -128 expands to every code in allSectionItems or allTypes, and a null year
	 * to every year in lawCategories. The staleness checks rely on this when they compare set
	 * sizes with the full lists. A number is added only when given.
	 */
	private static ListQuery buildSearchQuery(int section, int issuer, Short year, Integer sorszam) {
		ListQuery query = new ListQuery();
		query.setAutomaticSort(false);
		query.setJumpFormMode(true);
		query.setShortNameId(0);
		query.setToHits(1);
		if (section == -128) {
			Collection allSections = query.createIssuer();
			for (Iterator iter = allSectionItems.iterator(); iter.hasNext();) {
				IntStringPair ispSection = (IntStringPair) iter.next();
				allSections.add(Short.valueOf(((Integer)ispSection.getFirst()).shortValue()));
			}
		} else {
			query.createIssuer().add(Short.valueOf((short) section));
		}
		if (issuer == -128) {
			Collection allTypeCodes = query.createType();
			for (Iterator iter = allTypes.iterator(); iter.hasNext();) {
				IntStringPair element = (IntStringPair) iter.next();
				allTypeCodes.add(Byte.valueOf(((Integer)element.getFirst()).byteValue()));
			}
		} else {
			query.createType().add(Byte.valueOf((byte)issuer));
		}
		if (year == null) {
			query.createYear().addAll(lawCategories);
		} else {
			query.createYear().add(year);
		}
		if (sorszam != null) {
			query.createNum().add(sorszam);
		}
		return query;
	}
}
