/*
 * Toggles the row under the mouse when a button is released inside the list; locationToIndex picks
 * the closest row, so a release below the last row toggles that row.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ListClickListener extends MouseAdapter
	{
	private FilterList list;

	/**
	 * Saját, belső listener.
	 * @param list az eseményt kezelő lista
	 */
	ListClickListener(final FilterList list)
		{
		super();
		this.list=list;
		}

	@Override
	public final void mouseReleased(MouseEvent e)
		{
		if (this.list.contains(e.getPoint()))
			{
	        FilterList.toggleItemAt(this.list, this.list.locationToIndex(e.getPoint()), (FilterListModel)this.list.getModel());
			}
        }
	}
