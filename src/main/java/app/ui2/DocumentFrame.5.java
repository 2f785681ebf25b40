package app.ui2;

import base.AiButton;
import base.Bookmark;
import base.DocElement;
import base.DocumentArchive;
import base.DocumentModel;
import base.DocumentState;
import base.DocumentType;
import base.JogAdatIdClassifier;

import enter.AppStart;

import jComponents.ColorButton;
import jComponents.HitsSearchPanel;
import jComponents.SaveHintPane;
import jComponents.ScalableIconLabel;
import jComponents.SearchPanel2;
import jComponents.StateComboBox;
import jComponents.TocPanel;
import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;

import app.license.AppState;
import app.license.UiResources;
import app.loader.DocumentLoader;
import app.loader.YearRange;
import app.export.HtmlBuilder;
import app.search.UpdateException;
import app.search3.HighlightType;
import app.search3.SearchPattern;
import app.ui.SearchableComboBox;
import app.util.AppUtils;
import app.util.OpenMode;
import app.util.Pair;
import app.util.RateLimiter;
import app.view.DocumentLayout;
import app.view.DocumentPanel;
import app.view.TextLayout2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.AdjustmentEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class DocumentFrame extends AbstractPanelBase {

	private static long refreshDelay = 30000L;

	private RateLimiter copyLimiter = new RateLimiter(10, refreshDelay);

	DocumentState document;

	DocumentLoader currentSelection = null;
	private YearRange currentDocument = null;

	SaveHintPane           contentPane = new SaveHintPane(), backPanel2 = new SaveHintPane(), auxPane = new SaveHintPane(this);
	JPanel           centerPanel = new JPanel(new BorderLayout());

	ColorButton findPalette = new ColorButton(),footerBar = new ColorButton(), closeLabel = new ColorButton();
	private static final int panelWidth = 160;
	AiButton banner;

	JPanel gridPanel = new JPanel(new GridBagLayout()),rightGrid  = new JPanel(new GridBagLayout());

	private boolean busy = false;

	// "left panel"
	private TocPanel leftPanel = null;

	CompareModel compareModel;

	// external scrolling
	JScrollBar scrollBar = new RefreshingScrollBar(this);
	int        currentPage = 0;

	// the main page viewer
	DocumentPanel pageView = null;

	// set while the scroll bar is adjusted by the program
	boolean  scrollAdjusting = false;

	SearchPanel2 exportToolbar;

	private HitsSearchPanel changeNavigator;

	// jump selection panel and buttons
	StateComboBox stateHistory = new StateComboBox();
	JButton       backButton = new ToolTipButton(new SearchableComboBox("bt101.png")),
				  forwardButton = new ToolTipButton(new SearchableComboBox("bt102.png"));
	private JButton exportDocxNoNotesButton = new ToolTipButton("Let\u00f6lt\u00e9s .docx-be (l\u00e1bjegyzetek n\u00e9lk\u00fcl)");

	// scrollDownButton
	private ScalableIconLabel scrollDownButton = new ScalableIconLabel(new SearchableComboBox("chDown_inactive.png"));
	JLabel hintLabel = new JLabel("A kijel\u00f6l\u00e9sek m\u00e1sol\u00e1s\u00e1hoz kattintson IDE, vagy CTRL+C!");

	// tools panel
	private JToggleButton highlightToggle = new ToolTipToggleButton(new SearchableComboBox("bt208.png"));
	JCheckBox fitWidthBox = new JCheckBox(narrowLabelHtml());

	JCheckBox    commentCheck = new JCheckBox("Kijel\u00f6lt r\u00e9szek megjegyz\u00e9se");
	private JMenuItem prevDocItem = new JMenuItem("El\u0151z\u0151 dokumentum"),
						nextDocItem = new JMenuItem("K\u00f6vetkez\u0151 dokumentum");

	private JLabel infoLabel = new JLabel();


	// how the current document is displayed
	DocFrameType viewMode;

	// locking changes between threads
	private final Object lock2 = new Object();

	// stored position
	private Bookmark cachedPosition;

	// busyness
	private boolean busy2 = false;

	private boolean initialized = false;

	boolean compactLayout = false;

	public final void setModified(boolean remove) {
		document.setCompared(remove);
	}

	public final void setReadOnly(boolean valid) {
		document.setComparePanelHidden(!valid);
	}

	@Override
	protected final void onActiveChanged(boolean v) {
		clearPendingNavigation();
		DocumentState Oval;
		if (document != null &&
			(Oval = v ? document.getPrevious() : document.getNext()) != null)
			if (document.getDocumentId() == Oval.getDocumentId()) {
				// Keeps the outgoing state because setCurrentLink replaces document. For backward
				// moves, the link type is read from this outgoing state.
				DocumentState Vval = document;
				setCurrentLink(Oval);
				if ((v ? Oval : Vval).getType() == DocumentType.INNER_LINK &&
					Oval.getPane() != null)
					navigateTo(Oval.getPane().getSszCode(), Oval.getTimeOffset());
				else if (Oval.getTimeStates() != null) {
					// Time-state targets are restored later on the event thread, and the frame is
					// marked loading until then.
					setLoading(true);
					SwingUtilities.invokeLater(new TimeStateNavigation(this));
				}
				else
					navigateTo(Oval.getRowId(), Oval.getRowOffset());
				updateNavButtons();
			}
			else
				AppStart.getSession().openDocument(Oval, OpenMode.NORMAL);
	}

	public final void updateNavButtons() {
		boolean forward = document.getNext() != null,
				backward = document.getPrevious() != null;

		// getNext() drives the back controls and getPrevious() the forward ones, so the history is
		// stored with "next" meaning the earlier entry. This is the same mapping that
		// onActiveChanged and getNavigationTooltip use.
		prevDocItem.setEnabled(forward);
		backButton.setEnabled(forward);
		nextDocItem.setEnabled(backward);
		forwardButton.setEnabled(backward);
	}

	public final void saveState() {
		prevDocItem.setEnabled(false);
		nextDocItem.setEnabled(false);

		// The position is committed before the snapshot so the saved state refers to the current
		// scroll point.
		commitPosition();

		DocumentModel s = pageView.getDocument();
		if (getPageDocument() != null &&
			s.getIndex() != null &&
			document != null) {
			document.setSource(s.getIndex().getHead().getKey());
			document.setRowOffset(s.getIndexSize());
			document.setUnified(s.isReady());

			// Deep copies keep later edits to the live model from changing the saved history
			// entry.
			document.setTarget((SearchPattern) AppUtils.deepCopy(s.getCurrentDocumentKey()));
			// Without cursors, the single current range is wrapped in a one-element array. Readers
			// treat length 2 as a comparison and otherwise use element 0.
			document.setTimeStates(s.getCursors() == null ? new YearRange[] {s.getCurrent()} : s.getCursors().clone());

			document.setFilters((Map) AppUtils.deepCopy((Object) s.getDocumentEntries()));
			document.setSortKeys((Map) AppUtils.deepCopy((Object) s.getSearchResults()));
			document.setRanges((Map) AppUtils.deepCopy((Object) s.getDocumentPositions()));
			document.setSelections((Map) AppUtils.deepCopy((Object) s.getSearchPositions()));

			document.setJumpIndex(exportToolbar.getCurrentIndex());
			// Navigator positions and labels are saved only while the navigator is visible, and
			// are null otherwise.
			document.setOptions(changeNavigator != null && changeNavigator.isVisible() ? changeNavigator.getPositions() : null);
			document.setFlagged(exportToolbar.isVisible());
			document.setGroups(changeNavigator != null && changeNavigator.isVisible() ? changeNavigator.getLabels() : null);
			document.setLabel(exportToolbar.getCounterText());

			document.setComparePanelHidden(contentPane.isSaveMode());
			document.setComparePanelSmall(contentPane.isHintShown());
			document.setCovidPanelSmall(auxPane.isHintShown());
			document.setCampaignSmall(getNavigatorPanel().isHintShown());

			document.setExpanded(exportToolbar.isSearchMode());

			document.setLoaded(exportToolbar.isTocVisible());
		}
	}

	public final String getNavigationTooltip(boolean forward) {
		if (forward)
			if (document.getNext() == null)
				return "Ez az els\u0151 dokumentum";
			else if (document.getDocumentId() == document.getNext().getDocumentId()) {
				if (document.getType() == DocumentType.INNER_LINK &&
					!AppUtils.isNullOrEmpty(document.getNext().getAnchor()))
					return "Visszaugr\u00e1s: " + document.getNext().getAnchor() + ", " +
							AppStart.getSession().getDocumentStore().getTitles(document.getNext().getDocumentId())[0];
				else if (document.getNext().getTimeStates() != null)
					if (document.getNext().getTimeStates().length == 2)
						return String.format("Visszaugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s]",
								document.getNext().getTimeStates()[0],
								document.getNext().getTimeStates()[1]);
					else
						return String.format("Visszaugr\u00e1s erre az id\u0151\u00e1llapotra: %s",
								document.getNext().getTimeStates()[0]);
				else
					return "Visszaugr\u00e1s";
			}
			else
				try {
					// Any failure in the title lookup falls back to the plain label.
					return "El\u0151z\u0151 dokumentum: " + AppStart.getSession().getDocumentStore().getTitles(
						document.getNext().getDocumentId())[0];
				}
				catch (Exception e) {
					return "El\u0151z\u0151 dokumentum";
				}
		else if (document.getPrevious() == null)
			return "Ez az utols\u00f3 dokumentum";
		else if (document.getDocumentId() == document.getPrevious().getDocumentId()) {
			if (document.getPrevious().getType() == DocumentType.INNER_LINK &&
				!AppUtils.isNullOrEmpty(document.getPrevious().getAnchor()))
				return "El\u0151re ugr\u00e1s: " + document.getPrevious().getAnchor() + ", " +
						AppStart.getSession().getDocumentStore().getTitles(document.getPrevious().getDocumentId())[0];
			else if (document.getPrevious().getTimeStates() != null)
				if (document.getPrevious().getTimeStates().length == 2)
					return String.format("El\u0151re ugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s]",
							document.getPrevious().getTimeStates()[0],
							document.getPrevious().getTimeStates()[1]);
				else
					return String.format("El\u0151re ugr\u00e1s erre az id\u0151\u00e1llapotra: %s",
							document.getPrevious().getTimeStates()[0]);
			else
				return "El\u0151re ugr\u00e1s";
		}
		else
			try {
				return "K\u00f6vetkez\u0151 dokumentum: " + AppStart.getSession().getDocumentStore().getTitles(
					document.getPrevious().getDocumentId())[0];
			}
			catch (Exception e) {}
		return "K\u00f6vetkez\u0151 dokumentum";
	}

	public final void setBookmark(Boolean o) {
		if (document != null)
			document.setNavigatorVisible(o);
	}

	public final void applySearchResults() {
		DocumentModel s;

		if ((s = pageView.getDocument()) != null) {
			s.handleEvent(exportToolbar, changeNavigator);
		}
	}

	private boolean runSearch(SearchPattern key, HighlightType type, Map filters, boolean firstOnly, boolean spaceSensitive, boolean withHint) {
		DocumentModel s = pageView.getDocument();

		s.setSelectedIndex(-1);
		if (s.applyState(key, type, filters, false)) {
			refreshView(true, false);

			// A disabled scroll bar means the whole document is visible, so only the counters are
			// reset (current index -1) instead of scrolling to a hit.
			if (!scrollBar.isEnabled()) {
				if (type == HighlightType.DOCUMENT)
					exportToolbar.updateCounter(-1, 0, s.getDocumentEntries().size());
				else if (type == HighlightType.SEARCH_RESULT) {
					Map sort;

					if ((sort = s.getSearchResults()) != null)
						changeNavigator.updateCounts(key,
													 -1,
													 0,
													 sort.containsKey(key) ? ((Map) sort.get(key)).size() : 0);
				}
			}
			else if (withHint)
				s.showKey(key, type, filters, true);

			return true;
		}
		return false;
	}

	public final void navigateBack() {
		currentSelection.goBack();
	}

	public final void navigateForward() {
		currentSelection.goForward();
	}

	private void goPrevious() {
		currentSelection.previousStep();
	}

	private void goNext() {
		currentSelection.nextStep();
	}

	private void setExportEnabled(boolean key) {
		stateHistory.setEnabled(key && AppState.isStateHistoryEnabled());
	}

	public static DocElement findNextMatch(String value, DocumentLoader doc, DocElement Rval) {
		DocumentModel s;
		List          o;
		String        valN = value;

		if (!AppUtils.isNullOrEmpty(value) && doc != null &&
			(s = doc.getDocumentModel()) != null) {
			valN = buildSearchQuery(valN, doc.getStateIndex());

			if ((o = s.findMatching(valN.trim(), value.trim())) != null &&
				!o.isEmpty()) {
				// Matches are sorted, and the one after Rval is chosen. If Rval is absent or was
				// the last match, the choice wraps to the first match.
				Collections.sort(o, new ElementOrderComparator());

				DocElement val = (DocElement) o.get(0);
				int        i;

				if (Rval != null && (i = o.indexOf(Rval)) >= 0 && i + 1 < o.size())
					val = (DocElement) o.get(i + 1);

				if (val != null) {
					doc.select(val);
					return val;
				}
			}
		}

		// alert user
		AppUtils.showInfoMessage((Component) null, "Ebben a n\u00e9zetben nincsen " + valN + " !");
		return null;
	}

	private static String buildSearchQuery(String value, int index) {
		String       valN = value;
		int          hits = -1;

		// EU indexes get " cikk" appended unless the value already ends with it, ignoring case and
		// surrounding spaces.
		if (!value.trim().toLowerCase().endsWith(" cikk") &&
			JogAdatIdClassifier.isEu(index))
			valN += " cikk";

		// After normalization, the text before the last space gets a "." and the rest is
		// lowercased with the space kept. For example, "12 CIKK" becomes "12. cikk". A value
		// without a space is returned as normalized.
		if ((hits = (valN = AppUtils.normalizeReference(valN)).lastIndexOf(' ')) == -1)
			return valN;
		else
			return valN.substring(0, hits) + "." +
				   valN.substring(hits, valN.length()).toLowerCase();
	}

	final void commitPosition() {
		Bookmark pos;

		if ((pos = getCurrentPosition()) != null)
			getPageDocument().source.setPosition(pos);
	}

	public final Bookmark getCurrentPosition() {
		if (pageView != null) {
			int pos = scrollBar.getValue();

			return resolvePosition(pageView.getRowAt(
				compactLayout ? pos + getContentHeight() : pos));
		}
		return null;
	}

	private Bookmark resolvePosition(DocumentLayout pos) {
		if (pos != null && pageView != null) {
			int off = scrollBar.getValue();

			DocElement    row     = pos.getRows()[0];
			Pair inner;
			int pnr = 0;

			// the first row is not a flagged one: take the last flagged row above it
			if (!row.isUnlinked()) {
				int rowIndex = pageView.getRowIndexAt(scrollBar.getValue());

				inner = findLastFlaggedIndex(
					getPageDocument().source.getLayouts(),
					rowIndex);

				if (inner != null) {
					// pnr counts rows from the nearest flagged row's layout down to the current
					// row. For example, row index 57 with the flagged row in layout 52 gives 5.
					pnr = rowIndex -
						  ((Integer) inner.getFirst()).intValue();
					row = (DocElement) inner.getSecond();
				}
			}

			return new Bookmark(pos,
								row,
								pnr,
								(compactLayout ? Math.max(off += getContentHeight(), 0) : off) -
								pos.getOffset());
		}

		return null;
	}

	private static Pair findLastFlaggedIndex(List rows, int row) {
		DocumentLayout pos;
		DocElement[]     rev;
		int                  current, i, j;

		// Walks back from the given layout to layout 0 and returns the first flagged row of the
		// nearest layout that has one, paired with that layout's index. Returns null if no layout
		// has a flagged row.
		for (j = row; j >= 0; j--)
			for (i = 0, rev = (pos = (DocumentLayout) rows.get(j)).getRows(),
				 current = rev.length; i < current; i++)
				if (rev[i].isUnlinked())
					return new Pair(j, rev[i]);
		return null;
	}

	public final void setPageHeight(DocumentLayout content) {
		if (!currentSelection.getDocumentModel().isDirty())
			return;

		scrollAdjusting = true;
		if (content != null) {
			// Leaves 40 pixels below the last layout and never goes under 0. For example, offset
			// 12000 plus height 300 gives a maximum of 12340. Nothing changes unless the document
			// model is dirty.
			int size = content.getOffset() + content.getHeight() + 40;
			if (size < 0)
				size = 0;

			scrollBar.setMaximum(size);
		}
		else
			scrollBar.setMaximum(0);

		updateScrollBars(false);
		scrollAdjusting = false;
	}

	public final void setScrollPosition(int position) {
		if (position < 0)
			return;

		synchronized (lock2) {
			int max = getScrollRange();

			scrollAdjusting = true;
			// currentPage is set to the clamped value before setValue, so onScrollAdjustment finds
			// no difference to scroll if it runs for this change. Negative positions are ignored,
			// and larger ones are clamped to getScrollRange().
			currentPage = position > max ? (position = max) : position;
			scrollBar.setValue(position);
			scrollAdjusting = false;
		}
	}

	public final int getScrollPosition() {
		synchronized (lock2) {
			return scrollBar.getValue();
		}
	}

	private int getScrollMaximum() {
		synchronized (lock2) {
			return scrollBar.getMaximum();
		}
	}

	public final int getScrollRange() {
		synchronized (lock2) {
			// The last valid top position is the maximum minus the visible height. For example, a
			// maximum of 5000 and a height of 800 give 4200. Without a page view, the raw maximum
			// is used.
			return pageView != null
				   ? scrollBar.getMaximum() - pageView.getHeight()
				   : scrollBar.getMaximum();
		}
	}

	private void onScrollAdjustment(AdjustmentEvent e) {
		if (pageView.getDocument() == null)
			return;

		int value;
		// Reacts to any change to a nonzero value, and to a return to 0 from a nonzero position. A
		// spurious zero event while currentPage is already 0 is ignored.
		if ((value = e.getValue()) != 0 && currentPage != value ||
			currentPage != 0 && value == 0) {
			int delta;

			// scroll the buffer by the difference, or redraw it fully when the jump is larger than the view
			if (Math.abs(delta = value - currentPage) >= pageView.getHeight())
				pageView.scrollBuffer(value, 0);
			else if (delta > 0)
				pageView.scrollBuffer(pageView.getHeight() - Math.abs(delta) + value, delta);
			else
				pageView.scrollBuffer(value, delta);

			currentPage = value;
		}

		dispatchPointerEvent();
		AppStart.getSession().notifyViewChanged();
	}

	public final TextLayout2 getPageDocument() {
		if (pageView != null && pageView.getLayout() != null)
			return pageView.getLayout().getTextLayout();
		else
			return null;
	}

	public final void loadDocument() throws IOException {
		DocumentArchive archive = null;
		InputStream doc = null;
		Reader         reader = null;
		String title = null, htmlTitle = null, fontName = null, popup = null, footer = null, bnr = null;
		String[] css = null;
		int    hintSize, baseSize;

		viewMode = DocFrameType.EDITABLEVIEWER_DOCFRAME;

		try {
			// document templates are shown as an HTML preview
			if (document.getDocument() != null && document.getDocument().getTypeCode() + 128 ==
				182) {
				// The archive is cached on the document state, so reopening the same state does
				// not read the store again.
				if ((archive = document.getArchive()) == null) {
					archive = new DocumentArchive(
						AppStart.getSession().getDocumentStore().openStream(document.getDocumentId()));
					document.setArchive(archive);
				}

				title = archive.getFormat();
				htmlTitle = AppUtils.escapeHtml(title);
				popup = archive.getBody();
				footer = "\u00d6n most az iratminta el\u0151n\u00e9zet\u00e9t l\u00e1tja, nem a teljes iratmint\u00e1t. <u>A teljes iratminta a Let\u00f6lt\u00e9s gombokkal t\u00f6lthet\u0151 le szerkeszt\u00e9sre.</u>"
						 +
						 "<br><br><b>FONTOS: Az iratminta c\u00edm\u00e9ben szerepl\u0151 kiad\u00e1si/friss\u00edt\u00e9si d\u00e1tum napj\u00e1n hat\u00e1lyos jogszab\u00e1lyoknak feleltethet\u0151 meg.</b>";

				fontName = AppStart.getSession().getSettings().getAppearance().getFontFamily();

				// Font 0 sizes the heading and font 14 sizes the body text.
				baseSize = UiResources.getAllFonts()[0].getSize();
				hintSize = UiResources.getAllFonts()[14].getSize();
				// Negative text indents are removed from the body so hanging paragraphs are not
				// shifted left in the preview.
				bnr = popup == null ? popup : popup.replaceAll("text-indent:-[0-9\\.]+pt;", "");

				// style sheet
				css = new String[] {
					  String.format("body, p, div, table { font-family: \"%s\", serif; font-size: %dpt; margin: 0; }",
							  fontName, Integer.valueOf(hintSize)),
					  String.format("h1 { font-family: \"%s\", serif; font-size: %dpt; margin: 0 0 1em 0; }",
							  fontName, Integer.valueOf(baseSize)),
					  "p { margin: 0; }", "hr { border-top: 1px solid #222222; margin: 1em 0; }",
					  "sup { font-size: 75%; }"
				};

				HtmlBuilder        x = new HtmlBuilder().html().
										   head().title(htmlTitle).
										   raw("style").attr("type", "text/css").flush().
										   end().text("<!--").end();
				HtmlBuilder        y = x;

				for (String w : css)
					(y = x).text(w).end();

				y = x.text("-->").end().close().close().body();

				// header
				y.raw("h" + 1).text(htmlTitle).close();

				y.raw("table").attr("border", "0").attr("color", "black").attr("bgcolor", "#ffcccc").
					attrNumber("cellpadding", 15).attrNumber("cellspacing", 0).attr("width", "100%").
					raw("tr").raw("td").attr("valign", "justify").attrNumber("border", 0).text(footer).
					endMany(3).lineBreak().
					// and the body content
					text(bnr).close().close();

				// Tables in the generated page get a visible border and padding, and rules are
				// drawn unshaded.
				popup = y.toString().replace("<table ", "<table border=1 cellpadding=5 ").replace("<hr",
						"<hr noshade");

				reader = new StringReader(popup);

				viewMode = DocFrameType.DOCXTEMPLATE_DOCFRAME;
				// The no-notes export is offered only when the extra data is non-empty and differs
				// from the main data.
				exportDocxNoNotesButton.setVisible(archive.getExtra() != null &&
					archive.getExtra().length > 0 &&
					!Arrays.equals(archive.getData(), archive.getExtra()));
			}
			else {
				// content starting with '<' is shown as HTML
				if ((doc = AppStart.getSession().getDocumentStore().openStream(document.getDocumentId())).read() ==
					'<')
					viewMode = DocFrameType.HTMLVIEWER_DOCFRAME;
				doc.reset();
			}
		}
		catch (Exception exc) {
			exc.printStackTrace();

			popup = "<html><body><font color=red><p>Ismeretlen hiba miatt a k\u00e9rt joganyag nem el\u00e9rhet\u0151.</p></font></body></html>";
			if (exc instanceof UpdateException)
				popup = "<html><body><font color=red><p>A szolg\u00e1ltat\u00e1s \u00e1tmenetileg nem el\u00e9rhet\u0151!</p></font></body></html>";

			doc = new ByteArrayInputStream(popup.getBytes("UTF-8"));
			reader = new InputStreamReader(doc, "UTF-8");
			viewMode = DocFrameType.HTMLVIEWER_DOCFRAME;
		}

		// update view
		if (viewMode == DocFrameType.EDITABLEVIEWER_DOCFRAME)
			displayDocument(null, doc);
		else
			SwingUtilities.invokeLater(
				new HtmlViewTask(
					this,
					reader == null ? new InputStreamReader(doc, "iso-8859-2") : reader));
	}

	public final void displayDocument(String text, InputStream stream) throws IOException {
		viewMode = DocFrameType.EDITABLEVIEWER_DOCFRAME;

		// Elements are read on the calling thread, and only the view update is deferred to the
		// event thread.
		final List comparedModel = CompareModel.readElements(stream, text == null);

		SwingUtilities.invokeLater(new EditableViewTask(this, text, comparedModel));
	}


	private void showHtmlReader(Reader reader) {
		SwingUtilities.invokeLater(new HtmlViewTask(this, reader));
	}
}
