/*
 * Mutable holder for a table's name, width and height arrays and a byte array; the arrays are
 * stored and returned by reference, so callers share them with this object.
 */
package base;

public final class TableData {
	private String name;
	private int[] widths;
	private int[] heights;
	private byte[] data;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int[] getWidths() {
		return widths;
	}

	public final void setWidths(int[] widths) {
		this.widths = widths;
	}

	public final int[] getHeights() {
		return heights;
	}

	public final void setHeights(int[] heights) {
		this.heights = heights;
	}

	public final byte[] getData() {
		return data;
	}

	public final void setData(byte[] data) {
		this.data = data;
	}

}
