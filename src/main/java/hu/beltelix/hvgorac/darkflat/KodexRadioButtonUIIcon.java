/*
 * Draws the radio indicator image for a button's current state, reading the shared images from
 * KodexRadioButtonUI. Its size is taken from the plain unselected image, so all state images are
 * expected to share that size.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;

/**
 * Icon that paints the radio button image matching the button state.
 */
class KodexRadioButtonUIIcon implements Icon {
	private AbstractButton b = null;
	private KodexRadioButtonUI delegate;

	KodexRadioButtonUIIcon(KodexRadioButtonUI delegate, AbstractButton b) {
		this.b = b;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		if(!(c instanceof AbstractButton))
			return;
		
		final AbstractButton com = (AbstractButton) c;
		final ButtonModel model = com.getModel();

		// Later checks override earlier ones, so an enabled button shows focus over armed over
		// rollover over selected; a button that is selected, armed, focused and focus-painted gets
		// the focused-selected image. A disabled button ignores every state but selection.
		Image icon = KodexRadioButtonUI.radioImage;
		
		if (model.isEnabled()) 
		{
			if (model.isSelected()) icon = KodexRadioButtonUI.radioSelectedImage;

			if (model.isRollover()) {
				icon = model.isSelected() ? KodexRadioButtonUI.radioHoverSelectedImage : KodexRadioButtonUI.radioHoverImage;
			}

			if (model.isArmed()) {
				icon = model.isSelected() ? KodexRadioButtonUI.radioPressedSelectedImage : KodexRadioButtonUI.radioPressedImage;
			}

			if (com.hasFocus() && com.isFocusPainted()) 
				icon = model.isSelected() ? KodexRadioButtonUI.radioFocusedSelectedImage : KodexRadioButtonUI.radioFocusedImage; 

		} else 
			icon = model.isSelected() ? KodexRadioButtonUI.radioDisabledSelectedImage : KodexRadioButtonUI.radioDisabledImage;
		
		g.drawImage(icon, x, y, com);		
	}

	public int getIconWidth() {
		return KodexRadioButtonUI.radioImage.getWidth(b);
	}

	public int getIconHeight() {
		return KodexRadioButtonUI.radioImage.getHeight(b);
	}
}
