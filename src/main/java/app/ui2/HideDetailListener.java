/*
 * Hides the desktop's detail area by calling setDetailVisible(false); the frame passed to the
 * constructor plays no part.
 */
package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideDetailListener implements ActionListener
{
	HideDetailListener(DocumentFrame doc)
	{
	}
	
	@Override
	public final void     actionPerformed(ActionEvent e)
	{
		AppStart.getSession().getDesktop().
			setDetailVisible(false);
	}
	
	// Data
	private DocumentFrame  owner;
}
