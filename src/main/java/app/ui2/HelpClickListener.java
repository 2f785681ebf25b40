package app.ui2;

import enter.AppStart;

import app.util.AppContext3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HelpClickListener extends MouseAdapter {
	private MainFrame owner;
	
	HelpClickListener(MainFrame owner){}
	
	@Override
	public final void mouseClicked(MouseEvent event)
	{
		// Opens help only when auto-update is enabled; otherwise the click does nothing.
		if (AppContext3.isAutoUpdateEnabled())
			AppStart.getSession().initHelp().openHelp();
	}
}
