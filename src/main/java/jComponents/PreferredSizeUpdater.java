package jComponents;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

/**
 * Keeps the panel's preferred size and layout in step when a child container of the panel gains or
 * loses components.
 */
final class PreferredSizeUpdater extends ContainerAdapter
{
	private AlignedLabelPanel panel;

	//	construct
	PreferredSizeUpdater(AlignedLabelPanel p)
	{ super(); this.panel = p; }
	
    public final void componentAdded(ContainerEvent e)
    {
    	//	set preferred size to latest and realign
		panel.preferredSize = e.getComponent().getPreferredSize();
		panel.layoutComponents();
    }

    public final void componentRemoved(ContainerEvent e)
    {
    	//	set preferred size to latest and realign
		panel.preferredSize = e.getComponent().getPreferredSize();
		// On removal too, the panel takes the container's new preferred size and realigns.
		panel.layoutComponents();
    }

}
