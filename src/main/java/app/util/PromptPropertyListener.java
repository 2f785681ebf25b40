/*
 * Answers any property change on the field by queueing a PromptUpdateTask on the event dispatch
 * thread; that task reads the package-visible final fields directly.
 */
package app.util;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

final class PromptPropertyListener implements PropertyChangeListener {
	
	final JTextComponent field;
	
	final Pair item;
	
	final Color promptColor;
	
	PromptPropertyListener(JTextComponent field, Pair item, Color promptColor) {
		this.field = field;
		this.item = item;
		this.promptColor = promptColor;
	}
	
	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		SwingUtilities.invokeLater(new PromptUpdateTask(this));
	}
}
