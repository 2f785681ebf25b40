package app.form.editor;

import app.drawing.PageView;
import app.drawing.MessageBar;
import app.form.catalog.TemplateCatalog;
import app.form.model.FormNode;
import app.form.model.PaperSize;
import app.form.model.XmlDocument;
import app.form.ref.XmlBuilder;
import app.TreeView;
import app.form.rules.PageNavigator;
import app.form.rules.RuleXmlLoader;
import app.form.schema.RulesExporter;
import app.ui.FileChooser;
import app.search.CompanyFormType;
import app.search2.PrintDocumentFrame;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Pair;
import app.util.ProgressWorker;
import base.ExtensionFileFilter;
import company.data.CompanyData;
import enter.AppStart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * A formanyomtatvány szerkesztő/kitöltő felülete: eszközsor (lapozás, nagyítás, ellenőrzés,
 * mentés, betűstílusok), a lap nézete a rajzvászonnal, és az ellenőrzés üzenetsávja. A
 * dokumentum ({@link XmlDocument}) ezt adja vissza formázóként és nézetként.
 */
public final class FormEditorPanel extends JPanel {

    /** a kitöltött dokumentum */
    XmlDocument document;
    /** a tartalmazó ablak */
    FormFrame frame;
    /** hosszú művelet közben a gombok nem reagálnak */
    boolean busy = false;
    /** lapozási irány: előlapon előre számol */
    boolean frontSide = true;
    /** a léptető gomb visszafelé lapoz */
    boolean reverseStep = false;
    int pageCount = 1;
    int currentPage = 0;

    JCheckBox snapToGridToggle = new JCheckBox("Rácshoz igazítás");
    JCheckBox helpGridToggle = new JCheckBox("Segédvonalak", true);
    JToggleButton boldButton = new JToggleButton("F");
    JToggleButton italicButton = new JToggleButton("D");
    JToggleButton underlineButton = new JToggleButton("A");
    JToggleButton superscriptButton = new JToggleButton("x²");
    JToggleButton subscriptButton = new JToggleButton("x₂");
    JToggleButton alignLeftButton = new JToggleButton("Balra");
    JToggleButton alignCenterButton = new JToggleButton("Középre");
    JToggleButton alignRightButton = new JToggleButton("Jobbra");
    JToggleButton alignJustifyButton = new JToggleButton("Sorkizárt");
    JComboBox fontNameBox = new JComboBox(TemplateCatalog.getFontFamilyNames());
    JComboBox fontSizeBox = new JComboBox(TemplateCatalog.FONT_SIZES);
    /** a lapok listája, választásra oda lapoz */
    JComboBox sectionBox = new JComboBox();
    private JTextField pageField = new JTextField(4);
    private JLabel pageLabel = new JLabel();
    private JLabel positionLabel = new JLabel(" ");
    private JButton nextErrorButton = new JButton("Következő hiba");

    private final app.drawing.FormEditorPanel canvas;
    private final PageView view = new PageView();
    private final JScrollPane scroll = new JScrollPane(view);
    private final MessageBar messages = new MessageBar();
    private final TreeView navigator;

    private boolean designMode;
    private boolean modified = false;
    private boolean updating = false;
    private boolean editable = true;
    private String filePath = null;
    private int formType = 0;
    private String code = "";
    private byte viewMode = 1;
    private int toolMode = 1;
    private ProgressWorker progressWorker;
    private boolean refreshEnabled = true;

    public FormEditorPanel(FormFrame frame, XmlDocument document, boolean designMode) {
        super(new BorderLayout());
        this.frame = frame;
        this.document = document;
        this.designMode = designMode;
        document.setFormatting(this);
        document.setPageView(view);
        canvas = new app.drawing.FormEditorPanel(document);
        document.setTemplate(canvas);
        view.setCanvas(canvas);
        navigator = new TreeView(this, messages, canvas.getNodes());
        buildToolbar();
        add(scroll, BorderLayout.CENTER);
        // Filling in is helped by the company search side panel, designing by the drawing tools.
        if (!designMode) {
            add(new CompanySearchPanel(canvas), BorderLayout.LINE_END);
        } else {
            add(buildTools(), BorderLayout.LINE_START);
        }
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(messages, BorderLayout.CENTER);
        bottom.add(positionLabel, BorderLayout.LINE_END);
        add(bottom, BorderLayout.PAGE_END);
        scroll.addComponentListener(new ResizeRevalidateListener(this, this));
        addFocusListener(new FocusRefreshListener(this));
        setViewMode((byte) 1);
        updatePageLabels();
    }

    private void buildToolbar() {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(button("|<", new FirstPageListener(this)));
        bar.add(button("<", new StepBackwardListener(this)));
        bar.add(pageField);
        pageField.addActionListener(new PageSetListener(this));
        bar.add(pageLabel);
        bar.add(button(">", new NextPageListener(this)));
        bar.add(button(">|", new LastPageListener(this)));
        bar.add(sectionBox);
        sectionBox.addItemListener(new EditorSelectionListener(this));
        sectionBox.getEditor().getEditorComponent().addKeyListener(new EnterKeyListener(this));
        bar.addSeparator();
        bar.add(button("Teljes lap", new FitModeListener(this)));
        bar.add(button("100%", new ActualModeListener(this)));
        bar.add(button("Lapszélesség", new WidthModeListener(this)));
        bar.addSeparator();
        bar.add(button("Ellenőrzés", new ValidateListener(this)));
        bar.add(nextErrorButton);
        nextErrorButton.addActionListener(new NextErrorListener(this));
        bar.add(button("XML mentése", new CheckedExportListener(this)));
        bar.add(button("XML megtekintése", new ShowListener(this)));
        bar.add(button("Mentés", new SaveListener(this)));
        bar.add(button("Betöltés", new OpenListener(this)));
        bar.add(button("Nyomtatás", new PrintAction(this)));
        bar.add(button("Törlés", new ClearListener(this)));
        bar.add(button("Bezárás", new PanelCloseListener(this)));
        bar.add(moreButton());
        JLabel formLink = new JLabel("<html><u>XML nyomtatványok</u></html>");
        JLabel helpLink = new JLabel("<html><u>Ellenőrző</u></html>");
        LinkMouseListener links = new LinkMouseListener(this, formLink, helpLink);
        formLink.addMouseListener(links);
        helpLink.addMouseListener(links);
        bar.add(formLink);
        bar.add(new JLabel(" "));
        bar.add(helpLink);
        bar.addSeparator();
        bar.add(snapToGridToggle);
        snapToGridToggle.addActionListener(new SnapToGridListener(this));
        bar.add(helpGridToggle);
        helpGridToggle.addChangeListener(new CheckBoxStateListener(this));
        if (designMode) {
            bar.addSeparator();
            bar.add(fontNameBox);
            bar.add(fontSizeBox);
            ActionListener style = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    applyStyleButtons();
                }
            };
            fontNameBox.addActionListener(style);
            fontSizeBox.addActionListener(style);
            bar.add(boldButton);
            boldButton.addActionListener(style);
            bar.add(italicButton);
            italicButton.addActionListener(style);
            bar.add(underlineButton);
            underlineButton.addActionListener(style);
            bar.add(superscriptButton);
            superscriptButton.addActionListener(new SuperscriptListener(this));
            bar.add(subscriptButton);
            subscriptButton.addActionListener(new SubscriptListener(this));
            bar.add(alignLeftButton);
            bar.add(alignCenterButton);
            bar.add(alignRightButton);
            bar.add(alignJustifyButton);
            alignLeftButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    canvas.alignLeft();
                }
            });
            alignCenterButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    canvas.alignCenter();
                }
            });
            alignRightButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    canvas.alignRight();
                }
            });
            alignJustifyButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    canvas.distributeEvenly();
                }
            });
            bar.add(button("Sorköz", e -> canvas.distributeSpacing()));
        }
        add(new JScrollPane(bar, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.PAGE_START);
    }

    /**
     * The shapes the canvas draws, each by its creation mode (a drag on the page makes one), and a
     * new page after the last.
     */
    private JToolBar buildTools() {
        JToolBar tools = new JToolBar(JToolBar.VERTICAL);
        tools.setFloatable(false);
        String[] names = {"Vonal", "Téglalap", "Ellipszis", "Szöveg", "Szövegmező", "Beviteli mező", "Kép"};
        final int[] modes = {1, 2, 3, 4, 6, 7, 8};
        for (int i = 0; i < names.length; i++) {
            final int mode = modes[i];
            tools.add(button(names[i], new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    canvas.setMode(mode);
                }
            }));
        }
        tools.add(button("Új oldal", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setPageCount(pageCount + 1);
                goToPage(pageCount - 1, true);
            }
        }));
        return tools;
    }

    /**
     * The less used commands: view modes, page steps, recalculation, export and saving.
     */
    private JButton moreButton() {
        final JPopupMenu menu = new JPopupMenu();
        menu.add(item("75%", new Zoom75Listener(this)));
        menu.add(item("100%", new Zoom100Listener(this)));
        menu.add(item("Lapszélesség", new FitWidthListener(this)));
        menu.add(item("125%", new Zoom125Listener(this)));
        menu.add(item("150%", new Zoom150Listener(this)));
        menu.add(item("200%", new Zoom200Listener(this)));
        menu.add(item("50%", new Zoom50Listener(this)));
        menu.add(item("Teljes lap, szerkesztés vége", new RepaintListener(this)));
        menu.add(item("Újrailleszt", new RefitListener(this)));
        menu.addSeparator();
        menu.add(item("Nézet: 100% (dokumentum)", new DocumentZoom100Listener(this)));
        menu.add(item("Nézet: 75% (dokumentum)", new DocumentZoom75Listener(this)));
        menu.add(item("Nézet: lapszélesség (dokumentum)", new DocumentFitWidthListener(this)));
        menu.add(item("Nézet: 125% (dokumentum)", new DocumentZoom125Listener(this)));
        menu.addSeparator();
        menu.add(item("Következő oldal", new PageStepListener(this)));
        menu.add(item("Léptetés", new ReversiblePageStepListener(this)));
        menu.add(item("Ugrás a beírt oldalra", new PageJumpListener(this)));
        menu.add(item("Utolsó oldal", new LastPageMenuListener(this)));
        menu.add(item("Első oldal, teljes nézet", new ResetListener(this)));
        menu.addSeparator();
        menu.add(item("Újraszámolás", new RecalcListener(this)));
        menu.add(item("XML-szabályfájl betöltése", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadRules();
            }
        }));
        menu.add(item("XML exportálás ellenőrzés nélkül", new ExportListener(this)));
        menu.add(item("Mentés (kijelölt elemnél)", new SelectionSaveListener(this)));
        if (designMode) {
            addDesignItems(menu);
        }
        final JButton more = new JButton("Továbbiak");
        more.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menu.show(more, 0, more.getHeight());
            }
        });
        bindKey("F1", new HelpAction(this));
        bindKey("F5", new ResetAction(this));
        bindKey("ctrl L", new FocusEditorAction(this));
        bindKey("ctrl R", new RecalcAction(this));
        return more;
    }

    /**
     * The canvas's commands on the page's elements; copy, cut, paste and delete also by their keys.
     */
    private void addDesignItems(JPopupMenu menu) {
        Action copy = action(e -> canvas.copySelected());
        Action cut = action(e -> canvas.cutSelected());
        Action paste = action(e -> canvas.paste());
        Action delete = action(e -> canvas.deleteSelected());
        menu.addSeparator();
        menu.add(item("Másolás (Ctrl+C)", copy));
        menu.add(item("Kivágás (Ctrl+X)", cut));
        menu.add(item("Beillesztés (Ctrl+V)", paste));
        menu.add(item("Kijelöltek törlése (Delete)", delete));
        bindKey("ctrl C", copy);
        bindKey("ctrl X", cut);
        bindKey("ctrl V", paste);
        bindKey("DELETE", delete);
        menu.add(item("Csoportosítás", e -> canvas.groupSelected()));
        menu.add(item("Csoport bontása", e -> canvas.ungroupSelected()));
        menu.add(item("Kitöltési sorrend beállítás", e -> canvas.openOrderDialog()));
        menu.add(item("Kitöltési sorrend a helyzet szerint", e -> canvas.sortByPosition()));
        menu.add(item("Oldalszámozás", e -> canvas.showSettingsDialog()));
        menu.add(item("Sablon mentése új néven", e -> canvas.saveTemplate()));
        menu.add(item("Sablon betöltése", e -> canvas.loadTemplate()));
        menu.add(item("Új függőleges segédvonal", e -> canvas.setMode(101)));
        menu.add(item("Új vízszintes segédvonal", e -> canvas.setMode(102)));
        menu.add(item("Elem jellemzői...", e -> canvas.editSelected()));
    }

    private static JMenuItem item(String text, ActionListener listener) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(listener);
        return item;
    }

    /** The listener as an Action, for a menu item that also has a key. */
    private static Action action(final ActionListener listener) {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                listener.actionPerformed(e);
            }
        };
    }

    private void bindKey(String key, Action action) {
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(key), key);
        getActionMap().put(key, action);
    }

    private static JButton button(String text, ActionListener listener) {
        JButton b = new JButton(text);
        b.addActionListener(listener);
        return b;
    }

    // --- dokumentum

    public final XmlDocument getDocument() {
        return document;
    }

    public final app.drawing.FormEditorPanel getCanvas() {
        return canvas;
    }

    public final boolean hasFilledPages() {
        return !getFilledPages().isEmpty();
    }

    /**
     * The pages holding a filled input field, numbered as the PDF export counts them: the form's
     * pages in order from 1.
     */
    public final Set getFilledPages() {
        Vector nodes = canvas.getNodes();
        Vector pageNumbers = new Vector();
        for (int i = 0; nodes != null && i < nodes.size(); i++) {
            Integer page = Integer.valueOf(((FormNode) nodes.get(i)).getPageNumber());
            if (page.intValue() >= 0 && !pageNumbers.contains(page)) {
                pageNumbers.add(page);
            }
        }
        Collections.sort(pageNumbers);
        Set filled = new TreeSet();
        collectFilledPages(nodes, pageNumbers, filled);
        return filled;
    }

    private static void collectFilledPages(Vector nodes, Vector pageNumbers, Set filled) {
        for (int i = 0; nodes != null && i < nodes.size(); i++) {
            FormNode node = (FormNode) nodes.get(i);
            if (node.getNodeType() == 50) {
                collectFilledPages(node.getChildren(), pageNumbers, filled);
            } else if ((node.getNodeType() == 6 || node.getNodeType() == 7) && !node.isEmpty()) {
                int index = pageNumbers.indexOf(Integer.valueOf(node.getPageNumber()));
                if (index >= 0) {
                    filled.add(Integer.valueOf(index + 1));
                }
            }
        }
    }

    public final PageNavigator getNavigator() {
        return navigator;
    }

    /**
     * The key the migration rules of a newer form version are stored under (the MIGRATE_FORM hash):
     * the MD5 of the form's rule skeleton.
     */
    public final String getLookupKey() {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(
                    app.form.rules.FormRulesXmlWriter.toXmlString(canvas.getNodes()).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                hex.append(String.format("%02x", digest[i] & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            AppUtils.logException(e);
            return "";
        }
    }

    public final boolean isDesignMode() {
        return designMode;
    }

    public final boolean isXmlMode() {
        return document.getPrimaryNode() != null;
    }

    /**
     * In text entry the Enter key belongs to the edited text box.
     */
    public final boolean isInteractive() {
        return canvas.getController().isEditing() && canvas.getController().getNode() != null
                && canvas.getController().getNode().getNodeType() == 6;
    }

    public final boolean isModified() {
        return modified;
    }

    public final void setModified(boolean modified) {
        this.modified = modified;
        if (frame != null) {
            frame.updateTitle();
        }
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
        if (frame != null) {
            frame.updateTitle();
        }
    }

    public final int getFormType() {
        return formType;
    }

    public final void setFormType(int formType) {
        this.formType = formType;
    }

    public final String getCode() {
        return code == null ? "" : code;
    }

    final void setCode(String code) {
        this.code = code;
    }

    public final void setProgressWorker(ProgressWorker worker) {
        this.progressWorker = worker;
    }

    public final void setToolMode(int mode) {
        this.toolMode = mode;
        // Tool 1 is the selection tool, the canvas's mode 0.
        canvas.setMode(mode == 1 ? 0 : mode);
    }

    public final JScrollBar getVerticalScrollBar() {
        return scroll.getVerticalScrollBar();
    }

    // --- lapozás

    public final int getPageCount() {
        return pageCount;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = Math.max(1, pageCount);
        if (currentPage >= this.pageCount) {
            currentPage = this.pageCount - 1;
        }
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    public final void setCurrentPage(int page) {
        currentPage = Math.max(0, Math.min(pageCount - 1, page));
        updatePageLabels();
    }

    /**
     * Negative pages count from the end: -1 is the last page.
     */
    public final void goToPage(int page, boolean focus) {
        if (page < 0) {
            page = pageCount + page;
        }
        setCurrentPage(page);
        scroll.getVerticalScrollBar().setValue(0);
        refresh();
        if (focus) {
            canvas.grabFocus();
        }
    }

    public final void showPage(int page) {
        if (page != currentPage) {
            goToPage(page, false);
        }
    }

    /** The page typed into the page field, 1-based there. */
    final int getTxtPage() {
        try {
            return Integer.parseInt(pageField.getText().trim()) - 1;
        } catch (NumberFormatException e) {
            return currentPage;
        }
    }

    /** The page typed as "n" or "n/m". */
    final int getTxtXPage() {
        String text = pageField.getText().trim();
        int slash = text.indexOf('/');
        if (slash >= 0) {
            text = text.substring(0, slash).trim();
        }
        try {
            return Integer.parseInt(text) - 1;
        } catch (NumberFormatException e) {
            return currentPage;
        }
    }

    public final void updatePageLabels() {
        pageField.setText(String.valueOf(currentPage + 1));
        pageLabel.setText(" / " + pageCount + " ");
        updating = true;
        if (sectionBox.getItemCount() != pageCount) {
            sectionBox.removeAllItems();
            for (int i = 0; i < pageCount; i++) {
                sectionBox.addItem((i + 1) + ". oldal");
            }
        }
        if (currentPage < sectionBox.getItemCount()) {
            sectionBox.setSelectedIndex(currentPage);
        }
        updating = false;
    }

    /** Goes to the page chosen in the page list. */
    final void selectSection() {
        if (!updating && sectionBox.getSelectedIndex() >= 0 && sectionBox.getSelectedIndex() != currentPage) {
            goToPage(sectionBox.getSelectedIndex(), true);
        }
    }

    // --- nézet

    /**
     * 0 fits the page, 1 is actual size, 3 fits the page width; 2, 4, 6, 7 and 8 zoom to 75, 125,
     * 150, 200 and 50 percent.
     */
    public final void setViewMode(byte mode) {
        viewMode = mode;
        PaperSize paper = document.getPaperSize();
        float zoom = 1.0f;
        if (paper != null && paper.getWidthPx() > 0) {
            Dimension visible = scroll.getViewport().getExtentSize();
            float fitWidth = (visible.width - 20) / paper.getWidthPx();
            float fitHeight = (visible.height - 20) / paper.getHeightPx();
            switch (mode) {
                case 0: zoom = Math.min(fitWidth, fitHeight); break;
                case 2: zoom = 0.75f; break;
                case 3: zoom = fitWidth; break;
                case 4: zoom = 1.25f; break;
                case 6: zoom = 1.5f; break;
                case 7: zoom = 2.0f; break;
                case 8: zoom = 0.5f; break;
                default: zoom = 1.0f;
            }
            if (zoom <= 0.05f) {
                zoom = 1.0f;
            }
            view.setPreferredSize(new Dimension(Math.round(paper.getWidthPx() * zoom) + 20, Math.round(paper.getHeightPx() * zoom) + 20));
        }
        canvas.setZoom(zoom);
        view.revalidate();
        refresh();
    }

    final void zoomTo75() {
        setViewMode((byte) 2);
    }

    final void zoomTo125() {
        setViewMode((byte) 4);
    }

    final void fitToWindow(boolean focus) {
        setViewMode((byte) 0);
        if (focus) {
            canvas.grabFocus();
        }
    }

    /**
     * While switched off, refresh does nothing; switching on refreshes.
     */
    public final void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (enabled) {
            refresh();
        }
    }

    public final void refresh() {
        // Before the view has a size there is nothing to draw into.
        if (!refreshEnabled || canvas.getWidth() <= 0 || canvas.getHeight() <= 0) {
            return;
        }
        canvas.repaintAll();
        view.repaint();
    }

    public final void setHelpGrid(boolean on) {
        canvas.setShowGrid(on);
    }

    public final void setSnapToGrid(boolean on) {
        canvas.setSnapToGrid(on);
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
        if (!editable) {
            canvas.getController().setActive(false);
        }
    }

    public final boolean isEditable() {
        return editable;
    }

    public final void setActive(boolean active) {
        if (active && frame != null) {
            frame.moveToFront();
        }
    }

    public final void setFocused(boolean focused) {
        setBorder(focused ? BorderFactory.createLineBorder(new Color(120, 150, 220)) : BorderFactory.createEmptyBorder(1, 1, 1, 1));
    }

    final void onFocusGained() {
        canvas.grabFocus();
    }

    public final void setPointerPosition(float x, float y) {
        positionLabel.setText(String.format(" %.1f mm, %.1f mm ", PaperSize.pxToMm(x), PaperSize.pxToMm(y)));
    }

    /**
     * After loading: the page count follows the highest page of the nodes, the rule navigator gets
     * the fields, and the view is repainted.
     */
    public final void update() {
        int maxPage = 0;
        Vector items = canvas.getNodes();
        for (int i = 0; items != null && i < items.size(); i++) {
            maxPage = Math.max(maxPage, ((FormNode) items.get(i)).getPageNumber());
        }
        setPageCount(maxPage + 1);
        navigator.setFields(canvas.getNodes());
        updatePageLabels();
        setViewMode(viewMode);
    }

    public final void fireLoaded() {
        modified = false;
        goToPage(0, false);
        updateCheckButton();
        if (frame != null) {
            frame.updateTitle();
        }
        if (isXmlMode() && !designMode) {
            // An XML form is checked while filling by the rules its schema types give; a company
            // form type without a template kind is left without them. Its partner fields are the
            // ones the partner register's rule for its namespace names, its company data groups
            // the ones the settings give its company form type.
            canvas.getPartnerSelector().setFormObject(app.form.schema.TemplateCatalog.getInstance().getPartnerInfo()
                    .findGroup(document.getPrimaryNode().getSchema().getTargetNamespace().getURI()));
            canvas.getCompanyDataSelector().setFormObject(CompanyData.forDocument(document.getFormType()));
            try {
                RulesExporter.export(app.form.schema.TemplateCatalog.getInstance().getTemplates(), document.getFormType(), canvas.getNodes(), navigator);
            } catch (UnsupportedOperationException e) {
                AppUtils.logException(e);
            }
            updateCheckButton();
        }
        warnIfObsolete();
    }

    /**
     * A form opened from the document server has been read in its window's constructor; without
     * data to take over from an older form it is finished here as loaded.
     */
    public final void load() {
        update();
        fireLoaded();
    }

    /**
     * A company form whose XSD namespace does not match the valid namespace pattern in the
     * settings is outdated: the user is told once the window has settled.
     */
    private void warnIfObsolete() {
        CompanyFormType type;
        if (designMode || document.getPrimaryNode() == null || (type = document.getFormType()) == null) {
            return;
        }
        String regex = AppConfig.getCompanyFormName(type);
        String nsUri = document.getPrimaryNode().getSchema().getTargetNamespace().getURI();
        if (regex != null && !nsUri.matches(regex)) {
            SwingUtilities.invokeLater(new ObsoleteFormWarning(this, nsUri, true, type, new Pair(type, regex)));
        }
    }

    final void updateState() {
        updatePageLabels();
        updateCheckButton();
        refresh();
    }

    public final void updateCheckButton() {
        nextErrorButton.setEnabled(navigator.hasForm());
    }

    // --- formázás

    public final void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public final JComboBox getFontNameBox() { return fontNameBox; }
    public final JComboBox getFontSizeBox() { return fontSizeBox; }
    public final AbstractButton getBoldButton() { return boldButton; }
    public final AbstractButton getItalicButton() { return italicButton; }
    public final AbstractButton getUnderlineButton() { return underlineButton; }
    public final AbstractButton getSuperscriptButton() { return superscriptButton; }
    public final AbstractButton getSubscriptButton() { return subscriptButton; }
    public final AbstractButton getAlignLeftButton() { return alignLeftButton; }
    public final AbstractButton getAlignCenterButton() { return alignCenterButton; }
    public final AbstractButton getAlignRightButton() { return alignRightButton; }
    public final AbstractButton getAlignJustifyButton() { return alignJustifyButton; }

    /**
     * The style buttons and font boxes apply to the text node being edited; the syncing from the
     * text (updating) does not write back.
     */
    final void applyStyleButtons() {
        FormNode node = canvas.getController().getNode();
        if (updating || node == null) {
            return;
        }
        node.setFontFamily((String) fontNameBox.getSelectedItem());
        try {
            node.setHintFontSize(Byte.parseByte(String.valueOf(fontSizeBox.getSelectedItem())));
        } catch (NumberFormatException e) {
            // a non-number size is ignored
        }
        node.setHintFontStyle((byte) ((boldButton.isSelected() ? 1 : 0) | (italicButton.isSelected() ? 2 : 0)
                | (underlineButton.isSelected() ? 4 : 0) | (superscriptButton.isSelected() ? 8 : 0) | (subscriptButton.isSelected() ? 16 : 0)));
        setModified(true);
        refresh();
    }

    // --- kitöltés, ellenőrzés, mentés

    /**
     * Empties every filled value of the form after a question.
     */
    public final void clearAll() {
        if (AppUtils.confirm(this, "Biztosan törli a nyomtatvány összes kitöltött adatát?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        clearValues(canvas.getNodes());
        setModified(true);
        navigator.reloadPages(false);
        refresh();
    }

    private static void clearValues(Vector nodes) {
        for (int i = 0; nodes != null && i < nodes.size(); i++) {
            FormNode node = (FormNode) nodes.get(i);
            if (node.getNodeType() == 50) {
                clearValues(node.getChildren());
            } else if (node.getNodeType() == 6 && !node.isReadOnly()) {
                node.setText("");
            } else if (node.getNodeType() == 7 && !node.isReadOnly()) {
                if (node.isCheckable()) {
                    node.setInputText(" ");
                } else {
                    node.applyMask("");
                }
            }
        }
    }

    /**
     * Re-runs the form rules and shows the first error.
     */
    final void recalculate() {
        navigator.reloadPages(true);
        updateCheckButton();
    }

    /**
     * Checks the form: first its rules, then the generated XML against the XSD. Returns the
     * messages; empty when the form is correct.
     */
    public final Vector validateForm() {
        Vector result = new Vector();
        navigator.reloadPages(true);
        if (messages.getMessage().length() > 0 && navigator.hasForm()) {
            result.add(messages.getMessage());
        }
        if (isXmlMode()) {
            try {
                Vector xsdMessages = new XmlBuilder(document).validate();
                if (xsdMessages != null) {
                    result.addAll(xsdMessages);
                }
            } catch (Exception e) {
                result.add(e.getMessage());
            }
        }
        if (result.isEmpty()) {
            messages.showMessage("A nyomtatvány beküldésre alkalmas.");
        } else if (!navigator.hasForm() || messages.getMessage().length() == 0) {
            messages.showMessage(String.valueOf(result.get(0)));
        }
        updateCheckButton();
        return result;
    }

    /**
     * The user chooses the form's XML rule file; its folder is remembered by the session. The
     * check button follows whether rules are loaded.
     */
    final void loadRules() {
        RuleXmlLoader.chooseAndLoadRules(this, AppStart.getSession().getSession(), canvas.getNodes(), navigator);
        updateCheckButton();
    }

    /** Jumps to the next rule error. */
    final void goToNextError() {
        navigator.forward();
    }

    /**
     * Writes the form's XML into a file the user chooses, after the checks.
     */
    final void exportXmlWithChecks() {
        Vector errors = validateForm();
        if (!errors.isEmpty() && AppUtils.confirm(this, "A nyomtatvány hibás (" + errors.size()
                + " hiba).\nMégis elmenti az XML-t?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        exportAll();
    }

    /**
     * Writes the form's XML into a file the user chooses.
     */
    public final void exportAll() {
        if (!isXmlMode()) {
            AppUtils.showError(this, "Ebből a dokumentumból nem lehet XML-t generálni!");
            return;
        }
        JFileChooser chooser = new FileChooser(AppStart.getSession().getSession().getLastDirectory());
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension("xml");
        filter.setDescription("XML formanyomtatványok");
        chooser.addChoosableFileFilter(filter);
        chooser.setDialogTitle("XML mentése");
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        String path = chooser.getSelectedFile().getPath();
        if (!path.toLowerCase().endsWith(".xml")) {
            path += ".xml";
        }
        try {
            writeXml(new File(path));
            AppUtils.showInfoMessage(this, "Az XML mentése sikeresen megtörtént.\nA mentett állomány neve: " + path);
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.showError(this, "Az XML mentésében hiba lépett fel!\nA hiba oka: " + e.getMessage());
        }
    }

    /**
     * Writes the generated XML in its own encoding.
     */
    public final void writeXml(File file) throws Exception {
        XmlBuilder builder = new XmlBuilder(document);
        Writer out = new OutputStreamWriter(new FileOutputStream(file), builder.getEncoding());
        try {
            out.write(builder.getOutputXml());
        } finally {
            out.close();
        }
    }

    /**
     * Shows the form's XML as HTML in its own window.
     */
    final void showXml() {
        try {
            XmlFormFrame xmlFrame = new XmlFormFrame(new XmlBuilder(document).getOutputXml());
            xmlFrame.setVisible(true);
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.showError(this, "Az XML előállítása sikertelen!\nHibaüzenet: " + e.getMessage());
        }
    }

    final void save() {
        canvas.saveAs(filePath);
    }

    /** With asNew a new name is asked for. */
    final void saveForm(boolean asNew) {
        canvas.saveAs(asNew ? null : filePath);
    }

    final void open() {
        if (modified && AppUtils.confirm(this, "A nyomtatvány nincs elmentve. Biztosan betölt egy másikat?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        canvas.loadForm(isXmlMode());
    }

    /** Reads the form's file again, dropping the changes. */
    public final void reloadAll() {
        if (filePath == null) {
            return;
        }
        if (frame != null) {
            frame.loadFile(new File(filePath));
        }
    }

    /** Prints the form's pages: the print window of the form, its preview and its PDF output. */
    final void execute() {
        new PrintDocumentFrame(canvas.getNodes(), document).setVisible(true);
    }

    /** Back to the first page at full-page view. */
    final void reset() {
        goToPage(0, false);
        setViewMode((byte) 0);
    }

    final void showHelp() {
        AppUtils.showInfoMessage(this, "Kitöltés: kattintson a mezőbe, és gépelje be az értéket.\n"
                + "Enter/Shift+Enter: következő/előző mező.\n"
                + "Ellenőrzés: a nyomtatvány szabályai és XML sémája szerint.\n"
                + "Következő hiba: a következő hibás mezőre lép.");
    }

    /**
     * Asks about unsaved changes, then closes the window.
     */
    final void close() {
        if (modified) {
            int answer = AppUtils.confirm(this, "A nyomtatvány változásai nincsenek elmentve.\nElmenti bezárás előtt?", JOptionPane.YES_NO_CANCEL_OPTION);
            if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
                return;
            }
            if (answer == JOptionPane.YES_OPTION && !canvas.saveAs(filePath)) {
                return;
            }
        }
        if (frame != null) {
            frame.dispose();
        }
    }
}
