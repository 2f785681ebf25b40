/*
 * Keeps a ToggleMenuPanel's button in step with its menu: whenever the menu closes, by deselection
 * or cancel, the button is unselected and the close time stored, which ToggleClickListener uses to
 * skip reopening on the same click.
 */
package jComponents;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class MenuCloseListener implements MenuListener
	{
	private ToggleMenuPanel owner;

	/**
	 * Saját, belső listener.
	 * @param owner az eseményt kezelő komponens
	 */
	MenuCloseListener(final ToggleMenuPanel owner)
		{
		this.owner=owner;
		}

	@Override
	public final void menuSelected(MenuEvent e)
		{
		}

	@Override
	public final void menuDeselected(MenuEvent e)
		{
		this.owner.toggleButton.setSelected(false);
		this.owner.lastMenuCloseTime=System.currentTimeMillis();
		}

	@Override
	public final void menuCanceled(MenuEvent e)
		{
		this.owner.toggleButton.setSelected(false);
		this.owner.lastMenuCloseTime=System.currentTimeMillis();
		}
	}
