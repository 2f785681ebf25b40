/*
 * Fills a rounded rectangle in the owning search box's background color, which is read again on
 * each paint.
 */
package jComponents;

import java.awt.Graphics;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public final class RoundedPanel extends JPanel
{
	private SearchBox owner;

	RoundedPanel(final SearchBox owner, final GridBagLayout layout)
	{
		super(layout);
		this.owner = owner;
	}

	// paint the round background
	@Override
	protected final void paintComponent(final Graphics g)
	{
		g.setColor(owner.background);
		// Subtracting one keeps the arc's edge inside the panel bounds.
		g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
	}
}
