package app.loader;

import app.search3.Match;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

/**
 * A table element: its grids stacked top to bottom, and an optional row filter that keeps only
 * some rows of them.
 */
public final class TableElement {
	private final CellGrid[] tables;
	/**
	 * Pairs of table index and row index, or null for every row.
	 */
	private int[] rowFilter;
	/**
	 * How the table changed against the compared time state, UNCHANGED by default.
	 */
	private RowChange changeKind = RowChange.UNCHANGED;

	public TableElement(CellGrid[] tables) {
		this.tables = tables;
		for (int i = 0; i < tables.length; i++) {
			tables[i].computeSize();
		}
	}

	public final CellGrid[] getTables() {
		return tables;
	}

	public final void setChangeKind(RowChange changeKind) {
		this.changeKind = changeKind;
	}

	public final int[] getRowFilter() {
		return rowFilter;
	}

	public final void setSelection(int[] rowFilter) {
		this.rowFilter = rowFilter;
	}

	/**
	 * True when the filter lists row of the table at tableIndex; the filter holds pairs of table
	 * index and row index.
	 */
	public static boolean isRowIncluded(int[] filter, int row, int tableIndex) {
		for (int i = 0; i + 1 < filter.length; i += 2) {
			if (filter[i] == tableIndex && filter[i + 1] == row) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The distance of the first grid from the top edge of the table: the grids start at the edge.
	 */
	public final int getTopOffset() {
		return 0;
	}

	/**
	 * The selection offset of the row under y (measured from the table's top): 10000000 times the
	 * one-based grid number plus the row index in that grid. Below the last row the last row
	 * counts; a table without grids gives 1.
	 */
	public final int getIndexAt(int y) {
		int bottom = getTopOffset();
		for (int i = 0; i < tables.length; i++) {
			int[] heights = tables[i].getHeights();
			for (int row = 0; row < heights.length; row++) {
				bottom += heights[row];
				if (y < bottom) {
					return (i + 1) * 10000000 + row;
				}
			}
		}
		if (tables.length == 0) {
			return 1;
		}
		return tables.length * 10000000 + Math.max(tables[tables.length - 1].getHeights().length - 1, 0);
	}

	/**
	 * The width of the widest grid.
	 */
	public final int getWidth() {
		int width = 0;
		for (int i = 0; i < tables.length; i++) {
			width = Math.max(width, tables[i].getTotalWidth());
		}
		return width;
	}

	/**
	 * The heights of the grids added up.
	 */
	public final int getHeight() {
		int height = 0;
		for (int i = 0; i < tables.length; i++) {
			height += tables[i].getTotalHeight();
		}
		return height;
	}

	/**
	 * Paints the grids from x, y: the part of the table from top down to top + height. The cells
	 * are painted plain; match and locations do not change them.
	 */
	public final void paint(Graphics g, int top, int height, int x, int y, Match match, List locations) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.clipRect(x, y, getWidth() + 1, height);
			int gridTop = y - top;
			for (int i = 0; i < tables.length; i++) {
				tables[i].paintCells(g2, x, gridTop);
				gridTop += tables[i].getTotalHeight();
			}
		} finally {
			g2.dispose();
		}
	}
}
