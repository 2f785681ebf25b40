package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Egér eseményeket kezeli.
 * 
 */
final class MiddleClickListener extends MouseAdapter {

	private SearchingTextField owner;

	/**
	 * Konstruktor.
	 * 
	 * @param owner SearchingTextField
	 */
	MiddleClickListener(SearchingTextField owner) {
		this.owner = owner;
	}

	/**
	 * Ha a gombnyomás egérgörgetőre történt, akkor elindítja a keresést.
	 * 
	 * @see MouseAdapter#mouseClicked(MouseEvent e)
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {
		// Only a middle-button click starts a search; clicks with other buttons are ignored here.
		if (SwingUtilities.isMiddleMouseButton(e)) {
			owner.searchOnEdit();
		}
	}
}
