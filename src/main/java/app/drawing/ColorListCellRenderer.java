/*
 * Renders each list entry as a colour swatch with a black frame and its label, using one shared
 * label instance. getListCellRendererComponent only records the entry and the selection state, and
 * paint draws them, filling the cell white when it is selected.
 */
package app.drawing;

import app.form.model.ColorOption;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Színes négyzettel és felirattal megjelenitett listaelemet biztosit.
 * 
 */
public final class ColorListCellRenderer extends JLabel implements ListCellRenderer {
	private ColorOption color;

	private Font font;

	private int colorBoxSize;

	private int offset;
	
	private boolean selected;
	
	public ColorListCellRenderer() {
		font = new Font("Verdana", Font.PLAIN, 11);
		// A negative size marks the swatch as not yet measured; paint sets it once from the first
		// height it paints.
		colorBoxSize = -100;
		selected = false;
		setOpaque(true);
	}
	
	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		setPreferredSize(new Dimension(0, 16));
		color = (ColorOption)value;
		selected = isSelected;

		return this;
	}

	@Override
	public final void paint(Graphics g) {
		if (colorBoxSize < 0) {
			int avail = this.getHeight();
			// With a 16-pixel cell, the swatch is 10 pixels and the offset is 3.
			colorBoxSize = avail - 6;
			offset = (avail - colorBoxSize) / 2;
		}

		if (selected) {
			g.setColor(Color.white);
			g.fillRect(0, 0, getWidth(), getHeight());
		}

		g.setColor(color.getColor());
		g.fillRect(offset, offset, colorBoxSize, colorBoxSize);
		g.setColor(Color.black);
		g.drawRect(2, offset - 1, colorBoxSize + 1, colorBoxSize);
		g.setFont(font);
		g.drawString(color.getLabel(), 2 + colorBoxSize + 6, offset + colorBoxSize - 2);
	}
}
