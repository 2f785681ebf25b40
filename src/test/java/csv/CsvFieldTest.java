package csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The company lookup, the favorites, the partner list and the saved settings read and write their
 * JSON texts through CsvField (object) and CsvRecord (array).
 */
public class CsvFieldTest {

  private static final String REPLY = "{\"status\":200,\"response\":{\"results\":[{\"id\":\"7\","
      + "\"fullName\":\"Példa \\\"Árvíztűrő\\\" Kft.\",\"shortName\":\"Példa Kft.\",\"registryNumber\":\"01-09-123456\","
      + "\"vatNumber\":null,\"fullAddress\":\"1011 Budapest, Fő u. 1.\\nII. em.\",\"city\":\"Budapest\",\"status\":\"active\"}],"
      + "\"meta\":{\"totalPages\":3}}}";

  @Test
  public void readsACompanyLookupReplyTheWayTheLookupDoes() {
    CsvField reply = new CsvField(REPLY);
    assertTrue(reply.hasKey("status") && reply.isNumeric("status"));
    CsvField response = reply.getObject("response", new CsvField());
    CsvRecord rows = response.getArray("results");
    assertEquals(1, rows.size());
    CsvField row = rows.getField(0);
    assertEquals("7", row.getRequiredString("id"));
    assertEquals("Példa \"Árvíztűrő\" Kft.", row.getRequiredString("fullName"));
    assertEquals("1011 Budapest, Fő u. 1.\nII. em.", row.getRequiredString("fullAddress"));
    // a JSON null is present but has no text; a missing key falls back to the default
    assertNull(row.getRequiredString("vatNumber"));
    assertNull(row.getString("euid", null));
    assertEquals("Budapest", row.getString("city", null));
    assertEquals(3, response.getObject("meta", new CsvField()).getInt("totalPages", 1));
    assertEquals(1, new CsvField("{}").getInt("totalPages", 1));
    try {
      row.getRequiredString("door");
      fail("a missing required key must throw, so the lookup discards the reply");
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void writesBackATextThatReadsTheSame() {
    CsvField request = new CsvField();
    request.put("userId", "u\\1");
    request.put("query", "Példa \"Kft\"\t/ 2");
    request.put("page", 2);
    assertEquals("{\"userId\":\"u\\\\1\",\"query\":\"Példa \\\"Kft\\\"\\t/ 2\",\"page\":2}", request.toString());

    CsvField again = new CsvField(request.toString());
    assertEquals("Példa \"Kft\"\t/ 2", again.getString("query"));
    assertEquals(2, again.getInt("page"));

    CsvRecord rows = new CsvRecord();
    rows.add(again);
    CsvRecord parsed = new CsvRecord(new CsvField(REPLY).getObject("response", null).getArray("results").toString());
    assertEquals("active", parsed.getField(0).getString("status"));
    assertTrue(CsvField.NULL.equals(parsed.getField(0).opt("vatNumber")));
    assertEquals(rows.toString(), new CsvRecord(rows.toString()).toString());
  }

  @Test
  public void rejectsBrokenText() {
    for (String text : new String[] {"{\"a\":1", "{\"a\" 1}", "{\"a\":\"x}", "[1,2"}) {
      try {
        if (text.startsWith("[")) {
          new CsvRecord(text);
        } else {
          new CsvField(text);
        }
        fail("accepted " + text);
      } catch (IllegalArgumentException expected) {
      }
    }
    assertFalse(new CsvField("{\"a\":[1,\"2\",true]}").isNumeric("a"));
    assertEquals(3, new CsvField("{\"a\":[1,\"2\",true]}").getRecord("a").length());
  }
}
