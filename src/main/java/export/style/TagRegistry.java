package export.style;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Dokumentum tag-ek nevei és kódjai közti megfeleltetés.
 */
public class TagRegistry {
    /**
     * A tag-ek (kisbetűs) neveinek megfeleltetése a kódjaikra.
     */
    private final static Map tagCodes = new TagMap();

    /**
     * Tag-ek nevei karakterláncokként.
     */
    protected final static Set tagNames =
        new HashSet(tagCodes.keySet());

    /**
     * Kulcs megfeleltetés a tag kód karakterláncnak megfelelő konstans byte-ba
     * a code mapból.
     *
     * @param p_key String-ként tagkód kulcs
     *
     * @return Byte kód, vagy <b>null</b>, ha nem volt társ
     */
    protected static Byte findCode(String p_key) {
        // Keys are stored lower case, so the lookup ignores case. A null key throws.
        return (Byte)tagCodes.get(p_key.toLowerCase());
    }

    /**
     * Kód alapján visszaadja a tag (kisbetűs) nevét.
     *
     * @param p_tag Tag kódja
     *
     * @return String alakban tag név, ha nem található, akkor UNKNOWN
     */
    public static String findName(byte p_tag) {
        // Scans every entry. Real names are all lower case, so the upper-case UNKNOWN never
        // matches one.
        for (Iterator it = tagCodes.entrySet().iterator();it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            if (p_tag == ((Byte)entry.getValue()).byteValue()) {
                return (String)entry.getKey();
            }
        }
        return "UNKNOWN";
    }
}
