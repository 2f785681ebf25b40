/*
 * Delegates company registry numbers to RegistryNumbers, with format calling normalizeNumber and
 * parse calling formatNumber.
 */
package app.form.values.format;

import company.lookup.RegistryNumbers;

/**
 * Formats company registry number.
 */
final class CompanyNumberFormat extends FieldFormat {

  @Override
  public final String format(String value) {
    return RegistryNumbers.normalizeNumber(value);
  }

  @Override
  public final String parse(String value) {
    return RegistryNumbers.formatNumber(value);
  }

}
