/*
 * Icon that picks one of the radio images from the button's current model state and draws it at
 * the given point. The reported size always comes from the plain unselected image, whatever state
 * is painted.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;

class KodexRadioButtonUIIcon implements Icon
{
 private AbstractButton button;
 private KodexRadioButtonUI owner;
 
 KodexRadioButtonUIIcon(KodexRadioButtonUI ui,AbstractButton button)
 {
 	this.button=button;
 }
 
 public void paintIcon(Component c, Graphics g, int x, int y)
 {
   // Anything that is not a button is left unpainted.
   if (!(c instanceof AbstractButton))
   	{
     return;
   	}
   	
     AbstractButton b = (AbstractButton) c;
     ButtonModel model = b.getModel();
     Image img = KodexRadioButtonUI.radioImage;
     // In the enabled branch later checks override earlier ones, so the order of priority is
     // focus, then armed, then rollover, then plain selected. A selected, armed, focused button
     // with focus painting on shows the focus-selected image.
     if (model.isEnabled())
     {
       if (model.isSelected())
       {
         img = KodexRadioButtonUI.radioSelectedImage;
       }
       if (model.isRollover())
       {
         if (model.isSelected())
         {
         	img = KodexRadioButtonUI.radioHoverSelectedImage;
         }
         else
         {
         	img = KodexRadioButtonUI.radioHoverImage;
         }
       }
       if (model.isArmed())
       {
         if (model.isSelected())
         {
         	img = KodexRadioButtonUI.radioPressedSelectedImage;
         }
         else
         {
         	img = KodexRadioButtonUI.radioPressedImage;
         }
       }
       if (b.hasFocus() && b.isFocusPainted())
       {
         if (model.isSelected())
         {
         	img = KodexRadioButtonUI.radioFocusSelectedImage;
         }
         else
         {
         	img = KodexRadioButtonUI.radioFocusImage;
         }
       }
     }
     else
     {
       // A disabled button ignores rollover, press and focus and shows only the selected or
       // unselected disabled image.
       if (model.isSelected())
       {
       	img = KodexRadioButtonUI.radioDisabledSelectedImage;
       }
       else
       {
       	img = KodexRadioButtonUI.radioDisabledImage;
       }
     }
     // The button is passed as image observer, so it is told to repaint if the image is still
     // loading.
     g.drawImage(img, x, y, b);
   }

 public int getIconWidth()
 {
 	return KodexRadioButtonUI.radioImage.getWidth(button);
 }
 public int getIconHeight()
 {
 	return KodexRadioButtonUI.radioImage.getHeight(button);
 }
}
