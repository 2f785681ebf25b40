package app.search2;

import enter.AppStart;

import jComponents.FilterList;
import jComponents.FilterListModel;

import app.search.SearchExpression;
import app.search.SearchMode;
import app.search.SearchQuery;
import app.ui2.ConfirmListener;
import app.ui2.YearPickerEnterListener;
import app.ui2.YearPickerClosedListener;
import app.ui2.FrameDeactivatedListener;
import app.ui2.FromYearKeyListener;
import app.ui2.NoneSelectedListener;
import app.ui2.ToYearKeyListener;
import app.util.AppUtils;
import app.util.IntStringPair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * The combined entry frame ("összkereső"): the criteria of a search in rows of entry panels,
 * grouped on tabs. Each panel holds a labelled field; a button beside it makes the panel the
 * active one, and the year fields open a year picker. Submitting searches the filled fields of
 * the selected tab in a new search frame.
 */
public class EntryDialog extends BaseInternalFrame {

	private static final String FRAME_NAME = "osszkereso";
	private static final String FRAME_TITLE = "Összkereső";
	/** The text of an empty year field. */
	private static final String NO_YEAR = "---";
	private static final String NO_CRITERIA = "Kérem, adjon meg legalább egy keresési feltételt!";
	private static final Color ACTIVE_COLOR = new Color(0xDD, 0xE8, 0xF8);

	JPanel lawTitlePanel, lawTextPanel, lawNumberPanel;
	JPanel lawYearPanel, lawTypePanel, lawIssuerPanel, lawAreaPanel;
	JPanel lawSectionPanel;
	JPanel caseTitlePanel, caseTextPanel, caseNumberPanel, caseCourtPanel;
	JPanel caseFilingYearPanel, caseDivisionPanel, caseKeywordPanel;
	JPanel caseYearPanel;
	JPanel otherTitlePanel, otherTextPanel;
	JPanel otherAuthorPanel, otherPublicationPanel, otherCategoryPanel, otherYearPanel, otherKeywordPanel;

	/** The tabs of the criteria. */
	JTabbedPane tabCombo = new JTabbedPane();
	/**
	 * The keyboard rows of each tab: [tab][0] the tab strip, [tab][1] the buttons, [tab][2] the
	 * fields of the entry panels.
	 */
	EntryRow[][] rows;

	private JButton searchButton = new JButton("Keresés");
	private JButton clearButton = new JButton("Mezők törlése");
	private JCheckBox filledOnlyCheck = new JCheckBox("Csak a kitöltött mezők");
	/** The field of each panel. */
	private Map fields = new LinkedHashMap();
	/** The tab of each panel. */
	private Map tabsOfPanels = new LinkedHashMap();
	private JPanel activePanel;
	private YearPickerFrame picker;
	private JTextField pickerTarget;

	public EntryDialog() {
		super(true);
		setName(FRAME_NAME);
		setTitle(FRAME_TITLE);
		setClosable(true);
		setResizable(true);
		setMaximizable(true);
		setIconifiable(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());

		JPanel lawTab = new JPanel(new GridLayout(0, 1, 0, 5));
		lawTitlePanel = addRowPanel(lawTab, 0, "Cím", new ActivateLawTitleListener(this), false);
		lawTextPanel = addRowPanel(lawTab, 0, "Szöveg", new ActivateLawTextListener(this), false);
		lawNumberPanel = addRowPanel(lawTab, 0, "Szám", new ActivateLawNumberListener(this), false);
		lawYearPanel = addRowPanel(lawTab, 0, "Év", new ActivateLawYearListener(this), true);
		lawTypePanel = addRowPanel(lawTab, 0, "Típus", new ActivateLawTypeListener(this), false);
		lawIssuerPanel = addRowPanel(lawTab, 0, "Kibocsátó", new ActivateLawIssuerListener(this), false);
		lawAreaPanel = addRowPanel(lawTab, 0, "Jogterület", new ActivateLawAreaListener(this), false);
		lawSectionPanel = addRowPanel(lawTab, 0, "§-szám", new ActivateLawSectionListener(this), false);

		JPanel caseTab = new JPanel(new GridLayout(0, 1, 0, 5));
		caseTitlePanel = addRowPanel(caseTab, 1, "Cím", new ActivateCaseTitleListener(this), false);
		caseTextPanel = addRowPanel(caseTab, 1, "Szöveg", new ActivateCaseTextListener(this), false);
		caseNumberPanel = addRowPanel(caseTab, 1, "Ügyszám", new ActivateCaseNumberListener(this), false);
		caseCourtPanel = addRowPanel(caseTab, 1, "Bíróság", new ActivateCaseCourtListener(this), false);
		caseFilingYearPanel = addRowPanel(caseTab, 1, "Iktatás éve", new ActivateCaseFilingYearListener(this), true);
		caseDivisionPanel = addRowPanel(caseTab, 1, "Ügyszak/Kollégium", new ActivateCaseDivisionListener(this), false);
		caseKeywordPanel = addRowPanel(caseTab, 1, "Tárgyszó", new ActivateCaseKeywordListener(this), false);
		caseYearPanel = addRowPanel(caseTab, 1, "Év", new ActivateCaseYearListener(this), true);

		JPanel otherTab = new JPanel(new GridLayout(0, 1, 0, 5));
		otherTitlePanel = addRowPanel(otherTab, 2, "Cím", new ActivateOtherTitleListener(this), false);
		otherTextPanel = addRowPanel(otherTab, 2, "Szöveg", new ActivateOtherTextListener(this), false);
		otherAuthorPanel = addRowPanel(otherTab, 2, "Szerző", new ActivateOtherAuthorListener(this), false);
		otherPublicationPanel = addRowPanel(otherTab, 2, "Kiadvány", new ActivateOtherPublicationListener(this), false);
		otherCategoryPanel = addRowPanel(otherTab, 2, "Kategória", new ActivateOtherCategoryListener(this), false);
		otherYearPanel = addRowPanel(otherTab, 2, "Év", new ActivateOtherYearListener(this), true);
		otherKeywordPanel = addRowPanel(otherTab, 2, "Tárgyszó", new ActivateOtherKeywordListener(this), false);

		tabCombo.addTab("Jogszabályok", new JScrollPane(lawTab));
		tabCombo.addTab("Döntvények", new JScrollPane(caseTab));
		tabCombo.addTab("Egyéb dokumentumok", new JScrollPane(otherTab));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 5));
		buttons.add(filledOnlyCheck);
		buttons.add(clearButton);
		buttons.add(searchButton);
		getContentPane().add(tabCombo, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		rows = new EntryRow[tabCombo.getTabCount()][];
		for (int tab = 0; tab < rows.length; tab++) {
			rows[tab] = new EntryRow[] {new EntryRow(tabCombo), new EntryRow(searchButton, clearButton),
					new EntryRow(fieldsOfTab(tab))};
		}

		searchButton.addActionListener(new ActionHandler(this));
		clearButton.addActionListener(new ClearFieldsListener());
		filledOnlyCheck.addActionListener(new EntryLayoutRefreshListener(this));
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "submit");
		getRootPane().getActionMap().put("submit", new ActionHandler(this));
		tabCombo.addFocusListener(new PanelFocusGainedListener(this));
		addInternalFrameListener(new PanelInternalFrameCloseListener(this));
		AppStart.getSession().getDesktop().getTaskBar().addFrameButton(getTitle(), this);
		refreshSettings();
		setBounds(0, 0, 520, 420);
		activate(lawTitlePanel);
	}

	/**
	 * Adds a row panel: label, field and the button that makes the panel active. Year fields
	 * start as "---" and open the year picker on a click.
	 */
	private JPanel addRowPanel(JPanel tab, int tabIndex, String label, ActionListener activator, boolean year) {
		JPanel panel = new JPanel(new BorderLayout(5, 0));
		panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		JLabel caption = new JLabel(label, SwingConstants.LEFT);
		caption.setPreferredSize(new java.awt.Dimension(130, 21));
		JTextField field = new JTextField();
		JButton button = new JButton("›");
		button.setMargin(new java.awt.Insets(0, 4, 0, 4));
		button.setToolTipText(label);
		button.addActionListener(activator);
		if (year) {
			field.setText(NO_YEAR);
			field.setEditable(false);
			field.addMouseListener(new YearFieldClickListener(field));
		}
		panel.add(caption, BorderLayout.WEST);
		panel.add(field, BorderLayout.CENTER);
		panel.add(button, BorderLayout.EAST);
		tab.add(panel);
		fields.put(panel, field);
		tabsOfPanels.put(panel, Integer.valueOf(tabIndex));
		return panel;
	}

	private JComponent[] fieldsOfTab(int tab) {
		List list = new ArrayList();
		for (Object panel : tabsOfPanels.keySet()) {
			if (((Integer) tabsOfPanels.get(panel)).intValue() == tab) {
				list.add(fields.get(panel));
			}
		}
		return (JComponent[]) list.toArray(new JComponent[list.size()]);
	}

	/**
	 * Makes the panel the active one: its tab is selected, the panel is highlighted and its field
	 * gets the focus.
	 */
	final void activate(JPanel panel) {
		if (panel == null) {
			return;
		}
		Integer tab = (Integer) tabsOfPanels.get(panel);
		if (tab != null && tabCombo.getSelectedIndex() != tab.intValue()) {
			tabCombo.setSelectedIndex(tab.intValue());
		}
		setActivePanel(panel);
		JTextField field = (JTextField) fields.get(panel);
		if (field != null) {
			field.requestFocusInWindow();
			if (tab != null) {
				EntryRow row = rows[tab.intValue()][2];
				row.setIndex(row.indexOf(field));
				row.setSelected(true);
			}
		}
	}

	/** Highlights the panel (none for null) and takes the highlight off the former one. */
	final void setActivePanel(JPanel panel) {
		if (activePanel != null) {
			activePanel.setOpaque(false);
			activePanel.repaint();
		}
		activePanel = panel;
		if (panel != null) {
			panel.setOpaque(true);
			panel.setBackground(ACTIVE_COLOR);
			panel.repaint();
		}
	}

	/** Gives the focus to the row of the selected tab: 0 the tab strip, 1 the buttons, 2 the fields. */
	final void refreshRow(int row) {
		int tab = tabCombo.getSelectedIndex();
		if (tab < 0 || row < 0 || row >= rows[tab].length) {
			return;
		}
		for (int i = 0; i < rows[tab].length; i++) {
			rows[tab][i].setSelected(i == row);
		}
		rows[tab][row].focus();
	}

	/** With "only the filled fields" ticked, the empty panels are hidden. */
	final void refreshLayout() {
		boolean filledOnly = filledOnlyCheck.isSelected();
		for (Object panel : fields.keySet()) {
			((JPanel) panel).setVisible(!filledOnly || !isEmpty((JTextField) fields.get(panel)));
		}
		tabCombo.revalidate();
		tabCombo.repaint();
	}

	/** The tab placement of the settings: 3 left, 2 bottom, anything else on top. */
	public final void refreshSettings() {
		int placement = AppStart.getSession().getSession().getProject().getTabPlacement();
		tabCombo.setTabPlacement(placement == 3 ? JTabbedPane.LEFT : placement == 2 ? JTabbedPane.BOTTOM : JTabbedPane.TOP);
	}

	/**
	 * Searches the filled fields of the selected tab in a new search frame: the first field of
	 * the tab is searched in the titles, the second in the texts, the number and the years in the
	 * query's number and years (as the law lookup does), the others as phrases of the title (names,
	 * the registration years). Year intervals ("2001 - 2003") are searched year by year.
	 */
	final void submit() {
		closePicker();
		SearchQuery query = buildQuery(tabCombo.getSelectedIndex());
		if (query == null) {
			AppUtils.showInfoMessage(this, NO_CRITERIA);
			return;
		}
		SearchFrame frame = new SearchFrame();
		getDesktopPane().add(frame);
		frame.onSearchTriggered(query, SearchAction.Search);
		try {
			frame.setSelected(true);
		} catch (java.beans.PropertyVetoException e) {
			AppUtils.logException(e);
		}
	}

	/** The query of the tab's filled fields, null when every field is empty. */
	final SearchQuery buildQuery(int tab) {
		JComponent[] tabFields = fieldsOfTab(tab);
		SearchQuery query = new SearchQuery();
		boolean any = false;
		for (int i = 0; i < tabFields.length; i++) {
			JTextField field = (JTextField) tabFields[i];
			if (isEmpty(field)) {
				continue;
			}
			String text = field.getText().trim();
			any = true;
			if (i == 0) {
				query.setTitleExpression(new SearchExpression(text, SearchMode.ALL_WORDS, false, false, false, true));
			} else if (i == 1) {
				query.setExpression(new SearchExpression(text, SearchMode.ALL_WORDS, false, false, true, false));
			} else if (field == fields.get(lawNumberPanel) && AppUtils.isInteger(text)) {
				query.newNumbers().add(Integer.valueOf(text));
			} else if (!field.isEditable() && field != fields.get(caseFilingYearPanel)) {
				Collection years = query.newYears();
				for (String year : yearsOf(text)) {
					years.add(Short.valueOf(year));
				}
			} else if (!field.isEditable()) {
				for (String year : yearsOf(text)) {
					query.getFilters().add(new SearchExpression(year, SearchMode.ANY_WORDS, false, false, false, true));
				}
			} else {
				query.getFilters().add(new SearchExpression(text, SearchMode.PHRASE, false, false, false, true));
			}
		}
		return any ? query : null;
	}

	/**
	 * The years of a year field's text: "2001 - 2003" gives 2001, 2002, 2003; "2001, 2005" gives
	 * both; "1945 előtt" gives no year.
	 */
	private static List<String> yearsOf(String text) {
		List<String> years = new ArrayList<String>();
		if (text.contains(" - ")) {
			String[] parts = text.split("-");
			int from = Integer.parseInt(parts[0].trim());
			int to = Integer.parseInt(parts[1].trim());
			for (int year = Math.min(from, to); year <= Math.max(from, to); year++) {
				years.add(String.valueOf(year));
			}
			return years;
		}
		for (String part : text.split(",")) {
			String year = part.trim();
			if (AppUtils.isInteger(year)) {
				years.add(year);
			}
		}
		return years;
	}

	private static boolean isEmpty(JTextField field) {
		String text = field.getText();
		return text == null || text.trim().length() == 0 || NO_YEAR.equals(text.trim());
	}

	/** Opens the year picker for the field, beside it. */
	final void openPicker(JTextField field) {
		closePicker();
		java.awt.Point point = javax.swing.SwingUtilities.convertPoint(field, 0, 0, getDesktopPane());
		pickerTarget = field;
		picker = new YearPickerFrame(this, point.x, point.y, field);
		getDesktopPane().add(picker);
		picker.setVisible(true);
		try {
			picker.setSelected(true);
		} catch (java.beans.PropertyVetoException e) {
			AppUtils.logException(e);
		}
	}

	/** Closes the year picker, if open, and gives the focus back to its field. */
	public final void closePicker() {
		if (picker != null) {
			YearPickerFrame closing = picker;
			picker = null;
			closing.dispose();
			if (pickerTarget != null) {
				pickerTarget.requestFocusInWindow();
			}
		}
	}

	public final void onPickerClosed() {
		picker = null;
	}

	/**
	 * The labels of the checked years joined by ", ", or "---" when none is checked.
	 */
	private static String selectionText(FilterListModel model) {
		List checked = model.getCheckedValues();
		if (checked.isEmpty()) {
			return NO_YEAR;
		}
		StringBuilder text = new StringBuilder();
		for (Object value : checked) {
			if (text.length() > 0) {
				text.append(", ");
			}
			text.append(value);
		}
		return text.toString();
	}

	/** Checks the years whose labels the text lists, as selectionText wrote them. */
	private static void selectFromText(FilterListModel model, String text) {
		List labels = new ArrayList();
		for (String part : text.split(",")) {
			labels.add(part.trim());
		}
		for (Object value : model.getValues()) {
			if (labels.contains(String.valueOf(value))) {
				model.setCheckedValue(value, true);
			}
		}
	}

	/** Empties every field of the selected tab. */
	private final class ClearFieldsListener implements ActionListener {
		@Override
		public void actionPerformed(java.awt.event.ActionEvent e) {
			for (JComponent field : fieldsOfTab(tabCombo.getSelectedIndex())) {
				JTextField text = (JTextField) field;
				text.setText(text.isEditable() ? "" : NO_YEAR);
			}
			refreshLayout();
		}
	}

	/** A click on a year field opens the year picker. */
	private final class YearFieldClickListener extends MouseAdapter {
		private final JTextField field;

		YearFieldClickListener(JTextField field) {
			this.field = field;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			openPicker(field);
		}
	}

	/**
	 * One keyboard row: its components in order and the one that has (or gets) the focus.
	 */
	static final class EntryRow {
		private final JComponent[] components;
		private int index = 0;
		private boolean selected = false;

		EntryRow(JComponent... components) {
			this.components = components;
		}

		final void setIndex(int index) {
			if (index >= 0 && index < components.length) {
				this.index = index;
			}
		}

		final int indexOf(Component component) {
			for (int i = 0; i < components.length; i++) {
				if (components[i] == component) {
					return i;
				}
			}
			return -1;
		}

		final void setSelected(boolean selected) {
			this.selected = selected;
		}

		final boolean isSelected() {
			return selected;
		}

		final void focus() {
			if (components.length > 0) {
				components[index].requestFocusInWindow();
			}
		}
	}

	/**
	 * The year picker of a year field: single years from the list, or an interval typed on its
	 * second tab. OK writes the choice into the field.
	 */
	public static final class YearPickerFrame extends BaseInternalFrame {
		private JTabbedPane tabs = new JTabbedPane();
		private JPanel yearsPanel = new JPanel();
		private JPanel intervalPanel = new JPanel();
		private JScrollPane yearScroll = new JScrollPane();
		public FilterList yearList = new FilterList();
		private JLabel fromLabel = new JLabel();
		private JLabel toLabel = new JLabel();
		private JTextField fromField = new JTextField();
		private JTextField toField = new JTextField();
		public JButton okButton = new JButton("OK");
		private JButton noneButton = new JButton("Egyik sem");
		private JTextField targetField;
		public EntryDialog owner;
		public FilterListModel model;

		private YearPickerFrame(EntryDialog owner, int x, int y, JTextField targetField) {
			super(true);
			this.setName("JMSelectFrame");
			this.getContentPane().setLayout(new BorderLayout());
			this.putClientProperty("FrmFrameBase.isPalette", Boolean.TRUE);
			this.setClosable(false);
			this.setMaximizable(false);
			this.setIconifiable(false);
			this.setResizable(false);
			this.setFrameIcon(null);
			this.setBounds(x - 200, y, 200, 300);
			this.addInternalFrameListener(new YearPickerClosedListener(this));
			this.yearList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.targetField = targetField;
			String text = this.targetField.getText();
			this.owner = owner;
			int currentYear = Integer.parseInt((new SimpleDateFormat("yyyy")).format(new Date()));
			ArrayList years = new ArrayList();
			for(int year = currentYear; year > 1944; --year) {
				years.add(new IntStringPair(year, Integer.toString(year)));
			}
			years.add(new IntStringPair(1944, "1945 előtt"));
			this.model = this.yearList.createModel(years);
			this.yearList.setModel(this.model);
			try {
				buildLayout();
				if (text.contains(" - ")) {
					this.tabs.setSelectedIndex(1);
					String[] parts = text.split("-");
					this.fromField.setText(parts[0].trim());
					this.toField.setText(parts[1].trim());
				} else {
					this.tabs.setSelectedIndex(0);
					if (!"---".equals(text)) {
						selectFromText(this.model, text);
					}
				}
			} catch (Exception e) {
				this.tabs.setSelectedIndex(0);
				this.yearList.setSelectedIndex(0);
				e.printStackTrace();
			}
		}

		private void buildLayout() {
			this.yearsPanel.setLayout(new BorderLayout());
			this.intervalPanel.setLayout(null);
			this.fromLabel.setText("évtől:");
			this.fromLabel.setBounds(new Rectangle(18, 13, 41, 17));
			this.toLabel.setText("évig:");
			this.toLabel.setBounds(new Rectangle(19, 39, 41, 17));
			this.fromField.setBounds(new Rectangle(76, 13, 63, 21));
			this.toField.setBounds(new Rectangle(75, 37, 63, 21));
			this.fromField.addKeyListener(new FromYearKeyListener(this));
			this.toField.addKeyListener(new ToYearKeyListener(this));
			this.okButton.addActionListener(new ConfirmListener(this));
			this.noneButton.addActionListener(new NoneSelectedListener(this));
			this.addInternalFrameListener(new FrameDeactivatedListener(this));
			this.getContentPane().add(this.tabs, "Center");
			this.tabs.add(this.yearsPanel, "Évek");
			this.yearsPanel.add(this.yearScroll, "Center");
			this.yearScroll.getViewport().add(this.yearList, (Object)null);
			this.tabs.add(this.intervalPanel, "Intervallum");
			this.intervalPanel.add(this.fromLabel, (Object)null);
			this.intervalPanel.add(this.toLabel, (Object)null);
			this.intervalPanel.add(this.fromField, (Object)null);
			this.intervalPanel.add(this.toField, (Object)null);
			this.yearsPanel.add(this.noneButton, "South");
			this.getContentPane().add(this.okButton, "South");
			this.tabs.setSelectedIndex(0);
			this.yearList.addKeyListener(new YearPickerEnterListener(this));
		}

		public final void closePicker() {
			owner.closePicker();
		}

		public final void applySelection() {
			String selection = null;
			if (this.tabs.getSelectedIndex() == 0) {
				selection = selectionText(this.model);
			} else {
				int fromYear = parseYear(this.fromField.getText());
				int toYear = parseYear(this.toField.getText());
				if (fromYear != 0 && toYear != 0) {
					selection = fromYear + " - " + toYear;
				} else {
					AppUtils.showError((Component)null, "Az év csak négyjegyű szám lehet!");
				}
			}

			if (selection != null) {
				this.targetField.setText(selection);
				this.targetField.setCaretPosition(0);
				this.owner.closePicker();
			}
		}

		private static int parseYear(String value) {
			String trimmed;
			if ((trimmed = value.trim()).length() == 4) {
				try {
					return Integer.parseInt(trimmed);
				} catch (NumberFormatException e) {
					return 0;
				}
			} else {
				return 0;
			}
		}

		public final void onFromKeyTyped(KeyEvent event) {
			filterDigitKey(this.fromField, event);
		}

		public final void onToKeyTyped(KeyEvent event) {
			filterDigitKey(this.toField, event);
		}

		// Lets through backspace and digits while the field holds at most four of them.
		private static void filterDigitKey(JTextField field, KeyEvent event) {
			char keyChar;
			if ((keyChar = event.getKeyChar()) != 8 && (keyChar < '0' || keyChar > '9' || field.getText().length() > 3 && field.getSelectedText() == null)) {
				event.setKeyChar('\u0000');
			}
		}

		private void focusActiveField() {
			if (this.tabs.getSelectedIndex() == 0) {
				this.yearList.grabFocus();
			} else {
				this.fromField.grabFocus();
			}
		}
	}
}
