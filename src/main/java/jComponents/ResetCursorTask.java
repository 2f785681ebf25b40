/*
 * Restores the default cursor on the search box's arrow label when run.
 */
package jComponents;

import java.awt.Cursor;

final class ResetCursorTask implements Runnable
{
	private ArrowMouseListener owner;

	ResetCursorTask(final ArrowMouseListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.searchBox.arrowLabel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
