/*
 * A JPanel that never keeps a look-and-feel border.
 */
package app.search2;

import javax.swing.JPanel;

final class BorderlessPanel extends JPanel {

	private ChangeMonitorFrame frmChangeMonitor;

	BorderlessPanel(ChangeMonitorFrame frmChangeMonitor) {
		super();
	}

	// removes the border upon L&F change
	@Override
	public final void updateUI() {
		super.updateUI();
		// Must follow super.updateUI, which installs the look and feel's default border.
		this.setBorder(null);
	}
}
