/*
 * Applies an icon, foreground colour and cursor type to a label when run; each null argument
 * leaves that property unchanged.
 */
package app.search2;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

final class LabelStyler implements Runnable {
	private ImageIcon icon;
	private JLabel label;
	private Color foreground;
	private Integer cursorType;
	private WelcomeFrame owner;
	
	LabelStyler(WelcomeFrame owner, ImageIcon icon, JLabel label, Color foreground, Integer cursorType) {
		super();
		this.icon = icon;
		this.label = label;
		this.foreground = foreground;
		this.cursorType = cursorType;
	}

	@Override
	public final void run() {
		if (icon!=null) label.setIcon(icon);
		if (foreground!=null) label.setForeground(foreground);
		// The Integer is unboxed into a Cursor type constant, such as Cursor.HAND_CURSOR.
		if (cursorType!=null) label.setCursor(new Cursor(cursorType));
	}
}
