/*
 * A button that paints one image, chosen from the button model's state, across its whole area
 * through Scale9Panel.drawScale9 using the given insets. The public constructor also registers a
 * shared hover listener, and tooltips are placed by AppUtils.
 */
package hu.beltelix.hvgorac.darkflat;

import app.util.AppUtils;

import jComponents.TooltipProvider;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.JButton;

public class Scale9Button extends JButton implements TooltipProvider
{
	/**
	 * An instance built this way has only the normal image, so it paints the same way in every
	 * state and adds no hover listener.
	 */
	private Scale9Button(Image normalImage, Insets insets)
	{
		this.normalImage = normalImage;
		borderInsets = insets;
	}

	public Scale9Button(Image normalImage, Image disabledImage, Image rolloverImage, Image pressedImage, Insets insets)
	{
		this.normalImage = normalImage;
		this.disabledImage = disabledImage;
		this.rolloverImage = rolloverImage;
		this.pressedImage = pressedImage;
		borderInsets = insets;
		addMouseListener(ButtonHover.hoverListener);
	}

	/**
	 * Pressed beats rollover while the button is enabled, a disabled button uses the disabled
	 * image, and any state whose image is null falls back to the normal image.
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
		ButtonModel model = getModel();
		Image imageToUse = null;
		if(model.isEnabled())
		{
			if(model.isRollover())
				imageToUse = rolloverImage;
			if(model.isArmed())
				imageToUse = pressedImage;
		} else
		{
			imageToUse = disabledImage;
		}
		if(imageToUse == null)
			imageToUse = normalImage;
		Scale9Panel.drawScale9(g, 0, 0, getWidth(), getHeight(), imageToUse, borderInsets, this);
	}

	private Image normalImage;
	private Image disabledImage;
	private Image rolloverImage;
	private Image pressedImage;
	private Insets borderInsets;

	private static final long serialVersionUID = 1L;

	@Override
	public Point getToolTipLocation(MouseEvent e)
	{
		return AppUtils.tooltipLocation(this, e);
	}
}
