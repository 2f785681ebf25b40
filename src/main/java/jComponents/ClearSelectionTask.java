/*
 * Clears the current year range on the selector's record source model; SelectionChangeListener
 * queues it with invokeLater after undoing a selection.
 */
package jComponents;

import app.loader.YearRange;

final class ClearSelectionTask implements Runnable{
	private SelectionChangeListener listener;
	ClearSelectionTask(SelectionChangeListener listener) {
		this.listener = listener;
	}
	@Override
	public final void run() {
		//=== Beállítjuk, hogy ne legyen választott érték
		listener.tabSelector.currentRecord.getSourceModel().setCurrent((YearRange) null);
	}
}
