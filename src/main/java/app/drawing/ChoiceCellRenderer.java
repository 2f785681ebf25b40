package app.drawing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A választéklista elemeit jeleníti meg; a régi (2003-as) tevékenységi katalógusból származó
 * tételek szürkén látszanak.
 */
final class ChoiceCellRenderer extends DefaultListCellRenderer {

	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (!isSelected && value != null && value.toString().indexOf("(2003)") >= 0) {
			c.setForeground(Color.gray);
		}
		return c;
	}
}
