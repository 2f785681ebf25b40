/*
 * Empty border that draws nothing but reserves insets, marked as a UIResource; KodexButtonUI makes
 * buttons given this border non-opaque.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Insets;

import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;

public class HoverBorder extends EmptyBorder implements UIResource {
	private static final long serialVersionUID = -644344208922697129L;

	public HoverBorder(Insets borderInsets) {
		super(borderInsets);
	}

	public HoverBorder(int top, int left, int bottom, int right) {
		super(5, 5, 5, 5);
	}

}
