package jComponents;

/**
 * Special CheckableItem for the "any" option at the top of the list.
 */
final class AnyOptionItem extends CheckableItem
	{
	private FilterList filterList;
	private FilterListModel model;

	AnyOptionItem(FilterListModel model, Object value, FilterList list)
		{
		// A null value marks the "any" row. Filtering and updateAnyItem skip null values, and
		// toString supplies its label.
		super(model.owner, null);
		}

	@Override
	public final String toString()
		{
		return "bármelyik";
		}
	}
