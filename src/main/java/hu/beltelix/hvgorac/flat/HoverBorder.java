package hu.beltelix.hvgorac.flat;

import java.awt.Insets;

import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;

/**
 * An empty border; buttons using it are painted without an opaque background.
 */
public class HoverBorder extends EmptyBorder implements UIResource {

	/**
	 * Marked UIResource, so KodexButtonUI.installDefaults swaps it for an empty border with the
	 * same insets.
	 */
	public HoverBorder(final Insets borderInsets) {
		super(borderInsets);
	}

	// The given values are ignored; a fixed 5 pixel border is used.
	public HoverBorder(final int top, final int left, final int bottom, final int right) {
		super(5, 5, 5, 5);
	}

	private static final long serialVersionUID = -644344208922697129L;
}
