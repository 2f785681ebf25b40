package app.form.values.format;

/**
 * This is a default accepter of all values with the same raw/parsed types like
 * String.
 */
final class PassThroughFormat extends FieldFormat {

  /**
   * For the default type of values we return the same value.
   *
   * @param fieldValue raw value of the field
   * @return unchanged field value
   */
  @Override
  public final String format(String fieldValue) {
    // The same reference is returned, so null stays null. FormatProfile.addFields registers this
    // format for fields that need no conversion.
    return fieldValue;
  }

  /**
   * For the default type of values we return the same value.
   *
   * @param fieldValue raw value of the field
   * @return unchanged field value
   */
  @Override
  public final String parse(String fieldValue) {
    return fieldValue;
  }

}
