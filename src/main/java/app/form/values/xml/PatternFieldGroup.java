package app.form.values.xml;

import app.form.selector.FormModel;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Model of groups bound to a name pattern.
 */
public final class PatternFieldGroup extends FormModel {

  /**
   * Compiled pattern object.
   */
  private final Pattern pattern;

  /**
   * Constructs a model of groups of fields with a pattern for the names it applies to.
   *
   * @param pattern a string for the pattern to compile.
   * @param groups  particular field groups of the model.
   */
  public PatternFieldGroup(final String pattern, final List groups) {
    super(groups);
    // Compiled once, after the groups are stored. An invalid expression throws
    // PatternSyntaxException from this constructor.
    this.pattern = Pattern.compile(pattern);
  }

  /**
   * Returns the group pattern instance.
   *
   * @return group `Pattern` instance
   */
  public final Pattern getPattern() {
    // PatternGroupList tests this with matches(), so the pattern must cover the whole name.
    return pattern;
  }

}
