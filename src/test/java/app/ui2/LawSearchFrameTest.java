package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.search2.SampleSession;
import app.util.IntStringPair;

import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The law search window as the search menu opens it, on the session whose documents the server
 * stand-in serves: the law combo starts on the entry without a law; a law chosen by its short
 * name, or looked up by its year and number, is found and opens in the document window, a number
 * no issuer has that year is told. The decision search window likewise: a decision
 * looked up by case type, year, court and number opens, an empty form gives its message.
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
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// each field as typed into after it got the focus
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
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				assertEquals(300101, window.selectedCaseId);
				window.openSelectedCase(false);
			}
		});
		assertTrue(SampleSession.waitForDocument(300101).isVisible());
	}
}
