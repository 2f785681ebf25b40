/*
 * Static helpers for partners. They copy company or representative lookup records into partner
 * attributes, map a partner's type to a display label or short code, and handle the "f_" prefix
 * that marks foreign variants of keys, above all address keys. Both fill methods write a fixed set
 * of keys through setAttribute and return the same partner they were given.
 */
package app.form.values;

import company.lookup.CompanyRecord;
import company.lookup.RegistryNumbers;
import app.form.selector.FieldMap;
import search.RepresentativeRecord;
import app.util.AppUtils;
import app.util.StringUtils;

import java.util.Map;

public final class PartnerUtils {
    /**
     * Display labels returned by getTypeLabel for each partner kind.
     */
    private static String companyLabel = "Cég / Szervezet";
    private static String personLabel = "Természetes személy";
    private static String legalRepresentativeLabel = "Jogi képviselő";
    /**
     * Marks the foreign variant of a key: "addressCity" becomes "f_addressCity".
     */
    private static final String FOREIGN_PREFIX = "f_";

    //--- partner actions

    public static Partner fillPersonFields(Partner personPartner, CompanyRecord record) {
        // The record's full name serves both as subject and as full name.
        personPartner.setAttribute(PartnerConstants.SUBJECT_KEY, record.getFullName());
        personPartner.setAttribute(PartnerConstants.FULL_NAME_KEY, record.getFullName());
        // The raw registry number goes through RegistryNumbers formatting before it is stored.
        String regNumber = RegistryNumbers.formatNumber(record.getRegistryNumber());
        personPartner.setAttribute(PartnerConstants.COMPANY_REGISTRATION_NUMBER_KEY, regNumber);
        personPartner.setAttribute(PartnerConstants.EUID_KEY, record.getEuid());
        // The marker is set only when the record holds exactly this literal; otherwise the
        // attribute is left as it was, not cleared.
        if ("nincs".equals(record.getNoeuid()))
            personPartner.setAttribute(PartnerConstants.NO_EUID_KEY, Boolean.toString(true));

        personPartner.setAttribute(PartnerConstants.ADDRESS_POSTAL_CODE_KEY, record.getPostalCode());
        personPartner.setAttribute(PartnerConstants.ADDRESS_CITY_KEY, record.getCity());
        personPartner.setAttribute(PartnerConstants.ADDRESS_PLACE_KEY, record.getAddressName());
        personPartner.setAttribute(PartnerConstants.ADDRESS_TYPE_KEY, record.getAddressType());
        personPartner.setAttribute(PartnerConstants.ADDRESS_HOUSE_NUMBER_KEY, record.getHouseNumber());
        personPartner.setAttribute(PartnerConstants.ADDRESS_BUILDING_KEY, record.getBuildingNumber());
        personPartner.setAttribute(PartnerConstants.ADDRESS_STAIRWELL_KEY, record.getStairwell());
        personPartner.setAttribute(PartnerConstants.ADDRESS_FLOOR_KEY, record.getFloor());
        personPartner.setAttribute(PartnerConstants.ADDRESS_DOOR_KEY, record.getDoor());

        personPartner.setAttribute(PartnerConstants.VAT_NUMBER_KEY, record.getVatNumber());

        return personPartner;
    }

    public static Partner fillRepresentativeFields(Partner partner, RepresentativeRecord record) {
        // Subject and full name both come from the record's full name, as in fillPersonFields; the
        // rest copies bar, contact and address data.
        partner.setAttribute(PartnerConstants.SUBJECT_KEY, record.getFullName());
        partner.setAttribute(PartnerConstants.FULL_NAME_KEY, record.getFullName());
        partner.setAttribute(PartnerConstants.BAR_NAME_KEY, record.getBarName());
        partner.setAttribute(PartnerConstants.KASZ_KEY, record.getKasz());
        partner.setAttribute(PartnerConstants.EMAIL_KEY, record.getEmail());
        partner.setAttribute(PartnerConstants.PHONE_NUMBER_KEY, record.getPhoneNumber());

        partner.setAttribute(PartnerConstants.ADDRESS_POSTAL_CODE_KEY, record.getPostalCode());
        partner.setAttribute(PartnerConstants.ADDRESS_CITY_KEY, record.getCity());
        partner.setAttribute(PartnerConstants.ADDRESS_PLACE_KEY, record.getPlace());
        partner.setAttribute(PartnerConstants.ADDRESS_TYPE_KEY, record.getAddressType());
        partner.setAttribute(PartnerConstants.ADDRESS_HOUSE_NUMBER_KEY, record.getHouseNumber());
        partner.setAttribute(PartnerConstants.ADDRESS_BUILDING_KEY, record.getBuilding());
        partner.setAttribute(PartnerConstants.ADDRESS_STAIRWELL_KEY, record.getStairwell());
        partner.setAttribute(PartnerConstants.ADDRESS_FLOOR_KEY, record.getFloor());
        partner.setAttribute(PartnerConstants.ADDRESS_DOOR_KEY, record.getDoor());

        return partner;
    }

    //--- common functions

    public static String getTypeLabel(Partner partner) {
        // Checked in the order person, company, legal representative; a partner of none of these
        // kinds gets "".
        if (partner.isPerson())
            return personLabel;
        if (partner.isCompany())
            return companyLabel;
        if (partner.isLegalRepresentative())
            return legalRepresentativeLabel;
        return "";
    }

    public static String getTypeCode(Partner partner) {
        // Same order as getTypeLabel. The empty result for an unknown kind makes
        // PartnerCellRenderer show the id alone.
        if (partner.isPerson())
            return "Tsz";
        if (partner.isCompany())
            return "Cg";
        if (partner.isLegalRepresentative())
            return "Jk";
        return "";
    }

    public static boolean startsWithNonLetter(String name) {
        // null and "" count as not starting with a non-letter, so they return false. "$page"
        // returns true and "fullname" returns false.
        if (name == null || name.isEmpty())
            return false;
        char firstChar = name.charAt(0);
        if (!Character.isLetter(firstChar))
            return true;
        return false;
    }

    public static String withForeignPrefix(boolean isForeign, String key) {
        // withForeignPrefix(true, "addressCountry") gives "f_addressCountry"; with false the key
        // comes back unchanged.
        return isForeign ? FOREIGN_PREFIX + key : key;
    }

    /** Returns true if the key refers to an address field. */
    public static boolean isAddressKey(String key) {
        return AppUtils.contains(PartnerConstants.ADDRESS_KEYS, key);
    }

    /** Returns true if the key refers to a foreign address (has the <code>f_</code> prefix). */
    public static boolean isForeignAddressKey(String key) {
        // "f_addressCity" gives true, "f_vatNumber" gives false because the remainder is not an
        // address key, and "addressCity" gives false.
        if (key != null && key.startsWith(FOREIGN_PREFIX)) {
            String unprefixedKey = key.substring(FOREIGN_PREFIX.length());
            return AppUtils.contains(PartnerConstants.ADDRESS_KEYS, unprefixedKey);
        }
        return false;
    }

    public static String stripForeignPrefix(String key) {
        // Removes one leading prefix only. null and unprefixed keys come back unchanged.
        if (key != null && key.startsWith(FOREIGN_PREFIX))
            key = key.substring(FOREIGN_PREFIX.length());
        return key;
    }

    public static boolean hasForeignCountry(FieldMap editorValues, Map displayValues) {
        String country = (String) displayValues.get(PartnerConstants.ADDRESS_COUNTRY_KEY);
        // True only when the shown country is non-empty, is not "HU" in any letter case, and the
        // editor values hold a non-null "f_addressCountry" entry. "DE" with that entry gives true;
        // "hu" gives false.
        if (StringUtils.isNotEmpty(country) && !"HU".equalsIgnoreCase(country)) {
            // country specified and not HU
            String key = PartnerUtils.withForeignPrefix(true, PartnerConstants.ADDRESS_COUNTRY_KEY);
            if (editorValues.get(key) == null) {
                // foreign country field not present
            } else {
                return true;
            }
        }
        return false;
    }
}
