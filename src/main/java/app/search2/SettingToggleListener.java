package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** a "csak elérhető" beállítás mentése, majd a keresés újrafuttatása, ha van szűrő */
final class SettingToggleListener implements ActionListener {
	
	private AdvancedSearchWindow owner;
	
	SettingToggleListener(AdvancedSearchWindow owner) {
		this.owner = owner;
	}
	
    @Override
	public final void actionPerformed(ActionEvent e) {
		// The option is saved and all views refreshed first; the search reruns only when the query
		// already has its product filter, otherwise the checkbox is just marked.
		AppStart.getSession().getSession().getProject().setShowRecords(owner.onlyAccessibleCheck.isSelected());
        AppStart.getSession().getDesktop().refreshAll();
        if (owner.searchParams.getProducts() != null) {
        	owner.filterByType = true;
        	owner.runSearch();
        } else
        	AbstractSearchFrame.markCheckBox(owner.onlyAccessibleCheck);
	}
}
