package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Kiértékeli és végrehajtja az eseményt.
 * 
 */
final class MenuActionListener implements ActionListener {

	private SearchingTextField owner;

	/**
	 * Konstruktor.
	 * 
	 * @param owner SearchingTextField
	 */
	MenuActionListener(SearchingTextField owner) {
		this.owner = owner;
	}
    
	/**
	 * Végrehajtja a keresést.
	 * 
	 * @see ActionListener#actionPerformed(ActionEvent e)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The running search is cancelled before a new one starts from the current text.
		owner.stopSearch();
		owner.searchOnEdit();
	}
}
