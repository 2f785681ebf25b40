/*
 * Renders a TextStyle for Java AWT. refresh rebuilds the cached java.awt.Font from the joined font
 * names, the bold and italic flags and the integer font size. applyAttributes copies the same
 * settings, plus underline and colours, onto an AttributedString.
 */
package export.style;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

public final class AwtStyle extends TextStyle {

	private Font font;

	public AwtStyle(TextStyle style) {
		super(style);
	}

	private Font getFont() {
		return font;
	}

	private void applyAttributes(AttributedString attrString) {
		setAttribute(attrString, true, TextAttribute.FAMILY, joinFontNames());
		// The size is cut to its integer part, then boxed as a Float, because TextAttribute.SIZE
		// expects a Float.
		setAttribute(attrString, true, TextAttribute.SIZE, Float.valueOf(getFontSize().intValue()));
		setAttribute(attrString, getItalic(), TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		setAttribute(attrString, getBold(), TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		setAttribute(attrString, getUnderline(), TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		setAttribute(attrString, getColor() != null, TextAttribute.FOREGROUND, getColor());
		setAttribute(attrString, getBackgroundColor() != null, TextAttribute.BACKGROUND, getBackgroundColor());
	}

	private static void setAttribute(AttributedString attrString, Boolean condition,
		AttributedCharacterIterator.Attribute attr, Object value) {
		// A null or false flag, or a null value, leaves the attribute unset.
		if (Boolean.TRUE.equals(condition) && value != null) {
			attrString.addAttribute(attr, value);
		}
	}

	@Override
	public final void refresh() {
		int aw = 0;
		// The flags are OR-ed, so bold and italic together give Font.BOLD | Font.ITALIC.
		aw |= Boolean.TRUE.equals(getBold()) ? java.awt.Font.BOLD : 0;
		aw |= Boolean.TRUE.equals(getItalic()) ? java.awt.Font.ITALIC : 0;
		this.font = new java.awt.Font(joinFontNames(), aw, getFontSize().intValue());
	}
}
