package app.ui;

import app.ui2.SettingsFrame;
import app.util.AppUtils;

import java.awt.GraphicsEnvironment;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Hatterszal, amely az ismert fontnevek kozul kivalasztja a rendszerben elerhetoket.
 */
final class FontScanner extends Thread {

    /**
     * Kivalasztja az elerheto fontneveket, majd jelzi a betoltes veget.
     */
    @Override
    public final void run() {
        try {
            Set<String> pool = new HashSet<String>();
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            // A set gives quick lookups while the known names are checked against it.
            Collections.addAll(pool, ge.getAvailableFontFamilyNames());
            // Az elerheto ismert fontnevek listaja.
            List<String> names = new LinkedList<String>();

            // Csak a rendszerben elerheto fontokat tartjuk meg.
            for (String fontString : SettingsFrame.FONT_NAMES) {
                if (pool.contains(fontString)) {
                    names.add(fontString);
                }
            }

            String fontDestinct[] = new String[names.size()];
            names.toArray(fontDestinct);

            SettingsFrame.setFontNames(fontDestinct);
        } catch (Exception e) {
            AppUtils.logException(e);
        } finally {
            // The finally block marks loading done and wakes waiters even after an exception, so
            // threads in waitForFonts are released either way.
            synchronized (FontLoadState.class) {
                FontLoadState.setLoaded(true);
                FontLoadState.class.notifyAll();
            }
        }
    }
}
