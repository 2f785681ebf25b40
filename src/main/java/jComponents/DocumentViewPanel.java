/*
 * Shows one document in a custom view with a vertical scroll bar beside it, and keeps the two in
 * step. The constructor wires together a WelcomePagePanel view, a DocumentModel, a non-interactive
 * DocumentLoader, the mouse, wheel, scroll and focus listeners and a context menu, then places the
 * view and the scroll bar side by side. startLoading starts the loader. As items arrive,
 * layoutItems sizes their layouts, corrects the scroll offset and repaints. Resizing,
 * refreshLayout and startLoading on a dirty model all go through reload, which relayouts and jumps
 * back to the row saved by updateScrollPosition.
 */
package jComponents;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import app.license.AppState;
import app.loader.DocumentLoader;
import app.export.ClipboardExporter;
import app.search2.BaseInternalFrame;
import app.search3.HighlightType;
import app.ui2.DocFrameType;
import app.ui2.DocumentFrame;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.OpenMode;
import app.view.DocumentLayout;
import app.view.DocumentPanel;
import app.view.RowLayouter;
import base.DocElement;
import base.DocumentModel;
import base.DocumentRecord;
import base.Link;
import base.LinkSpan;
import base.LinkType;

/**
 * Egyetlen dokumentum megjelenítéséért felelős panel.
 * 
 */
public final class DocumentViewPanel extends JPanel {
	/**
	 * Monitor for startLoading, rebuild and reload; findItem and layoutItems synchronize on the
	 * panel itself instead.
	 */
	private Object lock = new Object();
	DocumentPanel view = null;
	private DocumentLoader loader = null;
	private BaseInternalFrame handler;
	ContextMenu popupMenu = null;
	JScrollBar scrollBar = new JScrollBar();
	private DocumentSearchPanel popup;
	/**
	 * Last value written through setScrollValue, after clamping to getMaxScroll.
	 */
	int scrollOffset = 0;
	/**
	 * Row index under the scroll position, saved by updateScrollPosition; reload jumps back to
	 * that row's offset only when it is above 0.
	 */
	private int selectedIndex;
	/**
	 * Index where findItem begins its next wrap-around search; it is set to each hit and reset to
	 * 0 by layoutItems.
	 */
	private int searchStart = 0;
	/**
	 * Initial width given to the scroll bar before the grid layout sizes it.
	 */
	private static final int SCROLLBAR_WIDTH = 17;
	private static final DocFrameType DEFAULT_MODE = DocFrameType.LAW_DOCFRAME;
	
	/**
	 * Builds an unlocked panel in the default law-frame mode.
	 */
	private DocumentViewPanel(DocumentRecord data, BaseInternalFrame pageFrame) {
		this(data, pageFrame, false, DEFAULT_MODE);
	}

	/**
	 * Konstruktor.
	 * 
	 * @param data DocumentRecord
	 * @param pageFrame BaseInternalFrame
	 * @param flag boolean
	 */
	public DocumentViewPanel(DocumentRecord data, BaseInternalFrame pageFrame, boolean flag) {
		// Always passes true for locked, so the model is created locked, in the default mode.
		this(data, pageFrame, true, DEFAULT_MODE);
	}

	/**
	 * Privát konstruktor.
	 * 
	 * @param data DocumentRecord
	 * @param pageFrame BaseInternalFrame
	 * @param locked boolean
	 * @param frameType DocFrameType
	 */
	private DocumentViewPanel(DocumentRecord data, BaseInternalFrame pageFrame, boolean locked, DocFrameType frameType) {
		handler = pageFrame;
		
		DocumentRecord dataValue = data;
		boolean lockedValue = locked;
		DocFrameType mode = frameType;
		
		DocumentViewPanel self = this;

		// Any exception in this block is only printed; the layout and the resize listener below
		// are still added.
		try {
			self.scrollBar.setSize(new Dimension(SCROLLBAR_WIDTH, self.getHeight()));

			// The view is created first because the model's constructor takes it, and the loader
			// is then built on that model.
			self.view = new WelcomePagePanel(self, mode);
			DocumentModel textContainerModel = new DocumentModel(dataValue, self, self.view);
			textContainerModel.setLocked(lockedValue);

			self.loader = new DocumentLoader(textContainerModel);
			self.loader.setInteractive(false);

			self.view.setDocument(textContainerModel);
			self.view.requestRepaint(true);
			// Margins are 23 pixels on each side; layoutItems and layoutDocument subtract both
			// from the view width to get the text width.
			self.view.setLeftMargin(23);
			self.view.setRightMargin(23);
			self.view.setScrollBar(self.scrollBar);

			// One unit step is 32 pixels; the block and visible amounts are set later by
			// updateScrollBar.
			self.scrollBar.setUnitIncrement(32);
			self.scrollBar.setOrientation(JScrollBar.VERTICAL);
			self.scrollBar.addAdjustmentListener(new ScrollAdjustmentListener(self));
			self.scrollBar.addFocusListener(new FocusStateListener(self));
			self.view.addMouseListener(new ResultMouseListener(self));
			self.view.addMouseWheelListener(new WheelScrollListener(self));

			// Shortcut entries use the meta modifier when AppConfig.isMac is set and Ctrl
			// otherwise; the first three entries carry only the OpenMode labels.
			self.popupMenu = new ContextMenu(new MenuEntry[] {
					new MenuEntry(OpenMode.NEW_WINDOW.getLabel()),
					new MenuEntry(OpenMode.NEW_WINDOW_BACKGROUND.getLabel()),
					new MenuEntry(OpenMode.WEB.getLabel()),
					new MenuEntry("Mindent kijelöl", KeyEvent.VK_A, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK),
					new MenuEntry("Kijelölés törlése", KeyEvent.VK_D, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK),
					new MenuEntry("Másolás", KeyEvent.VK_C, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK),
					new MenuEntry("Másolás stílussal", KeyEvent.VK_X, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK)
				});
			// The view supplies an eighth item, for copying the reference title, appended after
			// the seven entries.
			self.popupMenu.add(self.view.getCopyReferenceTitleItem());
			self.popupMenu.addMenuListener(new ToolbarActionHandler(self));
			self.view.setPopupMenu(self.popupMenu);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The view sits in column 0 and the scroll bar in column 1; both fill vertically, and the
		// 0.999 to 0.001 weights give nearly all spare width to the view.
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.BOTH;
		gc.gridx = 0;
		gc.weighty = 1.0d;
		gc.weightx = 0.999d;
		add(view, gc);
		gc.gridx = 1;
		gc.weightx = 0.001d;
		add(scrollBar, gc);

		// On each resize the handler saves the current row, clears the model's positions and calls
		// reload.
		addComponentListener(new ComponentResizeHandler(this));
	}
	
	/**
	 * Inicializálja a megjelenítőt.
	 * 
	 * @param data DocumentRecord
	 * @param locked boolean
	 * @param mode DocFrameType
	 */
	private void initView(DocumentRecord data, boolean locked, DocFrameType mode) {
		try {
			scrollBar.setSize(new Dimension(SCROLLBAR_WIDTH, getHeight()));

			view = new WelcomePagePanel(this, mode);
			DocumentModel textContainerModel = new DocumentModel(data, this, view);
			textContainerModel.setLocked(locked);

			loader = new DocumentLoader(textContainerModel);
			loader.setInteractive(false);

			view.setDocument(textContainerModel);
			view.requestRepaint(true);
			view.setLeftMargin(23);
			view.setRightMargin(23);
			view.setScrollBar(scrollBar);

			scrollBar.setUnitIncrement(32);
			scrollBar.setOrientation(JScrollBar.VERTICAL);
			scrollBar.addAdjustmentListener(new ScrollAdjustmentListener(DocumentViewPanel.this));
			scrollBar.addFocusListener(new FocusStateListener(DocumentViewPanel.this));
			view.addMouseListener(new ResultMouseListener(DocumentViewPanel.this));
			view.addMouseWheelListener(new WheelScrollListener(DocumentViewPanel.this));

			popupMenu = new ContextMenu(new MenuEntry[] {
					new MenuEntry(OpenMode.NEW_WINDOW.getLabel()),
					new MenuEntry(OpenMode.NEW_WINDOW_BACKGROUND.getLabel()),
					new MenuEntry(OpenMode.WEB.getLabel()),
					new MenuEntry("Mindent kijelöl", KeyEvent.VK_A, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK),
					new MenuEntry("Kijelölés törlése", KeyEvent.VK_D, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK),
					new MenuEntry("Másolás", KeyEvent.VK_C, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK),
					new MenuEntry("Másolás stílussal", KeyEvent.VK_X, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK)
				});
			popupMenu.add(view.getCopyReferenceTitleItem());
			popupMenu.addMenuListener(new ToolbarActionHandler(DocumentViewPanel.this));
			view.setPopupMenu(popupMenu);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Visszaadja az aktuális dokumentumot.
	 * 
	 * @return RowLayouter
	 */
	private RowLayouter currentDocument() {
		// Null when there is no view or no line iterator yet.
		if (view == null || view.getLineIterator() == null) {
			return null;
		}
		return view.getLineIterator().getTextLayout();
	}

	/**
	 * Visszaadja azt a DocumentLayout objektumot, amely a megadott elemhez köthető.
	 * 
	 * @param element DocElement
	 * @return DocumentLayout
	 */
	private synchronized DocumentLayout findItem(DocElement element) {
		if (element == null) {
			return null;
		}
		
		try {
			List lines = currentDocument().source.getLines();
			int count = lines.size();
			DocumentLayout documentLayout = null;

			for (int i = searchStart; i < count; i++) {
				documentLayout = (DocumentLayout) lines.get(i);
				if (documentLayout.containsNumber(element)) {
					searchStart = i;
					break;
				}
				// Cleared so that a miss on the last line checked is not taken for a hit.
				documentLayout = null;
			}

			if (documentLayout == null && searchStart != 0) {
				for (int i = 0; i < searchStart; i++) {
					documentLayout = (DocumentLayout) lines.get(i);
					if (documentLayout.containsNumber(element)) {
						searchStart = i;
						break;
					}
					documentLayout = null;
				}
			}

			if (documentLayout == null) {
				return null;
			}
			return documentLayout;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Betölti a DocumentLayout objektumokat.
	 * 
	 * @param loadedItems Vector
	 */
	public final synchronized void layoutItems(Vector loadedItems) {
		// The scroll bar is disabled while sizes and offsets change and is enabled again at the
		// end.
		scrollBar.setEnabled(false);

		int currentScroll = scrollBar.getValue();
		// Adjusted copy of the scroll value, applied once after all items are processed.
		int translatedScroll = currentScroll;
		// Bottom of the visible window, used together with currentScroll for the overlap test.
		int maxScroll = currentScroll + view.getHeight();
		int viewWidth = view.getWidth();
		int maxWidth = viewWidth - view.getLeftMargin() - view.getRightMargin();
		boolean updateNeeded = false;

		// Each findItem call starts from the previous hit, so items arriving in document order are
		// found with short scans.
		searchStart = 0;
		int leftMargin = view.getLeftMargin();

		for (Iterator i = loadedItems.iterator(); i.hasNext(); ) {
			DocElement element = (DocElement) i.next();
			DocumentLayout documentLayout;
			if ((documentLayout = findItem(element)) != null) {
				// Only the first row is measured: a table gives its own size, otherwise the row's
				// image size is used.
				if (documentLayout.getRows()[0] != null) {
					int itemHeight = 0;
					int itemWidth = 0;

					if (documentLayout.getRows()[0].getTable() != null) {
						itemHeight = documentLayout.getRows()[0].getTable().getHeight();
						itemWidth = documentLayout.getRows()[0].getTable().getWidth();
					} else {
						Dimension itemSize = documentLayout.getRows()[0].getImageSize();
						itemHeight = itemSize.height;
						itemWidth = itemSize.width;
					}

					// The layout height becomes the item height plus 10, and the layout is marked
					// as not currently displayed.
					documentLayout.setHeight(itemHeight + 10);
					documentLayout.setCurrentlyDisplayed(false);

					// An item lying wholly above the current scroll value shifts the target scroll
					// by its height minus 52, cast to short: 200 gives +148 and 30 gives -22.
					if (documentLayout.getOffset() + documentLayout.getHeight() <= scrollBar.getValue()) {
						translatedScroll += (short)(itemHeight - 52);
					}

					int intersectionLeftBound = documentLayout.getOffset() + documentLayout.getHeight();
					int intersectionRightBound = maxScroll;
					// A repaint is needed only if the item overlaps the window from currentScroll
					// to currentScroll plus the view height, that is, its bottom is below the top
					// and its top is above the bottom.
					if (intersectionLeftBound > currentScroll && documentLayout.getOffset() < intersectionRightBound) {
						updateNeeded = true;
					}

					// a 40-es típusú második sor lábjegyzet, ehhez link készül
					if (documentLayout.getRows().length > 1 && documentLayout.getRows()[1].getType() == 40) {
						Link footnote = new Link();
						footnote.setDocument(documentLayout.getRows()[1]);
						footnote.setType(LinkType.FOOTNOTE);
						Vector linkList = new Vector(1);

						// With 23-pixel margins, view width 600 (maxWidth 554) and item width 400,
						// (554 - 400) / 2 = 77, so the first and third LinkSpan values are 90 and
						// 98. If the item is at least as wide as the view, the fixed values 13 and
						// 25 are used.
						if (view.getWidth() - itemWidth > 0) {
							linkList.add(new LinkSpan(leftMargin + (maxWidth - itemWidth) / 2 - 10, 10, leftMargin + (maxWidth - itemWidth) / 2 - 2, 23, footnote));
						} else {
							linkList.add(new LinkSpan(leftMargin - 10, 10, leftMargin + 2, 23, footnote));
						}

						documentLayout.setLinkSpans(linkList);
					}
				}
			}
		}

		// Offsets are recomputed once for all items before the adjusted scroll value is applied.
		currentDocument().relayout(0);
		setScrollValue(translatedScroll);

		if (updateNeeded) {
			view.repaintIfRequested();
		}

		// The caller's vector is emptied, so each batch is laid out only once.
		loadedItems.clear();
		scrollBar.setEnabled(true);
	}

	/**
	 * Elindítja a betöltést.
	 */
	public final void startLoading() {
		synchronized (lock) {
			// Nothing happens once the loader is cancelled. A Thread can be started only once, so
			// the loader is started only from state NEW, and a dirty model is reloaded instead of
			// starting the loader.
			if (loader != null && !loader.isCancelled() && view != null) {
				if (loader.getState() == Thread.State.NEW) {
					if (view.getDocument().isDirty()) {
						reload();
					} else {
						loader.start();
					}
				}
			}
		}
	}

	/**
	 * Kiválasztja a teljes dokumentumot.
	 */
	public final void disposeView() {
		// Selects everything in the view; does nothing when there is no view.
		if (view != null) {
			view.selectAll();
		}
	}

	/**
	 * Visszaállítja a dokumentumot az eredeti állapotába.
	 */
	public final void reset() {
		if (view != null) {
			// Ends selection mode and forces a full repaint.
			view.setSelecting(false);
			view.requestRepaint(true);
			view.repaintIfRequested();
		}
	}

	/**
	 * Visszaadja a modellt.
	 * 
	 * @return DocumentModel
	 */
	private DocumentModel getModel() {
		return view != null ? view.getDocument() : null;
	}

	/**
	 * Vissazadja a nézetet.
	 * @return DocumentPanel
	 */
	public final DocumentPanel getView() {
		return view;
	}

	/**
	 * Teve, ha van betöltött dokumentum, hamis egyébként.
	 * 
	 * @return boolean
	 */
	public final boolean isLoaded() {
		// True exactly when the model reports dirty; false when there is no view.
		if (view != null) {
			return view.getDocument().isDirty();
		} else {
			return false;
		}
	}

	/**
	 * Létrehozza a felugró keresőablakot.
	 * 
	 * @return DocumentSearchPanel
	 */
	public final DocumentSearchPanel createPopup() {
		// Each call creates a new search panel bound to the current model and scroll bar and
		// replaces the previous reference.
		popup = new DocumentSearchPanel(handler, view.getDocument(), scrollBar);
		popup.showSearch();
		return popup;
	}

	/**
	 * Visszaadja a felugró keresőablakot.
	 * 
	 * @return DocumentSearchPanel
	 */
	public final DocumentSearchPanel getPopup() {
		return popup;
	}

	/**
	 * Teve, ha a felugró keresőablak le van zárva vagy nem létezik, hamis egyébként.
	 * 
	 * @return boolean
	 */
	public final boolean isPopupClosed() {
		if (popup != null) {
			return !popup.isVisible();
		} else {
			return true;
		}
	}

	/**
	 * Teve, ha a felugró keresőablak nyitva van vagy létezik, hamis egyébként.
	 * 
	 * @return boolean
	 */
	public final boolean isPopupVisible() {
		if (popup != null && popup.isVisible()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Teve, ha a felugró keresőablak aktív, hamis egyébként.
	 * 
	 * @return boolean
	 */
	private boolean isPopupActive() {
		if (isPopupVisible() && popup.isSearchMode()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Bezárja a keresőablakot.
	 */
	public final void closePopup() {
		if (isPopupVisible() && popup.isSearchMode()) {
			popup.closeSearch();
		}
	}

	/**
	 * Lekér egy új aktuális görgetési pozíciót.
	 */
	public final void updateScrollPosition() {
		if (view != null) {
			// Stores the row index at the current pixel offset, so that reload can return to that
			// row after relayout.
			selectedIndex = view.getRowIndexAt(scrollBar.getValue());
		}
	}

	/**
	 * Visszaugrik a korábban eltárolt sorhoz.
	 */
	private void restoreScrollPosition() {
		List lines;
		// Row 0 is never restored: the saved index must be greater than 0 and inside the line
		// list.
		if (view != null && selectedIndex > 0 && (lines = view.getDocument().getLines()) != null && lines.size() > selectedIndex) {
			setPage(((DocumentLayout) lines.get(selectedIndex)).getOffset());
		}
	}

	/**
	 * Frissíti a megjelenítést.
	 */
	public final void refreshLayout() {
		updateScrollPosition();
		reload();
	}

	/**
	 * Leállítja a betöltést és eldobja az eddig betöltött képeket.
	 */
	public final void stopAndClear() {
		// Requires a view; every line's image cache is emptied before any stop is requested.
		for (Iterator i = view.getDocument().getLines().iterator(); i.hasNext(); ) {
			DocumentLayout documentLayout = (DocumentLayout) i.next();
			documentLayout.getImageCache().clear();
		}

		try {
			// A stop is requested only while the loader has tasks; failures are logged rather than
			// thrown.
			boolean loading = loader.hasTasks();
			if (loading) {
				loader.requestStop();
			}
		} catch(Exception e) {
			AppUtils.logException(e);
		}
	}

	/**
	 * Visszaadja a maximális görgetési értéket.
	 * @return
	 */
	public final int getMaxScroll() {
		if (view != null) {
			// Largest top offset that still fills the view: a maximum of 5000 with a 600-pixel
			// view gives 4400.
			return scrollBar.getMaximum() - view.getHeight();
		} else {
			return scrollBar.getMaximum();
		}
	}

	/**
	 * Visszaadja az aktuális görgetési értéket.
	 * @return
	 */
	public final int getScrollValue() {
		return scrollBar.getValue();
	}

	/**
	 * Beállítja a teljes dokumentumra vonatkozó kiemelést.
	 */
	public final void selectAll() {
		DocumentModel s;
		if (view != null && (s = view.getDocument()) != null) {
			s.refreshAllOf(HighlightType.ALL, false);
		}
	}

	/**
	 * Újraépíti a modellt.
	 */
	public final void rebuild() {
		try {
			synchronized (lock) {
				if (view == null) {
					return;
				}

				DocumentModel htitmasModel = view.getDocument();
				// The lines are cleared and the loader is set to resume from its current element,
				// then the rows are renumbered.
				htitmasModel.getLines().clear();
				DocumentLoader cimkekBetolto = htitmasModel.getSelection();
				cimkekBetolto.setResumePoint(cimkekBetolto.currentElement());
				AppState.numberRows(htitmasModel, true);
				// Loading is suspended around the non-forced layout and resumed afterwards, after
				// which the view returns to the top.
				cimkekBetolto.suspendLoading();

				layoutDocument(false);

				cimkekBetolto.resumeLoading();
				view.setSelecting(false);
				updateScrollBar();
				setScrollValue(0);
				view.repaintIfRequested();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Átmásolja a dokumentum tartalmát.
	 * 
	 * @param formatted boolean
	 */
	public final void copyDocument(boolean formatted) {
		try {
			// Copies the selection together with the view's sorted, merged parts, and formatted
			// selects styled copying. A failure is printed and shown to the user as an error
			// dialog.
			ClipboardExporter copyDocumentAction = new ClipboardExporter(view.getDocument().getSelection(), DocumentFrame.sortAndMergeParts(view), formatted);
			copyDocumentAction.execute();
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.showError((Component) null, "A dokumentum másolása közben hiba történt, a kiválasztott dokumentum nem másolható!");
		}
	}

	/**
	 * Visszaadja a dokumentum magasságát képpontokban.
	 * 
	 * @return int
	 */
	private int computeHeight() {
		List documentLayouts = view.getDocument().getLines();
		int viewHeight = view.getHeight();

		DocumentLayout last;
		// The height is the last line's bottom plus 40: offset 4800 and height 150 give 4990. With
		// no lines, the view height is used.
		if (documentLayouts != null && !documentLayouts.isEmpty() && (last = (DocumentLayout) documentLayouts.get(documentLayouts.size() - 1)) != null) {
			return last.getOffset() + last.getHeight() + 40;
		}

		return viewHeight;
	}

	/**
	 * Kiszámolja a dokumentum szélességét és magasságát, majd frissíti az elrendezést.
	 * 
	 * @param force boolean
	 */
	private void layoutDocument(boolean force) {
		RowLayouter layout = null;
		// Expects a view that has a line iterator.
		if (view != null && view.getLineIterator() != null) {
			layout = view.getLineIterator().getTextLayout();
		}

		int viewWidth = view.getWidth();
		int maxWidth = viewWidth - view.getLeftMargin() - view.getRightMargin();
		DocumentModel s = view.getDocument();

		// An empty model is first refreshed at the text width.
		if (s.getLines().isEmpty()) {
			layout.refresh(maxWidth);
		}

		// A full relayout runs when forced, or when the text width differs from the model's
		// getModeFlags value, for example after the view widens from 600 to 800 pixels (text width
		// 554 to 754).
		if (force || maxWidth != s.getModeFlags()) {
			layout.relayoutAt(view.getLeftMargin(), maxWidth, false);
		}

		// Offsets are always recomputed starting from the first line.
		layout.relayout(0);
	}

	/**
	 * Frissíti a scrollbar paramétereit.
	 */
	private void updateScrollBar() {
		// The maximum is the document height, while the page step and the thumb size both equal
		// the view height.
		scrollBar.setMaximum(computeHeight());
		scrollBar.setBlockIncrement(view.getHeight());
		scrollBar.setVisibleAmount(view.getHeight());
	}

	/**
	 * Újratölti a dokumentumot.
	 */
	final void reload() {
		synchronized (lock) {
			DocumentModel adat;
			// Does nothing unless the model is dirty; the layout is forced, so a changed width is
			// always applied.
			if (view != null && (adat = view.getDocument()) != null && adat.isDirty()) {
				view.setSelecting(false);
				layoutDocument(true);
				view.repaintRows();
				view.requestRepaint(true);
				view.repaintIfRequested();
				updateScrollBar();

				List idults;
				// Same restore rule as restoreScrollPosition: jumps to the saved row's offset only
				// when selectedIndex is above 0 and inside the line list.
				if (!(view == null || selectedIndex <= 0 || (idults = view.getDocument().getLines()) == null || idults.size() <= selectedIndex)) {
					setPage(((DocumentLayout) idults.get(selectedIndex)).getOffset());
				}
			}
		}
	}

	/**
	 * Ugrik a megadott pixelpozíción.
	 * 
	 * @param page int
	 */
	public final void setPage(int page) {
		if (view != null) {
			// The view does the scrolling; there is no effect without a view.
			view.scrollToOffset(page);
		}
	}

	/**
	 * Beállítja az aktuális görgetési értéket.
	 * 
	 * @param value int
	 */
	public final void setScrollValue(int value) {
		// Negative values are ignored and larger ones are clamped, so 5000 becomes 4400 when
		// getMaxScroll returns 4400.
		if (value < 0) {
			return;
		}
		int maxScroll = getMaxScroll();
		scrollOffset = value > maxScroll ? maxScroll : value;
		scrollBar.setValue(scrollOffset);
	}

	/**
	 * Frissíti a keresőablakot.
	 * 
	 * @param page int
	 * @param occurrenceCount int
	 * @param selection int
	 */
	public final void updatePopup(int page, int occurrenceCount, int selection) {
		if (popup != null) {
			// Ignored when no search panel has been created.
			popup.updateCounter(page, occurrenceCount, selection);
		}
	}
}
