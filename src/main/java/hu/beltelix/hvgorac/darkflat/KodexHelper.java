/*
 * Contract for objects that supply an ImageIcon through getIcon.
 */
package hu.beltelix.hvgorac.darkflat;

import javax.swing.ImageIcon;

public interface KodexHelper
{
	// objektumi segédiconok
	public ImageIcon getIcon();
}
