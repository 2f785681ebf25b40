/*
 * Opens the owner's selected result on a left-button double-click whose point lies inside
 * resultList.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickListener extends MouseAdapter {
	private LawSearchFrame owner;
	
	DoubleClickListener(LawSearchFrame owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void mouseClicked(MouseEvent event)
	{
		if
		(
			owner.resultList.contains(event.getPoint()) &&
			event.getClickCount() == 2 &&
			event.getButton() == MouseEvent.BUTTON1
		)
			owner.openSelectedResult(true);
	}
}
