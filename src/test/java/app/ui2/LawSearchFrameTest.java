package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.form.FormSession;
import app.search2.ResultPanelAdapter;
import app.search2.SampleSession;
import app.search2.TitleTextSearchFrame;
import app.util.IntStringPair;
import base.DocumentModel;

import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The law search window as the search menu opens it, on the session whose documents the server
 * stand-in serves: the law combo starts on the entry without a law; a law chosen by its short
 * name, or looked up by its year and number, is found and opens in the document window, a number
 * no issuer has that year is told. The decision search window likewise: a decision
 * looked up by case type, year, court and number opens, an empty form gives its message, and
 * Mezők törlése empties the form for a new lookup.
 */
public class LawSearchFrameTest {

	@BeforeClass
	public static void startSession() throws Exception {
		SampleSession.startOnline();
	}

	/** Closes the window and the documents opened from it. */
	private static void close(final LawSearchFrame frame) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
		SampleSession.closeDocuments();
	}

	@Test
	public void opensOnTheEntryWithoutALawAndALawChosenByItsShortNameOpens() throws Exception {
		SampleSession.clickMenu("Keresés", "Jogszabálykereső");
		final LawSearchFrame frame = SampleSession.waitForFrame(LawSearchFrame.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				assertEquals(0, ((IntStringPair) frame.lawCombo.getSelectedItem()).getFirst());
				frame.lawCombo.setSelectedItem(frame.lawCombo.getItemAt(1));
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				assertEquals("2026", frame.yearField.getUserText());
				assertEquals("1", frame.numberField.getUserText());
				assertEquals(40101, frame.getSelectedResult().getDocumentKey());
				frame.searchButton.doClick();
			}
		});
		assertTrue(SampleSession.waitForDocument(40101).isVisible());
		close(frame);
	}

	@Test
	public void aParagraphOfTheLawOpensItThereAndOneNoTimeStateHasIsTold() throws Exception {
		SampleSession.clickMenu("Keresés", "Jogszabálykereső");
		final LawSearchFrame frame = SampleSession.waitForFrame(LawSearchFrame.class);
		SwingUtilities.invokeAndWait(() -> frame.lawCombo.setSelectedItem(frame.lawCombo.getItemAt(1)));
		SwingUtilities.invokeAndWait(() -> {
			frame.paragraphField.setEditorText("9");
			frame.searchButton.doClick();
		});
		assertEquals("A dokumentum egyik időállapotában sincs ilyen számú §. Törölje ki a §-mezőt, hogy láthassa az érvényes értékeket!",
				SampleSession.closeMessage());
		// the § field then lists the law's §s; the 2. § picked from the list
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("[1, 2, 3]", Arrays.toString(frame.paragraphField.getItems()));
			frame.paragraphField.setEditorText((String) frame.paragraphField.getItemAt(1));
			frame.searchButton.doClick();
		});
		// the law shown at its 2. §, with no message
		final DocumentModel law = SampleSession.waitForDocument(40101).getPageController().getDocument();
		SampleSession.waitFor(() -> law.getIndex() != null && law.findEntryFor(law.getIndex().getDataSet()).getPlainText().startsWith("2. \u00a7") ? law : null);
		assertNull(SampleSession.onEdt(SampleSession::messagePane));
		close(frame);
	}

	@Test
	public void aLawLookedUpByYearAndNumberOpensAndAMissingOneIsTold() throws Exception {
		SampleSession.clickMenu("Keresés", "Jogszabálykereső");
		final LawSearchFrame frame = SampleSession.waitForFrame(LawSearchFrame.class);
		// the window, which sets no size of its own, shows at its preferred size
		assertEquals(frame.getPreferredSize(), frame.getSize());
		// the year and a number that is not there, as typed (the typing schedules the lookup)
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				assertEquals("Országgyűlés", frame.sectionCombo.getSelectedItem());
				frame.yearField.setEditorText("2026");
				frame.numberField.setEditorText("7");
				frame.scheduleSearch();
			}
		});
		// no issuer has a document of that year and number
		assertEquals("<html><div  color=\"#892034\"  style='font-weight:normal;width:451px;'>Nincs illeszkedő kibocsátó a Lexora "
				+ "adatbázisában.\nVáltoztassa meg a bevitt adatokat!</div></html>", SampleSession.waitFor(new Callable<Object>() {
					public Object call() {
						return frame.resultList.getModel().getSize() == 1 && String.valueOf(frame.resultList.getModel().getElementAt(0))
								.contains("Nincs illeszkedő") ? frame.resultList.getModel().getElementAt(0) : null;
					}
				}));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.numberField.setEditorText("1");
				frame.scheduleSearch();
			}
		});
		SampleSession.waitFor(new Callable<Object>() {
			public Object call() {
				return frame.results != null && frame.results.length == 1 && frame.results[0].getDocumentKey() == 40101 ? frame : null;
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.searchButton.doClick();
			}
		});
		assertTrue(SampleSession.waitForDocument(40101).isVisible());
		close(frame);
	}

	@Test
	public void theSearchStartedListsTheDocumentsOfTheIssuerAndTypeChosen() throws Exception {
		assertEquals("[1.  2026. évi I. törvény a helyi mintaadatbázis kezeléséről]", startSearch("Országgyűlés", "törvény"));
		// the law, of another issuer and type, is not listed
		assertEquals("[1.  BH 2026.1. A helyi adatbázis használatáról]", startSearch("Kúria", "bírósági határozat"));
	}

	/**
	 * The titles the hit window lists when, after Mezők törlése, the issuer is chosen, the type list
	 * narrowed to the type and Keresés indítása is clicked.
	 */
	private static String startSearch(final String issuer, final String type) throws Exception {
		SampleSession.clickMenu("Keresés", "Jogszabálykereső");
		final LawSearchFrame frame = SampleSession.waitForFrame(LawSearchFrame.class);
		SwingUtilities.invokeAndWait(() -> {
			frame.clearButton.doClick();
			frame.sectionCombo.setSelectedItem(issuer);
		});
		SampleSession.waitFor(() -> type.equals(String.valueOf(frame.issuerCombo.getSelectedItem())) ? frame : null);
		SwingUtilities.invokeAndWait(() -> frame.searchButton.doClick());
		final TitleTextSearchFrame hits = SampleSession.waitForFrame(TitleTextSearchFrame.class);
		final JList list = (JList) FormSession.find(hits, ResultPanelAdapter.class, null);
		SampleSession.waitFor(() -> list.getModel().getSize() > 0 ? list : null);
		String titles = SampleSession.onEdt(() -> {
			String texts = SampleSession.hitTitles(list).toString();
			hits.dispose();
			return texts;
		});
		close(frame);
		return titles;
	}

	@Test
	public void aDecisionLookedUpByTypeYearCourtAndNumberOpens() throws Exception {
		SampleSession.clickMenu("Keresés", "Határozatkereső");
		final DecisionSearchWindow window = SampleSession.waitForFrame(DecisionSearchWindow.class);
		assertEquals(window.getPreferredSize(), window.getSize());
		// an empty form: the message of the jump button
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				window.openSelectedCase(false);
			}
		});
		assertEquals("Ugráshoz meg kell adni az évet, számot és típust.", SampleSession.closeMessage());
		lookUp(window);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				assertEquals(300101, window.selectedCaseId);
				window.openSelectedCase(false);
			}
		});
		assertTrue(SampleSession.waitForDocument(300101).isVisible());
	}

	@Test
	public void aYearChosenInThePjdBdtKgdPickersRefillsThemOnTheEventThread() throws Exception {
		SampleSession.clickMenu("Keresés", "Határozatkereső");
		final DecisionSearchWindow window = SampleSession.waitForFrame(DecisionSearchWindow.class);
		final String[] offEventThread = {null};
		SwingUtilities.invokeAndWait(() -> {
			window.numberCombo.addActionListener(e -> {
				if (!SwingUtilities.isEventDispatchThread()) {
					offEventThread[0] = Thread.currentThread().getName();
				}
			});
			// the year picked, then committed as the picker's popup does
			window.yearCombo.setSelectedIndex(1);
			window.startSearch();
		});
		SampleSession.waitFor(() -> "1".equals(String.valueOf(window.numberCombo.getSelectedItem())) ? window : null);
		SwingUtilities.invokeAndWait(() -> window.dispose());
		assertNull(offEventThread[0]);
	}

	/** The decision's type, year, court and number, each field as typed into after it got the focus. */
	private static void lookUp(final DecisionSearchWindow window) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window.currentField = RegistrationField.TYPE;
				window.caseTypeBox.setSelectedItem("bírósági határozat");
				window.currentField = RegistrationField.YEAR;
				window.yearField.setText("2026");
				window.currentField = RegistrationField.ISSUER;
				window.issuerBox.setSelectedItem("Kúria");
				window.currentField = RegistrationField.NUMBER;
				window.numberField.setText("1");
			}
		});
	}

	@Test
	public void clearingTheDecisionSearchEmptiesItsFieldsAndANewLookupFindsTheDecision() throws Exception {
		SampleSession.clickMenu("Keresés", "Határozatkereső");
		final DecisionSearchWindow window = SampleSession.waitForFrame(DecisionSearchWindow.class);
		lookUp(window);
		SwingUtilities.invokeAndWait(() -> {
			((JButton) FormSession.find(window, JButton.class, "Mezők törlése")).doClick();
			assertEquals("[, , , 0, ]", Arrays.asList(window.yearField.getText(), window.numberField.getText(), window.regNumberField.getText(),
					window.caseTypeBox.getSelectedIndex(), window.resultPane.getText()).toString());
		});
		lookUp(window);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(300101, window.selectedCaseId);
			window.dispose();
		});
	}
}
