package app.database;

import java.util.List;

/**
 * Adds a list of items to the id and codes from IdHolder.
 */
final class ListHolder extends IdHolder
{
	private List codes;

	private List getCodes()
	{
		return this.codes;
	}

	public final void setItems(List items)
	{
		this.codes = items;
	}
}
