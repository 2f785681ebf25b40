/*
 * Document filter for a field whose prompt is item's second value. Inserts and replaces first
 * discard a displayed prompt, then trim the text to maxLength when one is set. Removes and
 * replaces fire a "prompt" property change so that prompt listeners can react.
 */
package app.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

final class PromptDocumentFilter extends DocumentFilter {
	
	private Pair item;
	
	private Integer maxLength;
	
	private JTextComponent field;
	
	PromptDocumentFilter(Pair item, Integer maxLength, JTextComponent field) {
		super();
		this.item = item;
		this.maxLength = maxLength;
		this.field = field;
	}
	
	@Override
	public final void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
			throws BadLocationException {
		// If the document holds exactly the prompt, the prompt is removed and the insertion moves
		// to offset 0.
		if (((String)item.getSecond()).equals(fb.getDocument().getText(0, fb.getDocument().getLength()))) {
			fb.remove(0, fb.getDocument().getLength());
			offset = 0;
		}
		
		if (maxLength != null) {
			int len = fb.getDocument().getLength();
			// Overflow is cut from the end of the inserted string: length 8, max 10 and 5 inserted
			// characters give over 3, so 2 are kept.
			int over = len + string.length() - maxLength.intValue();
			if (over > 0) {
				string = string.substring(0, string.length() - over);
			}
		}
		super.insertString(fb, offset, string, attr);
	}
	
	@Override
	public final void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
		super.remove(fb, offset, length);
		field.firePropertyChange("prompt", true, false);
	}
	
	@Override
	public final void replace(FilterBypass fb, int offset, int length, String text, 
			AttributeSet attrs) throws BadLocationException {
		// A displayed prompt is treated as fully selected, so the replacement covers the whole
		// document.
		if (((String)item.getSecond()).equals(fb.getDocument().getText(0, fb.getDocument().getLength()))) {
			offset = 0;
			length = fb.getDocument().getLength();
		}
		
		if (maxLength != null) {
			// Resulting length is the current length minus the replaced span plus the new text.
			int len = fb.getDocument().getLength() - length + text.length();
			int over = len - maxLength.intValue();
			if (over > 0) {
				text = text.substring(0, text.length() - over);
			}
		}
		super.replace(fb, offset, length, text, attrs);
		field.firePropertyChange("prompt", false, true);
	}
	
}
