package app.ui2;

import static app.license.AbstractState.matchesFilter;
import static app.util.Platform.getCurrentProductId;
import static app.util.Platform.isLegacyProduct;
import static app.util.Platform.isMac;

import app.config.AbstractWorkspace;
import app.config.ViewSettings;
import app.license.AbstractState;
import app.license.UiResources;
import app.loader.YearRange;
import app.reference.CommParaIndex;
import app.search2.MainWindow;
import app.ui.SearchableComboBox;
import app.util.AppUtils;
import app.util.Platform;
import app.view.DocumentLayout;
import app.view.DocumentPanel;
import base.DocElement;
import base.DocumentModel;
import enter.AppStart;

import jComponents.ColorButton;
import jComponents.HitsSearchPanel;
import jComponents.SaveHintPane;
import jComponents.ScalableIconLabel;
import jComponents.SearchPanel2;
import jComponents.StateComboBox;
import jComponents.SuggestField;
import jComponents.ToggleMenuPanel;
import jComponents.ToolBarLayoutPanel;
import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class DocumentFrame extends AbstractPanelBase {

	private static long refreshDelay = 30000L;
	private static final int GAP = 10;

	private YearRange currentDocument = null;
	SaveHintPane auxPane = new SaveHintPane(this);

    private JPanel extraPanel = new JPanel(new BorderLayout());

    ColorButton findPalette = new ColorButton();
    ColorButton footerBar = new ColorButton();
    ColorButton closeLabel = new ColorButton();
    CompareModel compareModel;
    JScrollBar scrollBar = new DocumentScrollBar(this);
    private JScrollBar horizontalScrollBar = new JScrollBar(Adjustable.HORIZONTAL);

    int currentPage = 0;
    /**
     * The view panel displaying the document content.
     */
    DocumentPanel pageView = null;
    JEditorPane htmlPane;
    SearchPanel2 exportToolbar;
    private CommParaIndex contextRegistry;

    private HitsSearchPanel changeNavigator;

    /**
     * Toolbar on the left side of the toolbar panel.
     */
    JToolBar mainToolBar = new JToolBar();
    /**
     * Toolbar on the right side of the toolbar panel.
     */
    JToolBar bottomToolBar = new JToolBar();
    /**
     * Panel holding the two toolbars.
     */
    ToolBarLayoutPanel footerBar2 = new ToolBarLayoutPanel(bottomToolBar, new BorderLayout());

	/**
	 * History combo box displaying document versions, used for product view only
	 */
	StateComboBox stateHistory = new StateComboBox();
	/**
	 * Toggle button to add the document to the favorite list, used for product view only
	 */
    JToggleButton favoriteToggle = new ToolTipToggleButton(
		new SearchableComboBox("add_favorite.png"), new SearchableComboBox("remove_favorite.png"));
	/**
	 * Toggle button to add the document to the monitor list, used for product view only
	 */
    JToggleButton monitorToggle = new ToolTipToggleButton(
		new SearchableComboBox("add_change_monitoring.png"), new SearchableComboBox("remove_change_monitoring.png"));
	/**
	 * Button to navigate back in history, used for product view only
	 */
    JButton backButton = new ToolTipButton(new SearchableComboBox("bt101.png"));
	/**
	 * Button to navigate forward in history, used for product view only
	 */
    JButton forwardButton = new ToolTipButton(new SearchableComboBox("bt102.png"));
    /**
     * Button to navigate to the previous change, used for product view only
     */
    private JButton prevChangeButton = new ToolTipButton(new SearchableComboBox("bt206.png"));
    /**
     * Button to navigate to the next change, used for product view only
     */
    private JButton nextChangeButton = new ToolTipButton(new SearchableComboBox("bt207.png"));
	/**
	 * Button to select all text in the document
	 */
    private JButton selectAllButton = new ToolTipButton(new SearchableComboBox("bt103.png"));
	/**
	 * Button to copy the selected text
	 */
    JButton copyButton = new ToolTipButton(new SearchableComboBox("bt104.png"));
	/**
	 * Button to copy the selected text together with the footnotes
	 */
    private JButton btnForward = new ToolTipButton(new SearchableComboBox("bt113.png"));
	/**
	 * Save button, used for product view only
	 */
    private JButton copyButton2 = new ToolTipButton(new SearchableComboBox("bt105.png"));

	/**
	 * Button to export the template to a .docx file with the footnotes, used for template view only.
	 */
    private JButton exportDocxButton = new ToolTipButton("Letöltés .docx-be");
	/**
	 * Button to export the template to a .docx file without the footnotes, used for template view only.
	 */
    private JButton exportDocxNoNotesButton = new ToolTipButton("Letöltés .docx-be (lábjegyzetek nélkül)");
	/**
	 * Button to search in the template document, used for template view only
	 */
    private JButton searchTemplateButton = new ToolTipButton(new SearchableComboBox("bt307.png"));
	/**
	 * Print button, used for product view only
	 */
    private JButton printButton = new ToolTipButton(new SearchableComboBox("bt110.png"));
	/**
	 * Button to open the document in a web browser
	 */
	private JButton webButton = new ToolTipButton(new SearchableComboBox("btnJxWeb.png"));

    JTextField searchField = new JTextField();
    SuggestField historyControl = new SuggestField();
    private ScalableIconLabel clearSearchButton = new ScalableIconLabel(new SearchableComboBox("remove3.png"));
    private Component spacer = Box.createHorizontalStrut(3);
    JTextField pageField = new JTextField();
    private ScalableIconLabel clearPageButton = new ScalableIconLabel(new SearchableComboBox("remove3.png"));
    private ScalableIconLabel bookmarkButton = new ScalableIconLabel(new SearchableComboBox("bt302.png"));
    private ScalableIconLabel paragraphButton = new ScalableIconLabel(new SearchableComboBox("paragraph.png"));

    private ScalableIconLabel closeButton = new ScalableIconLabel(new SearchableComboBox("windowClose-big.png"));
    private ScalableIconLabel scrollUpButton = new ScalableIconLabel(new SearchableComboBox("chup_inactive.png"));
    private ScalableIconLabel scrollDownButton = new ScalableIconLabel(new SearchableComboBox("chDown_inactive.png"));
    /**
     * Hint label about copying the selection
     */
    JLabel hintLabel = new JLabel("A kijelölések másolásához kattintson IDE, vagy CTRL+C!");
    private JToggleButton highlightToggle = new ToolTipToggleButton(new SearchableComboBox("bt208.png"));

	/**
	 * Checkbox whose state is stored in the project settings
	 */
	JCheckBox fitWidthBox = new JCheckBox(showKeywordsLabel());
    private JMenuItem addFavoriteItem = new JMenuItem("Hozzáadás a Kedvencekhez");
    private JMenuItem infoItem = new JMenuItem("Info oldal");
    private JMenuItem baseViewMenuItem = new JMenuItem("Alapnézet / Tartalomjegyzék");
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

    DocFrameType viewMode;

    private void buildToolbars() {
        footerBar2.add(bottomToolBar, BorderLayout.EAST);
        bottomToolBar.setFloatable(false);

		// The docx template view gets only the export, search and checkbox controls. Every other
		// mode gets the full menu, history, change navigation, search and page controls.
		if (viewMode == DocFrameType.DOCXTEMPLATE_DOCFRAME) {
			mainToolBar.setFloatable(false);
			footerBar2.add(mainToolBar, BorderLayout.WEST);
			mainToolBar.add(Box.createHorizontalStrut(5));
			mainToolBar.add(exportDocxButton);
			mainToolBar.add(Box.createHorizontalStrut(5));
			mainToolBar.add(exportDocxNoNotesButton);
			mainToolBar.add(Box.createHorizontalStrut(5));
			mainToolBar.addSeparator();
			mainToolBar.add(searchTemplateButton);
			mainToolBar.add(Box.createHorizontalStrut(5));
			bottomToolBar.add(fitWidthBox);
			bottomToolBar.addSeparator();
            bottomToolBar.add(webButton);
		}
		else {
            mainToolBar.setFloatable(false);
            footerBar2.add(mainToolBar, BorderLayout.WEST);
            mainToolBar.add(Box.createHorizontalStrut(2));
            ToggleMenuPanel menuButton = new ToggleMenuPanel("bt107.png","Kezelő");

            // Shortcuts use Command on macOS and Ctrl elsewhere; the toolbar tooltips below show
            // the same keystrokes, so change them together.
            infoItem.setAccelerator(KeyStroke.getKeyStroke('I', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            baseViewMenuItem.setAccelerator(KeyStroke.getKeyStroke('T', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            // Plain arrow keys, with no modifier, switch documents; the back and forward tooltips
            // advertise the same keys.
            prevDocItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
            nextDocItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
            gotoParagraphItem.setAccelerator(KeyStroke.getKeyStroke('P', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            findItem.setAccelerator(KeyStroke.getKeyStroke('F', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            compareItem.setAccelerator(KeyStroke.getKeyStroke('O', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            selectAllItem.setAccelerator(KeyStroke.getKeyStroke('A', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            clearSelectionItem.setAccelerator(KeyStroke.getKeyStroke('D', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            copyItem.setAccelerator(KeyStroke.getKeyStroke('C', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            copyNoteItem.setAccelerator(KeyStroke.getKeyStroke('X', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            saveItem.setAccelerator(KeyStroke.getKeyStroke('S', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            printItem.setAccelerator(KeyStroke.getKeyStroke('N', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
            openInBrowserItem.setAccelerator(KeyStroke.getKeyStroke('E', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));

            copyItem.addActionListener(new DisableActionListener(this));
            copyNoteItem.addActionListener(new EnableActionListener(this));
            baseViewMenuItem.addActionListener(new SyncCatalogListener(this));
            infoItem.addActionListener(new ApplyListener(this));
            gotoParagraphItem.addActionListener(new ExecuteListener(this));
            prevDocItem.addActionListener(new UnsetListener(this));
            nextDocItem.addActionListener(new SetListener(this));
            prevChangeItem.addActionListener(new RefreshListener(this));
            nextChangeItem.addActionListener(new NextChangeListener(this));
            compareItem.addActionListener(new SyncSelectListener(this));
            findItem.addActionListener(AppStart.getSession().getActions().getFindAction());
            selectAllItem.addActionListener(AppStart.getSession().getActions().getSelectAllAction());
            clearSelectionItem.addActionListener(AppStart.getSession().getActions().getClearSelectionAction());

            saveItem.addActionListener(AppStart.getSession().getActions().getSaveAction());
            printItem.addActionListener(AppStart.getSession().getActions().getPrintAction());
            addFavoriteItem.addActionListener(new HideDetailListener(this));
            openInBrowserItem.addActionListener(openInBrowserAction);

            // Separators split the menu into groups: favorites, info and contents, document
            // paging, jumping and search, comparison, selection and copy, and output.
            menuButton.addMenuItem(addFavoriteItem);
            UiResources.addPanelSeparators(menuButton);

            menuButton.addMenuItem(infoItem);
            menuButton.addMenuItem(baseViewMenuItem);
            UiResources.addPanelSeparators(menuButton);

            menuButton.addMenuItem(prevDocItem);
            menuButton.addMenuItem(nextDocItem);
            UiResources.addPanelSeparators(menuButton);

            menuButton.addMenuItem(gotoParagraphItem);
            menuButton.addMenuItem(findItem);
            UiResources.addPanelSeparators(menuButton);

            menuButton.addMenuItem(compareItem);
            menuButton.addMenuItem(prevChangeItem);
            menuButton.addMenuItem(nextChangeItem);
            UiResources.addPanelSeparators(menuButton);

            menuButton.addMenuItem(selectAllItem);
            menuButton.addMenuItem(clearSelectionItem);
            menuButton.addMenuItem(copyItem);
            menuButton.addMenuItem(copyNoteItem);
            UiResources.addPanelSeparators(menuButton);

            menuButton.addMenuItem(saveItem);
            menuButton.addMenuItem(printItem);
            menuButton.addMenuItem(openInBrowserItem);

            infoItem.setEnabled(AbstractState.getModeByte() != 2);
            mainToolBar.add(menuButton);

            mainToolBar.addSeparator();
            mainToolBar.add(favoriteToggle);
            mainToolBar.add(monitorToggle);
            mainToolBar.add(Box.createHorizontalStrut(5));
            mainToolBar.add(new ToolbarSeparator(this));
            mainToolBar.add(backButton);
            mainToolBar.add(forwardButton);
            mainToolBar.add(stateHistory);
            mainToolBar.add(Box.createHorizontalStrut(2));
            mainToolBar.add(highlightToggle);
            mainToolBar.add(prevChangeButton);
            mainToolBar.add(nextChangeButton);

            mainToolBar.addSeparator();
            mainToolBar.add(Box.createHorizontalStrut(3));
            mainToolBar.add(searchField);
            mainToolBar.add(clearSearchButton);
            mainToolBar.add(spacer);
            mainToolBar.add(historyControl);
            mainToolBar.add(paragraphButton);
            mainToolBar.add(Box.createHorizontalStrut(3));
            mainToolBar.addSeparator();
            mainToolBar.add(Box.createHorizontalStrut(3));
            mainToolBar.add(clearPageButton);
            mainToolBar.add(Box.createHorizontalStrut(3));
            mainToolBar.add(pageField);
            mainToolBar.add(bookmarkButton);
            mainToolBar.add(Box.createHorizontalStrut(30));
            mainToolBar.add(statusLabel2);

			bottomToolBar.add(fitWidthBox);
			bottomToolBar.addSeparator();
			bottomToolBar.add(copyButton2);
			bottomToolBar.add(printButton);
            bottomToolBar.add(webButton);
		}

		// Keeps the checkbox from taking keyboard focus; its initial state comes from the
		// project's show-keywords setting.
		fitWidthBox.setFocusable(false);
        fitWidthBox.setSelected(AppStart.getSession().getWorkspace().getProject().isShowKeywords());
        favoriteToggle.addActionListener(new SaveActionListener(this));
        monitorToggle.addActionListener(new OfflineCheckListener(this));
        backButton.addMouseListener(new ToolTipEnterListener(this));
        forwardButton.addMouseListener(new ToolTipExitListener(this));
        backButton.addActionListener(AppStart.getSession().getActions().getBackAction());
        forwardButton.addActionListener(AppStart.getSession().getActions().getForwardAction());

        // Uses the same Ctrl/Command+O as the compare menu item, registered WHEN_IN_FOCUSED_WINDOW
        // so it fires whenever the window has focus, not only when the toggle has it.
        highlightToggle.registerKeyboardAction(new ClearSelectionAction(this), "compare",
            KeyStroke.getKeyStroke('O', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        highlightToggle.addActionListener(new ClearTargetAction(this));
		prevChangeButton.addActionListener(new ReadyAction(this));
		nextChangeButton.addActionListener(new CancelAction(this));
        pageField.addKeyListener(new EnterKeyListener(this));
        bookmarkButton.addMouseListener(new PageGoClickListener(this));
		searchField.addKeyListener(new EnterSearchListener(this));

        // One listener instance is shared by both fields.
        SelectAllOnFocusListener selectAllOnFocusListener = new SelectAllOnFocusListener(this);
        searchField.addFocusListener(selectAllOnFocusListener);
        pageField.addFocusListener(selectAllOnFocusListener);
        paragraphButton.addMouseListener(new SearchButtonClickListener(this));
        clearSearchButton.addMouseListener(new ClearFieldClickListener(this));
        clearPageButton.addMouseListener(new ResetSearchClickListener(this));

        // The same focus listener also watches the history field.
        SearchFieldFocusListener fieldFocusListener = new SearchFieldFocusListener(this);
        pageField.addFocusListener(fieldFocusListener);
        searchField.addFocusListener(fieldFocusListener);
        historyControl.addFocusListener(fieldFocusListener);
        selectAllButton.addActionListener(new SelectAllListener(this));
        copyButton.addActionListener(new HidePopupAction(this));
        btnForward.addActionListener(new ShowPopupAction(this));
        copyButton2.addActionListener(new SaveAction(this));
        exportDocxButton.addActionListener(new ShowPanelAction(this));
        exportDocxNoNotesButton.addActionListener(new HidePanelAction(this));
		searchTemplateButton.addActionListener(new TogglePopupAction(this));
        printButton.addActionListener(new RefreshAction(this));
        webButton.addActionListener(openInBrowserAction);
        findPalette.addActionListener(nextAction);
        footerBar.addActionListener(nextAction);
        closeLabel.addActionListener(closeAction);
        fitWidthBox.addActionListener(new ToggleBoundsAction(this));

        // The extra panel starts hidden.
        extraPanel.setVisible(false);

        // The hint and close decorations are set up only if the page view already exists when the
        // toolbars are built. The hint's left inset equals the page's left margin.
        if (pageView != null) {
            hintLabel.setBorder(BorderFactory.createEmptyBorder(8, pageView.getLeftMargin(), 8, 8));
            closeButton.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 11));
            hintLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            hintLabel.addMouseListener(new LinkHoverListener(this));
            closeButton.addMouseListener(new CloseOnClickListener(this));
        }
        AppUtils.setButtonTooltip(backButton, "Előző dokumentum", null, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
        AppUtils.setButtonTooltip(forwardButton, "Következő dokumentum", null, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));

        highlightToggle.setToolTipText("Összehasonlítás");
        prevChangeButton.setToolTipText("Előző változás");
        nextChangeButton.setToolTipText("Következő változás");
        AppUtils.setButtonTooltip(selectAllButton, "Mindent kijelöl", null, KeyStroke.getKeyStroke('A', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
        AppUtils.setButtonTooltip(copyButton, "Másolás", null, KeyStroke.getKeyStroke('C', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
        AppUtils.setButtonTooltip(btnForward, "Másolás lábjegyzettel", null, KeyStroke.getKeyStroke('X', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));

		if (viewMode == DocFrameType.DOCXTEMPLATE_DOCFRAME) {
			// The "with footnotes" suffix depends on whether the no-notes button is visible at
			// build time; later visibility changes do not update this tooltip.
			AppUtils.setButtonTooltip(exportDocxButton, "Iratminta exportálása WORD dokumentumba (.docx)" +
				(exportDocxNoNotesButton.isVisible()?", a kitöltést segítő-magyarázó lábjegyzetekkel EGYÜTT":""),
				null, KeyStroke.getKeyStroke('S', Platform.menuShortcutModifier));
			this.exportDocxButton.setBorderPainted(true);
			AppUtils.setButtonTooltip(exportDocxNoNotesButton,
				"Iratminta exportálása WORD dokumentumba (.docx), a kitöltést segítő-magyarázó lábjegyzetek NÉLKÜL",
				null, KeyStroke.getKeyStroke('S', Platform.menuShortcutModifier+1));
            this.exportDocxNoNotesButton.setBorderPainted(true);
            AppUtils.setButtonTooltip(searchTemplateButton, "Keresés az iratmintában",
				null, KeyStroke.getKeyStroke('F', Platform.menuShortcutModifier));
		}
		else {
			// Only the product view has the save button, so its tooltip is set only in this
			// branch.
			AppUtils.setButtonTooltip(copyButton2, "Mentés", null, KeyStroke.getKeyStroke('S', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
		}
		AppUtils.setButtonTooltip(printButton, "Nyomtatás", null, KeyStroke.getKeyStroke('N', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
		AppUtils.setButtonTooltip(webButton, "Megnyitás böngészőben", null, KeyStroke.getKeyStroke('E', isMac ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
	}

	/**
	 * Stores the checkbox state in the project settings and refreshes the main window layout.
	 */
	private void saveReopenSetting() {
        // Reads the project settings, changes the show-keywords flag from the checkbox, and stores
        // the project back before the main window layout is refreshed.
        AbstractWorkspace workspace = AppStart.getSession().getWorkspace();
        ViewSettings project = workspace.getProject();
        project.setShowKeywords(fitWidthBox.isSelected());
		workspace.setProject(project, true);
        AppStart.getSession().getActions();
        MainWindow.refreshLayout();
	}

	@Override
    public void doDefaultCloseAction() {
		try {
			// When canClose() holds, the frame is only minimized to an icon and stays open. The
			// default close runs only when it does not hold.
			if (canClose()) {
				setIcon(true);
			}
			else {
				 super.doDefaultCloseAction();
			}
		}
		catch (PropertyVetoException ex) {
			AppUtils.logException(ex);
		}
	}

	/**
	 * Target width is 80 widths of "k" in font 14 plus the page margins and the split pane edge,
	 * with a flat 100 added when the view or split pane is not set. The result is the larger of
	 * that and the toolbars' combined width, capped at the room left in the content pane. For
	 * example, a 7 px "k" gives 560; adding margins of 20 + 20 and an edge of 5 gives 605.
	 * Toolbars of 400 + 150 + 9 give 559, so 605 wins. With a pane width of 1000 and x = 500, the
	 * cap returns 500.
	 */
	private int computeWidth() {
		FontMetrics fm = getFontMetrics(UiResources.getAllFonts()[14]);
		int w = fm.stringWidth("k") * 80;
		if (pageView != null && splitPane != null)
			w += pageView.getLeftMargin()+pageView.getRightMargin()+splitPane.getLeftEdge();
		else w += 100;
        int w2 = mainToolBar.getPreferredSize().width+bottomToolBar.getPreferredSize().width + 9;
        AppStart.getSession().getActions();
        int maxAllowed = MainWindow.getContentPane().getWidth() - getBounds().x;
		return Math.min(Math.max(w, w2), maxAllowed);
	}

	/**
	 * False when no document is set; otherwise true only for legacy product ids.
	 */
	public final boolean canClose() {
		return document != null && isLegacyProduct(document.getDocumentId());
	}

	/**
	 * Unlike canClose, this expects document to be non-null.
	 */
	public final boolean isMainMode() {
		return document.getDocumentId() == getCurrentProductId();
	}

	private void updateNavigation(boolean _compact) {
		document.setCompactView(_compact);
		// The navigator is refreshed only when it exists, and pageView must then be set.
		if (changeNavigator != null)
			changeNavigator.updateFrom(pageView.getDocument());
	}

	public final boolean hasActiveSelection() {
        // && binds tighter than ||, so this is true when either the next or the previous entry
        // exists and is in compact view.
        return document.getNext() != null &&document.getNext().isCompactView()
               || document.getPrevious() != null && document.getPrevious().isCompactView();
	}

	private boolean hasHistory() {
		return document.isCompactView();
	}

    public final boolean isWrapping() {
        return document.isTocView();
	}

	/**
	 * @return the version history combo box.
	 */
	public final StateComboBox getVersionCombo() {
		return stateHistory;
	}

	public final void clearFlags() {
		layoutPanels(false);
	}

    public final int getContentHeight() {
        // Height is reported only in compact layout and is 0 otherwise. The preferred height is
        // used when positive, falling back to the laid-out height when it is 0 or less.
        if (compactLayout) {
            int prefH = rightGrid.getPreferredSize().height;
            if (prefH > 0) return prefH;
            else return rightGrid.getHeight();
        }
        return 0;
    }

    public final boolean isContentShown() {
        return compactLayout;
    }

    private void setZoomLevel(int value) {
        // Narrowed to short, so only values from -32768 to 32767 are stored unchanged; for
        // example, 40000 would become -25536.
        document.setZoom((short) value);
	}

    public final void selectDefaultItem() {
        DocumentModel p = pageView.getDocument();
        // When cursors are present, cursor 1 is preferred if it is the current one, otherwise
        // cursor 0 is used. The cursors array must then hold at least two entries. Without
        // cursors, the model's current state is selected.
        YearRange st2 = (p.getCursors() != null) ? (p.getCursors()[1].isCurrent() ? p.getCursors()[1] : p.getCursors()[0]) : p.getCurrent();
        stateHistory.setSelectedItem(st2);
	}

	public final YearRange getSelectedItem() {
		return (YearRange) stateHistory.getSelectedItem();
	}

	/**
     * Selects the page that matches the current state for the row at the scroll position.
     */
    private void selectNeighborPage() {
        // The row under the current scroll value picks the line, and that line is cast to
        // DocumentLayout. The page passed to rebuildIndex may be null when findMatchingPage finds
        // no match.
        int c = pageView.getRowIndexAt(scrollBar.getValue());
        DocumentModel model = pageView.getDocument();
        DocumentLayout p = (DocumentLayout)model.getLines().get(c);
        DocElement page = findMatchingPage(p, model.getCurrent());
		model.rebuildIndex(page);
	}

	/**
	 * Finds the page of the layout's first row, then the nearest page matching the given state,
	 * searching forward first and backward afterwards.
	 * @param lap the layout whose first row gives the starting page
	 * @param kieg the state the page has to match
	 * @return the matching page or <code>null</code>
	 */
    private DocElement findMatchingPage(DocumentLayout lap, YearRange kieg) {
        // Finds the page of the layout's first row, then searches forward from that page,
        // inclusive, for one that passes matchesFilter for the given state. If none does, it
        // searches backward from the page just before it. For example, with page codes [5, 7, 7,
        // 9] and a first-row code of 7, the start is index 1; if indexes 1 to 3 all fail the
        // filter, index 0 is tried next. The layout must have at least one row.
        int sc_code = lap.getRows()[0].getSszCode();
        List<DocElement> nodes = pageView.getDocument().getContext().getPages();
        int prev = 0;
        int next = nodes.size();
        while (prev < next && nodes.get(prev).getSszCode() !=  sc_code) prev++;
        // No page carries the first row's code, which includes the case of an empty page list, so
        // there is no starting point and null is returned.
        if (prev == next) return null;
        else {
            next = prev;
			boolean toc = document.isTocView();
            while (next < nodes.size() && !matchesFilter(nodes.get(next), kieg, toc)) next++;
            if (next == nodes.size()) {
                // The forward scan reached the end, so the backward scan starts just before the
                // starting page. That page was already tested by the forward scan.
                next = prev - 1;
                while (next >= 0 && !matchesFilter(nodes.get(next), kieg, toc)) --next;
                if (next < 0 ) return null;
            }
        }
        return nodes.get(next);
	}
}
