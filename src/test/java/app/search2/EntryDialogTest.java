package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import app.form.FormSession;

import org.junit.Test;

import app.util.IntStringPair;

/**
 * The combined entry frame as the search menu opens it, on the session whose documents the server
 * stand-in serves: a text typed into a field is searched in a search frame, an empty form gives
 * its message, the years picked for a year field are searched as the year of the documents, and
 * the picker opened again shows them.
 */
public class EntryDialogTest {

	@Test
	public void aTypedTitleIsSearchedAndAnEmptyFormGivesItsMessage() throws Exception {
		SampleSession.startOnline();
		SampleSession.clickMenu("Keresés", "Összkereső");
		final EntryDialog dialog = SampleSession.waitForFrame(EntryDialog.class);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.submit();
			}
		});
		assertEquals("Kérem, adjon meg legalább egy keresési feltételt!", SampleSession.closeMessage());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// the title field of the laws' tab
				((JTextField) dialog.lawTitlePanel.getComponent(1)).setText("mintaadatbázis");
				dialog.submit();
			}
		});
		final SearchFrame frame = SampleSession.waitForFrame(SearchFrame.class);
		for (int i = 0; i < 100 && frame.resultCount == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals("mintaadatbázis", frame.currentResult.getTitleExpression().getText());
		assertTrue(frame.resultCount > 0);
		close(dialog, frame);
	}

	private static void close(final EntryDialog dialog, final SearchFrame frame) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog.dispose();
				frame.dispose();
			}
		});
	}

	@Test
	public void yearsPickedForTheYearFieldAreSearchedAndComeBackOnReopening() throws Exception {
		SampleSession.startOnline();
		SampleSession.clickMenu("Keresés", "Összkereső");
		final EntryDialog dialog = SampleSession.waitForFrame(EntryDialog.class);
		final JTextField yearField = (JTextField) dialog.lawYearPanel.getComponent(1);
		assertEquals("---", yearField.getText());
		final EntryDialog.YearPickerFrame picker = openPicker(yearField);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				picker.model.setCheckedValue(new IntStringPair(2025, "2025"), true);
				picker.model.setCheckedValue(new IntStringPair(1944, "1945 előtt"), true);
				picker.okButton.doClick();
				assertEquals("2025, 1945 előtt", yearField.getText());
				assertTrue(picker.isClosed());
				dialog.submit();
			}
		});
		// "1945 előtt" asks for no year; no document is of 2025
		assertEquals(Arrays.asList("2025"), searchedYears(dialog, false));

		// reopened, the picker shows the years of the field; an interval typed on its second tab
		final EntryDialog.YearPickerFrame reopened = openPicker(yearField);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				assertEquals("[2025, 1945 előtt]", reopened.model.getCheckedValues().toString());
				JTabbedPane tabs = (JTabbedPane) FormSession.find(reopened, JTabbedPane.class, null);
				tabs.setSelectedIndex(1);
				((JTextField) ((Container) tabs.getComponentAt(1)).getComponent(2)).setText("2027");
				((JTextField) ((Container) tabs.getComponentAt(1)).getComponent(3)).setText("2025");
				reopened.okButton.doClick();
				assertEquals("2027 - 2025", yearField.getText());
				dialog.submit();
			}
		});
		// the sample documents of 2026
		assertEquals(Arrays.asList("2025", "2026", "2027"), searchedYears(dialog, true));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog.dispose();
			}
		});
	}

	/** A click on the year field, and the year picker it opens. */
	private static EntryDialog.YearPickerFrame openPicker(final JTextField yearField) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				yearField.dispatchEvent(new MouseEvent(yearField, MouseEvent.MOUSE_CLICKED, 1L, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			}
		});
		return SampleSession.waitForFrame(EntryDialog.YearPickerFrame.class);
	}

	/**
	 * The years the search frame the dialog opened asks for as the query's years, once its answer
	 * is in (hits found when found is true, none else, with the hint shown); the frame is closed.
	 */
	private static List<String> searchedYears(EntryDialog dialog, boolean found) throws Exception {
		final SearchFrame frame = SampleSession.waitForFrame(SearchFrame.class);
		SampleSession.waitFor(new Callable<SearchFrame>() {
			public SearchFrame call() {
				return frame.getTitle().endsWith("találat)") ? frame : null;
			}
		});
		assertEquals(found, frame.resultCount > 0);
		if (!found) {
			// the hint that a narrowing may have left hits out
			SampleSession.closeMessage();
		}
		assertTrue(frame.currentResult.getFilters().isEmpty());
		List<String> years = new ArrayList<String>();
		for (Object year : frame.currentResult.getYears()) {
			years.add(String.valueOf(year));
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
		return years;
	}
}
