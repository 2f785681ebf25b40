package app.grid;

import app.form.ref.FormGenerator;
import app.loader.CellGrid;
import app.loader.TableElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One grid of a table with the search hits found in its cells, one generator per hit cell.
 */
public final class PageGrid {
	private final TableElement table;
	private final int index;
	private final CellGrid cellGrid;
	private final List generators = new ArrayList();

	public PageGrid(TableElement table, int index, CellGrid cellGrid) {
		this.table = table;
		this.index = index;
		this.cellGrid = cellGrid;
	}

	/**
	 * The table the grid belongs to.
	 */
	public final TableElement getTable() {
		return table;
	}

	/**
	 * The position of the grid among the grids of its table.
	 */
	public final int getIndex() {
		return index;
	}

	public final CellGrid getCellGrid() {
		return cellGrid;
	}

	/**
	 * The cell at the grid position; its cell is null where the position is empty.
	 */
	public final PageCell cellAt(int column, int row) {
		return new PageCell(cellGrid.getCells()[row][column], row, column);
	}

	public final void addGenerator(FormGenerator generator) {
		generators.add(generator);
	}

	/**
	 * The hits of the grid, in the order they were found.
	 */
	public final List getGenerators() {
		return generators;
	}

	/**
	 * The number of hits in grid row row.
	 */
	public final int count(int row) {
		int n = 0;
		for (Iterator it = generators.iterator(); it.hasNext();) {
			if (((FormGenerator) it.next()).getColumn() == row) {
				n++;
			}
		}
		return n;
	}
}
