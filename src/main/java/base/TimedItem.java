package base;

import app.database.DocumentContent;

/**
 * Pairs a paragraph with a time; they are null and 0 until set.
 */
public class TimedItem {
	private DocumentContent paragraph;
	private long time;

	public final DocumentContent getParagraph() {
		return paragraph;
	}

	public final void setParagraph(DocumentContent par) {
		this.paragraph = par;
	}

	public final long getTime() {
		return time;
	}

	public final void setTime(long time) {
		this.time = time;
	}

}
