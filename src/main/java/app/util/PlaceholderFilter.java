/*
 * A DocumentFilter for a field that shows prompt text while empty. When the document holds exactly
 * the prompt text, insert and replace wipe it first. Incoming text is cut to maxLength. Every edit
 * fires a "prompt" property change on the field, so PromptListener can queue a PromptUpdate that
 * shows or hides the prompt.
 */
package app.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

final class PlaceholderFilter extends DocumentFilter
{
	//--- Constructors: ---
	
	PlaceholderFilter(IntStringPair prompt, Integer maxLength, JTextComponent field)
	{ this.prompt = prompt; this.maxLength = maxLength; this.field = field; }
	
	//--- Instance variables: ---
	
	private JTextComponent field;
	private IntStringPair prompt;
	private Integer maxLength;
	
	//--- Interface methods: ---

  public final void insertString(DocumentFilter.FilterBypass fb, int offset, 
         String text, AttributeSet attr) throws BadLocationException {
	String curValue = fb.getDocument().getText(0, fb.getDocument().getLength());
	
	if(prompt.getSecond().equals(curValue))
	  { fb.remove(0, fb.getDocument().getLength());
		// The document is now empty, so the insert must start at zero.
		offset = 0;
	  }
	
	// Check for maxLength
	int newSize;
	// newSize is the overflow. With length 8, text length 5 and max 10, newSize is 3 and 2
	// characters are kept.
	if(maxLength != null && (newSize = fb.getDocument().getLength() + text.length() - maxLength) > 0) {
	  text = text.substring(0, text.length() - newSize);
	}
	
	super.insertString(fb, offset, text, attr);
	// The old and new values differ, so the event always fires.
	field.firePropertyChange("prompt", false, true);
  }

  public final void remove(DocumentFilter.FilterBypass fb, int offset, int length)
                   throws BadLocationException {
    super.remove(fb, offset, length);
	// Lets PromptUpdate restore the prompt when a removal empties the field.
	field.firePropertyChange("prompt", true, false);
  }

  public final void replace(DocumentFilter.FilterBypass fb, int offset, int length, 
         String text, AttributeSet attrs) throws BadLocationException {
	String curValue = fb.getDocument().getText(0, fb.getDocument().getLength());

    if(prompt.getSecond().equals(curValue)) {
      offset = 0;
      // Replacing the entire prompt makes typed text overwrite it rather than append to it.
      length = fb.getDocument().getLength();
    }
    
    // Check for maxLength
    int newSize;
    // The replaced span leaves the document before the new text enters. With length 10, span 4,
    // text 6 and max 10, newSize is 2 and 4 characters are kept.
    if(maxLength != null && (newSize = (fb.getDocument().getLength() - length + text.length()) - maxLength) > 0) {
      text = text.substring(0, text.length() - newSize);
    }
    
    super.replace(fb, offset, length, text, attrs);
    field.firePropertyChange("prompt", false, true);
  }
}
