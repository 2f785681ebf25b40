/*
 * Serves a FilterList with CheckableItem rows: index 0 of the full list is the "any" item,
 * followed by one item per value in the given order. Setting a filter builds a separate list of
 * matching items, which then backs getSize, getElementAt, itemAt and the toggling helpers, while
 * getValueAt, setCheckedAt, isCheckedAt and the value getters keep working on the full list.
 * Keeping the "any" item in step is left to updateAnyItem, which the list's toggle code calls
 * after each single change.
 */
package jComponents;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;

import app.util.AppUtils;

public final class FilterListModel extends AbstractListModel
	{
	//the items which will be present in the list
	List items;	//of CheckableItem

	//items present in the list if the list is filtered
	private List filteredItems;	//of CheckableItem

	private String filterText;

	final FilterList owner;

	public FilterListModel(final FilterList owner, final List listElements)
		{
		super();
		this.owner = owner;

		// One extra slot for the "any" item, so value number i of listElements ends up at index
		// i+1; for values [A, B] the items are [any, A, B].
		items = new ArrayList(listElements.size()+1);
		items.add(new AnyOptionItem(this,null, owner));
		for (Object value : listElements)
			{
			items.add(new CheckableItem(owner,value));
			}
		}

	private List activeItems()
		{
		if (this.filteredItems != null)
			return this.filteredItems;
		else
			return this.items;
		}

	@Override
	public final int getSize()
		{
		return this.activeItems().size();
		}

	@Override
	public final Object getElementAt(int index)
		{
		return this.itemAt(index);
		}

	public final void clear()
		{
		this.filterText = null;
		this.items.clear();
		if (this.filteredItems != null)
			this.filteredItems = null;
		}

	boolean isItemChecked(int index)
		{
		return this.itemAt(index).isChecked();
		}

	void setItemChecked(int index, boolean value)
		{
		this.itemAt(index).setChecked(value);
		}

	/**
	 * Indexes the filtered list when a filter is set, so index 1 can name a different item here
	 * than in getValueAt or isCheckedAt, which use the full list.
	 */
	final CheckableItem itemAt(int index)
		{
		return (CheckableItem)this.activeItems().get(index);
		}

	private int itemCount()
		{
		return this.items.size();
		}

	public final Object getValueAt(int index)
		{
		return ((CheckableItem)this.items.get(index)).getValue();
		}

	public final void setCheckedAt(int index, boolean isChecked)
		{
		if (index < this.items.size())
			((CheckableItem)this.items.get(index)).setChecked(isChecked);
		}

	public final void setCheckedValue(Object v, boolean isChecked)
		{
		if (v != null)
			{
			for (Object anItem : this.items)
				{
				CheckableItem item = (CheckableItem)anItem;
				if (item != null && v.equals(item.getValue()))
					{
					item.setChecked(isChecked);	//the actual item
					break;
					}
				}
			}
		}

	public final int indexOfValue(Object v)
		{
		return this.items.indexOf(v);
		}

	public final boolean isCheckedAt(int index)
		{
		return ((CheckableItem)this.items.get(index)).isChecked();
		}

	public final void setFilter(String filterText)
		{
		this.filterText = filterText;
		// A null or empty filter drops the filtered view; otherwise FilterList.filterItems keeps
		// the items containing the text, case-insensitively, with those starting with it first,
		// and skips the "any" item and label rows.
		if ((AppUtils.isNullOrEmpty(filterText)))
			this.filteredItems = null;
		else
			this.filteredItems = FilterList.filterItems(items,filterText);
		}

	public final List getValues()
		{
		List values = new ArrayList(this.items.size());

		int size = this.items.size();
		// Starting at 1 leaves out the "any" item.
		for (int i = 1; i < size; i++)
			{
			CheckableItem item = (CheckableItem)this.items.get(i);
			values.add(item.getValue());
			}

		return values;
		}

	public final List getCheckedValues()
		{
		List values = new ArrayList(this.items.size());

		int size = this.items.size();
		for (int i = 1; i < size; i++)
			{
			CheckableItem item = (CheckableItem)this.items.get(i);
			if (item.isChecked())
				{
				values.add(item.getValue());
				}
			}

		return values;
		}



	private List getAllValues()
		{
		List values = new ArrayList(this.items.size());

		int size = this.items.size();
		for (int i = 1; i < size; i++)
			{
			Object item = this.items.get(i);
			values.add(item);
			}

		return values;
		}

	public final List getCheckedItems()
		{
		List values = new ArrayList(this.items.size());

		int size = this.items.size();
		for (int i = 1; i < size; i++)
			{
			CheckableItem item = (CheckableItem)this.items.get(i);
			if (item.isChecked())
				{
				values.add(item);
				}
			}

		return values;
		}

	private String getFilter()
		{
		return this.filterText;
		}

	public final boolean isFiltered()
		{
		return (this.filteredItems != null) ? true : false;
		}


	public final void checkAll()
		{
		for (Object aItem : this.activeItems())
			{
			CheckableItem item = (CheckableItem)aItem;
			item.setChecked(true);	//the actual item
			}
		}

	public final void uncheckAll()
		{
		//the filtered list does not contain cbAny, so it is unchecked separately
		if (this.isFiltered())
			this.setCheckedAt(0,false);

		for (Object aItem : this.activeItems())
			{
			CheckableItem item = (CheckableItem)aItem;
			item.setChecked(false);
			}
		}//uncheckAll

	public final boolean isAnyChecked()
		{
		return this.isCheckedAt(0);
		}

	void updateAnyItem()
		{
		for (Object aItem : this.items)
			{
			CheckableItem item = (CheckableItem)aItem;
			// The "any" item has a null value, so it is skipped here.
			if (item.getValue() == null)
				continue;

			// Label rows cannot be checked, so they never count as unselected; with items [any, A
			// checked, B unchecked] the scan stops at B and unchecks "any".
			if( !item.isChecked() && !(item.getValue() instanceof JLabel) )
				// if there is any unselected item
				{
				this.setCheckedAt(0,false);
				return;
				}
			}

		// all items have been selected(AnyItem too)
		this.setCheckedAt(0,true);
		}

	}
