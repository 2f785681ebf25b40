/*
 * Button that draws its own decorations over the standard JButton rendering. Four mouse listeners
 * set hovered and pressed and request a repaint; paint then reads those flags together with
 * selected, dotted, type and iconType. A non-zero iconType draws a white glyph, a non-zero type
 * draws a framed panel with an arrow chevron, and type 0 buttons get dot-grid, inset-frame or
 * outline overlays for their state.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;

public final class PaintedButton extends JButton {
	/**
	 * selected and dotted choose which overlay a type 0 button gets; dotted starts out true.
	 */
	boolean selected, pressed, dotted;
	boolean hovered;

	private static Color borderColor = new Color(137, 32, 52), shadowColor = new Color(133, 133, 133), highlightColor = new Color(255, 156, 113), fillColor = new Color(249, 223, 121);

	/**
	 * type holds codes 1 to 4 and iconType holds codes 5 to 7 from the constants below; 0 means
	 * none.
	 */
	private byte type, iconType;
	private static Color backgroundColor = new Color(255, 233, 168);

	private static byte leftArrow = 1, rightArrow = 2, upArrow = 3, downArrow = 4, closeIcon = 5, frameIcon = 6, minusIcon = 7;

	public PaintedButton() {
		hovered = false;
		dotted = true;
		pressed = false;
		selected = false;
		type = 0;
		iconType = 0;
		setMargin(new Insets(0, 0, 0, 0));
		setFocusPainted(false);
		addMouseListener(new HoverOffListener(this));
		addMouseListener(new HoverOnListener(this));
		addMouseListener(new PressListener(this));
		addMouseListener(new ReleaseListener(this));
	}

	public PaintedButton(boolean unused) {
		this();
		selected = true;
	}

	private PaintedButton(boolean selected, byte code) {
		this();
		this.selected = selected;
		// Codes up to 4 are arrows and go to type; larger codes are icons and go to iconType.
		if (code <= 4) {
			type = code;
		} else {
			iconType = code;
		}
	}

	private PaintedButton(String tooltip) {
		this(true);
		setToolTipText(tooltip);
	}

	private PaintedButton(String tooltip, byte code) {
		this(true);
		setToolTipText(tooltip);
	}

	public final void paint(Graphics g) {
		super.paint(g);
		int width = getWidth();
		int height = getHeight();
		// Sizes above 1000 are treated as 0, so the dot-grid and upward-arrow loops below run no
		// iterations for them.
		if (width > 1000)
			width = 0;
		if (height > 1000)
			height = 0;
		if (iconType != 0) {
			g.setColor(Color.white);
			if (iconType == closeIcon) {
				// Centers the 8×8 cross; a 20-pixel-wide button gives left = 6, spanning 6..13.
				int left = (width - 8) / 2;
				int top = (height - 8) / 2;
				g.drawLine(left, top, left + 7, top + 7);
				g.drawLine(left + 1, top, left + 7, top + 6);
				g.drawLine(left, top + 1, left + 6, top + 7);
				g.drawLine(left, top + 7, left + 7, top);
				g.drawLine(left + 1, top + 7, left + 7, top + 1);
				g.drawLine(left, top + 6, left + 6, top);
			}
			if (iconType == frameIcon) {
				// The frame icon is 9 pixels wide with a two-row top edge; at width 20, left is 6
				// and it spans columns 6 to 14.
				int left = (width - 9) / 2 + 1;
				int top = (height - 8) / 2;
				g.drawLine(left, top, left + 8, top);
				g.drawLine(left, top + 1, left + 8, top + 1);
				g.drawLine(left, top + 2, left, top + 7);
				g.drawLine(left + 8, top + 2, left + 8, top + 7);
				g.drawLine(left + 1, top + 7, left + 7, top + 7);
			}
			if (iconType == minusIcon) {
				// Two-row bar, 9 pixels wide, placed 5 and 4 pixels above the bottom edge; height
				// 20 gives rows 15 and 16.
				int left = (width - 9) / 2 + 1;
				g.drawLine(left, height - 5, left + 8, height - 5);
				g.drawLine(left, height - 4, left + 8, height - 4);
			}
		}
		if (type != 0) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
			g.setColor(borderColor);
			// Border lines stop two pixels short of each corner, with single pixels at (1,1) and
			// its mirrors, which gives cut corners. The highlight ring sits at inset 2 and the
			// fill starts at 3.
			g.drawLine(2, 0, (width - 1) - 2, 0);
			g.drawLine(2, height - 1, (width - 1) - 2, height - 1);
			g.drawLine(0, 2, 0, (height - 1) - 2);
			g.drawLine(width - 1, 2, width - 1, (height - 1) - 2);
			g.drawLine(1, 1, 1, 1);
			g.drawLine((width - 1) - 1, 1, (width - 1) - 1, 1);
			g.drawLine(1, (height - 1) - 1, 1, (height - 1) - 1);
			g.drawLine((width - 1) - 1, (height - 1) - 1, (width - 1) - 1, (height - 1) - 1);
			g.setColor(highlightColor);
			g.drawLine(3, 2, (width - 1) - 3, 2);
			g.drawLine(2, 3, 2, (height - 1) - 3);
			g.drawLine(3, (height - 1) - 2, (width - 1) - 3, (height - 1) - 2);
			g.drawLine((width - 1) - 2, 3, (width - 1) - 2, (height - 1) - 3);
			g.setColor(fillColor);
			// The fill is width-6 by height-6, so a 20 by 20 button fills columns and rows 3 to
			// 16.
			g.fillRect(3, 3, ((width - 1) - 3) - 2, ((height - 1) - 3) - 2);
			g.setColor(borderColor);
			if (type == downArrow) {
				int x = (width - 9) / 2;
				// Four rows of paired 3-pixel strokes run from row 10 up to row 7 (9 to 6 when
				// pressed), each row one column further in. At width 20 the strokes start at
				// columns 5 to 7 and 12 to 14.
				int startRow = 10;
				if (pressed) {
					startRow = 9;
				}
				for (int row = startRow; row >= startRow - 3; row--) {
					g.drawLine(x, row, x + 2, row);
					g.drawLine((width - 1) - 2 - x, row, ((width - 1) - 2 - x) + 2, row);
					x++;
				}

				int left = (width - 9) / 2;
				g.drawLine(left + 1, startRow + 1, left + 1, startRow + 1);
				g.drawLine(left + 7, startRow + 1, left + 7, startRow + 1);
				g.drawLine(left + 4, startRow - 4, left + 4, startRow - 4);
			}
			if (type == upArrow) {
				byte evenOffset = 0;
				// evenOffset is 1 for even widths, offsetting the right stroke so both sides meet on
				// one column.
				if (width / 2 == (float) width / 2.0F) {
					evenOffset = 1;
				}
				int x = (width - 9) / 2;
				int startRow = 6;
				if (pressed) {
					startRow = 7;
				}
				int row;
				// Rows run downward from 6 (7 when pressed) until the two strokes meet. Width 20
				// gives x from 5 to 9 over rows 6 to 10, breaking at row 10; width bounds the
				// loop.
				for (row = startRow; row <= width; row++) {
					g.drawLine(x, row, x + 2, row);
					g.drawLine(((width - 1) - 2 - x) + evenOffset, row, (((width - 1) - 2 - x) + 2) + evenOffset, row);
					if (((width - 1) - 2 - x) + evenOffset == x)
						break;
					x++;
				}

				int left = (width - 9) / 2;
				g.drawLine(left + 1, startRow - 1, left + 1, startRow - 1);
				if (evenOffset == 1)
					g.drawLine(width - (left + evenOffset), startRow - 1, width - (left + evenOffset), startRow - 1);
				else
					g.drawLine(width - (left + 2), startRow - 1, width - (left + 2), startRow - 1);
				// After a break, row still holds the meeting row, so this apex pixel lands one row
				// below the joined strokes.
				g.drawLine(width / 2, row + 1, width / 2, row + 1);
			}
			if (type == rightArrow) {
				int y = (height - 9) / 2;
				// Four columns of vertical strokes run from column 10 left to column 7 (9 to 6
				// when pressed), moving one row further in per column, so they converge to the
				// left.
				int startColumn = 10;
				if (pressed) {
					startColumn = 9;
				}
				for (int column = startColumn; column >= startColumn - 3; column--) {
					g.drawLine(column, y, column, y + 2);
					g.drawLine(column, (height - 1) - 2 - y, column, ((height - 1) - 2 - y) + 2);
					y++;
				}

				y = (height - 9) / 2;
				g.drawLine(startColumn + 1, y + 1, startColumn + 1, y + 1);
				g.drawLine(startColumn + 1, y + 7, startColumn + 1, y + 7);
				g.drawLine(startColumn - 4, y + 4, startColumn - 4, y + 4);
			}
			if (type == leftArrow) {
				int y = (height - 9) / 2;
				// Mirrors the right arrow: columns 6 to 9 (7 to 10 when pressed), converging to
				// the right.
				int startColumn = 6;
				if (pressed) {
					startColumn = 7;
				}
				for (int column = startColumn; column <= startColumn + 3; column++) {
					g.drawLine(column, y, column, y + 2);
					g.drawLine(column, (height - 1) - 2 - y, column, ((height - 1) - 2 - y) + 2);
					y++;
				}

				int top = (height - 9) / 2;
				g.drawLine(startColumn - 1, top + 1, startColumn - 1, top + 1);
				g.drawLine(startColumn - 1, top + 7, startColumn - 1, top + 7);
				g.drawLine(startColumn + 4, top + 4, startColumn + 4, top + 4);
			}
		}
		if (pressed && !selected && type == 0) {
			g.setColor(shadowColor);
			float x;
			float y;
			// Pressed, unselected type 0 button: a shadow dot at every even x and even y, forming
			// a grid with 2-pixel spacing over the whole face.
			for (x = 0.0F; x < (float) width; x++) {
				for (y = 0.0F; y < (float) height; y++) {
					if (x / 2.0F == (float) Math.floor(x / 2.0F) && y / 2.0F == (float) Math.floor(y / 2.0F)) {
						g.drawLine((int) x, (int) y, (int) x, (int) y);
					}
				}

			}

		}
		if (!dotted && !selected && type == 0) {
			g.setColor(highlightColor);
			float x;
			float y;
			// Undotted, unselected type 0 button: highlight dots where x and y are multiples of 3
			// below width-3 and height-3, so the first dot is at (3,3).
			for (x = 1.0F; x < (float) (width - 3); x++) {
				for (y = 1.0F; y < (float) (height - 3); y++) {
					if (x / 3.0F == (float) Math.floor(x / 3.0F) && y / 3.0F == (float) Math.floor(y / 3.0F)) {
						g.drawLine((int) x, (int) y, (int) x, (int) y);
					}
				}

			}

		}
		if (pressed && selected && type == 0) {
			g.setColor(borderColor);
			g.drawRect(1, 1, (width - 1) - 2, (height - 1) - 2);
		}
		if (hovered) {
			g.setColor(borderColor);
			// The hover outline is drawn only for type 0, so arrow buttons show no hover change.
			if (type == 0)
				g.drawRect(0, 0, width - 1, height - 1);
		}
	}

	private void setDotted(boolean dotted) {
		this.dotted = dotted;
		repaint();
	}
}
