package app.ui2;

import enter.AppStart;

import hu.beltelix.hvgorac.kodex.KodexLookAndFeel;

import app.license.AppState;
import app.license.UiResources;
import app.reference.CommParaIndex;
import app.ui.SearchableComboBox;
import app.util.AppContext3;
import app.util.StringUtils;
import app.view.DocumentLayout;
import app.view.DocumentPanel;

import base.DocumentRecord;
import base.DocumentState;

import jComponents.ColorButton;
import jComponents.HitsSearchPanel;
import jComponents.ScalableIconLabel;
import jComponents.SaveHintPane;
import jComponents.SearchPanel2;
import jComponents.SuggestField;
import jComponents.TocPanel;
import jComponents.TocSplitPane;
import jComponents.ToggleMenuPanel;
import jComponents.ToolTipButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class DocumentFrame extends AbstractPanelBase {
	private static long refreshDelay = 30000;
	
	private static final int panelWidth = 160;
	
	DocumentState document;
	
	SaveHintPane contentPane = new SaveHintPane();
	
	SaveHintPane backPanel2 = new SaveHintPane();

	SaveHintPane auxPane = new SaveHintPane(this);
	
	TocSplitPane splitPane;
	
	private JPanel extraPanel = new JPanel(new BorderLayout());


	ColorButton findPalette = new ColorButton();

	
	JPanel gridPanel = new JPanel(new GridBagLayout());
	JPanel rightGrid = new JPanel(new GridBagLayout());

	private TocPanel leftPanel = null;
	CompareModel compareModel;

	JScrollBar scrollBar = new RefreshingScrollBar(this);
	
	private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
	
	DocumentPanel pageView = null;
	
	JEditorPane htmlPane;
	
	SearchPanel2 exportToolbar;
	
	private CommParaIndex contextRegistry;
	
	private HitsSearchPanel changeNavigator;
	
	private JButton webButton = new ToolTipButton(new SearchableComboBox("btnJxWeb.png"));

	JTextField searchField = new JTextField();
	
	SuggestField historyControl = new SuggestField();
	
	private ScalableIconLabel clearSearchButton = new ScalableIconLabel(new SearchableComboBox("remove3.png"));
	
	private Component spacer = Box.createHorizontalStrut(3);
	
	private ScalableIconLabel bookmarkButton = new ScalableIconLabel(new SearchableComboBox("bt302.png"));
	
	private ScalableIconLabel paragraphButton = new ScalableIconLabel(new SearchableComboBox("paragraph.png"));
			
	private JMenuItem addFavoriteItem = new JMenuItem("Hozzáadás a Kedvencekhez");
	
	private JMenuItem infoItem = new JMenuItem("Info oldal");
	
	private JMenuItem baseViewMenuItem = new JMenuItem("Alapnézet" + " / " + "Tartalomjegyzék");

	private JMenuItem prevDocItem = new JMenuItem("Előző dokumentum");

	private JMenuItem nextDocItem = new JMenuItem("Következő dokumentum");
	
	private JMenuItem gotoParagraphItem = new JMenuItem("Paragrafusra ugrás");
	
	private JMenuItem findItem = new JMenuItem("Dokumentumban keresés");
	
	private JMenuItem compareItem = new JMenuItem("Összehasonlítás");
	
	private JMenuItem prevChangeItem = new JMenuItem("Előző változásra ugrás");
	
	private JMenuItem nextChangeItem = new JMenuItem("Következő változásra ugrás");
	
	private JMenuItem selectAllItem = new JMenuItem("Mindent kijelöl");
	
	private JMenuItem clearSelectionItem = new JMenuItem("Kijelölés törlése");

	private JMenuItem copyItem = new JMenuItem("Másolás");
	
	private JMenuItem copyNoteItem = new JMenuItem("Másolás lábjegyzettel");
			
	private JMenuItem saveItem = new JMenuItem("Mentés");
	
	private JMenuItem printItem = new JMenuItem("Nyomtatás");
	
	private JMenuItem openInBrowserItem = new JMenuItem("Megnyitás böngészőben");
	
	private final AbstractAction openInBrowserAction = new ModifierAction(this);
			
	private JPanel bottomPanel = new JPanel(new BorderLayout());
	
	private JLabel pageLabel = new JLabel();
	private JLabel dateLabel = new JLabel();
	private JLabel infoLabel = new JLabel();
	private JLabel statusLabel2 = new JLabel();

	JPanel infoPanel = new JPanel(new BorderLayout());
	
	JPanel backPanel = null;

	JLabel backLinkLabel = new JLabel("<html><p>Visszaugrás (ide kattintás vagy BAL nyíl)</p></html>");
	
	DocFrameType viewMode;
	
	boolean compactLayout = false;
	
	private static final String FORWARD_TEXT_WITH_DATE_ALT = 
			"<html><p align=\"right\">Előre ugrás: %s (ide kattintás vagy JOBB nyíl)</p></html>";

	/**
	 * The web button and the browser menu item are always shown or hidden together. A missing
	 * document or record hides both.
	 */
	private void updateWebVisibility() {
		boolean showWeb = this.document != null && 
				this.document.getDocument() != null &&
				this.document.getDocument().isUnregistered();
		this.webButton.setVisible(showWeb);
		this.openInBrowserItem.setVisible(showWeb);
	}
	
	/**
	 * Builds the frame grid. With useGrid the header grid gets its rows 0 to 7 in this fixed order
	 * plus a resize listener. Otherwise the current page set is captured here and passed to
	 * showPageSet after the rebuild.
	 */
	private void layoutPanels(boolean useGrid) {
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		
		DocumentLayout layout = null;
		if (useGrid) {
			addToPanel(rightGrid, c, auxPane, 0, 0, 0.1, 0.1);
			
			addToPanel(rightGrid, c, getHeaderPanel(), 0, 1, 0.1, 0.1);
			addToPanel(rightGrid, c, exportToolbar, 0, 2, 0.1, 0.1);
			addToPanel(rightGrid, c, changeNavigator, 0, 3, 0.1, 0.1);
			addToPanel(rightGrid, c, contentPane, 0, 4, 0.1, 0.1);
			addToPanel(rightGrid, c, backPanel2, 0, 5, 0.1, 0.1);
			addToPanel(rightGrid, c, infoPanel, 0, 6, 0.1, 0.1);
			addToPanel(rightGrid, c, extraPanel, 0, 7, 0.1, 0.1);

			this.rightGrid.addComponentListener(new ComponentResizeHandler(this));
		} else {
			layout = this.getCurrentPageSet();
		}
		// Cleared first so a repeated call rebuilds the grid instead of stacking another copy of
		// each component.
		this.gridPanel.removeAll();
		
		// Compact layout applies only to LAW_DOCFRAME frames with the setting on. In compact mode
		// the bottom panel and scroll bar start at row 0, the header grid's row, instead of row 1
		// below it.
		this.compactLayout = this.viewMode == DocFrameType.LAW_DOCFRAME &&
				AppStart.getSession().getContext().getSettings().isCompactLayout();
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The tiny vertical weight keeps the header grid at its preferred height. Nearly all extra
		// height goes to the bottom panel and scroll bar, which use 0.1.
		addToPanel(this.gridPanel, c, this.rightGrid, 0, 0, 0.1, 0.000001);
		
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		addGridComponent(this.gridPanel, c, this.bottomPanel, 0, compactLayout ? 0 : 1, 0.1, 0.1, 1, 7);
		
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.VERTICAL;
		// Column 1 with zero horizontal weight, so the scroll bar keeps its preferred width and
		// only stretches vertically across the same 7 rows as the bottom panel.
		addGridComponent(this.gridPanel, c, this.scrollBar, 1, compactLayout ? 0 : 1, 0.0, 0.1, 1, 7);
		
		this.showPageSet(layout);
	}

	// always places the component in column 0 with a horizontal weight of 0.1
	private void addToPanel(JPanel panel, GridBagConstraints c, JComponent component, int gridx, int gridy, double weightx, double weighty) {
		addGridComponent(panel, c, component, 0, gridy, 0.1, weighty, 1, 1);
	}
	
	private static void addGridComponent(JPanel panel, GridBagConstraints c, JComponent component, 
			int gridx, int gridy, double weightx, double weighty, int gridWidth, int gridheight) {
		c.gridx = gridx;
		c.gridy = gridy;
		c.weightx = weightx;
		c.weighty = weighty;
		c.gridwidth = 1;
		c.gridheight = gridheight;
		panel.add(component, c);
		// Reset after adding because the caller reuses one constraints object, so a 7-row span
		// would otherwise carry into its next add. GridBagLayout copies the constraints on add, so
		// the component just added keeps its own values.
		c.gridwidth = 1;
		c.gridheight = 1;
	}
	
	/**
	 * Under KodexLookAndFeel the icon labels are transparent with no background of their own.
	 * Under any other look and feel they are opaque and painted white.
	 */
	private void applyLookAndFeelColors() {
		if (AppStart.getSession().getContext().getSettings().getLookAndFeelClassName().equals(KodexLookAndFeel.class.getName())) {
			this.bookmarkButton.setOpaque(false);
			this.paragraphButton.setOpaque(false);
			this.bookmarkButton.setBackground(null);
			this.paragraphButton.setBackground(null);
		} else {
			this.bookmarkButton.setOpaque(true);
			this.paragraphButton.setOpaque(true);
			this.bookmarkButton.setBackground(Color.white);
			this.paragraphButton.setBackground(Color.white);
		}
	}
		
	/**
	 * Shows exactly one of two search inputs. The suggest field appears when an index exists for
	 * the document key, otherwise the plain text field. Without a document or record nothing
	 * changes.
	 */
	private void updateSearchState() {
		DocumentRecord ui2;
		if (this.document == null || (ui2 = this.document.getDocument()) == null) return;
		// Computed from the text before the branch. The plain field stays enabled once it holds
		// text, even for a type code not in restrictedCodes.
		boolean field1Enabled = MainFrame.restrictedCodes.contains(ui2.getTypeCode()) || !this.searchField.getText().isEmpty();
		
		this.contextRegistry = CommParaIndex.forId(ui2.getDocumentKey());
		if (this.contextRegistry != null) {
			
			this.historyControl.setSearchIndex(this.contextRegistry);
			this.historyControl.setVisible(true);
			this.historyControl.setEnabled(true);
			this.historyControl.revalidate();
			
			this.clearSearchButton.setVisible(true);
			this.spacer.setVisible(true);
			
			this.searchField.setEnabled(false);
			this.searchField.setVisible(false);
		} else {
			
			this.historyControl.setEnabled(false);
			this.historyControl.setVisible(false);
			
			this.clearSearchButton.setVisible(false);
			this.spacer.setVisible(false);
			
			this.searchField.setEnabled(field1Enabled);
			this.searchField.setVisible(true);
			this.searchField.revalidate();
		}
		// Paragraph jump is offered whenever whichever search input is showing is enabled.
		this.gotoParagraphItem.setEnabled(this.searchField.isEnabled() || this.historyControl.isEnabled());
	}
	
	/**
	 * A null or empty keyword starts no search. A non-empty one needs exportToolbar to be set.
	 */
	private void runTextSearch() {
		String keyword = this.searchField.getText();
		if (!StringUtils.isNullOrEmpty(keyword)) {
			this.exportToolbar.searchFor(keyword);
		}
	}

	/**
	 * Indents the search toolbar by the change navigator's scroll offset. If either is missing or
	 * the navigator is hidden, the border is left as it was.
	 */
	private void updateTextBorder() {
		if (this.exportToolbar != null && 
				this.changeNavigator != null && this.changeNavigator.isVisible()) {
			int offset = this.changeNavigator.getScrollOffset();
			this.exportToolbar.setBorder(BorderFactory.createEmptyBorder(0, offset, 0, 0));
		}
	}
		
	/**
	 * The TOC panel is created once and reused on later calls. splitPane must already exist. Its
	 * user visibility is set to the negation of the document's getNavigatorVisible value.
	 */
	private void setupSplitPane() {
		if (this.leftPanel == null) {
			this.leftPanel = new TocPanel(this, this.splitPane);
		}
		this.splitPane.setLeftComponent(this.leftPanel);
		if (this.document != null) {
			this.splitPane.setUserVisible(!this.document.getNavigatorVisible());
		}
	}
	
	/**
	 * Does nothing until the split pane exists.
	 */
	public final void setLeftPaneVisible(boolean visible) {
		if (this.splitPane != null) {
			this.splitPane.setUserVisible(visible);
		}
	}
	
	/**
	 * Does nothing until the TOC panel exists. Otherwise the flag is passed to applyExpansion.
	 */
	public final void setLeftPanelVisible(boolean showMinimal) {
		if (this.leftPanel != null) {
			this.leftPanel.applyExpansion(showMinimal);
		}
	}

	/**
	 * Builds the handler menu. Most shortcuts use Command on macOS and Ctrl elsewhere. Previous
	 * and next document use the bare arrow keys.
	 */
	private ToggleMenuPanel buildMenu() {
		ToggleMenuPanel toggleMenuPanel1 = new ToggleMenuPanel("bt107.png", "Kezelő");
		
		this.infoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, 
				AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		
		this.baseViewMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, 
				AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		
		this.prevDocItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
		this.nextDocItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
		this.gotoParagraphItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, 
				AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		this.findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, 
				AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		this.compareItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, 
				AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		this.selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, 
				AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		
		this.clearSelectionItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, 
				AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		
		this.copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, 
				AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		
		this.copyNoteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, 
				AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));

		this.saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 
				AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		
		this.printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, 
				AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
		
		this.openInBrowserItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, 
				AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));

		this.copyItem.addActionListener(new DisableActionListener(this));
		this.copyNoteItem.addActionListener(new EnableActionListener(this));

		this.baseViewMenuItem.addActionListener(new SyncCatalogListener(this));
		
		this.infoItem.addActionListener(new ApplyListener(this));
		
		this.gotoParagraphItem.addActionListener(new ExecuteListener(this));
				
		this.prevDocItem.addActionListener(new UnsetListener(this));
		this.nextDocItem.addActionListener(new SetListener(this));
		
		this.prevChangeItem.addActionListener(new RefreshListener(this));
		
		this.nextChangeItem.addActionListener(new NextChangeListener(this));
		
		this.compareItem.addActionListener(new SyncSelectListener(this));

		// These items share the session-wide actions, so they act the same as the matching
		// commands outside this frame.
		this.findItem.addActionListener(AppStart.getSession().getActions().getFindAction());

		this.selectAllItem.addActionListener(AppStart.getSession().getActions().getSelectAllAction());
		this.clearSelectionItem.addActionListener(AppStart.getSession().getActions().getClearSelectionAction());

		this.saveItem.addActionListener(AppStart.getSession().getActions().getSaveAction());

		this.printItem.addActionListener(AppStart.getSession().getActions().getPrintAction());
		this.addFavoriteItem.addActionListener(new HideDetailListener(this));
		this.openInBrowserItem.addActionListener(this.openInBrowserAction);
				
		// Insertion order is the menu order. Separators split it into groups: favorites, info and
		// views, documents, search, comparison, selection and copy, output.
		toggleMenuPanel1.addMenuItem(this.addFavoriteItem);			
		UiResources.addMenuSeparators(toggleMenuPanel1);
		toggleMenuPanel1.addMenuItem(this.infoItem);
		toggleMenuPanel1.addMenuItem(this.baseViewMenuItem);
		UiResources.addMenuSeparators(toggleMenuPanel1);
		toggleMenuPanel1.addMenuItem(this.prevDocItem);
		toggleMenuPanel1.addMenuItem(this.nextDocItem);
		UiResources.addMenuSeparators(toggleMenuPanel1);
		toggleMenuPanel1.addMenuItem(this.gotoParagraphItem);
		toggleMenuPanel1.addMenuItem(this.findItem);
		UiResources.addMenuSeparators(toggleMenuPanel1);
		toggleMenuPanel1.addMenuItem(this.compareItem);
		toggleMenuPanel1.addMenuItem(this.prevChangeItem);
		toggleMenuPanel1.addMenuItem(this.nextChangeItem);
		UiResources.addMenuSeparators(toggleMenuPanel1);
		toggleMenuPanel1.addMenuItem(this.selectAllItem);
		toggleMenuPanel1.addMenuItem(this.clearSelectionItem);
		toggleMenuPanel1.addMenuItem(this.copyItem);
		toggleMenuPanel1.addMenuItem(this.copyNoteItem);
		UiResources.addMenuSeparators(toggleMenuPanel1);
		toggleMenuPanel1.addMenuItem(this.saveItem);
		toggleMenuPanel1.addMenuItem(this.printItem);
		toggleMenuPanel1.addMenuItem(this.openInBrowserItem);
		
		// Enabled in every mode except mode byte 2. This method checks it only once, when the menu
		// is built.
		this.infoItem.setEnabled(AppState.getModeByte() != 2);
		return toggleMenuPanel1;
	}
}
