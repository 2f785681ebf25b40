/*
 * Focus listener that sets a text field's background to the configured focused color when it gains
 * focus and back to white when it loses focus.
 */
package app.ui2;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

import app.license.UiResources;

final class SearchFieldFocusListener extends FocusAdapter {

  private DocumentFrame owner;
  
  SearchFieldFocusListener(DocumentFrame frame) {}
   
  public final void focusGained(FocusEvent e) {
    // The cast requires the listener to be attached only to JTextField components; any other
    // source throws ClassCastException.
    JTextField field = ((JTextField)e.getComponent());
    field.setBackground(UiResources.getColor("documentSearchFieldFocusedBackground"));
  }

  public final void focusLost(FocusEvent e) {
    ((JTextField)e.getComponent()).setBackground(Color.white);
  }
  
}
