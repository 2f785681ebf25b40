package app.form.values;

import app.util.AppConfig;
import app.util.StringUtils;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A partnerek kezelésére szolgáló objektum.
 */
public final class Partner {

    /**
     * The id and type never change after construction; the name and attributes can.
     */
    private final int partnerId;
    private String entryName;
    private final String entryType;
    private String displayName;
    private String displayLabel;
    /**
     * Insertion order is kept, so toMap returns attributes in the order they were set.
     */
    private final Map attributes = new LinkedHashMap();

    public Partner(int partnerId, String entryType, String entryName, Map map) {
        this.partnerId = partnerId;
        this.entryType = entryType;
        setEntryName(entryName);
        // "$" is removed from the caller's map. The entry name comes only from the entryName
        // argument, never from the map.
        if (map != null && !map.isEmpty()) {
            map.remove("$");
            this.attributes.putAll(map);
        }
    }

    /**
     * Visszaadja a partner azonosítóját.
     * @return A partner azonosítója
     */
    public final int getPartnerId() {
        return partnerId;
    }

    public final String getEntryType() {
        return entryType;
    }

    public final String getEntryName() {
        return entryName;
    }

    public final String getDisplayName() {
        return displayName;
    }

    /**
     * The display name follows every new entry name. setAttribute("$") changes only the entry
     * name, so the two can differ.
     */
    public final void setEntryName(String newName) {
        this.entryName = newName;
        this.displayName = newName;
    }

    /**
     * Visszaadja az objektum rövid leírását: az első ismert nyilvántartási
     * azonosítót és a címet.
     * @return Leírás String-ben.
     */
    public final String getSummary() {
        // The summary is cached until setAttribute or setAttributes resets it. The first non-null
        // id wins, even an empty one, which the join then drops. Example: kasz "36123456" gives
        // "36123456 : Budapest, Fő utca 1". With no id and no address the result is "".
        if (displayLabel == null) {
            String registrationNumber = null;
            for (String key : new String[]{
                        "kasz",
                        "companyRegistrationNumber",
                        "registrationNumber"
                    }) {
                registrationNumber = getAttribute(key);
                if (registrationNumber != null) {
                    break;
                }
            }
            displayLabel = joinNonEmpty(" : ", registrationNumber, getAddress());
        }
        return displayLabel;
    }

    /**
     * Visszaadja a partner címének sztring reprezentációját.
     * @return Cím string
     */
    public final String getAddress() {
        // Example: city "Budapest", place "Fő", type "utca", house "1", building "A", floor "2"
        // gives "Budapest, Fő utca 1 A ép. 2 em.". Empty parts and their separators are dropped.
        return joinNonEmpty(", ", getAttribute("addressCity"),
                joinNonEmpty(" ", getAttribute("addressPlace"),
                getAttribute("addressType"),
                getAttribute("addressHouseNumber"),
                appendIfPresent(getAttribute("addressBuilding"), " ép."),
                appendIfPresent(getAttribute("addressStairwell"), " lh."),
                appendIfPresent(getAttribute("addressFloor"), " em."),
                appendIfPresent(getAttribute("addressDoor"), " a.")));
    }

    /**
     * Eldönti, hogy a partner természetes személy-e.
     * @return Logikai érték.
     */
    public final boolean isPerson() {
        return "person".equalsIgnoreCase(entryType);
    }

    public final boolean isCompany() {
        return "company".equalsIgnoreCase(entryType);
    }

    public final boolean isLegalRepresentative() {
        return "legalRepresentative".equalsIgnoreCase(entryType);
    }

    /**
     * Beállítja a partner tulajdonságait a megadott kulcs-érték párokból;
     * a "$" kulcs értéke a partner neve lesz.
     * @param map A tulajdonságok (kulcs-érték) listája.
     * @see #toMap()
     */
    public final void setAttributes(Map map) {
        // "$" is removed from the caller's map and becomes the entry name. A map without "$" sets
        // the name to null.
        setEntryName((String) map.remove("$"));
        attributes.clear();
        attributes.putAll(map);
        displayLabel = null;
    }

    /**
     * Visszaadja a Partner objektum tulajdonságait kulcs-érték párokban.
     * @return  Kulcs-érték listája
     * @see #setAttributes(Map)
     */
    public final Map toMap() {
        Map map = new LinkedHashMap();
        // "$" is written first, so toMap followed by setAttributes gives back the same name and
        // attributes.
        map.put("$", entryName);
        map.putAll(attributes);
        return map;
    }

    /**
     * Visszaadja a partner objektum egy tulajdonságának értékét.
     * @param key A tulajdonság kulcsa
     * @return A tulajdonság értéke
     */
    public final String getAttribute(String key) {
        if ("$".equals(key)) {
            return entryName;
        }
        return (String) attributes.get(key);
    }

    /**
     * Visszaadja a Partner objektum első, nem null tulajdonságának értékét a megadott lista szerint.
     * @param keys A kulcsokat tartalmazó lista.
     * @return String
     */
    private String firstAttribute(String... keys) {
        for (String key : keys) {
            String value = getAttribute(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public final void setAttribute(String key, String value) {
        if ("$".equals(key)) {
            this.entryName = value;
        } else {
            attributes.put(key, value);
        }
        this.displayLabel = null;
    }

    /**
     * Meghatározza, hogy a two és jelen példány ugyanazon partner adatait tartalmazzák-e
     * az azonosítók egyezése alapján.
     * @param two Egy hasonlítandó Partner
     * @return Igaz, ha a két partner azonosítói egyeznek.
     */
    public final boolean matches(Partner two) {
        // ugyanaz a partner típus
        if (!this.entryType.equalsIgnoreCase(two.entryType)) {
            return false;
        }

        // Each branch needs the identifying attribute on both sides. Partners with no ids never
        // match, even with the same name.
        if (isPerson()) {
            // magyar ügyfél: adóazonosító jel ugyanaz
            if (valuesMatch(getAttribute("vatIdNumber"), two.getAttribute("vatIdNumber"), false)) {
                return true;
            }
            // külföldi ügyfél: adóazonosító jel + kód ugyanaz
            if (valuesMatch(getAttribute("foreignVatIdNumber"), two.getAttribute("foreignVatIdNumber"), true)
                    && valuesMatch(getAttribute("foreignVatIdNumberCountry"),
                    two.getAttribute("foreignVatIdNumberCountry"), true)) {
                return true;
            }
        } else if (isCompany()) {
            // magyar cég: cégjegyzékszám ugyanaz
            if (valuesMatch(getAttribute("companyRegistrationNumber"),
                    two.getAttribute("companyRegistrationNumber"), false)) {
                return true;
            }
            // nyilvántartási szám ugyanaz (kis- és nagybetű nem számít)
            if (valuesMatch(getAttribute("registrationNumber"),
                    two.getAttribute("registrationNumber"), true)) {
                return true;
            }
            // külföldi cég: nyilvántartási szám + regisztráló hatóság neve ugyanaz
            if (valuesMatch(getAttribute("foreignRegistrationNumber"),
                    two.getAttribute("foreignRegistrationNumber"), true)
                    && valuesMatch(getAttribute("foreignRegistrationAuthorityName"),
                    two.getAttribute("foreignRegistrationAuthorityName"), true)) {
                return true;
            }
        } else if (isLegalRepresentative()) {
            // KASZ személy: kamarai azonosító ugyanaz
            if (valuesMatch(getAttribute("kasz"),
                    two.getAttribute("kasz"), false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Összehasonlít két értéket; ha bármelyik null, nincs egyezés.
     * @param one Első
     * @param two Második
     * @param useLowerCase Kisbetűsítés az összehasonlítás előtt
     * @return Logikai érték
     */
    private static boolean valuesMatch(String one, String two,
            boolean useLowerCase) {
        // A null on either side never matches, so two missing ids don't count as equal.
        if (one == null || two == null) {
            return false;
        }
        if (useLowerCase) {
            one = StringUtils.toLowerCase(one, AppConfig.hungarianLocale);
            two = StringUtils.toLowerCase(two, AppConfig.hungarianLocale);
        }
        return one.equals(two);
    }

    public final String toString() {
        return "Partner{"
                + "partnerId=" + partnerId + ", "
                + "entryName='" + entryName + '\''
                + ", entryType='" + entryType + '\''
                + '}';
    }

    /**
     * Compares the id, name, type and attributes, but not the display name or the cached summary.
     */
    public final boolean equals(Object o) {
        if (!(o instanceof Partner)) {
            return false;
        }
        Partner partner = (Partner) o;
        if (partnerId != partner.partnerId) {
            return false;
        }
        if (entryName == null ? partner.entryName != null : !entryName.equals(partner.entryName)) {
            return false;
        }
        if (entryType == null ? partner.entryType != null : !entryType.equals(partner.entryType)) {
            return false;
        }
        return attributes.equals(partner.attributes);
    }

    /**
     * The hash depends on mutable fields, so a Partner must not change while it is a key in a
     * hash-based collection.
     */
    public final int hashCode() {
        int hash = partnerId;
        hash = 31 * hash + (entryName != null ? entryName.hashCode() : 0);
        hash = 31 * hash + (entryType != null ? entryType.hashCode() : 0);
        hash = 31 * hash + attributes.hashCode();
        return hash;
    }

    /**
     * Összefűzi a nem üres részeket a megadott elválasztóval.
     * @param separator Az elválasztó sztring
     * @param parts Az összefűzendők listája
     * @return Új egyesített sztring
     */
    private static String joinNonEmpty(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    /**
     * Hozzáfűzi az utótagot, ha az érték nem üres.
     * @param value Az érték
     * @param suffix A hozzáfűzendő sztring
     * @return Összefűzött sztring
     */
    private static String appendIfPresent(String value, String suffix) {
        // Null and empty values are returned as they are, so no bare suffix appears.
        return (value == null || value.isEmpty()) ? value : value + suffix;
    }
    public static final Comparator ID_ORDER = new PartnerIdComparator();
    public static final Comparator NAME_ORDER = new PartnerNameComparator();
}
