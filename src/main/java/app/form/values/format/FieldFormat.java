package app.form.values.format;

import java.util.Map;

/**
 * Defines the interface for field formatting.
 * It provides two abstract methods implemented per field type and two static methods to format field values.
 */
public abstract class FieldFormat {

  public static final FieldFormat PASS_THROUGH = new PassThroughFormat();
  public static final FieldFormat BOOLEAN = new BooleanFormat();
  public static final FieldFormat BIRTH_DATE = new BirthDateFormat();
  public static final FieldFormat COMPANY_NUMBER = new CompanyNumberFormat();
  public static final FieldFormat VAT_NUMBER = new VatNumberFormat();

  /**
   * Must stay below the format constants: the FormatRegistry constructor reads them, and static
   * fields initialise in textual order, so moving this line up would register nulls.
   */
  private static final Map REGISTRY = new FormatRegistry();

  /**
   * Formatting of the given `field` value is performed using a configured format
   * if one exists for the field name.
   *
   * @param name  field name
   * @param value raw value of the field
   * @return unchanged field value or formatted, for specific field type
   */
  public static String format(String name, String value) {
    final FieldFormat fieldFormat = (FieldFormat) REGISTRY.get(name);
    // A name with no registered format, or a null value, is returned unchanged.
    return (fieldFormat != null) ? fieldFormat.format(value) : value;
  }

  /**
   * Parsing of the given `field` value is performed using a configured format
   * if one exists for the name.
   *
   * @param name  field name
   * @param value raw value of the field
   * @return unchanged field value or parsed, for specific field type or NULL when the value is null or empty
   */
  public static String parse(String name, String value) {
    // Null and empty values end here, so a field format's parse never receives them through this
    // method.
    if (value == null || value.isEmpty()) {
      return null;
    }

    final FieldFormat fieldFormat = (FieldFormat) REGISTRY.get(name);
    return (fieldFormat != null) ? fieldFormat.parse(value) : value;
  }

  /**
   * Formats the passed `fieldValue` for the specific field type.
   *
   * @param fieldValue raw value of the field
   * @return unchanged field value or formatted, for specific field type
   */
  public abstract String format(String fieldValue);

  /**
   * Parses the passed `fieldValue` for the specific field type.
   *
   * @param fieldValue raw value of the field
   * @return unchanged field value or parsed, for specific field type
   */
  public abstract String parse(String fieldValue);

}
