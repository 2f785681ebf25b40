package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * Swing button that paints extra detail over the normal look: arrow faces (type 1–4), white glyphs
 * (iconType 5–7), and press, hover and dotted effects for plain buttons (type 0).
 */
public final class PaintedButton extends JButton {
	/**
	 * Package-visible so the mouse listeners can set them directly before repainting.
	 */
	boolean selected, pressed, dotted;
	boolean hovered;

	private static Color borderColor = new Color(137, 32, 52), shadowColor = new Color(133, 133, 133), highlightColor = new Color(255, 156, 113), fillColor = new Color(249, 223, 121);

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

	public PaintedButton(boolean flag) {
		this();
		selected = true;
	}

	private PaintedButton(boolean flag, byte byte0) {
		this();
		selected = flag;
		// Codes 1–4 select an arrow face; anything higher is taken as an icon code.
		if (byte0 <= 4) {
			type = byte0;
		} else {
			iconType = byte0;
		}
	}

	private PaintedButton(String s) {
		this(true);
		setToolTipText(s);
	}

	private PaintedButton(String s, byte byte0) {
		this(true);
		setToolTipText(s);
	}

	public final void paint(Graphics g) {
		super.paint(g);
		int i = getWidth();
		int j = getHeight();
		// A width or height above 1000 counts as 0, so nothing is drawn along that axis.
		if (i > 1000)
			i = 0;
		if (j > 1000)
			j = 0;
		if (iconType != 0) {
			g.setColor(Color.white);
			if (iconType == closeIcon) {
				// Centers the 8×8 cross; a 20-pixel-wide button gives i1 = 6, spanning 6..13.
				int i1 = (i - 8) / 2;
				int k2 = (j - 8) / 2;
				g.drawLine(i1, k2, i1 + 7, k2 + 7);
				g.drawLine(i1 + 1, k2, i1 + 7, k2 + 6);
				g.drawLine(i1, k2 + 1, i1 + 6, k2 + 7);
				g.drawLine(i1, k2 + 7, i1 + 7, k2);
				g.drawLine(i1 + 1, k2 + 7, i1 + 7, k2 + 1);
				g.drawLine(i1, k2 + 6, i1 + 6, k2);
			}
			if (iconType == frameIcon) {
				int j1 = (i - 9) / 2 + 1;
				int l2 = (j - 8) / 2;
				g.drawLine(j1, l2, j1 + 8, l2);
				g.drawLine(j1, l2 + 1, j1 + 8, l2 + 1);
				g.drawLine(j1, l2 + 2, j1, l2 + 7);
				g.drawLine(j1 + 8, l2 + 2, j1 + 8, l2 + 7);
				g.drawLine(j1 + 1, l2 + 7, j1 + 7, l2 + 7);
			}
			if (iconType == minusIcon) {
				int k1 = (i - 9) / 2 + 1;
				g.drawLine(k1, j - 5, k1 + 8, j - 5);
				g.drawLine(k1, j - 4, k1 + 8, j - 4);
			}
		}
		// Arrow buttons cover the whole face: background, border with single corner pixels,
		// highlight ring, then fill.
		if (type != 0) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, i, j);
			g.setColor(borderColor);
			g.drawLine(2, 0, (i - 1) - 2, 0);
			g.drawLine(2, j - 1, (i - 1) - 2, j - 1);
			g.drawLine(0, 2, 0, (j - 1) - 2);
			g.drawLine(i - 1, 2, i - 1, (j - 1) - 2);
			g.drawLine(1, 1, 1, 1);
			g.drawLine((i - 1) - 1, 1, (i - 1) - 1, 1);
			g.drawLine(1, (j - 1) - 1, 1, (j - 1) - 1);
			g.drawLine((i - 1) - 1, (j - 1) - 1, (i - 1) - 1, (j - 1) - 1);
			g.setColor(highlightColor);
			g.drawLine(3, 2, (i - 1) - 3, 2);
			g.drawLine(2, 3, 2, (j - 1) - 3);
			g.drawLine(3, (j - 1) - 2, (i - 1) - 3, (j - 1) - 2);
			g.drawLine((i - 1) - 2, 3, (i - 1) - 2, (j - 1) - 3);
			g.setColor(fillColor);
			g.fillRect(3, 3, ((i - 1) - 3) - 2, ((j - 1) - 3) - 2);
			g.setColor(borderColor);
			if (type == downArrow) {
				int k = (i - 9) / 2;
				int l = 10;
				// A press shifts each arrow one pixel against the direction it points.
				if (pressed) {
					l = 9;
				}
				// Four rows of paired 3-pixel strokes, each row one pixel closer to the middle.
				for (int i3 = l; i3 >= l - 3; i3--) {
					g.drawLine(k, i3, k + 2, i3);
					g.drawLine((i - 1) - 2 - k, i3, ((i - 1) - 2 - k) + 2, i3);
					k++;
				}

				int j3 = (i - 9) / 2;
				g.drawLine(j3 + 1, l + 1, j3 + 1, l + 1);
				g.drawLine(j3 + 7, l + 1, j3 + 7, l + 1);
				g.drawLine(j3 + 4, l - 4, j3 + 4, l - 4);
			}
			if (type == upArrow) {
				byte byte1 = 0;
				// byte1 is 1 for even widths, offsetting the right stroke so both sides meet on
				// one column.
				if (i / 2 == (float) i / 2.0F) {
					byte1 = 1;
				}
				int l1 = (i - 9) / 2;
				int i2 = 6;
				if (pressed) {
					i2 = 7;
				}
				int k3;
				// Stops when the strokes meet; width 20 starts them at 5 and 13 and they meet at
				// 9.
				for (k3 = i2; k3 <= i; k3++) {
					g.drawLine(l1, k3, l1 + 2, k3);
					g.drawLine(((i - 1) - 2 - l1) + byte1, k3, (((i - 1) - 2 - l1) + 2) + byte1, k3);
					if (((i - 1) - 2 - l1) + byte1 == l1)
						break;
					l1++;
				}

				int l3 = (i - 9) / 2;
				g.drawLine(l3 + 1, i2 - 1, l3 + 1, i2 - 1);
				if (byte1 == 1)
					g.drawLine(i - (l3 + byte1), i2 - 1, i - (l3 + byte1), i2 - 1);
				else
					g.drawLine(i - (l3 + 2), i2 - 1, i - (l3 + 2), i2 - 1);
				// Apex pixel, one row past where the strokes met.
				g.drawLine(i / 2, k3 + 1, i / 2, k3 + 1);
			}
			if (type == rightArrow) {
				int i1 = (j - 9) / 2;
				int j2 = 10;
				if (pressed) {
					j2 = 9;
				}
				for (int l3 = j2; l3 >= j2 - 3; l3--) {
					g.drawLine(l3, i1, l3, i1 + 2);
					g.drawLine(l3, (j - 1) - 2 - i1, l3, ((j - 1) - 2 - i1) + 2);
					i1++;
				}

				i1 = (j - 9) / 2;
				g.drawLine(j2 + 1, i1 + 1, j2 + 1, i1 + 1);
				g.drawLine(j2 + 1, i1 + 7, j2 + 1, i1 + 7);
				g.drawLine(j2 - 4, i1 + 4, j2 - 4, i1 + 4);
			}
			if (type == leftArrow) {
				int j1 = (j - 9) / 2;
				int k2 = 6;
				if (pressed) {
					k2 = 7;
				}
				for (int i4 = k2; i4 <= k2 + 3; i4++) {
					g.drawLine(i4, j1, i4, j1 + 2);
					g.drawLine(i4, (j - 1) - 2 - j1, i4, ((j - 1) - 2 - j1) + 2);
					j1++;
				}

				int k4 = (j - 9) / 2;
				g.drawLine(k2 - 1, k4 + 1, k2 - 1, k4 + 1);
				g.drawLine(k2 - 1, k4 + 7, k2 - 1, k4 + 7);
				g.drawLine(k2 + 4, k4 + 4, k2 + 4, k4 + 4);
			}
		}
		if (pressed && !selected && type == 0) {
			g.setColor(shadowColor);
			float f;
			float f1;
			// A pressed plain button gets shadow pixels wherever both coordinates are even.
			for (f = 0.0F; f < (float) i; f++) {
				for (f1 = 0.0F; f1 < (float) j; f1++) {
					if (f / 2.0F == (float) Math.floor(f / 2.0F) && f1 / 2.0F == (float) Math.floor(f1 / 2.0F)) {
						g.drawLine((int) f, (int) f1, (int) f, (int) f1);
					}
				}

			}

		}
		if (!dotted && !selected && type == 0) {
			g.setColor(highlightColor);
			float f2;
			float f3;
			// With dotting off, every third pixel inside a 1-pixel margin is highlighted.
			for (f2 = 1.0F; f2 < (float) (i - 3); f2++) {
				for (f3 = 1.0F; f3 < (float) (j - 3); f3++) {
					if (f2 / 3.0F == (float) Math.floor(f2 / 3.0F) && f3 / 3.0F == (float) Math.floor(f3 / 3.0F)) {
						g.drawLine((int) f2, (int) f3, (int) f2, (int) f3);
					}
				}

			}

		}
		if (pressed && selected && type == 0) {
			g.setColor(borderColor);
			g.drawRect(1, 1, (i - 1) - 2, (j - 1) - 2);
		}
		if (hovered) {
			g.setColor(borderColor);
			// Only plain buttons get the hover outline; arrow faces keep their own border.
			if (type == 0)
				g.drawRect(0, 0, i - 1, j - 1);
		}
	}

	private void setDotted(boolean flag) {
		dotted = flag;
		repaint();
	}
}
