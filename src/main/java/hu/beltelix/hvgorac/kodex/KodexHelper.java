/*
 * Declares one accessor for the ImageIcon an implementation provides.
 */
package hu.beltelix.hvgorac.kodex;

import javax.swing.ImageIcon;

public interface KodexHelper {

	public abstract ImageIcon getIcon();
}
