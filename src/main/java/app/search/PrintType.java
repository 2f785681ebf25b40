package app.search;

/**
 * Type of printout
 */
public enum PrintType {
  /**
   * Every CompanyFormType constant carries exactly one of these values.
   */
  CEGBEJEGYZESI_NYOMTATVANY,      // Company registration form
  VALTOZASBEJEGYZESI_NYOMTATVANY, // Change registration form
  NEVFOGLALASI_NYOMTATVANY,       // Name reservation form
  LETESITO_OKIRAT,      // Constitutive document
  SZERZODES_MINTA       // Contract template
}
