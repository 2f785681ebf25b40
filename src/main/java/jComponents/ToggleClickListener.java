package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleClickListener implements ActionListener
	{
	private ToggleMenuPanel owner;

	/**
	 * Saját, belső listener.
	 * @param owner az eseményt kezelő komponens
	 */
	ToggleClickListener(final ToggleMenuPanel owner)
		{
		this.owner=owner;
		}

	@Override
	public final void actionPerformed(ActionEvent e)
		{
		// Clicking the button while the menu is open first closes it, and that close stamps the
		// time. Within 200 ms the click only unselects, so the menu does not reopen at once.
		if (this.owner.lastMenuCloseTime>System.currentTimeMillis()-200L)
			//az előző esemény zárta be a menüt, ekkor most NEM kell megnyitnunk
			{
			this.owner.toggleButton.setSelected(false);
			return;
			}
		//A menüt manuálisan jelenítjük meg.
		this.owner.toggleButton.setSelected(true);
		// Presses the menu for 1 ms, which opens its popup.
		this.owner.menu.doClick(1);	//programozott kattintás a menün
		}
	}
