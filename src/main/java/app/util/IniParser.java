/*
 * Reads INI text line by line into an insertion-ordered map from section name to an
 * insertion-ordered key/value map. Lines before any header go to the "default" section, which is
 * dropped at the end if it stays empty. A repeated header reuses the same section map via
 * getSection, so its keys merge.
 */
package app.util;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public final class IniParser {

  private static final String DEFAULT_SECTION = "default";

  public IniParser() {
  }

  public IniParser(InputStream is) {
    Scanner scanner = new Scanner(is);
    Map current = getSection(DEFAULT_SECTION);

    while(scanner.hasNextLine()) {
      String line = scanner.nextLine().trim();

      if(line.length() == 0 || line.startsWith(";")) {
        // ignore empty line or comment
        continue;
      } else if(line.startsWith("[")) {
        // section header
        int endIndex = line.indexOf(']');
        // A header without ']' is ignored, so the following keys keep going into the previous
        // section.
        if(endIndex != -1)
          current = getSection(line.substring(1, endIndex).trim());
      } else {
        // key=value
        int eqIndex = line.indexOf('=');

        // The text splits at the first '=', so "a = b=c" gives key "a" and value "b=c". A line
        // without '=' is stored as both key and value. A repeated key overwrites its value but
        // keeps its first position.
        if(eqIndex != -1)
          current.put(line.substring(0, eqIndex).trim(), line.substring(eqIndex + 1).trim());
        else
          current.put(line, line);
      }
    }

    // remove default section if empty
    Map defaultSection = getSection(DEFAULT_SECTION);
    if(defaultSection.isEmpty())
      sections.remove(DEFAULT_SECTION);
  }

  private Map getSection(String name) {
    Map section = (Map) sections.get(name);

    if(section == null) {
      section = new LinkedHashMap();
      sections.put(name, section);
    }

    return section;
  }

  public final Map getSections() {
    return sections;
  }

  private Set entries() {
    return sections.entrySet();
  }

  /**
   * Field initializers run before either constructor body despite this placement, so getSection
   * can use this map during parsing.
   */
  private Map sections = new LinkedHashMap();
}
