package app.ui2;

import enter.AppStart;
import app.view.DocumentPanel;
import app.ui.SearchableComboBox;
import app.loader.YearRange;
import app.reference.CommParaIndex;
import app.config.ViewSettings;
import app.license.AppState;
import app.license.UiResources;
import app.tools.CheckBoxMarker;
import app.tools.ScreenLayout;
import app.util.AppContext3;
import app.util.AppUtils;
import base.AiButton;
import base.DocumentState;

import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;
import jComponents.SaveHintPane;
import jComponents.TocSplitPane;
import jComponents.ColorButton;
import jComponents.TocPanel;
import jComponents.SearchPanel2;
import jComponents.HitsSearchPanel;
import jComponents.ToolBarLayoutPanel;
import jComponents.StateComboBox;
import jComponents.SuggestField;
import jComponents.ScalableIconLabel;
import jComponents.ToggleMenuPanel;
import jComponents.DocumentSearchPanel;
import jComponents.SearchPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;

// Document viewer frame; buildUi() assembles its toolbars, menus, listeners and panel layout.
public class DocumentFrame extends AbstractPanelBase {

    private static long refreshDelay = 30000;

    private static final int GAP = 10;

    DocumentState document;

    private YearRange currentDocument = null;

    SaveHintPane contentPane = new SaveHintPane();

    private JEditorPane previewPane = new JEditorPane();

    SaveHintPane backPanel2 = new SaveHintPane();

    SaveHintPane auxPane = new SaveHintPane(this);

    TocSplitPane splitPane;

    private JPanel bottomPanel2 = new JPanel(new BorderLayout());

    private JPanel extraPanel = new JPanel(new BorderLayout());

    JPanel centerPanel = new JPanel(new BorderLayout());

    ColorButton findPalette = new ColorButton();

    ColorButton footerBar = new ColorButton();

    ColorButton closeLabel = new ColorButton();

    AiButton banner;

    JPanel gridPanel = new JPanel(new GridBagLayout());

    JPanel rightGrid = new JPanel(new GridBagLayout());

    private boolean busy = false;

    private TocPanel leftPanel = null;

    TemplateEditor compareModel;

    /**
     * Both DocumentSearchPanel and HitsSearchPanel use this bar in the non-HTML modes.
     */
    JScrollBar scrollBar = new RefreshingScrollBar(this);

    private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);

    int currentPage = 0;

    DocumentPanel pageView = null;

    JEditorPane htmlPane;

    private JScrollPane htmlScroll = new JScrollPane();

    private JPanel holderPanel;

    SearchPanel2 exportToolbar;

    private CommParaIndex contextRegistry;

    private HitsSearchPanel changeNavigator;

    JToolBar mainToolBar = new JToolBar();

    JToolBar bottomToolBar = new JToolBar();

    ToolBarLayoutPanel footerBar2 = new ToolBarLayoutPanel(bottomToolBar, new BorderLayout());

    StateComboBox stateHistory = new StateComboBox();

    JToggleButton favoriteToggle = new ToolTipToggleButton(new SearchableComboBox("add_favorite.png"), new SearchableComboBox("remove_favorite.png"));

    JToggleButton monitorToggle = new ToolTipToggleButton(new SearchableComboBox("add_change_monitoring.png"), new SearchableComboBox("remove_change_monitoring.png"));

    JButton backButton = new ToolTipButton(new SearchableComboBox("bt101.png"));

    JButton forwardButton = new ToolTipButton(new SearchableComboBox("bt102.png"));

    private JButton prevChangeButton = new ToolTipButton(new SearchableComboBox("bt206.png"));

    private JButton nextChangeButton = new ToolTipButton(new SearchableComboBox("bt207.png"));

    private JButton selectAllButton = new ToolTipButton(new SearchableComboBox("bt103.png"));

    JButton copyButton = new ToolTipButton(new SearchableComboBox("bt104.png"));

    private JButton btnForward = new ToolTipButton(new SearchableComboBox("bt113.png"));

    private JButton saveButton = new ToolTipButton(new SearchableComboBox("bt105.png"));

    private JButton exportDocxButton = new ToolTipButton("Letöltés .docx-be");

    private JButton exportDocxNoNotesButton = new ToolTipButton("Letöltés .docx-be (lábjegyzetek nélkül)");

    private JButton searchTemplateButton = new ToolTipButton(new SearchableComboBox("bt307.png"));

    private JButton printButton = new ToolTipButton(new SearchableComboBox("bt110.png"));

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

    JLabel hintLabel = new JLabel("A kijelölések másolásához kattintson IDE, vagy CTRL+C!");

    private JToggleButton highlightToggle = new ToolTipToggleButton(new SearchableComboBox("bt208.png"));

    JCheckBox fitWidthBox = new JCheckBox(narrowLabelHtml());

    JCheckBox commentCheck = new JCheckBox("Kijelölt részek megjegyzése");

    JCheckBox leftClickCheck = new JCheckBox("Kijelölés a BAL egérgomb (mutatóujj) 1 kattintására");

    private JMenuItem addFavoriteItem = new javax.swing.JMenuItem("Hozzáadás a Kedvencekhez");

    private JMenuItem infoItem = new javax.swing.JMenuItem("Info oldal");

    private JMenuItem baseViewMenuItem = new javax.swing.JMenuItem("Alapnézet / Tartalomjegyzék");

    private JMenuItem prevDocItem = new javax.swing.JMenuItem("Előző dokumentum");

    private JMenuItem nextDocItem = new javax.swing.JMenuItem("Következő dokumentum");

    private JMenuItem findItem = new javax.swing.JMenuItem("Dokumentumban keresés");

    /**
     * Builds the toolbars, menus, listeners and panels for the current viewMode. Each call adds
     * another set of listeners to the same field components.
     */
    final void buildUi() {
        setMinimumSize(new Dimension(370, 200));
        AppStart.getApp().getMainWindow();
        Rectangle newBounds = ScreenLayout.getDefaultBounds();
        if (isDocFrameType()) {
            footerBar2.setVisible(true);
            // Field height follows paragraphButton's preferred height so the text fields and icon
            // buttons line up in one toolbar row.
            searchField.setPreferredSize(new Dimension(80, paragraphButton.getPreferredSize().height));
            Font font = searchField.getFont();
            font = font.deriveFont((float) 13);
            searchField.setFont(font);
            // Capping the maximum size at the preferred size stops the toolbar's box layout from
            // stretching the field across spare width. The same applies to historyControl and
            // pageField below.
            searchField.setMaximumSize(searchField.getPreferredSize());
            // searchField and historyControl start disabled, and nothing in this method enables
            // them.
            searchField.setEnabled(false);
            historyControl.setPreferredSize(new Dimension(160, paragraphButton.getPreferredSize().height));
            font = searchField.getFont();
            font = font.deriveFont((float) 13);
            historyControl.setFont(font);
            historyControl.setMaximumSize(historyControl.getPreferredSize());
            historyControl.setEnabled(false);
            pageField.setPreferredSize(new Dimension(200, bookmarkButton.getPreferredSize().height));
            font = pageField.getFont();
            font = font.deriveFont((float) 13);
            pageField.setFont(font);
            // statusLabel2 gets a fixed preferred width of 300 pixels and keeps its own preferred
            // height.
            statusLabel2.setPreferredSize(new Dimension(300, statusLabel2.getPreferredSize().height));
            font = statusLabel2.getFont();
            font = font.deriveFont((float) 13);
            statusLabel2.setFont(font);
            pageField.setMaximumSize(pageField.getPreferredSize());
            applyLookAndFeelColors();
            footerBar2.add(bottomToolBar, BorderLayout.EAST);
            bottomToolBar.setFloatable(false);
            // The DOCX template frame gets only the export and template-search buttons. Every
            // other type gets the Kezelő menu plus the navigation, compare, search and page
            // controls. In both cases fitWidthBox and webButton go on the bottom toolbar.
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
            } else {
                mainToolBar.setFloatable(false);
                footerBar2.add(mainToolBar, BorderLayout.WEST);
                mainToolBar.add(Box.createHorizontalStrut(2));
                ToggleMenuPanel menuPanel = new ToggleMenuPanel("bt107.png", "Kezelő");
                // Shortcuts use Cmd on macOS and Ctrl elsewhere. Every accelerator and tooltip
                // below repeats this choice, except the template tooltips, which use
                // AppContext3.menuShortcutModifier.
                infoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                baseViewMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                // Previous and next document use the bare arrow keys with no modifier.
                prevDocItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
                nextDocItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
                gotoParagraphItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                compareItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                clearSelectionItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                copyNoteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                openInBrowserItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
                copyItem.addActionListener(new CopyItemListener(this));
                copyNoteItem.addActionListener(new CopyWithNotesItemListener(this));
                baseViewMenuItem.addActionListener(new BaseViewItemListener(this));
                infoItem.addActionListener(new InfoItemListener(this));
                gotoParagraphItem.addActionListener(new GotoParagraphItemListener(this));
                prevDocItem.addActionListener(new PreviousDocumentItemListener(this));
                nextDocItem.addActionListener(new NextDocumentItemListener(this));
                prevChangeItem.addActionListener(new PreviousChangeItemListener(this));
                nextChangeItem.addActionListener(new NextChangeItemListener(this));
                compareItem.addActionListener(new CompareItemListener(this));
                // These five items delegate to the main window's shared actions rather than to
                // listeners bound to this frame.
                findItem.addActionListener(AppStart.getApp().getMainWindow().getFindAction());
                selectAllItem.addActionListener(AppStart.getApp().getMainWindow().getSelectAllAction());
                clearSelectionItem.addActionListener(AppStart.getApp().getMainWindow().getDeselectAction());
                saveItem.addActionListener(AppStart.getApp().getMainWindow().getSaveAction());
                printItem.addActionListener(AppStart.getApp().getMainWindow().getPrintAction());
                addFavoriteItem.addActionListener(new AddFavoriteItemListener(this));
                openInBrowserItem.addActionListener(openInBrowserAction);
                menuPanel.addMenuItem(addFavoriteItem);
                UiResources.addMenuSeparators(menuPanel);
                menuPanel.addMenuItem(infoItem);
                menuPanel.addMenuItem(baseViewMenuItem);
                UiResources.addMenuSeparators(menuPanel);
                menuPanel.addMenuItem(prevDocItem);
                menuPanel.addMenuItem(nextDocItem);
                UiResources.addMenuSeparators(menuPanel);
                menuPanel.addMenuItem(gotoParagraphItem);
                menuPanel.addMenuItem(findItem);
                UiResources.addMenuSeparators(menuPanel);
                menuPanel.addMenuItem(compareItem);
                menuPanel.addMenuItem(prevChangeItem);
                menuPanel.addMenuItem(nextChangeItem);
                UiResources.addMenuSeparators(menuPanel);
                menuPanel.addMenuItem(selectAllItem);
                menuPanel.addMenuItem(clearSelectionItem);
                menuPanel.addMenuItem(copyItem);
                menuPanel.addMenuItem(copyNoteItem);
                UiResources.addMenuSeparators(menuPanel);
                menuPanel.addMenuItem(saveItem);
                menuPanel.addMenuItem(printItem);
                menuPanel.addMenuItem(openInBrowserItem);
                // The info item is disabled while AppState.getModeByte() returns 2.
                infoItem.setEnabled(AppState.getModeByte() != 2);
                mainToolBar.add(menuPanel);
                mainToolBar.addSeparator();
                mainToolBar.add(favoriteToggle);
                mainToolBar.add(monitorToggle);
                mainToolBar.add(Box.createHorizontalStrut(5));
                mainToolBar.add(new ShowPopupAction(this));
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
                bottomToolBar.add(saveButton);
                bottomToolBar.add(printButton);
                bottomToolBar.add(webButton);
            }
            fitWidthBox.setFocusable(false);
            // fitWidthBox is not focusable, so clicking it leaves keyboard focus where it was. Its
            // initial state comes from ViewSettings.isShowKeywords.
            fitWidthBox.setSelected(AppStart.getApp().getSession().getViewSettings().isShowKeywords());
            favoriteToggle.addActionListener(new FavoriteToggleListener(this));
            monitorToggle.addActionListener(new MonitorToggleListener(this));
            backButton.addMouseListener(new BackButtonHoverListener(this));
            forwardButton.addMouseListener(new ForwardButtonHoverListener(this));
            backButton.addActionListener(AppStart.getApp().getMainWindow().getPreviousDocumentAction());
            forwardButton.addActionListener(AppStart.getApp().getMainWindow().getNextDocumentAction());
            // Ctrl+O (Cmd+O on Mac) is bound here and also as compareItem's accelerator. A
            // WHEN_IN_FOCUSED_WINDOW binding only fires while highlightToggle is inside the
            // window. That happens only in the non-template branch, where it is added to
            // mainToolBar.
            highlightToggle.registerKeyboardAction(new CompareShortcutAction(this), "compare", KeyStroke.getKeyStroke(KeyEvent.VK_O, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
            highlightToggle.addActionListener(new CompareToggleListener(this));
            prevChangeButton.addActionListener(new PreviousChangeListener(this));
            nextChangeButton.addActionListener(new NextChangeListener(this));
            pageField.addKeyListener(new PageFieldKeyListener(this));
            bookmarkButton.addMouseListener(new BookmarkButtonListener(this));
            searchField.addKeyListener(new SearchFieldKeyListener(this));
            // One SelectAllOnFocusListener instance serves both searchField and pageField. One
            // FieldFocusListener instance below serves all three input fields.
            SelectAllOnFocusListener selectOnFocus = new SelectAllOnFocusListener(this);
            searchField.addFocusListener(selectOnFocus);
            pageField.addFocusListener(selectOnFocus);
            paragraphButton.addMouseListener(new ParagraphButtonListener(this));
            clearSearchButton.addMouseListener(new ClearSearchListener(this));
            clearPageButton.addMouseListener(new ClearPageListener(this));
            FieldFocusListener fieldFocus = new FieldFocusListener(this);
            pageField.addFocusListener(fieldFocus);
            searchField.addFocusListener(fieldFocus);
            historyControl.addFocusListener(fieldFocus);
            selectAllButton.addActionListener(new SelectAllButtonListener(this));
            copyButton.addActionListener(new CopyButtonListener(this));
            btnForward.addActionListener(new CopyWithNotesButtonListener(this));
            // In the template branch saveButton and printButton are not placed on any toolbar.
            // They still receive listeners here and tooltips below.
            saveButton.addActionListener(new SaveButtonListener(this));
            exportDocxButton.addActionListener(new ExportDocxListener(this));
            exportDocxNoNotesButton.addActionListener(new ExportDocxNoNotesListener(this));
            searchTemplateButton.addActionListener(new SearchTemplateListener(this));
            printButton.addActionListener(new PrintButtonListener(this));
            webButton.addActionListener(openInBrowserAction);
            // findPalette and footerBar share paletteListener, while closeLabel has its own close
            // listener.
            findPalette.addActionListener(paletteListener);
            footerBar.addActionListener(paletteListener);
            closeLabel.addActionListener(closePaletteListener);
            fitWidthBox.addActionListener(new ToggleBoundsAction(this));
            extraPanel.setVisible(false);
            // The hint bar is styled only when pageView already exists. hintLabel's left inset
            // equals the page's left margin so the hint text lines up with the page content.
            if (pageView != null) {
                hintLabel.setBorder(BorderFactory.createEmptyBorder(8, pageView.getLeftMargin(), 8, 8));
                closeButton.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 11));
                hintLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                hintLabel.addMouseListener(new HintLabelListener(this));
                closeButton.addMouseListener(new CloseHintListener(this));
            }
            AppUtils.setButtonTooltip(backButton, "Előző dokumentum", null, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
            AppUtils.setButtonTooltip(forwardButton, "Következő dokumentum", null, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
            highlightToggle.setToolTipText("Összehasonlítás");
            prevChangeButton.setToolTipText("Előző változás");
            nextChangeButton.setToolTipText("Következő változás");
            AppUtils.setButtonTooltip(selectAllButton, "Mindent kijelöl", null, KeyStroke.getKeyStroke(KeyEvent.VK_A, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
            AppUtils.setButtonTooltip(copyButton, "Másolás", null, KeyStroke.getKeyStroke(KeyEvent.VK_C, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
            AppUtils.setButtonTooltip(btnForward, "Másolás lábjegyzettel", null, KeyStroke.getKeyStroke(KeyEvent.VK_X, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
            if (viewMode == DocFrameType.DOCXTEMPLATE_DOCFRAME) {
                // The "with notes" wording is appended only if exportDocxNoNotesButton is visible
                // at this moment. Changing its visibility later does not rewrite this tooltip.
                AppUtils.setButtonTooltip(exportDocxButton, "Iratminta exportálása WORD dokumentumba (.docx)" + (exportDocxNoNotesButton.isVisible() ? ", a kitöltést segítő-magyarázó lábjegyzetekkel EGYÜTT" : ""), null, KeyStroke.getKeyStroke(KeyEvent.VK_S, AppContext3.menuShortcutModifier));
                exportDocxButton.setBorderPainted(true);
                // Adding 1 to the modifier sets the old-style InputEvent.SHIFT_MASK bit. With a
                // Ctrl menu modifier the shown shortcut becomes Ctrl+Shift+S (2 + 1 = 3). This
                // holds only if menuShortcutModifier does not already include Shift.
                AppUtils.setButtonTooltip(exportDocxNoNotesButton, "Iratminta exportálása WORD dokumentumba (.docx), a kitöltést segítő-magyarázó lábjegyzetek NÉLKÜL", null, KeyStroke.getKeyStroke(KeyEvent.VK_S, AppContext3.menuShortcutModifier + 1));
                exportDocxNoNotesButton.setBorderPainted(true);
                AppUtils.setButtonTooltip(searchTemplateButton, "Keresés az iratmintában", null, KeyStroke.getKeyStroke(KeyEvent.VK_F, AppContext3.menuShortcutModifier));
            } else {
                AppUtils.setButtonTooltip(saveButton, "Mentés", null, KeyStroke.getKeyStroke(KeyEvent.VK_S, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
            }
            AppUtils.setButtonTooltip(printButton, "Nyomtatás", null, KeyStroke.getKeyStroke(KeyEvent.VK_N, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
            AppUtils.setButtonTooltip(webButton, "Megnyitás böngészőben", null, KeyStroke.getKeyStroke(KeyEvent.VK_E, AppContext3.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK));
            styleToolBars();
            // When auto-fit is off, adjustWidth is cleared and the default bounds are used
            // unchanged.
            if (shouldAutoFit()) {
                fitToBounds(newBounds);
            } else {
                adjustWidth = false;
                setBounds(newBounds);
            }
        } else {
            // Frame types without the document toolbar hide the whole strip and take the default
            // bounds directly.
            footerBar2.setVisible(false);
            setBounds(newBounds);
        }
        setClosable(true);
        setMaximizable(true);
        setIconifiable(true);
        setResizable(true);
        setFrameIcon(null);
        JPanel topArea = new JPanel(new BorderLayout());
        getContentPane().add(topArea, BorderLayout.NORTH);
        // HTML viewer and DOCX template frames return at the end of this block, so nothing below
        // it is built for them: no split pane, hint bar, info panel, layered page area or law
        // status strip. htmlPane must already be assigned for these two types, since it is
        // dereferenced at once.
        if (viewMode == DocFrameType.HTMLVIEWER_DOCFRAME || viewMode == DocFrameType.DOCXTEMPLATE_DOCFRAME) {
            htmlPane.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
            // In the HTML modes the search bar works on htmlPane and on the HTML scroll pane's own
            // vertical bar. The other modes bind DocumentSearchPanel to scrollBar instead.
            exportToolbar = new SearchPanel(this, htmlPane, htmlScroll.getVerticalScrollBar());
            bottomPanel2.add(htmlScroll, BorderLayout.CENTER);
            htmlScroll.getViewport().add(htmlPane, null);
            // Each scroll step moves the HTML view by 32 pixels.
            htmlScroll.getVerticalScrollBar().setUnitIncrement(32);
            getContentPane().add(bottomPanel2, BorderLayout.CENTER);
            topArea.add(getHeaderPane(), BorderLayout.NORTH);
            topArea.add(footerBar2, BorderLayout.CENTER);
            topArea.add(exportToolbar, BorderLayout.SOUTH);
            updateHeader();
            initHtmlView();
            return;
        }
        topArea.add(footerBar2, BorderLayout.NORTH);
        JPanel middlePanel = new JPanel(new BorderLayout());
        bottomPanel2.add(middlePanel, BorderLayout.SOUTH);
        splitPane = new TocSplitPane(this);
        getContentPane().add(splitPane, BorderLayout.CENTER);
        bottomPanel2.add(gridPanel, BorderLayout.CENTER);
        exportToolbar = new DocumentSearchPanel(this, null, scrollBar);
        changeNavigator = new HitsSearchPanel(this, null, scrollBar);
        // changeNavigator copies exportToolbar's preferred size so both bars take the same space.
        changeNavigator.setPreferredSize(exportToolbar.getPreferredSize());
        layoutPanels(true);
        updateSearchBorder();
        // The three HTML panes stay non-editable because a JEditorPane delivers hyperlink events
        // only when it is not editable. Otherwise the link listeners attached to them would never
        // fire. All three start hidden.
        contentPane.setContentType("text/html");
        contentPane.setOpaque(true);
        contentPane.setEditable(false);
        contentPane.setBorder(null);
        contentPane.setVisible(false);
        contentPane.addHyperlinkListener(new ComparisonLinkListener(this));
        backPanel2.setContentType("text/html");
        backPanel2.setOpaque(true);
        backPanel2.setEditable(false);
        backPanel2.setBorder(null);
        backPanel2.setVisible(false);
        backPanel2.addHyperlinkListener(new ReverseLinkListener(this));
        // One resize adapter instance is shared by backPanel2, auxPane and the header pane.
        ComponentResizeAdapter compListener = new ComponentResizeAdapter(this);
        backPanel2.addComponentListener(compListener);
        auxPane.addComponentListener(compListener);
        getHeaderPane().addComponentListener(compListener);
        auxPane.setContentType("text/html");
        auxPane.setOpaque(true);
        auxPane.setEditable(false);
        auxPane.setBorder(null);
        auxPane.setVisible(false);
        auxPane.addHyperlinkListener(new CovidLinkListener(this));
        updateHeader();
        closeLabel2.setBorder(BorderFactory.createEmptyBorder());
        closeLabel2.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        closeLabel2.addMouseListener(new InfoCloseListener(this));
        backLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        backLinkLabel.addMouseListener(new BackLinkListener(this));
        forwardLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        forwardLinkLabel.addMouseListener(new ForwardLinkListener(this));
        infoPanel.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 11));
        // backPanel is recreated on each call, and the new panel is the one added to infoPanel.
        backPanel = new JPanel(new BorderLayout(20, 0));
        backPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
        backPanel.add(backLinkLabel, BorderLayout.WEST);
        backPanel.add(forwardLinkLabel, BorderLayout.EAST);
        infoPanel.add(backPanel, BorderLayout.CENTER);
        infoPanel.add(closeLabel2, BorderLayout.EAST);
        infoPanel.setVisible(false);
        backPanel.addComponentListener(new ResizeHandler(this));
        FlowLayout leftLayout = new FlowLayout(FlowLayout.LEFT, 2, 1);
        JPanel holder = new JPanel(leftLayout);
        holder.setBackground(HIGHLIGHT_COLOR);
        extraPanel.setBackground(HIGHLIGHT_COLOR);
        commentCheck.setOpaque(false);
        leftClickCheck.setOpaque(false);
        commentCheck.addActionListener(new FilterActionListener(this));
        holder.setBorder(null);
        holder.add(hintLabel);
        holder.add(createSeparator());
        holder.add(Box.createHorizontalStrut(5));
        holder.add(commentCheck);
        holder.add(Box.createHorizontalStrut(5));
        scrollUpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        scrollUpButton.addMouseListener(new ScrollUpListener(this));
        scrollDownButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        scrollDownButton.addMouseListener(new ScrollDownListener(this));
        holder.add(scrollUpButton);
        holder.add(scrollDownButton);
        holder.add(Box.createHorizontalStrut(5));
        holder.add(createSeparator());
        holder.add(Box.createHorizontalStrut(5));
        ViewSettings model = AppStart.getApp().getSession().getViewSettings();
        // The initial state comes from ViewSettings.isShowTree.
        leftClickCheck.setSelected(model.isShowTree());
        leftClickCheck.addActionListener(new SettingsListener(this));
        holder.add(leftClickCheck);
        extraPanel.setBorder(null);
        extraPanel.setFocusable(true);
        extraPanel.add(holder, BorderLayout.WEST);
        extraPanel.add(closeButton, BorderLayout.EAST);
        // previewPane takes topArea's SOUTH slot, which the HTML modes give to exportToolbar.
        topArea.add(previewPane, BorderLayout.SOUTH);
        previewPane.setContentType("text/html");
        previewPane.setOpaque(true);
        previewPane.setEditable(false);
        previewPane.setBorder(null);
        previewPane.setVisible(false);
        previewPane.addHyperlinkListener(new LinkListener(this));
        documentArea.addComponentListener(new ResizeListener(this));
        documentArea.add(horizontalScrollBar, BorderLayout.SOUTH);
        // The vertical scroll bar gets a preferred width of 17 pixels.
        scrollBar.setPreferredSize(new Dimension(17, 100));
        // A JLayeredPane has no layout manager, so pageView and the three palette buttons get no
        // size from it and must be placed by explicit bounds. The buttons sit on PALETTE_LAYER,
        // which paints above the page on DEFAULT_LAYER.
        JLayeredPane colorPanel = new JLayeredPane();
        centerPanel.add(colorPanel, BorderLayout.CENTER);
        // pageView must be non-null here in every mode except HTML viewer and DOCX template,
        // because Container.add throws on a null component.
        colorPanel.add(pageView, JLayeredPane.DEFAULT_LAYER);
        findPalette.setVisible(false);
        colorPanel.add(findPalette, JLayeredPane.PALETTE_LAYER);
        footerBar.setVisible(false);
        colorPanel.add(footerBar, JLayeredPane.PALETTE_LAYER);
        closeLabel.setVisible(false);
        colorPanel.add(closeLabel, JLayeredPane.PALETTE_LAYER);
        documentArea.add(centerPanel, BorderLayout.CENTER);
        gridPanel.addComponentListener(new ResizeRefreshListener(this));
        // Only law documents get the bottom status strip, holding the status, page, date and info
        // labels in 10 pt serif.
        if (viewMode == DocFrameType.LAW_DOCFRAME) {
            holderPanel = new SeparatorPanel(this);
            holderPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
            new EtchedBorder(0);
            holderPanel.setBorder(null);
            holderPanel.setBounds(new Rectangle(110, 98, 191, 23));
            Font localFont = new Font("Serif", Font.PLAIN, 10);
            statusLabel.setFont(localFont);
            pageLabel.setFont(localFont);
            dateLabel.setFont(localFont);
            infoLabel.setFont(localFont);
            holderPanel.add(Box.createHorizontalStrut(15));
            holderPanel.add(statusLabel);
            holderPanel.add(Box.createHorizontalStrut(15));
            holderPanel.add(pageLabel);
            holderPanel.add(Box.createHorizontalStrut(15));
            holderPanel.add(dateLabel);
            holderPanel.add(Box.createHorizontalStrut(15));
            holderPanel.add(infoLabel);
            // In middlePanel's SOUTH slot BorderLayout uses only the preferred height. The strip
            // is therefore 20 pixels high and stretched to the panel's width, so the 1000 width
            // does not limit it.
            holderPanel.setPreferredSize(new Dimension(1000, 20));
            middlePanel.add(holderPanel, BorderLayout.SOUTH);
        }
        splitPane.setDividerMinimumSize(new Dimension(300, 100));
        splitPane.setRightComponent(bottomPanel2);
        // An existing TocPanel is reused, so a second buildUi call keeps the same
        // table-of-contents panel.
        if (leftPanel == null) {
            leftPanel = new TocPanel(this, splitPane);
        }
        splitPane.setLeftComponent(leftPanel);
        // Navigator visibility is applied only when a document is already set.
        if (document != null) {
            splitPane.setUserVisible(!document.getNavigatorVisible());
        }
        // The search bar uses pageField as its second input and statusLabel2 as its counter,
        // sharing these toolbar controls instead of its own.
        exportToolbar.setSecondaryInput(pageField);
        exportToolbar.setExternalCounterLabel(statusLabel2);
        exportToolbar.hideInput(false);
        exportToolbar.hideCounter(false);
        addMouseListener(new ExitListener(this));
        CheckBoxMarker.mark(leftClickCheck);
        // This runs last, after webButton and openInBrowserItem have been created and placed.
        updateWebVisibility();
    }
}
