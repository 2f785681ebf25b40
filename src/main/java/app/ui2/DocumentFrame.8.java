package app.ui2;

import base.Bookmark;
import base.DocElement;
import base.DocumentModel;
import base.DocumentRecord;
import base.DocumentState;
import base.DocumentType;
import base.Link;
import base.LinkType;
import config.Favorites;
import app.DateCodes;
import enter.AppStart;
import jComponents.ColorButton;
import jComponents.SaveHintPane;
import jComponents.ScalableIconLabel;
import jComponents.SearchPanel2;
import jComponents.SidePanel;
import jComponents.StateComboBox;
import jComponents.TocSplitPane;
import jComponents.ToolBarLayoutPanel;
import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;
import labels.Labels;
import app.license.AppState;
import app.loader.ComparisonTask;
import app.loader.DocumentLoader;
import app.loader.YearRange;
import app.export.DocumentExporter;
import app.registry.ProductRegistry;
import app.reference.CommParaIndex;
import app.search2.MainWindow;
import app.search2.PrintDocumentFrame;
import app.ui.SearchableComboBox;
import app.util.AppUtils;
import util.SessionContext;
import app.view.DocumentLayout;
import app.view.DocumentPanel;
import app.view.TextLayout2;
import app.view.TreeSelector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.AdjustmentEvent;
import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class DocumentFrame extends AbstractPanelBase {

	private static long refreshDelay = 30000;

	private static final int panelWidth = 160;

	private static final int MAX_HEIGHT = 300;

	private static final int GAP = 10;

	DocumentState document;

	DocumentLoader currentSelection = null;

	private YearRange currentDocument = null;

	SaveHintPane contentPane = new SaveHintPane();

	private JEditorPane previewPane = new JEditorPane();

	SaveHintPane auxPane = new SaveHintPane(this);

	TocSplitPane splitPane;

	JPanel centerPanel = new JPanel(new BorderLayout());

	ColorButton findPalette = new ColorButton();

	ColorButton footerBar = new ColorButton();

	JPanel gridPanel = new JPanel(new GridBagLayout());

	JPanel rightGrid = new JPanel(new GridBagLayout());

	CompareModel compareModel;

	JScrollBar scrollBar = new RefreshingScrollBar(this);
	private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);

	DocumentPanel pageView = null;
	// The index of the page where the last lookup found its element
	private int currentPageIndex = 0;

	SearchPanel2 exportToolbar;

	private CommParaIndex contextRegistry;

	// *************************************************************************
	// Components for Toolbar
	// *************************************************************************

	JToolBar mainToolBar = new JToolBar();

	JToolBar bottomToolBar = new JToolBar();
	ToolBarLayoutPanel footerBar2 = new ToolBarLayoutPanel(bottomToolBar, new BorderLayout());

	StateComboBox stateHistory = new StateComboBox();

	// Favorite options
	JToggleButton favoriteToggle = new ToolTipToggleButton(
			new SearchableComboBox("add_favorite.png"), 
			new SearchableComboBox("remove_favorite.png"));
	JToggleButton monitorToggle = new ToolTipToggleButton(
			new SearchableComboBox("add_change_monitoring.png"), 
			new SearchableComboBox("remove_change_monitoring.png"));

	JButton backButton = new ToolTipButton(new SearchableComboBox("bt101.png"));
	JButton forwardButton = new ToolTipButton(new SearchableComboBox("bt102.png"));

	private JButton prevChangeButton = new ToolTipButton(new SearchableComboBox("bt206.png"));
	private JButton nextChangeButton = new ToolTipButton(new SearchableComboBox("bt207.png"));

	private JButton selectAllButton = new ToolTipButton(new SearchableComboBox("bt103.png"));
	private JButton copyButton2 = new ToolTipButton(new SearchableComboBox("bt105.png"));
	private JButton printButton = new ToolTipButton(new SearchableComboBox("bt110.png"));

	JTextField searchField = new JTextField();
	JTextField pageField = new JTextField();

	private ScalableIconLabel bookmarkButton = new ScalableIconLabel(new SearchableComboBox("bt302.png"));
	private ScalableIconLabel paragraphButton = new ScalableIconLabel(new SearchableComboBox("paragraph.png"));
	private JToggleButton highlightToggle = new ToolTipToggleButton(new SearchableComboBox("bt208.png"));


	// Menu options
	private JMenuItem baseViewMenuItem = new JMenuItem("Alapnézet / Tartalomjegyzék");
	private JMenuItem prevDocItem = new JMenuItem("Előző dokumentum");
	private JMenuItem gotoParagraphItem = new JMenuItem("Paragrafusra ugrás");
	private JMenuItem selectAllItem = new JMenuItem("Mindent kijelöl");

	private JLabel infoLabel = new JLabel();
	JPanel infoPanel = new JPanel(new BorderLayout());
	JPanel backPanel = null;
	// Back link info
	JLabel backLinkLabel = new JLabel("<html><p>Visszaugrás (ide kattintás vagy BAL nyíl)</p></html>");
	// Forward link info
	JLabel forwardLinkLabel = new JLabel(
			"<html><p align=\"right\">Előre ugrás (ide kattintás vagy JOBB nyíl)</p></html>", SwingConstants.RIGHT);

	// Document frame type
	DocFrameType viewMode;

	private boolean busy2 = false;

	boolean compactLayout = false;

	private static final int BUTTON_SIZE2 = 18;

	// User texts
	private static final String COMPARE_BACK_TEXT = "<html><p>Visszaugrás erre az összehasonlításra: [%s] és [%s] (ide kattintás vagy BAL nyíl)</p></html>";
	private static final String COMPARE_FORWARD_TEXT = "<html><p align=\"right\">Előre ugrás erre az összehasonlításra: [%s] és [%s] (ide kattintás vagy JOBB nyíl)</p></html>";
	private static final String REVISION_BACK_TEXT = "Visszaugrás erre az időállapotra: %s";
	private static final String FORWARD_STATE_TEXT = "Előre ugrás erre az időállapotra: %s";

	private static final short CUTOFF_DATE = DateCodes.encode(1990, (byte) 1, (byte) 1);

	private static final Dimension BUTTON_SIZE = new Dimension(172, 28);

	private static final Color HIGHLIGHT_COLOR = new Color(0, 255, 255);

	private static final Set SUPPORTED_TYPES = new TypeSet();

	@Override
	protected final DocumentLayout onLookup(DocElement element) {
		if (element == null)
			return null;
		int i;
		int size;
		DocumentLayout layout = null;
		try {
			TextLayout2 doc = getPageDocument();
			List paged = doc.source.getPages();
			size = paged.size();
			// Searches from the page of the last hit onwards first, then wraps around
			for (i = currentPageIndex; i < size; i++) {
				layout = (DocumentLayout) paged.get(i);
				if (layout.contains(element)) {
					currentPageIndex = i;
					break;
				}
				layout = null;
			}
			// When the search started at page 0 the first loop already covered every page, so the
			// wrap-around pass runs only for a later start.
			if (layout == null && currentPageIndex != 0)
				for (i = 0; i < currentPageIndex; i++) {
					layout = (DocumentLayout) paged.get(i);
					if (layout.contains(element)) {
						currentPageIndex = i;
						break;
					}
					layout = null;
				}
		} catch (Exception error) {
			error.printStackTrace();
			layout = null;
		}
		return layout;
	}

	public final void onScroll(AdjustmentEvent e) {
		if (pageView.getDocument() == null)
			return;
		pageView.setTextIndent(e.getValue());
		pageView.repaintIfRequested();
	}

	// Tells whether a link of the given type spans the position before the given index
	private static boolean hasLinkAt(DocElement element, int index, int type, int end) {
		Link pointer = element.getFirstLink();
		int st, ed;
		boolean b = false;
		if (pointer != null) {
			for (; pointer != null; pointer = pointer.getNext()) {
				st = pointer.getStart();
				if (pointer.getNext() == null)
					ed = end;
				else
					ed = pointer.getNext().getStart();
				// Every link is tested with no early exit, so any matching link makes the result
				// true.
				if (index - 1 >= st && index - 1 <= ed && pointer.getType() == type)
					b = true;
			}
		}
		return b;
	}

	private void setChildrenEnabled(boolean enable) {
		for (int i = 0; i < getComponentCount(); i++)
			getComponent(i).setEnabled(enable);
	}

	public final DocumentLoader getDocLoader() {
		return currentSelection;
	}

	public final SidePanel getRightPanel() {
		return null;
	}

	public final DocumentPanel getPageController() {
		return pageView;
	}

	public final JScrollBar getVerticalScrollBar() {
		return scrollBar;
	}

	private JScrollBar getHorizontalScrollBar() {
		return horizontalScrollBar;
	}

	public final JEditorPane getContentPane2() {
		return contentPane;
	}

	public final JEditorPane getPreviewPane() {
		return previewPane;
	}

	@Override
	protected final void onReset() {
		currentSelection.cancel();
		setTitle("Hiba!");
		setLoading(false);
		setToolbarEnabled(false);
	}

	// Lifecycle methods

	@Override
	protected final void onModelSet(DocumentState state) {
		// While busy2 is set, incoming states are ignored completely.
		if (busy2)
			return;
		DocumentModel model = pageView.getDocument();
		// For the record already shown, only the offset or the pending command is applied, and the
		// offset wins when both are set. Nothing is reloaded.
		if (model != null && model.getRecord() == state.getRecord()) {
			if (state.getOffset() > 0) {
				int offset = state.getOffset();
				addHistoryEntry(pageView.getElementAt(offset));
			} else if (!AppUtils.isEmpty(state.getCommand())) {
				String param = state.getCommand();
				setLoading(true);
				SwingUtilities.invokeLater(new DocLoadTask(this, param));
				// Prevent double-processing
				state.setCommand((String) null);
			}
			AppUtils.log("StartDoc: old - DO NOTHING");
			return;
		}
		AppUtils.log("StartDoc: new");
		setLoading(true);
		setCurrentLink(state);
		refreshDocument();
		DocumentRecord col = state.getRecord();
		// Restricted records get a disabled toolbar. openDocumentTab also checks baseViewMenuItem,
		// so those records cannot open a tab.
		setToolbarEnabled(!ProductRegistry.isRestricted(col.getId()));
		setIconifiable(col.isClosable());
		setClosable(col.isClosable());
		if (!col.isClosable())
			TreeSelector.clearChecks();
		refreshCutoffState();
		updateButtonSize();
		// Terminates the old loader task
		if (currentSelection != null)
			currentSelection.terminate();
		model = new DocumentModel(document.getRecord(), this);
		currentSelection = new DocumentLoader(model);
		currentSelection.setVerbose(false);
		pageView.setDocument(model);
		currentSelection.start();
		searchField.setText("");
		setTocSelected(document.isCompareSelected());
		refreshFavoriteState();
		refreshMonitoringState();
	}

	private void setToolbarEnabled(boolean value) {
		favoriteToggle.setEnabled(value);
		monitorToggle.setEnabled(value);
		stateHistory.setEnabled(value);
		highlightToggle.setEnabled(value);
		prevChangeButton.setEnabled(value);
		nextChangeButton.setEnabled(value);
		pageField.setEnabled(value);
		selectAllButton.setEnabled(value);
		baseViewMenuItem.setEnabled(value);
		printButton.setEnabled(value);
		copyButton2.setEnabled(value);
	}

	public final void onPrint() {
		if (!printButton.isEnabled())
			return;
		boolean invoke;
		// b is true only when no time has elapsed. It decides both whether a dismissed notice
		// blocks printing and whether an earlier revision still prints.
		boolean b = getElapsedMillis() == 0;
		String s = getPrintNotice();
		// A dismissed notice with no elapsed time cancels printing. A law section always warns and
		// then prints. An earlier revision warns and prints only after time has elapsed.
		if (AppUtils.isNoticeDismissed(this, s) && b) {
			invoke = false;
		} else if (hasLawSection()) {
			AppUtils.showWarning(this, s);
			invoke = true;
		} else if (hasEarlierRevision()) {
			AppUtils.showWarning(this, s);
			invoke = !b;
		} else {
			invoke = true;
		}
		if (invoke) {
			// Frames other than the editable, HTML and DOCX template viewers print only closable
			// records, and only after the loader has finished.
			if (viewMode != DocFrameType.EDITABLEVIEWER_DOCFRAME
					&& viewMode != DocFrameType.HTMLVIEWER_DOCFRAME
					&& viewMode != DocFrameType.DOCXTEMPLATE_DOCFRAME) {
				if (currentSelection != null && currentSelection.getRecord() != null
						&& currentSelection.getRecord().isClosable()) {
					if (!DocumentExporter.isComplete(currentSelection)) {
						AppUtils.showWarning(this, "A dokumentum betöltése nem fejeződött be. Kérem, várjon...");
						return;
					}
					PrintDocumentFrame frame;
					frame = new PrintDocumentFrame();
					frame.setVisible(true);
				}
				return;
			}
			if (viewMode == DocFrameType.EDITABLEVIEWER_DOCFRAME) {
				try {
					PrintDocumentFrame print = null;
					Vector documents = compareModel.getDocuments((byte) 2);
					int type = AppStart.getSession().getSettings().getPrintSettings().getOutputMode();
					// Output mode 0 prints through a temporary PDF that is removed at JVM exit.
					// Mode 1 prints directly.
					switch (type) {
						case 0: {
							File temp = File.createTempFile("iratminta", ".pdf");
							temp.deleteOnExit();
							print = new PrintDocumentFrame(documents, this, temp, getTitle());
							break;
						}
						case 1: {
							print = new PrintDocumentFrame(documents, this, getTitle());
							break;
						}
						default:
							break;
					}
					print.setVisible(true);
				} catch (Exception error) {
					AppUtils.showError(error);
				}
				return;
			}
			if (viewMode != DocFrameType.HTMLVIEWER_DOCFRAME
					&& viewMode != DocFrameType.DOCXTEMPLATE_DOCFRAME) {
				DocumentModel model;
				if ((model = pageView.getDocument()) != null && model.getContent().size() != 0) {
					byte restriction;
					// Restriction codes 1 to 4 each block printing with their own message. Any
					// other nonzero code shows an empty warning and also blocks.
					if ((restriction = checkExportRestriction()) != 0) {
						String message = "";
						switch (restriction) {
							case 1:
								message = "A dokumentumból még hiányoznak képek!\nA nyomtatás még nem lehetséges!";
								break;
							case 2:
								message = "A dokumentumból még hiányoznak táblázatok!\nA nyomtatás mág nem lehetséges!";
								break;
							case 3:
								message = "A dokumentumból még hiányoznak kapcsolódó jogszabály címek!\nA nyomtatás még nem lehetséges!";
								break;
							case 4:
								message = "A dokumentum egésze még letöltés alatt van.\nA nyomtatás mág nem lehetséges!";
								break;
							default:
								break;
						}
						AppUtils.showWarning(this, message);
						return;
					}
					// Document type 8 is refused here before any selection prompt.
					if (model != null && AppStart.getSession().getCatalog().getDocumentType(model.getRecord().getId()) == 8) {
						AppUtils.showInfo((Component) this, "A formanyomtatványok nem nyomtathatók.");
						return;
					}
					if (model != null && pageView.getSelection().getItems().size() != 0) {
						Object choice = AppUtils.showOptionDialog(this, "A kijelölt vagy az egész szöveget nyomtatja?",
								Labels.DIALOG_TITLE, 3, null, AppState.getPrintChoices(), AppState.getPrintChoices()[0]);
						AppState.getPrintChoices();
						// Closing the dialog or picking the third choice cancels printing.
						if (choice == null || choice == AppState.getPrintChoices()[2])
							return;
					}
					return;
				}
				return;
			}
			AppUtils.showInfo((Component) this, "Ez az iratminta nem nyomtatható ki.");
		}
	}

	private void openInMainWindow(boolean flag, String text) {
		int position = 0;
		YearRange range = null;
		YearRange[] ranges = null;
		// Position and year ranges are passed only for tracked categories. Otherwise the main
		// window gets position 0 and no ranges.
		if (SessionContext.isTracked(document.getRecord().getCategory())) {
			position = getCurrentPosition() == null ? 0 : getCurrentPosition().getElement().getPosition();
			range = stateHistory.getSelectedRange();
			ranges = pageView.getDocument().isComparing() ? pageView.getDocument().getCompareRanges()
					: range == null ? null : new YearRange[] { range };
		}
		// An empty compare range array falls back to the single selected range.
		YearRange[] selected = ranges != null && ranges.length > 0 ? ranges
				: range == null ? null : new YearRange[] { range };
		AppStart.getSession().getMainWindow().openDocument(Integer.valueOf(document.getDocumentId()),
				Integer.valueOf(position), selected, flag, text);
	}

	public final void toggleFavorites() {
		// With tabs enabled this opens a tab. Otherwise it flips the locked flag, but only when
		// this frame's document is not the active one.
		if (AppStart.getSession().getSettings().getViewOptions().useTabs()) {
			openDocumentTab(false);
		} else if (SessionContext.getActiveDocumentId() != document.getDocumentId()) {
			document.setLocked(!document.isLocked()); 
			refreshView(false, true, false);
		}
	}

	public final void openDocumentTab(boolean current) {
		if (!baseViewMenuItem.isEnabled())
			return;
		// The loading indicator is shown only for an attached frame whose document is not active.
		// The tab work itself is queued on the event thread.
		if (!isDetached() && SessionContext.getActiveDocumentId() != document.getDocumentId())
			setLoading(true);
		SwingUtilities.invokeLater(new DocFlagTask(this, current));
	}

	private void toggleCompareMode() {
		// For an inactive document the expanded flag is flipped, and the split pane collapses when
		// the new state is not expanded. The active document is only unlocked. Loading is cleared
		// in both cases.
		if (SessionContext.getActiveDocumentId() != document.getDocumentId()) {
			boolean compare = !document.isExpanded();
			if (document != null)
				document.setExpanded(compare ? Boolean.TRUE : Boolean.FALSE);
			if (splitPane != null)
				splitPane.setCollapsed(!compare);
		} else {
			if (document != null)
				document.setLocked(false);
		}
		setLoading(false);
	}

	public final void refreshMonitoringState() {
		if (document != null) {
			boolean monitor = AppStart.getSession().getSettings().getChangeMonitor()
					.contains(Integer.valueOf(document.getDocumentId()));
			monitorToggle.setSelected(monitor);
			updateMonitoringTooltip();
		}
	}

	final void updateMonitoringTooltip() {
		if (monitorToggle.isSelected())
			monitorToggle.setToolTipText("Eltávolítás a Változásfigyelésből");
		else
			monitorToggle.setToolTipText("Hozzáadás a Változásfigyeléshez");
	}

	public final void refreshFavoriteState() {
		if (document != null) {
			AppStart.getSession().getCatalog();
			boolean isFavorite = Favorites.contains(document.getDocumentId());
			favoriteToggle.setSelected(isFavorite);
			if (isFavorite)
				favoriteToggle.setToolTipText("Eltávolítás a Kedvencek közül");
			else
				favoriteToggle.setToolTipText("Hozzáadás a Kedvencekhez");
		}
	}

	public final void setTocSelected(boolean selected) {
		highlightToggle.setSelected(selected);
	}

	public final void toggleCompare(YearRange range) {
		// The toggle is flipped first. startCompare may reset it when it cannot start or when the
		// comparison fails.
		setTocSelected(!highlightToggle.isSelected());
		startCompare(range);
	}

	public final void startCompare(YearRange range) {
		boolean start = false;
		// Comparison needs a loaded model on a closable record with canClose false, and at least
		// two time states.
		if (pageView != null && pageView.getDocument() != null && document != null
				&& document.getRecord().isClosable() && !canClose()) {
			if (stateHistory.getStates().size() >= 2) {
				// A second request while comparing leaves compare mode and clears the content pane
				// instead of comparing again.
				if (pageView.getDocument().isComparing()) {
					AppStart.getSession().getMainWindow();
					MainWindow.closeResults();
					contentPane.clear();
					setModified(false);
					setReadOnly(false);
				} else {
					ComparisonTask loader = new ComparisonTask(stateHistory, pageView.getDocument());
					if (loader.execute(this, range)) {
						navigate(DocumentType.COMPARE);
						setModified(true);
						setReadOnly(true);
					} else {
						setTocSelected(false);
					}
				}
				// Set even when the comparison fails, because the toggle was already reset at the
				// failure point.
				start = true;
			} else {
				AppUtils.showInfo((Component) this,
						"A dokumentumnak nincs elég időállapota az összehasonlításhoz.");
			}
		}
		if (!start) {
			setTocSelected(false);
		}
	}

	final void layoutInfoLabels() {
		Insets insets = backPanel.getBorder().getBorderInsets(backPanel);
		// The local width hides the static panelWidth. For example, a width of 400 with 5 px side
		// insets and a gap of 10 leaves 380, so each visible label is fitted to 190. A width of 0
		// or less means the panel is not laid out yet.
		int panelWidth = backPanel.getWidth() - insets.left - insets.right - ((BorderLayout) backPanel.getLayout()).getHgap();
		if (panelWidth <= 0)
			return;
		if (forwardLinkLabel.isVisible())
			AppUtils.fitLabel(forwardLinkLabel, panelWidth / 2);
		if (backLinkLabel.isVisible())
			AppUtils.fitLabel(backLinkLabel, panelWidth / 2);
	}

	public final void navigateToPage(DocElement page) {
		if (null != pageView) {
			Bookmark bookmark = getCurrentPosition();

			Link link = new Link(bookmark.getElement(), LinkType.NORMAL_LINK, 0,
					pageView.getDocument().getRecord().getId(), page.getPosition());

			scrollToLink(link, bookmark.getAnchor().getOffset());
		}
	}

	public final void scrollToLink(Link link, int caretOffset) {
		// Visibility is recorded before navigating so the offset correction below applies only
		// when the info panel has just appeared.
		boolean f = infoPanel.isVisible();
		// When the shown target differs from the link's target, a state for the current target is
		// recorded before it is overwritten.
		if (document.getTarget() != null && document.getTarget() != link.getTarget())
			navigate(DocumentType.INNER_LINK);
		// state is the same object as document, so both setOffset calls write the same value.
		DocumentState state = document;
		state.setLabel(buildPageLabel(link.getTarget()));
		state.setTarget(link.getTarget());
		navigate(DocumentType.INNER_LINK);
		updateNavButtons();
		// Example: a scroll value of 100 and a caret offset of 150 give -50. A new 30 px info
		// panel makes it -20, which is kept. A 60 px panel would make it 10, which is positive and
		// so becomes 0.
		int scroll = compactLayout ? 0 : scrollBar.getValue() - caretOffset;
		if (!compactLayout && !f && (infoPanel.isVisible() && (scroll += infoPanel.getPreferredSize().height) > 0))
			scroll = 0;
		state.setOffset(scroll);
		document.setOffset(scroll);
		navigateTo(link.getTargetIndex(), scroll);
		// The label and target are replaced by the element actually found at the target index.
		DocElement find = pageView.getElementAt(link.getTargetIndex());
		document.setLabel(buildPageLabel(find));
		document.setTarget(find);
	}

	private String buildPageLabel(DocElement e) {
		if (AppState.isLabelKind(e.getKind(), true)) {
			String text = e.getText();
			// Label-kind text longer than 18 characters is cut to 18 plus "...", so 25 characters
			// become 21.
			if (text.length() > 18) {
				text = text.substring(0, 18) + "...";
			}
			return text;
		} else {
			DocumentModel model = pageView.getDocument();
			List chapters = model.getChapterTitles(e);
			// Chapter titles are joined with spaces. Section text is appended after them, and it
			// is the whole label when there are no titles.
			String text = chapters.isEmpty() ? "" : AppUtils.join(chapters.toArray(), " ");
			if (AppState.isSection(e)) {
				if (AppUtils.isNotEmpty(text))
					text += " ";
				text += e.getText();
			}
			return text;
		}
	}

	public final void navigate(DocumentType destination) {
		setCurrentLink(DocumentState.derive(document, destination));
		updateNavButtons();
	}

}
