/*
 * A formatted text field whose paste inserts the text from AppUtils.pasteFromClipboard in place of
 * the selection, falling back to the standard paste when that returns null.
 */
package jComponents;

import javax.swing.JFormattedTextField;

import app.util.AppUtils;

public class SanitizedTextField extends JFormattedTextField
	{
	public static final String[][] REPLACEMENTS = new String[][]
		{
		new String[]{"\u00A0"," "},	//NonBreakingSpace
		};

	@Override
	public void paste()
		{
		String clipboard = AppUtils.pasteFromClipboard();
		if (clipboard!=null)
			this.replaceSelection(clipboard);
		else
			super.paste();
		}

	}
