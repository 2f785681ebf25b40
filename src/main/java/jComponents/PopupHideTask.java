package jComponents;

/**
 * Lefuttatja a kezelőfelület-elrejtési feladatot.
 * 
 */
final class PopupHideTask implements Runnable {

	private DelayedPopupAction popupAction;

	/**
	 * Konstruktor.
	 * 
	 * @param popupAction DelayedPopupAction
	 */
	PopupHideTask(DelayedPopupAction popupAction) {
		this.popupAction = popupAction;
	}

	/**
	 * Elrejti a menüt és alkalmazza a beállításokat.
	 * 
	 * @see Runnable#run()
	 */
	@Override
	public final void run() {
		// Only hides and applies the label; unlike an immediate selection, no action event is
		// fired.
		popupAction.hideAndApply();
	}
}
