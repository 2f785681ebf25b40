/*
 * Wraps the owner's toolbar onto a second row when the internal frame becomes narrower than the
 * toolbar's preferred width, and unwraps it once the frame is wide enough again. Resize and move
 * events run the same steps, and nothing happens while the owner is loading.
 */
package app.ui2;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ToolBarWrapListener extends ComponentAdapter {
	/**
	 * True while the toolbar holds its doubled height; it limits each change to one transition,
	 * since without it every narrow resize would grow the height again.
	 */
	private boolean shrunk;
	private CompareModel owner;
	
	ToolBarWrapListener(CompareModel owner)
	{
		shrunk = false;
		this.owner = owner;
	}
	
	@Override
	public final void componentResized(ComponentEvent event)
	{
		if (owner.loading)
			return;
		// The minimum width keeps the font combo fully visible with 8 pixels to spare, and the
		// minimum height allows for the wrapped toolbar when shrunk.
		owner.internalFrame.setMinimumSize
		(
			new Dimension
			(
				owner.fontCombo.getBounds().x + 
				owner.fontCombo.getBounds().width + 8,
				shrunk ? 2 * (10 + owner.toolBar.getPreferredSize().height) : 4 * owner.toolBar.getPreferredSize().height
			)
		);
		if (owner.internalFrame.getSize().width < owner.toolBar.getPreferredSize().width && !shrunk)
		{
			// The height becomes 2h - 9, which the unwrap step undoes with (h + 9) / 2: a 30 pixel
			// toolbar grows to 51 and returns to (51 + 9) / 2 = 30.
			owner.toolBar.setPreferredSize
			(
				new Dimension
				(
					owner.toolBar.getPreferredSize().width,
				    2 * owner.toolBar.getPreferredSize().height - 9
				)
			);
			shrunk = true;
		}
		// Neither branch changes the preferred width, so a single event never wraps and unwraps at
		// once.
		if (owner.internalFrame.getSize().width >= owner.toolBar.getPreferredSize().width && shrunk)
		{
			owner.toolBar.setPreferredSize
			(
				new Dimension
				(
					owner.toolBar.getPreferredSize().width,
					(owner.toolBar.getPreferredSize().height + 9) / 2
				)
			);
			shrunk = false;
		}
	}
	
	@Override
	public final void componentMoved(ComponentEvent event)
	{
		if (owner.loading)
			return;
		owner.internalFrame.setMinimumSize
		(
			new Dimension
			(
				owner.fontCombo.getBounds().x +
				owner.fontCombo.getBounds().width + 8,
				shrunk ? 2 * (10 + owner.toolBar.getPreferredSize().height) : 4 * owner.toolBar.getPreferredSize().height
			)
		);
		if (owner.internalFrame.getSize().width < owner.toolBar.getPreferredSize().width && !shrunk)
		{
			owner.toolBar.setPreferredSize
			(
				new Dimension
				(
					owner.toolBar.getPreferredSize().width,
				    2 * owner.toolBar.getPreferredSize().height - 9
				)
			);
			shrunk = true;
		}
		if (owner.internalFrame.getSize().width >= owner.toolBar.getPreferredSize().width && shrunk)
		{
			owner.toolBar.setPreferredSize
			(
				new Dimension
				(
					owner.toolBar.getPreferredSize().width,
					(owner.toolBar.getPreferredSize().height + 9) / 2
				)
			);
			shrunk = false;
		}
	}
}
