/*
 * Handles the fill-all button by asking the form panel the dialog currently shows to paste all its
 * data.
 */
package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * automatikus forminput
 * 
 */
final class FillAllDataListener implements ActionListener
{
	private ClientDataDialog dialog;

	FillAllDataListener(ClientDataDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		dialog.currentPanel.pasteAll();
	}
}
