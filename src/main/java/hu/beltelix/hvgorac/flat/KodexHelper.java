package hu.beltelix.hvgorac.flat;

import javax.swing.ImageIcon;

/**
 * Objektumot segítő ikonokkal el lehet látni.
 */
public interface KodexHelper {

	/**
	 * Icon shown with the object.
	 */
	ImageIcon getIcon();

}
