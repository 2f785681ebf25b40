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
		// The option is saved and all views refreshed first; the search reruns only when a filter
		// exists, otherwise the checkbox is just marked.
		AppStart.getSession().getSession().getOptions().setOnlyAccessible(owner.onlyAccessibleCheck.isSelected());
        AppStart.getSession().getDesktop().refreshAll();
        if (owner.searchParams.getFilter() != null) {
        	AdvancedSearchWindow.setFilterState(owner, true);
        	owner.runSearch();
        } else
        	AbstractSearchFrame.markCheckBox(owner.onlyAccessibleCheck);
	}
}
