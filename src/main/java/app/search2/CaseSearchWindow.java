/*
 * A Swing internal frame for searching documents of the case scope, built on AdvancedSearchWindow.
 * The constructor runs a fixed sequence of init steps, and limited mode switches the title,
 * labels, sizes and layout to a reduced set of lists. Type filtering goes through filterDecisions.
 * It fills a query's type codes from a lazily built static query of all case-scope codes, then
 * adds or strips the primary flags according to the AB acts box. The static cachedFilter and
 * caseModel are shared by every instance. The searchRequested flag links isMultiMode to
 * applyFilters.
 */
package app.search2;

import enter.AppStart;

import app.license.UiResources;
import app.search.RecordList;
import app.search.ListQuery;
import app.search.SearchQueryBase;
import base.GridPadding;
import jComponents.EditableCombobox;
import jComponents.ToolTipButton;
import legal.catalog.DocScope;
import legal.catalog.DocumentType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public final class CaseSearchWindow extends AdvancedSearchWindow {
	/**
	 * Passed to setName in initWindow; being static and non-final, one value serves every window.
	 */
	private static String caseName = "Case";

	private static final String blankText = "";

	private static final String precedentTitle = "Precedensképes Kúriai ítéletek keresője";
	private static final String blankHint = "";
	private static final String precedentButtonText = "§-hoz kapcsolódó precedensek";
	private static final String decisionButtonText = "§-hoz kapcsolódó döntvények";
	private static final String decisionYearLabel = "Meghozatal éve";

	private static final String caseHintLong = "Címben keresés: írja ide a keresett döntvény címének egy részletét, töredékét (CELEX-számot, ügytárgyat, bírónevet, §-t)!";
	private static final String caseHintShort = "Címben keresés: írja ide a cím egy vagy több részletét, töredékét (iktatószámát, ügytárgyát, bírónevet)!";
	private static final String textHint = "Szövegben keresés: írja ide a döntvényben keresett szavakat, majd nyomjon ENTER-t, vagy a Keresés gombra!";

	private static final String caseTooltip = "<html>Kezdje begépelni a cím (bíró neve, CELEX-szám stb.) egy részletét. "
			+ "Több részletet is megadhat szóközzel elválasztva, a címben lévő sorrendjükben.<br/>" + "<br/>"
			+ "pl.: „polg törv –módosítás” (=a címben szerepeljenek a „polg” és „törv” töredékek, de ne szerepeljenek a „módosítás” töredékek)"
			+ "</html>";

	/**
	 * Width of the right help icon; queryField's width is derived from it as 580 − 409 = 171
	 * pixels.
	 */
	private static final int rightHelpWidth = 580;

	/**
	 * Common height of relatedButton and queryField in applyComponentSizes.
	 */
	private static final int buttonHeight = 27;

	/**
	 * Created in initLabels, so it is null before that; its text depends on limited mode.
	 */
	ToolTipButton relatedButton;
	private ToolTipButton queryField;

	/**
	 * Built on the first warnIfNoEnter call and returned unchanged by every later call, from any
	 * window; it holds the type codes of all case-scope document types.
	 */
	private static ListQuery cachedFilter = null;
	/**
	 * Static, so each constructor call replaces it and it holds the model of the window
	 * constructed last.
	 */
	private static RecordList caseModel = null;

	private boolean pendingRefresh = false;
	/**
	 * Unchecked, it makes filterDecisions strip the primary flags from a query's types; checked,
	 * the flags are added where needed.
	 */
	protected JCheckBox abActsBox = new JCheckBox("AB aktusok is");
	/**
	 * Read by isMultiMode and cleared by every applyFilters call; nothing in this class sets it to
	 * true.
	 */
	boolean searchRequested = false;

	private CaseSearchWindow(RecordList model) {
		this(model, false);
	}

	/**
	 * The steps run in this order because each uses what the earlier ones made: titleField must
	 * exist before initLabels sets its tooltip and applyComponentSizes reads its preferred size,
	 * and labels and sizes must be set before buildPanels places the components.
	 */
	public CaseSearchWindow(RecordList model, boolean modeStatus) {
		super(modeStatus);

		CaseSearchWindow.caseModel = model;

		titleField = new jComponents.SanitizedTextField();

		initWindow();
		resetForm(true);
		initLabels();
		applyComponentSizes();
		buildPanels();
		simpleMode = true;
		fillFromResult(caseModel);
		applyDecisionTypes(typeList, false);
		// Set only once every component exists, so updateUI calls made earlier, while
		// relatedButton and queryField are still null, skip them.
		initialized = true;

		updateUI();
		setVisible(true);
	}

	@Override
	protected final void initWindow() {
		numberRangeWarned = true;
		String title = isLimitedMode() ? precedentTitle : blankText;
		setTitle(title);
		setName(caseName);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		super.initWindow();
		setIconifiable(true);

		MainWindow desktop = AppStart.getSession().getDesktop();
		Dimension desktopSize = MainWindow.getDesktopPane().getSize();
		// Anchors a 1000-pixel-wide frame to the desktop's right edge, 120 pixels from the top: on
		// a 1600×900 desktop it lands at x 600 with height 780, and a desktop narrower than 1000
		// gives a negative x.
		setBounds(desktopSize.width - 1000, 120, 1000, desktopSize.height - 120);

		// The task bar button gets the same title as the frame, which is empty outside limited
		// mode.
		desktop.getTaskBar().addFrameButton(title, this);

		setFocusTraversalPolicy(new DefaultFocusPolicy(this));
	}

	@Override
	protected final void initLabels() {
		super.initLabels();
		titleField.setToolTipText(caseTooltip);

		if (isLimitedMode()) {
			yearList.setEmptyText(decisionYearLabel + ": nincs találat");
			yearList.setPrefix(decisionYearLabel + ": ");

			relatedButton = new ToolTipButton(precedentButtonText);
		} else {
			relatedButton = new ToolTipButton(decisionButtonText);
		}

		relatedButton.setHorizontalAlignment(SwingConstants.LEFT);
		relatedButton.setBorder(BorderFactory.createEmptyBorder(4, 10, 4, 10));

		queryField = new ToolTipButton(blankHint);
		queryField.setHorizontalAlignment(SwingConstants.LEFT);
		queryField.setBorder(BorderFactory.createEmptyBorder(4, 10, 4, 10));

		numberHintLabel.setText(blankText);

		CaseSearchButtonListener listener = new CaseSearchButtonListener(this);
		relatedButton.addActionListener(listener);
		queryField.addActionListener(listener);

		abActsBox.addActionListener(new OptionActionListener(this));

		// Applies the custom button background now that both buttons exist.
		loadYears();
	}

	/**
	 * Without keepAll it only removes the general documents from the combo. With keepAll it runs
	 * filterDecisions on an empty query with AB acts included, which yields every case-scope code
	 * plus the primary flags. Each byte code is then mapped to its best matching DocumentType, and
	 * only the general-scope types among them go into the combo.
	 */
	protected static void applyDecisionTypes(EditableCombobox combo, boolean keepAll) {
		if (!keepAll) {
			combo.removeItems(DocumentType.generalDocs);
			return;
		}

		List activeCodes = new ArrayList();
		SearchQueryBase queryBuilder = new SearchQueryBase();

		// Here !keepAll is always false, so the primary flags are added rather than stripped.
		filterDecisions(queryBuilder, false, !keepAll);

		Iterator iterator = queryBuilder.getTypes().iterator();
		while (iterator.hasNext()) {
			byte code = ((Byte) iterator.next()).byteValue();
			DocumentType candidate = DocumentType.findBestByCode(code);
			// Codes with no matching DocumentType are dropped.
			if (candidate != null) {
				activeCodes.add(candidate);
			}
		}

		List allActive = new ArrayList(DocumentType.getDocsFor(DocScope.GENERAL));

		// retainAll keeps allActive's order, so the combo follows the general-scope list, not the
		// order of the codes.
		allActive.retainAll(activeCodes);

		refreshListItems(combo, allActive);
	}

	@Override
	protected final String getYearLabel() {
		return isLimitedMode() ? decisionYearLabel : super.getYearLabel();
	}

	/**
	 * Besides the parent reset, it clears the AB acts box and removes the general documents from
	 * the type list, so every reset returns to the filter that excludes AB acts.
	 */
	@Override
	protected final void resetForm(boolean initial) {
		super.resetForm(initial);

		if (isLimitedMode()) {
			caseYearList.setEnabled(true);
		}

		abActsBox.setSelected(false);
		markCheckBoxState(abActsBox, true);

		applyDecisionTypes(typeList, false);

		loadComboData(false);
		updateLayout();
	}

	@Override
	protected final void applyComponentSizes() {
		super.applyComponentSizes();

		if (isLimitedMode()) {
			applySize(collegeList, new Dimension(175, 19));
			applySize(typeList, new Dimension(175, 19));
			applySize(yearList, new Dimension(175, 19));
			applySize(caseYearList, new Dimension(175, 19));

			// In limited mode the title field is shortened by the mode combo's width plus half the
			// search button's: a 600-pixel field with a 100-pixel combo and an 80-pixel button
			// becomes 600 − (100 + 40) = 460 wide.
			titleField.setPreferredSize(new Dimension(
					titleField.getPreferredSize().width
							- (modeCombo.getPreferredSize().width + searchButton.getPreferredSize().width / 2),
					19));
		}

		applySize(abActsBox, new Dimension(precedentCheck.getPreferredSize().width,
				abActsBox.getPreferredSize().height));
		applySize(leftHelpIcon, new Dimension(440, 19));
		applySize(rightHelpIcon, new Dimension(rightHelpWidth, 19));

		applySize(relatedButton, new Dimension(200, buttonHeight));

		applySize(numberBox, new Dimension(90, 19));
		applySize(numberHintLabel, new Dimension(104, 25));
		applySize(caseNumberField, new Dimension(195, 19));
		applySize(queryField, new Dimension(rightHelpWidth - 409, buttonHeight));
		applySize(typeLabel, new Dimension(145, 19));
		applySize(yearCombo, new Dimension(79, 19));
		applySize(typeCombo, new Dimension(85, 19));
		applySize(sortCombo, new Dimension(105, 19));
	}

	/**
	 * Fills three regions: the filter rows in the north, the bottom buttons with help and result
	 * count in the south, and the scroll pane in the center. Limited mode shows a single row of
	 * four lists, while full mode adds the number, category and combo rows.
	 */
	@Override
	protected final void buildPanels() {
		JPanel topPanel = new JPanel(new GridPadding(3, 2, 2));
		topPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		northPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		// The check boxes under the lists: the AB acts box stands where the parent window has its
		// precedent box, at the same width.
		JPanel detailsPanel = new JPanel(new GridPadding(3, 2, 1));
		detailsPanel.setBorder(BorderFactory.createEmptyBorder(8, 7, 5, 0));
		detailsPanel.add(wideScreenCheck);
		detailsPanel.add(onlyAccessibleCheck);
		detailsPanel.add(createRowBox(0, abActsBox, onlyInForceCheck));

		if (isLimitedMode()) {
			addRow(topPanel, 0, 10, new JComponent[] {clearTitleIcon, titleField});
		} else {
			addRow(topPanel, 0, 10, new JComponent[] {clearTitleIcon, titleField});
		}

		addRow(topPanel, 10, 10, new JComponent[] {createDefaultSeparator(10, 5)});
		addRow(northPanel, 0, 0, new JComponent[] {clearBodyIcon, textField});

		addRow(topPanel, 10, 10, new JComponent[] {northPanel, modeCombo, searchButton, helpIcon});
		addRow(topPanel, 10, 10, new JComponent[] {createDefaultSeparator(10, 5)});

		if (isLimitedMode()) {
			addRow(topPanel, 10, 10, new JComponent[] {yearList, typeList, caseYearList, collegeList});
		} else {
			// In full mode the details panel loses its border, which otherwise adds an 8-pixel top
			// and 7-pixel left margin.
			detailsPanel.setBorder(null);

			addRow(topPanel, 10, 10, new JComponent[] {yearList, numberBox, typeList, issuerList});
			addRow(topPanel, 10, 10, new JComponent[] {createDefaultSeparator(10, 5)});
			addRow(topPanel, 10, 10, new JComponent[] {numberHintLabel, caseNumberField, caseYearList, collegeList});
			addRow(topPanel, 10, 10, new JComponent[] {createDefaultSeparator(10, 5)});

			addRowWithPadding(topPanel, -1, 10, 6, new JComponent[] {categoryList, legalFieldList, tagList});
			addRowWithPadding(topPanel, -1, 10, 0, new JComponent[] {createDefaultSeparator(10, 5)});
			addRowWithPadding(topPanel, -1, 10, 6, new JComponent[] {createRowBox(0, typeLabel, yearCombo), numberCombo, typeCombo,
					alphabeticCheck});
		}

		addRow(topPanel, 0, 10, new JComponent[] {detailsPanel});

		Container contentPane = getContentPane();
		contentPane.add(topPanel, BorderLayout.NORTH);

		JPanel southPanel = new JPanel(new GridPadding(0, 2, 1));
		southPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

		Box left = Box.createHorizontalBox();
		left.add(leftHelpIcon);
		left.add(resultCountLabel);

		// The vertical box stacks the left help icon and result count above the right help icon.
		Box south = Box.createVerticalBox();

		Box right = Box.createHorizontalBox();
		right.add(rightHelpIcon);

		south.add(left);
		south.add(right);

		addRow(southPanel, 10, 10, new JComponent[] {relatedButton, queryField, south});

		contentPane.add(southPanel, BorderLayout.SOUTH);
		contentPane.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * The backgrounds are reset to null first, which in Swing makes the buttons inherit their
	 * parent's background, so an old custom color does not stay. loadYears then reapplies the
	 * custom color if the resource defines one.
	 */
	@Override
	public final void updateUI() {
		// Swing calls updateUI while the frame is being constructed, before initLabels has created
		// the buttons, so they are touched only after initialization.
		if (initialized) {
			relatedButton.setBackground((Color) null);
			queryField.setBackground((Color) null);
		}

		super.updateUI();

		if (initialized) {
			loadYears();
		}
	}

	/**
	 * Leaves the backgrounds as they are when the resource defines no color.
	 */
	private void loadYears() {
		Color customColor = UiResources.getColor("searchFrameButtonBackground");
		if (customColor != null) {
			relatedButton.setBackground(customColor);
			queryField.setBackground(customColor);
		}
	}

	/**
	 * True when the parent says so, or when a search was requested and the result list has
	 * entries; an empty result list alone never makes it true here.
	 */
	@Override
	protected final boolean isMultiMode() {
		boolean inSync = super.isMultiMode() || (searchRequested && !resultList.isEmpty());
		if (!inSync) {
			return false;
		}

		return true;
	}

	/**
	 * Narrows the filter's types through matchesDocument after the parent has applied its filters,
	 * then clears searchRequested so isMultiMode falls back to the parent's answer.
	 */
	@Override
	protected final void applyFilters(ListQuery filter) {
		super.applyFilters(filter);
		matchesDocument(filter, false);
		searchRequested = false;
	}

	@Override
	protected final String getTitleHint() {
		return isLimitedMode() ? caseHintShort : caseHintLong;
	}

	@Override
	protected final String getBodyHint() {
		return textHint;
	}

	/**
	 * searchParams receives the shared cached query itself rather than a copy, so changes to it
	 * are seen by every later warnIfNoEnter caller.
	 */
	@Override
	protected final void resetSearchState() {
		searchParams = warnIfNoEnter();
	}

	/**
	 * Each code of each case-scope type is stored as a byte, and Short.byteValue keeps only the
	 * low eight bits, so a code of 300 would be stored as 44. The document types are read only on
	 * the first call.
	 */
	public static ListQuery warnIfNoEnter() {
		if (cachedFilter == null) {
			cachedFilter = new ListQuery();

			Collection codes = cachedFilter.createType();
			List decisionTypes = DocumentType.getDocsFor(DocScope.CASE);
			for (Iterator it = decisionTypes.iterator(); it.hasNext();) {
				DocumentType type = (DocumentType) it.next();
				short[] values = type.getCodes();
				for (int i = 0; i < values.length; ++i) {
					codes.add(Short.valueOf(values[i]).byteValue());
				}
			}
		}

		return cachedFilter;
	}

	/**
	 * Passes the negated AB acts box state as excludeAb, so an unchecked box strips the primary
	 * flags.
	 */
	@Override
	protected final boolean matchesDocument(SearchQueryBase query, boolean ignoreFilters) {
		return filterDecisions(query, ignoreFilters, !abActsBox.isSelected());
	}

	// Returns true only when the query was left untouched.
	public static boolean filterDecisions(SearchQueryBase query, boolean ignoreFilters, boolean excludeAb) {
		// With ignoreFilters the query is not read at all; a null query also leads to true.
		if (ignoreFilters) {
			return true;
		}

		boolean accepted = false;

		if (query != null) {
			// An unset or empty type set is replaced with every case-scope code.
			if (query.getTypes() == null || query.getTypes().isEmpty()) {
				query.newTypes().addAll(warnIfNoEnter().getType());
				accepted = true;
			}

			if (query.getTypes() != null) {
				// If stripping the primary flags empties the set, it is refilled with the
				// case-scope codes minus the primary flags, so a query that held only primary
				// flags falls back to the other case-scope codes.
				if (excludeAb) {
					query.getTypes().removeAll(Arrays.asList(DocumentType.primaryFlags));

					if (query.getTypes().isEmpty()) {
						query.newTypes().addAll(warnIfNoEnter().getType());
						query.getTypes().removeAll(Arrays.asList(DocumentType.primaryFlags));
					}

					accepted = true;
				} else {
					// Example: with case-scope codes A, B and C, a query of A and B leaves C in
					// replacement, so no primary flags are added; a query already holding all
					// three, or an empty one, gets them added.
					List replacement = new ArrayList(warnIfNoEnter().getType());
					replacement.removeAll(query.getTypes());

					if (replacement.isEmpty() || query.getTypes().isEmpty()) {
						query.getTypes().addAll(Arrays.asList(DocumentType.primaryFlags));
					}

					accepted = true;
				}
			}
		}

		return accepted ? false : true;
	}

	/**
	 * Gives the types filterDecisions produces for a fresh empty query: all case-scope codes, with
	 * the primary flags stripped when excludeAb is true and added when it is false.
	 */
	private static Collection collectTypes(boolean excludeAb) {
		SearchQueryBase queryBuilder = new SearchQueryBase();

		filterDecisions(queryBuilder, false, excludeAb);

		return queryBuilder.getTypes();
	}

	@Override
	protected final void focusShortName() {
		resultList.requestFocus();
	}

	@Override
	protected final ActionListener createSearchAction() {
		return new ToggleViewListener(this);
	}

	@Override
	protected final String getWindowTitle() {
		return blankText;
	}

	@Override
	protected final void setControlsEnabled(boolean enabled) {
		super.setControlsEnabled(enabled);
		boolean complement = !enabled;

		relatedButton.setEnabled(complement);
		queryField.setEnabled(complement);
		abActsBox.setEnabled(complement);
	}

	/**
	 * Reapplies the AB acts box marking after every parent layout update.
	 */
	@Override
	protected final void updateLayout() {
		super.updateLayout();

		markCheckBoxState(abActsBox, true);
	}

	/**
	 * Only limited mode has a descriptive identifier; full mode returns null.
	 */
	@Override
	public final String getSearchId() {
		return isLimitedMode() ? "A Bírósági Határozatok Gyűjteményében megjelent, precedensképes Kúriai ítéletek (lásd Ejht. 185. §, 242. §)"
				: null;
	}
}
