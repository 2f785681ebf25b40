package app.view;

import app.loader.TableElement;

import java.awt.Color;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;

/**
 * One visual line of a document panel at its y position: a line of text, a picture, a table or
 * the decision-extract box (type 67), with its alignment (1 left, 2 right, 3 centre, 4 justified),
 * indent, flags and how its background and frame are painted.
 */
public final class TextRow {
	private TextLayout textLayout;
	private BufferedImage image;
	private TableElement table;
	private byte type;
	private int indent;
	private final int y;
	private final byte alignment;
	private final short flags;
	private Color background;
	private boolean unifiedRow;
	private boolean groupStart;
	private boolean groupEnd;
	private boolean underlined;
	private boolean underlineBelow;

	public TextRow(TextLayout textLayout, int indent, int y, byte alignment, short flags) {
		this.textLayout = textLayout;
		this.indent = indent;
		this.y = y;
		this.alignment = alignment;
		this.flags = flags;
	}

	public TextRow(TextLayout textLayout, int y, byte alignment, short flags) {
		this(textLayout, 0, y, alignment, flags);
	}

	public TextRow(BufferedImage image, int y, byte alignment, short flags) {
		this.image = image;
		this.y = y;
		this.alignment = alignment;
		this.flags = flags;
	}

	public TextRow(TableElement table, int y, byte alignment, short flags) {
		this.table = table;
		this.y = y;
		this.alignment = alignment;
		this.flags = flags;
	}

	public TextRow(byte type, int y, byte alignment, short flags) {
		this.type = type;
		this.y = y;
		this.alignment = alignment;
		this.flags = flags;
	}

	/**
	 * The alignment of a line of an element of the type: headings, titles and section signs are
	 * centred, signatures right aligned, styled lines (45) follow their subtype and the other
	 * texts are justified, except their last line, which is left aligned.
	 */
	public static byte alignmentOf(byte type, boolean lastLine, byte subtype) {
		byte alignment;
		switch (type) {
			case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9: case 10:
			case 11: case 16: case 17: case 18: case 19: case 20: case 21: case 35:
				alignment = 3;
				break;
			case 34:
				alignment = 2;
				break;
			case 45:
				alignment = RowLayouter.alignOf(subtype);
				break;
			default:
				alignment = 4;
		}
		if (alignment == 4 && lastLine) {
			alignment = 1;
		}
		return alignment;
	}

	public final TextLayout getTextLayout() {
		return textLayout;
	}

	public final void setTextLayout(TextLayout textLayout) {
		this.textLayout = textLayout;
	}

	public final BufferedImage getImage() {
		return image;
	}

	public final TableElement getTable() {
		return table;
	}

	public final byte getType() {
		return type;
	}

	public final int getIndent() {
		return indent;
	}

	public final int getY() {
		return y;
	}

	public final byte getAlignment() {
		return alignment;
	}

	public final short getFlags() {
		return flags;
	}

	public final Color getBackground() {
		return background;
	}

	public final void setBackground(Color background) {
		this.background = background;
	}

	/**
	 * An info line of a unified document, painted in a frame.
	 */
	public final boolean isUnifiedRow() {
		return unifiedRow;
	}

	public final void setUnifiedRow(boolean unifiedRow) {
		this.unifiedRow = unifiedRow;
	}

	public final boolean isGroupStart() {
		return groupStart;
	}

	public final void setGroupStart(boolean groupStart) {
		this.groupStart = groupStart;
	}

	public final boolean isGroupEnd() {
		return groupEnd;
	}

	public final void setGroupEnd(boolean groupEnd) {
		this.groupEnd = groupEnd;
	}

	public final boolean isUnderlined() {
		return underlined;
	}

	public final void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}

	public final boolean isUnderlineBelow() {
		return underlineBelow;
	}

	public final void setUnderlineBelow(boolean underlineBelow) {
		this.underlineBelow = underlineBelow;
	}
}
