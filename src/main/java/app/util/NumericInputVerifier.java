/*
 * Accepts a field's text when it is empty, parses as an int, or, when not strict, consists only of
 * AppUtils.ROMAN_CHARS characters. The text comes from a text component or from an editable combo
 * box's editor component.
 */
package app.util;

import java.awt.Component;

import javax.swing.ComboBoxEditor;
import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public final class NumericInputVerifier extends InputVerifier 
{
	//--- Constructors: ---
	
	public NumericInputVerifier(boolean strict)
	{ this.strict = strict; }

	//--- Instance variables: ---
	
	private boolean strict = false;
	
	//--- Interface METHODS: ---
	
    public final boolean verify(JComponent input) {
	  String text = null;
            
      if(input instanceof JTextComponent) { 
        text = ((JTextComponent) input).getText();
      } else if (input instanceof JComboBox) {
    	ComboBoxEditor cbe;
	    JComboBox cb = (JComboBox) input;

	    if((cbe = cb.getEditor()) != null) {
	      Component comp = cbe.getEditorComponent();
	      if(comp != null && comp instanceof JTextComponent)
	 		text = (((JTextComponent) comp).getText());
	    }
      } 
      // Empty text, or a component that yields no text, is accepted.
      if(text == null || text.length() == 0)
        return true;
      
      try {
        // A sign is allowed, so "-12" passes. "1.5" and values beyond the int range throw and fall
        // through to the check below.
        Integer.parseInt(text);
        return true;
      } 
      catch(NumberFormatException nfe) {
        // Check if we could parse a roman numeral
       	if(strict)
       		return false;
       	else {
       		// Check roman a little: NOT BULLETPROOF
       		for(char c : text.toUpperCase().toCharArray())
       			if(AppUtils.ROMAN_CHARS.indexOf(c) == -1)
       				return false;
       		return true;
       	}
      }      
	}
}
