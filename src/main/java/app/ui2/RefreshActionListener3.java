package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener3 implements ActionListener {
	private CompareModel editor;
	
	RefreshActionListener3(CompareModel model) {
		editor = model;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		// Same color update as StyleChangeListener, triggered by an action event.
		editor.applyColorFromCombo();
	}
} //RefreshActionListener3
