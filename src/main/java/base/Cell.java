package base;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * One cell of a table grid: its text, row and column span and its format. The format bytes pack
 * the horizontal alignment (bits 0-1: 0 left, 1 right, 2 center, 3 justify) and the vertical
 * alignment (bits 2-3: 0 bottom, 1 top, other middle); the border widths, two bits per side at the
 * shifts 0 right, 2 bottom, 4 top and 6 left; and the flags (bit 0 large font, bit 1 vertical
 * writing).
 */
public final class Cell {
	private static final byte RIGHT = 0;
	private static final byte BOTTOM = 2;
	private static final byte TOP = 4;
	private static final byte LEFT = 6;

	private final String text;
	private final byte rowSpan;
	private final byte colSpan;
	private final byte alignment;
	private final byte background;
	private final byte borders;
	private final byte flags;

	public Cell(String text, int rowSpan, int colSpan, byte alignment, byte background, byte borders, byte flags) {
		this.text = text;
		this.rowSpan = (byte) rowSpan;
		this.colSpan = (byte) colSpan;
		this.alignment = alignment;
		this.background = background;
		this.borders = borders;
		this.flags = flags;
	}

	public final String getText() {
		return text;
	}

	public final int getRowSpan() {
		return rowSpan;
	}

	public final int getColSpan() {
		return colSpan;
	}

	/**
	 * The row span of cell; 1 for an empty position.
	 */
	public static byte rowSpanOf(Cell cell) {
		return cell == null ? 1 : cell.rowSpan;
	}

	/**
	 * The column span of cell; 1 for an empty position.
	 */
	public static byte columnSpanOf(Cell cell) {
		return cell == null ? 1 : cell.colSpan;
	}

	public static int getHorizontalAlign(Cell cell) {
		return cell.alignment & 3;
	}

	public static int getVerticalAlign(Cell cell) {
		return (cell.alignment >> 2) & 3;
	}

	public static int getBackground(Cell cell) {
		return cell.background;
	}

	/**
	 * The border width on side (one of the shifts 0 right, 2 bottom, 4 top, 6 left): 0 none, 1 thick, 2 or 3 thin.
	 */
	public static int getBorderWidth(Cell cell, byte side) {
		return (cell.borders >> side) & 3;
	}

	/**
	 * The right border of the cell at row, col: its own for the last column, otherwise the left
	 * border of the cell next to its span, or its own where that position is empty.
	 */
	public static int getRightBorderWidth(int row, int colSpan, int colCount, int col, Cell[][] grid) {
		int next = col + Math.max(colSpan, 1);
		if (next < colCount && next < grid[row].length && grid[row][next] != null) {
			return getBorderWidth(grid[row][next], LEFT);
		}
		return getBorderWidth(grid[row][col], RIGHT);
	}

	/**
	 * The bottom border of the cell at row, col: its own for the last row, otherwise the top border
	 * of the cell below its span, or its own where that position is empty.
	 */
	public static int getBottomBorderWidth(int row, int rowSpan, int rowCount, int col, Cell[][] grid) {
		int next = row + Math.max(rowSpan, 1);
		if (next < rowCount && next < grid.length && col < grid[next].length && grid[next][col] != null) {
			return getBorderWidth(grid[next][col], TOP);
		}
		return getBorderWidth(grid[row][col], BOTTOM);
	}

	public static int getFontSizeFlag(Cell cell) {
		return cell.flags & 1;
	}

	public static int getWritingModeFlag(Cell cell) {
		return (cell.flags >> 1) & 1;
	}

	/**
	 * Paints the left border over height and the lines of the text from x, y, top aligned.
	 */
	public final void paint(Graphics2D g, int x, int y, int height) {
		Color old = g.getColor();
		g.setColor(Color.BLACK);
		int left = getBorderWidth(this, LEFT);
		if (left != 0) {
			g.fillRect(x, y, left == 1 ? 2 : 1, height);
		}
		if (text != null) {
			FontMetrics fm = g.getFontMetrics();
			int line = y + fm.getAscent() + 2;
			for (String s : text.split("\n")) {
				if (line > y + height) {
					break;
				}
				g.drawString(s, x + 3, line);
				line += fm.getHeight();
			}
		}
		g.setColor(old);
	}
}
