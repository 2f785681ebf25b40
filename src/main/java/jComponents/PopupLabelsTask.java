/*
 * Fills the search field's popup with results. It hides and empties the popup, builds one white,
 * clickable HTML label for each NextTermResult and records each label's result in componentLabels.
 * Finally it shows the popup under the field. Clicks on a label go through LabelClickListener to
 * the owner's popupController.
 */
package jComponents;

import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JLabel;

import app.license.AppState;
import app.search.NextTermResult;
import app.util.AppUtils;

/**
 * Lekéri a kiértékelt adatokat.
 * 
 */
final class PopupLabelsTask implements Runnable {

	final SearchingTextField owner;
	private List items;

	/**
	 * Konstruktor.
	 * 
	 * @param owner SearchingTextField
	 * @param items List
	 */
	PopupLabelsTask(SearchingTextField owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	/**
	 * Létrehozza az erednéynyáblákat.
	 * 
	 * @see Runnable#run()
	 */
	@Override
	@SuppressWarnings("synthetic-access")
	public final void run() {
		owner.hidePopup();
		owner.componentLabels.clear();
		owner.popup.removeAll();
		// Numbering restarts at 1 for every new result list.
		owner.lastIndex = 1;

		// A null or empty list leaves the popup hidden and empty.
		if (items == null || items.isEmpty()) {
			return;
		}

		owner.popup.setBackground(Color.WHITE);
		owner.popup.setForeground(Color.BLACK);

		for (NextTermResult shortTerm : ((List<NextTermResult>)items)) {
			// The title is wrapped in no-break HTML; when AppState.isFlagE() is true, each label
			// is prefixed with its running number, such as "1. " and "2. ".
			String rule = "<html><head><style><!-- .originaltext {font-style: italic; font-weight: normal;} .nextterm {font-weight: bold; font-style:normal;} --></style></head><body><nobr>" + (AppState.isFlagE()? "<font style=\"font-style: normal; font-weight: normal;\">" + owner.lastIndex++ + ". </font>" : "") + shortTerm.getTitle() + "</nobr></body></html>"; 
			String html;

			// The tooltip shows the result's own tooltip text when it is non-empty, and otherwise
			// repeats the label HTML.
			if (!AppUtils.isNullOrEmpty(shortTerm.getTooltip())) {
				html = "<html><head><style><!-- .originaltext {font-style: italic; font-weight: normal;} .nextterm {font-weight: bold; font-style:normal;} --></style></head><body><nobr>" + shortTerm.getTooltip() + "</nobr></body></html>";
			} else {
				html = rule;
			}

			JLabel popupItem = new JLabel(rule);
			owner.popup.add(popupItem);

			// Labels wider than the larger of the field's preferred and actual widths are narrowed
			// to that width, keeping their preferred height.
			int popupWidth = owner.getPreferredSize().width > owner.getWidth() ? owner.getPreferredSize().width : owner.getWidth();

			if (popupItem.getPreferredSize().width > popupWidth) {
				popupItem.setPreferredSize(new Dimension(popupWidth, popupItem.getPreferredSize().height));
			}

			popupItem.setOpaque(true);
			popupItem.setToolTipText(html);
			popupItem.setBackground(Color.WHITE);
			popupItem.setForeground(Color.BLACK);
			owner.componentLabels.put(popupItem, shortTerm);
			popupItem.addMouseListener(new LabelClickListener(this, popupItem));
		}

		// The popup opens directly below the field, at y equal to the field height, and focus
		// returns to the field.
		owner.popup.show(owner, 0, owner.getHeight());
		owner.grabFocus();
	}
}
