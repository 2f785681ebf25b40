/*
 * Click handler for a term box's edit icon that puts the term back into the matching query field
 * for editing. It appends the term to the field's current text and copies the term's highlights
 * into the frame's pending maps. It then marks the frame dirty and removes the box together with
 * its highlights and list entry.
 */
package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

import app.util.AppUtils;

final class EditTermListener extends MouseAdapter {
	
	private TitleTextSearchFrame owner;
	private Map searchMap, refineMap;
	private JPanel panel;
	private ArrayList termList;
	private SearchTermBox termBox;
	
	EditTermListener(SearchTermBox termBox, TitleTextSearchFrame owner, Map highlight, Map titleHighlight, JPanel panel, ArrayList termList) {
		this.termBox = termBox;
		this.searchMap = highlight;
		this.refineMap = titleHighlight;
		this.panel = panel;
		this.termList = termList;
	}
	
	@Override
	public final void mouseClicked(MouseEvent e) {
		
		// Clicks on a disabled box are ignored.
		if (!termBox.isEnabled())
			return;

		// a kifejezés visszakerül a beviteli mezőbe
		String actualQuery, actualTerm; JFormattedTextField actualField;
		// searchMode picks the title query and field; otherwise the text ones are used.
		if (termBox.searchMode) {
			actualQuery = termBox.owner.getTitleQueryText();
			actualField = termBox.owner.titleField; 
		} else {
			actualQuery = termBox.owner.getTextQueryText();
			actualField = termBox.owner.textField;
		}
		// A negated term gets a minus before each word: "foo bar" becomes "-foo -bar".
		actualTerm = termBox.negated 
				? "-" + termBox.originalTerm.replaceAll("\\s", " -")
				: termBox.originalTerm
		;
		actualField.setText((AppUtils.isNullOrEmpty(actualQuery) ? "" : actualQuery+" ") + actualTerm);
		// Copying must come before removeFromPanel, which deletes the term from these maps.
		TitleTextSearchFrame.copyHighlights(termBox.originalTerm, searchMap, termBox.owner.pendingHighlights);
		TitleTextSearchFrame.copyHighlights(termBox.originalTerm, refineMap, termBox.owner.pendingTitleHighlights);
		
		termBox.owner.markDirty();
		
		termBox.removeFromPanel(panel, termList, searchMap, refineMap);

	}
}
