package jComponents.property;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of property rows and button rows.
 *
 * <p>The model contains exactly three columns:</p>
 * <ol>
 *   <li>Property name</li>
 *   <li>Value</li>
 *   <li>Special third column: empty, edit button, or action button</li>
 * </ol>
 *
 * <p>The third column semantics are:</p>
 * <ul>
 *   <li>normal property row, no commit listener: empty cell</li>
 *   <li>normal property row, commit listener: clickable edit button</li>
 *   <li>full-width button row, listener present: clickable action button</li>
 * </ul>
 */
public final class PropertyTableModel extends AbstractTableModel
{
	/**
	 * Three names, matching getColumnCount and the column indices 0, 1 and 2 used by the renderer.
	 */
	private static final String[] COLUMN_NAMES = { "Tulajdons\u00e1g", "\u00c9rt\u00e9k", "" };
	/**
	 * Holds both PropertyRow and ButtonRow; the casts elsewhere rely on isFullWidth being true
	 * exactly for ButtonRows.
	 */
	private final List rows = new ArrayList();
	
	
	/** Append a normal property row. */
	public final void addRow(PropertyRow row)
	{
		rows.add(row);
		// Index of the row just appended, e.g. appending to 3 rows fires an insert for index 3
		// only.
		int i = rows.size() - 1;
		fireTableRowsInserted(i, i);
	}
	
	
	/** Append a group-header or special action row. */
	public final void addRow(ButtonRow row)
	{
		rows.add(row);
		int i = rows.size() - 1;
		fireTableRowsInserted(i, i);
	}
	
	
	/** Remove all rows and notify the table. */
	public final void clear()
	{
		// Last index before clearing; it is -1 on an empty model, so no delete event is fired.
		int oldRowCount = rows.size() - 1;
		rows.clear();
		if (oldRowCount >= 0)
			fireTableRowsDeleted(0, oldRowCount);
	}
	
	
	/** Return the generic row object at the specified model row index. */
	public final Row getRow(int row)
	{
		// An index outside 0..getRowCount()-1 throws from the list.
		return (Row) rows.get(row);
	}
	
	
	/**
	 * Return true when the table needs the special third column.
	 *
	 * <p>This is true when at least one normal property row has a commit
	 * listener or one button row has a listener.</p>
	 */
	public final boolean hasAnyButton()
	{
		Row r;
		for (Iterator it = rows.iterator(); it.hasNext(); )
		{
			r = (Row) it.next();
			if (r instanceof ButtonRow)
			{
				if (((ButtonRow) r).getListener() != null)
					return true;
				
			}else if (((PropertyRow) r).getCommitListener() != null)
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	/** Return the row count. */
	@Override
	public final int getRowCount()
	{
		return rows.size();
	}
	
	
	
	/** Return the fixed column count. */
	@Override
	public final int getColumnCount()
	{
		// Fixed at three even when hasAnyButton is false; hiding the third column is left to the
		// table.
		return 3;
	}
	
	/** Return the fixed column names. */
	@Override
	public final String getColumnName(int column)
	{
		return COLUMN_NAMES[column];
	}
	
	/** Return display data for rendering and editing. */
	@Override public final Object getValueAt(int row, int col)
	{
		Row r = (Row) rows.get(row);
		if (col == 0)
		{
			return r.getLabel();
			
		}else if (col == 1)
		{
			if (r.isFullWidth())
				return "";
			
			return ((PropertyRow) r).getValue();
		}
		
		// Column 2 has no data value; the renderer draws it from the row itself.
		return null;
	}

	
	/** {@inheritDoc} */
	@Override
	public final boolean isCellEditable(int row, int column)
	{
		// Column 0 is never editable; hidden rows are never editable in any column.
		Row r = (Row) rows.get(row);
		if (column == 0)
			return false;
		
		if (r.isFullWidth())
		{
			if (column != 2)
				return false;
			
			return ((ButtonRow) r).getListener() != null
				&& !r.isHidden();
		}
		
		PropertyRow propertyRow = (PropertyRow) r;
		if (propertyRow.isHidden())
			return false;
		
		if (column == 1)
			return true;
		
		// Matches the enabled state the renderer gives the property row's button.
		return column == 2
			&& propertyRow.getCommitListener() != null
			&& propertyRow.isAcceptable();
	}
	
	
	/** {@inheritDoc} */
	@Override
	public final void setValueAt(Object value, int row, int col)
	{
		// Only the value column can be written; a null value is stored as an empty string.
		if (col != 1)
			return;
		
		Row r = (Row) rows.get(row);
		if (r.isFullWidth())
			return;
		
		((PropertyRow) r).setValue(value == null ? "" : value.toString());
		fireTableCellUpdated(row, col);
	}
	
	
	/** Enable/disable a row by key and notify repaint. */
	public final void setRowEnabled(String key, boolean enabled)
	{
		for (int i = 0; i < rows.size(); i++)
		{
			Row r = (Row) rows.get(i);
			// Only the first row with a matching key changes; with no match nothing happens and no
			// event fires.
			if (r.getKey().equals(key))
			{
				r.setHidden(!enabled);
				fireTableRowsUpdated(i, i);
				return;
			}
		}
	}
	

	/** Collect all non-blank values keyed by property key. */
	public final Map getValues()
	{
		Map result = new LinkedHashMap();
		Row r;
		for (Iterator it = rows.iterator(); it.hasNext(); )
		{
			r = (Row) it.next();
			if (r.isFullWidth())
				continue;
			
			PropertyRow pr = (PropertyRow) r;
			String v = pr.getValue();
			// Blank values are left out, so feeding this map back into setValues resets those
			// rows.
			if (v == null || v.isEmpty()) continue;
			result.put(pr.getKey(), v);
		}
		
		return result;
	}

	
	/** 
	 * Load a saved map of values into normal property rows and notify the table.
	 * Rows without a value in the map are reset.
	 * @param values keys and values
	 */
	public final void setValues(Map values)
	{
		Row r;
		for (Iterator it = rows.iterator(); it.hasNext(); )
		{
			r = (Row) it.next();
			if (r.isFullWidth()) continue;
			
			PropertyRow pr = (PropertyRow) r;
			// A null map resets every property row to its default.
			if (values != null && values.containsKey(pr.getKey()))
				pr.setValue((String) values.get(pr.getKey()));
			else
				pr.resetValue();
		}
		
		// One data-changed event after all rows are updated, rather than one event per row.
		fireTableDataChanged();
	}
}
