/*
 * A Task that shows or hides the navigation buttons by comparing the result count with the page
 * size, clears the owner's busy state, and returns focus to the result view.
 */
package app.search2;

import app.util.Task;

final class NavigationListener implements Task {

	private ResultFrame owner;

	NavigationListener(final ResultFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void perform() {
		owner.hasMultiplePages();
		owner.setWaiting(false);

		owner.resultView.grabFocus();
	}
}
