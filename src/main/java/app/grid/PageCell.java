package app.grid;

import base.Cell;

/**
 * A cell of a table grid with its position: the grid row and column it starts in.
 */
public final class PageCell {
	private final Cell cell;
	private final int row;
	private final int column;

	public PageCell(Cell cell, int row, int column) {
		this.cell = cell;
		this.row = row;
		this.column = column;
	}
}
