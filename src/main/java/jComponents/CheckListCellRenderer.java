/*
 * Draws each row of a FilterList. A JLabel stored as an item's value is returned as it is, and any
 * other item gets a fresh check box showing its text and checked state; both take the list's
 * enabled state and font, and selection colors when selected.
 */
package jComponents;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import app.license.UiResources;

final class CheckListCellRenderer extends JComponent implements ListCellRenderer
	{
	private FilterList list;//list that will be attached to the checkable cell renderer

	/**
	 * Saját, belső renderelő.
	 * @param list
	 */
	CheckListCellRenderer(FilterList list)
		{
		}

	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
		FilterListModel model = (FilterListModel)list.getModel();
		JComponent ui = null;

		Object userObject;
		// The model is read through itemAt, so the index follows the filtered view when a filter
		// is set, matching the rows the JList shows.
		if ((userObject = model.itemAt(index).getValue()) != null && userObject instanceof JLabel)
			{
			JLabel label = (JLabel)userObject;
			ui = label;
			}
		else
			{
			// A new check box is built on every call, so no state carries over between rows.
			JCheckBox checkbox = new JCheckBox(value.toString());
			checkbox.setOpaque(true);
			checkbox.setSelected(model.isItemChecked(index));
			checkbox.setFocusPainted(cellHasFocus);
			checkbox.setBorderPaintedFlat(true);
			ui = checkbox;
			}

		ui.setEnabled(list.isEnabled());
		ui.setFont(list.getFont());
		ui.setBackground(isSelected ? list.getSelectionBackground() : UiResources.getColor("checkListBackground"));
		Color color = model.itemAt(index).getColor();
	    // Unselected rows use the item's own color when one is set, else the list foreground.
	    ui.setForeground(isSelected ? list.getSelectionForeground() : (color != null) ? color : list.getForeground());

		return ui;
		}
	}
