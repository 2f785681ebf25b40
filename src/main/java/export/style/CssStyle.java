/*
 * Renders a TextStyle as CSS text. refresh builds an inline declaration string for font, colour
 * and raise, and a block string for alignment, line height, margins and indent, and stores both
 * for getCss and getBlockCss. Both getters return null until refresh has run. Properties whose
 * value is null are left out.
 */
package export.style;

import java.awt.Color;
import java.util.Map;
import java.util.Set;

public final class CssStyle extends TextStyle {

	private String css;

	private String blockCss;

	public CssStyle(TextStyle style) {
		super(style);
	}

	public final String getCss() {
		return css;
	}

	public final String getBlockCss() {
		return blockCss;
	}

	/**
	 * A null flag writes nothing. true writes whenTrue, and false writes whenFalse unless it is null.
	 */
	private void appendFlagProperty(StringBuilder css, String name, String whenTrue, String whenFalse, Boolean style) {
		if (style != null) {
			if (style) {
				appendProperty(css, name, whenTrue);
			} else if (whenFalse != null) {
				appendProperty(css, name, whenFalse);
			}
		}
	}

	private static void appendProperty(StringBuilder css, String name, String value) {
		if (value != null) {
			// Writes "name:value;" with no spaces, for example "font-size:12pt;".
			css.append(name).append(':').append(value).append(';');
		}
	}

	/**
	 * For example, {"Arial", "serif"} gives "Arial,serif"; a null array gives null, so the
	 * property is skipped.
	 */
	private static String joinValues(Object[] values) {
		if (values != null) {
			final StringBuilder sb = new StringBuilder();
			for (Object v : values) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(v);
			}
			return sb.toString();
		}
		return null;
	}

	private static String withUnit(Object number, String unit) {
		if (number != null) {
			if (unit != null) {
				return number + unit;
			} else {
				return number.toString();
			}
		} else {
			return null;
		}
	}

	private void appendColor(StringBuilder css, String name, Color value) {
		if (value != null) {
			// Only red, green and blue are written; any alpha in the Color is dropped.
			final String cv = "rgb(" + value.getRed()
				+ ',' + value.getGreen()
				+ ',' + value.getBlue()
				+ ')';
			appendProperty(css, name, cv);
		}
	}

	private String getAlignName() {
		return getAlignment() != null ? getAlignment().getCssName() : null;
	}

	private static String verticalAlignStyle(Integer leading) {
		// A leading of 3 gives "vertical-align: baseline;position: relative;bottom:3pt;"; null
		// gives the empty string, which appends nothing.
		return leading != null ? "vertical-align: baseline;"
			+ "position: relative;"
			+ "bottom:" + leading + "pt;" : "";
	}

	@Override
	public final void refresh() {
		StringBuilder css = new StringBuilder();
		StringBuilder blockCss = new StringBuilder();

		appendProperty(css, "font-family", joinValues(getFontNames()));
		// The concatenation never yields null, so font-size is written on every refresh.
		appendProperty(css, "font-size", getFontSize() + "pt");
		// A false flag writes "normal" or "none" explicitly instead of leaving the property out.
		appendFlagProperty(css, "font-weight", "bold", "normal", getBold());
		appendFlagProperty(css, "font-style", "italic", "normal", getItalic());
		appendFlagProperty(css, "text-decoration", "underline", "none", getUnderline());
		appendColor(css, "color", getColor());
		appendColor(css, "background-color", getBackgroundColor());
		css.append(verticalAlignStyle(getLeading()));

		appendProperty(blockCss, "text-align", getAlignName());
		appendProperty(blockCss, "line-height", withUnit(getScalePercent(), "%"));
		appendProperty(blockCss, "margin-top", withUnit(getSpacingBefore(), "pt"));
		appendProperty(blockCss, "margin-bottom", withUnit(getSpacingAfter(), "pt"));
		appendProperty(blockCss, "margin-left", withUnit(getIndentLeft(), "pt"));
		appendProperty(blockCss, "margin-right", withUnit(getIndentRight(), "pt"));
		appendProperty(blockCss, "text-indent", withUnit(getRise(), "pt"));

		final Map styleAttrs = getAttributes();
		// Extra attributes come after the computed ones, so for a repeated property the later
		// declaration wins under CSS rules. Keys and values are cast to String.
		if (styleAttrs != null) {
			for (Map.Entry<String, String> e : ((Set<Map.Entry<String, String>>) styleAttrs.entrySet())) {
				appendProperty(css, e.getKey(), e.getValue());
			}
		}

		this.css = css.toString();
		this.blockCss = blockCss.toString();
	}
}
