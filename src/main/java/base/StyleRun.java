package base;

/**
 * The character style of one stretch [start, end) of a styled text: font family and size,
 * bold, italic, strike-through, underline, sub- and superscript, and a palette colour index.
 */
public final class StyleRun {
	/**
	 * The style of unformatted text.
	 */
	public static final StyleRun DEFAULT = new StyleRun();

	private int start;
	private int end;
	private String fontFamily = "Times New Roman";
	private byte fontSize = 12;
	private boolean bold;
	private boolean italic;
	private boolean strikeThrough;
	private boolean underline;
	private boolean subscript;
	private boolean superscript;
	private byte color;

	public StyleRun() {
	}

	public StyleRun(StyleRun other) {
		this.start = other.start;
		this.end = other.end;
		this.fontFamily = other.fontFamily;
		this.fontSize = other.fontSize;
		this.bold = other.bold;
		this.italic = other.italic;
		this.strikeThrough = other.strikeThrough;
		this.underline = other.underline;
		this.subscript = other.subscript;
		this.superscript = other.superscript;
		this.color = other.color;
	}

	/**
	 * True when the run covers no character.
	 */
	public final boolean isEmpty() {
		return end <= start;
	}

	/**
	 * True when other has the same character style; the offsets are not compared. A null run never matches.
	 */
	public final boolean isSameStyleAs(StyleRun other) {
		if (other == null) {
			return false;
		}
		return (fontFamily == null ? other.fontFamily == null : fontFamily.equals(other.fontFamily))
				&& fontSize == other.fontSize && bold == other.bold && italic == other.italic
				&& strikeThrough == other.strikeThrough && underline == other.underline
				&& subscript == other.subscript && superscript == other.superscript && color == other.color;
	}

	public final int getStart() {
		return start;
	}

	public final void setStart(int start) {
		this.start = start;
	}

	public final int getEnd() {
		return end;
	}

	public final void setEnd(int end) {
		this.end = end;
	}

	public final String getFontFamily() {
		return fontFamily;
	}

	public final void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public final byte getFontSize() {
		return fontSize;
	}

	public final void setFontSize(byte fontSize) {
		this.fontSize = fontSize;
	}

	public final boolean isBold() {
		return bold;
	}

	public final void setBold(boolean bold) {
		this.bold = bold;
	}

	public final boolean isItalic() {
		return italic;
	}

	public final void setItalic(boolean italic) {
		this.italic = italic;
	}

	public final boolean isStrikeThrough() {
		return strikeThrough;
	}

	public final void setStrikeThrough(boolean strikeThrough) {
		this.strikeThrough = strikeThrough;
	}

	public final boolean isUnderline() {
		return underline;
	}

	public final void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public final boolean isSubscript() {
		return subscript;
	}

	public final void setSubscript(boolean subscript) {
		this.subscript = subscript;
	}

	public final boolean isSuperscript() {
		return superscript;
	}

	public final void setSuperscript(boolean superscript) {
		this.superscript = superscript;
	}

	public final byte getColor() {
		return color;
	}

	public final void setColor(byte color) {
		this.color = color;
	}
}
