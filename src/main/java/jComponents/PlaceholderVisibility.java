package jComponents;

/**
 * Selects when PlaceholderLabel shows. In every mode it stays hidden while the document has text.
 */
public enum PlaceholderVisibility {
	/**
     * State to make the label always visible.
     */
	ALWAYS, 
	/**
     * State to make the label show while the text component has the focus and the
     * text component is empty.
     */
	FOCUS_GAINED, 
	/**
     * State to make the label show while the text component does not have the focus and the
     * text component is empty.
     */
	FOCUS_LOST;
}
