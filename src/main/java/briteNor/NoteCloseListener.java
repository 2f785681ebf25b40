package briteNor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* hogyan reagáljon az ablak a bezárásra */
final class NoteCloseListener extends WindowAdapter {

	// a keretet kezelő példány
	private NoteDialog dialog;

	/*
	 * Létrehozza a megadott példányhoz rendelten a bezárási figyelőt.
	 * 
	 * @param dialog a dialógusablakot kezelő NoteDialog osztály példány
	 */
	NoteCloseListener(NoteDialog dialog) {
		super();
		this.dialog=dialog;
	}

	/**
	 * Bezáráskor megerősítést kér, ha a szöveg módosult.
	 */
	public final void windowClosing(WindowEvent event) {
		// The dialog does nothing on close by itself, so the window button closes it only through
		// this check.
		dialog.confirmClose();
	}

}
