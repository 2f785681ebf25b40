package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse események kezeléséhez listener.
 */
final class SearchButtonListener extends MouseAdapter
{
	/**
	 * Package-private so the cursor runnables can reach the panel's search button.
	 */
	final ChatQuestionPanel panel;
	
	SearchButtonListener (ChatQuestionPanel panel)
	{
		super();
		
		this.panel = panel;
	}

	/**
	 * Mouse kattintás esemény kezelése, KATTINTÁSRA MÛKÖDÉS
	 * @param event Kattintáskor generált esemény.
	 */
	@Override
	public final void mouseClicked (MouseEvent event)
	{
		// A mouse click always starts a normal search. Alternate mode is only reachable through
		// Ctrl+Shift+Enter.
		panel.search(false);
	} // end mouseClicked

	/**
	 * Mouse a komponensre való helyezésekor.
	 * @param event Interface cursori esemény.
	 */
	@Override
	public final void mouseEntered (MouseEvent event)
	{
		// The cursor change goes through ProgressSupport.runOnEdtOrNow, as the other UI updates in
		// this package do.
		ProgressSupport.runOnEdtOrNow(new ShowHandCursor(this));
	} // end mouseEntered

	/**
	 * Mouse a komponensrõl való kiléptével.
	 * @param event Interface cursori esemény.
	 */
	@Override
	public final void mouseExited (MouseEvent event)
	{
		ProgressSupport.runOnEdtOrNow(new ShowDefaultCursor(this));
	} // end mouseExited
} // end SearchButtonListener
