package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Arrays;

import org.junit.Test;

/**
 * The search boxes hand their text to SearchQuery4: words and quoted phrases are searched for,
 * a leading minus excludes, and a word may not be both searched for and excluded.
 */
public class SearchQuery4Test {

  @Test
  public void splitsSearchedAndExcludedTermsKeepingQuotedPhrases() throws ParseException {
    ParsedQuery parsed = SearchQuery4.parseWithExclusions("ptk -módosítás \"polgári törvénykönyv\"");
    assertEquals(Arrays.asList("ptk", "\"polgári törvénykönyv\""), parsed.getIncludedTerms());
    assertEquals(Arrays.asList("módosítás"), parsed.getExcludedTerms());
    assertEquals("ptk \"polgári törvénykönyv\"", parsed.getIncludedText());
    assertEquals("módosítás", parsed.getExcludedText());
  }

  @Test
  public void leadingMinusExcludesTheWholeTextAsOnePhrase() throws ParseException {
    ParsedQuery parsed = SearchQuery4.parseQuery("-foo  \"bar\"");
    assertTrue(parsed.getIncludedTerms().isEmpty());
    assertEquals(Arrays.asList("\"foo bar\""), parsed.getExcludedTerms());
  }

  @Test
  public void aWordBothSearchedAndExcludedGivesTheMessage() {
    try {
      SearchQuery4.parseQuery("adó -ADÓ");
      fail("mixed keyword accepted");
    } catch (ParseException e) {
      assertEquals("Keresőszó nem lehet egyszerre Keresett és Kizárt!", e.getMessage());
    }
  }

  @Test
  public void keywordsAreLowerCasedAndPhrasesUnquoted() {
    assertEquals(Arrays.asList("adó", "személyi jövedelem", "2024"),
        SearchQuery4.splitKeywords("Adó  \"Személyi Jövedelem\" 2024"));
    assertTrue(SearchQuery4.splitKeywords("").isEmpty());
  }

  @Test
  public void excludingQueryStringNegatesEveryTerm() {
    assertEquals("-a -\"b c\" -d", SearchQuery4.toQueryString("a \"b c\" d"));
    assertNull(SearchQuery4.toQueryString(""));
  }
}
