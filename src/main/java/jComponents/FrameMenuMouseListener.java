package jComponents;

import enter.AppStart;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.search2.BaseInternalFrame;
import app.ui2.DocumentFrame;

/**
 * A left click in the close corner of a task bar button closes its frame; a right click fills that
 * button's popup menu and shows it.
 */
final class FrameMenuMouseListener extends MouseAdapter {
	/**
	 * The owner.
	 */
	final TaskBar owner;

	/**
	 * The button.
	 */
	private javax.swing.JButton button;

	/**
	 * The close menu item.
	 */
	private javax.swing.JMenuItem closeItem,
	/**
	 * The iconify menu item.
	 */
	iconifyItem,
	/**
	 * The maximize menu item.
	 */
	maximizeItem,
	/**
	 * The close-all menu item.
	 */
	closeAllItem,
	/**
	 * The alternate-close menu item.
	 */
	alternateCloseItem,
	/**
	 * The close-other menu item.
	 */
	closeOtherItem,
	/**
	 * The toggle menu item.
	 */
	toggleItem,
	/**
	 * The copy-title menu item.
	 */
	copyTitleItem;

	/**
	 * Instantiates a new frame menu mouse listener.
	 *
	 * @param taskBar
	 *            the task bar
	 * @param button
	 *            the button
	 * @param closeItem
	 *            the close item
	 * @param iconifyItem
	 *            the iconify item
	 * @param maximizeItem
	 *            the maximize item
	 * @param closeAllItem
	 *            the close-all item
	 * @param alternateCloseItem
	 *            the alternate-close item
	 * @param closeOtherItem
	 *            the close-other item
	 * @param toggleItem
	 *            the toggle item
	 * @param copyTitleItem
	 *            the copy-title item
	 */
	FrameMenuMouseListener(final TaskBar taskBar, final javax.swing.JButton button,
			final javax.swing.JMenuItem closeItem, final javax.swing.JMenuItem iconifyItem,
			final javax.swing.JMenuItem maximizeItem, final javax.swing.JMenuItem closeAllItem,
			final javax.swing.JMenuItem alternateCloseItem, final javax.swing.JMenuItem closeOtherItem,
			final javax.swing.JMenuItem toggleItem, final javax.swing.JMenuItem copyTitleItem) {

		super();
		this.owner = taskBar;
		this.button = button;
		this.closeItem = closeItem;
		this.iconifyItem = iconifyItem;
		this.maximizeItem = maximizeItem;
		this.closeAllItem = closeAllItem;
		this.alternateCloseItem = alternateCloseItem;
		this.closeOtherItem = closeOtherItem;
		this.toggleItem = toggleItem;
		this.copyTitleItem = copyTitleItem;
	}

	@Override
	public final void mouseClicked(final MouseEvent mevent) {
		int i = owner.buttons.indexOf(mevent.getSource());
		final int button = mevent.getButton();
		if (i >= 0) {
			// The close area is the top-right 10x10 pixels of the button given to the constructor.
			// On a 120 pixel wide button that is x from 110 and y up to 10.
			javax.swing.JInternalFrame f;
			/*
			 * if(close-button) ...
			 */
			if ((f = owner.frames.get(i)).isClosable() && button == MouseEvent.BUTTON1
					&& mevent.getX() >= this.button.getWidth() - 10 && mevent.getY() <= 10) {
				f.doDefaultCloseAction();
				return;
			} else if (button == MouseEvent.BUTTON3) { // right-click
				// Each item is added, and its listener attached, only when the item is not yet in
				// this menu.
				final javax.swing.JPopupMenu pMenu = owner.popupMenus.get(i);
				if (f.isClosable() /* closable */
						&& pMenu.getComponentIndex(closeItem) == -1) {
					// The item's UI is refreshed before it joins the menu.
					closeItem.updateUI();
					pMenu.add(closeItem);
					closeItem.addActionListener(new CloseFrameListener(this, f));
				}
				if (f.isIconifiable()) { /* iconifiable */
					if (pMenu.getComponentIndex(iconifyItem) == -1) {
						iconifyItem.updateUI();
						pMenu.add(iconifyItem);
						iconifyItem.addActionListener(new IconifyFrameListener(this, f));
					}
					// The iconify item stays in the menu but is disabled while the frame is
					// iconified.
					if (f.isIcon() && pMenu.getComponentIndex(iconifyItem) != -1) {
						pMenu.getComponent(pMenu.getComponentIndex(iconifyItem)).setEnabled(false);
					} else if (!f.isIcon() && pMenu.getComponentIndex(iconifyItem) != -1) {
						pMenu.getComponent(pMenu.getComponentIndex(iconifyItem)).setEnabled(true);
					}
				}
				if (f.isMaximizable()) { /* maximizable */
					if (pMenu.getComponentIndex(maximizeItem) == -1) {
						maximizeItem.updateUI();
						pMenu.add(maximizeItem);
						maximizeItem.addActionListener(new MaximizeFrameListener(this, f));
					}
					// A BaseInternalFrame reports its own maximized flag, other frames use
					// isMaximum. The item shows the restore text when maximized and the maximize
					// text otherwise.
					boolean maximized;
					if ((maximized = f instanceof BaseInternalFrame ? (((BaseInternalFrame) f).isMaximizedState())
							: f.isMaximum()) && pMenu.getComponentIndex(maximizeItem) != -1
							&& (f.isIcon() || maximized)) {
						((javax.swing.JMenuItem) pMenu.getComponent(pMenu.getComponentIndex(maximizeItem)))
								.setText("Előző méret");
					} else if (pMenu.getComponentIndex(maximizeItem) != -1 && !maximized) {
						((javax.swing.JMenuItem) pMenu.getComponent(pMenu.getComponentIndex(maximizeItem)))
								.setText("Teljes méret");
					}
				}
				// The close-all and alternate-close items are offered only for closable frames.
				if (f.isClosable()) { /* closable */
					if (pMenu.getComponentIndex(closeAllItem) == -1) {
						closeAllItem.updateUI();
						pMenu.add(closeAllItem);
						closeAllItem.addActionListener(new CloseAllListener(this));
					}
					if (pMenu.getComponentIndex(alternateCloseItem) == -1) {
						alternateCloseItem.updateUI();
						pMenu.add(alternateCloseItem);
						alternateCloseItem.addActionListener(new AlternateCloseListener(this));
					}
				}
				// The close-other and toggle items are added for every frame.
				if (pMenu.getComponentIndex(closeOtherItem) == -1) {
					closeOtherItem.updateUI();
					pMenu.add(closeOtherItem);
					closeOtherItem.addActionListener(new CloseOtherListener(this, f));
				}
				if (pMenu.getComponentIndex(toggleItem) == -1) {
					toggleItem.updateUI();
					pMenu.add(toggleItem);
					toggleItem.addActionListener(new ToggleListener(this));
				}
				// Copy title is offered only for DocumentFrame, which CopyTitleListener casts to.
				if (f instanceof DocumentFrame) {
					if (pMenu.getComponentIndex(copyTitleItem) == -1) {
						copyTitleItem.updateUI();
						pMenu.add(copyTitleItem);
						copyTitleItem.addActionListener(new CopyTitleListener(this, f));
					}
				}
				// The location is in task bar coordinates. 25 is the button height used by the
				// layout. In other dock modes the menu's bottom edge meets the button top, so a
				// 200 pixel menu at y 0 opens at y -200.
				final Point btnLoc = owner.buttons.get(i).getLocation();
				final int pMenuHeight = pMenu.getPreferredSize().height;
				// dock mode 1: the menu opens below the button, otherwise above it
				pMenu.show(AppStart.getSession().getDesktop().getTaskBar(), btnLoc.x,
						(owner.dockMode == 1) ? btnLoc.y + 25 : btnLoc.y - pMenuHeight);
			}
		}
	}
}
