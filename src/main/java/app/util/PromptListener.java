/*
 * Holds the field, the prompt, the color used while the prompt shows, and the saved highlighter.
 * On each property change it receives, it queues a PromptUpdate on the Swing event thread, which
 * reads these fields to show or hide the prompt.
 */
package app.util;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

final class PromptListener implements PropertyChangeListener
{
  // Constructors:

  PromptListener(JTextComponent field, IntStringPair prompt, Color normalColor, Highlighter highlighter)
  { this.field = field; this.prompt = prompt; this.normalColor = normalColor; this.highlighter = highlighter; }
  
  //--- Instance variables: ---

  final JTextComponent field;
  final IntStringPair prompt;
  final Color normalColor;
  final Highlighter highlighter;
  
  //--- Interface methods: ---

  public final void propertyChange(PropertyChangeEvent evt) {
	// Deferred, so the field's text is read after the current edit has finished.
	SwingUtilities.invokeLater(new PromptUpdate(this));
  }
  
}
