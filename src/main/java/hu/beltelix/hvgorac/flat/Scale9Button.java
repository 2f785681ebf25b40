/*
 * Button that paints itself by nine-slicing one image, picked from its model state, across its
 * whole size through Scale9Panel.drawNineSlice. Each of the four images may be null except
 * normalImage, which is the fallback and must be drawable. The borderInsets define the unscaled
 * corner areas.
 */
package hu.beltelix.hvgorac.flat;

import app.util.AppUtils;

import jComponents.TooltipProvider;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.JButton;

public class Scale9Button extends JButton implements TooltipProvider {
	private Image normalImage;
	private Image disabledImage;
	private Image rolloverImage;
	private Image pressedImage;
	private Insets borderInsets;
	private static final long serialVersionUID = 1L;
	
	private Scale9Button(Image normalImage, Insets borderInsets) {
		this.normalImage = normalImage;
		this.borderInsets = borderInsets;
	}

	public Scale9Button(Image normalImage, Image disabledImage, Image rolloverImage, Image pressedImage, Insets borderInsets) {
		this.normalImage = normalImage;
		this.disabledImage = disabledImage;
		this.rolloverImage = rolloverImage;
		this.pressedImage = pressedImage;
		this.borderInsets = borderInsets;
		this.addMouseListener(ButtonHover.instance);
	}
	
	protected void paintComponent(Graphics graphics) {
		// Aktualis kep kivalasztasa az allapotnak megfeleloen
		Image image = null;
		ButtonModel model = this.getModel();
		// Priority: a disabled button uses disabledImage; an enabled one uses pressedImage when
		// armed, otherwise rolloverImage when rolled over.
		if (model.isEnabled()) {
			if (model.isRollover()) {
				image = rolloverImage;
			}
			if (model.isArmed()) {
				image = pressedImage;
			}
		}
		else {
			image = disabledImage;
		}
		// Any null choice falls back to normalImage; for example, an armed button that is also
		// rolled over, with pressedImage null, draws normalImage rather than rolloverImage.
		if (image == null) {
			image = normalImage;
		}
		
		Scale9Panel.drawNineSlice(graphics, 0, 0, getWidth(), getHeight(), image, borderInsets, this);
	}
	
	public Point getToolTipLocation(MouseEvent event) {
		// Tooltip placement is delegated to AppUtils.tooltipLocation.
		return AppUtils.tooltipLocation(this, event);
	}
}
