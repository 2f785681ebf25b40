package app.ui2;

import static org.junit.Assert.assertEquals;

import app.search2.SampleSession;
import app.util.IntStringPair;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The law search window as the search menu opens it: the law combo starts on the entry without a law.
 */
public class LawSearchFrameTest {

	@Test
	public void opensOnTheEntryWithoutALaw() throws Exception {
		SampleSession.start();
		final LawSearchFrame[] frame = new LawSearchFrame[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame[0] = new LawSearchFrame();
			}
		});
		assertEquals(0, ((IntStringPair) frame[0].lawCombo.getSelectedItem()).getFirst());
	}
}
