package app.form.selector;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.form.model.FormNode;

/**
 * A {@link FieldGroup} egy példányának a mezői a hozzájuk társított {@link FormNode} objektumokkal.
 *
 */
public final class FieldMap {

  /**
   * Az indexelt mezők kulcsainak előtagja.
   */
  private static String indexPrefix = "~";

  /**
   * A mezők és a hozzájuk társított {@link FormNode} objektumok ({@link String} -&gt;
   * {@link FormNode}).
   */
  private final Map entries = new LinkedHashMap();

  /**
   * A {@link FieldGroup}, amelyhez a mezők tartoznak.
   */
  private final FieldGroup group;

  /**
   * A {@link FieldMap} objektum neve.
   */
  private String name;

  /**
   * Példányosít.
   *
   * @param group A {@link FieldGroup}, amelyhez a mezők tartoznak.
   */
  public FieldMap(final FieldGroup group) {
    super();
    this.group = group;
  }

  /**
   * Hozzáadja a mezőt.
   *
   * @param key   String.
   * @param value Kapcsolt objektum.
   */
  public final void put(String key, final FormNode value) {
    // A repeated key replaces the earlier node but keeps its original position in the iteration
    // order.
    entries.put(key, value);
  }

  /**
   * Visszaadja a mezőt.
   *
   * @param key String.
   *
   * @return A kulcshoz társított {@link FormNode}.
   */
  public final FormNode get(final String key) {
    return (FormNode) entries.get(key);
  }

  /**
   * Visszaadja az adatokat.
   *
   * @return Map
   */
  public final Map getEntries() {
    // Read-only view in insertion order; changes go through put.
    return Collections.unmodifiableMap(entries);
  }

  /**
   * Létező-e mező?
   *
   * @return boolean
   */
  public final boolean hasEntries() {
    if (entries.size() > 0) {
      return true;
    }

    return false;
  }

  /**
   * Visszaadja a nevet.
   *
   * @return String
   */
  public final String getName() {
    return name;
  }

  /**
   * Beállítja a nevet.
   *
   * @param name String.
   */
  public final void setName(final String name) {
    this.name = name;
  }

  /**
   * Visszaadja a mező csoportot.
   *
   * @return {@link FieldGroup} objektum.
   */
  public final FieldGroup getGroup() {
    return group;
  }

  /**
   * Kulcs index-e?
   *
   * @param key String.
   *
   * @return boolean
   */
  public static boolean isIndexKey(final String key) {

    // An index key is the prefix followed by a non-negative integer, e.g. "~3"; "~", "~x" and
    // "~-1" are not. GroupCollector stores nodes that match no named field under such keys.
    if ((key != null) && (key.startsWith(indexPrefix))) {
      try {
        final String str = key.substring(indexPrefix.length());
        return Integer.parseInt(str) >= 0;
      } catch (final Exception ignore) {
        // not a number: not an index key
      }
    }
    return false;
  }
}
