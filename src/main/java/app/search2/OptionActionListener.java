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
		// With a case selected, the options are applied and results refreshed. Otherwise the
		// checkbox reverts to the stored exclusion state.
		if (cspw.selectedCase != null) {
			CaseSearchWindow.setOptionsChanged(cspw, true);
			CaseSearchWindow.applyDecisionTypes(cspw.decisionTypes, cspw.abActsBox.isSelected());
			cspw.refreshResults();
			return;
		}
		AbstractSearchFrame.markCheckBoxState(cspw.abActsBox, !CaseSearchWindow.isAbActsExcluded(cspw));
	}
}
