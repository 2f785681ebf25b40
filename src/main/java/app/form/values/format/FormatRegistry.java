package app.form.values.format;

import java.util.HashMap;

/**
 * Maps field names to the formats used for them.
 */
final class FormatRegistry extends HashMap {

  FormatRegistry() {
    super();

    // Keys are exact, case-sensitive field names. Names not listed here pass through FieldFormat
    // unchanged.
    put("companyRegistrationNumber", FieldFormat.COMPANY_NUMBER);
    put("vatNumber", FieldFormat.VAT_NUMBER);

    put("birthDate", FieldFormat.BIRTH_DATE);

    // The three flag fields share the single BOOLEAN instance.
    put("noeuid", FieldFormat.BOOLEAN);
    put("noVatNumber", FieldFormat.BOOLEAN);
    put("noVatIdNumber", FieldFormat.BOOLEAN);
  }

}
