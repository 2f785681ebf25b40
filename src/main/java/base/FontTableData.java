/*
 * Serializable holder of per-font tables: a two-dimensional byte array plus width, ascent and
 * descent float arrays, all null until set; the private accessors only read or replace the array
 * references.
 */
package base;

import java.io.Serializable;

/**
 * Font adatok tárolására szolgál.
 */
final class FontTableData implements Serializable {
	private static final long serialVersionUID = -1720803617641294345L;

	byte[][] bytes = null;

	float[] widths;
	float[] ascents;
	float[] descents;

	private byte[][] getBytes() {
		return this.bytes;
	}

	private void setBytes(byte[][] bytes) {
		this.bytes = bytes;
	}

	private float[] getWidths() {
		return this.widths;
	}

	private void setWidths(float[] widths) {
		this.widths = widths;
	}

	private float[] getAscents() {
		return this.ascents;
	}

	private void setAscents(float[] ascents) {
		this.ascents = ascents;
	}

	private float[] getDescents() {
		return this.descents;
	}

	private void setDescents(float[] descents) {
		this.descents = descents;
	}
}
