package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.form.FormSession;
import app.search.SearchExpression;
import app.search.SearchMode;
import app.search.SearchQuery;
import briteNor.SaveSearchDialog;
import enter.AppStart;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The result lists, on the session whose documents the server stand-in serves: the hits of a
 * search listed page by page open their documents, a search saved from its list runs again from
 * the library tree (also from the full-text window's list), and the advanced search's list window opens its hits.
 */
public class DocumentListFrameTest {

	@BeforeClass
	public static void startSession() throws Exception {
		SampleSession.startOnline();
	}

	/** A search window on the text, as the main window hands a query over, its hits waited for. */
	private static TitleTextSearchFrame search(final String text) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				SearchQuery query = new SearchQuery();
				query.setExpression(new SearchExpression(text, SearchMode.ALL_WORDS, false, false, true, false));
				MainWindow.openSearch(query);
			}
		});
		TitleTextSearchFrame search = SampleSession.waitForFrame(TitleTextSearchFrame.class);
		for (int i = 0; i < 100 && search.totalCount == 0; i++) {
			Thread.sleep(100);
		}
		return search;
	}

	@Test
	public void theHitsOfASearchAreListedPageByPageAndOpen() throws Exception {
		final TitleTextSearchFrame search = search("helyi");
		assertEquals(4, search.totalCount);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				search.makeListButton.doClick();
			}
		});
		final DocumentListFrame list = SampleSession.waitForFrame(DocumentListFrame.class);
		SampleSession.waitForPage(list, "4 tal&#225;lat (1 - 4)");
		// pages of two (the page size combo offers 100 and more), then the next page
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				list.pageSize = 2;
				list.reloadPage(true);
			}
		});
		SampleSession.waitForPage(list, "4 tal&#225;lat (1 - 2)");
		FormSession.click(list, "Ugrás a következő találati lista oldalra");
		SampleSession.waitForPage(list, "4 tal&#225;lat (3 - 4)");
		SampleSession.clickLink(list, "http://documents/700101");
		assertTrue(SampleSession.waitForDocument(700101).isVisible());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				search.dispose();
				list.dispose();
			}
		});
	}

	@Test
	public void aSearchSavedFromTheListRunsAgainFromTheTree() throws Exception {
		final TitleTextSearchFrame search = search("Kúria");
		assertEquals(1, search.totalCount);
		// the hits as a list, saved from there as a search (its criteria)
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				search.makeListButton.doClick();
			}
		});
		final TitleTextSearchFrame again = saveTheListAndRunItAgain("Kúria", search);
		assertEquals("Kúria", again.currentQuery.getExpression().getText());
		assertEquals(1, again.totalCount);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				again.dispose();
			}
		});
	}

	@Test
	public void aSearchSavedFromTheFullTextWindowsListRunsAgain() throws Exception {
		final SearchFrame search = SampleSession.waitFor(new Callable<SearchFrame>() {
			public SearchFrame call() {
				MainWindow.getInstance().openWindow(OpenWindowListener.FULLTEXT_SEARCH);
				SearchFrame frame = (SearchFrame) MainWindow.findFrame("fulltextsearch");
				frame.setSearchInput("Kúria");
				frame.submitSearch();
				return frame;
			}
		});
		SampleSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return search.resultsController.getModel().getSize() > 0 ? Boolean.TRUE : null;
			}
		});
		FormSession.click(search, "Lista készítése");
		final TitleTextSearchFrame again = saveTheListAndRunItAgain("Kúria a teljes szövegben", search);
		assertEquals(1, again.totalCount);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				again.dispose();
			}
		});
	}

	/**
	 * The list window open on the hit of Kúria is saved under the name as a search (its criteria),
	 * the search window closed; the search window the saved search opens from the tree, its hits
	 * waited for.
	 */
	private static TitleTextSearchFrame saveTheListAndRunItAgain(final String name, final JInternalFrame search) throws Exception {
		final DocumentListFrame list = SampleSession.waitForFrame(DocumentListFrame.class);
		SampleSession.waitForPage(list, "http://documents/300101");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((AbstractButton) FormSession.find(list, AbstractButton.class, "Keresési találatok mentése")).doClick();
			}
		});
		final SaveSearchDialog save = SampleSession.waitForDialog(SaveSearchDialog.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JTextField) save.getContentPane().getComponent(3)).setText(name);
				((AbstractButton) FormSession.find(save, AbstractButton.class, "Keresési feltétel mentése")).doClick();
				((AbstractButton) FormSession.find(save, AbstractButton.class, "Mentés")).doClick();
				search.dispose();
				list.dispose();
			}
		});
		// a double click on it in the tree
		final ContentTreeFrame tree = SampleSession.openTree();
		assertTrue(AppStart.getSession().getLibraryTree().hasSavedSearch(name));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DefaultMutableTreeNode folder = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.tree.getModel()
						.getRoot()).getLastChild();
				DefaultMutableTreeNode saved = null;
				for (int i = 0; i < folder.getChildCount(); i++) {
					if (folder.getChildAt(i).toString().equals(name)) {
						saved = (DefaultMutableTreeNode) folder.getChildAt(i);
					}
				}
				TreePath path = new TreePath(saved.getPath());
				tree.tree.expandPath(path.getParentPath());
				tree.tree.setSelectionPath(path);
				Rectangle row = tree.tree.getPathBounds(path);
				tree.tree.dispatchEvent(new MouseEvent(tree.tree, MouseEvent.MOUSE_CLICKED, 1L, 0, row.x + 5, row.y + 3, 2, false, MouseEvent.BUTTON1));
			}
		});
		final TitleTextSearchFrame again = SampleSession.waitForFrame(TitleTextSearchFrame.class);
		for (int i = 0; i < 100 && again.totalCount == 0; i++) {
			Thread.sleep(100);
		}
		return again;
	}

	@Test
	public void theAdvancedSearchListsItsHitsInTheListWindow() throws Exception {
		SampleSession.clickMenu("Keresés", "Összetett keresés");
		final AdvancedSearchWindow search = SampleSession.waitForFrame(AdvancedSearchWindow.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				search.textField.setText("Kúria");
				search.searchButton.doClick();
			}
		});
		for (int i = 0; i < 100 && !search.makeListButton.isEnabled(); i++) {
			Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				search.makeListButton.doClick();
			}
		});
		final DocumentListWindow list = SampleSession.waitForFrame(DocumentListWindow.class);
		SampleSession.waitForPage(list, "http://documents/300101");
		SampleSession.clickLink(list, "http://documents/300101");
		assertTrue(SampleSession.waitForDocument(300101).isVisible());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				search.dispose();
				list.dispose();
			}
		});
	}
}
