/*
 * Formats true as the mark X and anything else as a space; parsing accepts 1 or true and otherwise
 * yields null.
 */
package app.form.values.format;

/**
 * Holds formatting tools for boolean values.
 */
final class BooleanFormat extends FieldFormat {

  @Override
  public final String format(String value) {
    return "true".equalsIgnoreCase(value) ? "X" : " ";
  }

  @Override
  public final String parse(String value) {
    return ("1".equals(value) || "true".equalsIgnoreCase(value)) ? "true" : null;
  }

}
