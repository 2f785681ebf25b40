package app.search3;

/**
 * A marked stretch of a text: its start offset and its length.
 */
public final class MarkSpan {
	private final int start;
	private final int length;

	public MarkSpan(int start, int length) {
		this.start = start;
		this.length = length;
	}

	public final int getStart() {
		return start;
	}

	public final int getLength() {
		return length;
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof MarkSpan)) {
			return false;
		}
		MarkSpan other = (MarkSpan) o;
		return start == other.start && length == other.length;
	}

	@Override
	public final int hashCode() {
		return start * 31 + length;
	}
}
