/*
 * Ties a Link to the place where it starts and ends, each end given as an index plus an offset;
 * the fields have no setters.
 */
package base;

public class LinkSpan {
	private short startIndex;
	private short endIndex;
	private int startOffset;
	private int endOffset;
	private Link link;

	/**
	 * Arguments come as the start pair, then the end pair, not in field order; indexes are
	 * narrowed to short, so 40000 wraps to -25536.
	 */
	public LinkSpan(final int startIndex, final int startOffset, final int endIndex, final int endOffset, final Link link) {
		this.startIndex = (short)startIndex;
		this.startOffset = startOffset;
		this.endIndex = (short)endIndex;
		this.endOffset = endOffset;
		this.link = link;
	}

	/**
	 * @return the startIndex
	 */
	public final short getStartIndex() {
		return startIndex;
	}

	/**
	 * @return the endIndex
	 */
	public final short getEndIndex() {
		return endIndex;
	}

	/**
	 * @return the startOffset
	 */
	public final int getStartOffset() {
		return startOffset;
	}

	/**
	 * @return the endOffset
	 */
	public final int getEndOffset() {
		return endOffset;
	}

	/**
	 * @return the link
	 */
	public final Link getLink() {
		return link;
	}

	/**
	 * Leaves every position at zero and the link null.
	 */
	public LinkSpan() {
	}
}
