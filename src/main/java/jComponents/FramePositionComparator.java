/*
 * Sorts internal frames by descending JLayeredPane position on the given desktop, so a frame at
 * position 3 comes before one at 0, the front of its layer.
 */
package jComponents;

import java.util.Comparator;

import javax.swing.JInternalFrame;

final class FramePositionComparator implements Comparator
{
	private FrameDesktopPane desktop;

	FramePositionComparator(FrameDesktopPane m)
	{
		desktop = m;
	}

	private int compareFrameOrder(JInternalFrame f1, JInternalFrame f2)
	{
		return desktop.getPosition(f2) - desktop.getPosition(f1);
	}


	@Override
	public final int compare(Object o1, Object o2)
	{
		JInternalFrame f1 = (JInternalFrame)o1;
		JInternalFrame f2 = (JInternalFrame)o2;
		return compareFrameOrder(f1, f2);
	}

}
