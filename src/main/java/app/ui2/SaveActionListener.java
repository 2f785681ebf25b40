/*
 * Handles the favorite button of a document frame, keeping the monitor toggle and its tooltip in
 * step with the document's favorite state.
 */
package app.ui2;

import app.config.Favorite;
import briteNor.AddFavoriteDialog;
import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveActionListener implements ActionListener
{
	/**
	 * Initializes a new instance of the {@link SaveActionListener} class.
	 * 
	 * @param holder
	 */
	SaveActionListener(DocumentFrame holder)
	{
		owner = holder;	
	}
	
	@Override
	public final void     actionPerformed(ActionEvent event)
	{
		int        docId = owner.document.getDocumentId();
		boolean    changed = false;
		
		// With the toggle selected the session dialog runs for this id; if the id is still a
		// favorite afterwards, a cleared monitor toggle is clicked, otherwise the tooltip is
		// marked for refresh.
		if (owner.favoriteToggle.isSelected())
		{
			AppStart.getSession().showDialogById(docId);
								
			if (Favorite.containsId(docId))
			{				
				if (!owner.monitorToggle.isSelected()) 
					owner.monitorToggle.doClick();
				else
					changed = true;
			}
		}
		else
		{
			new AddFavoriteDialog(docId).setVisible(true);
			AppStart.getSession().getDesktop().refreshFavorites();
			changed = true;
		}
		
		owner.refreshFavoriteState();

		// changed is set only on paths that did not click the monitor toggle.
		if (changed && owner.monitorToggle.isSelected())
			owner.updateMonitoringTooltip();
	}
	
	// Data
	private DocumentFrame owner;
}
