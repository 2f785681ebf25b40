/*
 * Horizontal box showing one search term with edit and remove icons in the owner frame's title or
 * text tag panel. The constructor adds the box to the chosen panel, puts a comma separator in
 * front when the panel already holds boxes, and wires the icons to EditTermListener and
 * RemoveTermListener. removeFromPanel takes the box out again and moves the separator off the new
 * first box. It also drops the term from the owner's omitted list, both highlight maps and the
 * term list. When both display text and term are null or empty, the box is left empty and added
 * nowhere.
 */
package app.search2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.ui.SearchableComboBox;
import app.util.AppUtils;

final class SearchTermBox extends Box {
	
	private static final int STRUT_WIDTH = 2;
	private static final String TERM_SEPARATOR = ", ";
	/**
	 * Frame whose tag panels, query fields and highlight maps the icon listeners reach through
	 * this box.
	 */
	final TitleTextSearchFrame owner;
	

	private static final String EDIT_TOOLTIP = "Ide kattintva a beviteli mezőben átszerkesztheti a keresett kifejezést!";
	private static final String REMOVE_TOOLTIP = "Ide kattintva törli a keresett kifejezést (és azonnal ennek megfelelő találati listát kap).";


	private jComponents.ScalableIconLabel editButton = new jComponents.ScalableIconLabel(new SearchableComboBox("up.png"));
	private jComponents.ScalableIconLabel removeButton = new jComponents.ScalableIconLabel(new SearchableComboBox("remove.png"));

	/**
	 * displayText falls back to the term when no display text is given; originalTerm is the raw
	 * term used when editing and removing.
	 */
	String displayText, originalTerm;
	/**
	 * True selects the title panel and title field; false selects the text ones.
	 */
	boolean searchMode;
	boolean negated;
	JLabel label;

	/**
	 * Builds a box without highlight maps and with negated set to true.
	 */
	public SearchTermBox(TitleTextSearchFrame owner, ArrayList termList, String display, String term, boolean searchMode, boolean negated) {
		this(owner, termList, null, null, display, term, searchMode, true);
	}

	public SearchTermBox(TitleTextSearchFrame owner, ArrayList termList, Map highlight, Map titleHighlight, String display, String term, boolean searchMode) {
		this(owner, termList, highlight, titleHighlight, display, term, searchMode, false);
	}

	private SearchTermBox(TitleTextSearchFrame owner, ArrayList termList, Map highlight, Map titleHighlight, String display, String term, boolean searchMode, boolean negated) {
		super(BoxLayout.X_AXIS);

		this.owner = owner;

		// üres kifejezésből nem készül doboz
		if (AppUtils.isNullOrEmpty(display) && AppUtils.isNullOrEmpty(term)) {
			// Returning here leaves label null and the box outside any panel; setEnabled's null
			// checks allow for this.
			return;
		}

		editButton .setDisabledIconKey("up_disabled.png");
		removeButton .setDisabledIconKey("remove_disabled.png");
		editButton.setToolTipText(EDIT_TOOLTIP);
		removeButton.setToolTipText(REMOVE_TOOLTIP);
		
		originalTerm = term;
		displayText = !AppUtils.isNullOrEmpty(display) ? display : term;
		
		this.searchMode = searchMode;
		this.negated = negated;

		// Negated terms are shown with a leading minus.
		String msg = (negated) ? "-"+getDisplayText() : getDisplayText();
				
		JPanel termPanel = searchMode ? owner.titleTagPanel : owner.textTagPanel;
		// a ", " szeparátor kell az elemek közé
		if (termPanel.getComponentCount() > 0) {
			// E.g. when a second box is added, "-foo" is shown as ", -foo".
			msg = TERM_SEPARATOR + msg;
		}

		label = new JLabel(msg);

		addComponents();
		termPanel.add(this);
		
		editButton .setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		removeButton .setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		editButton.addMouseListener(new EditTermListener(this, owner, highlight, titleHighlight, termPanel, termList));
		removeButton.addMouseListener(new RemoveTermListener(this, owner, termPanel, termList, highlight, titleHighlight));
		// lesz változás a paneleken
		termPanel.revalidate();
	}

	final String getDisplayText() {
		return displayText;
	}
	
	final String getTerm() {
		return originalTerm;
	}

	final boolean isSearchMode() {
		return searchMode;
	}

	final boolean isNegated() {
		return negated;
	}

	private void addComponents() {
		// A null label is skipped, and each shown component is followed by a 2-pixel strut.
		Component[] buttons = new Component[] {label, editButton , removeButton };
		for (Component button : buttons)
			if (button != null) {
				add(button);
				add(Box.createHorizontalStrut(STRUT_WIDTH));
			}
	}

	/**
	 * Finds this box among the panel's children; every child must be a SearchTermBox, or the cast
	 * fails.
	 */
	void removeFromPanel(JPanel termPanel, ArrayList termList, Map highlight, Map titleHighlight) {

		int count = termPanel.getComponentCount();
		for (int i=0; i<count; i++)
			if (equals((SearchTermBox) termPanel.getComponent(i))) {
				// ha az első elemet töröljük, a következőről levesszük a szeparátort
				if (i == 0 && i+1 < count) {
					SearchTermBox nextTerm = (SearchTermBox)termPanel.getComponent(i+1);

					// Only the first box lacks a separator, so when it goes, the next label loses
					// its leading ", ": ", bar" becomes "bar".
					nextTerm.label.setText(nextTerm.label.getText().substring(TERM_SEPARATOR.length()));
			    }
				termPanel.remove(this);
				termPanel.repaint();
				break;
			}

		// Term cleanup runs even if the box was not found in the panel.
		if (!AppUtils.isNullOrEmpty(originalTerm)) {
			owner.removeOmitted(originalTerm);
			TitleTextSearchFrame.removeWord(highlight, originalTerm);
			TitleTextSearchFrame.removeWord(titleHighlight, originalTerm);
			// termList may be null; ArrayList.remove drops only the first equal entry.
			if (termList != null) {
				termList.remove(originalTerm);
			}
		}
	}

	@Override
	public final void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// lehet, hogy a komponensek még nem jöttek létre
		if (editButton!=null) {
			editButton.setEnabled(enabled);
		}
		if (removeButton!=null) {
			removeButton.setEnabled(enabled);
		}
		if (label!=null) {
			// An enabled label is black and a disabled one dark gray.
			label.setForeground(enabled ? Color.BLACK : Color.DARK_GRAY);
		}
	}

}
