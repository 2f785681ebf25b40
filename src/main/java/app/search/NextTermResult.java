/*
 * Mutable pair of a title and a tooltip, built empty and then filled by setters. toString prints
 * both fields, showing an unset field as null.
 */
package app.search;

public final class NextTermResult {
	private String title;
	private String tooltip;

	public NextTermResult() {
	}

	private NextTermResult(String title, String tooltip) {
		this.title = title;
		this.tooltip = tooltip;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getTooltip() {
		return tooltip;
	}

	public String toString() {
		return "NextTermResultObject [Title=" + title + ", Tooltip=" + tooltip
				+ "]";
	}

}
