package app.search3;

import app.form.ref.FormGenerator;
import app.grid.PageGrid;
import app.loader.CellGrid;
import app.loader.TableElement;
import base.Cell;

/**
 * Searches the cells of a table for a pattern: every cell whose text matches gets a generator in
 * the grid it belongs to.
 */
public final class TableMatcher {
	private final DocumentSpecification specification = new DocumentSpecification();

	public TableMatcher(final TableElement table, final SearchPattern pattern) {
		if (table == null) {
			return;
		}
		final CellGrid[] grids = table.getTables();
		for (int i = 0; i < grids.length; i++) {
			final PageGrid grid = new PageGrid(table, i, grids[i]);
			final Cell[][] cells = grids[i].getCells();
			for (int row = 0; row < cells.length; row++) {
				for (int column = 0; column < cells[row].length; column++) {
					final Cell cell = cells[row][column];
					if (cell != null && new TextMatcher(pattern, cell.getText()).hasMatches()) {
						// A generator counts rows in its column field (see FormGenerator.getSize).
						grid.addGenerator(new FormGenerator(grid, column, row));
					}
				}
			}
			if (!grid.getGenerators().isEmpty()) {
				specification.addGrid(grid);
			}
		}
	}

	public final boolean hasMatches() {
		return specification.getGridCount() > 0;
	}

	public final DocumentSpecification getSpecification() {
		return specification;
	}
}
