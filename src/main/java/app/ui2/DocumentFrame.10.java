package app.ui2;

import enter.AppStart;

import jComponents.ColorButton;
import jComponents.HitsSearchPanel;
import jComponents.SaveHintPane;
import jComponents.ScalableIconLabel;
import jComponents.SearchPanel2;
import jComponents.SearchResultRow;
import jComponents.StateComboBox;
import jComponents.SuggestField;
import jComponents.TocPanel;
import jComponents.ToolTipButton;

import app.DateCodes;
import app.config.AbstractWorkspace;
import app.license.AppState;
import app.license.UiResources;
import app.loader.DocumentLoader;
import app.loader.YearRange;
import app.search3.HighlightType;
import app.search3.SearchPattern;
import app.search3.SearchResult;
import app.ui.FileChooser;
import app.ui.SearchableComboBox;
import app.util.AppContext3;
import app.util.AppUtils;
import app.util.RateLimiter;
import app.view.DocumentLayout;
import app.view.DocumentPanel;

import base.AiButton;
import base.DocElement;
import base.DocumentModel;
import base.DocumentState;
import base.ExtensionFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A reprezentációs felület.
 */
public class DocumentFrame extends AbstractPanelBase {

    // ~ Instance fields

    DocumentState document;
    DocumentLoader currentSelection = null;

    private YearRange currentDocument = null;

    SaveHintPane contentPane = new SaveHintPane();

    // plusz szöveg megjelenítéséhez használt panel
    SaveHintPane auxPane = new SaveHintPane(this);

    JPanel centerPanel = new JPanel(new BorderLayout());

    ColorButton findPalette = new ColorButton();

    ColorButton footerBar = new ColorButton();

    ColorButton closeLabel = new ColorButton();

    AiButton banner;

    // belső panelek elrendezéséhez használt objektum
    JPanel gridPanel = new JPanel(new GridBagLayout());

    private boolean initialized = false;

    private TocPanel leftPanel = null;

    /**
     * Nézetek közötti kapcsolatot megvalósító objektum.
     */
    CompareModel compareModel;

    DocumentPanel pageView = null;

    /**
     * Kereső panel.
     */
    SearchPanel2 exportToolbar;

    private HitsSearchPanel changeNavigator;

    StateComboBox stateHistory = new StateComboBox();

    private JButton webButton = new ToolTipButton(new SearchableComboBox("btnJxWeb.png"));

    /**
     * Szövegbeviteli mező.
     */
    JTextField searchField = new JTextField();

    SuggestField historyControl = new SuggestField();

    private ScalableIconLabel clearSearchButton
            = new ScalableIconLabel(new SearchableComboBox("remove3.png"));

    private Component spacer = Box.createHorizontalStrut(3);

    JTextField pageField = new JTextField();

    private ScalableIconLabel clearPageButton
            = new ScalableIconLabel(new SearchableComboBox("remove3.png"));

    private ScalableIconLabel bookmarkButton
            = new ScalableIconLabel(new SearchableComboBox("bt302.png"));

    private JMenuItem nextChangeItem = new JMenuItem("Következő változásra ugrás");

    private JLabel infoLabel = new JLabel();

    JPanel infoPanel = new JPanel(new BorderLayout());

    boolean pendingUpdate;

    private static long refreshDelay = 30000;

    private RateLimiter printQuota
            = new RateLimiter(5, renderTimeout);

    // ~ Static fields/initializers

    private static final int MAX_HEIGHT = 300;

    private static final String FORWARD_TEXT_WITH_DATE = "<html><p align=\"right\">"
            + "Előre ugrás: %s - ide kattintás vagy JOBB nyíl" + "</p></html>";

    private static final String FORWARD_TEXT_WITH_RANGE = "Előre ugrás erre az összehasonlításra: [%s] és [%s]";

    private static final int refreshSummary = 80;

    private static final String KEY_K = "k";

    private static final String PRE_1990_TEXT
            = "1990. év előtti időállapotban";

    private static final String CHUP_ICON = "chup.png";

    private static final String layoutPanels = "chup_inactive.png";

    private static final String DOWN_ICON = "chDown.png";

    private static final String DOWN_INACTIVE_ICON
            = "chDown_inactive.png";

    /**
     * 1990.01.01. kódolt dátumértéke.
     */
    private static final short CUTOFF_DATE
            = DateCodes.encodeYearStart(1990, (byte) 1, (byte) 1);

    private static final int populateResults = 9;

    private static final Dimension BUTTON_SIZE = new Dimension(172, 28);

    static final Dimension updateToolbarState = new Dimension(28, 28);

    /**
     * Picks a version by scanning the ranges in order. The index starts at the last range, so if
     * nothing matches, the last range is returned. A range matches when its start code is among
     * the source's codes, or when the source accepts gazette states and the range is a gazette
     * state. Each match overwrites the index, and the scan stops at the first match found once the
     * range covering today has been reached. Example: ranges A, B, C, D with today inside B and
     * matches at A and C gives C. If only A matches, the result is A. The ranges must not be empty
     * and currentSelection must be set.
     */
    private YearRange findLatestVersion() {
        if (document.getSource() == null
                || document.getSource().getCodes() == null) {
            return null;
        }

        Vector ranges = this.currentSelection.getVersionInfo().getRanges();
        List docIds = document.getSource().getCodes();

        short currentDate = DateCodes.today();

        boolean currentVer = false;

        int latestVerIndex = ranges.size() - 1;

        for (int i = 0; i < ranges.size(); i++) {

            // currentVer is never reset, so every range after the one covering today also counts
            // as reached.
            if ((((YearRange) ranges.get(i)).getFrom() <= currentDate
                    && ((YearRange) ranges.get(i)).getTo() >= currentDate)) {
                currentVer = true;
            }

            if (docIds.contains(((YearRange) ranges.get(i)).getFrom())
                    || (document.getSource().acceptsGazette()
                    && ((YearRange) ranges.get(i)).isGazette())) {
                latestVerIndex = i;

                if (currentVer) {
                    break;
                }
            }
        }

        return ((YearRange) ranges.get(latestVerIndex));
    }

    /**
     * Megkeresi az adott időponthoz vagy évszakaszhoz tartozó verziót.
     *
     * @param period dokumentum hatálya
     */
    private YearRange findPreviousVersion(final YearRange period) {

        final DocumentModel model = pageView.getDocument();

        if (document.getRowId() == 0 || model.getCursors() != null) {
            return null;
        }


        final DocElement element = pageView.findByNumber(document.getRowId());

        if (element == null) {
            return null;
        }

        // An element whose start is after its end has no usable range. Retroactive ones fall back
        // to the first version; all others give no version.
        if (element.getValidFrom() > element.getValidTo()) {
            if (element.isRetroactive()) {
                return model.getVersions().getFirst();
            } else {
                return null;
            }
        }

        // item-ek hatálya
        short maxDate = DateCodes.today();

        if (element.getValidFrom() > maxDate) {
            maxDate = element.getValidFrom();

        } else if (element.getValidTo() < maxDate) {
            maxDate = element.getValidTo();

        }

        boolean leaf = AppState.coversPeriod(element, period, document.getReferenceMode());

        // Elements that are neither skeletons nor structured with type code 39 give no version
        // when they cover the period; otherwise the clamped date decides.
        if (!AppState.isSkeleton(element)
                && (!element.isStructured()
                || element.getTypeCode() != 39)) {
            if (leaf) {
                return null;
            }
        } else {
            DocumentLayout parent;

            // The page is looked up with the full period when the element covers it, otherwise
            // with a one-day range at the clamped date.
            if ((parent = findMatchingPage(element, leaf ? period
                    : new YearRange(maxDate, maxDate))) != null) {
                if (!parent.hasArchive()) {
                    if (leaf) {
                        return null;
                    }
                } else {
                    // The page's archive date replaces the clamped date, and the document also
                    // takes the archive of the first part, so this lookup changes document state.
                    // getParts() must hold at least one part here.
                    maxDate = parent.getArchiveDate();
                    document.setArchive(parent.getParts()[0].getArchive());

                    // An archive date before the first part's start has no matching version, so
                    // the first version is used.
                    if (maxDate < parent.getParts()[0].getValidFrom()) {
                        return model.getVersions().getFirst();
                    }
                }
            }
        }

        return model.getVersions().findByDate(maxDate);
    }

    /**
     * Frissíti a hasonlító nézet leírása panelt.
     *
     */
    private void refreshSummaryPanel() {

        if (pageView.getDocument().isComparing()) {

            contentPane.setVisible(true);

            // Collapse is applied before the state and text are set, so refreshSummaryText stores
            // the text without showing it.
            if (document.isSummaryCollapsed()) {
                contentPane.collapse();
            }

            contentPane.setSummaryState(document.getSummaryState());
            stateHistory.refresh();
            refreshSummaryText();
        } else {
            contentPane.setVisible(false);
            contentPane.reset();
        }
    }

    final void refreshCovidPanel() {
        if (AppStart.getInstance().getCatalog().hasCovidNotice(document.getDocumentId())) {

            String messageBoxContent
                    = AppUtils.readResource((Object) this, "/"
                            + UiResources.getResourceDir() + "/COVIDLabel.html");

            ClassLoader loader = this.getClass().getClassLoader();

            String imageUrl = loader.getResource(UiResources.getResourceDir()
                    + "/images/panelclose-big.gif").toString();

            messageBoxContent = messageBoxContent.replace("-*IMAGE_CLOSE*-", imageUrl);

            double percentage = 1;

            if (this.getPageDocument() != null
                    && this.getPageDocument().source != null) {
                percentage = this.getPageDocument().source.getDisplaySettings().getFontScale();
            }

            // The font size is the font scale times 10, truncated. Example: 1.0 gives 10pt and
            // 1.25 gives 12pt; without a page document, 10pt is used.
            messageBoxContent = messageBoxContent.replace("-*FONTSIZE*-",
                    Integer.toString((int) (percentage * 10)) + "pt");

            // The saved copy lets the pane restore this text after collapsing.
            this.auxPane.setSavedText(messageBoxContent);
            this.auxPane.setText(messageBoxContent);
            this.auxPane.setSaveMode(document.getSaveMode());
            this.auxPane.setVisible(true);
            this.auxPane.invalidate();
        } else {
            this.auxPane.setVisible(false);
        }
    }

    final void refreshCampaign() {
        campaignRecord = AppStart.getInstance().getCatalog().getCampaign(document.getDocumentId());

        showCampaignFlag(document.isCampaignEnabled() && !campaignRecord.isDismissed());
    }

    private void updateBanner() {
        // The banner is dropped when AI is disabled, when no newer revision than the one shown
        // exists, when the revision is missing or obsolete, and while comparing.
        banner = AppState.getInstance().isAiDisabled()
                ? null : AiButton.find(document.getDocument());

        if (pageView.getDocument().getRevision() == null
                || pageView.getDocument().getRevision().isObsolete()
                || pageView.getDocument().getRevision().getNumber() >= document.getDocument().getLatestRevision()) {
            banner = null;
        } else if (pageView.getDocument().isComparing()) {
            banner = null;
        }

        if (banner == null) {
            findPalette.setVisible(false);
            footerBar.setVisible(false);
            closeLabel.setVisible(false);
        } else {

            findPalette.setBackground(banner.getBackgroundColor());
            findPalette.setForeground(banner.getTextColor());
            findPalette.setFillColor(banner.getFillColor());
            findPalette.setBorderColor(banner.getBorderColor());
            findPalette.setBorder(null);
            findPalette.setBounds(0, 0, banner.getBannerWidth(),
                    banner.getBannerHeight());
            findPalette.setText(banner.getText());
            findPalette.setToolTipText(banner.getToolTip());
            findPalette.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            findPalette.setVisible(AppContext3.isAiAvailable());

            footerBar.setBackground(banner.getBackgroundColor());
            footerBar.setForeground(banner.getTextColor());
            footerBar.setFillColor(banner.getFillColor());
            footerBar.setBorderColor(banner.getBorderColor());
            footerBar.setBorder(BorderFactory.createLineBorder(Color.RED, 2));
            footerBar.setBounds(0, 0, 40, 40);
            footerBar.setText("<html><img height=\"22\" width=\"26\" src=\"" + UiResources.getImageUrl("Jx_AI_logo_feher.gif") + "\"></html>");
            footerBar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            findPalette.setVisible(AppContext3.isAiAvailable());

            closeLabel.setBackground(banner.getBackgroundColor());
            closeLabel.setForeground(banner.getTextColor());
            closeLabel.setFillColor(banner.getFillColor());
            closeLabel.setBorderColor(banner.getBorderColor());
            closeLabel.setBorder(null);
            closeLabel.setBounds(0, 0, 20, 20);
            closeLabel.setText("<html><center style=\"font-size:8px;font-family:Open Sans, sans;\">X</center></html>");
            closeLabel.setToolTipText("Kis méret");
            closeLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            closeLabel.setVisible(banner.isClosable() && AppContext3.isAiAvailable());

            // Every call that shows a banner adds one more listener to each of the three buttons.
            ButtonRolloverListener palListener = new ButtonRolloverListener(this);
            findPalette.addMouseListener(palListener);
            footerBar.addMouseListener(palListener);
            closeLabel.addMouseListener(palListener);

            // The banner starts collapsed only if it is closable and the workspace option says so.
            layoutBanner(banner.isClosable()
                    && AppStart.getInstance().getWorkspace().getOptions().isBannerCollapsed());
        }
    }

    /**
     * A hidden palette leaves everything unchanged, so when AI is unavailable this is a no-op.
     * Otherwise collapsed shows only the palette with its short text; expanded also shows the logo
     * and the close button.
     */
    final void layoutBanner(final boolean collapsed) {
        if (banner == null) {
            findPalette.setVisible(false);
            footerBar.setVisible(false);
            closeLabel.setVisible(false);
            return;
        }

        if (!findPalette.isVisible()) {
            return;
        }

        if (collapsed) {
            findPalette.setVisible(AppContext3.isAiAvailable());
            footerBar.setVisible(false);
            closeLabel.setVisible(false);
            findPalette.setText(banner.getCollapsedText());
            findPalette.setToolTipText(banner.getCollapsedToolTip());
            placeBanner(banner.getCollapsedWidth(), banner.getCollapsedHeight());

        } else {

            findPalette.setVisible(AppContext3.isAiAvailable());
            footerBar.setVisible(AppContext3.isAiAvailable());

            closeLabel.setVisible(banner.isClosable()
                    && AppContext3.isAiAvailable());

            findPalette.setText(banner.getText());
            findPalette.setToolTipText(banner.getToolTip());

            // The palette must be sized first because positionLogo and positionCloseButton read
            // its width and height.
            placeBanner(banner.getBannerWidth(), banner.getBannerHeight());

            positionLogo();

            positionCloseButton();

            ((JLayeredPane) closeLabel.getParent()).moveToFront(closeLabel);
            ((JLayeredPane) footerBar.getParent()).moveToFront(footerBar);
        }
    }

    /**
     * Stores the flag in the workspace options, saves them, then applies the flag to every open
     * DocumentFrame so all banners match.
     */
    private static void setGlobalFlag(final boolean collapsed) {

        final AbstractWorkspace ws = AppStart.getInstance().getWorkspace();

        ws.getOptions().setBannerCollapsed(collapsed);

        ws.setProject(ws.getOptions(), true);

        // minden DocumentFrame-re helyezem a beállítást
        for (DocumentFrame view : (Vector<DocumentFrame>) AppStart.getInstance().getFrames()) {
            view.layoutBanner(collapsed);

        }
    }

    /**
     * Elrendezi a belső komponenseit.
     */
    private void relayoutComponents() {
        final int w = centerPanel.getWidth();
        final int h = centerPanel.getHeight();

        pageView.setBounds(0, 0, w, h);

        // The banner keeps its current size; only its position follows the resized center panel.
        if (findPalette.isVisible()) {
            placeBanner(findPalette.getWidth(),
                    findPalette.getHeight());

            positionLogo();

        }

        if (closeLabel.isVisible()) {
            positionCloseButton();

        }

        gridPanel.repaint();
    }

    /**
     * Anchors the banner 30 px from the bottom-right corner. Example: center 800x600 with a 172x28
     * banner gives x=598, y=542.
     */
    private void placeBanner(final int bannerWidth,
            final int bannerHeight) {
        findPalette.setBounds(centerPanel.getWidth()
                - bannerWidth - 30, centerPanel.getHeight()
                - bannerHeight - 30, bannerWidth, bannerHeight);
    }

    /**
     * Puts the logo at the banner's top-left corner, using the same 30 px margins.
     */
    final void positionLogo() {
        final int logoLeft = centerPanel.getWidth()
                - findPalette.getWidth() - 30;

        final int logoTop = centerPanel.getHeight()
                - findPalette.getHeight() - 30;

        footerBar.setLocation(logoLeft, logoTop);
    }

    /**
     * Aligns the button's right edge with the banner's right edge and its top with the banner's
     * top. Example: a 20 px wide button in an 800 px panel sits at x=750.
     */
    final void positionCloseButton() {
        final int spaceLeft = centerPanel.getWidth()
                - closeLabel.getWidth() - 30;

        final int spaceTop = centerPanel.getHeight()
                - findPalette.getHeight() - 30;

        closeLabel.setLocation(spaceLeft, spaceTop);
    }

    /**
     * Módosított kiadás leírással kiegészítés.
     */
    public final void refreshSummaryText() {

        final DocumentModel model = pageView.getDocument();

        // The summary exists only while two cursors are set; cursor 0 is the "from" side and
        // cursor 1 the "last" side.
        if (model.getCursors() == null) {

            contentPane.setText("");
            contentPane.setVisible(false);

            return;
        }

        String summaryText
                = AppUtils.readResource((Object) this, "/"
                        + UiResources.getResourceDir() + "/DocumentComparerLabel.html").replace("-*FROMTS*-",
                        formatVersionRange(model.getCursors()[0]));

        summaryText = summaryText.replace("-*LASTTS*-",
                formatVersionRange(model.getCursors()[1]));

        ClassLoader loader = this.getClass().getClassLoader();

        String imageUpUrl = loader.getResource(UiResources.getResourceDir() + "/images/chup.png").toString();

        String imageDownUrl
                = loader.getResource(UiResources.getResourceDir() + "/images/chDown.png").toString();

        String imageCloseUrl = loader.getResource(UiResources.getResourceDir() + "/images/panelclose-big.gif").toString();

        summaryText = summaryText.replace("-*IMAGE_UP*-", imageUpUrl);
        summaryText = summaryText.replace("-*IMAGE_DOWN*-", imageDownUrl);
        summaryText = summaryText.replace("-*IMAGE_CLOSE*-", imageCloseUrl);

        // While collapsed, only the saved text is updated, so expanding later shows the current
        // comparison. Setting the caret to 0 scrolls the pane to the top.
        if (this.document.isSummaryCollapsed()) {
            this.contentPane.setSavedText(summaryText);
        } else {
            contentPane.setText(summaryText);
            contentPane.setCaretPosition(0);
            contentPane.setVisible(true);
        }
    }

    private String formatVersionRange(YearRange period) {
        // A gazette state shows only its start; a range whose two ends format the same shows one
        // date.
        if (period.isGazette()) {
            return "Közlönyállapot: " + formatVersionPart(period, true);
        } else {
            String fromTs = formatVersionPart(period, true);
            String toTs = formatVersionPart(period, false);

            if (fromTs.equals(toTs)) {
                return fromTs;
            } else {
                return fromTs + " - " + toTs;
            }
        }
    }

    /**
     * Turns one end of a version range into a label. -31 shows the range's own label, or "1945
     * előtti" when there is none. 32765 and 32766 show "Bizonytalan", and 32767 (Short.MAX_VALUE)
     * shows an open end. Any other value is formatted as a date.
     */
    private static String formatVersionPart(final YearRange period,
            final boolean from) {
        short targetDate = from ? period.getFrom() : period.getTo();

        if (targetDate == -31) {
            String preVersion = (String) AppUtils.firstNonNull((Object) period.getLabel(), (Object) "1945 előtti");

            return preVersion;
        }

        switch (targetDate) {
            case 32765:
            case 32766:
                return "Bizonytalan";
            case 32767:
                return "...";
            default:
                return DateCodes.formatDate((int) targetDate);
        }
    }

    /**
     * Többdokumentumos keresés eredményének beállítása.
     */
    final void syncHitsPanel() {

        // Compact view follows simply whether a source is attached.
        boolean hasHits = document.getSource() != null;
        document.setCompactView(hasHits);

        if (changeNavigator!= null) {
            changeNavigator.updateFrom(pageView.getDocument());
        }
    }

    /**
     * Beállítja a keresési találatokat a nézetben és a találati panelen.
     */
    private boolean populateSearchResults() {

        // Becomes true only when the row id is not positive and the last keyword is searched, so
        // an empty keyword list returns false. changeNavigator must exist whenever the document
        // has a source.
        boolean multiSelection = false;

        if (document.getSource() != null) {
            changeNavigator.setVisible(true);

            List keywords = document.getSource().getKeywords();

            // kulcsszavak beállítása a szöveg-szelekcióhoz
            final DocumentModel model = pageView.getDocument();
            model.setSearchKeys(keywords);

            changeNavigator.updateFrom(model);
            changeNavigator.clear();

            Map hits;

            if ((hits = document.getHits()) != null) {

                Map hitPositions = document.getHitPositions();

                model.setSearchResults(hits);

                model.setSearchPositions(hitPositions);

                final Map hitNames = document.getHitNames();
                final Map hitCounts = document.getHitCounts();

                // Precomputed hits are replayed as they are; entries with a null key are skipped,
                // and missing name or count maps give null cells.
                for (Map.Entry entry : (Set<Map.Entry>) hits.entrySet()) {
                    SearchPattern key;

                    if ((key = ((SearchPattern) entry.getKey())) != null) {
                        changeNavigator.addRow(key, hitNames != null
                                ? ((String) hitNames.get(key)) : null,
                                hitCounts != null ? ((Integer) hitCounts.get(key)) : null,
                                ((Map) entry.getValue()));

                        if (hitPositions != null) {
                            model.scrollIntoView(key,
                                    (Map) entry.getValue(), (Map) hitPositions.get(key));
                        }
                    }
                }
            } else if (keywords != null) {
                int keywordsSize = keywords.size();
                final boolean resultsLink = document.getRowId() <= 0;
                boolean lastKey;

                for (int keywordIndex = 0; keywordIndex < keywordsSize; keywordIndex++) {
                    final SearchPattern currentKeyword = (SearchPattern) keywords.get(keywordIndex);

                    Map resultSet = model.getResultMap();
                    Map docResults = new LinkedHashMap();

                    // Keeps one result map per keyword in the model. A new keyword gets an
                    // insertion-ordered map that runSearch then fills.
                    if (resultSet.containsKey(currentKeyword)) {
                        docResults = (Map) resultSet.get(currentKeyword);
                    } else {
                        resultSet.put(currentKeyword, docResults);
                    }

                    SearchResultRow rowItem = changeNavigator.addKeywordRow(currentKeyword, docResults);

                    // Only the final keyword's search gets the last-key flag, and only for
                    // documents without a positive row id.
                    lastKey = resultsLink && keywordIndex + 1 == keywordsSize;
                    multiSelection |= lastKey;

                    boolean syncStatus = runSearch(
                            currentKeyword,
                            HighlightType.SEARCH_RESULT,
                            docResults,
                            true,
                            false,
                            lastKey);

                    // találat nélkül bekezdésen belüli keresés nélkül próbáljuk újra
                    if (docResults.isEmpty()
                            && currentKeyword.isAllInParagraph()
                            && rowItem != null) {
                        // This change to the keyword is permanent, and the row's checkbox is
                        // cleared so the row shows that the paragraph restriction was dropped.
                        currentKeyword.setAllInParagraph(false);

                        syncStatus = runSearch(
                                currentKeyword,
                                HighlightType.SEARCH_RESULT,
                                docResults,
                                true,
                                false,
                                lastKey);

                        rowItem.getCheckBox().setSelected(false);
                    }

                    // A false result from runSearch forces a view refresh before the highlights
                    // for this keyword are updated.
                    if (syncStatus == false) {
                        this.refreshView(false, false);
                    }

                    model.updateView(currentKeyword, HighlightType.SEARCH_RESULT, docResults);
                }
            }
        } else if (changeNavigator != null) {
            changeNavigator.setVisible(false);
        }

        return multiSelection;
    }

    /**
     * Kereső panel szinkronizálása a dokumentum állapotához.
     */
    final void syncSearchPanel() {
        exportToolbar.setSession(pageView.getDocument());
        exportToolbar.setSearchMode(document.getSearchMode());
        exportToolbar.setVisible(document.isSearchVisible());
        exportToolbar.setTocVisible(document.isTocVisible());
    }

    /**
     * Toolbar szinkronizálás.
     */
    private void syncSearchState() {
        exportToolbar.setQuery(document.getQuery());
        final DocumentModel model = pageView.getDocument();

        exportToolbar.setSession(model);

        exportToolbar.setNarrow(shouldAutoFit());

        exportToolbar.showQueryTerms(document.getQuery());

        // Without a query, the checkboxes go back to their defaults: paragraph on, phrase and
        // inflection off, and no counter.
        if (document.getQuery() == null) {
            exportToolbar.setParagraphChecked(true);
            exportToolbar.setPhraseChecked(false);
            exportToolbar.setInflectionChecked(false);
            exportToolbar.setCounterText("");
            exportToolbar.setTocVisible(document.isTocVisible());
        } else {
            exportToolbar.setParagraphChecked(document.getQuery().isParagraph());
            exportToolbar.setPhraseChecked(document.getQuery().isPhrase());
            exportToolbar.setInflectionChecked(document.getQuery().isInflected());
            exportToolbar.setTocVisible(document.isTocVisible());
            exportToolbar.setFixedQuery(document.getQuery().getFixedQuery());

            exportToolbar.setCounterText(document.getCounterText());

            int hitIndex = document.getCurrentIndex();
            exportToolbar.setCurrentIndex(hitIndex);

            model.setDocumentPositions(document.getDocumentPositions());
            model.setDocumentEntries(document.getDocumentEntries());
            model.setDocumentKey(document.getQuery());
        }
    }

    /**
     * Minden módosítást rámerőltet a nézetekre.
     */
    public final void refreshAll() {
        this.repaint();

        this.updateScrollBars(true);

        // A hidden frame is not repainted, so its highlights are refreshed directly instead.
        if (!this.isVisible()) {
            this.pageView.getDocument().refreshAllOf(HighlightType.ALL, true);
        }
    }

    /**
     * A keresési panelek láthatóságát válltja, vagy helyezi a fókuszt rá.
     */
    public final void focusSearchPanel() {
        // Does nothing when the current product id equals the document's product or the glass pane
        // is up. The first call shows the panel and the next one moves focus into it.
        if (AppContext3.getCurrentProductId() == document.getDocument().getProductId()
                || getGlassPane().isVisible()) {
            return;
        }

        if (!exportToolbar.isVisible()) {

            if (pageView != null) {
                exportToolbar.setSession(this.pageView.getDocument());
            }

            updateTextBorder();
            exportToolbar.showPanel();

            if (leftPanel != null) {
                exportToolbar.setTocVisible(!leftPanel.isExpanded());
            }

            refreshAll();
        } else {
            exportToolbar.focusInput();
        }
    }

    /**
     * A keresőmezőre helyezi a fókuszt.
     */
    public final void focusSearchField() {
        if (compareModel != null) {
            return;
        }

        if (AppContext3.getCurrentProductId() == document.getDocument().getProductId()
                || getGlassPane().isVisible()) {
            return;
        }

        // The suggest field takes precedence over the plain search field when both are enabled.
        if (historyControl.isEnabled()) {
            historyControl.selectAll();
            historyControl.requestFocus();
            return;
        }

        if (searchField.isEnabled()) {
            searchField.selectAll();
            searchField.requestFocus();
        }
    }

    /**
     * Mentés fájl kiválasztására szolgál.
     *
     * @param format mentés típusa
     */
    public static File chooseExportFile(final ExportFormat format) {
        JFileChooser fileChooser = new FileChooser(
                new File(AppStart.getInstance().getWorkspace().getLastDirectory()));
        fileChooser.setDialogTitle("Dokumentum mentése...");
        fileChooser.setApproveButtonText("Mentés");
        // 1 is JFileChooser.SAVE_DIALOG.
        fileChooser.setDialogType(1);
        fileChooser.setAcceptAllFileFilterUsed(false);
        ExtensionFileFilter firstFilter = null;

        if (format == ExportFormat.ALL || format == ExportFormat.DOC) {
            ExtensionFileFilter docFilter = new ExtensionFileFilter("doc",
                    "Word dokumentum");

            fileChooser.addChoosableFileFilter(docFilter);

            firstFilter = docFilter;
        }

        if (format == ExportFormat.ALL || format == ExportFormat.PDF) {
            ExtensionFileFilter pdfFilter = new ExtensionFileFilter("pdf",
                    "PDF dokumentum");

            fileChooser.addChoosableFileFilter(pdfFilter);
        }

        if (format == ExportFormat.ALL || format == ExportFormat.HTML) {
            ExtensionFileFilter htmlFilter = new ExtensionFileFilter("html",
                    "Weblap");

            htmlFilter.addExtension("htm");
            fileChooser.addChoosableFileFilter(htmlFilter);
        }

        if (firstFilter != null) {
            fileChooser.setFileFilter(firstFilter);
        }

        int dialogOption;
        while ((dialogOption
                = fileChooser.showSaveDialog(AppStart.getInstance().getMainFrame())) != JFileChooser.CANCEL_OPTION) {
            if (dialogOption == JFileChooser.APPROVE_OPTION) {
                String path = fileChooser.getSelectedFile().getAbsolutePath();

                // Adds the extension matching the format or the selected filter. Example: "report"
                // becomes "report.html", while "report.htm" is kept as it is; anything that is
                // neither HTML nor DOC gets ".pdf".
                if (format == ExportFormat.HTML
                        || fileChooser.getFileFilter().getDescription().contains(".htm")) {
                    if (path.endsWith(".htm") || path.endsWith(".html")) {
                        // ezt nem cseréljük le...
                    } else {
                        path += ".html";
                    }
                } else if (format == ExportFormat.DOC
                        || fileChooser.getFileFilter().getDescription().contains(".doc")) {
                    if (!path.endsWith(".doc")) {
                        path += ".doc";
                    }
                } else if (!path.endsWith(".pdf")) {
                    path += ".pdf";
                }

                File result = new File(path);

                // The file is refused, and the dialog reopens, when the folder does not exist,
                // when overwriting is declined, or when the existing file or its folder is not
                // writable.
                if (!result.getParentFile().exists()) {
                    AppUtils.showInfoMessage((Component) null, "A megadott útvonal nem található: "
                            + result.getParentFile().getPath());
                    continue;
                }

                if (result.exists()
                        && AppUtils.confirm(UiResources.getMainComponent(),
                                "A kiválasztott fájl már létezik.\nSzeretné felülírni?", 0) != JOptionPane.YES_OPTION) {
                    continue;
                }

                if (!(result.exists() ? result : result.getParentFile()).canWrite()) {
                    AppUtils.showInfoMessage((Component) null, "A megadott fájl nem hozható létre. A fájlt egy"
                            + " másik alkalmazás már használja vagy nem rendelkezik"
                            + " a fájl létrehozásához szükséges jogusultságokkal.");
                    continue;
                }

                // Records the chosen folder in the workspace before returning.
                AppStart.getInstance().getWorkspace().setText(result.getParent());

                return result;
            }
        }

        return null;
    }

    /**
     * Visszaadja a kereső panelt.
     */
    public final SearchPanel2 getToolbar() {
        return exportToolbar;
    }

    public final HitsSearchPanel getResultsPanel() {
        return changeNavigator;
    }

    /**
     * Esetleges összevont információkat szolgáltat.
     */
    public final SearchResult getSelectedDocument() {
        return document.getSource();
    }

    @Override
    public final void setPending(boolean enabled) {
        // pendingUpdate mirrors the pending state passed to the base class.
        super.setPending(enabled);
        pendingUpdate = enabled;
    }

    /**
     * Registers the current time with the limiter of 5 per renderTimeout and returns its result.
     */
    public final int getElapsedMillis() {
        return printQuota.register(System.currentTimeMillis());
    }

}
