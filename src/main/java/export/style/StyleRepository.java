/*
 * Builds per-output style repositories from StyleFile layers and keeps one lazily created instance
 * per output kind. Each repository is built from a StyleSheet over its files, the output-specific
 * file first and the base file last, and holds styles keyed by tag byte code and by lowercase
 * name. The constructor copies each style through a StyleFactory, so HTML and clipboard hold
 * CssStyle copies, print holds PdfFontStyle copies and graphics AwtStyle copies. Scaled variants
 * are new repositories copied from a cached one with sizes multiplied by a FontScale factor.
 * Lookups fall back to a fresh default style instead of null, and applyFontNames changes styles in
 * place.
 */
package export.style;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import app.config.FontScale;

/**
 * Stílus repozitory, {@link StyleFile} instance-ból keletkezve, adott
 * kontextusban szükséges {@link StyleFactory} projektumként.
 * Az egyes stílusok kulcsa egy konstans érték, vagy karakterlánc.
 * Referenciákként tárolja a stílus példányokat.
 *
 */
public final class StyleRepository {

    private final static StyleFactory defaultFactory =
        new DefaultStyleFactory();

    private final static StyleFactory paragraphFactory =
        new ParagraphStyleFactory();

    private final static StyleFactory fontFactory =
        new PdfFontStyleFactory();

    /**
     * All five files are loaded during class initialization; a missing bundled file throws from
     * StyleFile's constructor and so fails initialization of this class.
     */
    private final static StyleFile baseSheet = new StyleFile("export_base.style");

    private final static StyleFile htmlSheet = new StyleFile("export_html.style");

    private final static StyleFile clipboardSheet = new StyleFile(
            "export_clipboard.style");

    private final static StyleFile printSheet = new StyleFile(
            "export_print.style");
    
    private final static StyleFile graphicsSheet = new StyleFile(
        "export_graphics.style");

    /**
     * Named styles under these keys get the width and height factors when scaling; named keys are
     * stored lowercase, so these must stay lowercase to match.
     */
    private static String headerKey = "header",footerKey = "footer";

    /**
     * Cached unscaled repositories, created on first request under the class lock and reused
     * afterwards.
     */
    private static StyleRepository htmlInstance;
    
    private static StyleRepository clipboardInstance;
    
    private static StyleRepository printInstance;
    
    private static StyleRepository graphicsInstance;

    /**
     * Styles keyed by tag code; getStyle(int) looks them up with a Byte key.
     */
    private Map styleByTag = new Hashtable();
    
    private Map styleByName = new Hashtable();

    /**
     * Reused for fallback styles and scaled copies, so a repository and its scaled variants
     * produce styles of one concrete type.
     */
    private final StyleFactory factory;

    /**
     * Inicializálja a tárolt stílusokat, a megadott factory által
     * létrehozott példányokkal:<br />
     * - adott tagekre,<br /> - adott nevekre (header, footer,
     * vagy nevesített más stílusok).<br />
     *
     * @param p_sh Stílus adatokat tartalmazó példány
     * @param p_factory Konkrét Factory a konverzióhoz
     */
    private StyleRepository(StyleSheet p_sh, StyleFactory p_factory) {
        // Each sheet style is copied through the factory into a new object, so later refreshes and
        // font-name changes do not touch the sheet's own styles.
        factory = p_factory;

        for (Iterator it = p_sh.getByteStyles().entrySet().iterator();
            it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();
            TextStyle newAttributes =
                p_factory.create((TextStyle)e.getValue());
            
            styleByTag.put(e.getKey(), newAttributes);
        }

        for (Iterator it = p_sh.getNamedStyles().entrySet().iterator();it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();

            TextStyle newAttributes = p_factory.create((TextStyle)e.getValue());

            // Names are lowercased so getStyle(String) can match them case-insensitively.
            styleByName.put(((String)e.getKey()).toLowerCase(), newAttributes);
        }
    }

    /**
     * Tag styles and ordinary named styles are scaled by the text factor, the header style by the
     * width factor and the footer style by the height factor.
     */
    private StyleRepository(StyleRepository p_sr, FontScale p_ratio) {
        factory = p_sr.factory;
        TextStyle sa;

        for (Iterator it = p_sr.styleByTag.entrySet().iterator();it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();
            styleByTag.put(e.getKey(), scaleStyle((TextStyle)e.getValue(),p_ratio.getTextScale()));
        }

        for (Iterator it = p_sr.styleByName.entrySet().iterator();it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();
            
            // Keys are already lowercase from the sheet constructor, so these equals checks match
            // however the sheet spelled the names.
            double d = headerKey.equals(e.getKey())?
                p_ratio.getWidthScale() : footerKey.equals(e.getKey())?
                    p_ratio.getHeightScale() : p_ratio.getTextScale();

            sa = scaleStyle((TextStyle)e.getValue(),d);
            styleByName.put(e.getKey(), sa);
        }
    }
    
    /*
     * Alapértelmezett tag stílust ad vissza, ha nincs egyezés.
     */
    public final TextStyle getStyle(int p_tag) {
        // The tag code is narrowed and boxed to Byte to match the map's key type.
        TextStyle s;
        if ((s = 
            (TextStyle)styleByTag.
                get(Byte.valueOf((byte)p_tag))) == null) {
            System.err.println(getClass().getSimpleName() +
                ": Not found style by tag: " + p_tag);
            // A miss is logged to stderr and answered with a new default style of the factory's
            // type with size 12; it is not stored, so every miss builds another object.
            s = factory.create(new TextStyle());
        }
        return s;
    }
    
    public final Map getNamedStyles() {
        // A read-only view, not a copy; the style objects inside belong to the repository and can
        // still change.
        return Collections.unmodifiableMap(styleByName);
    }    

    /*
     * Alapértelmezett tag stílust ad vissza, ha nincs egyezés.
     */
    public final TextStyle getStyle(String p_name) {
        TextStyle s;
        // A null name throws NullPointerException at toLowerCase.
        if ((s = (TextStyle)styleByName.get(p_name.toLowerCase())) == null) {
            System.err.println(getClass().getSimpleName() + ": Not found style by tag: " + p_name);
            s = factory.create(new TextStyle());
        }
        return s;
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public synchronized static StyleRepository getHtml() {
        if (htmlInstance == null) {
            htmlInstance =
                new StyleRepository(
                    new StyleSheet(htmlSheet,baseSheet),defaultFactory);
        }
        return htmlInstance;
    }

    /**
     * Builds a new scaled repository on every call; the result is not cached.
     */
    public synchronized static StyleRepository getHtmlScaled(FontScale p_ratio) {
        return new StyleRepository(getHtml(),p_ratio);
    }    
    
    /**
     * Layers the clipboard file over the HTML and base files.
     */
    public synchronized static StyleRepository getClipboard() {
        if (clipboardInstance == null) {
            clipboardInstance =
                new StyleRepository(
                    new StyleSheet(clipboardSheet, htmlSheet, baseSheet),defaultFactory);
        }
        return clipboardInstance;
    }

    /**
     * Private and reached only through getPrintScaled, so print styles are handed out only as
     * scaled copies.
     */
    private synchronized static StyleRepository getPrint() {
        if (printInstance == null) {
            printInstance =
                new StyleRepository(
                    new StyleSheet(printSheet, baseSheet),fontFactory);
        }
        return printInstance;
    }

    public synchronized static StyleRepository getPrintScaled(FontScale p_ratio) {
        return new StyleRepository(getPrint(),p_ratio);
    }

    private synchronized static StyleRepository getGraphics() {
        if (graphicsInstance == null) {
            graphicsInstance =
                new StyleRepository(new StyleSheet(graphicsSheet, baseSheet),paragraphFactory);
        }
        return graphicsInstance;
    }

    /**
     * Sets one font name, or null to clear, on every style in place; a null repository is ignored.
     * Cached repositories are shared, so every holder of the same instance sees the change.
     */
    public synchronized static void applyFontNames(String p_fontnames,
                                                   StyleRepository p_repository) {
        TextStyle sa;

        if (p_repository != null) {
            String[] nvs;

            // One array is shared by all styles, because setFontNames stores the reference.
            nvs = p_fontnames == null ? null : new String[] {p_fontnames};

            for (Iterator it = p_repository.styleByTag.values().iterator();it.hasNext();) {
                (sa = (TextStyle)it.next()).setFontNames(nvs);
                // refresh must follow the change, since derived state such as the PDF font is
                // rebuilt only there.
                sa.refresh();
            }

            for (Iterator it =
                Collections.unmodifiableMap(p_repository.styleByName).
                    values().iterator();it.hasNext();) {
                (sa = (TextStyle)it.next()).setFontNames(nvs);
                sa.refresh();
            }
        }
    }

    /**
     * Másolatot készít a stílusról, a betűméretet és a térközöket a
     * megadott tényezővel skálázva.
     *
     * @param p_sa Eredeti stílus
     * @param p_size Skálázási tényező
     *
     * @return Skálázott stílus másolat
     */
    private TextStyle scaleStyle(TextStyle p_sa, double p_size) {
        // Example: size 12, spacing before 6, factor 1.25 gives size 15 and spacing round(7.5) =
        // 8. Spacing is scaled only when the style has a font size, and a null spacing stays null.
        TextStyle sa = factory.create(p_sa);

        if (sa.getFontSize() != null) {
            sa.setFontSize(
                Integer.valueOf(
                    (int)Math.round((p_sa.getFontSize().intValue() * p_size))));
            sa.setSpacingBefore(p_sa.getSpacingBefore() == null ? null
                                                                : Integer.valueOf((int)Math.round(
                                                                    sa.getSpacingBefore().
                                                                        intValue() * p_size)));

            sa.setSpacingAfter(p_sa.getSpacingAfter() == null ? null
                                                              : Integer.valueOf((int)Math.round(
                                                                  sa.getSpacingAfter().
                                                                      intValue() * p_size)));
            // Rebuilds derived font data for the new size; a style without a size comes back as an
            // unscaled copy.
            sa.refresh();
        }
        return sa;
    }
}
