/*
 * A Border that hands insets, opacity and base painting to an inner border. While it is
 * highlighted or selected and the matching colour is set, it also draws a one-pixel line over each
 * edge whose margin is positive. The inner border is null until setInnerBorder is called, so that
 * call must come before the border is painted or measured.
 */
package jComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

/** Teljes komponens kijelölése. */
public final class HighlightBorder implements Border {
	private Border innerBorder;
	private Insets margin;
	private int thickness;
	private Color highlightColor;
	private Color selectedColor;
	private boolean highlighted = false;
	private boolean selected = false;

	/** Teljes komponens kijelölése.
	 * @param margin a komponens meghatározandó szélei
	 * @param thickness nem használt, a vonalvastagság mindig 1 */
	public HighlightBorder(Insets margin, int thickness) {
		this.margin = margin;
		this.thickness = 1;
	}

	public final void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }

	public final void setSelected(boolean selected) { this.selected = selected; }

	public final void setInnerBorder(Border innerBorder) {
		this.innerBorder = innerBorder;
		// A null argument is replaced by a MatteBorder with no colour built from margin, so the
		// insets still equal the margin.
		if(this.innerBorder == null) this.innerBorder = new MatteBorder(margin, (Color)null);
	}
	public final void setHighlightColor(Color highlightColor) {	this.highlightColor = highlightColor; }

	public final void setSelectedColor(Color selectedColor) { this.selectedColor = selectedColor; }

	public final boolean isHighlighted() { return highlighted; }

	public final boolean isSelected() { return selected; }

	/** A belső szegély fölé a margin szerinti széleken színes vonalat rajzol;
	 * a kijelölés színe elsőbbséget élvez a kiemelés színével szemben. */ 
	public final void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
		innerBorder.paintBorder(component, graphics, x, y, width, height);
		
		// The line is drawn only when an active flag also has its colour set.
		if(((highlighted) && (highlightColor != null)) || ((selected) && (selectedColor != null))) {
			Color curColor = graphics.getColor();
			// Translating lets the edges be drawn from 0,0; the translation and the previous
			// colour are restored afterwards so later painting with this Graphics is unaffected.
			graphics.translate(x, y);
			if(selected) graphics.setColor(selectedColor); else graphics.setColor(highlightColor);
			// Example: margin (1,0,0,0) on a 100x20 area runs only fillRect(0, 0, 100, 1), a line
			// along the top edge.
			if(margin.top > 0) graphics.fillRect(0, 0, width, thickness);
			if(margin.left > 0) graphics.fillRect(0, 0, thickness, height);
			if(margin.bottom > 0) graphics.fillRect(0, (height - thickness), width, (height - thickness));
			if(margin.right > 0) graphics.fillRect((width - thickness), 0, thickness, height);
			graphics.translate(-x, -y);
			graphics.setColor(curColor);
		}
	}

	public final Insets getBorderInsets(Component component) { return innerBorder.getBorderInsets(component); }

	public final boolean isBorderOpaque() { return innerBorder.isBorderOpaque(); }
}
