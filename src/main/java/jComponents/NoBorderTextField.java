/*
 * Text field that ignores setText calls repeating the current text, so no document events fire,
 * and that places its tooltip through AppUtils.
 */
package jComponents;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.border.Border;

import app.util.AppUtils;

public final class NoBorderTextField extends JTextField implements TooltipProvider
{
	public NoBorderTextField (String text, int i)
	{
		super(text, 9);
	}

	@Override
	public final void setText (String text)
	{
		// Null never equals the current text, so it still reaches the superclass.
		if (getText().equals(text))
		{
			return;
		}
		super.setText(text);
	}
	
	@Override
	public final void setBorder (Border border)
	{
		if (!((Object) border instanceof NoBorderTextField))
		{
			super.setBorder(border);
		}
	}

	@Override
	public final Point getToolTipLocation (MouseEvent event)
	{
		return AppUtils.tooltipLocation(this, event);
	}
}
