package base;

import java.text.AttributedCharacterIterator;

/**
 * A text attribute with its value over the character range [offset, end) of a laid out text.
 */
public final class AttributeRange {
	private final AttributedCharacterIterator.Attribute attribute;
	private final Object value;
	private final int offset;
	private final int end;

	public AttributeRange(AttributedCharacterIterator.Attribute attribute, Object value, int offset, int end) {
		this.attribute = attribute;
		this.value = value;
		this.offset = offset;
		this.end = end;
	}

	/**
	 * Covers the whole text of element, starting at offset.
	 */
	public AttributeRange(AttributedCharacterIterator.Attribute attribute, Object value, int offset, DocElement element) {
		this(attribute, value, offset, offset + element.getTextLength());
	}

	public final AttributedCharacterIterator.Attribute getAttribute() {
		return attribute;
	}

	public final Object getValue() {
		return value;
	}

	public final int getOffset() {
		return offset;
	}

	public final int getEnd() {
		return end;
	}
}
