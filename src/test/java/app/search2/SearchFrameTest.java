package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

/**
 * The split of a search text into terms, which the suggestion field highlights and the search
 * frame keeps as term boxes.
 */
public class SearchFrameTest {

	@Test
	public void quotedPartStaysOneTermAndRepeatsGo() {
		assertEquals(Arrays.asList("adó", "személyi jövedelem", "törvény"),
				SearchFrame.splitTerms("adó \"személyi jövedelem\"  törvény adó"));
	}

	@Test
	public void emptyTextGivesNoTerms() {
		assertNull(SearchFrame.splitTerms("   "));
		assertNull(SearchFrame.splitTerms(null));
	}
}
