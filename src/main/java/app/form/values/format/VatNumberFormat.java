/*
 * Delegates VAT numbers to RegistryNumbers, with format calling compactVatNumber and parse calling
 * formatVatNumber.
 */
package app.form.values.format;

import company.lookup.RegistryNumbers;

/**
 * Formats VAT number.
 */
final class VatNumberFormat extends FieldFormat {

  @Override
  public final String format(String value) {
    return RegistryNumbers.compactVatNumber(value);
  }

  @Override
  public final String parse(String value) {
    return RegistryNumbers.formatVatNumber(value);
  }

}
