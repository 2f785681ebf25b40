package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Arrays;

import org.junit.Test;

/**
 * The search boxes hand their text to SearchQueryBase: words and quoted phrases are searched for,
 * a leading minus excludes, and a word may not be both searched for and excluded.
 */
public class SearchQueryBaseTest {

  @Test
  public void splitsSearchedAndExcludedTermsKeepingQuotedPhrases() throws ParseException {
    ParsedQuery parsed = SearchQueryBase.parseWithExclusions("ptk -módosítás \"polgári törvénykönyv\"");
    assertEquals(Arrays.asList("ptk", "\"polgári törvénykönyv\""), parsed.getIncludedTerms());
    assertEquals(Arrays.asList("módosítás"), parsed.getExcludedTerms());
    assertEquals("ptk \"polgári törvénykönyv\"", parsed.getIncludedText());
    assertEquals("módosítás", parsed.getExcludedText());
  }

  @Test
  public void leadingMinusExcludesTheWholeTextAsOnePhrase() throws ParseException {
    ParsedQuery parsed = SearchQueryBase.parseQuery("-foo  \"bar\"");
    assertTrue(parsed.getIncludedTerms().isEmpty());
    assertEquals(Arrays.asList("\"foo bar\""), parsed.getExcludedTerms());
  }

  @Test
  public void aWordBothSearchedAndExcludedGivesTheMessage() {
    try {
      SearchQueryBase.parseQuery("adó -ADÓ");
      fail("mixed keyword accepted");
    } catch (ParseException e) {
      assertEquals("Keresőszó nem lehet egyszerre Keresett és Kizárt!", e.getMessage());
    }
  }

  @Test
  public void keywordsAreLowerCasedAndPhrasesUnquoted() {
    assertEquals(Arrays.asList("adó", "személyi jövedelem", "2024"),
        SearchQueryBase.splitKeywords("Adó  \"Személyi Jövedelem\" 2024"));
    assertTrue(SearchQueryBase.splitKeywords("").isEmpty());
  }

  @Test
  public void excludingQueryStringNegatesEveryTerm() {
    assertEquals("-a -\"b c\" -d", SearchQueryBase.toQueryString("a \"b c\" d"));
    assertNull(SearchQueryBase.toQueryString(""));
  }
}
