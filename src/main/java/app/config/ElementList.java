/*
 * A list that starts with one Favorite and also keeps that Favorite in a field.
 */
package app.config;

import java.util.ArrayList;

final class ElementList extends ArrayList
{
	/** A lista első eleme */
	private Favorite element;

	ElementList(Favorite element)
	{
		super();
		this.element = element;
		this.add(this.element);
	}
}
