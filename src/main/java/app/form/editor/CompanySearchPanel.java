package app.form.editor;

import enter.AppStart;

import company.data.AddressFieldNames;
import company.lookup.CompanyLookup;
import company.lookup.CompanyRecord;
import company.lookup.LookupResult;
import company.lookup.RegistryNumbers;
import app.drawing.FormEditorPanel;
import app.form.model.FormNode;
import app.form.model.PathUtils;
import app.form.selector.FieldMap;

import base.FormGridConstraints;
import base.Link;


import jComponents.HyperlinkPane;
import jComponents.LinkActionListener;
import jComponents.ScalableIconLabel;
import jComponents.TwoToneBorder;

import app.text.Strings;

import app.search3.SearchPattern;

import app.license.UiResources;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.OpenMode;
import app.util.StringUtils;
import app.util.Template;

import app.search2.MainWindow;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Panel that allows searching companies and lookup their data into the form.
 */
public final class CompanySearchPanel extends JPanel implements LinkActionListener {

	/**
	 * Pairs of {minimum window width, panel width}, sorted by descending threshold so that
	 * updateWidth takes the first match. For example, a window of 1910 gives 500, a window of 1700
	 * gives 350, and anything under 1600 falls back to DEFAULT_WIDTH.
	 */
	private static final int[][] WIDTH_RANGES = new int[][]{ 
		{1975, 550},
		{1900, 500},
		{1825, 450},
		{1750, 400},
		{1675, 350},
		{1600, 300},};
	private static final int DEFAULT_WIDTH = 250;
	/**
	 * Used as both the minimum and the preferred height of the result pane's scroll pane; the
	 * message pane's height is set separately by setResultHeight.
	 */
	private static final int RESULT_PANEL_HEIGHT = 200;
	/**
	 * Multiplies the control fonts, the font size bound into the HTML templates, and the per-row
	 * height in setResultHeight.
	 */
	private static final float FONT_SCALE = 1.4f;
	/**
	 * Column count of the company info table. Each indent level consumes one leading spacer cell,
	 * so a header spans COLUMN_COUNT - level cells and a value spans COLUMN_COUNT - level - 1
	 * cells after the icon cell.
	 */
	private static final int COLUMN_COUNT = 4;

	/**
	 * buildTemplate merges these resources in order; every call passes the two base templates
	 * first and one content template last.
	 */
	private static final String TEMPLATE_BASE = "BaseTemplate.html";
	private static final String TEMPLATE_SIDEBAR_BASE = "FormSideBar.Base.html";
	private static final String TEMPLATE_INFO_PANEL = "FormSideBar.InfoPanel.html";
	private static final String TEMPLATE_SEARCHER_HELP = "FormSideBar.SearcherHelp.html";
	private static final String TEMPLATE_HIT_LIST = "FormSideBar.HitList.html";
	private static final String TEMPLATE_COMPANY_INFO = "FormSideBar.CompanyInfo.html";

	// Target & Action keys
	private static final String TARGET_COMPANY = "company";
	/**
	 * A company-target action that resets the search instead of being looked up as a record id.
	 */
	private static final String ACTION_SEARCH = "search";
	/**
	 * Used as the link host in the fill links built by appendInfoRow, and matched as the target in
	 * handleAction.
	 */
	private static final String ACTION_FILL = "fill";

	/**
	 * Supplies the company data selector, the document formatting width used on expand, and the
	 * redraw after a fill.
	 */
	final FormEditorPanel owner;

	final JPanel searchPanel = new JPanel();
	private final JLabel searchLabel = new JLabel("<html><b>Cégnév/cégjsz./adószám:</b></html>");
	private final ScalableIconLabel clearButton = new ScalableIconLabel(new app.ui.SearchableComboBox("remove3.png"));
	private final JTextField searchField = new JTextField();
	private final JButton searchButton = new JButton("<html><b>Keresés</b></html>");
	/**
	 * messagePane shows help, warnings and the hit list, while resultPane shows the info panel or
	 * one company's details. Both are created during field initialization, before the constructor
	 * body runs.
	 */
	final HyperlinkPane messagePane = createResultPane();
	final JLabel helpLabel = new JLabel("<html><center>" + AppConfig.getSetting("form-companydata-form-help") + "</center></html>");
	final HyperlinkPane resultPane = createResultPane();

	private static final String TITLE_TEXT = "Cégkereső";
	final JPanel collapsedPanel = new JPanel();
	private final JLabel collapseButton = new jComponents.ScalableIconLabel(new app.ui.SearchableComboBox("windowClose-big.png"));
	private final JLabel expandButton = new jComponents.ScalableIconLabel(new app.ui.SearchableComboBox("form-open-sidebar.png"));
	/**
	 * True while only the vertical title bar is shown; expand and updateWidth do nothing in the
	 * matching state.
	 */
	boolean collapsed;

	/**
	 * Set by showCompany before any row is appended, because every fill link image that
	 * appendInfoRow writes reads this URL.
	 */
	private String fillIconUrl;

	/**
	 * Stores the last hit list.
	 */
	List hits;

	/**
	 * Stores the company opened in the result panel.
	 */
	CompanyRecord selectedCompany;

	/**
	 * Children are stacked vertically in the order added. resetSearch and showDefaultInfo fill
	 * both panes before applyFontScale fixes the search panel size. updateWidth(0) matches no
	 * range, so the panel starts at 250 wide.
	 */
	public CompanySearchPanel(FormEditorPanel owner) {
		this.owner = owner;
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		initCollapsedBar();
		initSearchControls();
		add(collapsedPanel);
		add(searchPanel);
		add(createScrollPane(messagePane));
		add(createScrollPane(resultPane));
		add(helpLabel);

		// The result area keeps a fixed 200 px height and takes any width the layout grants.
		resultPane.getScrollPane().setMinimumSize(new Dimension(0, RESULT_PANEL_HEIGHT));
		resultPane.getScrollPane().setPreferredSize(new Dimension(Integer.MAX_VALUE, RESULT_PANEL_HEIGHT));

		resultPane.addMouseListener(new MouseClickAdapter(this));
		resultPane.addMouseMotionListener(new MouseMoveAdapter(this));

		resetSearch();
		showDefaultInfo();
		applyFontScale();
		updateWidth(0);
	}

	/**
	 * Builds the bar shown while collapsed: the expand icon, then one label per title character,
	 * stacked to read vertically. Clicking the bar or the icon expands the panel; the collapse
	 * icon itself sits in the search panel.
	 */
	private void initCollapsedBar() {
		expandButton.setToolTipText("Oldalsáv megjelenítése");
		expandButton.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
		expandButton.setBorder(BorderFactory.createEmptyBorder(30, 0, 15, 0));
		expandButton.setAlignmentX(CENTER_ALIGNMENT);
		expandButton.setHorizontalAlignment(SwingConstants.CENTER);

		collapseButton.setToolTipText("Oldalsáv elrejtése");
		collapseButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		collapseButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		collapsedPanel.setLayout(new BoxLayout(collapsedPanel, BoxLayout.Y_AXIS));
		collapsedPanel.setToolTipText(expandButton.getToolTipText());
		collapsedPanel.setBorder(new jComponents.TwoToneBorder(1));
		collapsedPanel.setCursor(expandButton.getCursor());
		collapsedPanel.setVisible(false);
		// The width cap of 26 keeps the BoxLayout from widening the bar.
		collapsedPanel.setMaximumSize(new Dimension(26, Integer.MAX_VALUE));
		collapsedPanel.add(expandButton);
		// Each character gets its own centered label with unlimited width, so the letters line up
		// in a single centered column.
		for (int i = 0; i < TITLE_TEXT.length(); i++) {
			JLabel label = new JLabel(String.valueOf(TITLE_TEXT.charAt(i)));
			label.setForeground(Color.BLACK);
			label.setFont(label.getFont().deriveFont(label.getFont().getSize2D() + 1));
			label.setAlignmentX(CENTER_ALIGNMENT);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setMaximumSize(new Dimension(Integer.MAX_VALUE, label.getPreferredSize().height));
			collapsedPanel.add(label);
		}
		collapsedPanel.addMouseListener(new CollapsedBarClickAdapter(this));
		expandButton.addMouseListener(new ExpandButtonClickAdapter(this));
		collapseButton.addMouseListener(new CollapseButtonClickAdapter(this));
	}

	/**
	 * Lays out a six-column grid. The label takes five cells with the collapse icon in the last
	 * one, the clear icon takes one cell with the field filling the rest, and the button spans a
	 * full row below the struts.
	 */
	private void initSearchControls() {
		searchPanel.setLayout(new GridBagLayout());
		searchPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		FormGridConstraints grid = new FormGridConstraints(6);
		searchPanel.add(searchLabel, grid.span(5).withWeightX(1.0));
		searchPanel.add(collapseButton, grid.spanRemaining());
		searchPanel.add(Box.createVerticalStrut(10), grid.spanFullRow());
		searchPanel.add(clearButton, grid.span(1));
		searchPanel.add(searchField, grid.withWeightX(1.0).spanRemaining());
		searchPanel.add(Box.createVerticalStrut(10), grid.spanFullRow());
		searchPanel.add(searchButton, grid.spanFullRow().withWeightX(1.0));

		clearButton.setToolTipText("Keresőmező és a keresés törlése");
		clearButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		clearButton.setBackground(Color.WHITE);
		clearButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		searchField.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		searchButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		searchField.addKeyListener(new EnterKeyAdapter(this));
		searchButton.addActionListener(new EnterActionListener(this));
		clearButton.addMouseListener(new RefreshClickAdapter(this));

		// The help label stays hidden until a company is shown, in performSearch or handleAction.
		helpLabel.setForeground(Color.BLACK);
		helpLabel.setBackground(new Color(209, 255, 209));
		helpLabel.setOpaque(true);
		helpLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
		helpLabel.setAlignmentX(0.5f);
		helpLabel.setVisible(false);
	}

	/**
	 * Look-and-feel changes reset fonts, so the scaling is applied again. JPanel's constructor
	 * also calls updateUI before this class's fields are assigned, which is why applyFontScale
	 * checks searchPanel for null.
	 */
	@Override
	public final void updateUI() {
		super.updateUI();
		applyFontScale();
	}

	private void applyFontScale() {
		UiResources.deriveEnlargedFont(this, searchLabel, FONT_SCALE);
		UiResources.deriveEnlargedFont(this, searchField, FONT_SCALE);
		UiResources.deriveEnlargedFont(this, searchButton, FONT_SCALE);
		UiResources.deriveEnlargedFont(this, messagePane, FONT_SCALE);
		UiResources.deriveEnlargedFont(this, resultPane, FONT_SCALE);
		UiResources.deriveEnlargedFont(this, helpLabel, FONT_SCALE);
		if (searchPanel != null) {
			// Clearing the preferred size first makes the getter recompute it from the layout
			// under the new fonts. That value is then frozen, and the maximum height is pinned so
			// the BoxLayout cannot stretch the controls vertically.
			searchPanel.setPreferredSize(null);
			searchPanel.setPreferredSize(searchPanel.getPreferredSize());
			searchPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, searchPanel.getPreferredSize().height));
		}
	}

	/**
	 * Does nothing unless the panel is collapsed. The help label comes back only if a company is
	 * displayed, and the width is recomputed from the document's formatting width.
	 */
	void expand() {
		if (!collapsed) {
			return;
		}
		collapsed = false;
		setBorder(null);
		collapsedPanel.setVisible(false);
		searchPanel.setVisible(true);
		messagePane.getScrollPane().setVisible(true);
		resultPane.getScrollPane().setVisible(true);
		helpLabel.setVisible(selectedCompany != null);
		updateWidth(owner.getDocument().getFormatting().getWidth());
		revalidate();
	}

	/**
	 * Clearing the preferred size lets the panel shrink to what the visible collapsed bar needs;
	 * updateWidth ignores calls until the panel is expanded.
	 */
	void collapse() {
		collapsed = true;
		setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
		collapsedPanel.setVisible(true);
		searchPanel.setVisible(false);
		messagePane.getScrollPane().setVisible(false);
		resultPane.getScrollPane().setVisible(false);
		helpLabel.setVisible(false);
		setPreferredSize(null);
		revalidate();
	}

	/**
	 * Picks the first WIDTH_RANGES entry whose threshold the window width reaches and uses it as
	 * the preferred width, with a height of 100. Calls made while collapsed are ignored.
	 */
	public final void updateWidth(int windowWidth) {
		if (collapsed) {
			return;
		}
		int width = DEFAULT_WIDTH;
		for (int[] range : WIDTH_RANGES) {
			if (windowWidth >= range[0]) {
				width = range[1];
				break;
			}
		}
		this.setPreferredSize(new Dimension(width, 100));
		this.revalidate();
	}

	/**
	 * Sizes the message pane to between 1.3 and 5 rows of 63 px each, scaled by FONT_SCALE. For
	 * example, 3 hits give 264 px, 0 hits give 114 px, and 10 hits are capped at 441 px.
	 */
	final void setResultHeight(int hits) {
		float rows = Math.max(1.3f, Math.min(hits, 5));
		float height = rows * 63f * FONT_SCALE;
		Dimension d = new Dimension(Integer.MAX_VALUE, (int) height);
		messagePane.getScrollPane().setPreferredSize(d);
		messagePane.getScrollPane().setMaximumSize(d);
		revalidate();
	}

	/**
	 * Shows the static info panel with the validator and converter URLs bound into it, hides the
	 * help label, and drops the selected company.
	 */
	final void showDefaultInfo() {
		resultPane.setHtml(buildTemplate(TEMPLATE_BASE, TEMPLATE_SIDEBAR_BASE, TEMPLATE_INFO_PANEL)
				.bind("COMPANY-FORM-VALIDATOR", AppConfig.getCompanyFormValidatorUrl())
				.bind("COMPANY-XML-CONVERTER", AppConfig.getXmlUploadUrl())
				.render());
		helpLabel.setVisible(false);
		selectedCompany = null;
		revalidate();
	}

	/**
	 * Empties the field and shows the search help with no message. The pane is sized as for 4
	 * rows, which is 352 px.
	 */
	final void resetSearch() {
		setSearchText("");
		messagePane.setHtml(buildTemplate(TEMPLATE_BASE, TEMPLATE_SIDEBAR_BASE, TEMPLATE_SEARCHER_HELP)
				.bind("MESSAGE", "")
				.render());
		setResultHeight(4);
		helpLabel.setVisible(false);
	}

	/**
	 * Blank input (null after trimming) is ignored, and fewer than 4 characters only produces a
	 * warning. A lookup that reports not found is treated as a failure and empties hits.
	 */
	void performSearch() {
		String search;
		if ((search = getSearchText()) == null) {
			return;
		}
		if (search.length() < 4) {
			messagePane.setHtml(buildTemplate(TEMPLATE_BASE, TEMPLATE_SIDEBAR_BASE, TEMPLATE_SEARCHER_HELP)
					.bind("MESSAGE", "<p class=warning>Kérjük, adjon meg érvényes keresési feltételt!</p>")
					.render());
			return;
		}
		LookupResult result;
		// An empty record list from a lookup that was found is not an error; showHitList reports
		// it as no hits and the info panel is restored.
		if (!(result = CompanyLookup.lookupCompany(getSearchText())).isFound()) {
			hits = Collections.emptyList();
			messagePane.setHtml(buildTemplate(TEMPLATE_BASE, TEMPLATE_SIDEBAR_BASE, TEMPLATE_SEARCHER_HELP)
					.bind("MESSAGE", "<p class=error><b>Hiba történt a keresés végrehajtása közben.</b><br><br>Kérjük, próbálja meg később!</p>")
					.render());
			return;
		}
		// Cleared before rendering so that showCompany, for a single hit, does not mistake the
		// record for a re-render and keep an old scroll offset.
		selectedCompany = null;
		showHitList(result.getRecords(), result.isMorePages());
		if (hits.isEmpty()) {
			showDefaultInfo();
		} else {
			resultPane.setHtml(buildTemplate(TEMPLATE_BASE, TEMPLATE_SIDEBAR_BASE, TEMPLATE_HIT_LIST)
					.bind("CONTENT", "<div class=suggest>A találati listából válassza ki a kívánt céget, és összevetheti"
							+ " a cégadatokat a formanyomtatványbeli adataival, illetve az adat melletti nyílra"
							+ " kattintva be is illesztheti őket a megfelelő helyre.</div>")
					.render());
		}
		setResultHeight(hits.size());
		// Exactly one hit is opened straight away; with several hits the user must click a name.
		if (hits.size() == 1) {
			showCompany((CompanyRecord) result.getRecords().get(0));
			helpLabel.setVisible(true);
		}
	}

	/**
	 * Stores the list as hits even when it is empty. Each record becomes three table rows: a
	 * linked name, the address, and the registry number with its status. The link URL carries the
	 * raw record id.
	 */
	private void showHitList(List list, boolean morePages) {
		this.hits = list;
		if (list.isEmpty()) {
			messagePane.setHtml(buildTemplate(TEMPLATE_BASE, TEMPLATE_SIDEBAR_BASE, TEMPLATE_SEARCHER_HELP)
					.bind("MESSAGE", "<p class=info>Nincs találat</p>")
					.render());
			return;
		}
		StringBuilder b = new StringBuilder();
		b.append("<table class=\"company-table\" cellspacing=0 cellpadding=1 width=\"100%\">");
		for (int i = 0, length = list.size(); i < length; i++) {
			CompanyRecord data = (CompanyRecord) list.get(i);
			String id = data.getId();
			String name = AppUtils.escapeHtml(data.getFullName());
			String address = AppUtils.escapeHtml(data.getFullAddress());
			String regNum = AppUtils.escapeHtml(RegistryNumbers.formatNumber(data.getRegistryNumber()));
			String statusCss = "company-status";
			String status = data.getStatus();
			// The checks run in order (active, then under procedure, then suspended), and the
			// first match picks the CSS class; any other status keeps the generic class.
			if (RegistryNumbers.isActive(status)) {
				statusCss = "company-status-active";
			} else if (RegistryNumbers.isUnderProcedure(status)) {
				statusCss = "company-status-under-procedure";
			} else if (RegistryNumbers.isSuspended(status)) {
				statusCss = "company-status-suspended";
			}
			status = AppUtils.escapeHtml(status);

			// The index cell spans all three rows of a record, and numbering starts at 1 through i
			// + 1.
			b.append(String.format("<tr><td class=company-index rowspan=3 valign=top>%d.&nbsp;</td>"
					+ "<td colspan=2 class=company-name><a href=\"http://%s/%s\">%s</a></td></tr>"
					+ "<tr><td colspan=2 class=company-address>%s</td></tr>"
					+ "<tr><td class=company-registry-number>%s</td><td class=%s>%s</td></tr>",
					i + 1,
					TARGET_COMPANY, id, name,
					address,
					regNum, statusCss, status));
		}
		b.append("</table>");
		// A morePages result adds a note below the table asking the user to narrow the search.
		if (morePages) {
			b.append("<p class=\"mt-2\">Túl sok találat. Szűkítse a keresési feltételt!</p>");
		}
		messagePane.setHtml(buildTemplate(TEMPLATE_BASE, TEMPLATE_SIDEBAR_BASE, TEMPLATE_HIT_LIST)
				.bind("CONTENT", b.toString())
				.render());
	}

	/**
	 * A null record is ignored. When the same company id is rendered again, for example after a
	 * fill narrows the list, the current scroll offset is restored after setHtml replaces the
	 * content.
	 */
	private void showCompany(CompanyRecord data) {
		if (data == null) {
			return;
		}
		int scroll = 0;
		if (selectedCompany != null
				&& AppUtils.equalsNullable(selectedCompany.getId(), data.getId())) {
			scroll = resultPane.getScrollPane().getVerticalScrollBar().getValue();
		}
		selectedCompany = data;
		// Create table
		StringBuilder b = new StringBuilder();
		fillIconUrl = UiResources.getImageUrl("form-fill-data-l.png").toString();
		// This fill-button table is the first table in the result document, which is what
		// handleFillClick and isResultTable rely on to treat a click on it as fill-all.
		b.append("<table class=\"fill-button\" cellspacing=0 cellpadding=0><tr>");
		b.append("<td><img src=\"").append(fillIconUrl).append("\" border=0 width=28 height=28 hspace=2/></td>");
		b.append("<td valign=middle width=99%>Minden adat beillesztése</td>");
		b.append("</tr></table>");
		b.append("<table class=info-table cellspacing=0 cellpadding=2>");
		// The level argument nests rows: 0 for top-level data, 1 for address parts, and 2 for the
		// parts of the street address.
		appendInfoRow(b, 0, "Cégjegyzéksz\u00e1m:", RegistryNumbers.formatNumber(data.getRegistryNumber()),
				"registryNumber", "registryNumberEx");
		// Both EUID rows share one label; appendInfoRow skips whichever value is empty.
		appendInfoRow(b, 0, "Megképzett EUID<span class=\"fn\">*</span>:", data.getEuid(), "euid");
		appendInfoRow(b, 0, "Megképzett EUID<span class=\"fn\">*</span>:", data.getNoeuid(), "noeuid");
		appendInfoRow(b, 0, "Teljes név:", data.getFullName(), "fullName");
		appendInfoRow(b, 0, "Rövid név:", data.getShortName(), "shortName");
		appendInfoRow(b, 0, "Teljes cím<span class=\"fn\">**</span>:", data.getFullAddress(), "fullAddress");
		appendInfoRow(b, 1, "Országkód:", data.getCountryCode(), "countryCode");
		appendInfoRow(b, 1, "Irányítószám:", data.getPostalCode(), "postalCode");
		appendInfoRow(b, 1, "Város:", data.getCity(), "city");
		appendInfoRow(b, 1, "Kerület:", data.getDistrict(), "district");
		appendInfoRow(b, 1, "Cím:", data.getAddress(), "address");
		appendInfoRow(b, 2, "Közterület neve:", data.getAddressName(), "addressName");
		appendInfoRow(b, 2, "Közterület jellege:", data.getAddressType(), "addressType");
		appendInfoRow(b, 2, "Házszám/helyrajzi szám:", data.getHouseNumber(), "houseNumber");
		appendInfoRow(b, 2, "Épület:", data.getBuildingNumber(), "buildigNumber");
		appendInfoRow(b, 2, "Lépcsőház:", data.getStairwell(), "stairwell");
		appendInfoRow(b, 2, "Emelet:", data.getFloor(), "floor");
		appendInfoRow(b, 2, "Ajtó:", data.getDoor(), "door");
		appendInfoRow(b, 0, "Adószám:", RegistryNumbers.formatVatNumber(data.getVatNumber()), "vatNumber", "vatNumberEx");
		appendInfoRow(b, 0, "Státusz:", data.getStatus(), "status");
		b.append("</table>");
		// Shown when the record has no city, instead of per-part rows for the address.
		if (data.getCity() == null) {
			b.append("<br><p class=warning>* A cím egyes részeit annak egérrel történő kijelölésével, majd vágólapra"
					+ " helyezésével (CTRL+C) tudja beilleszteni a megfelelő helyre.</p>");
		}
		// Set content
		resultPane.setHtml(buildTemplate(TEMPLATE_BASE, TEMPLATE_SIDEBAR_BASE, TEMPLATE_COMPANY_INFO)
				.bind("CONTENT", b.toString())
				.bind("EUIDSEARCHER", AppConfig.getSetting("form-euid-searcher-url"))
				.bind("EUIDSEARCHERTITLE", AppUtils.escapeHtml(AppConfig.getSetting("form-euid-searcher-title")))
				.render());
		if (scroll > 0) {
			resultPane.getScrollPane().getVerticalScrollBar().setValue(scroll);
		}
	}

	/**
	 * @param fields formanyomtatványban szereplő, összerendelt mezők kulcsszavai
	 */
	private void appendInfoRow(StringBuilder b, int level, String title, String value, String... fields) {
		// Rows with an empty value or no field keys are skipped. A fill link is added only when
		// the selector has a form object, and the first key decides the action: the EUID keys map
		// to fillEUID, fullAddress maps to fillAddress, status gets no link, and any other key is
		// used as is.
		if (AppUtils.isNullOrEmpty(value) || fields.length == 0) {
			return;
		}
		String fillAction = null;
		String fillTitle = "Mező kitöltése";
		if (owner.getCompanyDataSelector().hasFormObject()) {
			if ("euid".equals(fields[0]) || "noeuid".equals(fields[0])) {
				fillAction = "fillEUID";
				fillTitle = "Minden EUID adat kitöltése";
			} else if ("fullAddress".equals(fields[0])) {
				fillAction = "fillAddress";
				fillTitle = "Minden címmező kitöltése";
			} else if ("status".equals(fields[0])) {
				fillAction = null;
			} else {
				fillAction = fields[0];
			}
		}
		b.append("<tr>");
		for (int i = 0; i < level; i++) {
			b.append("<td width=30></td>");
		}
		// For example, at level 2 the row gets two spacer cells and a header spanning 2 columns,
		// then an icon cell and a value cell spanning 1 column.
		b.append("<th colspan=").append(COLUMN_COUNT - level).append(">").append(title).append("</th>");
		b.append("</tr>");
		b.append("<tr>");
		for (int i = 0; i < level; i++) {
			b.append("<td width=30></td>");
		}
		b.append("<td>");
		if (fillAction != null) {
			b.append("<a href=\"http://").append(ACTION_FILL).append('/')
					.append(fillAction).append("\" title=\"").append(fillTitle).append("\">");
			b.append("<img src=\"").append(fillIconUrl).append("\" border=0 />");
			b.append("</a>");
		}
		b.append("</td>");
		// Only the value is escaped; titles are inserted raw because they carry markup such as the
		// footnote spans.
		b.append("<td border=1 class=value width=600 colspan=").append(COLUMN_COUNT - level - 1).append(">")
				.append(AppUtils.escapeHtml(value)).append("</td>");
		b.append("</tr>");
	}

	/**
	 * Reacts only to clicks inside the first table of the result document, and only if that
	 * table's class is fill-button; such a click fills every registry field.
	 */
	void handleFillClick(MouseEvent evt) {
		Element table = findTableAt(evt.getPoint());
		if (!isResultTable(table)) {
			return;
		}
		if ("fill-button".equalsIgnoreCase(table.getAttributes().getAttribute(HTML.Attribute.CLASS).toString())) {
			handleAction(ACTION_FILL, "fillAll");
		}
	}

	/**
	 * Shows a hand cursor only over the fill-all table and the default cursor everywhere else.
	 */
	void handleFillHover(MouseEvent evt) {
		Element table = findTableAt(evt.getPoint());
		if (!isResultTable(table)) {
			resultPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		if ("fill-button".equalsIgnoreCase(table.getAttributes().getAttribute(HTML.Attribute.CLASS).toString())) {
			resultPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			resultPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Maps the point to a model offset and starts from the character element there. It then walks
	 * up the parents until it reaches the nearest enclosing table, and returns null for an offset
	 * outside the text or when no table encloses it.
	 */
	private Element findTableAt(Point pt) {
		int index;
		if ((index = resultPane.viewToModel(pt)) < 0) {
			return null;
		}
		HTMLDocument doc = (HTMLDocument) resultPane.getDocument();
		Element e = doc.getCharacterElement(index);
		while (e != null) {
			if ("table".equalsIgnoreCase(e.getName())) {
				return e;
			}
			e = e.getParentElement();
		}
		return e;
	}

	/**
	 * Compares by identity against the first table that a depth-first search finds from the
	 * document root.
	 */
	private boolean isResultTable(Element table) {
		if (table == null) {
			return false;
		}
		HTMLDocument doc;
		Element elem = (doc = (HTMLDocument) resultPane.getDocument()).getDefaultRootElement();
		elem = findTable(elem);
		return elem == table;
	}

	/**
	 * Pre-order depth-first search that returns the first element named table, or null.
	 */
	private Element findTable(Element elem) {
		if ("table".equalsIgnoreCase(elem.getName())) {
			return elem;
		}
		for (int i = 0; i < elem.getElementCount(); i++) {
			Element table;
			if ((table = findTable(elem.getElement(i))) != null) {
				return table;
			}
		}
		return null;
	}

	/**
	 * For the company target, the search action resets the panel; any other action is treated as a
	 * record id in hits, and an unknown id is ignored. For the fill target, after filling, a
	 * multi-hit list is narrowed to the selected company and the owner is redrawn.
	 */
	void handleAction(String target, String action) {
		if (TARGET_COMPANY.equals(target)) {
			if (ACTION_SEARCH.equals(action)) {
				resetSearch();
				return;
			}
			CompanyRecord data = null;
			for (Object o : hits) {
				if (((CompanyRecord) o).getId().equals(action)) {
					data = (CompanyRecord) o;
					break;
				}
			}
			if (data != null) {
				showCompany(data);
				helpLabel.setVisible(true);
			}
		} else if (ACTION_FILL.equals(target)) {
			fillField(action, true);
			if (hits.size() > 1) {
				showHitList(Collections.singletonList(selectedCompany), false);
				setResultHeight(hits.size());
			}
			owner.redraw(true);
		}
	}

	/**
	 * Returns the node that changed, or null. Without a selected field map, or for a key the map
	 * lacks, it returns null and warns only when showErrors is set. The exception is a missing
	 * address key, which falls back to the extended address fields.
	 */
	private FormNode fillField(String field, boolean showErrors) {
		if (field == null) {
			return null;
		}
		FieldMap map;
		if ((map = owner.getCompanyDataSelector().getSelected()) == null) {
			if (showErrors) {
				AppUtils.showDialog(this, "Az aktuális nyomtatvány oldalon nincs kijelölt cégadatcsoport."
						+ "\n Válasszon ki egy cégjegyzékszám mezőt.", Strings.ERROR_TITLE, JOptionPane.WARNING_MESSAGE);
			}
			return null;
		}
		if ("fillAll".equals(field)) {
			// Fill all company fields
			return fillFields(AddressFieldNames.registryFields);
		} else if ("fillAddress".equals(field)) {
			// Fill all address fields
			return fillAddressFields(AddressFieldNames.addressFields);		
		} else if ("fillEUID".equals(field)) {
			// Fill all EUID fields
			FormNode elem = fillField("euid", true);
			fillField("noeuid", false);
			PathUtils.showPath(owner, elem, false);
			return elem;
		}
		FormNode elem;
		if ((elem = map.get(field)) == null) {
			if ("address".equals(field)) {
				// Address
				return fillAddressFields(AddressFieldNames.extendedAddressFields);
			}
			if (showErrors) {
				AppUtils.showDialog(this, "A kitölteni kívánt mező nincs a kijelölt cégadatcsoportban.",
						Strings.ERROR_TITLE, JOptionPane.WARNING_MESSAGE);
			}
			return null;
		}
		boolean changed = false;

		// Fill from the map (validation is included if needed)
		if ("registryNumber".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getRegistryNumber());
		} else if ("registryNumberEx".equals(field)) {
			changed |= fillValue(elem, RegistryNumbers.formatNumber(selectedCompany.getRegistryNumber()));
		} else if ("euid".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getEuid());
		} else if ("noeuid".equals(field)) {
			// Writes X when the record's noeuid equals nincs (ignoring case); otherwise it writes
			// a single space.
			changed |= fillValue(elem, "nincs".equalsIgnoreCase(selectedCompany.getNoeuid())
					? "X"
					: " ");
		} else if ("vatNumber".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getVatNumber());
		} else if ("vatNumberEx".equals(field)) {
			changed |= fillValue(elem, RegistryNumbers.formatVatNumber(selectedCompany.getVatNumber()));
		} else if ("fullName".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getFullName());
		} else if ("shortName".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getShortName());
		} else if ("fullAddress".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getFullAddress());
		} else if ("countryCode".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getCountryCode());
		} else if ("postalCode".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getPostalCode());
		} else if ("city".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getCity());
		} else if ("district".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getDistrict());
		} else if ("addressName".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getAddressName());
		} else if ("addressType".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getAddressType());
		} else if ("houseNumber".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getHouseNumber());
		} else if ("buildigNumber".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getBuildingNumber());
		} else if ("stairwell".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getStairwell());
		} else if ("floor".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getFloor());
		} else if ("door".equals(field)) {
			changed |= fillValue(elem, selectedCompany.getDoor());
		}
		// An unchanged node becomes null, so fillFields and fillAddressFields do not count it as
		// the first edit.
		elem = changed ? elem : null;
		owner.getDocument().getFormatting().setRefreshEnabled(true);
		PathUtils.showPath(owner, elem, false);
		return elem;
	}

	/**
	 * Fills each key silently, in array order, and jumps to the first node that actually changed,
	 * if any.
	 */
	private FormNode fillFields(String[] fields) {
		FormNode firstEdit = null, elem = null;

		for (String field : fields) {
			elem = fillField(field, false);
			if (firstEdit == null && elem != null) {
				firstEdit = elem;
			}
		}

		// Show first edit position if any
		if (firstEdit != null) {
			PathUtils.showPath(owner, firstEdit, false);
		}
		return firstEdit;
	}

	/**
	 * Works like fillFields, but warns when no address node changed.
	 */
	private FormNode fillAddressFields(String[] fields) {
		FormNode firstEdit = null, elem = null;

		for (String field : fields) {
			elem = fillField(field, false);
			if (firstEdit == null && elem != null) {
				firstEdit = elem;
			}
		}

		// Show first edit position if any
		if (firstEdit != null) {
			PathUtils.showPath(owner, firstEdit, false);
		} else {
			AppUtils.showDialog(this, "Nincs cím mező nincs a kijelölt cégadatcsoportban.",
					Strings.ERROR_TITLE, JOptionPane.WARNING_MESSAGE);
		}
		return firstEdit;
	}

	/**
	 * A null value leaves the node untouched. Type 6 nodes take the text directly, with the indent
	 * set to its length. Type 7 nodes must accept the value through applyMask, and a rejected
	 * value is shown in a warning. Returns true only when a non-empty value was written.
	 */
	private boolean fillValue(FormNode node, String value) {
		if (value == null) {
			return false;
		}
		if (node.getNodeType() == 6) {
			node.setText(value);
			node.setIndent(value.length());
			return StringUtils.isNotEmpty(value);
		} else if (node.getNodeType() == 7) {
			boolean success;
			if ((success = node.applyMask(value))) {
				node.setIndent(0);
				return StringUtils.isNotEmpty(value);
			}
			AppUtils.showDialog(this, "A kiválasztott szöveg formátuma nem megfelelő: " + value,
					Strings.ERROR_TITLE, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return false;
	}

	@Override
	public final void openLink(int index) {
	}

	@Override
	public final void openLinkInMode(int i, int j, Link link, OpenMode mode) {
		openLinkWithResult(i, j, link, mode, null);
	}

	@Override
	public final void openLinkWithResult(int i, int j, Link link, OpenMode mode, SearchPattern result) {
		// A normal open is turned into a new-window open.
		if (mode == OpenMode.NORMAL) {
			mode = OpenMode.NEW_WINDOW;
		}
		AppStart.getSession().getDesktop();
		// The frame active before the document opens is captured and, for background modes, passed
		// back to the task bar with the negated background flag.
		JInternalFrame frame = MainWindow.getActiveFrame();
		AppStart.getSession().openDocumentFull(i, j, link, mode, result, null);
		if (mode.isBackground()) {
			AppStart.getSession().getDesktop().getTaskBar().setFrameSelected(frame, !mode.isBackground());
		}
	}

	@Override
	public final boolean isValidRow(int index) {
		// Negative indexes are always accepted. Others must be documents the user may open.
		return index < 0 || AppStart.getSession().getDocumentStore().isAccessible(Integer.valueOf(index));
	}

	/**
	 * Called from field initializers, so it runs before the constructor body; this panel is passed
	 * as both constructor arguments.
	 */
	private HyperlinkPane createResultPane() {
		HyperlinkPane pane = new ValueCommitAdapter(this, this);
		pane.setBorder(BorderFactory.createLineBorder(Color.WHITE, 5));
		pane.clearFirstLoad(false);
		return pane;
	}

	/**
	 * Replaces each name in the varargs array with the resource text, merges the texts, and binds
	 * the fonts. The size is the panel font scaled and truncated, so a 12 pt font gives 16.
	 */
	private Template buildTemplate(String... templates) {
		for (int i = 0, length = templates.length; i < length; i++) {
			templates[i] = AppUtils.readResource(this, templates[i]);
		}
		return new Template(AppUtils.mergeHtmlVarargs(templates))
				.bind("FONTFAMILY", AppStart.getSession().getSession().getProject().getFontName())
				.bind("PANELFONTFAMILY", getFont().getFontName())
				.bind("FONTSIZE", Integer.toString((int) (getFont().getSize2D() * FONT_SCALE)));
	}

	private void setSearchText(String search) {
		searchField.setText(search);
	}

	/**
	 * Returns the trimmed text, or null when the field is blank.
	 */
	final String getSearchText() {
		return StringUtils.trimToNull(searchField.getText());
	}

	/**
	 * Links the scroll pane back to the pane, which the sizing code and the scroll restore in
	 * showCompany reach through getScrollPane.
	 */
	private JScrollPane createScrollPane(HyperlinkPane pane) {
		JScrollPane scrollPane = new ResultScrollPane(this, pane);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		pane.setScrollPane(scrollPane);
		return scrollPane;
	}

}
