/*
 * Base for search windows: it holds one shared set of filter widgets (a number box, year, type,
 * issuer, case-year, college, category, legal-field and tag lists, checkboxes and a match-mode
 * list) and sets up their look. loadFilterOptions fills the lists. fillFromResult narrows them to
 * the values stored in a SaveState or SearchQueryBase and records those values per facet in
 * selectedValues. collectSelection reads the user's choices back into collections, clearSearch
 * resets everything, and copyFromWithOptions copies one frame into another. The lawMatched flag is
 * set by filterVisibleItems; it gates the section field and the Roman-numeral labels in the number
 * box, and those labels need numberCache, which loadFilterOptions builds.
 */
package app.search2;

import enter.AppStart;

import jComponents.ToolTipButton;
import jComponents.AutoWidthComboBox;
import jComponents.EditableCombobox;
import jComponents.EditableComboBox;
import jComponents.HighlightBorder;
import jComponents.PagedResultList;
import jComponents.ScalableIconLabel;
import jComponents.SearchingTextField;

import app.login.MainWindow;
import app.license.AppState;
import app.license.UiResources;
import app.search.SearchQueryBase;
import app.search3.SaveState;
import app.ui.SearchableComboBox;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.IntStringPair;
import app.util.Pair;
import legal.catalog.DocCategory;
import legal.catalog.DocScope;
import legal.catalog.DocumentType;
import legal.catalog.IssuerRegistry;
import legal.catalog.ReferenceKind;
import legal.catalog.YearIndex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Subclasses supply the title and search text, the layout and result display through the abstract
 * methods, and must assign titleField before calling initLabels, clearSearch or
 * copyFromWithOptions.
 */
public abstract class AbstractSearchFrame extends ResultFrame {
	
	/**
	 * Taken from AppStart once, when each frame is constructed.
	 */
	protected MainWindow session = AppStart.getSession();
	
	/**
	 * Not created here: initLabels takes its font family from this field, and updateUI skips all
	 * border work while it is still null.
	 */
	protected JFormattedTextField titleField;
	
	protected JFormattedTextField textField = new SearchingTextField(false);
	protected JFormattedTextField sectionField = new JFormattedTextField();
	/**
	 * applyValues treats this instance as the main number list: it keeps typed text when values
	 * are cleared and adds Roman labels. Other ResultPaneHandler instances are emptied and
	 * disabled instead.
	 */
	protected ResultPaneHandler numberBox = new ResultPaneHandler(this, true);
	protected ToolTipButton makeListButton = new FlatToolButton("Lista készítése");
	protected ToolTipButton openButton = new FlatToolButton("Megnyitás");
	protected ToolTipButton clearFieldsButton = new FlatToolButton("Mezők törlése");
	protected EditableCombobox yearList = new EditableCombobox(false);
	protected EditableCombobox typeList = new EditableCombobox(false);
	protected EditableCombobox issuerList = new EditableCombobox(false);
	protected EditableCombobox caseYearList = new EditableCombobox(false);
	protected EditableCombobox collegeList = new EditableCombobox(false);
	protected EditableCombobox categoryList = new EditableCombobox(false);
	protected EditableCombobox legalFieldList = new EditableCombobox(false);
	protected EditableCombobox tagList = new EditableCombobox(false);
	protected JCheckBox onlyAccessibleCheck = new JCheckBox("Csak, amihez hozzáférésem van.");
	protected JCheckBox onlyInForceCheck = new JCheckBox("Csak hatályosak");
	/**
	 * clearSearch returns this to index 0 and copyFromWithOptions copies the model's index, so the
	 * order of these five entries is what those indices refer to.
	 */
	protected ResultList modeCombo = new ResultList(this, new String[] {"ragozással is", "szó/kifejezés", "minden szó",
			"minden szó 1 bekezdésben", "bármelyik szó"});
	protected JLabel leftHelpIcon = new ScalableIconLabel(new SearchableComboBox("question.png"), 2);
	protected JLabel rightHelpIcon = new ScalableIconLabel(new SearchableComboBox("question.png"), 2);
	/**
	 * Two placeholders, the selected count and then the total. It reads the static format, which
	 * is already set because static fields are initialized before any instance.
	 */
	protected JLabel resultCountLabel = new JLabel(String.format(resultCountFormat, 0
			, 0), SwingConstants.RIGHT);
	protected JCheckBox wideScreenCheck = new JCheckBox("Sorok ablakszélességre tördelése.");
	protected PrecedentLabel precedentCheck = new PrecedentLabel("Csak precedens");
	
	/**
	 * updateUI wraps titleField's look-and-feel border inside this one, and clearSearch turns its
	 * highlight off.
	 */
	protected HighlightBorder editorBorder
		= new HighlightBorder(new Insets(1, 1, 1, 1), 1);
	
	/**
	 * Roman numeral labels of the numbers 1..300, keyed by their decimal text.
	 */
	private Map numberCache;
	
	// Values matched per facet by the last restored result
	private Map selectedValues = new HashMap();
	
	/**
	 * Chooses between reset() and clearAll() plus a reload in clearSearch, and is passed to every
	 * list's copyFrom.
	 */
	protected boolean simpleMode = false;
	
	protected boolean searchDone = false;
	
	/**
	 * Set only by filterVisibleItems and cleared by clearSearch. While it is false,
	 * setControlsEnabled keeps the section field disabled and applyValues adds no Roman labels.
	 */
	private boolean lawMatched = false;
	/**
	 * When true and AppState.isFlagE() is false, the type list shrinks to DocumentType.trackedDocs
	 * and the year lists drop early years.
	 */
	private boolean limitedMode = false;
	/**
	 * Static, so all frames share it. Once askShowAgain returns true, showWarningHint stops
	 * showing its hint for the rest of the process.
	 */
	private static boolean showHint = true;
	/**
	 * Shown against getCount() in the result label. isAllShown compares it with totalCount.
	 */
	protected int selectedCount = 0;
	protected int totalCount = 0;
	
	/* Panel properties */
	private static byte flagValue = 0;
	/**
	 * Serves as the minimum and preferred width, the cap on the maximized width and the base width
	 * of the default separator.
	 */
	private static int minWidth = 1000;
	/**
	 * Lower bound for the law/case year list in limited mode. A year of 2011 is dropped there but
	 * kept in the registration-number list, whose bound below is 2010.
	 */
	private static final int caseMinYear = 2012;
	private static final int regnumMinYear = 2010;
	
	private static int defaultPadding = 10;
	private static int defaultGap = 5;
	private static int minHeight = 430;
	private static int maxWidth = 2000;
	private static int offset = 0;
	private static int labelGap = 10;
	private static int listHeight = 60;
	/**
	 * Upper bound of the numbers that get a cached Roman label; 301 and above never get one.
	 */
	private static final int maxNumber = 300;
	
	/**
	 * Evaluated when the class is loaded, so a session must already exist in AppStart before any
	 * subclass is first touched.
	 */
	public static final Set allowedSet = AppStart.getSession().getAccessRights().getAllowedSet();
	
	private static String emptyText = "";
	/**
	 * Sentinel entry meaning no restriction: collectSelection ignores it, getFieldValue turns it
	 * into emptyText, and applyValues appends it after a single number.
	 */
	private static String anyText = "bármelyik";
	private static String timeoutMessage = "A keresés időtúllépés miatt megszakadt!";
	/**
	 * The nobr wrapper keeps the label text on one line.
	 */
	private static String htmlWrapFormat = "<html><nobr>%s</nobr></html>";
	private static String redFontFormat = "<font color=\"red\">%s</font>";
	private static String resultCountFormat = "%s/%s találat";
	private static String skippedPrefix = "Kihagyott: ";
	private static String excludedPrefix = "Kizárt: ";
	private static String keywordHint = "Keresőszónak tartalmaznia kell legalább egy Keresett szótöredéket!";
	/**
	 * Also the prompt shown in the empty section field, so getSectionText treats text equal to it
	 * as no input.
	 */
	private static final String sectionSignText = "§-szám";
	private static final String yearText = "Év";

	private static String precedentNote = "A Bírósági Határozatok Gyűjteményében " +
			"megjelent, precedensképes Kúriai ítéletek (lásd Ejht. 185. §, 242. §)";
	
	/**
	 * Both modes stay false here. A later copyFromWithOptions can still set them from a model
	 * frame.
	 */
	public AbstractSearchFrame() {
		super(false, "", false);
	}
	
	public AbstractSearchFrame(boolean simpleMode, boolean limitedMode) {
		super(false, "", false);
		this.simpleMode = simpleMode;
		this.limitedMode = limitedMode;
	}
	
	/**
	 * Sets the default look for the window.
	 */
	protected void initWindow() {
		// Layout and size limits come from the static panel properties, and the listener reacts
		// whenever the maximized state changes.
		setMaximizable(true);
		setIconifiable(false);
		setClosable(true);
		setResizable(true);
		setLayout(new BorderLayout());
		setMaximumSize(new Dimension(minWidth, maxWidth));
		setMinimumSize(new Dimension(minWidth, minHeight));
		setPreferredSize(new Dimension(minWidth, minHeight));
		addPropertyChangeListener("JInternalFrame.isMaximized"
				, new ResizeListener(this));
	}
	
	// Some components share the same initialization by default - this is the
	// place where such initializations are to placed

	protected void initLabels() {
		// titleField must be set before this runs; the bold 12 pt font takes its family.
		Font font = new Font(titleField.getFont().getFamily(), Font.BOLD, 12);
		
		// With both bars always present, the viewport size stays the same whether or not the
		// content overflows.
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setAutoscrolls(true);
		
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 16));
		
		// getSectionText compares against this same constant to tell the prompt from user input.
		AppUtils.setPromptText(sectionField, sectionSignText);
		
		numberBox.setHint("Szám");
		
		// Goes through the overridable getYearLabel, so subclasses can relabel the year list.
		yearList.setEmptyText(getYearLabel());
		typeList.setEmptyText("Típus");
		issuerList.setEmptyText("Kibocsátó");
		caseYearList.setEmptyText("Iktatás éve");
		collegeList.setEmptyText("Ügyszak/Kollégium");
		categoryList.setEmptyText("Kategória");
		legalFieldList.setEmptyText("Jogterület");
		tagList.setEmptyText("Tárgyszó");

		// caseYearList is the only list that gets no setPrefix text here.
		yearList.setPrefix("Év: nincs találat");
		typeList.setPrefix("Típus: nincs találat");
		issuerList.setPrefix("Kibocsátó: nincs találat");
		categoryList.setPrefix("Kategória: nincs találat");
		legalFieldList.setPrefix("Jogterület: nincs találat");
		tagList.setPrefix("Tárgyszó: nincs találat");
		collegeList.setPrefix("Ügyszak/Kollégium: nincs találat");

		yearList.setSuffix("Év: ");
		typeList.setSuffix("Típus: ");
		issuerList.setSuffix("Kibocsátó: ");
		caseYearList.setSuffix("Iktatás éve: ");
		collegeList.setSuffix("Ügyszak/Kollégium: ");
		categoryList.setSuffix("Kategória: ");
		legalFieldList.setSuffix("Jogterület: ");
		tagList.setSuffix("Tárgyszó: ");
		
		// One bold 12 pt font, derived from titleField's family, is shared by the number box, all
		// eight lists and the section field.
		numberBox.setFont(font);
		yearList.setFont(font);
		typeList.setFont(font);
		issuerList.setFont(font);
		caseYearList.setFont(font);
		collegeList.setFont(font);
		categoryList.setFont(font);
		legalFieldList.setFont(font);
		tagList.setFont(font);
		sectionField.setFont(font);
		
		modeCombo.disableCommitOnClose(true);
		// The top padding is 2 px on Linux and 3 px elsewhere.
		precedentCheck.setPadding(new Insets(AppConfig.isLinux ? 2 : 3, 0, 2, 0));
	}
	
	@Override
	public final Rectangle getMaximizedBounds() {
		// Caps only the width. For example, a super result 1920 px wide comes back 1000 px wide,
		// while the height is untouched.
		Rectangle rect;
		
		rect = super.getMaximizedBounds();
		
		if (rect.width > minWidth) {
			rect.width = minWidth;
		}
		
		return rect;
	}
	
	@Override
	public Rectangle getBounds() {
		Rectangle rect;
		
		rect = super.getBounds();
		if (rect.width < minWidth) {
			rect.width = minWidth;
		}
		
		return rect;
	}
	
	protected String getYearLabel() {
		return yearText;
	}
	
	protected void resetCounters() {
		totalCount = selectedCount = 0;
	}
	
	protected void updateResultCount() {
		// Uses the overridable getCount, not totalCount directly. With 3 selected and a count of
		// 12 the label shows "3/12" followed by the suffix.
		resultCountLabel.setText(String.format(resultCountFormat, selectedCount, getCount()));
	}
	
	protected final void setResultCount(int resultCount) {
		// Only stores the number. The label changes when updateResultCount runs.
		selectedCount = resultCount;
	}
	
	protected final boolean isAllShown() {
		// Also true when both counts are zero, or when selectedCount exceeds totalCount.
		if (totalCount <= selectedCount) {
			return true;
		}
		
		return false;
	}

	protected final void addRow(Container addedTo, int offset, int padding, JComponent ... components) {
		// A parentOffset of 0 still adds a zero-height strut, because only negative values skip
		// it.
		addRowWithPadding(addedTo, 0, offset, padding, components);
	}

	protected static void applySize(JComponent component, Dimension size) {
		// Pinning all three sizes stops a BoxLayout from stretching or shrinking the component.
		component.setPreferredSize(size);
		component.setMinimumSize(size);
		component.setMaximumSize(size);
	}

	protected final void addRowWithPadding(Container addedTo, int parentOffset, int offset, int padding,
															   JComponent ... components) {
		Box horBox;
		
		horBox = createRowBox(offset, components);
		horBox.setBorder(BorderFactory.createEmptyBorder(0, padding, 0, padding));
		
		// Pass a negative parentOffset to add the row with no vertical strut before it.
		if (parentOffset >= 0) {
			addedTo.add(Box.createVerticalStrut(parentOffset));
		}
		
		addedTo.add(horBox);
	}
	
	protected static Box createRowBox(int offset, JComponent ... components) {
		Box horBox;
		
		horBox = Box.createHorizontalBox();
		
		// A strut follows every component, including the last one, so three components with offset
		// 5 add 15 px of gap.
		for (JComponent component : components) {
			horBox.add(component);
			horBox.add(Box.createHorizontalStrut(offset));
		}
		
		return horBox;
	}
	
	/**
	 * Replaces the items and reapplies the old selection. It compares only the selection sizes, so
	 * swapping one selected item for another returns false. resetFilterLists ignores the result.
	 */
	protected static boolean refreshListItems(EditableCombobox box, List items) {
		List previousSelection;
		
		previousSelection = new ArrayList(box.getSelectedItems());
		
		box.setItems(items);
		
		if (! previousSelection.isEmpty()) {
			box.updateSelection(previousSelection);
		}
		
		// Return true if the number of selected items changed
		if (previousSelection.size() != box.getSelectedItems().size()) {
			return true;
		}
		
		return false;
	}
	
	protected void loadFilterOptions() {
		try {
			// Built once per frame. Key "4" maps to AppUtils.toRomanNumeral(4), and so on up to
			// maxNumber.
			if (numberCache == null) {
				numberCache = new HashMap();
				for (int index = 1; index <= maxNumber; index++) {
					numberCache.put(String.valueOf(index), AppUtils.toRomanNumeral(index));
				}
			}

			// Type, issuer and year keep their selection through refreshListItems, while the five
			// lists below are overwritten by setItems.
			resetFilterLists();
			
			categoryList.setItems(DocCategory.getLabeledCategories());
			collegeList.setItems(AppStart.getSession().getDocumentStore().getMainChoices(true));
			tagList.setItems(AppStart.getSession().getDocumentStore().getSubjects(true));
			legalFieldList.setItems(AppStart.getSession().getDocumentStore().getChoicesWithAll(true));
			caseYearList.setItems(listYears(true));
		} catch (Exception e) {
			AppUtils.logException(e);
		}
	}
	
	protected final void fillFromResult(Object source) {
		boolean isSave;
		Collection reportKeys;
		
		isSave = (source instanceof SaveState);
		// The source must be a SaveState or a SearchQueryBase. Each facet below reads the getter
		// paired with it for its source type, so the pairing of getters and facets must stay in
		// step.
		reportKeys = isSave ? ((SaveState) source).getNumbers() : ((SearchQueryBase) source).getNumbers();
		
		// Only a non-empty number set is recorded. The facets below are recorded by
		// restoreSelection whenever their values are non-empty, even if nothing matches.
		if (reportKeys != null && ! reportKeys.isEmpty()) {
			selectedValues.put(FacetType.Number, reportKeys);
		}
		
		// With null or empty numbers this clears numberBox but recommits any text the user had
		// typed.
		applyValues(numberBox, reportKeys, true);
		
		// The year list is restored against law/case years and the case-year list against
		// registration-number years, matching listYears(false) and listYears(true).
		restoreSelection(yearList, FacetType.Year, (isSave ? ((SaveState) source).getYears() : ((SearchQueryBase) source).getYears()), listYears(false));
		restoreSelection(typeList, FacetType.Types, isSave ? ((SaveState) source).getTypes() : ((SearchQueryBase) source).getTypes(), typeItems());
		restoreSelection(issuerList, FacetType.Issuers, isSave ? ((SaveState) source).getIssuers() : ((SearchQueryBase) source).getIssuers(),
				IssuerRegistry.getIssuersFor(DocScope.GENERAL));
		restoreSelection(caseYearList, FacetType.CaseYears, isSave ? ((SaveState) source).getCaseYears() : ((SearchQueryBase) source).getCaseYears()
				, listYears(true));
		restoreSelection(collegeList, FacetType.IssuerColleges, isSave ? ((SaveState) source).getColleges() : ((SearchQueryBase) source).getColleges()
				, AppStart.getSession().getDocumentStore().getMainChoices(true));
		restoreSelection(categoryList, FacetType.Categories, isSave ? ((SaveState) source).getCategoryCodes() : ((SearchQueryBase) source).getCategories()
				, DocCategory.getLabeledCategories());
		restoreSelection(legalFieldList, FacetType.LegalFields, isSave ? ((SaveState) source).getLegalFields() : ((SearchQueryBase) source).getLegalFields()
				, AppStart.getSession().getDocumentStore().getChoicesWithAll(true));
		restoreSelection(tagList, FacetType.Tagsynms, isSave ? ((SaveState) source).getTagSymbols() : ((SearchQueryBase) source).getTagSymbols()
				, AppStart.getSession().getDocumentStore().getSubjects(true));
	}
	
	protected void resetFilterLists() {
		refreshListItems(typeList, typeItems());
		refreshListItems(issuerList, IssuerRegistry.getIssuersFor(DocScope.GENERAL));
		refreshListItems(yearList, listYears(false));
	}
	
	private List typeItems() {
		// A limited frame without flag E sees only the tracked document types.
		if (limitedMode && ! AppState.isFlagE()) {
			return DocumentType.trackedDocs;
		} else {
			return DocumentType.getDocsFor(DocScope.GENERAL);
		}
	}
	
	private List listYears(boolean minYears) {
		List years;
		
		// true selects registration-number years bounded by regnumMinYear, and false selects law
		// and case years bounded by caseMinYear.
		years = (minYears ? YearIndex.getYears(ReferenceKind.REGNUM)
				: YearIndex.getYears(ReferenceKind.LAW, ReferenceKind.CASE));
		if (limitedMode && ! AppState.isFlagE()) {
			years = filterByYear(years, minYears ? regnumMinYear : caseMinYear);
		}
		
		return years;
	}
	
	private static List filterByYear(List years, int minYear) {
		// Null in gives null out, and an empty list gives an empty copy.
		if (years == null) {
			return null;
		}
		
		List filteredYears = new ArrayList();

		// Each item's second element must be a String. A ClassCastException is not caught here;
		// only NumberFormatException is.
		for (IntStringPair year : (List<IntStringPair>) years) {
			try {
				if (Integer.parseInt((String) year.getSecond()) >= minYear) {
					filteredYears.add(year);
				}
			} catch (NumberFormatException e) {
				// Entries whose text is not a number are kept, so non-year items survive the
				// filter.
				filteredYears.add(year);
			}
		}
		
		return filteredYears;
	}
	
	protected final JLabel createDefaultSeparator(int topOffset, int bottomOffset) {
		// With the static values the line is 1000 − 2×10 − 5 = 975 px wide and 3 px high.
		return createSeparator(defaultPadding, defaultGap, minWidth);
	}
	
	protected static JLabel createSeparator(int padding, int gap, int width) {
		JLabel separator;
		
		separator = new JLabel();
		// The only visible part is a 1 px grey line along the top edge.
		separator.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(150, 150, 150)));
		separator.setFocusable(false);
		separator.setPreferredSize(new Dimension(width - padding * 2 - gap, 3));
		
		return separator;
	}
	
	protected final void showTextResults(final PagedResultList resList, final String title, final boolean left) {
		// Always deferred to the event dispatch thread, so the results appear after the current
		// event finishes.
		SwingUtilities.invokeLater(new FinishTask(this, left, resList, title));
	}
	
	/**
	 * Returns false once it has added at least one value, meaning the field restricts the search.
	 * It returns true when the field adds nothing, when an argument is null, or when an exception
	 * is logged.
	 */
	protected boolean collectSelection(Collection selectedItems, JComponent field) {
		EditableCombobox comboField;
		List values;
		AutoWidthComboBox choiceList;
		int selectedIndex;
		Object selectedItem;
		String text;
		EditableComboBox editableField;

		try {
			if (selectedItems == null || field == null) {
				return true;
			}

			if (field instanceof EditableCombobox) {
				comboField = (EditableCombobox) field;
				// Every item in the list is added, not just checked ones: the first element of
				// each Pair, or all code bytes of each DocumentType.
				if (! (values = comboField.getAllItems()).isEmpty()) {
					// The first item decides the type for the whole list. Items added before an
					// exception stay in selectedItems even though true is returned.
					boolean isPair = (values.get(0) instanceof Pair);
					
					for (Object value : values) {
						if (isPair) {
							selectedItems.add(((Pair) value).getFirst());
						} else {
							for (Byte code : (List<Byte>) ((DocumentType) value).getCodeBytes()) {
								selectedItems.add(code);
							}
						}
					}
					
					return false;
				}
			} else if (field instanceof AutoWidthComboBox) {
				choiceList = (AutoWidthComboBox) field;
				// Index 0 and unlocked selections count as no choice. A Pair contributes its first
				// element; anything else contributes its text.
				if ((selectedIndex = choiceList.getSelectedIndex()) > 0
						&& choiceList.isSelectionLocked()) {
					selectedItem = choiceList.getSelectedItem();
					
					if (! anyText.equals(selectedItem)) {
						selectedItems.add((selectedItem instanceof Pair)
								? ((Pair) selectedItem).getFirst() : selectedItem.toString());
						
						return false;
					}
				}
			} else {
				text = null;
				
				if (field instanceof EditableComboBox) {
					editableField = (EditableComboBox) field;
					text = editableField.getEditedText();
					
					// The sentinel means no restriction, so the empty text falls through to return
					// true.
					if (anyText.equals(text)) {
						text = emptyText;
					} else if (editableField.isStrict()) {
						// Strict fields go through getFieldValue, so typing "XII" commits "12" and
						// adds the Integer 12.
						text = getFieldValue(editableField);
					}
				}
				
				if (! AppUtils.isNullOrEmpty(text)) {
					try {
						// Text that is not an integer adds nothing and the method returns true.
						selectedItems.add(Integer.parseInt(text));
						return false;
					} catch (NumberFormatException e) {
					}
				}
			}
			
			return true;
		} catch (Exception e) {
			AppUtils.logException(e);
			return true;
		}
	}
	
	/**
	 * The parameter is inverted: true disables the controls. caseYearList, titleField, textField
	 * and precedentCheck are not touched.
	 */
	protected void setControlsEnabled(boolean disabled) {
		boolean enabled = ! disabled;
		
		onlyAccessibleCheck.setEnabled(enabled);
		onlyInForceCheck.setEnabled(enabled);
		
		numberBox.setEnabled(enabled);
		yearList.setEnabled(enabled);
		typeList.setEnabled(enabled);
		issuerList.setEnabled(enabled);
		categoryList.setEnabled(enabled);
		legalFieldList.setEnabled(enabled);
		tagList.setEnabled(enabled);
		collegeList.setEnabled(enabled);
		modeCombo.setEnabled(enabled);
		
		// The section field is only usable when a law was matched
		if (disabled) {
			sectionField.setEnabled(false);
		} else {
			sectionField.setEnabled(lawMatched);
		}
		
		// Opening and listing also need at least one result in totalCount.
		openButton.setEnabled(enabled && totalCount > 0);
		makeListButton.setEnabled(enabled && totalCount > 0);
		clearFieldsButton.setEnabled(enabled);
		
		wideScreenCheck.setEnabled(enabled);
	}
	
	protected void clearSearch() {
		leftHelpIcon.setText(String.format(htmlWrapFormat, skippedPrefix));
		rightHelpIcon.setText(String.format(htmlWrapFormat, excludedPrefix));
		resultCountLabel.setText(String.format(resultCountFormat, 0, 0));
		titleField.setText(emptyText);
		sectionField.setText(emptyText);
		
		// Simple mode resets each list in place. Otherwise everything is emptied and
		// loadFilterOptions repopulates the lists.
		if (simpleMode) {
			numberBox.setEditorText(emptyText);
			yearList.reset();
			typeList.reset();
			caseYearList.reset();
			issuerList.reset();
			categoryList.reset();
			legalFieldList.reset();
			tagList.reset();
			collegeList.reset();
		} else {
			numberBox.clearItems();
			yearList.clearAll();
			typeList.clearAll();
			caseYearList.clearAll();
			issuerList.clearAll();
			categoryList.clearAll();
			legalFieldList.clearAll();
			tagList.clearAll();
			collegeList.clearAll();
			
			loadFilterOptions();
		}
		
		modeCombo.setSelectedIndex(0);
		lawMatched = false;
		openButton.setEnabled(false);
		clearFieldsButton.setEnabled(false);
		makeListButton.setEnabled(false);
		// The number box stays disabled until a later step enables it, such as
		// setControlsEnabled(false) or applyValues.
		numberBox.setEnabled(false);
		
		// Enable all filter lists so selection can be made
		caseYearList.setEnabled(true);
		categoryList.setEnabled(true);
		legalFieldList.setEnabled(true);
		tagList.setEnabled(true);
		typeList.setEnabled(true);
		issuerList.setEnabled(true);
		yearList.setEnabled(true);
		collegeList.setEnabled(true);
		
		wideScreenCheck.setSelected(true);
		onlyAccessibleCheck.setEnabled(true);
		// Reads the project's record setting through the session held by AppStart.
		onlyAccessibleCheck.setSelected(AppStart.getSession().getSession().getProject().isShowRecords());
		onlyInForceCheck.setEnabled(true);
		onlyAccessibleCheck.setSelected(false);
		precedentCheck.setSelected(false);
		
		editorBorder.setHighlighted(false);
		titleField.revalidate();
	}
	
	/**
	 * Fills the list with the items whose codes occur among the given values
	 * and remembers the matched values under the key. Without values all
	 * items are shown.
	 */
	private void restoreSelection(EditableCombobox list, FacetType key, Collection shorts, List tuples) {
		// The list shows only the matched items, not every item with the matches checked. For
		// example, shorts {3} with tuples [(1,A),(3,B)] shows only (3,B) and stores [3] under key.
		// If nothing matches, the list becomes empty and an empty list is stored.
		if (list == null) {
			return;
		}
		
		List selectedItems = new ArrayList();
		
		if (shorts != null && ! shorts.isEmpty()) {
			// Taken from the first tuple, so tuples must not be empty whenever shorts has values.
			boolean isPair = tuples.get(0) instanceof Pair;
			List selectedIndices = new ArrayList();
			
			for (Object tupleItem : tuples) {
				for (Number compareValue : (Collection<Number>) shorts) {
					if (isPair) {
						Pair tuple = (Pair) tupleItem;
						if (((Number) tuple.getFirst()).intValue() == compareValue.intValue()
								&& ! selectedItems.contains(tuple)) {
							selectedIndices.add(((Pair) tupleItem).getFirst());
							selectedItems.add(tupleItem);
							
							// Stops at the first matching value, so each Pair is added once. For a
							// DocumentType, the contains check keeps the type from being added
							// again for later values.
							break;
						}
					} else {
						DocumentType type = (DocumentType) tupleItem;
						for (short code : type.getCodes()) {
							Short shortValue = Short.valueOf(code);
							if (shortValue.shortValue() == compareValue.shortValue()
									&& ! selectedItems.contains(type)) {
								// A DocumentType records the code that matched, as a Short, while
								// a Pair records its first element.
								selectedIndices.add(shortValue);
								selectedItems.add(type);
								
								break;
							}
						}
					}
				}
			}
			
			selectedValues.put(key, selectedIndices);
		} else {
			// The same list object that was passed in is handed to setItems.
			selectedItems = tuples;
		}
		
		list.setItems(selectedItems);
	}
	
	/**
	 * Returns the values matched per facet.
	 * 
	 * @return				the matched values
	 */
	protected final Map getSelectionMap() {
		// Returns the live map, so changes made by the caller show up in this frame and in later
		// copyFrom copies.
		return selectedValues;
	}
	
	protected final void showWarningHint() {
		// Shown only while showHint is still true and some filter is set.
		if (showHint && hasAnyFilter()) {
			showHint = ! askShowAgain("<html><body><p style='width: 500px;"
				+ "text-align:justify;'>Amennyiben Ön valamelyik mezőben kézzel szűkítést állított be, "
					+ "akkor kizárhat találatokat. Ezt a szűkítést a megfelelő mező \"Egyik sem\" gombjának "
						+ "megnyomásával kapcsolhatja ki.<br/><br/>A kék szegélyű mezők tartalmazzák "
							+ "ezeket a szűkítéseket.</p></body></html>");
		}
	}
	
	protected final boolean askShowAgain(String message) {
		return AppUtils.showCheckboxConfirm(this, message,
			"Ez az üzenet ne jelenjen meg a következő indításig.");
	}
	
	protected boolean hasAnyFilter() {
		// The case-year list counts only while it is enabled, and the number box counts once it
		// has any selected index, including 0.
		if (yearList.isChecked()
				|| numberBox.getSelectedIndex() >= 0
					|| typeList.isChecked()
						|| issuerList.isChecked()
							|| collegeList.isChecked()
								|| categoryList.isChecked()
									|| caseYearList.isEnabled() && caseYearList.isChecked()
										|| legalFieldList.isChecked()
											|| tagList.isChecked()) {
			return true;
		}
		
		return false;
	}
	
	// Colours the box when it is selected
	public static void markCheckBox(JCheckBox item) {
		markCheckBoxState(item, true);
	}
	
	protected static void markCheckBoxState(JCheckBox item, boolean isCurrentState) {
		if (item != null) {
			// The highlight colour is used when the selection equals the given state, black
			// otherwise. A null box is ignored.
			if (item.isSelected() == isCurrentState) {
				item.setForeground(UiResources.getColor("editableComboboxSelected"));
			} else {
				// The default state
				item.setForeground(Color.black);
			}
		}
	}
	
	protected final boolean isLimitedMode() {
		return limitedMode;
	}
	
	protected final String getSectionText() {
		String text = sectionField.getText();
		
		// A disabled field, or one that still shows the prompt, yields the empty string.
		if (sectionField.isEnabled() && ! sectionSignText.equals(text)) {
			return text;
		}
		
		return "";
	}
	
	protected final void restoreValues(JComponent component, Collection values) {
		// Restore mode checks the list items and commits a single number. Set mode only updates
		// the selection and, unless the user has edited, puts a single number in the editor
		// without committing it.
		applyValues(component, values, true);
	}
	
	protected void setComponentValues(JComponent component, Collection values) {
		applyValues(component, values, false);
	}
	
	// Shows or selects the given values in the component
	private void applyValues(JComponent component, Collection values, boolean restore) {
		EditableCombobox comboBox;
		List items;

		try {
			// Empty values clear the widgets: the list selection, or the number list, where typed
			// text is kept for numberBox and other lists are also disabled. An AutoWidthComboBox
			// is left as it is.
			if (values == null || values.isEmpty()) {
				if (component instanceof EditableCombobox) {
					((EditableCombobox) component).updateSelection(null);
				} else if (component instanceof ResultPaneHandler) {
					ResultPaneHandler numberList;

					numberList = (ResultPaneHandler) component;
					if (numberBox.equals(component)) {
						String replaceText;
						
						replaceText = numberList.getEditedText();
						numberList.clearItems();
						
						if (! AppUtils.isNullOrEmpty(replaceText)) {
							numberList.commitText(replaceText);
						}
					} else {
						numberList.clearItems();
						component.setEnabled(false);
					}
				}

				return;
			}

			if (component instanceof EditableCombobox) {
				comboBox = (EditableCombobox) component;
				
				// A list with no items has nothing to select, so the values are ignored.
				if ((items = comboBox.getItems()).isEmpty()) {
					return;
				}
				
				List selectedAreas = new ArrayList();
				boolean isPair = (items.get(0) instanceof Pair);

				// Values are matched against the items by the Pair's first element or by any
				// DocumentType code, with each item added once. No match passes null instead of an
				// empty list.
				for (Object item : items) {
					for (Number compareValue : (Collection<Number>) values) {
						if (isPair) {
							if (((Number) ((Pair) item).getFirst()).intValue() == compareValue.intValue()
									&& ! selectedAreas.contains(item)) {
								selectedAreas.add((Pair) item);
								break;
							}
						} else {
							for (short code : ((DocumentType) item).getCodes()) {
								if (code == compareValue.shortValue()
										&& ! selectedAreas.contains((DocumentType) item)) {
									selectedAreas.add((DocumentType) item);
									break;
								}
							}
						}
					}
				}
				
				if (! restore) {
					comboBox.updateSelection(selectedAreas.isEmpty() ? null : selectedAreas);
					return;
				}
				
				comboBox.setCheckedItems(selectedAreas.isEmpty() ? null : selectedAreas);
			} else if (component instanceof ResultPaneHandler) {
				ResultPaneHandler resultPane;
				int valueCount;
				boolean hasOther = false;
				String currentValue, zeroValue;
				List numbers, labelList;
				boolean mainList;
				
				resultPane = (ResultPaneHandler) component;
				valueCount = values.size();
				
				// A value of 0 becomes the trailing catch-all entry. Roman labels are added after
				// all decimal labels, and only for numberBox while lawMatched is set. For example,
				// values {5, 0} give "5", the Roman label for 5, then the catch-all.
				AppUtils.sortNumbers(numbers = new ArrayList(values));
				labelList = new ArrayList(valueCount);
				
				// Roman numeral labels, appended after the numbers
				items = new ArrayList();
				zeroValue = String.valueOf(0);
				mainList = (numberBox.equals(component));
				
				for (Object number : numbers) {
					currentValue = String.valueOf(number);
					
					if (zeroValue.equals(currentValue)) {
						hasOther = true;
						continue;
					}

					labelList.add(currentValue);

					// numberCache must already be built by loadFilterOptions. If it is not, the
					// lookup throws, and the exception is caught and logged below.
					if (mainList && lawMatched && numberCache.containsKey(currentValue)) {
						items.add(numberCache.get(currentValue));
					}
				}
				
				if (! items.isEmpty()) {
					labelList.addAll(items);
				}
				
				if (hasOther) {
					labelList.add("- minden más -");
				}
				
				boolean edited;
				
				edited = resultPane.isEdited();

				resultPane.clearItems();
				resultPane.setItemList(labelList);
				
				// valueCount counts the raw values, 0 included, so a lone 0 makes the catch-all
				// label the single entry that is used below.
				if (valueCount != 1) {
					return;
				}
				
				currentValue = (String) labelList.get(0);
				
				// The sentinel is appended so the user can widen back to no restriction.
				resultPane.addItem(anyText);
				
				if (! edited && ! restore) {
					resultPane.setEditorText(currentValue);
					return;
				}
				
				resultPane.commitText(currentValue);
			} else if (component instanceof AutoWidthComboBox) {
				AutoWidthComboBox choiceList;
				Number searchValue;
				int i, count;
				Object objItem, selection;
				
				choiceList = (AutoWidthComboBox) component;
				
				// A single value selects the first item whose Pair number or whole value matches.
				// Without a match, selectItem receives null.
				if (values.size() == 1) {
					searchValue = (Number) values.toArray()[0];
					selection = null;
					count = choiceList.getItemCount();

					for (i = 0; i < count; i++) {
						if ((objItem = choiceList.getItemAt(i)) instanceof Pair) {
							if (((Number) ((Pair) objItem).getFirst()).intValue() == searchValue.intValue()) {
								selection = objItem;
								break;
							}
						} else if (searchValue.equals(objItem)) {
							selection = objItem;
							break;
						}
					}
					
					choiceList.selectItem(selection);
					return;
				}
				
				// With several values, an unlocked list falls back to its first entry.
				if (! choiceList.isSelectionLocked()) {
					choiceList.setSelectedIndex(0);
				}
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		}
	}
	
	/**
	 * Sets the law flag when any of the given codes belongs to a law document
	 * type; the flag enables the section field.
	 */
	protected final void filterVisibleItems(Collection active) {
		// The flag is only ever set to true here; clearSearch is what clears it.
		if (active == null || active.isEmpty()) {
			return;
		}
		
		for (DocumentType entry : (List<DocumentType>) DocumentType.getDocsFor(DocScope.LAW)) {
			for (Byte value : (Collection<Byte>) active) {
				for (short code : entry.getCodes()) {
					// Both sides are narrowed with byteValue, so only the low 8 bits of each code
					// and value are compared.
					if (((Short) code).byteValue() == value.byteValue()) {
						lawMatched = true;
						
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Returns the decimal text, "" for the sentinel, "0" for the catch-all entry, or null for
	 * empty or unrecognized text. A Roman numeral such as "XII" becomes "12" and is also written
	 * back into the field.
	 */
	protected static String getFieldValue(EditableComboBox numForm) {
		String numberText;

		numberText = numForm.getEditedText();
		
		if (AppUtils.isNullOrEmpty(numberText)) {
			return null;
		}
		
		// The integer check comes first, so plain numbers are returned unchanged.
		if (AppUtils.isInteger(numberText)) {
			return numberText;
		}
		
		if (anyText.equals(numberText)) {
			return emptyText;
		}
		
		if ("- minden más -".equals(numberText)) {
			return String.valueOf(0);
		}
		
		int num;
		
		if ((num = AppUtils.parseRomanNumber(numberText)) > 0) {
			String key = String.valueOf(num);
			
			// Replace the roman numeral with its decimal value
			numForm.commitText(key);

			return key;
		}
		
		return null;
	}
	
	/**
	 * Shows the terms left out of the search in a popup.
	 * 
	 * @param popupText		the terms separated by whitespace
	 */
	protected final void showOmittedTerms(String popupText) {
		StringBuilder popupBuilder;
		String text;
		
		/* Checks that the popup text is valid */
		if (popupText == null
				|| (popupText = popupText.trim()).length() == 0) {
			return;
		}
		
		popupBuilder = new StringBuilder();

		popupBuilder.append("<html><body><p style='width: 350px;text-align:justify;'>");
		popupBuilder.append("A ");
		
		text = "";
		// Splitting on single whitespace characters leaves empty parts where spaces repeat. These
		// are skipped, so "a  b" is shown as "a", "b" in quotes with a comma between them.
		for (String part : popupText.split("\\s")) {
			if (! AppUtils.isNullOrEmpty(part)) {
				popupBuilder.append(text);
				text = ", ";
				popupBuilder.append("\"");
				popupBuilder.append(part);
				popupBuilder.append("\"");
			}
		}
		
		popupBuilder.append(" kifejezés(eke)t kihagytuk a keresésből, amit alul "
			+ "piros színnel jelöltünk.");
		popupBuilder.append("</p></body></html>");
		
		popupText = popupBuilder.toString();
		
		// The popup is shown later on the event dispatch thread through a MessageTask.
		SwingUtilities.invokeLater(new MessageTask(this, popupText));
	}

	/** Supported in subclasses **/
	protected abstract void applyChoice(AutoWidthComboBox choiceList);

	protected abstract void showResult(Object value);
	
	protected abstract String getTitleText();

	protected abstract String getSearchValue();
	
	/**
	 * Final, unlike getCount, which subclasses may override to change what the result label shows.
	 */
	protected final int getTotalCount() {
		return this.totalCount;
	}
	
	protected int getCount() {
		return this.totalCount;
	}
	
	protected final JScrollBar getVerticalScrollBar() {
		return scrollPane.getVerticalScrollBar();
	}
	
	protected final JScrollPane getScrollPane() {
		return scrollPane;
	}
	
	public static String appendHighlight(String title, String highlight) {
		String headerText;
		
		// A null title becomes empty. For example, "T" and "x" give "T <font
		// color=\"red\">x</font>", while an empty highlight returns the title alone.
		headerText = (title == null ? emptyText : title);
		
		if (! AppUtils.isNullOrEmpty(highlight)) {
			headerText += " " + String.format(redFontFormat, highlight);
		}

		return headerText;
	}
	
	@Override
	protected final String buildPageHtml() {
		return emptyText;
	}

	@Override
	public final void openLink(int index) {}
	
	protected void copyFrom(AbstractSearchFrame model) {
		copyFromWithOptions(model, false);
	}
	
	protected final void copyFromWithOptions(AbstractSearchFrame model, boolean useSelection) {
		// The modes are copied first because simpleMode is passed to each list's copyFrom and
		// limitedMode decides whether enableEditing runs.
		simpleMode = model.simpleMode;
		limitedMode = model.limitedMode;
		if (limitedMode) {
			enableEditing();
        }

		searchDone = model.searchDone;

		onlyAccessibleCheck.setSelected(model.onlyAccessibleCheck.isSelected());
		onlyInForceCheck.setSelected(model.onlyInForceCheck.isSelected());
		precedentCheck.setSelected(model.precedentCheck.isSelected());

		// The title and search text come from the model's getTitleText and getSearchValue, not
		// from its fields.
		titleField.setText(model.getTitleText());
		textField.setText(model.getSearchValue());
		numberBox.copyFrom(model.numberBox);
		yearList.copyFrom(model.yearList, useSelection, simpleMode);
		typeList.copyFrom(model.typeList, useSelection, simpleMode);
		issuerList.copyFrom(model.issuerList, useSelection, simpleMode);
		caseYearList.copyFrom(model.caseYearList, useSelection, simpleMode);
		collegeList.copyFrom(model.collegeList, useSelection, simpleMode);
		categoryList.copyFrom(model.categoryList, useSelection, simpleMode);
		legalFieldList.copyFrom(model.legalFieldList, useSelection, simpleMode);
		tagList.copyFrom(model.tagList, useSelection, simpleMode);
		modeCombo.setSelectedIndex(model.modeCombo.getSelectedIndex());

		// lawMatched, the counters and numberCache are not copied, so this frame keeps its own
		// values for them.
		selectedValues = AppUtils.copyMap(model.selectedValues);
	}
	
	protected boolean matchesDocument(SearchQueryBase query, boolean validOnly) {
		// Accepts every document by default, whatever the arguments.
		return true;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		
		if (titleField != null) {
			// Clearing the border first lets titleField.updateUI install the look-and-feel border.
			// That border then becomes editorBorder's inner border, so editorBorder never ends up
			// wrapping itself.
			titleField.setBorder(null);

			editorBorder.setHighlightColor(UiResources.getColor("editableComboboxSelected"));
			
			titleField.updateUI();
	
			editorBorder.setInnerBorder(titleField.getBorder());
			titleField.setBorder(editorBorder);
		}
	}

	protected abstract void updateLayout();

    public String getSearchId() {
		return null;
	}

	protected final void enableEditing() {
		// textField starts as a SearchingTextField, so this marks it as searched unless a subclass
		// has replaced the field.
		if (textField instanceof SearchingTextField) {
			((SearchingTextField) textField).markSearchDone(true);
		}
	}
}
