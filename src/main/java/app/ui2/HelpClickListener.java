/*
 * Shows help on the application desktop when clicked, but only while AppConfig reports auto update
 * as enabled.
 */
package app.ui2;

import enter.AppStart;

import app.util.AppConfig;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HelpClickListener extends MouseAdapter {
	private LawSearchFrame owner;
	
	HelpClickListener(LawSearchFrame owner){}
	
	@Override
	public final void mouseClicked(MouseEvent event)
	{
		if (AppConfig.isAutoUpdateEnabled())
			app.search2.MainWindow.showHelp(AppStart.getSession().getDesktop());
	}
}
