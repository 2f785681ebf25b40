package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionActionListener implements ActionListener {
	private CaseSearchWindow cspw;

	OptionActionListener(CaseSearchWindow cspw) {
		this.cspw = cspw;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// With a result shown, the options are applied and the search rerun. Otherwise the
		// checkbox is just marked.
		if (cspw.currentResult != null) {
			cspw.searchRequested = true;
			CaseSearchWindow.applyDecisionTypes(cspw.typeList, cspw.abActsBox.isSelected());
			cspw.runSearch();
			return;
		}
		AbstractSearchFrame.markCheckBox(cspw.abActsBox);
	}
}
