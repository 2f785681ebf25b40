/*
 * Plain holder for one item's title, subtitle, category, timestamp and raw byte data. Every
 * accessor is private, so only code inside the class can read or change the fields, and setData
 * keeps the array reference as passed rather than copying it.
 */
package app.search;

public final class DataItem {
	private String title;
	private String subtitle;
	private String category;
	private long timestamp;
	private byte[] data;

	private void setTitle(String title) {
		this.title = title;
	}

	private String getTitle() {
		return title;
	}

	private void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	private String getSubtitle() {
		return subtitle;
	}

	private void setCategory(String category) {
		this.category = category;
	}

	private String getCategory() {
		return category;
	}

	private void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	private long getTimestamp() {
		return timestamp;
	}

	private void setData(byte[] data) {
		this.data = data;
	}

	private byte[] getData() {
		return data;
	}

}
