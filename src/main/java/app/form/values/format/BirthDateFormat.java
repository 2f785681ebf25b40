/*
 * Converts birth dates between a validated digits-only form and a dotted year.month.day form.
 */
package app.form.values.format;

import app.util.StringUtils;

import jComponents.property.Validators;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BirthDateFormat extends FieldFormat {

  private final Pattern DATE_PATTERN = Pattern.compile("(\\d{4})(\\. ?|-|)(\\d{2})(\\. ?|-|)(\\d{2})\\.?");

  @Override
  public final String format(String value) {
    // Applies data format validation only on non-empty values.
    return (StringUtils.isNotEmpty(value) && Validators.dateValidator().validate(value))
           ? value.replaceAll( "[^0-9]", "" ) // keeps only the digits
           : null;
  }

  @Override
  public final String parse(String value) {
    // Accepts a four-digit year, then two-digit month and day, separated by a dot with optional
    // space, a hyphen or nothing; 1990-05-17 becomes 1990.05.17, and unmatched input is returned
    // unchanged.
    final Matcher matcher = DATE_PATTERN.matcher(value);
    return matcher.matches() ? matcher.group(1) + "." + matcher.group(3) + "." + matcher.group(5) : value;
  }

}
