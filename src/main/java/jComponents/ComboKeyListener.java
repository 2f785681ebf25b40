package jComponents;

import javax.swing.JComboBox;
import javax.swing.KeyStroke;

//	combo keyboard hosting interface
public interface ComboKeyListener
{
	//	propagate KeyStroke sent to and negotiated by combo
	public void handleKeyStroke(KeyStroke key);
	
	//	indicate if combo is acceptable
	public boolean isComboAcceptable(JComboBox combo);
}
