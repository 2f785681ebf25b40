package app.ui2;

import app.config.ViewSettings;
import app.search2.MainWindow;
import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsListener implements ActionListener
{
	/**
	 * Initializes a new instance of the {@link SettingsListener} class.
	 * 
	 * @param parent
	 */
	SettingsListener(DocumentFrame parent)
	{
		owner = parent;
	}
	
	@Override
	public final void     actionPerformed(ActionEvent e)
	{
		// The left-click checkbox drives two settings: the project's showTree flag and the main
		// window's hint visibility.
		ViewSettings v;
		
		(v = AppStart.getSession().getSession().getProject()).setShowTree(owner.leftClickCheck.isSelected());
		
		
		AppStart.getSession().getDesktop();
		// Main window state is refreshed after showTree changes; saveState runs last, once both
		// settings are applied.
		MainWindow.refreshState();
		
		
		
		AppStart.getSession().getDesktop();
		MainWindow.setHintsVisible(owner.leftClickCheck.isSelected());
		owner.saveState();

	}
	
	// Data
	private DocumentFrame owner;
}
