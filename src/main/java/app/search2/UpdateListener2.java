package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateListener2 implements ActionListener {
	private SearchFrame panel;

	UpdateListener2(SearchFrame panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		panel.onUpdate();
	}
}
