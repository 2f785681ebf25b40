/*
 * Runnable that resets the listener's panel search button to the default cursor, run when the
 * mouse leaves that button.
 */
package jComponents;

import java.awt.Cursor;

/** Alap cursor megjelenítése */
final class ShowDefaultCursor implements Runnable
{
	private SearchButtonListener listener;
	
	ShowDefaultCursor (SearchButtonListener listener)
	{
		super();
		
		this.listener = listener;
	}

	@Override
	public final void run ()
	{
		listener.panel.searchButton.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
