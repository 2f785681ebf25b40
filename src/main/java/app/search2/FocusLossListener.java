/*
 * Asks the advanced search window to update its layout whenever the listened component loses
 * focus.
 */
package app.search2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** fókuszvesztéskor frissíti a gombokat */
final class FocusLossListener extends FocusAdapter {
	
	private AdvancedSearchWindow owner;
	
	FocusLossListener(AdvancedSearchWindow owner) {
		this.owner = owner;
	}
	
    @Override
	public final void focusLost(FocusEvent fe) {
		owner.updateLayout();
	}
}
