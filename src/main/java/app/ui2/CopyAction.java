/*
 * Copies the selected text of the owner's text pane to the clipboard. It first stores that text in
 * owner.title and, for a non-empty selection, captures its style, then clears the owner's
 * updatingText flag and sets lastSelectionEnd to -1.
 */
package app.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;

import app.util.AppUtils;

final class CopyAction extends AbstractAction {
	private CompareModel owner;

	CopyAction(CompareModel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		try
		{
			owner.title = owner.textPane.getText
			(
				owner.textPane.getSelectionStart(),
				owner.textPane.getSelectionEnd() - owner.textPane.getSelectionStart()
			);
		}
		catch (BadLocationException e)
		{
			AppUtils.logException(e);
			owner.title = "";
		}
		// A style is captured only when the selection holds at least one character.
		if (owner.textPane.getSelectionStart() < owner.textPane.getSelectionEnd())
			owner.captureStyle();
		owner.textPane.copy();
		owner.updatingText = false;
		owner.lastSelectionEnd = -1;
	}
}
