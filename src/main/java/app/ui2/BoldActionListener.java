/*
 * Toggle handler that sets bold on or off in the editor's text to match the bold button's selected
 * state, then gives focus back to the text pane.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

final class BoldActionListener implements ActionListener {
	private CompareModel editor;
	
	BoldActionListener(CompareModel model) {
		editor = model;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setBold(attr, editor.boldButton.isSelected());
		editor.applyAttributes(attr);
		editor.textPane.grabFocus();
	} //actionPerformed
} //BoldActionListener
