package jComponents;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;

import app.util.AppUtils;

//	list for a combo popup; tooltips are placed relative to the combo
public class ComboPopupList extends JList
{
	//	implementation
	private JComboBox combo;
	
	//	construct
	public ComboPopupList(ComboBoxModel model, JComboBox n)
	{ super(model); this.combo = n; }
	
	//	determine location
	public Point getToolTipLocation(MouseEvent event)
	{
		//	get location of combo
		return AppUtils.comboPopupLocation(combo);
	}
}
