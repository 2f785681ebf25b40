/*
 * Holds one change-monitor row: a document record, its favorite, highlighted and flagged marks,
 * and the text and day value of its past and future change. EntryComparator reads getPastDate,
 * getFutureDate or getDate, depending on its mode, to order rows, and it breaks ties by the
 * document's sort key.
 */
package app.search2;

import base.DocumentRecord;

final class ChangeEntry {
	String futureChange;
	String pastChange;
	Integer pastDate;
	Integer futureDate;
	/**
	 * EntryComparator uses this date when neither past nor future mode is chosen; only setDate
	 * assigns it, so it stays null until then.
	 */
	private Integer date;
	private DocumentRecord document;
	boolean favorite = false;
	private boolean highlighted;
	private boolean flagged;
	private ChangeMonitorFrame owner;

	public ChangeEntry(ChangeMonitorFrame parent, DocumentRecord document, 
			boolean isFavorite, boolean isHighlighted, boolean isFlagged) {
		super();
		this.document = document;
		this.favorite = isFavorite;
		this.highlighted = isHighlighted;
		this.flagged = isFlagged;
	}

	final DocumentRecord getDocument() {
		return document;
	}
	boolean isFavorite() {
		return favorite;
	}
	public final boolean isHighlighted() {
		return highlighted;
	}
	public final boolean isFlagged() {
		return flagged;
	}
	
	public final Integer getDate() {
		return date;
	}
	public final void setDate(Integer date) {
		this.date = date;
	}
	String getFutureChange() {
		return futureChange;
	}
	String getPastChange() {
		return pastChange;
	}
	void setFutureChange(String futureChange) {
		this.futureChange = futureChange;
	}
	void setPastChange(String pastChange) {
		this.pastChange = pastChange;
	}
	void setPastDate(Integer pastDate) {
		this.pastDate = pastDate;
	}
	final Integer getPastDate() {
		return pastDate;
	}
	void setFutureDate(Integer futureDate) {
		this.futureDate = futureDate;
	}
	final Integer getFutureDate() {
		return futureDate;
	}

	/**
	 * Needs a non-null document, since the key is read from it.
	 */
	@Override
	public final String toString() {
		return "ID=" + document.getDocumentKey() + ", favorite="+favorite + ", past date=" + pastDate + ", future date="+futureDate
				+ ", past change=" + pastChange + ", future change=" + futureChange;
	}
}
