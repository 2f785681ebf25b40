/*
 * Defines the key strings for company registry and address fields and groups them into three
 * public arrays: the full registry set, the address part and the detailed street-level part.
 * Subclasses construct a FormField through this class with the final FormField argument fixed to
 * false.
 */
package company.data;

import app.form.selector.FormField;

public abstract class AddressFieldNames extends FormField {
    private static String fillAllKey = "fillAll";
    private static String fillAddressKey = "fillAddress";
    private static String fillEuidKey = "fillEUID";
    private static String registryNumberKey = "registryNumber";
    private static String registryNumberExKey = "registryNumberEx";
    private static String euidKey = "euid";
    private static String noEuidKey = "noeuid";
    private static String vatNumberKey = "vatNumber";
    private static String vatNumberExKey = "vatNumberEx";
    private static String fullNameKey = "fullName";
    private static String shortNameKey = "shortName";
    private static String fullAddressKey = "fullAddress";
    private static String countryCodeKey = "countryCode";
    private static String postalCodeKey = "postalCode";
    private static String cityKey = "city";
    private static String addressKey = "address";
    private static String districtKey = "district";
    private static String addressNameKey = "addressName";
    private static String addressTypeKey = "addressType";
    private static String houseNumberKey = "houseNumber";
    /**
     * The key text is "buildigNumber", as the array comments show; any match against stored data
     * uses this exact spelling.
     */
    private static String buildingNumberKey = "buildigNumber";
    private static String stairwellKey = "stairwell";
    private static String floorKey = "floor";
    private static String doorKey = "door";
    private static String statusKey = "status";

    /**
     * Nineteen keys; the fill keys, registryNumberEx, vatNumberEx and status are declared above
     * but appear in none of the arrays.
     */
    public static final String[] registryFields
            = {registryNumberKey, euidKey, noEuidKey, vatNumberKey, fullNameKey, shortNameKey,
            fullAddressKey, countryCodeKey, postalCodeKey, cityKey, addressKey, districtKey,
            addressNameKey, addressTypeKey, houseNumberKey, buildingNumberKey, stairwellKey,
            floorKey, doorKey};

    // < countryCode, postalCode, city, address, district, addressName, addressType, houseNumber, buildigNumber,
    // stairwell, floor, door >
    public static final String[] addressFields = {countryCodeKey, postalCodeKey, cityKey, addressKey,
            districtKey, addressNameKey, addressTypeKey, houseNumberKey, buildingNumberKey, stairwellKey,
            floorKey, doorKey};

    // < addressName, addressType, houseNumber, buildigNumber, stairwell, floor, door >
    public static final String[] extendedAddressFields = {addressNameKey, addressTypeKey, houseNumberKey,
            buildingNumberKey, stairwellKey, floorKey, doorKey};

    /**
     * Every subclass gets false as the fourth FormField argument; only name, path and id flag
     * vary.
     */
    public AddressFieldNames(String fieldName, String xmlPath, boolean idFlag) {
        super(fieldName, xmlPath, idFlag, false);
    }
}
