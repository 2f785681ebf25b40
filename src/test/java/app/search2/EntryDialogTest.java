package app.search2;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jComponents.FilterList;
import jComponents.FilterListModel;

import org.junit.Test;

import app.util.IntStringPair;

/**
 * The year fields of the combined entry frame: what the picker writes into a field and which
 * years the search then asks for.
 */
public class EntryDialogTest {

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
