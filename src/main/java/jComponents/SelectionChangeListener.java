/*
 * Reacts to selection changes on a StateComboBox by committing accepted picks, and otherwise going
 * back to the index stored in lastIndex. A pick is refused when the box has focus, import is not
 * ready and the free-version check is true. Index 0 on a compared value is undone, and unless the
 * server is active, the source model's current year range is cleared later.
 */
package jComponents;

import app.license.AppState;
import app.util.AppConfig;
import app.util.AppUtils;
import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class SelectionChangeListener 
	implements ActionListener 
{
	int lastIndex;

	final StateComboBox tabSelector;

	private SelectionChangeListener(final StateComboBox tabSelector, byte marker) {
		this.tabSelector = tabSelector;
	}

	@Override
	public final void actionPerformed(ActionEvent exc) 
	{
		int selectedIndex = this.tabSelector.getSelectedIndex();
		// While updating is false, each index is only recorded without a commit, so it becomes the
		// target of later reverts.
		if(this.tabSelector.updating == false
		|| selectedIndex < 0) {
			lastIndex = selectedIndex;
			return;
		}
		// A refused pick goes back only if it differs from lastIndex, and lastIndex keeps its old
		// value.
		if((this.tabSelector.isFocusOwner()
		&& !AppState.isImportReady()
		&& AppUtils.checkFreeVersion(AppStart.getSession().getDesktop()))) {
			if(lastIndex!= selectedIndex) {
				this.tabSelector.setSelectedIndex(lastIndex);
			}
			return;
		}
		// Index 0 that requires a load goes back to the previous index. lastIndex is
		// left unchanged.
		if(selectedIndex == 0 
		&& this.tabSelector.getSelectedValue().isCompared()) {
			this.tabSelector.selectIndex(lastIndex);
			if(AppConfig.isServerActive()) {
				return;
			}
			// Queued rather than run now, so the clearing happens after the reselection above has
			// been handled.
			SwingUtilities.invokeLater(
				new ClearSelectionTask(this)
			);
			return;
		}else{
			this.tabSelector.commit();
		}
		lastIndex = selectedIndex;
	}

	SelectionChangeListener(final StateComboBox tabSelector) {
		this(tabSelector, (byte) 0);
	}
}
