/*
 * Runnable that shows the hand cursor over the listener's panel search button when the mouse
 * enters it.
 */
package jComponents;

import java.awt.Cursor;

/** Kézcursor megjelenítése */
final class ShowHandCursor implements Runnable
{
	private SearchButtonListener listener;
	
	ShowHandCursor (SearchButtonListener listener)
	{
		super();
		
		this.listener = listener;
	}

	@Override
	public final void run ()
	{
		listener.panel.searchButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
	}
}
