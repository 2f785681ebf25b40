package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.search.SearchExpression;
import app.search.SearchQuery;

import java.awt.Component;
import java.awt.Container;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The full-text search window opened from the main window's menu on the local session: the typed
 * text becomes the query's expression and goes to the local data source, whose answer
 * (LocalDatabase.search: the local database serves no query results) leaves the list empty
 * with the window's no-hit hint.
 */
public class FullTextSearchTest {

	@BeforeClass
	public static void startSession() throws Exception {
		SampleSession.start();
	}

	@Test
	public void typedTextIsSearchedAndTheEmptyAnswerShowsTheHint() throws Exception {
		final SearchFrame[] frame = new SearchFrame[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				MainWindow.getInstance().openWindow(OpenWindowListener.FULLTEXT_SEARCH);
				frame[0] = (SearchFrame) MainWindow.findFrame("fulltextsearch");
				frame[0].setSearchInput("kúria");
				frame[0].submitSearch();
			}
		});
		final String hint = "Nincs találat. Próbálja más kifejezéssel, vagy kapcsolja ki a szűkítéseket!";
		boolean shown = false;
		for (int i = 0; i < 100 && !shown; i++) {
			Thread.sleep(100);
			FutureTask<Boolean> read = new FutureTask<Boolean>(new Callable<Boolean>() {
				public Boolean call() {
					return Boolean.valueOf(hasLabel(frame[0], hint));
				}
			});
			SwingUtilities.invokeAndWait(read);
			shown = read.get().booleanValue();
		}
		// the typed text is a term of the query searched (the expression, or once applied a kept filter)
		SearchQuery query = frame[0].currentResult;
		assertEquals("kúria", query.getExpression() != null ? query.getExpression().getText()
				: ((SearchExpression) query.getFilters().get(0)).getText());
		assertEquals(0, frame[0].resultCount);
		assertTrue(shown);
	}

	private static boolean hasLabel(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel && text.equals(((JLabel) component).getText())
					|| component instanceof Container && hasLabel((Container) component, text)) {
				return true;
			}
		}
		return false;
	}
}
