package app.form.values.format;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a group of formats that will be used for set of fields.
 */
public final class FormatProfile {

  /**
   * Holds all formats for that group.
   */
  private final Map fieldFormats = new LinkedHashMap();

  /**
   * Allows to add a list of fields to be processed without formatting.
   *
   * @param fieldNames names of the fields
   * @return this instance
   */
  public final FormatProfile addFields(final String... fieldNames) {
    // Each name is mapped to PASS_THROUGH. A null array throws NullPointerException.
    for (final String fieldName : fieldNames) {
      addField(fieldName, FieldFormat.PASS_THROUGH);
    }
    return this;
  }

  /**
   * Allows to add a field to be formatted
   *
   * @param fieldName name of the field
   * @param format    format used for the field
   * @return this instance
   */
  public final FormatProfile addField(final String fieldName, final FieldFormat format) {
    // Re-adding a name replaces its format, but the name keeps its first insertion position in the
    // LinkedHashMap.
    fieldFormats.put(fieldName, format);
    return this;
  }

  /**
   * Formats the value of a field with the format registered for it.
   *
   * @param fieldName  name of the field
   * @param fieldValue raw value of the field
   * @return formatted value, or null when the value is null or the field is not part of this group
   */
  public final String format(final String fieldName, String fieldValue) {
    // Unlike FieldFormat.format, a field outside this profile yields null rather than its raw
    // value.
    if (fieldValue == null) {
      return null;
    }
    final FieldFormat fieldFormat = (FieldFormat) fieldFormats.get(fieldName);
    return (fieldFormat != null) ? fieldFormat.format(fieldValue) : null;
  }

  /**
   * Verifies if a fields is part of this group.
   *
   * @param fieldName name of the field
   * @return `true` when field exists, `false` otherwise.
   */
  public final boolean hasField(final String fieldName) {
    return fieldFormats.containsKey(fieldName);
  }

  /**
   * Provides a list of all set field names that are formatted by it group instance.
   *
   * @return list of field names
   */
  public final List getFieldNames() {
    // A copy in insertion order, so changing the list leaves the profile untouched.
    return new ArrayList(fieldFormats.keySet());
  }

}
