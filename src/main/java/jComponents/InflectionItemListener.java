/*
 * Item listener that SearchBar attaches to its phrase box: when that box becomes ticked and the
 * query has no space, it unticks the inflection box.
 */
package jComponents;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class InflectionItemListener implements ItemListener {

	private SearchBar panel;


	InflectionItemListener(SearchBar panel) {
		this.panel = panel;
	}


	@Override
	public final void itemStateChanged(ItemEvent evt) {
		if(evt.getStateChange() == ItemEvent.SELECTED) {
			if(!panel.hasSpaces()) {
				panel.inflectionCheck.setSelected(false);
			}
		}
	}

}
