/*
 * An empty border with zero insets that is also marked as a UIResource.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Insets;

import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;

public class NeverBorder extends EmptyBorder implements UIResource
{
	/**
	 * The four arguments are ignored, so every instance has zero insets on all sides.
	 */
	public NeverBorder(int top, int left, int bottom, int right)
	{
		super(0, 0, 0, 0);
	}

	private NeverBorder(Insets borderInsets)
	{
		super(borderInsets);
	}

	private static final long serialVersionUID = 1L;
}
