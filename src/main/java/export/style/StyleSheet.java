/*
 * Builds its styles in one pass at construction. The merger combines the files, each merged entry
 * becomes a TextStyle through buildStyle, dash-prefixed keys are added as extra attributes, and
 * storeStyle files the result. Both maps are exposed only as read-only views.
 */
package export.style;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Builds one TextStyle for each merged style and files it either under a Byte code or under
 * its lower-cased name.
 */
public final class StyleSheet extends TagRegistry {

	private Map byteStyles = new Hashtable();

	private Map namedStyles = new Hashtable();

	public StyleSheet(StyleFile... stylesheets) {
		StyleMerger styleMerger = new StyleMerger(stylesheets);
		for (Map.Entry<String, Map> entry : ((Map<String, Map>) styleMerger.getStyles()).entrySet()) {
			addStyle(entry.getKey(), new StyleAttributes(entry.getValue()));
		}
	}

	private void addStyle(String name, StyleAttributes sa) {
		TextStyle style = buildStyle(sa);

		// dobavljaem skrytye atributy:
		final String prefix = "-";
		for (Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>) sa.getAttributes().entrySet())) {
			String k = entry.getKey();
			if (k.startsWith(prefix)) {
				// The prefix is stripped, so "-letter-spacing" becomes attribute "letter-spacing";
				// buildStyle reads no such key.
				style.setAttribute(k.substring(prefix.length()), entry.getValue());
			}
		}

		storeStyle(name, style);
	}

	private void storeStyle(String name, TextStyle style) {
		Byte b;
		// findCode comes from TagRegistry. A name it knows is keyed by its Byte, and each style
		// lands in exactly one of the two maps.
		if ((b = findCode(name)) != null) {
			byteStyles.put(b, style);
		} else {
			namedStyles.put(name.toLowerCase(), style);
		}
	}

	private static TextStyle buildStyle(StyleAttributes c) {
		TextStyle style = new TextStyle();
		style.setFontNames(c.getStringArray("font-family"));
		// The size falls back to 12 when it is missing or not an integer; the other numeric fields
		// stay null in that case.
		style.setFontSize(c.getIntegerOrDefault("size", 12));
		style.setBold(c.getBoolean("bold"));
		style.setItalic(c.getBoolean("italic"));
		style.setUnderline(c.getBoolean("underline"));
		style.setAlignment(c.getAlignment("align"));
		style.setColor(c.getColor("color"));
		style.setBackgroundColor(c.getColor("background-color"));
		style.setScalePercent(c.getInteger("line-height"));
		style.setSpacingBefore(c.getInteger("margin-top"));
		style.setSpacingAfter(c.getInteger("margin-bottom"));
		style.setIndentLeft(c.getInteger("margin-left"));
		style.setIndentRight(c.getInteger("margin-right"));
		// Leading is read from "text-rise" and rise from "indent".
		style.setLeading(c.getInteger("text-rise"));
		style.setRise(c.getInteger("indent"));
		return style;
	}

	static boolean isHex(String v) {
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			int n = Character.digit(c, 16);
			// Every character must be a hex digit; for example, "1a2B" passes and "#fff" fails.
			if (n < 0 || n > 16) {
				return false;
			}
		}
		return true;
	}

	public final Map getByteStyles() {
		return Collections.unmodifiableMap(byteStyles);
	}

	public final Map getNamedStyles() {
		return Collections.unmodifiableMap(namedStyles);
	}
}
