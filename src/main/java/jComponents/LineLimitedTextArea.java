/*
 * A text area whose paste refuses clipboard text that would push its line count past an optional
 * maximum, showing an error instead.
 */
package jComponents;

import javax.swing.JTextArea;

import app.util.AppUtils;

public final class LineLimitedTextArea extends JTextArea
	{
	private static String[][] REPLACEMENTS = new String[][]
		{
		new String[]{"\u00A0"," "},	//NonBreakingSpace
		};

	private Integer maxLines;

	public LineLimitedTextArea(final Integer maxLines)
		{
		this.maxLines=maxLines;
		}

	@Override
	public final void paste()
		{
		final String clipboard = AppUtils.pasteFromClipboard();

		//---------------------
		//However many lines are selected at the moment
		int selectedLineCount = LineLimitedTextArea.countLines(this.getSelectedText());

		// Lines are counted as newline characters, and those in the text the paste replaces are
		// subtracted; with a limit of 3, text holding 2 newlines and a clipboard with 2, nothing
		// selected gives 4, which is rejected. A null maxLines turns the check off.
		if (this.maxLines != null
				&& LineLimitedTextArea.countLines(this.getText())+LineLimitedTextArea.countLines(clipboard)-selectedLineCount
						> this.maxLines)
			{
			AppUtils.showError(this.getParent(),"A szöveg nem illeszthető be, mert meghaladná a megengedett sorok számát!");
			}
		else if (clipboard != null)
			{
			this.replaceSelection(clipboard);
			}
		else
			super.paste();
		}

	private static int countLines(final String str)
		{
		if (str == null)
			return 0;

		int i=0,length=str.length();
		int count=0;
		while (i<length)
			{
			if ((str.charAt(i)) == '\n')
				count++;
			i++;
			}

		return count;
		}
	}//LineLimitedTextArea
