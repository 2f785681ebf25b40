/*
 * Lays out a table of cells from per-column widths, per-row heights, a cell matrix and a matrix of
 * span codes one larger in each dimension. Span sizes come either from those codes (spanWidth,
 * spanHeight) or from each cell's own row and column span (cellWidth, cellHeight). computeSize
 * sums the sizes into the stored totals, so it must run again after widths or heights change.
 */
package app.loader;

import base.Cell;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class CellGrid {
	private BufferedImage image;
	// per-cell span codes: 2 continues a vertical span, 3 a horizontal one
	private int[][] states;
	int[] widths;
	int[] heights;
	private int totalWidth;
	private int totalHeight;
	Cell[][] cells;
	private int offset;
	private byte borderStyle;
	private byte borderWeight;
	public int lineCount;
	private byte cellStyle;
	private byte cellFlags;
	private byte cellMode;
	private int lineSpacing;
	private int sourceIndex;
	private int targetIndex;
	private String label;
	private int rows;
	private int columns;

	public CellGrid(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
		this.states = new int[this.rows + 1][this.columns + 1];
		this.widths = new int[this.columns];
		this.heights = new int[this.rows];
		this.cells = new Cell[this.rows][this.columns];
	}

	/**
	 * Adds column widths rightwards while the code there is 3, stopping at the last column, and
	 * returns 0 when the start code is not 3. Example: widths {10, 20, 30} with codes 3, 3, 0 give
	 * 10 + 20 = 30.
	 */
	public final int spanWidth(int row, int column) {
		int i = 0;
		while (this.states[row][column] == 3) {
			i += this.widths[column];
			if (++column == this.columns) {
				break;
			}
		}
		return i;
	}

	/**
	 * Takes row as one-based, as paintCells passes i + 1: it starts from heights[row - 1] and adds
	 * the next heights while the code is 2. Example: heights {5, 7, 9}, row 1, code 2 at row 1 and
	 * 0 at row 2 give 5 + 7 = 12.
	 */
	public final int spanHeight(int row, int column) {
		int height = this.heights[row - 1];
		while (this.states[row][column] == 2) {
			height += this.heights[row++];
		}
		return height;
	}

	/**
	 * Adds the heights of the rows below up to the cell's row span, clipped at the last row.
	 * Example: rowSpan 3 at row 1 with heights {5, 7, 9, 4} gives 7 + 9 + 4 = 20.
	 */
	public final int cellHeight(int row, int column) {
		int height = this.heights[row];
		byte rowSpan = Cell.rowSpanOf(this.cells[row][column]);
		for (int i = 1; (i + row < this.cells.length) && (column < this.cells[row + i].length)
				&& (i < rowSpan); i++) {
			height += this.heights[row + i];
		}
		return height;
	}

	/**
	 * Mirrors cellHeight across columns, using the column span.
	 */
	public final int cellWidth(int row, int column) {
		int width = this.widths[column];
		byte columnSpan = Cell.columnSpanOf(this.cells[row][column]);
		for (int i = 1; (row < this.cells.length) && (i + column < this.cells[row].length)
				&& (i < columnSpan); i++) {
			width += this.widths[column + i];
		}
		return width;
	}

	void paintCells(Graphics2D g, int x, int y) {
		int j = x;
		int k = 0;

		// x returns to its start after each row and still advances past null cells, so later cells
		// keep their column position.
		for (int i = 0; i < this.rows; i++) {
			for (int m = 0; m < this.columns; m++) {
				if (this.cells[i][m] != null) {
					this.cells[i][m].paint(g, x, k + y, spanHeight(i + 1, m));
				}
				x += this.widths[m];
			}
			k += this.heights[i];
			x = j;
		}
	}

	public final void computeSize() {
		int width = 0;
		int height = 0;

		for (int i = 0; i < this.rows; i++) {
			height += this.heights[i];
		}
		for (int j = 0; j < this.columns; j++) {
			width += this.widths[j];
		}
		this.totalWidth = width;
		this.totalHeight = height;
	}

	public final int getTotalWidth() {
		return this.totalWidth;
	}

	public final int getTotalHeight() {
		return this.totalHeight;
	}

	private BufferedImage getImage() {
		return this.image;
	}

	private void setImage(BufferedImage value) {
		this.image = value;
	}

	/**
	 * The getters return the live arrays, so edits by callers change the grid itself.
	 */
	public final int[][] getStates() {
		return this.states;
	}

	private void setStates(int[][] value) {
		this.states = value;
	}

	public final int[] getWidths() {
		return this.widths;
	}

	private void setWidths(int[] widths) {
		this.widths = widths;
	}

	public final int[] getHeights() {
		return this.heights;
	}

	public final Cell[][] getCells() {
		return this.cells;
	}

	public final void setLineCount(int count) {
	}

	public final byte getBorderStyle() {
		return this.borderStyle;
	}

	public final void setBorderStyle(byte value) {
		this.borderStyle = value;
	}

	public final byte getBorderWeight() {
		return this.borderWeight;
	}

	public final void setBorderWeight(byte value) {
		this.borderWeight = value;
	}

	public final void setCellStyle(byte value) {
	}

	public final void setCellFlags(byte value) {
	}

	public final void setCellMode(byte value) {
	}

	public final int getSourceIndex() {
		return this.sourceIndex;
	}

	public final void setSourceIndex(int value) {
		this.sourceIndex = value;
	}

	public final int getTargetIndex() {
		return this.targetIndex;
	}

	public final void setTargetIndex(int value) {
		this.targetIndex = value;
	}

	public final String getLabel() {
		return this.label;
	}

	public final void setLabel(String value) {
		this.label = value;
	}

	public final int getRows() {
		return this.rows;
	}

	public final int getColumns() {
		return this.columns;
	}
}
