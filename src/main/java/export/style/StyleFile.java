/*
 * Loads a named style sheet from the bundled resources as INI sections and exposes it as a
 * read-only map from section name to a key/value map. When an application state flag is set, a
 * local copy of the same file is overlaid, so local values overwrite bundled ones key by key
 * within each section. If that local copy cannot be read, the bundled file is written out in its
 * place. A "*" section, when present, is folded under every other section and also supplies a
 * section for each registered tag name that has none of its own.
 */
package export.style;

import enter.AppStart;

import app.license.AppState;
import app.util.AppUtils;
import app.util.IniParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class StyleFile extends TagRegistry {
    
    private Map styles;

    /**
     * Betölti a megadott stílusfájlt a csomagból. Engedélyezett esetben a
     * helyi példánnyal is összefésüli; ha az nem olvasható, a csomagbeli
     * változatot menti ki a helyére.
     *
     * @param p_styfile Stílusfájl neve
     */
    public StyleFile(String p_styfile) {
        InputStream istyle, localStream = null;
        File file;
        IniParser defaults, local = null;

        // Any exception while opening or parsing the bundled resource becomes an
        // IllegalStateException naming the file, so construction fails rather than yielding an
        // empty sheet.
        try {
            istyle = getClass().getResourceAsStream(
                "/resources/" + p_styfile);
            defaults = new IniParser(istyle);
        }
        catch (Exception e) {
            throw new IllegalStateException(
                "File not found in style package: " + p_styfile);
        }

        // Without this flag, local stays null and mergeSheets returns the bundled sections as they
        // are.
        if (AppState.isFlagE()) {
            // The local copy has the same file name as the bundled one and sits under a directory
            // taken from the application paths.
            file = new
                File(AppStart.getPaths().getPath(18) + p_styfile);

            try {
                localStream = new FileInputStream(file);
                local = new IniParser(localStream);
            }
            catch (IOException ex) {
                try {
                    istyle = getClass().getResourceAsStream(
                        "/resources/" + p_styfile);

                    copyToFile(istyle, file);
                }
                catch (Exception ex2) {
                    // A failed copy is only logged, and loading continues with the bundled sheet
                    // alone.
                    AppUtils.logException(ex2);
                }
            }
            
            AppUtils.closeQuietly(istyle);
            AppUtils.closeQuietly(localStream);
        }

        /* Összefésülés, majd a "*" szekció kiterjesztése */
        styles =
            Collections.unmodifiableMap(
                    expandWildcard(mergeSheets(defaults, local)));
    }

    /**
     * InputStream file-ba mentése.
     *
     * @param p_istream InputStream
     * @param p_file File objektum, amibe a mentés történik
     */
    private static void copyToFile(InputStream p_istream, File p_file) {
        OutputStream ostream = null;
        try {
            // Creates or truncates the target file; an IO failure while writing is logged, not
            // thrown, and the stream is closed in finally either way.
            ostream = new FileOutputStream(p_file);

            copyStream(p_istream, ostream,1024);
            ostream.flush();
        } catch (IOException ex) {
            AppUtils.logException(ex);
        } finally {
            AppUtils.closeQuietly(ostream);
        }
    }

    /**
     * A bemeneti stream teljes tartalmát a kimeneti streambe másolja.
     *
     * @param p_istream Bemeneti stream
     * @param p_ostream Kimeneti stream
     * @param p_size Puffer méret (nem használt, a puffer fixen 1024 bájt)
     *
     * @throws IOException Olvasási vagy írási hiba esetén
     */
    private static void copyStream(InputStream p_istream,
                                   OutputStream p_ostream,
                                   int p_size) throws IOException {
        int nsz;
        byte[] buffer = new byte[1024];

        // read returns -1 at end of stream, which ends the loop; a read of zero bytes writes
        // nothing and the loop continues.
        while ((nsz = p_istream.read(buffer)) >= 0) {
            p_ostream.write(buffer, 0, nsz);
        }
    }

    /**
     * The outer map is unmodifiable, but the per-section maps inside it are not wrapped.
     */
    public final Map getStyles() {
        return styles;
    }

    /**
     * With a local sheet, both are merged into a fresh insertion-ordered map, bundled first so
     * that local values win for equal keys; without one, the bundled parser's own section map is
     * returned and expandWildcard later removes "*" from it.
     */
    private Map mergeSheets(IniParser p_pri,IniParser p_sec) {
        Map m;

        if (p_sec != null) {
            m = new LinkedHashMap();
            mergeInto(m, p_pri.getSections());
            mergeInto(m, p_sec.getSections());
        }
        else
            m = p_pri.getSections();
        return m;
    }

    /**
     * When the destination has no section under the source key, a LinkedHashMap copy is added
     * under the lowercased name, so later merges do not modify the parser's maps; otherwise putAll
     * overwrites equal keys in the existing section.
     */
    private static void mergeInto(Map p_dst, Map p_src) {
        for (Iterator it = p_src.entrySet().iterator();it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();
            Map hm = (Map)p_dst.get(e.getKey());
            if (hm == null) {
                p_dst.put(((String)e.getKey()).toLowerCase(),
                    new LinkedHashMap((Map)e.getValue()));
            }
            else
                hm.putAll((Map)e.getValue());
        }
    }

    /**
     * Example: with "*" = {a=1, b=2} and "title1" = {b=5}, title1 becomes {a=1, b=5}, because the
     * section's own values are put after the wildcard copy; each registered tag without a section
     * maps to {a=1, b=2}.
     */
    private static Map expandWildcard(Map p_styles) {
        Map m = p_styles;
        // remove both reads and deletes the wildcard section, so "*" itself never appears in the
        // result; with no wildcard, the input map is returned unchanged.
        Map wcm = (Map)p_styles.remove("*");

        if (wcm != null) {
            m = new HashMap();
            // Starts from all registered tag names and strikes out those that already have a
            // section, leaving the tags that get only the wildcard values.
            Set hs = new HashSet(tagNames);
            for (Iterator it = p_styles.entrySet().iterator();it.hasNext();) {
                Map.Entry e = (Map.Entry)it.next();
                Map merged = new HashMap(wcm);
                merged.putAll((Map)e.getValue());
                m.put(e.getKey(), merged);
                hs.remove(((String)e.getKey()).toLowerCase());
            }

            if (hs.size() > 0) {
                // One map instance is shared by all remaining tags, so a change made to it through
                // one tag shows under every such tag.
                Map wildcardOnly = new HashMap(wcm);
                for (Iterator it = hs.iterator();it.hasNext();)
                    m.put(it.next(), wildcardOnly);
            }
        }
        return m;
    }
}
