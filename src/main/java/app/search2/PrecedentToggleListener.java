/*
 * Stores the state of showFiltersCheck as the project's compact-layout setting, saves the project
 * back to the workspace with setProject(project, true), and only then shows or hides the panel's
 * filters to match.
 */
package app.search2;

import enter.AppStart;

import app.config.AbstractWorkspace;
import app.config.ViewSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrecedentToggleListener implements ActionListener {
	private SearchFrame panel;

	PrecedentToggleListener(SearchFrame panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		boolean selected = panel.showFiltersCheck.isSelected();

		AbstractWorkspace shell = AppStart.getSession().getSession();
		ViewSettings project = shell.getProject();
		project.setUseCompactLayout(selected);
		shell.setProject(project, true);

		panel.showFilters(selected);
	}
}
