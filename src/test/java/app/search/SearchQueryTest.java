package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The search windows fill the facet sets of a query (year, number, type, issuer ...) and send it
 * as a query string; the server reads each set under its own parameter name.
 */
public class SearchQueryTest {

  private static List<String> params(String query) {
    return Arrays.asList(query.split("&"));
  }

  @Test
  public void facetFiltersOfTheSearchWindowGoToTheirOwnParameters() {
    SearchQuery query = new SearchQuery();
    query.newYears().add((short) 2020);
    query.newNumbers().add(12);
    query.newTypes().add((byte) 3);
    query.newIssuers().add((short) 7);
    query.newColleges().add((short) 5);
    query.setPrecedent(true);
    query.setStrictMode(true);

    List<String> sent = params(query.toQueryString());
    assertTrue(sent.contains("year=2020"));
    assertTrue(sent.contains("num=12"));
    assertTrue(sent.contains("type=3"));
    assertTrue(sent.contains("issuer=7"));
    assertTrue(sent.contains("college=5"));
    assertTrue(sent.contains("precedent=true"));
    assertTrue(sent.contains("excludehcourt=true"));
    assertTrue(sent.contains("onlyactual=false"));
  }

  @Test
  public void aCopyKeepsPrecedentAndCourtFlagsAndOwnsItsSets() {
    SearchQuery query = new SearchQuery();
    query.newTypes().add((byte) 3);
    query.setPrecedent(true);
    query.setStrictMode(true);

    SearchQuery copy = query.copy();
    copy.getTypes().add((byte) 4);

    assertTrue(copy.isPrecedent());
    assertTrue(copy.isStrictMode());
    assertEquals(1, query.getTypes().size());
    assertFalse(new SearchQuery().isPrecedent());
  }

  @Test
  public void lawSearchQuerySendsThePageSizeOnlyForAForwardRange() {
    ListQuery query = new ListQuery();
    query.createYear().add((short) 1999);
    query.createCollege().add(4);
    query.setFromHits(20);
    query.setToHits(50);
    List<String> sent = params(query.toQueryString());
    assertTrue(sent.contains("year=1999"));
    assertTrue(sent.contains("college=4"));
    assertTrue(sent.contains("fromhits=20"));
    assertTrue(sent.contains("hitsno=30"));

    query.setToHits(20);
    assertFalse(query.toQueryString().contains("hitsno"));
  }

  @Test
  public void aCopyOfAListQuerySendsItsTogglesCollegesAndExcludedWords() {
    ListQuery query = new ListQuery();
    query.createToggleButtons().add((byte) 2);
    query.createCollege().add(4);
    query.setMustNotTerms("kft");
    assertEquals(query.toQueryString(), query.copy().toQueryString());
  }

  @Test
  public void aPresetQuerySendsItsPresetWithoutASortType() {
    // a query built for a preset, as the title search window starts with (resetSearchState)
    List<String> sent = params(new ListQuery(SearchType.CIMKERESO).toQueryString());
    assertTrue(sent.contains("preset=" + SearchType.CIMKERESO));
    assertFalse(sent.toString().contains("sorttype"));
  }
}
