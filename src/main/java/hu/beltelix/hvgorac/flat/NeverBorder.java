/*
 * A UIResource empty border whose public constructor discards its four arguments and passes 0 for
 * every side.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Insets;

import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;

public class NeverBorder extends EmptyBorder implements UIResource {
	private static final long serialVersionUID = 1L;
	
	private NeverBorder(Insets borderInsets) {
		super(borderInsets);
	}
	public NeverBorder(int top, int left, int bottom, int right) {
		super(0, 0, 0, 0);
	}
}
