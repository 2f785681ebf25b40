/*
 * Editable combo whose editor text cannot be typed into and shows a placeholder while focused,
 * through the focus listener it installs. Since the placeholder sits in the editor text,
 * actionPerformed and setSelectedItem ignore it, so it never becomes the selection. Key listeners
 * and the enabled state are passed on to the editor component.
 */
package app.ui2;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

@SuppressWarnings("serial")
public final class PlaceholderComboBox extends JComboBox {
	JTextComponent textEditor;
	/**
	 * Editor's own text colour, put back when the placeholder colour is dropped.
	 */
	Color defaultForeground;
	private final String placeholder;
	private LawSearchFrame window;
	
	public PlaceholderComboBox(LawSearchFrame window, Vector items, String placeholderChoice, Color placeholderColor) {
		super(items);
		setEditable(true);
		placeholder = placeholderChoice;
		textEditor = (JTextComponent) getEditor().getEditorComponent();
		defaultForeground = textEditor.getForeground();
		textEditor.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		textEditor.setEditable(false);
		textEditor.addFocusListener(new PlaceholderFocusListener(this, window, placeholderChoice, placeholderColor));
		textEditor.addMouseListener(new PlaceholderMouseHandler(this, window));
		addItemListener(new PlaceholderItemListener(this, window));
	} //PlaceholderComboBox	
	
	@Override
	public final void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textEditor.setEnabled(enabled);
	}
	
	@Override
	public final void addKeyListener(KeyListener listener) {
		super.addKeyListener(listener);
		// textEditor stays null until the constructor assigns it, so listeners added earlier,
		// during the superclass constructor's UI setup, reach only the combo itself.
		if (textEditor != null)
			textEditor.addKeyListener(listener);
	}
	
	@Override
	public final void removeKeyListener(KeyListener listener) {
		super.removeKeyListener(listener);
		if (textEditor != null)
			textEditor.removeKeyListener(listener);
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		if (!placeholder.equals(textEditor.getText()))
			super.actionPerformed(event);
	}

	@Override
	public final void setSelectedItem(Object item) {
		if (!placeholder.equals(item))
			super.setSelectedItem(item);
	}	
} //PlaceholderComboBox
