package export.style;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Merges the style maps of several stylesheets into one; keys are lower-cased
 * and values of earlier stylesheets take precedence over later ones.
 */
final class StyleMerger {

	private Map styles = new HashMap();

	StyleMerger(StyleFile... styleFiles) {
		// Walks the sheets backwards, so the first sheet writes last and its values win.
		for (int i = styleFiles.length - 1; i >= 0; i--) {
			mergeStyles(styleFiles[i].getStyles());
		}
	}

	private void mergeStyles(Map styles) {
		for (Map.Entry<String, Map> entry : ((Set<Map.Entry<String, Map>>) styles.entrySet())) {
			String k = entry.getKey().toLowerCase();
			// Styles are merged attribute by attribute. Sheet 0 {bold:1} and sheet 1 {bold:0,
			// size:10} give {bold:1, size:10}.
			Map merged = (Map) this.styles.get(k);
			if (merged == null) {
				merged = new HashMap();
				this.styles.put(k, merged);
			}
			for (Map.Entry<String, String> e : ((Map<String, String>) entry.getValue()).entrySet()) {
				// Lower-casing the keys makes "Bold" and "bold" one attribute.
				final String ke = e.getKey().toLowerCase();
				merged.put(ke, e.getValue());
			}
		}
	}

	final Map getStyles() {
		return styles;
	}
}
