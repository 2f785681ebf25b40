package briteNor;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * A "Mégsem" gomb eseménykezelője
 */
final class CancelCompareAction implements ActionListener {

	// a keretet kezelő példány
	private CompareStatesDialog dialog;

	/* Létrehozza a megadott ablakhoz rendelt kezelőt */
	CancelCompareAction(CompareStatesDialog dialog) {
		super();
		this.dialog=dialog;
	}

	/*
	 * a művelet végrehajtása
	 */
	public final void actionPerformed(ActionEvent event) {
		// Cancel resets the frame's compare toggle before closing; cancelled stays true.
		dialog.callback.setTocSelected(false);
		dialog.dispose();
	}

}
