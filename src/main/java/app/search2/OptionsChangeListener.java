/*
 * Stores the accessible-only checkbox state in the project's show-records setting, closes every
 * desktop window, then reruns the frame's query as a Refine step so the results follow the new
 * setting.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsChangeListener implements ActionListener {
	
	private TitleTextSearchFrame frame;
	
	OptionsChangeListener(final TitleTextSearchFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		AppStart.getSession().getSession().getProject().setShowRecords(frame.onlyAccessibleCheck.isSelected());
		AppStart.getSession().getDesktop().closeAllWindows();
		frame.runSearch(frame.buildQueryString(SearchStep.Refine), SearchStep.Refine);
	}
	
}
