/*
 * Adds a settable List of items to IdHolder; its getter is private.
 */
package app.database;

import java.util.List;

final class ListHolder extends IdHolder
{
	private List items;

	private List getItems()
	{
		return this.items;
	}

	public final void setItems(List items)
	{
		this.items = items;
	}
}
