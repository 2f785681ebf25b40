/*
 * Starts the owning search panel's search when Enter is pressed; other keys are ignored.
 */
package app.form.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyAdapter extends KeyAdapter {

	/** tulajdonos panel */
	private CompanySearchPanel parent;
	
	EnterKeyAdapter(CompanySearchPanel parent) {
		this.parent = parent;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		// enter
		if (keyCode == KeyEvent.VK_ENTER) {
			// Auto-repeat of a held Enter calls this again.
			parent.performSearch();
		}
	}

}
