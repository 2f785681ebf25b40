package ui;

import base.AiButton;
import base.DocElement;
import base.DocumentModel;
import base.DocumentRecord;
import base.DocumentState;
import base.DocumentType;
import base.Link;
import app.DateCodes;
import enter.AppStart;
import icons.AppIcon;
import app.loader.ComparisonTask;
import app.loader.DocumentLoader;
import app.loader.YearRange;
import app.export.HtmlBuilder;
import app.reference.CommParaIndex;
import app.license.UiResources;
import app.search2.AbstractSearchFrame;
import app.search2.MainWindow;
import settings.SettingsStore;
import settings.UserSettings;
import app.util.AppUtils;
import util.DocRules;
import app.util.Pair;
import app.util.RateLimiter;
import app.view.DocumentLayout;
import app.view.DocumentPanel;
import app.view.Selection;

import jComponents.ColorButton;
import jComponents.ConfigurablePanel;
import jComponents.ScalableIconLabel;
import jComponents.SearchPanel2;
import jComponents.StateComboBox;
import jComponents.TocSplitPane;
import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class DocumentFrame extends AbstractPanelBase {
   private static long refreshDelay = 30000L;
   private static final int maxSelectionLength = 160;
   private static final int historyCapacity = 300;
   /**
    * Allows at most 5 pages per window.
    */
   private RateLimiter printQuota = new RateLimiter(5, DocumentFrame.renderTimeout);
   DocumentState document;
   DocumentLoader textAssembler = null;
   private YearRange selectedYearRange = null;
   ConfigurablePanel contentPane = new ConfigurablePanel();
   ConfigurablePanel backPanel2 = new ConfigurablePanel();
   ConfigurablePanel auxPane = new ConfigurablePanel(this);
   TocSplitPane splitPane;
   private JPanel extraPanel = new JPanel(new BorderLayout());
   JPanel centerPanel = new JPanel(new BorderLayout());
   ColorButton findPalette = new ColorButton();
   ColorButton footerBar = new ColorButton();
   ColorButton closeLabel = new ColorButton();
   AiButton banner;
   JPanel gridPanel = new JPanel(new GridBagLayout());
   JPanel rightGrid = new JPanel(new GridBagLayout());
   private boolean busy = false;
   FrameContext context;
   JScrollBar scrollBar = new DocumentScrollBar(this);
   private JScrollBar horizontalScrollBar = new JScrollBar(0);
   int currentPage = 0;
   DocumentPanel pageView = null;
   SearchPanel2 exportToolbar;
   private CommParaIndex contextRegistry;
   StateComboBox stateHistory = new StateComboBox();
   JButton forwardButton = new ToolTipButton(new AppIcon("bt102.png"));
   JTextField searchField = new JTextField();
   private ScalableIconLabel bookmarkButton = new ScalableIconLabel(new AppIcon("bt302.png"));
   private ScalableIconLabel paragraphButton = new ScalableIconLabel(new AppIcon("paragraph.png"));
   private ScalableIconLabel closeButton = new ScalableIconLabel(new AppIcon("windowClose-big.png"));
   private ScalableIconLabel scrollUpButton = new ScalableIconLabel(new AppIcon("chup_inactive.png"));
   private ScalableIconLabel scrollDownButton = new ScalableIconLabel(new AppIcon("chDown_inactive.png"));
   JLabel hintLabel = new JLabel("A kijelölések másolásához kattintson IDE, vagy CTRL+C!");
   private JToggleButton highlightToggle = new ToolTipToggleButton(new AppIcon("bt208.png"));
   JCheckBox fitWidthBox = new JCheckBox(narrowLabelHtml());
   JCheckBox commentCheck = new JCheckBox("Kijelölt részek megjegyzése");
   JCheckBox leftClickCheck = new JCheckBox("Kijelölés a BAL egérgomb (mutatóujj) 1 kattintására");
   private JMenuItem saveItem = new JMenuItem("Mentés");
   private JLabel infoLabel2 = new JLabel();
   static boolean debugMode = false;
   boolean adjustWidth = true;
   boolean autoFitDisabled = false;
   private static final String CHUP = "chup.png";
   private static final String CHDOWN = "chDown.png";
   private static final String CHDOWN_INACTIVE = "chDown_inactive.png";
   /**
    * Encoded start of 1990-01-01, in the same short form as YearRange bounds.
    */
   private static final short MIN_START_YEAR_DEZ = DateCodes.encodeYearStart(1990, (byte)1, (byte)1);
   private static final Color HAWK_BACK_CORRECT = new Color(0, 255, 255);
   private static final Set SUPPORTED_TYPES = new TypeSet();
   private static final Map LOOKUP_MAP = new TypeMap();

   public final String getPrintNotice() {
      String quota = "2 percenként 5 oldal nyomtatható.";
      if (AppUtils.isLawDocFrame(this)) {
         return this.withQuotaNote((AppUtils.isSpecialDoc(this.textAssembler.getSource()) ? "Könyvből " : "A dokumentumból ") + quota);
      }
      if (this.hasLawSection()) {
         return this.withQuotaNote("Könyvek szövegsorának beágyazása esetén a jogszabályból\n" + quota);
      }
      return "1990. év előtti időállapotban a dokumentumból\n" + quota;
   }

   /**
    * Appends the current quota state to the notice. Pairs from the limiter hold the time as a Long
    * first and the page count as an Integer second.
    */
   private String withQuotaNote(String notice) {
      long now = System.currentTimeMillis();
      int remaining = this.printQuota.remaining(now);
      long windowStart = now - this.printQuota.getWindow();
      Pair last = this.printQuota.last();
      if (last == null) {
         return notice + "\nA következő " + this.printQuota.getWindow() / 1000L + " másodpercben " + this.printQuota.getLimit() + " oldal nyomtatható.";
      } else {
         int pages;
         long waitMillis;
         String note;
         if (remaining == 0) {
            pages = (Integer)last.getSecond();
            // The wait is the time until the last recorded print leaves the window. With a 120000
            // ms window and the last print 30000 ms ago, this gives 90 seconds.
            waitMillis = (Long)last.getFirst() - windowStart;
            note = "Legközelebb " + waitMillis / 1000L + " másodperc múlva nyomtatható " + pages + " darab oldal.";
         } else {
            pages = 0;
            waitMillis = (Long)last.getFirst() - windowStart;
            note = "A következő " + waitMillis / 1000L + " másodpercben még " + remaining + " oldal nyomtatható.";
         }

         return notice + "\n" + note;
      }
   }

   private boolean hasLawSection() {
      if (this.pageView != null) {
         DocumentModel model = this.pageView.getDocument();
         if (model != null) {
            List lines = model.getLines();
            if (lines != null) {
               Iterator iterator = lines.iterator();

               while(iterator.hasNext()) {
                  DocumentLayout line;
                  if ((line = (DocumentLayout)iterator.next()).isEmbeddedLaw()) {
                     return true;
                  }
               }
            }
         }
      }

      return false;
   }

   /**
    * The full version always shows the notice. Otherwise it is shown only for embedded law
    * sections or earlier revisions.
    */
   public final boolean shouldShowNotice() {
      boolean show = true;
      if (!AppUtils.isFullVersion()) {
         show = this.hasLawSection() || this.hasEarlierRevision();
      }

      return show;
   }

   /**
    * True only for a supported record type whose current state starts before MIN_START_YEAR_DEZ
    * and ends below 32766, and only if a state newer than the current one also ends below 32766.
    */
   private boolean hasEarlierRevision() {
      if (this.pageView != null) {
         DocumentModel model = this.pageView.getDocument();
         if (model != null) {
            DocumentRecord record = this.pageView.getDocument().getRecord();
            // SUPPORTED_TYPES holds type codes shifted up by 128, so the lookup applies the same
            // offset.
            if (record != null && SUPPORTED_TYPES.contains(record.getTypeCode() + 128)) {
               YearRange current = model.getCurrent();
               if (current != null) {
                  short from = current.getFrom();
                  // The -32768 value of from is excluded before comparing. Both sides are in the
                  // same encoded short form.
                  if (from != -32768 && MIN_START_YEAR_DEZ > from && 32766 > current.getTo()) {
                     // Reversing a copy leaves the record's own entry list in its original order.
                     // The walk also ends at the first null entry.
                     ArrayList entries = new ArrayList(record.getEntries());
                     Collections.reverse(entries);
                     Iterator iterator = entries.iterator();
                     YearRange entry;
                     // walks the states newest first and stops at the current one
                     while (iterator.hasNext() && (entry = (YearRange)iterator.next()) != null && !current.equals(entry)) {
                        if (32766 > entry.getTo()) {
                           return true;
                        }
                     }
                  }
               }
            }
         }
      }

      return false;
   }

   /**
    * Returns whether printing may go on. requireFullVersion is always called first, because it is
    * the left operand. When it passes and getElapsedMillis() is zero, the method returns false at
    * once.
    */
   private boolean handlePrintNotice() {
      boolean noTimeLeft = this.getElapsedMillis() == 0;
      String notice = this.getPrintNotice();
      if (!AppUtils.requireFullVersion(this, notice) || !noTimeLeft) {
         if (this.hasLawSection()) {
            AppUtils.showInfoMessage(this, notice);
         } else if (this.hasEarlierRevision()) {
            AppUtils.showInfoMessage(this, notice);
            // An earlier-revision document with zero elapsed time is refused after the notice is
            // shown. A document with an embedded law section always returns true here.
            if (noTimeLeft) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   public final void recordPrint(long time, int pages) {
      this.printQuota.record(time, pages);
   }

   private boolean runComparison(YearRange state) {
      // Acts only on a foreign document in a frame that cannot be closed. It returns true whenever
      // these conditions hold, even if the comparison request is refused.
      if (this.pageView != null && this.pageView.getDocument() != null && this.document != null && this.document.getDocument().isForeign() && !this.canClose()) {
         // A comparison needs at least two states in the history.
         if (this.stateHistory.getItems().size() < 2) {
            AppUtils.showError(this, "A dokumentumnak nincs elég időállapota az összehasonlításhoz.");
            return false;
         }

         // In the comparison view this ends the comparison and makes the frame editable again.
         // Otherwise it starts a comparison and locks the frame as modified and read-only.
         if (this.pageView.getDocument().isAlternate()) {
            AppStart.getSession().getMainWindow();
            MainWindow.endCompare();
            this.contentPane.cancelSave();
            this.setModified(false);
            this.setReadOnly(false);
         } else {
            ComparisonTask task = new ComparisonTask(this.stateHistory, this.pageView.getDocument());
            if (task.requestCompare(this, state)) {
               this.navigate(DocumentType.COMPARE);
               this.setModified(true);
               this.setReadOnly(true);
            } else {
               this.setTocSelected(false);
            }
         }

         return true;
      } else {
         return false;
      }
   }

   public final void refreshPage() {
      if (this.pageView != null) {
         this.pageView.repaintRows();
      }

   }

   private static String narrowLabelHtml() {
      String bodyTag = UiResources.getNamedColor("documentToolBarNarrowForeground") == null ? "" : "<body color=\"" + UiResources.getHexColor("documentToolBarNarrowForeground") + "\">";
      return "<html>" + bodyTag + "Keskeny<br>tördelés</html>";
   }

   public final void dispatchPointerEvent() {
      if (this.pageView != null && this.scrollBar.hasFocus()) {
         Point location = MouseInfo.getPointerInfo().getLocation();
         SwingUtilities.convertPointFromScreen(location, this.pageView);
         int x = location.x;
         int y = location.y;
         if (x >= 0 && y >= 0 && x < this.pageView.getWidth() && y < this.pageView.getHeight()) {
            // 503 is MouseEvent.MOUSE_MOVED. A move is synthesized at the pointer so the view
            // updates its hover state after scrolling, and only while the pointer is inside the
            // view.
            MouseEvent event = new MouseEvent(this.pageView, 503, System.currentTimeMillis(), 0, x, y, 0, false);
            this.pageView.handleMousePressed(event);
         }
      }

   }

   @Override
   public void setBounds(Rectangle rectangle) {
      Rectangle bounds = this.getBounds();
      // With narrow wrapping selected the current width is kept, and only position and height
      // follow the request.
      super.setBounds(this.fitWidthBox.isSelected() ? new Rectangle(rectangle.x, rectangle.y, bounds.width, rectangle.height) : rectangle);
   }

   @Override
   public void setSize(int width, int height) {
      Rectangle bounds = this.getBounds();
      // Same width rule as setBounds.
      int newWidth = this.fitWidthBox.isSelected() ? bounds.width : width;
      super.setSize(newWidth, height);
   }

   @Override
   public final String getFrameTitle() {
      DocumentRecord record = this.document == null ? null : this.document.getDocument();
      return record != null ? record.getLabelParts(true)[0] : super.getFrameTitle();
   }

   private static JToolBar.Separator createSeparator() {
      JToolBar.Separator separator;
      (separator = new JToolBar.Separator()).setOrientation(1);
      separator.setSeparatorSize(new Dimension(4, 23));
      return separator;
   }

   public final boolean isCommentSelected() {
      return this.commentCheck.isSelected();
   }

   public final void setLeftClickSelected(boolean selected) {
      this.leftClickCheck.setSelected(selected);
      this.refreshLeftClickCheck();
   }

   /**
    * Puts earlier selections back onto the current layout. A selection is skipped when its start
    * or end paragraph is not found or no longer has exactly the same rows. Returns true if at
    * least one range was added, and false for a null or empty list.
    */
   private boolean applyBlockPairs(List selections) {
      int startPos = 0;
      boolean applied = false;
      Iterator iterator;
      if (selections != null && selections.size() > 0) {
         iterator = selections.iterator();

         while(true) {
            Selection selection;
            DocumentLayout start;
            DocumentLayout end;
            do {
               do {
                  do {
                     if (!iterator.hasNext()) {
                        return applied;
                     }

                     selection = (Selection)iterator.next();
                     start = this.textAssembler.getLayoutIndex().findByRow(selection.getStartParagraph().getRows()[0]);
                     end = this.textAssembler.getLayoutIndex().findByRow(selection.getEndParagraph().getRows()[0]);
                  } while(start == null);
               } while(end == null);
            } while(!sameContent(start, selection.getStartParagraph()));

            if (sameContent(end, selection.getEndParagraph())) {
               startPos = selection.getStartPos();
               int endPos = selection.getEndPos();
               this.pageView.getSelection().addRange(start, end, startPos, endPos);
               applied = true;
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Two layouts match only with equal row counts and every row of other present in layout. A null
    * on either side gives false.
    */
   private static boolean sameContent(DocumentLayout layout, DocumentLayout other) {
      if (layout != null && other != null) {
         if (layout.getRows().length != other.getRows().length) {
            return false;
         } else {
            for(int i = 0; i < other.getRows().length; ++i) {
               if (!layout.containsRow(other.getRows()[i])) {
                  return false;
               }
            }

            return true;
         }
      } else {
         return false;
      }
   }

   @Override
   protected final void onEditableChanged(boolean editable) {
      // Joins the selections into blocks. A selection whose start sits at the previous end
      // position plus one continues the current block. With selections covering positions 3–5 and
      // 6–8 only 3 is added; a next start at 10 opens a new block.
      List selections = this.getSelections(this.pageView);
      if (selections != null && !selections.isEmpty()) {
         List blocks = new LinkedList();
         Integer lastPosition = null;
         Iterator iterator = selections.iterator();

         while(iterator.hasNext()) {
            Selection selection = (Selection)iterator.next();
            DocumentLayout start;
            if ((start = this.textAssembler.getLayoutIndex().findByRow(selection.getCorrectStartParagraph().getRows()[0])) != null) {
               // a block starts only where it does not continue the previous one
               if (lastPosition == null || start.getPosition() > lastPosition + 1) {
                  blocks.add(start);
               }

               DocumentLayout end;
               if ((end = this.textAssembler.getLayoutIndex().findByRow(selection.getCorrectEndParagraph().getRows()[0])) != null) {
                  lastPosition = end.getPosition();
               } else {
                  // If the end paragraph cannot be found, the block is treated as ending at its
                  // start. Selections whose start is not found are skipped and leave lastPosition
                  // unchanged.
                  lastPosition = start.getPosition();
               }
            }
         }

         this.textAssembler.applyBlocks(blocks, editable);
      }

   }

   private void refreshLeftClickCheck() {
      AbstractSearchFrame.markCheckBox(this.leftClickCheck);
   }

   public final void copyDocumentText() {
      if (this.document != null && this.document.getDocument() != null) {
         DocumentRecord record = this.document.getDocument();
         Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(record.getRelationLabel()), null);
      }
   }

   public final void onPanelShown(JComponent component) {
      if (this.auxPane == component) {
         AppStart.getSession().getSettingsStore().getSettings().setPanelHidden(false);
      } else {
         AppUtils.logInfo("WARNING: Unhandled unhidden panel[ " + component.getClass().getName() + "]=" + component);
      }

   }

   private void refreshDocument() {
      if (this.document != null) {
         this.document.resolveNavigatorVisible();
      }

   }

   private static String buildPrintHtml(String title, String content) {
      String escapedTitle = AppUtils.escapeHtml(title);
      String notice = "Ön most az iratminta előnézetét látja, nem a teljes iratmintát. <u>A teljes iratminta a Letöltés gombokkal tölthető le szerkesztésre.</u><br><br><b>FONTOS: Az iratminta címében szereplő kiadási/frissítési dátum napján hatályos jogszabályoknak feleltethető meg.</b>";
      String fontFamily = AppStart.getSession().getSettingsStore().getSettings().getFontFamily();
      int headingSize = UiResources.getAllFonts()[0].getSize();
      int bodySize = UiResources.getAllFonts()[14].getSize();
      // Negative text-indent declarations are removed from the content, and a null content stays
      // null. heading and body sizes read font indexes 0 and 14, so at least 15 fonts must exist.
      String body = content == null ? content : content.replaceAll("text-indent:-[0-9\\.]+pt;", "");

      HtmlBuilder builder = (new HtmlBuilder()).html().head().title(escapedTitle);
      String[] styles = new String[]{String.format("body, p, div, table { font-family: \"%s\", serif; font-size: %dpt; margin: 0; }", fontFamily, Integer.valueOf(bodySize)), String.format("h1 { font-family: \"%s\", serif; font-size: %dpt; margin: 0 0 1em 0; }", fontFamily, Integer.valueOf(headingSize)), "p { margin: 0; }", "hr { border-top: 1px solid #222222; margin: 1em 0; }", "sup { font-size: 75%; }"};
      // The style rules are wrapped in HTML comment markers.
      builder.raw("style").attr("type", "text/css").flush().end().text("<!--").end();

      for(int i = 0; i < styles.length; ++i) {
         builder.text(styles[i]).end();
      }

      String html = builder.text("-->").end().close().close().body().raw("h" + 1).text(escapedTitle).close().raw("table").attr("border", "0").attr("color", "black").attr("bgcolor", "#ffcccc").attrNumber("cellpadding", Integer.valueOf(15)).attrNumber("cellspacing", Integer.valueOf(0)).attr("width", "100%").raw("tr").raw("td").attr("valign", "justify").attrNumber("border", Integer.valueOf(0)).text(notice).endMany(3).lineBreak().text(body).close().close().toString();
      // These replacements apply to every table and rule in the output.
      return html.replace("<table ", "<table border=1 cellpadding=5 ").replace("<hr", "<hr noshade");
   }

   @Override
   public final void onCampaignLoaded(boolean loaded) {
      // When nothing is loaded, the first pending element with code 32763 and a "Pertörténet:"
      // text is cut back to the bare label with no links, and the three overlay buttons are
      // hidden.
      if (!loaded) {
         Iterator iterator = this.document.getDocument().getPending().iterator();

         while(iterator.hasNext()) {
            DocElement element;
            if ((element = (DocElement)iterator.next()).getSszCode() == 32763 && element.getText() != null && element.getText().startsWith("Pertörténet:")) {
               element.setSpans((Link)null);
               element.setText("Pertörténet:");
               break;
            }
         }

         this.findPalette.setVisible(false);
         this.footerBar.setVisible(false);
         this.closeLabel.setVisible(false);
      } else {
         this.textAssembler.clearLoader();
         this.resetCompareView();
      }

      // The view refresh is deferred to the event queue in both cases.
      SwingUtilities.invokeLater(new ViewRefreshTask(this));
   }

   static void openInMainWindow(DocumentFrame frame, boolean option, String text) {
      int anchorNumber = 0;
      YearRange selected = null;
      YearRange[] states = null;
      // Anchor and states are sent only for paragraph-linkable types. Otherwise the document opens
      // at anchor 0 with no states.
      if (DocRules.isParagraphLinkable(frame.document.getDocument().getTypeCode())) {
         anchorNumber = frame.getCurrentAnchor() == null ? 0 : frame.getCurrentAnchor().getTarget().getNumber();
         selected = frame.stateHistory.getSelectedState();
         states = frame.pageView.getDocument().isAlternate() ? frame.pageView.getDocument().getComparedStates() : selected == null ? null : new YearRange[]{selected};
      }

      // An empty state array is treated like null, and the selected state is used instead.
      YearRange[] requested = states != null && states.length > 0 ? states : selected == null ? null : new YearRange[]{selected};
      AppStart.getSession().getMainWindow().openDocument(Integer.valueOf(frame.document.getDocumentId()), Integer.valueOf(anchorNumber), requested, option, text);
   }

   static void saveDisplayOption(DocumentFrame frame, boolean enabled) {
      SettingsStore store;
      (store = AppStart.getSession().getSettingsStore()).getSettings().setDisplayOption(enabled);
      store.save(store.getSettings(), true);

      // The setting is applied to every open document frame, this one included.
      for (DocumentFrame openFrame : (Vector<DocumentFrame>) AppStart.getSession().getDocumentFrames()) {
         openFrame.applyDisplayOption(enabled);
      }
   }

   static boolean disableAutoFit(DocumentFrame frame, boolean flag) {
      // The flag argument is ignored, and the field is only ever set to true.
      frame.autoFitDisabled = true;
      return true;
   }

   static void saveNarrowWrap(DocumentFrame frame) {
      SettingsStore store;
      UserSettings settings;
      (settings = (store = AppStart.getSession().getSettingsStore()).getSettings()).setNarrowWrap(frame.fitWidthBox.isSelected());
      store.save(settings, true);
      AppStart.getSession().getMainWindow();
      MainWindow.refreshLayouts();
   }

   static boolean enableWidthAdjust(DocumentFrame frame, boolean flag) {
      // The flag argument is ignored, and adjustWidth is only ever set to true.
      frame.adjustWidth = true;
      return true;
   }

   static void onVerticalScroll(DocumentFrame frame, AdjustmentEvent event) {
      if (frame.pageView.getDocument() != null) {
         int value;
         // Together the two tests are true exactly when value differs from currentPage, so any
         // change, including a return to zero, triggers a scroll.
         if ((value = event.getValue()) != 0 && frame.currentPage != value || frame.currentPage != 0 && value == 0) {
            int delta;
            // a jump of a whole view height or more repaints everything
            if (Math.abs(delta = value - frame.currentPage) >= frame.pageView.getHeight()) {
               frame.pageView.scrollTo(value, 0);
            } else if (delta > 0) {
               // A forward scroll hands over the newly exposed bottom strip. With a view height of
               // 600, currentPage 100 and value 150, delta is 50 and the call is scrollTo(700,
               // 50).
               frame.pageView.scrollTo(frame.pageView.getHeight() - Math.abs(delta) + value, delta);
            } else {
               // A backward scroll passes the negative delta. Going from 100 to 80 gives
               // scrollTo(80, -20).
               frame.pageView.scrollTo(value, delta);
            }

            frame.currentPage = value;
         }

         // This runs on every adjustment, even when the value did not change.
         frame.dispatchPointerEvent();
         AppStart.getSession().notifyScrolled();
      }
   }

   static void reloadView(DocumentFrame frame, boolean flag) {
      frame.reload(true);
   }

   static boolean enableDebugMode(boolean flag) {
      // The flag argument is ignored, and debugMode is only ever set to true.
      debugMode = true;
      return true;
   }

   static void markLeftClickCheck(DocumentFrame frame) {
      AbstractSearchFrame.markCheckBox(frame.leftClickCheck);
   }

   static void layoutContent(DocumentFrame frame) {
      int width = frame.centerPanel.getWidth();
      int height = frame.centerPanel.getHeight();
      // The page view always fills the center panel, and the overlays are placed only while
      // visible.
      frame.pageView.setBounds(0, 0, width, height);
      if (frame.findPalette.isVisible()) {
         frame.placeOverlay(frame.findPalette.getWidth(), frame.findPalette.getHeight());
         frame.layoutFindPalette();
      }

      if (frame.closeLabel.isVisible()) {
         frame.layoutCloseLabel();
      }

      frame.gridPanel.repaint();
   }

   static void searchEnteredText(DocumentFrame frame) {
      String text;
      if (!AppUtils.isBlank(text = frame.searchField.getText())) {
         frame.exportToolbar.search(text);
      }
   }

   static void toggleSidePanel(DocumentFrame frame, boolean flag) {
      int activeId = DocRules.getActiveDocumentId();
      // For a document other than the active one the hidden state is flipped. For the active one
      // the panel is only marked as not shown.
      if (activeId != frame.document.getDocumentId()) {
         boolean hidden = !frame.document.isPanelHidden();
         if (frame.document != null) {
            frame.document.setPanelHidden(Boolean.valueOf(hidden));
         }

         if (frame.splitPane != null) {
            frame.splitPane.setExpanded(!hidden);
         }
      } else if (frame.document != null) {
         frame.document.setPanelShown(false);
      }

      frame.refreshSidePanel(false);
   }
}
