/*
 * Holds one list value with its checked flag and an optional text color for the cell renderer.
 * Items whose value is a JLabel can never become checked, and equality, hashing and text all come
 * from the value alone.
 */
package jComponents;

import java.awt.Color;

import javax.swing.JLabel;

public class CheckableItem
	{
	private boolean checked;
	private Object value;
	private Color color;	//a cella előtérszíne

	private FilterList list;
	CheckableItem(final FilterList list, Object value)
		{
		this.value = value;
		}

	public final boolean isChecked()
		{
		return this.checked;
		}

	public final void setChecked(boolean checked)
		{
		// A JLabel value keeps its flag unchanged, so label rows are never counted as checked.
		if ( (this.value instanceof JLabel) )
			return;

		this.checked = checked;
		}

	public final void setColor(final Color c)
		{
		this.color=c;
		}

	public final Color getColor()
		{
		return this.color;
		}

	public final Object getValue()
		{
		return this.value;
		}

	private void setValue(Object value)
		{
		this.value = value;
		}

	@Override
	public boolean equals(Object o)
		{
		if (this == o)
			return true;

		if ((o == null) || (this.getClass() != o.getClass()))
			return false;

		final CheckableItem that = (CheckableItem)o;
		// Checked state and color take no part, so two items wrapping equal values are equal.
		if (this.value.equals(that.value))
			return true;
		else
			return false;
		}

	@Override
	public int hashCode()
		{
		int result;
		result = this.value.hashCode();
		return result;
		}

	//-----------------------------------------------------
	// needed for the print of the checkable list as a list
	//-----------------------------------------------------
	@Override
    public String toString()
    	{
		return this.value.toString();
		}

	}
