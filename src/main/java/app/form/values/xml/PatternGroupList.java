package app.form.values.xml;

import java.util.Collections;
import java.util.List;

/**
 * Represents a set of groups, each bound to a name pattern.
 */
public final class PatternGroupList {

  /**
   * List of the pattern groups.
   */
  private final List groups;

  /**
   * Creates a new instance of the group list with empty list of elements.
   */
  public PatternGroupList() {
    // An empty immutable list, so findGroup always returns null.
    this(Collections.emptyList());
  }

  /**
   * Creates a list of pattern groups.
   *
   * @param groups a <code>List</code> of pattern groups.
   */
  public PatternGroupList(List groups) {
    // Stored as given, not copied. Every element must be a PatternFieldGroup, or findGroup throws
    // ClassCastException.
    this.groups = groups;
  }

  /**
   * Finds the first group whose pattern matches the given name.
   *
   * @param name a name to match
   * @return an instance of the group or null when none matches
   */
  public final PatternFieldGroup findGroup(String name) {
    // The first match in list order wins. A name matches only if the pattern covers all of it.
    for (final PatternFieldGroup group : (List<PatternFieldGroup>) groups) {
      if (group.getPattern().matcher(name).matches()) {
        return group;
      }
    }
    return null;
  }
}
