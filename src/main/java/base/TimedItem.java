package base;

import app.database.DocumentContent;

/**
 * Pairs a document's content with a time; they are null and 0 until set.
 */
public class TimedItem {
	private DocumentContent content;
	private long time;

	public final DocumentContent getContent() {
		return content;
	}

	public final void setContent(DocumentContent content) {
		this.content = content;
	}

	public final long getTime() {
		return time;
	}

	public final void setTime(long time) {
		this.time = time;
	}

}
