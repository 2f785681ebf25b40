package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Csak akkor hajtja végre a műveletet, ha van kiválasztott elem
 * 
 * 
 */
final class SelectionSaveListener implements ActionListener {

	/** szülő editor */
	private FormEditorPanel parent;
	
	/**
	 * Az adaptert inicializálja
	 */
	SelectionSaveListener(final FormEditorPanel parent) {
		this.parent = parent;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// van kiválasztott elem
		if (parent.document.getTemplate().getSelected() != null) {
			// Runs only when a node is selected; otherwise the event is ignored. It calls
			// saveForm(false), not a clearing method.
			parent.saveForm(false);
		}		
	}
}
