/*
 * Typed reads over one style's raw string attributes. Missing or unreadable values give null or a
 * default, except in getColor, which lets Color.decode's exception through.
 */
package export.style;

import app.util.AppUtils;

import java.awt.Color;
import java.util.Map;

final class StyleAttributes {

	Map attributes;

	StyleAttributes(Map attributes) {
		this.attributes = attributes;
	}

	String[] getStringArray(String key) {
		final String v = ((String) attributes.get(key));
		if (v != null && v.length() > 0) {
			// The value is split on commas and each piece is passed through AppUtils.trimChars
			// with quote, apostrophe, space and tab; an empty value gives null.
			String[] sar = v.split(",");
			for (int i = 0; i < sar.length; i++) {
				sar[i] = AppUtils.trimChars(sar[i], "\"' \t");
			}
			return sar;
		}
		return null;
	}

	final Integer getInteger(String key) {
		try {
			// parseInt throws for a missing key as well as for text such as "12.5", so both cases
			// end in the catch.
			return Integer.parseInt(((String) attributes.get(key)));
		} catch (Exception e) {
			return null;
		}
	}

	final Integer getIntegerOrDefault(String key, Integer def) {
		try {
			return Integer.parseInt(((String) attributes.get(key)));
		} catch (Exception e) {
			return def;
		}
	}

	Boolean getBoolean(String key) {
		final String v = ((String) attributes.get(key));
		if (v != null) {
			// "1", or the key's own name in any case (for example, bold="Bold"), is true; "0" is
			// false; any other value, such as "true", gives null.
			if ("1".equals(v) || key.equalsIgnoreCase(v)) {
				return true;
			} else if ("0".equals(v)) {
				return false;
			}
		}
		return null;
	}

	Color getColor(String key) {
		String v = ((String) attributes.get(key));
		if (v != null) {
			if (StyleSheet.isHex(v)) {
				// All-hex values gain a 0x prefix, so digits-only text such as "255" is read as
				// hex; "#ff0000" passes to Color.decode unchanged.
				v = "0x" + v;
			}
			return Color.decode(v);
		}
		return null;
	}

	Alignment getAlignment(String key) {
		String v = ((String) attributes.get(key));
		if (v != null) {
			Alignment[] as = Alignment.values();
			for (Alignment a : as) {
				if (a.getCssName().equalsIgnoreCase(v)) {
					return a;
				}
			}
		}
		return null;
	}

	public final Map getAttributes() {
		return attributes;
	}
}
