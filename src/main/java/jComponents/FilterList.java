package jComponents;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import app.util.AppConfig;

public final class FilterList extends JList
	{
	public FilterList()
		{
		this.setCellRenderer(new CheckListCellRenderer(this));
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.addMouseListener(new ListClickListener(this));
		this.addKeyListener(new ListKeyListener(this));
		}

	/**
	 * Row 0 is the "any" item only when the list is unfiltered, because the filtered rows never
	 * include it. Toggling "any" checks or unchecks everything. Any other toggle recomputes the
	 * "any" state.
	 */
	static void toggleItemAt(JList list, int index, FilterListModel dataModel)
		{
		if (!dataModel.isFiltered())
			{
			if (index == 0) //the cbAnyItem was clicked
				{
				if (dataModel.isItemChecked(0))
					{
					dataModel.uncheckAll();
					}
				else
					{
					dataModel.checkAll();
					}
				}
			else
				{
				dataModel.setItemChecked(index, !dataModel.isItemChecked(index));
				//update the cbAny item
				dataModel.updateAnyItem();
				}
			}
		else
			{
			dataModel.setItemChecked(index, !dataModel.isItemChecked(index));
			//update the cbAny item
			dataModel.updateAnyItem();
			}

		list.repaint();
		}

	/**
	 * Matching ignores case under the Hungarian locale. Prefix matches come before inner matches,
	 * and each group keeps source order. For "AL", "Alma" comes before "Kalap". The "any" item
	 * (null value) and JLabel rows are never returned.
	 */
	static List filterItems(List items, String filter)
		{
		String match = filter.toUpperCase(AppConfig.hungarianLocale);
	    List<CheckableItem> startMatch=new ArrayList<>();
	    List<CheckableItem> lateMatch=new ArrayList<>();

	    for (Object obj:items)
		    {
		    CheckableItem item = (CheckableItem)obj;
		    //skip if the value is a label or has not been set
		    if (item.getValue() instanceof JLabel || item.getValue() == null)
			    continue;

		    String entry = item.toString().toUpperCase(AppConfig.hungarianLocale);
			//if a match found then add the CheckableItem as it is to a new list
			int index = entry.indexOf(match);
			if (index == 0)	//a filter beginning is found in the item
				startMatch.add(item);
			else if (index > 0)	//the filter occurs later in the item
				lateMatch.add(item);
		    }

		startMatch.addAll(lateMatch);

		return startMatch;
        }

	/**
	 * Lets another component forward key events to this list.
	 */
	public final void processKey(KeyEvent e)
		{
		processKeyEvent(e);
		}

	@Override
	public final void setListData(final Object[] listData)
		{
		this.setModel(this.createModel(Arrays.asList(listData)));
		}

	@Override
	public final void setListData(final Vector listData)
		{
		this.setModel(this.createModel(listData));
		}

	public final FilterListModel createModel(final List<Object> values)
		{
		return new FilterListModel(this, values);
		}

	@Override
	public final void updateUI()
		{
		// Clearing the selection colors first lets the new look-and-feel install its own, since it
		// only replaces null or UIResource colors.
		this.setSelectionBackground(null);
		this.setSelectionForeground(null);
		super.updateUI();
		}
	}
