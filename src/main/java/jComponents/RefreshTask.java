/*
 * Runnable that fires the combo's item-changed notification; PopupVisibilityListener runs it on a
 * new thread.
 */
package jComponents;

final class RefreshTask implements Runnable {

	 private PopupVisibilityListener listener;

	 RefreshTask(PopupVisibilityListener listener) { this.listener = listener; }
	
	public final void run() { listener.combo.fireItemChanged(); }
}
