/*
 * Resolves requested font family names against the families installed in the local graphics
 * environment, ignoring case. When none matches, it falls back to the family of the logical serif
 * font.
 */
package export.style;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.HashMap;
import java.util.Map;

public final class FontFamilies {

	private static Map fontNames = new HashMap();

	private static final String defaultFamily = new Font(Font.SERIF, Font.PLAIN, 12).getFamily();

	static {
		GraphicsEnvironment gre = GraphicsEnvironment.getLocalGraphicsEnvironment();
		for (String name : gre.getAvailableFontFamilyNames()) {
			fontNames.put(name.toLowerCase(), name);
		}
	}

	public static String findFamily(String[] names) {
		if (names != null) {
			for (String name : names) {
				// Names are tried in order and the first installed one wins; entries must not be
				// null.
				String v = (String) fontNames.get(name.toLowerCase());
				if (v != null) {
					return v;
				}
			}
		}
		return defaultFamily;
	}
}
