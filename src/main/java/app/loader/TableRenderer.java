package app.loader;

import base.Cell;
import base.DocElement;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the table block of a table element (its document's "GTB2" data) into grids and hands them
 * to the element as its image. The block: a 16-bit grid count; per grid its 16-bit row and column
 * counts, the column widths and the row heights (16 bits each), then per position a byte (0: no
 * cell) and for a cell its text (UTF), row span, column span, alignment, background, borders and
 * flags (a byte each). The positions a span covers are coded in the grid's states: 2 below, 3 right.
 */
public final class TableRenderer {
	private final DocElement element;
	private InputStream data;

	public TableRenderer(DocElement element) {
		this.element = element;
	}

	public final void setData(InputStream data) {
		this.data = data;
	}

	public final void render() throws IOException {
		DataInputStream in = new DataInputStream(data);
		CellGrid[] grids = new CellGrid[in.readShort()];
		for (int g = 0; g < grids.length; g++) {
			CellGrid grid = new CellGrid(in.readShort(), in.readShort());
			for (int j = 0; j < grid.getColumns(); j++) {
				grid.widths[j] = in.readShort();
			}
			for (int i = 0; i < grid.getRows(); i++) {
				grid.heights[i] = in.readShort();
			}
			for (int i = 0; i < grid.getRows(); i++) {
				for (int j = 0; j < grid.getColumns(); j++) {
					if (in.readByte() == 0) {
						continue;
					}
					Cell cell = new Cell(in.readUTF(), in.readByte(), in.readByte(), in.readByte(), in.readByte(), in.readByte(), in.readByte());
					grid.cells[i][j] = cell;
					for (int k = 1; k < cell.getRowSpan() && i + k < grid.getRows(); k++) {
						grid.getStates()[i + k][j] = 2;
					}
					for (int k = 1; k < cell.getColSpan() && j + k < grid.getColumns(); k++) {
						grid.getStates()[i][j + k] = 3;
					}
				}
			}
			grid.computeSize();
			grids[g] = grid;
		}
		element.setTable(new TableElement(grids));
	}
}
