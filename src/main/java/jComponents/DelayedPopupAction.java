package jComponents;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

import app.util.TimeoutThread;

/**
 * Késleltetett végrehajtást megvalósító osztály.
 * 
 */
public final class DelayedPopupAction extends TimeoutThread {

	private SearchingTextField owner;
	private JPopupMenu popupMenu;
	private JLabel selectedLabel;

	/**
	 * Konstruktor.
	 * 
	 * @param owner SearchingTextField
	 * @param popupMenu JPopupMenu
	 */
	public DelayedPopupAction(SearchingTextField owner, JPopupMenu popupMenu) {
		// Timeout of 200 passed to TimeoutThread.
		super(200);
		this.owner = owner;
		this.popupMenu = popupMenu;
	}

	/**
	 * Kiválasztja a megadott nyáblát.
	 * 
	 * @param label JLabel
	 */
	public final void selectLabel(JLabel label) {
		selectedLabel = label;

		// A second selection while the timer waits applies at once and fires the action event.
		// Otherwise the timer is rearmed, and its timeout only hides the menu and applies the
		// label.
		if (isWaiting()) {
			super.cancel();
			hideAndApply();
			owner.fireActionPerformed();
		} else {
			super.rearm();
		}
	}

	private void activate() {
		super.cancel();
		hideAndApply();
		owner.fireActionPerformed();
	}

	/**
	 * Elrejti a menüt és eredményértékeket állít be.
	 */
	final void hideAndApply() {
		popupMenu.setVisible(false);
		owner.showLabelText(selectedLabel);
	}

	@Override
	public final void onTimeout() {
		// The timeout callback hands the hide over through runOnEdtOrNow.
		ProgressSupport.runOnEdtOrNow(new PopupHideTask(this));
	}
}
