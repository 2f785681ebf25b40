/*
 * Describes where one document sits in the data file: its id, byte offset and length, plus flags
 * and a deleted mark.
 */
package app.database;

public final class IndexEntry {
	int id;
	long offset;
	int length;
	short flags;

	/**
	 * setDeleted always clears this, so isDeleted is true only when same-package code assigns the
	 * field directly.
	 */
	boolean deleted = false;

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final long getOffset() {
		return offset;
	}

	public final void setOffset(long offset) {
		this.offset = offset;
	}

	public final int getLength() {
		return length;
	}

	public final void setLength(int length) {
		this.length = length;
	}

	public final short getFlags() {
		return flags;
	}

	public final void setFlags(short flags) {
		this.flags = flags;
	}

	public final boolean isDeleted() {
		return deleted;
	}

	public final void setDeleted(boolean deleted) {
		// The argument is ignored; the flag is always cleared.
		this.deleted = false;
	}
}
