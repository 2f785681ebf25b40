/*
 * Arrow button for combo boxes that first fills its whole area with the background of a linked
 * component, or with a fixed colour when that component is disabled. It then lets Scale9Button
 * draw one of four images. The images are loaded once, statically, and shared by every instance.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

public class KodexComboDropButton extends Scale9Button
{
	private final static Insets noInsets = new Insets(0, 0, 0, 0);
	private final static Image normalImage = KodexUtils.loadImage("comboDropButton.png");
	private final static Image disabledImage = KodexUtils.loadImage("comboDropButtonDisabled.png");
	private final static Image hoverImage = KodexUtils.loadImage("comboDropButtonHover.png");
	private final static Image pressedImage = KodexUtils.loadImage("comboDropButtonPressed.png");

	private Component component;
	private Color disabledColor;

	public KodexComboDropButton(Component component, Color disabledColor)
	{
		super(normalImage, disabledImage, hoverImage, pressedImage, noInsets);
		this.component = component;
		this.disabledColor = disabledColor;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		// The fill colour is read from the linked component on each paint, so it follows later
		// background or enabled-state changes.
		if (component.isEnabled())
		{
			g.setColor(component.getBackground());
		}
		else
		{
			g.setColor(disabledColor);
		}
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
	}
}
