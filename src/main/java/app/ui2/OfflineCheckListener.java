/*
 * Applies a document frame's monitor toggle to the session's change history when auto-update is
 * enabled; otherwise it only shows the offline-mode notice over the frame.
 */
package app.ui2;

import app.config.ChangeMonitor;
import app.util.AppConfig;
import app.util.AppUtils;
import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OfflineCheckListener implements ActionListener
{
	/**
	 * Initializes a new instance of the {@link OfflineCheckListener} class.
	 * 
	 * @param parent
	 */
	OfflineCheckListener(DocumentFrame parent)
	{
		owner = parent;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		ChangeMonitor      monitor = AppStart.getSession().getSession().getHistory();

		if (AppConfig.isAutoUpdateEnabled())
		{
			// A selected toggle adds the document's id to the monitor, a cleared one passes the
			// boxed id to touch; the tooltip is then refreshed to match the new state.
			if (owner.monitorToggle.isSelected())
				monitor.addId(owner.document.getDocumentId());				
			else			
				monitor.touch(Integer.valueOf(owner.document.getDocumentId()));
			
			owner.updateMonitoringTooltip();
		}
		else
		{
			AppUtils.showInfoMessage(owner, "Offline módban nem elérhető!");
		}
	}
	
	// Data
	private DocumentFrame owner;
}
