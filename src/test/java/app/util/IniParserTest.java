package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.junit.Test;

/** The export style files are read through IniParser: sections, key=value pairs, comments. */
public class IniParserTest {

  private static Map parse(String text) {
    return new IniParser(new ByteArrayInputStream(text.getBytes())).getSections();
  }

  @Test
  public void readsSectionsKeysAndSkipsComments() {
    Map sections = parse("; comment\n[h1]\nfont = Serif\nsize=14\n\n[p]\nbold\n");
    assertFalse(sections.containsKey("default"));
    assertEquals("Serif", ((Map) sections.get("h1")).get("font"));
    assertEquals("14", ((Map) sections.get("h1")).get("size"));
    assertEquals("bold", ((Map) sections.get("p")).get("bold"));
  }

  @Test
  public void keysBeforeTheFirstSectionGoToDefault() {
    Map sections = parse("a=1\n[x]\nb=2");
    assertEquals("1", ((Map) sections.get("default")).get("a"));
  }
}
