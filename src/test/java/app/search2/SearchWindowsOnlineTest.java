package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.search2.SampleSession.onEdt;

import app.form.FormSession;
import app.search.PingThread;
import app.search.Refresher;
import app.search.SearchExpression;
import app.search.SearchMode;
import app.search.SearchQuery;
import app.ui2.DocumentFrame;
import app.util.AppConfig;
import enter.AppStart;
import legal.catalog.DocScope;
import legal.catalog.DocumentType;

import java.awt.Component;
import java.awt.Container;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import jComponents.PagedResultList;
import jComponents.SuggestionTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The search windows opened from the main window, online against the document server stand-in
 * (stubs/server/DocumentServerStub.java, started once on a free loopback port): a typed query
 * finds its documents and a hit opens its document window; a document of the start page's
 * Előzmények tab opens with a click on it.
 */
public class SearchWindowsOnlineTest {
	@BeforeClass
	public static void startOnline() throws Exception {
		// the stand-in's ping answer gives a server state (its "AI=" line), which a ping of a test takes
		FormSession.stubSwitches = new String[] {"--state", "Offline"};
		SampleSession.startOnline();
	}

	/** The windows open before the test: each test finds its own. */
	private List<JInternalFrame> framesBefore;

	@Before
	public void noteWindows() throws Exception {
		framesBefore = onEdt(new Callable<List<JInternalFrame>>() {
			public List<JInternalFrame> call() {
				return Arrays.asList(MainWindow.getDesktopPane().getAllFrames());
			}
		});
	}

	/** The search windows of the test are closed (document windows stay: closing one waits on its reverse link loader forever). */
	@After
	public void closeWindows() throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				for (JInternalFrame frame : MainWindow.getDesktopPane().getAllFrames()) {
					if (frame instanceof AbstractSearchFrame) {
						frame.dispose();
					}
				}
				return null;
			}
		});
	}

	@Test
	public void quickSearchOfTheStartPageSearchesTheTypedTextAndItsHitOpens() throws Exception {
		final SuggestionTextField input = onEdt(new Callable<SuggestionTextField>() {
			public SuggestionTextField call() {
				MainWindow.getInstance().showStartPage();
				MainWindow.getStartPage().searchField.selectMenuItem(SearchScope.ALL.toString());
				SuggestionTextField field = find(MainWindow.getStartPage().searchField, SuggestionTextField.class);
				field.setText("Kúria");
				return field;
			}
		});
		// Enter: the hit search window, the typed text searched in titles and texts
		final TitleTextSearchFrame frame = onEdt(new Callable<TitleTextSearchFrame>() {
			public TitleTextSearchFrame call() {
				return newSearchFrame(new Runnable() {
					public void run() {
						input.postActionEvent();
					}
				});
			}
		});
		assertTrue(frame.currentQuery.getExpression().isSearchInText() && frame.currentQuery.getExpression().isSearchInTitle());
		waitForHits(frame.resultsPanel);
		assertEquals(1, frame.getTotalCount());
		openHit(frame.resultsPanel, 0, "BH 2026.1.");
	}

	@Test
	public void aSuggestionOfTheQuickSearchOpensItsDocument() throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				// the suggestion popup shows on the shown main window
				MainWindow.getInstance().setVisible(true);
				MainWindow.getInstance().showStartPage();
				SuggestionTextField field = find(MainWindow.getStartPage().searchField, SuggestionTextField.class);
				field.setText("Kúria");
				releaseKey(field);
				return null;
			}
		});
		// the suggestion of the decision holding the text is clicked
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (java.awt.Window window : java.awt.Window.getWindows()) {
					JLabel suggestion = window.isShowing() ? suggestion(window, "BH 2026.1.") : null;
					if (suggestion != null) {
						java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(suggestion, java.awt.event.MouseEvent.MOUSE_CLICKED,
								System.currentTimeMillis(), 0, 1, 1, 1, false);
						for (java.awt.event.MouseListener listener : suggestion.getMouseListeners()) {
							listener.mouseClicked(click);
						}
						return true;
					}
				}
				return false;
			}
		});
		assertDocumentOpened("BH 2026.1.");
	}

	/** The showing suggestion label of the text in the container. */
	private static JLabel suggestion(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel && component.isShowing() && String.valueOf(((JLabel) component).getText()).contains(text)
					&& component.getMouseListeners().length > 0) {
				return (JLabel) component;
			}
			JLabel inner = component instanceof Container ? suggestion((Container) component, text) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	@Test
	public void quickSearchInTitlesOnlySearchesTheTitles() throws Exception {
		final TitleTextSearchFrame frame = onEdt(new Callable<TitleTextSearchFrame>() {
			public TitleTextSearchFrame call() {
				MainWindow.getInstance().showStartPage();
				WelcomeFrame page = MainWindow.getStartPage();
				page.searchField.selectMenuItem(SearchScope.TITLE.toString());
				SuggestionTextField input = find(page.searchField, SuggestionTextField.class);
				input.setText("törvény");
				return newSearchFrame(new Runnable() {
					public void run() {
						input.postActionEvent();
					}
				});
			}
		});
		assertEquals("törvény", frame.currentQuery.getTitleExpression().getText());
		assertNull(frame.currentQuery.getExpression());
		assertTrue("title only", frame.currentQuery.isActive());
		waitForHits(frame.resultsPanel);
		// the law and the commentary, whose titles hold the word; not the decision citing the law
		assertEquals(2, frame.getTotalCount());
	}

	@Test
	public void fullTextSearchFindsTheDecisionAndItsHitOpensIt() throws Exception {
		final SearchFrame frame = searchFullText("Kúria");
		waitForHits(frame.resultsController);
		assertEquals(1, frame.resultCount);
		openHit(frame.resultsController, 0, "BH 2026.1.");
	}

	@Test
	public void titleSearchWindowFindsTheLawByItsTitleAndItsHitOpensIt() throws Exception {
		final TitleTextSearchFrame frame = searchTitles("évi törvény");
		waitForHits(frame.resultsPanel);
		assertEquals(2, frame.getTotalCount());
		openHit(frame.resultsPanel, 0, "2026. évi I. törvény");
	}

	@Test
	public void aQueryWithoutASearchedWordGetsTheMessageInsteadOfHits() throws Exception {
		final TitleTextSearchFrame frame = searchTitles("-törvény");
		// the message of the window, and no search
		final String message = "Keresőszónak tartalmaznia kell legalább egy Keresett szótöredéket!";
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (java.awt.Window window : java.awt.Window.getWindows()) {
					JOptionPane pane = window.isShowing() ? find(window, JOptionPane.class) : null;
					if (pane != null && message.equals(pane.getMessage())) {
						window.dispose();
						return true;
					}
				}
				return false;
			}
		});
		assertNull(frame.currentQuery);
	}

	@Test
	public void theAblakMenusDialogItemOpensItsProductDocument() throws Exception {
		// the item loads the document into the active document window; while that window still loads
		// the hit an earlier test opened, a modal message asks the user to wait for the end of the
		// loading: clicked once the windows' loaders have ended and their loading overlays are gone
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (JInternalFrame frame : MainWindow.getDesktopPane().getAllFrames()) {
					if (frame instanceof DocumentFrame && (((DocumentFrame) frame).hasDocument() || ((DocumentFrame) frame).isGlassPaneShown())) {
						return false;
					}
				}
				return true;
			}
		});
		// clicked from another thread: a document that cannot be opened says so in a modal message
		new Thread(() -> {
			try {
				SampleSession.clickMenu("Ablak", "Párbeszéd megnyitása");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).start();
		DocumentFrame document = SampleSession.waitForDocument(704018);
		// the window takes the document's key before its title
		waitFor(() -> document.getTitle().contains("Tájékoztató"));
	}

	@Test
	public void aDocumentOfTheStartPagesHistoryTabOpensWithAClickOnIt() throws Exception {
		final WelcomeFrame start = onEdt(() -> {
			AppStart.getSession().getLibraryTree().addHistoryItem(AppStart.getSession().getDocumentStore().getCachedDocument(40101), false);
			MainWindow.getInstance().showHistory();
			return MainWindow.getStartPage();
		});
		waitFor(() -> start.historyView.getText().contains("href=\"http://documents/40101\""));
		// what a click on that link hands to the tab's hyperlink handler
		final URL link = new URL("http://documents/40101");
		SwingUtilities.invokeLater(() -> start.historyView.fireHyperlinkUpdate(new HyperlinkEvent(start.historyView, HyperlinkEvent.EventType.ACTIVATED, link)));
		assertDocumentOpened("2026. évi I. törvény a helyi");
	}

	@Test
	public void advancedSearchListsTheTitlesTypedAndItsHitOpens() throws Exception {
		final AdvancedSearchWindow frame = openAdvancedSearch();
		// then a title is typed
		// the title found is listed with the typed word in bold, and opens
		typeTitleAndOpenHit(frame, "Kommentár", "Kommentár</font> a 2026.", "Kommentár a 2026. évi I. törvényhez");
	}

	@Test
	public void aTitleSearchOfTheAdvancedSearchKeepsItsWordsAndThePickersTheirItems() throws Exception {
		final AdvancedSearchWindow frame = openAdvancedSearch();
		final int years = onEdt(new Callable<Integer>() {
			public Integer call() {
				return frame.yearCombo.getItemCount();
			}
		});
		searchTyped(frame, frame.titleField, "Kommentár");
		onEdt(new Callable<Object>() {
			public Object call() {
				assertEquals("Kommentár", frame.titleField.getText());
				assertEquals(years, frame.yearCombo.getItemCount());
				return null;
			}
		});
	}

	@Test
	public void theBhButtonListsTheCaseTypesAndTheTitleSearchWithItEndsUsableWithTheDecisionAlone() throws Exception {
		final AdvancedSearchWindow frame = openAdvancedSearch();
		// the law, the decision and the commentary hold the word; the BH button keeps the case scope's types
		searchTyped(frame, frame.titleField, "törvény");
		onEdt(new Callable<Object>() {
			public Object call() {
				frame.bhToggle.doClick();
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return frame.searchThread == null && frame.resetButton.isEnabled();
			}
		});
		onEdt(new Callable<Object>() {
			public Object call() {
				assertEquals(DocumentType.getDocsFor(DocScope.CASE), frame.typeList.getItems());
				assertEquals(1, frame.getCount());
				assertTrue(((JLabel) frame.resultList.getModel().getElementAt(0)).getText().contains("BH 2026.1."));
				return null;
			}
		});
	}

	@Test
	public void aTitleSearchSetsTheShortNamePickerOnTheEventThread() throws Exception {
		final AdvancedSearchWindow frame = openAdvancedSearch();
		final String[] offEventThread = {null};
		onEdt(() -> {
			frame.shortNameCombo.addActionListener(e -> {
				if (!SwingUtilities.isEventDispatchThread()) {
					offEventThread[0] = Thread.currentThread().getName();
				}
			});
			return null;
		});
		searchTyped(frame, frame.titleField, "Kommentár");
		assertNull(offEventThread[0]);
	}

	/**
	 * The text typed into a field of the window (its title, its case number), its search ended with
	 * the window's controls enabled.
	 */
	private static void searchTyped(final AdvancedSearchWindow frame, final javax.swing.JFormattedTextField field, final String text) throws Exception {
		type(field, text);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !frame.searchTimer.isRunning() && frame.searchThread == null && frame.resetButton.isEnabled();
			}
		});
	}

	@Test
	public void advancedSearchOfTheTextGoesOnInTheHitSearchWindow() throws Exception {
		final AdvancedSearchWindow advanced = openAdvancedSearch();
		final TitleTextSearchFrame frame = onEdt(new Callable<TitleTextSearchFrame>() {
			public TitleTextSearchFrame call() {
				advanced.textField.setText("Kúria");
				return newSearchFrame(new Runnable() {
					public void run() {
						pressEnter(advanced.textField);
					}
				});
			}
		});
		assertTrue(advanced.isClosed());
		waitForHits(frame.resultsPanel);
		assertEquals("Kúria", frame.currentQuery.getExpression().getText());
		assertEquals(1, frame.getTotalCount());
	}

	@Test
	public void caseSearchOpenedFromTheAdvancedSearchListsTheDecisionTypedAndItsHitOpens() throws Exception {
		final CaseSearchWindow frame = openCaseSearchFromAdvancedSearch();
		// the window shows its fields
		for (Component field : new Component[] {frame.titleField, frame.textField, frame.yearList, frame.caseNumberField,
				frame.abActsBox, frame.relatedButton, frame.resultCountLabel}) {
			assertTrue(SwingUtilities.isDescendingFrom(field, frame.getContentPane()));
		}
		typeTitleAndOpenHit(frame, "2026.1.", "BH", "BH 2026.1.");
		// the case search sends the decision types: the law and the commentary, whose titles hold
		// 2026 too, are not listed
		assertEquals(1, frame.totalCount);
	}

	@Test
	public void caseSearchListsTheSampleCourtAndYearAndItsCaseNumberFindsTheDecisionOrNothing() throws Exception {
		final CaseSearchWindow frame = openCaseSearchFromAdvancedSearch();
		onEdt(new Callable<Object>() {
			public Object call() {
				assertTrue(frame.issuerList.getItems().toString(), frame.issuerList.getItems().toString().contains("Kúria"));
				assertEquals("[2026]", frame.yearList.getItems().toString());
				return null;
			}
		});
		// a number of no case: no hits, and the window takes the next number
		searchTyped(frame, frame.caseNumberField, "12");
		assertEquals(0, frame.totalCount);
		searchTyped(frame, frame.caseNumberField, "1");
		assertEquals(1, frame.totalCount);
		assertTrue(((JLabel) frame.resultList.getModel().getElementAt(0)).getText().contains("BH 2026.1."));
	}

	/** The case search window, opened by a click on the advanced search window's decision label. */
	private static CaseSearchWindow openCaseSearchFromAdvancedSearch() throws Exception {
		return onEdt(new Callable<CaseSearchWindow>() {
			public CaseSearchWindow call() {
				MainWindow.getInstance().openWindow(OpenWindowListener.ADVANCED_SEARCH);
				AdvancedSearchWindow advanced = frameOf(AdvancedSearchWindow.class);
				java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(advanced.decisionLabel,
						java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false);
				for (java.awt.event.MouseListener listener : advanced.decisionLabel.getMouseListeners()) {
					listener.mouseClicked(click);
				}
				return frameOf(CaseSearchWindow.class);
			}
		});
	}

	@Test
	public void aListWhoseHitsAreAllShownHasNoMoreHitsRow() throws Exception {
		final AdvancedSearchWindow frame = openAdvancedSearch();
		onEdt(new Callable<Object>() {
			public Object call() {
				assertEquals(frame.getCount(), frame.selectedCount);
				for (int i = 0; i < frame.resultList.getModel().getSize(); i++) {
					assertNotEquals("Kattintson ide a további találatokért...",
							((jComponents.ItemLabel) frame.resultList.getModel().getElementAt(i)).getTitle());
				}
				return null;
			}
		});
	}

	@Test
	public void theSortHintOfAShortFirstWordLeavesTheWindowTakingTyping() throws Exception {
		final AdvancedSearchWindow frame = openAdvancedSearch();
		type(frame.titleField, "BH 2026");
		// a first word of at most 3 letters: the search sorts by title and says so in a dialog that
		// the event thread shows (the search thread asking for it holds the window, which the event
		// thread waits for at the next title search: a dialog of the search thread is closed here)
		final boolean[] byEventThread = {false};
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				java.awt.Window hint = sortHintShowing();
				if (hint != null && !(byEventThread[0] = Arrays.toString(Thread.currentThread().getStackTrace()).contains("askShowAgain"))) {
					hint.dispose();
				}
				return hint != null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return frame.searchThread == null;
			}
		});
		assertTrue("the sort hint shown by the event thread", byEventThread[0]);
		// the user types on while the hint shows: the second title is searched
		type(frame.titleField, "BH 2026.1.");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return frame.searchThread == null && String.valueOf(frame.searchParams.getMustTerms()).contains("2026.1.");
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				java.awt.Window hint = sortHintShowing();
				if (hint != null) {
					hint.dispose();
				}
				return hint == null;
			}
		});
	}

	/** The showing dialog of the sort hint. */
	private static java.awt.Window sortHintShowing() {
		for (java.awt.Window window : java.awt.Window.getWindows()) {
			JOptionPane pane = window.isShowing() ? find(window, JOptionPane.class) : null;
			if (pane != null && Arrays.deepToString(new Object[] {pane.getMessage()}).contains("betűrend szerint")) {
				return window;
			}
		}
		return null;
	}

	@Test
	public void theSearchWindowNarrowsItsHitsByTheText() throws Exception {
		final TitleTextSearchFrame frame = searchTitles("törvény");
		// the law and the commentary hold the word in their titles
		waitForHits(frame.resultsPanel);
		assertEquals(2, frame.getTotalCount());
		onEdt(new Callable<Object>() {
			public Object call() {
				assertTrue("narrowing offered", frame.narrowButton.isEnabled());
				frame.textField.setText("hatályos");
				frame.narrowButton.doClick();
				return null;
			}
		});
		// only the decision holds "hatályos", and not "törvény" in its title
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return frame.getTotalCount() == 0;
			}
		});
	}

	@Test
	public void megnyitasOpensTheSelectedHitOnceAPingHasGivenTheServersState() throws Exception {
		SampleSession.closeDocuments();
		final SearchFrame frame = searchFullText("Kúria");
		waitForHits(frame.resultsController);
		new PingThread(null, false).pingWith(null);
		try {
			onEdt(new Callable<Object>() {
				public Object call() {
					frame.resultsController.setSelectedIndex(0);
					frame.openButton.doClick();
					return null;
				}
			});
			assertDocumentOpened("BH 2026.1.");
		} finally {
			AppConfig.setCurrentLocale(Refresher.DEFAULT);
		}
	}

	@Test
	public void aNarrowingSearchesTheNewTextWithinTheHitsOfTheKeptOne() throws Exception {
		final SearchFrame frame = onEdt(new Callable<SearchFrame>() {
			public SearchFrame call() {
				SearchFrame search = openFullTextSearch();
				search.fieldCombo.setSelectedItem(SearchScope.TITLE);
				search.setSearchInput("törvény");
				search.submitSearch();
				return search;
			}
		});
		// the law and the commentary hold the word in their titles
		waitForHits(frame.resultsController);
		assertEquals(2, frame.resultCount);
		onEdt(new Callable<Object>() {
			public Object call() {
				frame.fieldCombo.setSelectedItem(SearchScope.ALL);
				frame.setSearchInput("hatályos");
				frame.submitSearch();
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return frame.getTitle().startsWith("törvény, hatályos") && frame.getTitle().endsWith("találat)");
			}
		});
		// only the decision holds "hatályos", and not "törvény" in its title
		assertEquals(0, frame.resultCount);
	}

	@Test
	public void aKeptQueryOfTheTextAloneKeepsItsTermSearchingTheText() throws Exception {
		final SearchFrame frame = onEdt(new Callable<SearchFrame>() {
			public SearchFrame call() {
				SearchFrame search = openFullTextSearch();
				SearchQuery query = new SearchQuery();
				query.setExpression(new SearchExpression("Kúria", SearchMode.ALL_WORDS, false, false, true, false));
				new SearchRunnable(search, query, false).run();
				return search;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return frame.linesPanel.getComponentCount() > 0;
			}
		});
		assertEquals(SearchScope.ALL, onEdt(new Callable<SearchScope>() {
			public SearchScope call() {
				return ((SearchTermPanel) frame.linesPanel.getComponent(0)).scope;
			}
		}));
	}

	/** The window of the class on the desktop. */
	static <T extends JInternalFrame> T frameOf(Class<T> type) {
		for (JInternalFrame frame : MainWindow.getDesktopPane().getAllFrames()) {
			if (frame.getClass() == type) {
				return type.cast(frame);
			}
		}
		return null;
	}

	/** The hit search window the action opens. */
	/** The advanced search window opened from the main window, once its preset title search has listed its hits. */
	static AdvancedSearchWindow openAdvancedSearch() throws Exception {
		final AdvancedSearchWindow frame = onEdt(new Callable<AdvancedSearchWindow>() {
			public AdvancedSearchWindow call() {
				MainWindow.getInstance().openWindow(OpenWindowListener.ADVANCED_SEARCH);
				return frameOf(AdvancedSearchWindow.class);
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return frame.resultList.getModel().getSize() > 1 && frame.searchThread == null;
			}
		});
		return frame;
	}

	/** The search window opened from the main window, the title searched for with Enter. */
	private static TitleTextSearchFrame searchTitles(final String title) throws Exception {
		return onEdt(new Callable<TitleTextSearchFrame>() {
			public TitleTextSearchFrame call() {
				TitleTextSearchFrame search = newSearchFrame(new Runnable() {
					public void run() {
						MainWindow.getInstance().openWindow(OpenWindowListener.SEARCH);
					}
				});
				search.titleField.setText(title);
				pressEnter(search.titleField);
				return search;
			}
		});
	}

	/** The full-text search window, opened on the event thread. */
	private static SearchFrame openFullTextSearch() {
		MainWindow.getInstance().openWindow(OpenWindowListener.FULLTEXT_SEARCH);
		return (SearchFrame) MainWindow.findFrame("fulltextsearch");
	}

	/** The full-text search window, its search for the text submitted. */
	private static SearchFrame searchFullText(final String text) throws Exception {
		return onEdt(new Callable<SearchFrame>() {
			public SearchFrame call() {
				SearchFrame search = openFullTextSearch();
				search.setSearchInput(text);
				search.submitSearch();
				return search;
			}
		});
	}

	static TitleTextSearchFrame newSearchFrame(Runnable action) {
		List<JInternalFrame> before = Arrays.asList(MainWindow.getDesktopPane().getAllFrames());
		action.run();
		for (JInternalFrame frame : MainWindow.getDesktopPane().getAllFrames()) {
			if (frame instanceof TitleTextSearchFrame && !before.contains(frame)) {
				return (TitleTextSearchFrame) frame;
			}
		}
		return null;
	}

	/** The first component of the type in the container. */
	static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container && find((Container) component, type) != null) {
				return find((Container) component, type);
			}
		}
		return null;
	}

	/** Enter pressed in the field: its key listeners (the field has no focus on the hidden desktop). */
	static void pressEnter(java.awt.Component field) {
		java.awt.event.KeyEvent enter = new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_ENTER, '\n');
		for (java.awt.event.KeyListener listener : field.getKeyListeners()) {
			listener.keyPressed(enter);
		}
	}

	/** A letter typed into the field: the key released reaches its key listeners. */
	static void releaseKey(java.awt.Component field) {
		java.awt.event.KeyEvent key = new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_RELEASED,
				System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_A, 'a');
		for (java.awt.event.KeyListener listener : field.getKeyListeners()) {
			listener.keyReleased(key);
		}
	}

	/** A text typed into a field of the window (the title, the case number). */
	private static void type(final javax.swing.JFormattedTextField field, final String text) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				field.setText(text);
				releaseKey(field);
				return null;
			}
		});
	}

	/** A title typed into the window: the hit whose label holds the mark is listed, and opens. */
	private void typeTitleAndOpenHit(final AdvancedSearchWindow frame, final String text, final String mark, String title)
			throws Exception {
		type(frame.titleField, text);
		final int[] hit = {-1};
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < frame.resultList.getModel().getSize() && frame.searchThread == null; i++) {
					if (((JLabel) frame.resultList.getModel().getElementAt(i)).getText().contains(mark)) {
						hit[0] = i;
					}
				}
				return hit[0] >= 0;
			}
		});
		openHit(frame.resultList, hit[0], title);
	}

	/** The list shows hits. */
	private static void waitForHits(final PagedResultList list) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getModel().getSize() > 0;
			}
		});
	}

	/** The hit of the list at the index is opened: a document window of the title opens. */
	private void openHit(final PagedResultList list, final int index, String title) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				list.setSelectedIndex(index);
				list.activateSelection();
				return null;
			}
		});
		assertDocumentOpened(title);
	}

	/** A document window of the title opens. */
	private void assertDocumentOpened(final String title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (JInternalFrame frame : MainWindow.getDesktopPane().getAllFrames()) {
					if (frame instanceof DocumentFrame && !framesBefore.contains(frame) && String.valueOf(frame.getTitle()).contains(title)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Polls the condition on the event thread until it holds; fails after 20 seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (!onEdt(condition).booleanValue()) {
			assertTrue("condition not reached in time", System.currentTimeMillis() < deadline);
			Thread.sleep(100);
		}
	}
}
