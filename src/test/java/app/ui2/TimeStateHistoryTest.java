package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.search2.SampleSession.onEdt;
import static app.search2.SampleSession.waitFor;

import app.form.FormSession;
import app.search2.SampleSession;
import app.search3.SearchPattern;
import app.view.DocumentLayout;
import briteNor.CompareStatesDialog;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The law of the local sample database (stubs/datagen) in a document window too low for its
 * text: 1. § (2) is valid in its earlier time state only. The state picked in the window's state
 * combo is left and come back to with the window's back and forward buttons; the in-document
 * search steps past its last hit and before its first and asks where it goes on. A comparison of
 * the two states is left for a state and come back to.
 */
public class TimeStateHistoryTest {

	private static final String REPEALED = "(2) A helyi adatbázis tartalomjegyzékét a kiadó állítja össze.";

	private static DocumentFrame frame;

	@BeforeClass
	public static void openLaw() throws Exception {
		frame = SampleSession.openDocument(SampleSession.start(), 40101, new Dimension(700, 260));
	}

	@AfterClass
	public static void closeFrame() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/** The combo's state and whether the text holds 1. § (2), once the loading mark is gone. */
	private static String shown() {
		if (frame.getGlassPane().isVisible()) {
			return null;
		}
		boolean repealed = false;
		for (Object line : frame.pageView.getDocument().getLines()) {
			repealed |= ((DocumentLayout) line).getPlainText().equals(REPEALED);
		}
		return frame.stateHistory.getSelectedItem() + (repealed ? " with (2)" : "");
	}

	private static void waitForShown(String expected) throws Exception {
		waitFor(() -> expected.equals(shown()) ? expected : null);
	}

	@Test
	public void theTimeStateLeftIsShownAgainWithBackAndTheOtherWithForward() throws Exception {
		String later = onEdt(() -> String.valueOf(frame.stateHistory.getSelectedItem()));
		String earlier = onEdt(() -> String.valueOf(frame.stateHistory.getItems().get(0)));
		SwingUtilities.invokeAndWait(() -> frame.stateHistory.setSelectedItem(frame.stateHistory.getItems().get(0)));
		waitForShown(earlier + " with (2)");
		SwingUtilities.invokeAndWait(() -> frame.backButton.doClick());
		waitForShown(later);
		SwingUtilities.invokeAndWait(() -> frame.forwardButton.doClick());
		waitForShown(earlier + " with (2)");
	}

	@Test
	public void theWrapQuestionsSayWhereTheSearchGoesOn() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame.searchBar.setQuery(new SearchPattern("törvény", false));
			frame.searchBar.runSearch(true);
		});
		waitFor(() -> frame.searchBar.isFound() ? frame : null);
		// Következő to the last hit, then once more; the question closed unanswered
		int hits = onEdt(() -> frame.pageView.getDocument().getDocumentEntries().size());
		for (int i = 1; i < hits; i++) {
			SwingUtilities.invokeAndWait(() -> frame.searchBar.runSearch(true));
		}
		SwingUtilities.invokeLater(() -> frame.searchBar.runSearch(true));
		assertEquals("Elérte a dokumentum végét. Folytatja a keresést a dokumentum elejéről?", SampleSession.closeMessage());
		// Előző back to the first hit, then once more
		for (int i = 1; i < hits; i++) {
			SwingUtilities.invokeAndWait(() -> frame.searchBar.runSearch(false));
		}
		SwingUtilities.invokeLater(() -> frame.searchBar.runSearch(false));
		assertEquals("Elérte a dokumentum elejét. Folytatja a keresést a dokumentum végéről?", SampleSession.closeMessage());
	}

	@Test
	public void theComparisonSteppedBackToHasItsToggleAndTheStateSteppedForwardToNoHeader() throws Exception {
		AbstractButton toggle = (AbstractButton) FormSession.find(frame.getContentPane(), AbstractButton.class, "Összehasonlítás");
		String earlier = onEdt(() -> String.valueOf(frame.stateHistory.getItems().get(0)));
		// compared from the later state, as the law opens, so that picking the earlier one steps
		SwingUtilities.invokeAndWait(() -> frame.stateHistory.setSelectedItem(frame.stateHistory.getItems().get(1)));
		waitForShown(onEdt(() -> String.valueOf(frame.stateHistory.getItems().get(1))));
		SwingUtilities.invokeLater(() -> frame.toggleCompare(null));
		FormSession.click(SampleSession.waitForDialog(CompareStatesDialog.class).getContentPane(), "Összehasonlítás");
		waitFor(() -> frame.contentPane.isVisible() && toggle.isSelected() ? frame : null);
		SwingUtilities.invokeAndWait(() -> frame.stateHistory.setSelectedItem(frame.stateHistory.getItems().get(0)));
		waitForShown(earlier + " with (2)");
		SwingUtilities.invokeAndWait(() -> frame.backButton.doClick());
		waitFor(() -> frame.pageView.getDocument().isAlternate() && !frame.getGlassPane().isVisible() ? frame : null);
		assertTrue(onEdt(() -> frame.contentPane.isVisible() && toggle.isSelected()));
		SwingUtilities.invokeAndWait(() -> frame.forwardButton.doClick());
		waitForShown(earlier + " with (2)");
		assertFalse(onEdt(() -> frame.contentPane.isVisible() || toggle.isSelected()));
	}
}
