/*
 * UI delegate for EditableCombobox. On install it clears the border and gives the component a
 * KodexComboDropButton whose background follows the text field, using the text field disabled
 * colour. Uninstall only resets the border. Both methods cast without checking, so any other
 * component type throws ClassCastException.
 */
package hu.beltelix.hvgorac.darkflat;

import jComponents.EditableCombobox;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;

public class KodexEditableComboboxUI extends ComponentUI
{
	private final static Border emptyBorder = new BorderUIResource(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	public static ComponentUI createUI(JComponent c)
	{
		return new KodexEditableComboboxUI();
	}
	@Override
	public void installUI(JComponent c)
	{
		EditableCombobox ec = (EditableCombobox)c;
		ec.setBorder(emptyBorder);
		ec.setDropdownButton(new KodexComboDropButton(ec.getTextField(), UIManager.getColor("TextField.disabledBackground")));
	}
	@Override
	public void uninstallUI(JComponent c)
	{
		EditableCombobox ec = (EditableCombobox)c;
		ec.setBorder(emptyBorder);
	}
}
