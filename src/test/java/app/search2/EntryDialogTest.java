package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.form.FormSession;

import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jComponents.FilterList;
import jComponents.FilterListModel;

import org.junit.Test;

import app.util.IntStringPair;

/**
 * The combined entry frame as the search menu opens it, on the session whose documents the server
 * stand-in serves: a text typed into a field is searched in a search frame, an empty form gives
 * its message, a year picked for a year field is searched. The year fields: what the picker
 * writes into a field and which years the search then asks for.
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
				((JTextField) dialog.panelF.getComponent(1)).setText("mintaadatbázis");
				dialog.submit();
			}
		});
		final SearchFrame frame = SampleSession.waitForFrame(SearchFrame.class);
		for (int i = 0; i < 100 && frame.resultCount2 == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals("mintaadatbázis", frame.currentResult.getTitleExpression().getText());
		assertTrue(frame.resultCount2 > 0);
		close(dialog, frame);
	}

	private static void close(final EntryDialog dialog, final SearchFrame frame) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.dispose();
				}
				frame.dispose();
			}
		});
	}

	@Test
	public void aYearPickedForTheYearFieldIsSearchedAsTheYearOfTheDocuments() throws Exception {
		SampleSession.startOnline();
		SampleSession.clickMenu("Keresés", "Összkereső");
		final EntryDialog dialog = SampleSession.waitForFrame(EntryDialog.class);
		// no document of 2025
		SearchFrame frame = searchYear(dialog, "2025");
		assertEquals(0, frame.resultCount2);
		close(null, frame);
		FormSession.click(dialog, "Mezők törlése");
		// the law (and the other sample documents) of 2026, asked for as the query's year
		frame = searchYear(dialog, "2026");
		assertEquals(Arrays.asList(Short.valueOf((short) 2026)), new ArrayList(frame.currentResult.getSortedTerms()));
		assertTrue(frame.currentResult.getFilters().isEmpty());
		assertTrue(frame.resultCount2 > 0);
		close(dialog, frame);
	}

	/**
	 * The year picked for the law tab's year field (its row of the picker, Enter) and the form
	 * searched: the search frame, once its answer is in.
	 */
	private static SearchFrame searchYear(final EntryDialog dialog, final String year) throws Exception {
		final JTextField yearField = (JTextField) dialog.panelW.getComponent(1);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// a click on the law tab's year field
				yearField.dispatchEvent(new MouseEvent(yearField, MouseEvent.MOUSE_CLICKED, 1L, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			}
		});
		final EntryDialog.YearPickerFrame picker = SampleSession.waitForFrame(EntryDialog.YearPickerFrame.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				FilterList years = (FilterList) FormSession.find(picker, FilterList.class, null);
				for (int i = 0; i < years.getModel().getSize(); i++) {
					if (year.equals(String.valueOf(years.getModel().getElementAt(i)))) {
						years.setSelectedIndex(i);
					}
				}
				SearchWindowsOnlineTest.pressEnter(years);
				assertEquals(year, yearField.getText());
				assertTrue(picker.isClosed());
				dialog.submit();
			}
		});
		final SearchFrame frame = SampleSession.waitForFrame(SearchFrame.class);
		return SampleSession.waitFor(new Callable<SearchFrame>() {
			public SearchFrame call() {
				return frame.getTitle().endsWith("találat)") ? frame : null;
			}
		});
	}

	private static FilterListModel yearModel() {
		List years = new ArrayList();
		years.add(new IntStringPair(2002, "2002"));
		years.add(new IntStringPair(2001, "2001"));
		years.add(new IntStringPair(1944, "1945 előtt"));
		return new FilterList().createModel(years);
	}

	@Test
	public void pickedYearsGoIntoTheFieldAndComeBackOnReopening() {
		FilterListModel model = yearModel();
		assertEquals(EntryDialog.NO_YEAR, EntryDialog.selectionText(model));

		model.setCheckedValue(new IntStringPair(2001, "2001"), true);
		model.setCheckedValue(new IntStringPair(1944, "1945 előtt"), true);
		String text = EntryDialog.selectionText(model);
		assertEquals("2001, 1945 előtt", text);

		FilterListModel reopened = yearModel();
		EntryDialog.selectFromText(reopened, text);
		assertEquals(model.getCheckedValues(), reopened.getCheckedValues());
	}

	@Test
	public void fieldTextGivesTheSearchedYears() {
		assertEquals(Arrays.asList("2001", "2002", "2003"), EntryDialog.yearsOf("2001 - 2003"));
		assertEquals(Arrays.asList("2001", "2002", "2003"), EntryDialog.yearsOf("2003 - 2001"));
		assertEquals(Arrays.asList("2001"), EntryDialog.yearsOf("2001, 1945 előtt"));
	}
}
