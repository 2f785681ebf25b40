/*
 * Switches the search box's arrow label to the hand cursor when run.
 */
package jComponents;

import java.awt.Cursor;

final class ShowHandCursorTask implements Runnable
{
	private ArrowMouseListener owner;

	ShowHandCursorTask(final ArrowMouseListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.searchBox.arrowLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
	}
}
