/*
 * Catalogues company forms as enum constants, each holding a form code, the PrintType of printout
 * it belongs to and a Hungarian display label. Callers resolve a constant from its exact name with
 * fromName, then classify it through the five is* predicates. Each predicate tests printType
 * against one PrintType value, so every constant answers true to exactly one of them. The
 * registration and change variants of a company form share the same code, so a code alone does not
 * pick out one constant.
 */
package app.search;

/**
 * Company forms, each paired with the type of printout it belongs to
 * (registration form, change registration form, name reservation form,
 * founding document, contract template).
 */
public enum CompanyFormType {
	  /**
	   * Every constant ending in _BEJE carries CEGBEJEGYZESI_NYOMTATVANY and every one ending in
	   * _VALT carries VALTOZASBEJEGYZESI_NYOMTATVANY; for example VALL_BEJE and VALL_VALT both
	   * have code "01" and differ only in printType.
	   */
	  VALL_BEJE("01", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Vállalat"),
	  VALL_VALT("01", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Vállalat"),
	  SZOV_BEJE("02", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Szövetkezet"),
	  SZOV_VALT("02", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Szövetkezet"),
	  KKT_BEJE("03", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Közkereseti társaság"),
	  KKT_VALT("03", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Közkereseti társaság"),
	  BT_BEJE("06", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Betéti társaság"),
	  BT_VALT("06", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Betéti társaság"),
	  EGY_BEJE("07", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Egyesülés"),
	  EGY_VALT("07", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Egyesülés"),
	  KV_BEJE("08", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Közös vállalat"),
	  KV_VALT("08", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Közös vállalat"),
	  KFT_BEJE("09", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Korlátolt felelősségű társaság"),
	  KFT_VALT("09", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Korlátolt felelősségű társaság"),
	  /**
	   * The two share-company kinds are told apart by the text after the slash, "10/Ny" versus
	   * "10/Z"; NYRT has only a change-form constant.
	   */
	  NYRT_VALT("10/Ny", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Részvénytársaság (nyRt.)"),
	  ZRT_BEJE("10/Z", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Részvénytársaság (zRt.)"),
	  ZRT_VALT("10/Z", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Részvénytársaság (zRt.)"),
	  EC_BEJE("11", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Egyéni cég"),
	  EC_VALT("11", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Egyéni cég"),
	  KFKK_BEJE("12", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Külföldiek magyarországi közvetlen kereskedelmi képviselete"),
	  KFKK_VALT("12", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Külföldiek magyarországi közvetlen kereskedelmi képviselete"),
	  KHT_BEJE("14", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Köz hasznú társaság"),
	  KHT_VALT("14", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Köz hasznú társaság"),
	  ERDO_BEJE("15", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Erdőbirtokossági társulat"),
	  ERDO_VALT("15", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Erdőbirtokossági társulat"),
	  VIZG_BEJE("16", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Vízgazdálkodási társulat"),
	  VIZG_VALT("16", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Vízgazdálkodási társulat"),
	  KVMF_BEJE("17", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Külföldi vállalkozás magyarországi fióktelepe"),
	  KVMF_VALT("17", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Külföldi vállalkozás magyarországi fióktelepe"),
	  VEGR_BEJE("18", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Végrehajtói iroda"),
	  VEGR_VALT("18", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Végrehajtói iroda"),
	  EGE_BEJE("19", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Európai gazdasági egyesülés"),
	  EGE_VALT("19", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Európai gazdasági egyesülés"),
	  ERT_BEJE("20", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Európai részvénytársaság"),
	  ERT_VALT("20", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Európai részvénytársaság"),
	  KOZJI_BEJE("21", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Közjegyzői iroda"),
	  KOZJI_VALT("21", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Közjegyzői iroda"),
	  KSZEGEMT_BEJE("22", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Külföldi székhelyű európai gazdasági egyesülés magyarországi telephelye"),
	  KSZEGEMT_VALT("22", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Külföldi székhelyű európai gazdasági egyesülés magyarországi telephelye"),
	  ESZ_BEJE("23", PrintType.CEGBEJEGYZESI_NYOMTATVANY, "Európai szövetkezet"),
	  ESZ_VALT("23", PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY, "Európai szövetkezet"),
	  /**
	   * From here on, codes are prefixed text rather than numbers: NEV_FOGL for the single name
	   * reservation form, L_ for founding documents and S_ for contract templates.
	   */
	  NEV_FOGL("NEV_FOGL", PrintType.NEVFOGLALASI_NYOMTATVANY, "Társas vállakozás"),
	  KFT_TSZ("L_KFT_TSZ", PrintType.LETESITO_OKIRAT, "Korlátolt felelősségű társaság"),
	  KFT_AO("L_KFT_AO", PrintType.LETESITO_OKIRAT, "Korlátolt felelősségű társaság"),
	  SZM_BT_TSZ("S_BT_TSZ", PrintType.SZERZODES_MINTA, "Betéti társaság"),
	  SZM_KFT_TSZ("S_KFT_TSZ", PrintType.SZERZODES_MINTA, "Korlátolt felelősségű társaság"),
	  SZM_ESZ_KFT_AO("S_ESZ_KFT_AO", PrintType.SZERZODES_MINTA, "Korlátolt felelősségű társaság (esz.)"),
	  SZM_ZRT_ASZ("S_ZRT_ASZ", PrintType.SZERZODES_MINTA, "Részvénytársaság (zRt.)"),
	  SZM_ESZ_ZRT_ASZ("S_ESZ_ZRT_ASZ", PrintType.SZERZODES_MINTA, "Részvénytársaság (esz. zRt.)"),
	  SZM_KKT_TSZ("S_KKT_TSZ", PrintType.SZERZODES_MINTA, "Közkereseti társaság"),
	  SZM_EC_AO("S_EC_AO", PrintType.SZERZODES_MINTA, "Egyéni cég"),
	  SZM_VHI_AO("S_VHI_AO", PrintType.SZERZODES_MINTA, "Végrehajtói iroda"),
	  SZM_ESZ_VHI_AO("S_ESZ_VHI_AO", PrintType.SZERZODES_MINTA, "Végrehajtói iroda (esz.)");

	  /**
	   * All three fields are final and set once by the constructor, so each constant's data is
	   * fixed.
	   */
	  private final String code;
	  private final PrintType printType;
	  private final String label;

	  CompanyFormType(String code, PrintType printType, String label) {
	    this.code = code;
	    this.printType = printType;
	    this.label = label;
	  }

	  /**
	   * Looks up a constant by its name, or null if there is none
	   */
	  public static CompanyFormType fromName(String name) {
	    try {
	      // valueOf matches the exact, case-sensitive constant name, so "KFT_BEJE" succeeds while
	      // "kft_beje" or a code such as "09" fails; a null name makes valueOf throw
	      // NullPointerException, which this catch does not handle.
	      return CompanyFormType.valueOf(name);
	    } catch (IllegalArgumentException ex) {
	      // An unknown name yields null instead of an exception, so the CompanyRecord constructor
	      // can end up holding a null form type.
	      return null;
	    }
	  }

	  /**
	   * Get type of printout
	   */
	  public final PrintType getPrintType() {
	    return printType;
	  }

	  /**
	   * Is it a registration form?
	   */
	  public final boolean isRegistrationForm() {
	    // Identity comparison is enough here because each enum constant exists only once.
	    return printType == PrintType.CEGBEJEGYZESI_NYOMTATVANY;
	  }

	  /**
	   * Is it a form for change registration?
	   */
	  public final boolean isChangeForm() {
	    return printType == PrintType.VALTOZASBEJEGYZESI_NYOMTATVANY;
	  }

	  /**
	   * Is this a name reservation form?
	   */
	  public final boolean isNameReservation() {
	    return printType == PrintType.NEVFOGLALASI_NYOMTATVANY;
	  }

	  /**
	   * Is this a founding document?
	   */
	  public final boolean isFoundingDeed() {
	    return printType == PrintType.LETESITO_OKIRAT;
	  }

	  /**
	   * Is this a sample contract form?
	   */
	  public final boolean isContractTemplate() {
	    return printType == PrintType.SZERZODES_MINTA;
	  }

	  /**
	   * Returns the code
	   */
	  public final String getCode() {
	    // Not a unique key: KFT_BEJE and KFT_VALT both return "09".
	    return code;
	  }

	  private String getLabel() {
	    return label;
	  }
}
