package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.login.BasicSession;
import enter.AppStart;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The split of a search text into terms, which the suggestion field highlights and the search
 * frame keeps as term boxes.
 */
public class SearchFrameTest {

	/** The search frames are loaded after the session exists; their statics read its access rights. */
	@BeforeClass
	public static void startSession() throws Exception {
		if (AppStart.getSession() == null) {
			Field field = AppStart.class.getDeclaredField("session");
			field.setAccessible(true);
			field.set(null, new BasicSession());
		}
	}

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
