/*
 * Shared string keys for partner data. They cover the partner type names, special "$" keys used in
 * the saved JSON and during extraction, "@" group names that name field profiles, and the
 * attribute keys for each partner kind. The same strings serve as map keys in Partner attributes,
 * in the JSON written by PartnerList and in the form field definitions.
 */
package app.form.values;

public interface PartnerConstants {
    //--- types
    String PERSON_TYPE = "person";
    String COMPANY_TYPE = "company";
    String LEGAL_REPRESENTATIVE_TYPE = "legalRepresentative";

    //--- globals
    String SUBJECT_TAG = "@" + PartnerConstants.SUBJECT_KEY;
    /**
     * SUBJECT_TAG above is built from this constant. Both are compile-time constants, so the
     * forward reference is resolved when compiling and yields "@$". PartnerList takes this key out
     * of a saved record and passes it to the Partner constructor separately.
     */
    String SUBJECT_KEY = "$";
    /**
     * Written by PartnerList.toJson and removed again when a saved record is read back, so it
     * never reaches the attribute map.
     */
    String ID_KEY = "$id";
    String TYPE_KEY = "$type";
    /**
     * PartnerMerger stores the source page number under this key, and PartnerList.toJson drops it,
     * so it is never saved. Because it starts with a non-letter, merging does not compare it.
     */
    String PAGE_KEY = "$page";

    /**
     * Profile names used by PersonPartnerForm: GROUP_ALL holds every field and the other "@"
     * groups hold subsets.
     */
    String GROUP_ALL = "@all";
    String GROUP_GENERAL = "@general";
    /**
     * Used as the display-name fallback in PartnerList.add, as the required field for extracted
     * partners and as the key for name matching.
     */
    String FULL_NAME_KEY = "fullname";

    //--- company fields
    String COMPANY_REGISTRATION_NUMBER_KEY = "companyRegistrationNumber";
    String REGISTRATION_NUMBER_KEY = "registrationNumber";
    String FOREIGN_REGISTRATION_NUMBER_KEY = "foreignRegistrationNumber";
    String FOREIGN_REGISTRATION_AUTHORITY_KEY = "foreignRegistrationAuthorityName";
    String EUID_KEY = "euid";
    /**
     * fillPersonFields sets this to the string "true" only for a matching registry marker.
     */
    String NO_EUID_KEY = "noeuid";

    String GROUP_VAT = "@vat";
    String VAT_NUMBER_KEY = "vatNumber";
    String FOREIGN_VAT_NUMBER_KEY = "foreignVatNumber";
    String FOREIGN_VAT_NUMBER_COUNTRY_KEY = "foreignVatNumberCountry";
    String NO_VAT_NUMBER_KEY = "noVatNumber";

    String GROUP_ADDRESS = "@address";
    /**
     * These keys are also collected in ADDRESS_KEYS below. With the "f_" prefix they count as
     * foreign address keys in PartnerUtils.
     */
    String ADDRESS_COUNTRY_KEY = "addressCountry";
    String ADDRESS_POSTAL_CODE_KEY = "addressPostalCode";
    String ADDRESS_CITY_KEY = "addressCity";
    String ADDRESS_DISTRICT_KEY = "addressDistrict";
    String ADDRESS_PLACE_KEY = "addressPlace";
    String ADDRESS_TYPE_KEY = "addressType";
    String ADDRESS_HOUSE_NUMBER_KEY = "addressHouseNumber";
    String ADDRESS_BUILDING_KEY = "addressBuilding";
    String ADDRESS_STAIRWELL_KEY = "addressStairwell";
    String ADDRESS_FLOOR_KEY = "addressFloor";
    String ADDRESS_DOOR_KEY = "addressDoor";

    //--- person fields
    String BIRTH_DATE_KEY = "birthDate";
    String MOTHER_NAME_KEY = "motherName";

    /**
     * Person-side tax identifiers, kept separate from the company VAT keys above.
     */
    String VAT_ID_NUMBER_KEY = "vatIdNumber";
    String FOREIGN_VAT_ID_NUMBER_KEY = "foreignVatIdNumber";
    String FOREIGN_VAT_ID_NUMBER_COUNTRY_KEY = "foreignVatIdNumberCountry";
    String NO_VAT_ID_NUMBER_KEY = "noVatIdNumber";
    String EMPLOYER_NAME_KEY = "employerName";
    String GROUP_CONTACT = "@contact";
    String EMAIL_KEY = "email";
    String PHONE_NUMBER_KEY = "phoneNumber";

    //--- legal representative fields
    String GROUP_LEGAL_REPRESENTATIVE = "@legalRepresentative";
    /**
     * Filled from representative lookup records by PartnerUtils.fillRepresentativeFields.
     */
    String BAR_NAME_KEY = "barName";
    String KASZ_KEY = "kasz";

    //--- globals
    String[] ADDRESS_KEYS = {
        PartnerConstants.ADDRESS_COUNTRY_KEY,
        PartnerConstants.ADDRESS_POSTAL_CODE_KEY,
        PartnerConstants.ADDRESS_CITY_KEY,
        PartnerConstants.ADDRESS_DISTRICT_KEY,
        PartnerConstants.ADDRESS_PLACE_KEY,
        PartnerConstants.ADDRESS_TYPE_KEY,
        PartnerConstants.ADDRESS_HOUSE_NUMBER_KEY,
        PartnerConstants.ADDRESS_BUILDING_KEY,
        PartnerConstants.ADDRESS_STAIRWELL_KEY,
        PartnerConstants.ADDRESS_FLOOR_KEY,
        PartnerConstants.ADDRESS_DOOR_KEY,
    };
}
