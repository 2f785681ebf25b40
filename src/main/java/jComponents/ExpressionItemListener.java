/*
 * Item listener that SearchBar attaches to its inflection box: when that box becomes ticked and
 * the query has no space (underscores count as spaces), it unticks the phrase box.
 */
package jComponents;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ExpressionItemListener implements ItemListener {

	private SearchBar panel;


	ExpressionItemListener(SearchBar panel) {
		this.panel = panel;
	}


	@Override
	public final void itemStateChanged(ItemEvent evt) {
		if(evt.getStateChange() == ItemEvent.SELECTED) {
			if(!panel.hasSpaces()) {
				panel.phraseCheck.setSelected(false);
			}
		}
	}
}
