/*
 * Rescales a ScalableIconLabel's normal and disabled images when the label is resized, reading its
 * package-private fields directly, and does nothing while scaling is off.
 */
package jComponents;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;

final class ScaleOnResizeListener extends ComponentAdapter
{
	private ScalableIconLabel label;

	//	construct
	ScaleOnResizeListener(ScalableIconLabel label)
	{ super(); this.label = label; }
	
    public final void componentResized(ComponentEvent e)
    {
    	//	bail if unscaled
    	ScalableIconLabel lbl = label;
    	if(!lbl.scaled) return;
    	//	handle icon
    	if(label.icon != null)
    	{
    		Icon icon = label.scaleIcon(label.icon);
    		Icon ourIcon = label.getIcon();
    		// The icon is replaced only when its scaled size changed, so resizes that yield the
    		// same size skip setIcon.
    		if(ourIcon == null || ourIcon.getIconWidth() != icon.getIconWidth() || ourIcon.getIconHeight() != icon.getIconHeight())
    			label.setIcon(icon);
    	}
    	//	handle disabled icon
    	if(label.disabledIcon != null)
    	{
    		Icon disabledIcon = label.scaleIcon(label.disabledIcon);
    		Icon ourDisabledIcon = label.getDisabledIcon();
    		// Same size check as for the normal icon.
    		if(ourDisabledIcon == null || ourDisabledIcon.getIconWidth() != disabledIcon.getIconWidth() || ourDisabledIcon.getIconHeight() != disabledIcon.getIconHeight())
    			label.setDisabledIcon(disabledIcon);
    	}
    }

}
