package app.search3;

import app.grid.PageGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * The grids of a table that hold search hits, in table order.
 */
public final class DocumentSpecification {
	private final List grids = new ArrayList();

	final void addGrid(PageGrid grid) {
		grids.add(grid);
	}

	public final int getGridCount() {
		return grids.size();
	}

	public final PageGrid getGrid(int index) {
		return (PageGrid) grids.get(index);
	}
}
