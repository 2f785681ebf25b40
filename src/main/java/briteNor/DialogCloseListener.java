package briteNor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** az összehasonlító ablak bezárásának kezelése */
final class DialogCloseListener extends WindowAdapter {

	// a keretet kezelő példány
	private CompareStatesDialog dialog;

	/**
	 * Létrehozza a megadott példányhoz rendelten a bezárási figyelőt.
	 * 
	 * @param dialog a dialógusablakot kezelő CompareStatesDialog osztály példány
	 * 
	 */
	DialogCloseListener(CompareStatesDialog dialog) {
		super();
		this.dialog=dialog;
	}

	/**
	 * Bezáráskor a hívó keret kijelölt állapotát hamisra állítja.
	 */
	public final void windowClosing(WindowEvent event) {
		// Only clears the caller's TOC selection. cancelled stays true, so getSelectedStates
		// returns null afterwards.
		dialog.callback.setTocSelected(false);
	}

}
