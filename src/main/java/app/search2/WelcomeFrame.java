/*
 * Builds and drives the home frame of the desktop: a search box on top, an optional question row
 * shown only when the chat feature flag is on, a row of tab labels that each switch the page
 * below, and a column of shortcut buttons on the right. Each tab label maps to a view through
 * viewsByLabel. Two views render stored documents; the others are FormPane pages filled with HTML
 * built from a shared template, from library tree nodes or from the history cache. selectTab
 * starts an asynchronous switch that reports back through onComplete. Activation, deactivation and
 * look-and-feel changes re-render the selected tab through refreshSelectedTab, and the selected
 * label, the cached template and the cached laws page are the state these paths share.
 */
package app.search2;

import enter.AppStart;

import jComponents.ToolTipButton;

import app.license.UiResources;
import app.license.AppState;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CompletionCallback;
import app.util.LinkStyle;
import app.util.OpenMode;
import app.config.FeatureFlag;
import app.config.SortOrder;
import app.config.ViewSettings;
import app.database.TreeItem;
import app.search3.SearchPattern;
import app.view.TreeSelector;
import base.DocumentRecord;
import base.Link;
import base.LinkType;
import app.config.Favorite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Each FormPane view receives this frame for both of its constructor arguments, so link clicks in
 * those pages come back to openLink, openLinkInMode and openLinkWithResult, and row checks come
 * back to isValidRow. Because the frame is the CompletionCallback passed to selectTab's
 * asynchronous run, a finished tab switch arrives in onComplete.
 */
public final class WelcomeFrame extends BaseInternalFrame implements CompletionCallback, jComponents.TextConsumer, jComponents.ActionCallback, jComponents.LinkActionListener
{
	/**
	 * These are indices into TAB_TITLES and tabLabels, running from 0 to 5 to match the six
	 * titles. The startup tab read from the project is used directly as one of these indices, so
	 * it must stay within that range.
	 */
	private static int NEWS_TAB = 0;
	private static int LAWS_TAB = 1;
	private static int HISTORY_TAB = 2;
	private static int FAVORITES_TAB = 3;
	private static int FREQUENT_TAB = 4;
	private static int EMPTY_TAB = 5;
	/**
	 * There is one title per tab label. The last title, at EMPTY_TAB, still gets a label, but
	 * createTabsPanel leaves that label out of the visible tab row.
	 */
	public static final String[] TAB_TITLES = new String[] { "Jogi hírek", "Törvények", "Előzmények", "Kedvencek", "Gyakran nézett", "Üres" };

	JPanel contentPanel = new JPanel();
	private JPanel tabGrid;
	private JPanel tabsContainer;
	private JPanel searchPanel = null;
	private JPanel infoPanel = null;
	/**
	 * Starts with the normal icon key. When the chat row is built it is switched to the disabled
	 * key, and its enabled state then follows updateAiLinkState.
	 */
	jComponents.ScalableIconLabel removeIcon = new jComponents.ScalableIconLabel(new app.ui.SearchableComboBox("remove2.png"));
	private JLabel chatLink = new jComponents.ScalableIconLabel("<html><u><font color='blue'><b>BH-chat</b></font></u></html>");
	/**
	 * Has no text until updateAiLinkState fills AI_LINK_HTML with the current link color.
	 */
	JLabel aiAnswersLink = new jComponents.ScalableIconLabel();
	private JTextPane saveHintPane = new JTextPane();
	jComponents.ChatQuestionPanel questionField = new jComponents.ChatQuestionPanel();
	jComponents.ScalableIconLabel searchButton = new jComponents.ScalableIconLabel(new app.ui.SearchableComboBox("remove2.png"));
	/**
	 * Receives this frame when it is created. Its input actions are handled by the
	 * WelcomeSearchListener that is attached while the search field is set up.
	 */
	jComponents.SearchBox searchField = new jComponents.SearchBox(true, true, this);
	/**
	 * Shared as the scroll pane of the frequent, favorites and history views through
	 * setScrollPane, and the constructor removes its border.
	 */
	JScrollPane scrollPane = new JScrollPane();
	FormPane lawsView = new FormPane(this, this);
	FormPane historyView = new FormPane(this, this);
	FormPane favoritesView = new FormPane(this, this);
	FormPane frequentView = new FormPane(this, this);
	/**
	 * Stays null when document 718402 is not found, and in that case the empty tab gets no view in
	 * viewsByLabel.
	 */
	jComponents.DocumentViewPanel emptyView = null;
	jComponents.DocumentViewPanel newsView = null;
	/**
	 * Filled while the frame is built, with one label per title. The labels are the keys of
	 * viewsByLabel and the values that selectedTab is compared against.
	 */
	JLabel[] tabLabels = new JLabel[WelcomeFrame.TAB_TITLES.length];
	/**
	 * While this is null, every is*Selected check returns false and selectTab never takes its
	 * early return.
	 */
	JLabel selectedTab = null;
	private JTextPane infoText = new JTextPane();
	private WelcomeButton flowyerButton = null;
	private WelcomeButton interestCalcButton = null;
	private WelcomeButton product188Button = null;
	private WelcomeButton openFormButton = null;
	private WelcomeButton openSzdbButton = null;
	private JLabel helpLabel = null;
	private jComponents.ScalableIconLabel logoLabel = null;
	ToolTipButton searchFavoritesButton = new ToolTipButton("Keresés Kedvencekben");
	JPanel headerPanel = new JPanel(new BorderLayout());
	JPanel pagesPanel = new JPanel(new BorderLayout());
	JPanel sidePanel = new JPanel(new BorderLayout());
	/**
	 * Holds five entries, or six when emptyView exists. updateUI walks its values so that views
	 * not currently displayed also pick up a new look and feel.
	 */
	Map<JLabel, JComponent> viewsByLabel = new HashMap();
	private JLabel sortLabel = new JLabel("Rendezés:");
	JComboBox sortCombo = new JComboBox();
	ToolTipButton createFolderButton = new ToolTipButton("Mappa létrehozása");
	/**
	 * Caches the page template with its -*FONTSIZE*-, -*CONTENTS*- and -*FONTFAMILY*-
	 * placeholders. It is loaded lazily by ensureHtmlLoaded and cleared by updateUI so that the
	 * next page build re-reads it.
	 */
	private String welcomeHtml = null;
	/**
	 * Caches the built laws page. Once it is set, loadLawsTab shows it again without walking the
	 * library tree.
	 */
	private String lawsContent = null;
	/**
	 * Becomes true only at the end of the constructor, and updateUI skips its refresh work while
	 * it is false.
	 */
	private boolean initialized = false;
	/**
	 * Set by accept and not read anywhere in this class.
	 */
	String currentTitle = null;
	private static String FRAME_NAME = "WelcomeFrame";
	/**
	 * Gives 23 pixels on every side of the laws, history and frequent views. The favorites view
	 * uses the same values except for a zero top inset.
	 */
	private static int PADDING_A = 23;
	private static int PADDING_B = 23;
	private static int PADDING_C = 23;
	private static int PADDING_D = 23;
	/**
	 * Caps the width of the tab grid and its container at 1000 pixels, while their maximum height
	 * stays unbounded.
	 */
	private static final int MAX_PANEL_WIDTH = 1000;
	private static final String HOME_TITLE = "Kezdőlap";
	private static final String SEARCH_HINT = "Keresés minden dokumentumban ...válasszon a gyorstalálatokból, vagy nyomjon ENTER-t!";
	private static final String QUESTION_HINT = "Kérdezzen 329.234 bírósági döntvénytől!";
	private static final String CREATE_FOLDER_LABEL = "Mappa létrehozása";
	private static final String DELETE_FOLDER_LABEL = "Mappa/fájl törlése";
	private static final String RENAME_FOLDER_LABEL = "Mappa átnevezése";
	private static final String OPEN_ALL_LABEL = "Összes megnyitása mappából";
	private static final String NO_FAVORITES_TEXT = "Még nincsenek kedvencei";
	private static final String FAVORITES_HELP_TEXT = "Ha szeretne egy dokumentumot ehhez a listához adni, csak nyissa meg olvasásra, majd a menüből válassza a Dokumentum > Hozzáadás a Kedvencekhez opciót";
	private static final String SEARCH_EXAMPLES = "Pl.: szja; kft bej; Btk12; 2011 7 3§; ptk6:519; Ptk kom; 3150; horváth; 35.577/2014.; pk9; utazási szerződés; brüsszel IIa; kormány";
	private static final String SEND_HINT = "Elküldés: CTRL+Enter";
	/**
	 * Contains all seven labels of the favorites context menu. These are the union of the three
	 * subsets below, and buildFolderMenus uses this array to create one MenuEntry per label.
	 */
	final static String[] CONTEXT_MENU_ITEMS = new String[] { OpenMode.NEW_WINDOW.getLabel(), OpenMode.NEW_WINDOW_BACKGROUND.getLabel(), OpenMode.WEB.getLabel(),
			CREATE_FOLDER_LABEL, DELETE_FOLDER_LABEL, RENAME_FOLDER_LABEL, OPEN_ALL_LABEL };
	/**
	 * The menu label registered for LinkType.ANY_TYPE, which consists of folder creation alone.
	 */
	private final static String[] FOLDER_CREATE_MENU = new String[] { CREATE_FOLDER_LABEL };
	/**
	 * The labels registered for folder links: delete, rename and open all.
	 */
	private final static String[] FOLDER_LINK_MENU = new String[] { DELETE_FOLDER_LABEL, RENAME_FOLDER_LABEL, OPEN_ALL_LABEL };
	/**
	 * The labels registered for document links: the three open modes followed by delete.
	 */
	private final static String[] DOCUMENT_LINK_MENU = new String[] { OpenMode.NEW_WINDOW.getLabel(), OpenMode.NEW_WINDOW_BACKGROUND.getLabel(), OpenMode.WEB.getLabel(), DELETE_FOLDER_LABEL };
	/**
	 * Used to format the time a favorite was added, from epoch milliseconds, as year-month-day
	 * followed by hours, minutes, seconds and milliseconds.
	 */
	public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private static String ADDED_DATE_LABEL = ", Bekerülés ideje:";
	/**
	 * The %s placeholder receives the hex color that updateAiLinkState chooses from the link's
	 * enabled state.
	 */
	private static final String AI_LINK_HTML = "<html><u><font color='%s'><b>AI-válaszaim</b></font></u></html>";

	public WelcomeFrame()
	{
		setName(FRAME_NAME);
		setClosable(false);
		setFrameIcon(null);
		setResizable(true);
		setFocusable(true);
		setMaximizable(true);
		setTitle(HOME_TITLE);
		setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		// The desktop is looked up here only so that a task bar button titled HOME_TITLE can be
		// registered for this frame.
		MainWindow desktop = AppStart.getSession().getDesktop();
		// contentPanel is attached before buildUi fills it, and buildUi relies on it already
		// sitting in the frame's center.
		add(contentPanel, BorderLayout.CENTER);
		desktop.getTaskBar().addFrameButton(HOME_TITLE, this);
		// This has to run before selectTab below, because buildUi is what creates the tab labels
		// that selectTab receives.
		buildUi();
		setVisible(true);
		try
		{
			// A failure to clear the maximized state is only printed, and construction continues.
			clearMaximized();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// A selected product forces the news tab. Without one, the project's startup tab index is
		// used; for example, a startup index of 3 selects tabLabels[3], the favorites label.
		selectTab(AppConfig.getSelectedProductId() != null ? tabLabels[NEWS_TAB] : tabLabels[AppStart.getSession().getSession().getProject().getStartupTab()]);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		sidePanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		// Set last, so that no updateUI call made during construction runs the refresh block.
		initialized = true;
	}

	@Override
	public final void updateUI()
	{
		// JInternalFrame's own constructor calls updateUI before this class's field initializers
		// have run. The initialized guard below keeps that early call away from fields that are
		// still null.
		super.updateUI();
		if(initialized)
		{
			infoText.setBackground(null);
			saveHintPane.setBackground(null);
			// Dropping the cached template makes the next page build read it again under the new
			// look and feel.
			welcomeHtml = null;
			for(JComponent component : viewsByLabel.values())
				SwingUtilities.updateComponentTreeUI(component);
			contentPanel.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
			tabGrid.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
			tabsContainer.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
			searchPanel.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
			// infoPanel exists only if the chat flag was on when the frame was built. The AI link
			// is re-rendered here because its color is baked into its HTML text, and it keeps the
			// question field's current enabled state.
			if(infoPanel != null)
			{
				infoPanel.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
				updateAiLinkState(questionField.isEnabled());
			}
			logoLabel.setBackground(UiResources.getColor("welcomeFrameLogoBackground"));
			pagesPanel.setBackground(UiResources.getColor("welcomePagesBackground"));
			searchFavoritesButton.setBackground(UiResources.getColor("searchFrameButtonBackground"));
			createFolderButton.setBackground(UiResources.getColor("searchFrameButtonBackground"));
			infoText.setForeground(UiResources.getColor("welcomeFrameInfoForeground"));
			saveHintPane.setForeground(UiResources.getColor("welcomeFrameInfoForeground"));
			updateSearchFieldColors();
			// Re-renders the selected tab with the new colors, in its non-stopping mode.
			refreshSelectedTab(false);
		}
	}

	@Override
	public final void accept(String title)
	{
		currentTitle = title;
	}

	@Override
	public final void validate()
	{
		// After each layout pass, the info text is fitted to a size between 10 and 14 points. A
		// result of -1 is treated as no fit and leaves both fonts unchanged; any other result is
		// applied to saveHintPane as well, so the two texts stay the same size.
		super.validate();
		float f;
		if(infoText != null && (f = UiResources.fitFontSize(infoText, infoText.getText(), 10F, 14F)) != -1F)
		{
			infoText.setFont(infoText.getFont().deriveFont(f));
			saveHintPane.setFont(infoText.getFont().deriveFont(f));
		}
	}

	/**
	 * Applies the same 10 to 14 point fit as validate, but outside a layout pass.
	 */
	private void fitTitleFont()
	{
		float f;
		if(infoText != null && (f = UiResources.fitFontSize(infoText, infoText.getText(), 10F, 14F)) != -1F)
		{
			infoText.setFont(infoText.getFont().deriveFont(f));
			saveHintPane.setFont(infoText.getFont().deriveFont(f));
		}
	}

	/**
	 * Produces the same frame as the constructor and buildUi together, but it builds through the
	 * create* helpers and then adds the side column returned by createSidePanel. createLogoLabel
	 * has to run after createProductButton because the logo takes its width from product188Button.
	 */
	private void buildLayout()
	{
		setName(FRAME_NAME);
		setClosable(false);
		setFrameIcon(null);
		setResizable(true);
		setFocusable(true);
		setMaximizable(true);
		setTitle(HOME_TITLE);
		setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		MainWindow desktop = AppStart.getSession().getDesktop();
		add(contentPanel, BorderLayout.CENTER);
		desktop.getTaskBar().addFrameButton(HOME_TITLE, this);
		try
		{
			contentPanel.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
			pagesPanel.setBackground(UiResources.getColor("welcomePagesBackground"));
			searchFavoritesButton.setBackground(UiResources.getColor("searchFrameButtonBackground"));
			createFolderButton.setBackground(UiResources.getColor("searchFrameButtonBackground"));
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			pagesPanel.setBorder(BorderFactory.createEmptyBorder(11, 23, 11, 23));
			JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
			toolbar.setOpaque(false);
			pagesPanel.add(toolbar, BorderLayout.WEST);
			toolbar.add(searchFavoritesButton);
			sortCombo.setPreferredSize(new Dimension(235, sortCombo.getPreferredSize().height));
			toolbar.add(sortLabel);
			toolbar.add(sortCombo);
			toolbar.add(createFolderButton);
			TreeSelector.clearChecks();
			createSearchField();
			createProductButton();
			createFlowyerButton();
			createInterestCalcButton();
			createFormButton();
			createSzdbButton();
			createHelpLabel();
			createLogoLabel();
			buildFolderMenus();
			for(SortOrder sortMode : ViewSettings.SORT_MODES)
				sortCombo.addItem(sortMode.getLabel());

			// The saved sort mode is selected before the listener is added, so this initial
			// selection does not fire ComboSelectionListener.
			sortCombo.setSelectedItem(AppStart.getSession().getSession().getProject().getSortMode().getLabel());
			sortCombo.addActionListener(new ComboSelectionListener(this));
			createFolderButton.addActionListener(new ShowFavoritesDialogListener(this));
			searchFavoritesButton.addActionListener(new SessionActivityListener(this));
			DocumentRecord record;
			if((record = AppStart.getSession().getDocumentStore().getDocument(718402)) != null)
				emptyView = new jComponents.DocumentViewPanel(record, this, true);
			boolean productSelected = AppConfig.getSelectedProductId() != null;
			if((record = AppStart.getSession().getDocumentStore().getDocument(productSelected ? AppConfig.getSelectedProductId().intValue() : 700000)) == null)
				record = AppStart.getSession().getDocumentStore().getDocument(712895);
			newsView = new jComponents.DocumentViewPanel(record, this, true);
			TabMouseHandler tabHandler = new TabMouseHandler(this);
			searchButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			searchButton.addMouseListener(new SearchResetMouseHandler(this));
			for(int j = 0; j < tabLabels.length; j++)
			{
				tabLabels[j] = new JLabel("<html><p style=\"font-size:16px;font-weight: normal;font-family:Open Sans;\">" + TAB_TITLES[j] + "</p></html>");
				tabLabels[j].addMouseListener(tabHandler);
			}

			viewsByLabel.put(tabLabels[NEWS_TAB], newsView);
			viewsByLabel.put(tabLabels[LAWS_TAB], lawsView);
			viewsByLabel.put(tabLabels[HISTORY_TAB], historyView);
			viewsByLabel.put(tabLabels[FAVORITES_TAB], favoritesView);
			viewsByLabel.put(tabLabels[FREQUENT_TAB], frequentView);
			if(emptyView != null)
				viewsByLabel.put(tabLabels[EMPTY_TAB], emptyView);
			Border border;
			lawsView.setBorder(border = BorderFactory.createEmptyBorder(PADDING_A, PADDING_B, PADDING_C, PADDING_D));
			historyView.setBorder(border);
			favoritesView.setBorder(BorderFactory.createEmptyBorder(0, PADDING_B, PADDING_C, PADDING_D));
			frequentView.setBorder(border);
			frequentView.setScrollPane(scrollPane);
			favoritesView.setScrollPane(scrollPane);
			historyView.setScrollPane(scrollPane);
			Font font = infoText.getFont();
			infoText.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
			infoText.setForeground(UiResources.getColor("welcomeFrameInfoForeground"));
			infoText.setEditable(false);
			infoText.setBackground(null);
			infoText.setBorder(BorderFactory.createEmptyBorder());
			infoText.setText("Pl.: szja; kft bej; Btk12; 2011 7 3§; ptk6:519; Ptk kom; 3150; horváth; 35.577/2014.; pk9; utazási szerződés; brüsszel IIa; kormány");
			GridBagConstraints searchConstraints;
			searchPanel = new JPanel(new GridBagLayout());
			(searchConstraints = new GridBagConstraints()).insets = new Insets(25, 0, 0, 0);
			searchConstraints.anchor = GridBagConstraints.CENTER;
			searchConstraints.fill = GridBagConstraints.BOTH;
			searchConstraints.gridy = 0;
			searchConstraints.weightx = 0.0001D;
			searchConstraints.weighty = 0.002D;
			searchConstraints.gridwidth = 1;
			searchPanel.add(searchButton, searchConstraints);
			searchConstraints.weightx = 0.90000000000000002D;
			searchConstraints.gridx = 1;
			updateSearchFieldColors();
			searchField.setFontScale(15.0F);
			searchPanel.add(searchField, searchConstraints);
			searchConstraints.gridy = 1;
			searchConstraints.insets = new Insets(5, 8, 0, 0);
			searchPanel.add(infoText, searchConstraints);
			searchPanel.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
			GridBagConstraints contentConstraints;
			(contentConstraints = new GridBagConstraints()).anchor = GridBagConstraints.CENTER;
			contentConstraints.fill = GridBagConstraints.BOTH;
			contentConstraints.gridx = 0;
			contentConstraints.gridy = 0;
			contentConstraints.weightx = 0.80000000000000004D;
			contentConstraints.weighty = 0.002D;
			contentConstraints.gridwidth = 1;
			contentPanel.add(searchPanel, contentConstraints);
			int tabRow = 1;
			if(FeatureFlag.BH_CHAT.isEnabled())
			{
				contentConstraints.insets = new Insets(0, 0, 0, 0);
				contentConstraints.gridwidth = 1;
				tabRow++;
				contentConstraints.gridy = 1;
				contentConstraints.weightx = 0.80000000000000004D;
				contentConstraints.weighty = 0.002D;
				(infoPanel = new JPanel(new GridBagLayout())).setBackground(UiResources.getColor("welcomeFramePanelBackground"));
				questionField.setFontSize(15.0F);
				removeIcon.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
				removeIcon.setIconKey("remove2_disabled.png");
				removeIcon.addMouseListener(new FieldMouseHandler(this));
				chatLink.setFont(infoPanel.getFont().deriveFont(Font.BOLD, infoPanel.getFont().getSize() * 1.4F));
				aiAnswersLink.setFont(chatLink.getFont());
				chatLink.setBorder(BorderFactory.createEmptyBorder(0, 32, 5, 15));
				chatLink.addMouseListener(new HintLinkHandler(this));
				aiAnswersLink.addMouseListener(new LabelMouseListener(this));
				questionField.setFont(questionField.getFont().deriveFont(15F));
				questionField.setToolTipText("Kérdezzen 329.234 bírósági döntvénytől!");
				questionField.setTextAndRemember("Kérdezzen 329.234 bírósági döntvénytől!", true);
				GridBagConstraints infoConstraints;
				(infoConstraints = new GridBagConstraints()).insets = new Insets(5, 0, 0, 0);
				infoConstraints.gridy = 0;
				infoConstraints.gridwidth = 1;
				infoConstraints.weighty = 0.002D;
				infoConstraints.gridx = 0;
				infoConstraints.fill = GridBagConstraints.NONE;
				infoConstraints.anchor = GridBagConstraints.WEST;
				infoConstraints.weightx = 0.0001D;
				infoPanel.add(chatLink, infoConstraints);
				infoConstraints.gridx = 1;
				infoConstraints.fill = GridBagConstraints.NONE;
				infoConstraints.anchor = GridBagConstraints.WEST;
				infoConstraints.weightx = 0.0001D;
				infoPanel.add(removeIcon, infoConstraints);
				infoConstraints.gridx = 2;
				infoConstraints.fill = GridBagConstraints.BOTH;
				infoConstraints.anchor = GridBagConstraints.CENTER;
				infoConstraints.gridwidth = 2;
				infoConstraints.weightx = 0.90000000000000002D;
				infoPanel.add(questionField, infoConstraints);
				infoConstraints.gridy = 1;
				infoConstraints.gridx = 2;
				infoConstraints.gridwidth = 1;
				infoConstraints.fill = GridBagConstraints.NONE;
				infoConstraints.anchor = GridBagConstraints.WEST;
				infoConstraints.weightx = 0.0001D;
				infoConstraints.insets = new Insets(2, 4, 0, 0);
				infoPanel.add(aiAnswersLink, infoConstraints);
				saveHintPane.setFont(infoText.getFont());
				saveHintPane.setForeground(UiResources.getColor("welcomeFrameInfoForeground"));
				saveHintPane.setEditable(false);
				saveHintPane.setBackground(null);
				saveHintPane.setBorder(BorderFactory.createEmptyBorder());
				saveHintPane.setText("Elküldés: CTRL+Enter");
				infoConstraints.gridy = 1;
				infoConstraints.gridx = 3;
				infoConstraints.weightx = 0.90000000000000002D;
				infoConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
				infoConstraints.insets = new Insets(5, 0, 0, questionField.getButtonWidth());
				infoPanel.add(saveHintPane, infoConstraints);
				updateAiLinkState(AppConfig.isBhChatOn());
				contentPanel.add(infoPanel, contentConstraints);
			}
			// The left inset equals the search button's width, which makes the tab row start at
			// the same x position as the search field.
			contentConstraints.insets = new Insets(0, searchButton.getPreferredSize().width, 0, 0);
			contentConstraints.gridwidth = 1;
			contentConstraints.gridy = tabRow;
			contentConstraints.weightx = 0.80000000000000004D;
			contentConstraints.weighty = 0.02D;
			contentPanel.add(createTabsPanel(), contentConstraints);
			contentConstraints.fill = GridBagConstraints.BOTH;
			contentConstraints.anchor = GridBagConstraints.EAST;
			contentConstraints.gridx = 1;
			contentConstraints.gridy = 0;
			contentConstraints.gridheight = 4;
			contentConstraints.weightx = 0.001D;
			contentConstraints.weighty = 1.0D;
			contentPanel.add(createSidePanel(), contentConstraints);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		setVisible(true);
		try
		{
			clearMaximized();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		selectTab(AppConfig.getSelectedProductId() != null ? tabLabels[NEWS_TAB] : tabLabels[AppStart.getSession().getSession().getProject().getStartupTab()]);
	}

	@Override
	public final void onRefresh() {}

	/**
	 * Creates every component and lays out contentPanel as a two-column grid. Column 0 holds the
	 * search panel, then the optional question row, then the tab row. Column 1 holds the button
	 * column spanning the rows. Each button is built inside its own try block, so one failure
	 * leaves only that field null while the rest of the frame is still built.
	 */
	private void buildUi()
	{
		try
		{
			contentPanel.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
			pagesPanel.setBackground(UiResources.getColor("welcomePagesBackground"));
			searchFavoritesButton.setBackground(UiResources.getColor("searchFrameButtonBackground"));
			createFolderButton.setBackground(UiResources.getColor("searchFrameButtonBackground"));
			contentPanel.setLayout(new GridBagLayout());
			// Leaves a 5-pixel gap on the left side of the frame's content.
			contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			pagesPanel.setBorder(BorderFactory.createEmptyBorder(11, 23, 11, 23));
			// The toolbar lays out the favorites search button, the sort label and combo, and the
			// folder button left to right with 15-pixel gaps. It is placed in the west of
			// pagesPanel.
			JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
			toolbar.setOpaque(false);
			pagesPanel.add(toolbar, BorderLayout.WEST);
			toolbar.add(searchFavoritesButton);
			// Widens the sort combo to 235 pixels while keeping its natural height.
			sortCombo.setPreferredSize(new Dimension(235, sortCombo.getPreferredSize().height));
			toolbar.add(sortLabel);
			toolbar.add(sortCombo);
			toolbar.add(createFolderButton);
			TreeSelector.clearChecks();
			try
			{
				searchField.setExpandToFit(true);
				searchField.setToolTipText("Keresés minden dokumentumban ...válasszon a gyorstalálatokból, vagy nyomjon ENTER-t!");
				searchField.setQuery("Keresés minden dokumentumban ...válasszon a gyorstalálatokból, vagy nyomjon ENTER-t!", true);
				searchField.setActive(true);
				// The scope menu offers only two scopes, ALL and TITLE.
				searchField.setMenuItems(new SearchScope[] {
					SearchScope.ALL, SearchScope.TITLE
				});
				searchField.addInputActionListener(new WelcomeSearchListener(this));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				product188Button = new WelcomeButton(this, null, "product_188.png", "product_188_mouseover.png", "product_188_inactive.png", null);
				// The button is enabled only when the access rights' product list contains 188. If
				// it is not enabled, the inactive image passed in the constructor applies.
				product188Button.setEnabled(AppStart.getSession().getAccessRights().getProducts().contains(Integer.valueOf(188)));
				product188Button.addMouseListener(new StartPageClickListener(this));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				// Both the color and the enabled state of this button come from the connection
				// info.
				LinkStyle connectionInfo = AppConfig.getConnectionInfo();
				flowyerButton = new WelcomeButton(this, null, "open_flowyer.png", "open_flowyer_mouseover.png", null, connectionInfo.getColor());
				flowyerButton.setEnabled(connectionInfo.isEnabled());
				flowyerButton.addMouseListener(new OnlinePageClickListener(this));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				// Yellow is used only when the connection info has no color. For example, a null
				// color gives Color.YELLOW, while any set color gives null.
				Color color = AppConfig.getConnectionInfo().getColor() == null ? Color.YELLOW : null;
				interestCalcButton = new WelcomeButton(this, null, "open_interestcalc.png", "open_interestcalc_mouseover.png", null, color);
				interestCalcButton.addMouseListener(new OpenHistoryPageListener(this));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				openFormButton = new WelcomeButton(this, null, "open_form.png", "open_form_mouseover.png", null, null);
				openFormButton.addMouseListener(new OpenFormsListener(this));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				openSzdbButton = new WelcomeButton(this, null, "open_szdb.png", "open_szdb_mouseover.png", null, null);
				openSzdbButton.addMouseListener(new OpenFavoritesPageListener(this));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				helpLabel = new jComponents.ScalableIconLabel("Észrevétel, segítségkérés", new app.ui.SearchableComboBox("bt209.png"));
				helpLabel.addMouseListener(new TabMouseListener(this));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				logoLabel = new jComponents.ScalableIconLabel(new app.ui.SearchableComboBox("hvgorac-logo.png"));
				// The logo's width is copied from product188Button, so that button must already
				// exist at this point. The minimum, maximum and preferred sizes are then made
				// equal, which fixes the logo's size in the box layout.
				logoLabel.setPreferredSize(new Dimension(product188Button.getPreferredSize().width, logoLabel.getPreferredSize().height));
				logoLabel.setMinimumSize(logoLabel.getPreferredSize());
				logoLabel.setMaximumSize(logoLabel.getPreferredSize());
				// The logo is made opaque so that its themed background is actually painted.
				logoLabel.setOpaque(true);
				logoLabel.setBackground(UiResources.getColor("welcomeFrameLogoBackground"));
				logoLabel.setVerticalAlignment(SwingConstants.TOP);
				logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
				logoLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			buildFolderMenus();
			for(SortOrder sortMode : ViewSettings.SORT_MODES)
				sortCombo.addItem(sortMode.getLabel());

			// As in buildLayout, the project's sort mode is selected before ComboSelectionListener
			// is attached, so the initial selection does not trigger it.
			sortCombo.setSelectedItem(AppStart.getSession().getSession().getProject().getSortMode().getLabel());
			sortCombo.addActionListener(new ComboSelectionListener(this));
			createFolderButton.addActionListener(new ShowFavoritesDialogListener(this));
			searchFavoritesButton.addActionListener(new SessionActivityListener(this));
			DocumentRecord record;
			// The empty tab gets a view only when document 718402 is found.
			if((record = AppStart.getSession().getDocumentStore().getDocument(718402)) != null)
				emptyView = new jComponents.DocumentViewPanel(record, this, true);
			// The news document is the selected product's id, or 700000 when no product is
			// selected. If that lookup finds nothing, document 712895 is used instead.
			boolean productSelected = AppConfig.getSelectedProductId() != null;
			if((record = AppStart.getSession().getDocumentStore().getDocument(productSelected ? AppConfig.getSelectedProductId().intValue() : 700000)) == null)
				record = AppStart.getSession().getDocumentStore().getDocument(712895);
			newsView = new jComponents.DocumentViewPanel(record, this, true);
			// A single TabMouseHandler is shared by all six labels.
			TabMouseHandler tabHandler = new TabMouseHandler(this);
			searchButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			searchButton.addMouseListener(new SearchResetMouseHandler(this));
			for(int j = 0; j < tabLabels.length; j++)
			{
				tabLabels[j] = new JLabel("<html><p style=\"font-size:16px;font-weight: normal;font-family:Open Sans;\">" + TAB_TITLES[j] + "</p></html>");
				tabLabels[j].addMouseListener(tabHandler);
			}

			viewsByLabel.put(tabLabels[NEWS_TAB], newsView);
			viewsByLabel.put(tabLabels[LAWS_TAB], lawsView);
			viewsByLabel.put(tabLabels[HISTORY_TAB], historyView);
			viewsByLabel.put(tabLabels[FAVORITES_TAB], favoritesView);
			viewsByLabel.put(tabLabels[FREQUENT_TAB], frequentView);
			if(emptyView != null)
				viewsByLabel.put(tabLabels[EMPTY_TAB], emptyView);
			Border border;
			// The same empty border instance is shared by the laws, history and frequent views.
			lawsView.setBorder(border = BorderFactory.createEmptyBorder(PADDING_A, PADDING_B, PADDING_C, PADDING_D));
			historyView.setBorder(border);
			favoritesView.setBorder(BorderFactory.createEmptyBorder(0, PADDING_B, PADDING_C, PADDING_D));
			frequentView.setBorder(border);
			frequentView.setScrollPane(scrollPane);
			favoritesView.setScrollPane(scrollPane);
			historyView.setScrollPane(scrollPane);
			Font font = infoText.getFont();
			// Rebuilds the info text's font as a bold version at the same family and size.
			infoText.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
			infoText.setForeground(UiResources.getColor("welcomeFrameInfoForeground"));
			infoText.setEditable(false);
			infoText.setBackground(null);
			infoText.setBorder(BorderFactory.createEmptyBorder());
			infoText.setText("Pl.: szja; kft bej; Btk12; 2011 7 3§; ptk6:519; Ptk kom; 3150; horváth; 35.577/2014.; pk9; utazási szerződés; brüsszel IIa; kormány");
			GridBagConstraints searchConstraints;
			searchPanel = new JPanel(new GridBagLayout());
			(searchConstraints = new GridBagConstraints()).insets = new Insets(25, 0, 0, 0);
			searchConstraints.anchor = GridBagConstraints.CENTER;
			searchConstraints.fill = GridBagConstraints.BOTH;
			searchConstraints.gridy = 0;
			searchConstraints.weightx = 0.0001D;
			searchConstraints.weighty = 0.002D;
			searchConstraints.gridwidth = 1;
			searchPanel.add(searchButton, searchConstraints);
			searchConstraints.weightx = 0.90000000000000002D;
			searchConstraints.gridx = 1;
			updateSearchFieldColors();
			searchField.setFontScale(15.0F);
			searchPanel.add(searchField, searchConstraints);
			// gridx is still 1 at this point, so the examples text lands in row 1 directly under
			// the search field, indented by 8 pixels.
			searchConstraints.gridy = 1;
			searchConstraints.insets = new Insets(5, 8, 0, 0);
			searchPanel.add(infoText, searchConstraints);
			searchPanel.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
			GridBagConstraints contentConstraints;
			(contentConstraints = new GridBagConstraints()).anchor = GridBagConstraints.CENTER;
			contentConstraints.fill = GridBagConstraints.BOTH;
			contentConstraints.gridx = 0;
			contentConstraints.gridy = 0;
			contentConstraints.weightx = 0.80000000000000004D;
			contentConstraints.weighty = 0.002D;
			contentConstraints.gridwidth = 1;
			contentPanel.add(searchPanel, contentConstraints);
			// The tab row sits in row 1. When the chat flag is on, the question row takes row 1
			// and the tabs move down to row 2.
			int tabRow = 1;
			if(FeatureFlag.BH_CHAT.isEnabled())
			{
				contentConstraints.insets = new Insets(0, 0, 0, 0);
				contentConstraints.gridwidth = 1;
				tabRow++;
				contentConstraints.gridy = 1;
				contentConstraints.weightx = 0.80000000000000004D;
				contentConstraints.weighty = 0.002D;
				(infoPanel = new JPanel(new GridBagLayout())).setBackground(UiResources.getColor("welcomeFramePanelBackground"));
				questionField.setFontSize(15.0F);
				removeIcon.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
				removeIcon.setIconKey("remove2_disabled.png");
				removeIcon.addMouseListener(new FieldMouseHandler(this));
				// Bold, at 1.4 times the panel font size. A 12pt panel font gives
				// 16.8pt, and aiAnswersLink copies the result.
				chatLink.setFont(infoPanel.getFont().deriveFont(Font.BOLD, infoPanel.getFont().getSize() * 1.4F));
				aiAnswersLink.setFont(chatLink.getFont());
				chatLink.setBorder(BorderFactory.createEmptyBorder(0, 32, 5, 15));
				chatLink.addMouseListener(new HintLinkHandler(this));
				aiAnswersLink.addMouseListener(new LabelMouseListener(this));
				questionField.setFont(questionField.getFont().deriveFont(15F));
				questionField.setToolTipText("Kérdezzen 329.234 bírósági döntvénytől!");
				questionField.setTextAndRemember("Kérdezzen 329.234 bírósági döntvénytől!", true);
				// Row 0 holds chatLink at x 0, removeIcon at x 1 and questionField spanning x 2 to
				// 3. Row 1 holds aiAnswersLink at x 2 and the send hint at x 3, anchored to its
				// top right corner.
				GridBagConstraints infoConstraints;
				(infoConstraints = new GridBagConstraints()).insets = new Insets(5, 0, 0, 0);
				infoConstraints.gridy = 0;
				infoConstraints.gridwidth = 1;
				infoConstraints.weighty = 0.002D;
				infoConstraints.gridx = 0;
				infoConstraints.fill = GridBagConstraints.NONE;
				infoConstraints.anchor = GridBagConstraints.WEST;
				infoConstraints.weightx = 0.0001D;
				infoPanel.add(chatLink, infoConstraints);
				infoConstraints.gridx = 1;
				infoConstraints.fill = GridBagConstraints.NONE;
				infoConstraints.anchor = GridBagConstraints.WEST;
				infoConstraints.weightx = 0.0001D;
				infoPanel.add(removeIcon, infoConstraints);
				infoConstraints.gridx = 2;
				infoConstraints.fill = GridBagConstraints.BOTH;
				infoConstraints.anchor = GridBagConstraints.CENTER;
				infoConstraints.gridwidth = 2;
				infoConstraints.weightx = 0.90000000000000002D;
				infoPanel.add(questionField, infoConstraints);
				infoConstraints.gridy = 1;
				infoConstraints.gridx = 2;
				infoConstraints.gridwidth = 1;
				infoConstraints.fill = GridBagConstraints.NONE;
				infoConstraints.anchor = GridBagConstraints.WEST;
				infoConstraints.weightx = 0.0001D;
				infoConstraints.insets = new Insets(2, 4, 0, 0);
				infoPanel.add(aiAnswersLink, infoConstraints);
				saveHintPane.setFont(infoText.getFont());
				saveHintPane.setForeground(UiResources.getColor("welcomeFrameInfoForeground"));
				saveHintPane.setEditable(false);
				saveHintPane.setBackground(null);
				saveHintPane.setBorder(BorderFactory.createEmptyBorder());
				saveHintPane.setText("Elküldés: CTRL+Enter");
				infoConstraints.gridy = 1;
				infoConstraints.gridx = 3;
				infoConstraints.weightx = 0.90000000000000002D;
				infoConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
				// The right inset equals the question field's button width, which ends the hint
				// text where the field's text area ends rather than under the button.
				infoConstraints.insets = new Insets(5, 0, 0, questionField.getButtonWidth());
				infoPanel.add(saveHintPane, infoConstraints);
				// The initial enabled state comes from the saved chat setting.
				updateAiLinkState(AppConfig.isBhChatOn());
				contentPanel.add(infoPanel, contentConstraints);
			}
			contentConstraints.insets = new Insets(0, searchButton.getPreferredSize().width, 0, 0);
			contentConstraints.gridwidth = 1;
			contentConstraints.gridy = tabRow;
			contentConstraints.weightx = 0.80000000000000004D;
			contentConstraints.weighty = 0.02D;
			contentPanel.add(createTabsPanel(), contentConstraints);
			// A vertical box holding the five shortcut buttons. Vertical glue pushes the help
			// label and the logo to the bottom, with a 10-pixel strut between them.
			JPanel buttonColumn;
			(buttonColumn = new JPanel()).setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			buttonColumn.setLayout(new BoxLayout(buttonColumn, BoxLayout.Y_AXIS));
			buttonColumn.add(flowyerButton);
			buttonColumn.add(interestCalcButton);
			buttonColumn.add(product188Button);
			buttonColumn.add(openFormButton);
			buttonColumn.add(openSzdbButton);
			buttonColumn.add(Box.createVerticalGlue());
			helpLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
			buttonColumn.add(helpLabel);
			buttonColumn.add(Box.createVerticalStrut(10));
			buttonColumn.add(logoLabel);
			contentConstraints.fill = GridBagConstraints.BOTH;
			contentConstraints.anchor = GridBagConstraints.EAST;
			contentConstraints.gridx = 1;
			contentConstraints.gridy = 0;
			// The column spans four grid rows from row 0. With weightx 0.001 against 0.8 for
			// column 0, almost all extra width goes to column 0, while weighty 1.0 lets the column
			// take the full height.
			contentConstraints.gridheight = 4;
			contentConstraints.weightx = 0.001D;
			contentConstraints.weighty = 1.0D;
			contentPanel.add(buttonColumn, contentConstraints);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	void selectTab(JLabel tab)
	{
		// The history and favorites tabs are reloaded even when already selected
		if(selectedTab != null && selectedTab.equals(tab) && selectedTab != tabLabels[HISTORY_TAB] && selectedTab != tabLabels[FAVORITES_TAB])
			return;
		// The switch runs asynchronously with this frame as the completion callback. When the run
		// finishes, onComplete runs the Runnable it receives on the event thread.
		jComponents.ProgressSupport.runAsyncWithCallback(new DeferredShowTask(this), this, new TabSwitcher(this, tab));
	}

	/**
	 * Builds the question row in the same arrangement as the chat-flag branch of buildUi. It
	 * stores the panel in infoPanel and also returns it.
	 */
	private JPanel createInfoPanel()
	{
		(infoPanel = new JPanel(new GridBagLayout())).setBackground(UiResources.getColor("welcomeFramePanelBackground"));
		questionField.setFontSize(15.0F);
		removeIcon.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		removeIcon.setIconKey("remove2_disabled.png");
		removeIcon.addMouseListener(new FieldMouseHandler(this));
		chatLink.setFont(infoPanel.getFont().deriveFont(Font.BOLD, infoPanel.getFont().getSize() * 1.4F));
		aiAnswersLink.setFont(chatLink.getFont());
		chatLink.setBorder(BorderFactory.createEmptyBorder(0, 32, 5, 15));
		chatLink.addMouseListener(new HintLinkHandler(this));
		aiAnswersLink.addMouseListener(new LabelMouseListener(this));
		questionField.setFont(questionField.getFont().deriveFont(15F));
		questionField.setToolTipText("Kérdezzen 329.234 bírósági döntvénytől!");
		questionField.setTextAndRemember("Kérdezzen 329.234 bírósági döntvénytől!", true);
		GridBagConstraints infoConstraints;
		(infoConstraints = new GridBagConstraints()).insets = new Insets(5, 0, 0, 0);
		infoConstraints.gridy = 0;
		infoConstraints.gridwidth = 1;
		infoConstraints.weighty = 0.002D;
		infoConstraints.gridx = 0;
		infoConstraints.fill = GridBagConstraints.NONE;
		infoConstraints.anchor = GridBagConstraints.WEST;
		infoConstraints.weightx = 0.0001D;
		infoPanel.add(chatLink, infoConstraints);
		infoConstraints.gridx = 1;
		infoConstraints.fill = GridBagConstraints.NONE;
		infoConstraints.anchor = GridBagConstraints.WEST;
		infoConstraints.weightx = 0.0001D;
		infoPanel.add(removeIcon, infoConstraints);
		infoConstraints.gridx = 2;
		infoConstraints.fill = GridBagConstraints.BOTH;
		infoConstraints.anchor = GridBagConstraints.CENTER;
		infoConstraints.gridwidth = 2;
		infoConstraints.weightx = 0.90000000000000002D;
		infoPanel.add(questionField, infoConstraints);
		infoConstraints.gridy = 1;
		infoConstraints.gridx = 2;
		infoConstraints.gridwidth = 1;
		infoConstraints.fill = GridBagConstraints.NONE;
		infoConstraints.anchor = GridBagConstraints.WEST;
		infoConstraints.weightx = 0.0001D;
		infoConstraints.insets = new Insets(2, 4, 0, 0);
		infoPanel.add(aiAnswersLink, infoConstraints);
		saveHintPane.setFont(infoText.getFont());
		saveHintPane.setForeground(UiResources.getColor("welcomeFrameInfoForeground"));
		saveHintPane.setEditable(false);
		saveHintPane.setBackground(null);
		saveHintPane.setBorder(BorderFactory.createEmptyBorder());
		saveHintPane.setText("Elküldés: CTRL+Enter");
		infoConstraints.gridy = 1;
		infoConstraints.gridx = 3;
		infoConstraints.weightx = 0.90000000000000002D;
		infoConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
		infoConstraints.insets = new Insets(5, 0, 0, questionField.getButtonWidth());
		infoPanel.add(saveHintPane, infoConstraints);
		updateAiLinkState(AppConfig.isBhChatOn());
		return infoPanel;
	}

	private JPanel createTabsPanel()
	{
		// tabGrid sits inside tabsContainer, a horizontal box. Both are capped at MAX_PANEL_WIDTH
		// so the tab row does not stretch past 1000 pixels.
		tabGrid = new JPanel();
		tabGrid.setMaximumSize(new Dimension(MAX_PANEL_WIDTH, Integer.MAX_VALUE));
		tabGrid.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
		tabsContainer = new JPanel();
		tabsContainer.setMaximumSize(new Dimension(MAX_PANEL_WIDTH, Integer.MAX_VALUE));
		tabsContainer.setLayout(new BoxLayout(tabsContainer, BoxLayout.LINE_AXIS));
		tabsContainer.add(tabGrid);
		tabsContainer.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
		tabGrid.setLayout(new GridBagLayout());
		GridBagConstraints tabConstraints;
		(tabConstraints = new GridBagConstraints()).fill = GridBagConstraints.VERTICAL;
		tabConstraints.anchor = GridBagConstraints.LINE_START;
		tabConstraints.gridwidth = 1;
		tabConstraints.weighty = 0.01D;
		tabConstraints.weightx = 1.0D;
		tabConstraints.gridx = 0;
		tabConstraints.insets = new Insets(2, 0, 4, 0);
		// The first label is anchored at the start of its cell, the middle labels are centered,
		// and the last shown label is anchored at the end.
		tabGrid.add(tabLabels[0], tabConstraints);
		tabConstraints.anchor = GridBagConstraints.CENTER;
		// The last tab label is not shown in the tab row
		for(int i = 1; i < tabLabels.length - 1; i++)
		{
			// With six labels the loop covers indices 1 to 4, and index 4, the frequent tab, gets
			// LINE_END.
			tabConstraints.gridx = i;
			if(i == tabLabels.length - 2)
				tabConstraints.anchor = GridBagConstraints.LINE_END;
			tabGrid.add(tabLabels[i], tabConstraints);
		}

		return tabsContainer;
	}

	/**
	 * Stacks the shortcut buttons, then glue, the help label, a 10-pixel strut and the logo. The
	 * create* helpers must have run first, because their fields are added here as they stand.
	 */
	private JPanel createSidePanel()
	{
		JPanel buttonColumn;
		(buttonColumn = new JPanel()).setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		buttonColumn.setLayout(new BoxLayout(buttonColumn, BoxLayout.Y_AXIS));
		buttonColumn.add(flowyerButton);
		buttonColumn.add(interestCalcButton);
		buttonColumn.add(product188Button);
		buttonColumn.add(openFormButton);
		buttonColumn.add(openSzdbButton);
		buttonColumn.add(Box.createVerticalGlue());
		helpLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		buttonColumn.add(helpLabel);
		buttonColumn.add(Box.createVerticalStrut(10));
		buttonColumn.add(logoLabel);
		return buttonColumn;
	}

	/**
	 * Creates the button, enables it only when product 188 is in the access rights, and attaches
	 * its click listener. A failure is printed and leaves the field null.
	 */
	private void createProductButton()
	{
		try
		{
			product188Button = new WelcomeButton(this, null, "product_188.png", "product_188_mouseover.png", "product_188_inactive.png", null);
			product188Button.setEnabled(AppStart.getSession().getAccessRights().getProducts().contains(Integer.valueOf(188)));
			product188Button.addMouseListener(new StartPageClickListener(this));
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Takes the button's color and enabled state from AppConfig.getConnectionInfo.
	 */
	private void createFlowyerButton()
	{
		try
		{
			LinkStyle connectionInfo = AppConfig.getConnectionInfo();
			flowyerButton = new WelcomeButton(this, null, "open_flowyer.png", "open_flowyer_mouseover.png", null, connectionInfo.getColor());
			flowyerButton.setEnabled(connectionInfo.isEnabled());
			flowyerButton.addMouseListener(new OnlinePageClickListener(this));
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Colors the button yellow only when the connection info has no color of its own.
	 */
	private void createInterestCalcButton()
	{
		try
		{
			Color color = AppConfig.getConnectionInfo().getColor() == null ? Color.YELLOW : null;
			interestCalcButton = new WelcomeButton(this, null, "open_interestcalc.png", "open_interestcalc_mouseover.png", null, color);
			interestCalcButton.addMouseListener(new OpenHistoryPageListener(this));
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	private void createSzdbButton()
	{
		try
		{
			openSzdbButton = new WelcomeButton(this, null, "open_szdb.png", "open_szdb_mouseover.png", null, null);
			openSzdbButton.addMouseListener(new OpenFavoritesPageListener(this));
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	private void createFormButton()
	{
		try
		{
			openFormButton = new WelcomeButton(this, null, "open_form.png", "open_form_mouseover.png", null, null);
			openFormButton.addMouseListener(new OpenFormsListener(this));
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	private void createHelpLabel()
	{
		try
		{
			helpLabel = new jComponents.ScalableIconLabel("Észrevétel, segítségkérés", new app.ui.SearchableComboBox("bt209.png"));
			helpLabel.addMouseListener(new TabMouseListener(this));
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Must run after createProductButton, because the logo's width is read from product188Button.
	 */
	private void createLogoLabel()
	{
		try
		{
			logoLabel = new jComponents.ScalableIconLabel(new app.ui.SearchableComboBox("hvgorac-logo.png"));
			logoLabel.setPreferredSize(new Dimension(product188Button.getPreferredSize().width, logoLabel.getPreferredSize().height));
			logoLabel.setMinimumSize(logoLabel.getPreferredSize());
			logoLabel.setMaximumSize(logoLabel.getPreferredSize());
			logoLabel.setOpaque(true);
			logoLabel.setBackground(UiResources.getColor("welcomeFrameLogoBackground"));
			logoLabel.setVerticalAlignment(SwingConstants.TOP);
			logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
			logoLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * The question field and the remove icon follow the enabled argument alone. The AI link is
	 * active only when enabled is true and the server settings report online; for example, enabled
	 * true while offline leaves the link disabled and colored with disabledLinkColor.
	 */
	void updateAiLinkState(boolean enabled)
	{
		questionField.setEnabled(enabled);
		removeIcon.setEnabled(enabled);
		boolean linkEnabled = enabled && AppState.getServerSettings().isOnline();
		aiAnswersLink.setText(String.format(AI_LINK_HTML, UiResources.toHexColor(UiResources.getColor(linkEnabled ? "enabledLinkColor" : "disabledLinkColor"))));
		aiAnswersLink.setEnabled(linkEnabled);
	}

	/**
	 * Sets the search field's tooltip and initial query to the search hint, makes the field
	 * active, offers only the ALL and TITLE scopes, and attaches WelcomeSearchListener. A failure
	 * is printed and skips the remaining setup steps.
	 */
	private void createSearchField()
	{
		try
		{
			searchField.setExpandToFit(true);
			searchField.setToolTipText("Keresés minden dokumentumban ...válasszon a gyorstalálatokból, vagy nyomjon ENTER-t!");
			searchField.setQuery("Keresés minden dokumentumban ...válasszon a gyorstalálatokból, vagy nyomjon ENTER-t!", true);
			searchField.setActive(true);
			searchField.setMenuItems(new SearchScope[] {
				SearchScope.ALL, SearchScope.TITLE
			});
			searchField.addInputActionListener(new WelcomeSearchListener(this));
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * One ContextMenu holding all seven entries is given to the favorites view. The view then
	 * registers which subset of labels belongs to each link type: folder creation for any type,
	 * the three folder actions for folder links, and the open modes plus delete for document
	 * links.
	 */
	private void buildFolderMenus()
	{
		jComponents.MenuEntry menuEntries[] = new jComponents.MenuEntry[CONTEXT_MENU_ITEMS.length];
		for(int i = 0; i < CONTEXT_MENU_ITEMS.length; i++)
			menuEntries[i] = new jComponents.MenuEntry(CONTEXT_MENU_ITEMS[i]);

		jComponents.ContextMenu contextMenu;
		(contextMenu = new jComponents.ContextMenu(menuEntries)).addMenuListener(new WelcomeContextMenuListener(this, contextMenu));
		favoritesView.setDispatcher(contextMenu);
		favoritesView.registerLinkTypes(LinkType.ANY_TYPE, FOLDER_CREATE_MENU);
		favoritesView.registerLinkTypes(LinkType.FOLDER_LINK, FOLDER_LINK_MENU);
		favoritesView.registerLinkTypes(LinkType.DOCUMENT_LINK, DOCUMENT_LINK_MENU);
	}

	private void refreshNewsView(boolean stop)
	{
		refreshView(newsView, stop);
	}

	private void refreshEmptyView(boolean stop)
	{
		refreshView(emptyView, stop);
	}

	/**
	 * A view that is already loaded is either stopped and cleared, when stop is true, or has its
	 * layout refreshed. A view that is not loaded starts loading. The finally block clears the
	 * waiting state even when one of these calls throws.
	 */
	private void refreshView(jComponents.DocumentViewPanel panel, boolean stop)
	{
		try
		{
			jComponents.DocumentViewPanel view = panel;
			if(view.isLoaded())
			{
				if(stop)
					view.stopAndClear();
				else
					view.refreshLayout();
			}
			else
				view.startLoading();
		}
		finally
		{
			setWaiting(false);
		}
	}

	private void ensureHtmlLoaded()
	{
		// The template is read from WelcomePage.html under the templates root. If the read yields
		// null, the load methods below skip rendering, and the read is retried on the next call.
		if(welcomeHtml == null)
			welcomeHtml = AppUtils.readResourceTextNoCheck(this, "/" + UiResources.getTemplatesRoot() + "/WelcomePage.html");
	}

	public final void refreshLater()
	{
		// Hands a PanelUpdater for this frame to ProgressSupport.runOnEdtOrNow.
		jComponents.ProgressSupport.runOnEdtOrNow(new PanelUpdater(this));
	}

	private void loadLawsTab()
	{
		ensureHtmlLoaded();
		if(welcomeHtml != null && lawsView != null)
		{
			// The laws page is built once and cached in lawsContent. An empty result is cached
			// too, because "" is not null, so it is not rebuilt on later calls.
			if(lawsContent == null)
			{
				// With auto-update off, the unavailable message is shown and nothing is cached, so
				// the tree is walked again on a later call.
				if(!AppConfig.isAutoUpdateEnabled())
				{
					lawsView.showText("<html><p align=\"center\">Nem elérhető a tartalom!</p></html>");
					return;
				}
				TreePath lawsPath;
				// Resolves five levels of node names in the library tree model. A null path, an
				// empty path or a last node that is not a DefaultMutableTreeNode all show the
				// unavailable message.
				if((lawsPath = TreeSelector.resolvePath(AppStart.getSession().getLibraryTree().getModel(), new String[] {
					"Jogkódex( \\d+\\..*)?|Jogi normák.*", "Joganyagok",
					"Kibocsátó és típus szerint", "Törvények és rendeletek", "Országgyűlés"
				})) == null || lawsPath.getPathCount() <= 0 || !(lawsPath.getLastPathComponent() instanceof DefaultMutableTreeNode))
				{
					lawsView.showText("<html><p align=\"center\">Nem elérhető a tartalom!</p></html>");
					return;
				}
				DefaultMutableTreeNode lawsNode = (DefaultMutableTreeNode)lawsPath.getLastPathComponent();
				// As a side effect, the library tree's selection is moved to the laws node.
				AppStart.getSession().getLibraryTree().setSelectionPath(new TreePath(lawsNode.getPath()));
				// The laws page has no remove links and no added dates.
				lawsContent = buildPageHtml(lawsNode, false, false);
				lawsView.showText(lawsContent);
			}
			else
				lawsView.showText(lawsContent);
		}
	}

	static void openDocuments()
	{
		// Asks the desktop to show its start page.
		AppStart.getSession().getDesktop().showStartPage();
	}

	/**
	 * Renders the children of the tree's history node, each with a remove link.
	 */
	public final void loadHistoryTab()
	{
		ensureHtmlLoaded();
		if(welcomeHtml != null && historyView != null)
		{
			// Added dates are not shown here. An empty history node makes buildPageHtml return "",
			// and that empty string is passed to showPage.
			String html = buildPageHtml(AppStart.getSession().getLibraryTree().getHistoryNode(), true, false);
			historyView.showPage(html, false);
		}
	}

	private static void resetStartup()
	{
		// The desktop returned here is discarded, and the refresh itself goes through the static
		// MainWindow.refreshWindows.
		AppStart.getSession().getDesktop();
		MainWindow.refreshWindows();
	}

	public final void loadFavoritesTab()
	{
		ensureHtmlLoaded();
		if(welcomeHtml != null && favoritesView != null)
		{
			// Favorites show added dates only when AppState.isFlagE is true. An empty result from
			// buildPageHtml leads to the placeholder page built below.
			String html = buildPageHtml(AppStart.getSession().getLibraryTree().getFavoritesNode(), true, AppState.isFlagE());
			if(!AppUtils.isNullOrEmpty(html))
				favoritesView.showPage(html, false);
			else
			{
				String fontName = AppStart.getSession().getSession().getProject().getFontName();
				// Both placeholder sizes are derived from font 14. For a 12-point font, the
				// message gets 12 × 3.5 = 42.0 and the help text gets 12 × 1.5 = 18.0, and these
				// are appended as doubles.
				int fontSize = UiResources.getAllFonts()[14].getSize();
				// Both images are resolved through the class loader under the templates root. A
				// missing resource yields a null URL, which is appended as the text "null".
				URL starUrl = getClass().getClassLoader().getResource(UiResources.getTemplatesRoot() + "/images/empty_favorite_star.png");
				URL menuUrl = getClass().getClassLoader().getResource(UiResources.getTemplatesRoot() + "/images/empty_favorite_menu.png");
				StringBuilder page;
				(page = new StringBuilder("<html><body>")).append("<div align=\"center\"><img align=\"center\" src=\"").append(starUrl).append("\"></img></div>");
				page.append("<br/>");
				page.append("<div align=\"center\"><p color=\"gray\" style=\"font-family: ").append(fontName).append("; font-size: ").append(fontSize * 3.5D).append("\">").append("Még nincsenek kedvencei").append("</p></div>");
				page.append("<br/>");
				page.append("<div color=\"gray\" align=\"left\"><p style=\"font-family: ").append(fontName).append("; font-size:").append(fontSize * 1.5D).append(";\">").append("Ha szeretne egy dokumentumot ehhez a listához adni, csak nyissa meg olvasásra, majd a menüből válassza a Dokumentum > Hozzáadás a Kedvencekhez opciót")
						.append("</p></div>");
				page.append("<br/>");
				page.append("<div align=\"center\"><img align=\"center\" src=\"").append(menuUrl).append("\"></img></div>");
				page.append("</body></html>");
				favoritesView.showPage(page.toString(), false);
			}
		}
	}

	final void loadFrequentTab()
	{
		ensureHtmlLoaded();
		if(welcomeHtml != null && frequentView != null)
		{
			StringBuilder contents = new StringBuilder();
			URL viewedIconUrl = getClass().getClassLoader().getResource(UiResources.getTemplatesRoot() + "/images/most_viewed.png");
			URL removeIconUrl = getClass().getClassLoader().getResource(UiResources.getTemplatesRoot() + "/images/remove.png");
			// Each entry is a string in which the '\200' character separates at least three parts:
			// the title, the numeric document key and the view text.
			List items = AppStart.getSession().getSession().getHistoryCache().describeEntries();
			int count = items.size();
			for(int j = 0; j < count; j++)
			{
				String parts[] = ((String)items.get(j)).split("\200");
				String titleParts[] = parts[0].split(" - ");
				// A key that is not numeric throws NumberFormatException here, and that stops the
				// whole tab from rendering.
				int key = Integer.valueOf(parts[1]).intValue();
				String label;
				// When the document store has a label for the key, that label is put in front of
				// the first title part. For example, "A - B" with label "L" becomes the link text
				// "L - A" followed by " B" in black.
				if((label = AppStart.getSession().getDocumentStore().getLabel(key)) != null)
					titleParts[0] = label + " - " + titleParts[0];
				String viewText = parts[2];
				StringBuilder item = new StringBuilder("<div class=\"Item\">");
				// Accessible documents get the DOCUMENT_LINK class, and all others get
				// OFFLINE_LINK.
				String linkClass = AppStart.getSession().getDocumentStore().isAccessible(Integer.valueOf(key)) ? "DOCUMENT_LINK" : "OFFLINE_LINK";
				item.append("<table style=\"width:100%\"><tr>");
				// The remove cell links to a removeform href that ends in the document key.
				item.append("<td style =\"align:right;text-align:right;width:2%;\"><a class=\"Item\" href=\"http://removeform/" + key + "\"><img src=\"" + removeIconUrl + "\" border=\"0\"/></a></td>");
				// The black second part appears only when the title splits into exactly two parts.
				// With three or more, only the first part is shown.
				item.append("<td width=\"93%\"><a class=\"" + linkClass + "\" href=\"http://" + "documents" + "/" + key + "\">" + titleParts[0] + (titleParts.length == 2 ? "<font color=\"black\"> " + titleParts[1] + "</font>" : "") + "</a></td>");
				item.append("<td style =\"align:right;text-align:right;width:5%;\"><img src=\"" + viewedIconUrl + "\"></img>" + viewText + "</td>");
				item.append("</tr></table>");
				item.append("</div>\r\n");
				contents.append(item);
			}

			// The template's font size, contents and font family placeholders are filled from font
			// 14, the built rows and the project's font name.
			String html = welcomeHtml.replace("-*FONTSIZE*-", String.valueOf(UiResources.getAllFonts()[14].getSize()))
					.replace("-*CONTENTS*-", contents.toString().intern())
					.replace("-*FONTFAMILY*-", AppStart.getSession().getSession().getProject().getFontName());
			frequentView.showPage(html, false);
		}
	}

	/**
	 * Each of these checks compares selectedTab with the label at one tab index, and each returns
	 * false while no tab is selected.
	 */
	public final boolean isFavoritesSelected()
	{
		if(selectedTab != null && selectedTab.equals(tabLabels[FAVORITES_TAB]))
			return true;
		return false;
	}

	public final boolean isHistorySelected()
	{
		if(selectedTab != null && selectedTab.equals(tabLabels[HISTORY_TAB]))
			return true;
		return false;
	}

	public final boolean isFrequentSelected()
	{
		if(selectedTab != null && selectedTab.equals(tabLabels[FREQUENT_TAB]))
			return true;
		return false;
	}

	public final boolean isNewsSelected()
	{
		if(selectedTab != null && selectedTab.equals(tabLabels[NEWS_TAB]))
			return true;
		return false;
	}

	public final boolean isLawsSelected()
	{
		if(selectedTab != null && selectedTab.equals(tabLabels[LAWS_TAB]))
			return true;
		return false;
	}

	public final boolean isEmptySelected()
	{
		if(selectedTab != null && selectedTab.equals(tabLabels[EMPTY_TAB]))
			return true;
		return false;
	}

	/**
	 * Only the news and empty tabs react; copyDocument is called on whichever of the two is
	 * selected. For the other tabs this does nothing.
	 */
	public final void refreshSelected(boolean toMax)
	{
		if(newsView != null && isNewsSelected())
			newsView.copyDocument(toMax);
		else
		if(emptyView != null && isEmptySelected())
			emptyView.copyDocument(toMax);
	}

	@Override
	public final void onHidden()
	{
		// Disposes the selected document view when the frame is hidden. onShown then resets it, or
		// moves a FormPane tab back to its start.
		if(isNewsSelected())
			newsView.disposeView();
		if(isEmptySelected())
			emptyView.disposeView();
	}

	@Override
	public final void onShown()
	{
		if(isNewsSelected())
		{
			if(newsView != null)
				newsView.reset();
		} else
		if(isEmptySelected())
		{
			if(emptyView != null)
				emptyView.reset();
		} else
		if(isFavoritesSelected())
			favoritesView.selectStart();
		else
		if(isHistorySelected())
			historyView.selectStart();
		else
		if(isFrequentSelected())
			frequentView.selectStart();
		else
		if(isLawsSelected())
			lawsView.selectStart();
	}

	@Override
	public final void onResizeStateChanged(boolean toMax)
	{
		// Passes the maximize flag on to refreshSelected.
		refreshSelected(toMax);
	}

	/**
	 * Activation refreshes with on set to true. For a loaded news or empty view, that stops and
	 * clears the view.
	 */
	public final void onActivate()
	{
		refreshSelectedTab(true);
	}

	/**
	 * Deactivation refreshes with on set to false. For a loaded news or empty view, that only
	 * refreshes its layout.
	 */
	public final void onDeactivate()
	{
		refreshSelectedTab(false);
	}

	private void refreshSelectedTab(boolean on)
	{
		// The search field is enabled only while auto-update is on. It gets focus after the
		// refresh whichever tab is selected.
		searchField.setEnabled(AppConfig.isAutoUpdateEnabled());
		if(isNewsSelected())
			refreshView(newsView, on);
		else
		if(isLawsSelected())
			loadLawsTab();
		else
		if(isHistorySelected())
			openDocuments();
		else
		if(isFavoritesSelected())
			resetStartup();
		else
		if(isFrequentSelected())
			loadFrequentTab();
		else
		if(isEmptySelected())
			refreshEmptyView(on);
		searchField.grabFocus();
	}

	void updateLabelAsync(JLabel jlabel, ImageIcon imageicon, Integer integer, Color color)
	{
		final JLabel label = jlabel;
		final ImageIcon icon = imageicon;
		final Integer logoId = integer;
		final Color color1 = color;
		// A null label is skipped. Otherwise a LabelStyler carrying the icon, color and logo id is
		// passed to ProgressSupport.runOnEdtOrNow.
		if(label != null)
			jComponents.ProgressSupport.runOnEdtOrNow(new LabelStyler(this, icon, label, color1, logoId));
	}

	private static void runOnUi(Runnable runnable)
	{
		jComponents.ProgressSupport.runOnEdtOrNow(runnable);
	}

	public final void clearSearch()
	{
		searchField.clearCount();
		searchField.resetSearch();
	}

	public final int getSearchBottom()
	{
		// Takes the search field's bottom edge, its y plus its height, and converts that point
		// from the content pane to the desktop pane's coordinates.
		Point point = new Point(0, (int)searchField.getBounds().getY() + (int)searchField.getBounds().getHeight());
		Container container = getContentPane();
		AppStart.getSession().getDesktop();
		point = SwingUtilities.convertPoint(container, point, MainWindow.getDesktopPane());
		return (int)point.getY();
	}

	@Override
	public final void openLink(int i)
	{
		// A plain open uses 0 for the second argument, no link, no search pattern and
		// OpenMode.NORMAL.
		openLinkInMode(i, 0, null, OpenMode.NORMAL);
	}

	@Override
	public final void openLinkInMode(int i, int j, Link link, OpenMode openMode)
	{
		openLinkWithResult(i, j, link, openMode, null);
	}

	@Override
	public final void openLinkWithResult(int i, int j, Link link, OpenMode openMode, SearchPattern pattern)
	{
		boolean showHeadings = AppStart.getSession().getSession().getProject().isOpenInNewWindow();
		// The open mode is resolved against the open-in-new-window setting before the session opens the
		// link.
		AppStart.getSession().openDocumentFull(i, j, link, openMode.resolve(showHeadings), pattern, null);
		// For background modes, the task bar is told afterwards that this frame is not the
		// selected one.
		if(openMode.isBackground())
		{
			MainWindow desktop = AppStart.getSession().getDesktop();
			// This branch runs only for background modes, so selected is always false here.
			boolean selected = !openMode.isBackground();
			desktop.getTaskBar().setFrameSelected(this, selected);
		}
	}

	@Override
	public final boolean isValidRow(int i)
	{
		// A row counts as valid only when its document key is accessible in the document store.
		return AppStart.getSession().getDocumentStore().isAccessible(Integer.valueOf(i));
	}

	@Override
	public final void updateSearchFieldColors()
	{
		// When the project highlights search fields, both the search field and the question field
		// get the highlight background; otherwise both are white.
		boolean sortable = AppStart.getSession().getSession().getProject().isHighlightSearchFields();
		searchField.setBackgroundColor(sortable ? UiResources.getColor("contentSearchTextFieldHighlightBackground") : Color.WHITE);
		questionField.setTextBackground(sortable ? UiResources.getColor("contentSearchTextFieldHighlightBackground") : Color.WHITE);
	}

	/**
	 * Returns "" when the node or the template is null, or when the node yields no items.
	 * Otherwise it returns the template with its three placeholders filled. Callers use an empty
	 * result to mean there is nothing to show.
	 */
	private String buildPageHtml(DefaultMutableTreeNode node, boolean removable, boolean showAddedDate)
	{
		if(node != null && welcomeHtml != null)
		{
			String template = welcomeHtml;
			String contents;
			if(AppUtils.isNullOrEmpty(contents = buildTreeItemsHtml(node, removable, showAddedDate).intern()))
				return "";
			return template.replace("-*FONTSIZE*-", String.valueOf(UiResources.getAllFonts()[14].getSize()))
					.replace("-*CONTENTS*-", contents)
					.replace("-*FONTFAMILY*-", AppStart.getSession().getSession().getProject().getFontName());
		}
		return "";
	}

	/**
	 * Walks the node's children recursively and builds one div per child. TreeItem children become
	 * a folder link followed by a nested Folder div holding their own children. DocumentRecord
	 * children become a table row with an optional remove cell and the document link.
	 */
	private String buildTreeItemsHtml(DefaultMutableTreeNode node, boolean removable, boolean showAddedDate)
	{
		StringBuilder items = new StringBuilder();
		try
		{
			Enumeration enumeration;
			if(node != null && (enumeration = node.children()) != null)
			{
				// The remove icon URL is looked up once per level and shared by every row at that
				// level.
				URL removeIconUrl = getClass().getClassLoader().getResource(UiResources.getTemplatesRoot() + "/images/remove.png");
				while(enumeration.hasMoreElements())
				{
					DefaultMutableTreeNode child = (DefaultMutableTreeNode)enumeration.nextElement();
					StringBuilder item = new StringBuilder("<div class=\"Item\">");
					if(child.getUserObject() instanceof TreeItem)
					{
						String title = ((TreeItem)child.getUserObject()).getTitle();
						// The folder link's href carries the folder title as it stands, and the
						// same title is used as the link text.
						item.append("<a href=\"http://folder/" + title + "\" style=\"background:black;color:#EEEAE2;\">" + title + "</a>");
						item.append("<div class=\"Folder\">" + buildTreeItemsHtml(child, removable, showAddedDate) + "</div>");
					} else
					if(child.getUserObject() instanceof DocumentRecord)
					{
						DocumentRecord record = (DocumentRecord)child.getUserObject();
						int key = record.getDocumentKey();
						String text = AppUtils.getDocumentLink(key);
						Favorite favorite;
						HashMap ids;
						// The added date is shown only when requested, when a Favorite is found
						// for the key, and when its id map holds the key. The stored Long is read
						// as epoch milliseconds and formatted with DATE_FORMAT.
						if(showAddedDate && (favorite = Favorite.findById(Integer.valueOf(key))) != null && (ids = favorite.getIds()) != null
								&& ids.containsKey(Integer.valueOf(key)))
							text = text + ", Bekerülés ideje:" + DATE_FORMAT.format(new Date(((Long)ids.get(Integer.valueOf(key))).longValue()));
						item.append("<table style=\"width:100%\"><tr>");
						if(removable)
							item.append("</td><td style =\"align:right;text-align:right;width:1%;\"><a class=\"Item\" href=\"http://removeform/" + key + "\"><img src=\"" + removeIconUrl + "\" border=\"0\"/></a></td>");
						item.append("<td width=\"99%\">");
						// The document link text is wrapped in the opening and closing tags that
						// AppUtils derives from the record.
						item.append(AppUtils.openingTags(record)).append(text).append(AppUtils.closingTags(record));
						item.append("</td>");
					}
					item.append("</tr></table></div>\r\n");
					items.append(item);
				}
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		finally
		{
			// Returning from finally gives back whatever rows were built before any failure, and
			// the exception itself is only printed.
			return items.toString();
		}
	}

	@Override
	public final void onActivated(boolean visible)
	{
		// Defers the visibility handling to a later turn of the event queue through
		// SwingUtilities.invokeLater.
		SwingUtilities.invokeLater(new VisibilityTask(this, visible));
	}

	@Override
	public final void onComplete(Object result)
	{
		// The result must be a Runnable; any other type makes this cast throw ClassCastException.
		Runnable runnable = (Runnable)result;
		jComponents.ProgressSupport.runOnEdtOrNow(runnable);
	}

	/**
	 * Opens the offline settings, where the storage path and size can be changed.
	 */
	public final void openOfflineSettings()
	{
		AppStart.getSession().getDesktop().openWindow(OpenWindowListener.OFFLINE_SETTINGS);
	}

}
