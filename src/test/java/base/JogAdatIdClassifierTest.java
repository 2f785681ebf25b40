package base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The class code that JogAdatIdClassifier gives an id from its ranges.
 */
public class JogAdatIdClassifierTest {

	@Test
	public void aCommentaryIdGetsTheCommentaryClass() {
		// 700000-799999 is the commentary range, whose class code is 7
		assertEquals(7, JogAdatIdClassifier.getClassId(750000));
	}
}
