package app.search;

import java.util.Collection;
import java.util.LinkedList;

/**
 * List request base.
 */
public abstract class ListRequestBase {
	private static String FIELD_SEPARATOR = ":";
	private static String ITEM_SEPARATOR = ",";
	private static String GROUP_SEPARATOR = ";";
	/**
	 * Null until setListType is called; RevisionRequest.serialize returns null in that state.
	 */
	protected ListType listType;
	/**
	 * List request base.
	 */
	protected int number;
	/**
	 * List request base.
	 */
	protected Collection firstIds;
	/**
	 * List request base.
	 */
	protected Collection secondIds;

	/**
	 * List request base.
	 */
	public final int getNumber() {
		return number;
	}

	/**
	 * @param number Number to set
	 */
	private void setNumber(final int number) {
		this.number = number;
	}

	/**
	 * List request base.
	 */
	public final ListType getListType() {
		return this.listType;
	}

	/**
	 * List request base.
	 */
	public final void setListType(final ListType listType) {
		this.listType = listType;
	}

	/**
	 * List request base.
	 */
	public final Collection getFirstIds() {
		return firstIds;
	}

	/**
	 * List request base.
	 */
	public final Collection getSecondIds() {
		return secondIds;
	}

	/**
	 * List request base.
	 */
	private void setFirstIds(final Collection firstIds ) {
		this.firstIds = firstIds;
	}

	/**
	 * List request base.
	 */
	private void setSecondIds(final Collection secondIds) {
		this.secondIds = secondIds;
	}

	/**
	 * List request base.
	 */
	public final Collection newFirstIds() {
		// Replaces the field with a new empty list and returns it for filling; a list set earlier
		// is dropped, not cleared.
		firstIds = new LinkedList();
		return firstIds;
	}

	/**
	 * List request base.
	 */
	public final Collection newSecondIds() {
		secondIds = new LinkedList();
		return secondIds;
	}

	/**
	 * Element types are not checked: parse fills the three lists with Byte, Byte and Integer
	 * values, while the public RevisionRequest constructor fills this one with getSszCode results.
	 */
	protected Collection textIds;

	/**
	 * List request base.
	 */
	public final Collection getTextIds() {
		return textIds;
	}

	/**
	 * List request base.
	 */
	private void setTextIds(final Collection textIds) {
		this.textIds = textIds;
	}

	/**
	 * List request base.
	 */
	public final Collection newTextIds() {
		textIds = new LinkedList();
		return textIds;
	}
}
