package base;

import app.database.Paragraph2;

/**
 * Pairs a paragraph with a time; they are null and 0 until set.
 */
public class TimedItem {
	private Paragraph2 paragraph;
	private long time;

	public final Paragraph2 getParagraph() {
		return paragraph;
	}

	public final void setParagraph(Paragraph2 par) {
		this.paragraph = par;
	}

	public final long getTime() {
		return time;
	}

	public final void setTime(long time) {
		this.time = time;
	}

}
