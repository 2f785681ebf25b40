package export.style;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.pdf.BaseFont;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stílus csak PDF exporthoz.
 */
public final class PdfFontStyle extends TextStyle {
    /**
     * Keys are lower-case names, because resolveBaseFont lowercases each name before the lookup.
     */
    private static Map aliases = new DefaultFontAliases();

    /**
     * Shared by all instances and threads. It is keyed by the resolved font name alone, since the
     * encoding is always the same.
     */
    private static Map fontCache = Collections.synchronizedMap(new HashMap());

    /**
     * Has no initializer on purpose: refresh() assigns it while the superclass copy constructor
     * runs, and an initializer would run afterwards and overwrite it.
     */
    private Font font;

    /**
     * @see TextStyle#TextStyle(TextStyle)
     */
    public PdfFontStyle(TextStyle p_other) {
        super(p_other);
    }

    /**
     * Kinyeri a színható Font példányt.
     *
     * @return Kinyert font
     */
    public final Font getFont() {
        return font;
    }

    /**
     * @see TextStyle#refresh()
     * Belső állapotot frissíti, a super szinten beállított PDF font adatokkal.
     */
    @Override
    public final void refresh() {
        // A null flag counts as false. For example, bold and underline set gives BOLD | UNDERLINE.
        int style =
            (Boolean.TRUE.equals(getBold()) ? Font.BOLD : Font.NORMAL) |
                (Boolean.TRUE.equals(getItalic()) ? Font.ITALIC : Font.NORMAL);

        style |= Boolean.TRUE.equals(getUnderline()) ? Font.UNDERLINE
                                                     : Font.NORMAL;

        // The font size must be non-null here.
        font = new Font(resolveBaseFont(), getFontSize().intValue(), style);
        if (getColor() != null) {
            Color c = getColor();

            // Only red, green and blue are carried over; the alpha of the Color is not.
            font.setColor(c.getRed(), c.getGreen(), c.getBlue());
        }
    }

    /**
     * A beállított (vagy, ha nincsenek, vagy nem találtak belőlük, akkor a
     * default) betűtípusnévből meghatározza az ezt szolgáltató PDF fontot, és
     * azt kinyeri.
     *
     * @return Meghatározott PDF font
     */
    private BaseFont resolveBaseFont() {
        String[] s_choices;
        BaseFont bf;
        // Names are tried in order and the first one that loads wins. With no names, or none
        // loadable, Times-Roman is used; if that also fails the result is null.
        if ((s_choices = getFontNames()) != null) {
            for (String name : s_choices) {
                if ((bf = findBaseFont(name.toLowerCase())) != null)
                    return bf;
            }
        }
        return findBaseFont(BaseFont.TIMES_ROMAN);
    }

    /**
     * Alias-ok alapján, vagy esetleg verbatim elkéri egy betűtípus
     * definíciót.
     *
     * @param p_name Betűtípus neve
     *
     * @return Megtalált PDF font
     */
    private static BaseFont findBaseFont(String p_name) {
        String s_realName;
        // A name without an alias is passed on verbatim.
        if ((s_realName = (String)aliases.get(p_name)) != null) {
            p_name = s_realName;
        }
        // Any load failure yields null, so the caller can go on to the next name.
        try {
            BaseFont bf;
            if ((bf = (BaseFont)fontCache.get(p_name)) == null) {
                // Fonts are always requested in ISO-8859-2 encoding and embedded.
                bf = FontFactory.getFont(p_name, "ISO-8859-2",
                                         true).getBaseFont();
                fontCache.put(p_name, bf);
            }
            return bf;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * @return Visszaadja a Color-t háttérszínnek
     * @see Color
     */
    public final BaseColor getBaseColor() {
        Color bg;
        // Null when no background color is set.
        return (bg = getBackgroundColor()) != null ? new BaseColor(bg.getRGB()) : null;
    }
}
