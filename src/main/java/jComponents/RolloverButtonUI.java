/*
 * Paints buttons as a flat rectangle whose fill and text colours follow the button model:
 * disabled, pressed, rollover or the plain colour. One static mouse listener is added at install
 * and removed at uninstall; it sets and clears rollover on the model so repaints pick the hover
 * colour. Both paint methods cast to ColorButton, so any other component given this UI fails with
 * a ClassCastException.
 */
package jComponents;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.basic.BasicButtonUI;

import sun.swing.SwingUtilities2;

public final class RolloverButtonUI extends BasicButtonUI
{
	//	implement shared mouse listener
	private static final MouseListener rolloverListener = new RolloverMouseListener();
	
	//	attach mouse listener
	protected final void installListeners(AbstractButton b)
	{
		super.installListeners(b);
		// The listener takes the button from each event, so one shared instance serves every
		// button.
		b.addMouseListener(rolloverListener);
	}
	
	//	remove listener
	protected final void uninstallListeners(AbstractButton b)
	{ super.uninstallListeners(b); b.removeMouseListener(rolloverListener); }

	
	//	paint background
	public final void paint(Graphics page, JComponent c)
	{
		ColorButton b = (ColorButton)c;
		ButtonModel m = b.getModel();
		//	paint fill color
		page.setColor(computeColor(m,b.getBackground(),b.getFillColor(),b.getHoverColor(),b.getBackground()));
		// The fill comes first so the basic painter draws icon and text on top.
		page.fillRect(0,0,b.getWidth(),b.getHeight());
		//	render label
		super.paint(page,c);
	}
	
	//	render foreground text
	protected final void paintText(Graphics page, JComponent c, Rectangle rect, String text)
	{
		ColorButton b = (ColorButton)c;
		ButtonModel m = b.getModel();
		FontMetrics fm = SwingUtilities2.getFontMetrics(b,page);
		int hotIndex = b.getDisplayedMnemonicIndex();
		
		// Here the rollover colour is the border colour and the pressed colour is the text colour;
		// when disabled, the look-and-feel disabled text colour is used.
		page.setColor(computeColor(m,b.getForeground(),b.getBorderColor(),b.getTextColor(),
				(ColorUIResource)UIManager.get("Button.disabledText")));
		SwingUtilities2.drawStringUnderlineCharAt(b,page,text,hotIndex,rect.x+getTextShiftOffset(),rect.y+fm.getAscent()+getTextShiftOffset());
	}
	
	//	status-based color selection
	private static Color computeColor(ButtonModel m, Color nullColor, Color rolloverColor, Color pressedColor, Color disabledColor)
	{
		//	compute correct color
		Color newColor = nullColor;
		//	override disabled, pressed and hover colors, when available
		if(!m.isEnabled())
			newColor = (disabledColor != null) ? disabledColor : nullColor;
		else if(m.isPressed())
			newColor = (pressedColor != null) ? pressedColor : nullColor.darker();
		else if(m.isRollover())
			newColor = (rolloverColor != null) ? rolloverColor : nullColor.brighter();
		// Disabled is tested first, so a disabled button never shows pressed or hover colours;
		// with a null pressed colour a pressed button gets nullColor.darker().
		return newColor;
	}
}
