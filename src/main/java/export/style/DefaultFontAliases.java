/*
 * Lookup table from lowercase font names to iText built-in font names; the keys stay lowercase
 * because the PDF font resolver lowercases each name before looking it up.
 */
package export.style;

import com.itextpdf.text.FontFactory;

import java.util.HashMap;

final class DefaultFontAliases extends HashMap {

    /**
     * Gyakori betűtípusnevek megfeleltetése az iText beépített fontjaira.
     */
    DefaultFontAliases() {
        put("times new roman", FontFactory.TIMES_ROMAN);
        put("courier", FontFactory.COURIER);
        put("helvetica", FontFactory.HELVETICA);
        put("symbol", FontFactory.SYMBOL);
    }
}
