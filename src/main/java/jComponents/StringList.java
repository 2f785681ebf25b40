package jComponents;

import java.util.ArrayList;

/** Egyetlen elemű listát képező utility osztály. */
final class StringList extends ArrayList<String> {
	private String text;
	private EditableCombobox owner;
	
/** Egyetlen elemű listát képező utility osztály.
 * @param text a lista egyetlen eleme */
	StringList(EditableCombobox owner, String text) {
		// The list always starts with text as its single element; a null text gives one null
		// element.
		this.text = text;
		add(this.text);
	}
}
