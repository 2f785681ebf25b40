package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * Rules of AppUtils that the law search (Roman section numbers), the form rule messages
 * (Hungarian article) and the link targets in documents (section references) rest on.
 */
public class AppUtilsTest {

  @Test
  public void romanNumbersReadBackAndInvalidOnesGiveZero() {
    for (int i = 1; i < 400; i++) {
      assertEquals(i, AppUtils.parseRomanNumber(AppUtils.toRomanNumeral(i)));
    }
    assertEquals(14, AppUtils.parseRomanNumber("xiv"));
    assertEquals(0, AppUtils.parseRomanNumber("IIII"));
    assertEquals(0, AppUtils.parseRomanNumber("IC"));
    assertEquals(0, AppUtils.parseRomanNumber("12"));
    assertTrue(AppUtils.isRomanChar('x'));
    assertFalse(AppUtils.isRomanNumeral(""));
  }

  @Test
  public void articleFollowsTheFirstLetter() {
    assertEquals("Az", AppUtils.articleWithVowel("Adószám", true));
    assertEquals("az", AppUtils.articleWithVowel("út", false));
    assertEquals("A", AppUtils.articleWithVowel("Név", true));
  }

  @Test
  public void referencesInTextMatchTheLookupKey() {
    String[] found = AppUtils.parseReferences("lásd a 12. § (3) bekezdését és a 12/A.§-t, továbbá az 5. cikket");
    assertArrayEquals(new String[] {"12", "12/A", "5 CIKK"}, found);
    assertEquals(found[0], AppUtils.normalizeReference(" 12.  § "));
    assertNull(AppUtils.parseReferences("nincs benne hivatkozás"));
  }

  @Test
  public void aLabelIsFittedByTheTextItShows() {
    String shown = "Visszaugr\u00e1s erre az id\u0151\u00e1llapotra: 2026.01.01 - (ide kattint\u00e1s vagy BAL ny\u00edl)";
    JLabel label = new JLabel("<html><p>" + shown + "</p></html>");
    int width = label.getFontMetrics(label.getFont()).stringWidth(shown);
    // the whole text fits
    AppUtils.fitLabel(label, width + 2);
    assertEquals(shown, label.getText());
    // it does not: a shortened plain text, the whole one in the tooltip
    AppUtils.fitLabel(label, width / 2);
    assertTrue(label.getText(), label.getText().startsWith("Visszaugr\u00e1s erre") && label.getText().endsWith("..."));
    assertEquals(shown, label.getToolTipText());
    // a next text that fits: shown whole, the tooltip is its own
    label.setText("<html><p>Visszaugr\u00e1s</p></html>");
    AppUtils.fitLabel(label, width / 2);
    assertEquals("Visszaugr\u00e1s", label.getText());
    assertEquals("Visszaugr\u00e1s", label.getToolTipText());
  }
}
