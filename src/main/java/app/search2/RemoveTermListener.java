/*
 * Click handler for a term box's remove icon. It removes the box with its highlights and list
 * entry, then reruns a refine search from the remaining terms, or clears the search if none
 * remain.
 */
package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JPanel;

import app.util.AppUtils;

final class RemoveTermListener extends MouseAdapter {
	
	private TitleTextSearchFrame owner;
	private JPanel panel;
	private ArrayList termList;
	private Map searchMap, refineMap;
	private SearchTermBox termBox;
	
	RemoveTermListener(SearchTermBox termBox, TitleTextSearchFrame owner, JPanel panel, ArrayList termList, Map highlight, Map titleHighlight) {
		this.termBox = termBox;
		this.panel = panel;
		this.termList = termList;
		this.searchMap = highlight;
		this.refineMap = titleHighlight;
	}
	
	@Override
	public final void mouseClicked(MouseEvent e) {

		// Clicks on a disabled box are ignored.
		if (!termBox.isEnabled())
			return;
		
		// Removal comes first so the removed term is not included in the rebuilt refine query.
		termBox.removeFromPanel(panel, termList, searchMap, refineMap);

		// kell egy refresh az eredményekre az új lista alapján,
		String query = termBox.owner.buildQueryString(SearchStep.Refine);
		if (!AppUtils.isNullOrEmpty(query))
			// de csak akkor, ha maradt kifejezés
			termBox.owner.runSearch(query, SearchStep.Refine);
		else
			termBox.owner.clearSearch();
	}

}
