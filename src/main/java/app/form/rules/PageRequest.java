/*
 * Carries what PageNavigator should display. It is either an empty marker that clears the error
 * list, or a key with its 1-based position among the map's keys, the total count, a message, and
 * flags for positioned display and refocus. The getters expose these values to applyPageRequest,
 * which picks the display branch from them.
 */
package app.form.rules;

import java.util.NavigableMap;

final class PageRequest {
	private InputElement key;
	private Integer pageNumber;
	private Integer pageCount;
	private boolean positioned;
	private String message;
	private boolean refocus;
	private boolean empty = false;

	/**
	 * The argument is not read; every instance built here is empty and has no key, number or
	 * message.
	 */
	public PageRequest(boolean makeEmpty) {
		this.empty = true;
	}

	private PageRequest(String noteText) {
		this((InputElement)null, (Integer)null, (Integer)null, false, noteText, false);
	}

	public PageRequest(InputElement key, NavigableMap moveTarget, String noteText) {
		// The position is 1-based, because headMap counts only the keys strictly below key.
		// Example: with four keys and key third, the result is 3 of 4. This form is not positioned
		// and shows noteText.
		this(key, Integer.valueOf(moveTarget.headMap(key).size() + 1), Integer.valueOf(moveTarget.size()), false, noteText, false);
	}

	public PageRequest(InputElement key, NavigableMap moveTarget, boolean refocus) {
		// Same numbering as above, but it is positioned and takes its message from the map's value
		// for key.
		this(key, Integer.valueOf(moveTarget.headMap(key).size() + 1), Integer.valueOf(moveTarget.size()), true, (String)moveTarget.get(key), refocus);
	}

	private PageRequest(int currentPosition, NavigableMap moveTarget, String noteText) {
		this((InputElement)null, Integer.valueOf(currentPosition), Integer.valueOf(moveTarget.size()), false, noteText, false);
	}

	private PageRequest(InputElement key, Integer pageNumber, Integer pageCount, boolean positioned, String message, boolean refocus) {
		this.key = key;
		this.pageNumber = pageNumber;
		this.pageCount = pageCount;
		this.positioned = positioned;
		this.message = message;
		this.refocus = refocus;
	}

	public final InputElement getKey() {
		return this.key;
	}

	public final Integer getPageNumber() {
		return this.pageNumber;
	}

	public final Integer getPageCount() {
		return this.pageCount;
	}

	public final String getMessage() {
		// A null message falls back to the fixed no-message text, so display calls never receive
		// null from here.
		return this.message == null ? "Nincs megadva üzenet." : this.message;
	}

	public final boolean hasPosition() {
		return this.positioned;
	}

	public final boolean isRefocus() {
		return this.refocus;
	}

	public final boolean isEmpty() {
		return this.empty;
	}
}
