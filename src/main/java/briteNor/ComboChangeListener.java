package briteNor;

import app.DateCodes;
import app.loader.YearRange;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/*
 * Az időállapot választó ugrólisták kezelése
 */
final class ComboChangeListener implements ActionListener {

	// a keretet kezelő példány
	private CompareStatesDialog dialog;

	/*
	 * Létrehozza a megadott példányhoz rendelten az ugrólista-figyelőt.
	 */
	ComboChangeListener(CompareStatesDialog dialog) {
		super();
		this.dialog=dialog;
	}

	/*
	 * A korábbi állapot választásakor újratölti a későbbi állapotok listáját
	 * és beállítja annak kijelölését.
	 */
	public final void actionPerformed(ActionEvent event) {
		JComboBox source=(JComboBox)event.getSource();
		// Rebuilding the newer combo also fires action events here, so only the combo named "Amit
		// box" is handled and the rebuild below does not recurse.
		if (source.getName()!=null) {
			if (source.getName().equals("Amit box")) {
				YearRange olderSelected=(YearRange)dialog.olderCombo
						.getSelectedItem();
				YearRange newerSelected=(YearRange)dialog.newerCombo
						.getSelectedItem();
				int location=-1;
				dialog.newerCombo.removeAllItems();
				CompareStatesDialog.fillNewerCombo(dialog.newerCombo,
						olderSelected, dialog.states);

				// a korábbi B kijelölés már nem érvényes
				if (olderSelected.equals(newerSelected)||
						newerSelected.getTo()<olderSelected.getFrom()) {
					// When the older state contains today or lies wholly after it, the first newer
					// state is chosen. Otherwise the last newer state containing today is chosen,
					// and failing that the previous one.
					short today=DateCodes.todayCode();
					if ((olderSelected.getFrom()<=today&&
							olderSelected.getTo()>=today)||
							olderSelected.getFrom()>today) {
						dialog.newerCombo.setSelectedIndex(0);
						return;
					} else {
						for(int i=0;i<dialog.newerCombo.getModel().getSize();
								i++) {
							YearRange element=(YearRange)dialog.newerCombo
									.getModel().getElementAt(i);
							if (element.getFrom()<=today&&
									element.getTo()>=today) {
								location=i;
							}
						}
					}
				}
				if (location>=0) {
					dialog.newerCombo.setSelectedIndex(location);
				} else {
					dialog.newerCombo.setSelectedItem(newerSelected);
				}
			}
		}
	}

}
