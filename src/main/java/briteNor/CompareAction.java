package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Az 'Összehasonlítás' gomb utáni teendők
 */
final class CompareAction implements ActionListener {

	// a keretet kezelő példány
	private CompareStatesDialog dialog;

	/*
	 * inicializálja az objektumot
	 */
	CompareAction(CompareStatesDialog dialog) {
		super();
		this.dialog=dialog;
	}

	/*
	 * a katt
	 */
	public final void actionPerformed(ActionEvent event) {
		// cancelled must be cleared before dispose, since disposing ends the modal wait and the
		// caller then reads getSelectedStates.
		dialog.cancelled=false;
		dialog.dispose();
	}

}
