/*
 * Stops the owning search field's search each time the field loses keyboard focus; gaining focus
 * does nothing.
 */
package jComponents;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Fókuszfigyelő osztály.
 * 
 */
final class FocusLossListener implements FocusListener {
	
	private SearchingTextField owner;

	FocusLossListener(SearchingTextField owner) {
		this.owner = owner;
	}

	/**
	 * Fókuszvesztéskor leállítja a keresést.
	 * 
	 * @see FocusListener#focusLost(FocusEvent fe)
	 */
	@Override
	public final void focusLost(FocusEvent fe) {
		owner.stopSearch();
	}

	@Override
	public final void focusGained(FocusEvent e) {}
}
