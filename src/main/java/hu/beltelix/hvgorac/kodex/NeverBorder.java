package hu.beltelix.hvgorac.kodex;

import java.awt.Insets;

import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;

/**
 * Empty border marked as a UIResource. The public constructor ignores the requested insets
 * and always creates a zero-sized border.
 */
public class NeverBorder extends EmptyBorder implements UIResource {

	public NeverBorder(int top, int left, int bottom, int right ){
		super(0, 0, 0, 0 );
	}
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Only this constructor keeps the given insets, and only this class can call it.
	 */
	private NeverBorder(Insets borderInsets) {
		super(borderInsets);
	}

}
