/*
 * Image-skinned button that paints itself by nine-slice stretching one of four images across its
 * whole size. The image is picked from its button model state, and tooltip locations come from
 * AppUtils.
 */
package hu.beltelix.hvgorac.kodex;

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
	private static final long serialVersionUID = 1L;

	private Image normalImage;
	private Image disabledImage;
	private Image rolloverImage;
	private Image pressedImage;
	
	private Insets insets;
	
	/**
	 * A minimum one kep legyen megadva
	 */
	private Scale9Button( Image normalImage, Insets insets) {
		super();
		this.normalImage = normalImage;
		this.insets = insets;
	}
	
	public Scale9Button(Image normalImage, Image disabledImage, Image rolloverImage, Image pressedImage, Insets insets ){
		super();
		this.normalImage = normalImage;
		this.disabledImage = disabledImage;
		this.rolloverImage = rolloverImage;
		this.pressedImage = pressedImage;
		this.insets = insets;
		addMouseListener( ButtonHover.instance );
	}

	protected void paintComponent(Graphics g) {
		ButtonModel m = getModel();
		Image img = null;
		// While the button is enabled, armed beats rollover. Any state whose image is null,
		// disabled included, falls back to normalImage, so normalImage must be non-null.
		if( m.isEnabled() ){
			if( m.isRollover() ){
				img = rolloverImage;
			}
			if( m.isArmed() ){
				img = pressedImage;
			}
		}
		else {
			img = disabledImage;
		}
		if( img == null ) img = normalImage;
		Scale9Panel.drawNineSlice(g, 0, 0, getWidth(), getHeight(), img, insets,this );
	}
	
	public Point getToolTipLocation(MouseEvent e) {
		return AppUtils.tooltipLocation(this,e);
	}
}
