/*
 * Filters typed characters: one whose uppercase form is an integer passes, and in the type combo's
 * editor a Roman numeral character passes in uppercase; anything else becomes the null character.
 * Releasing Enter hands the source to showResult, and other releases in the case number field
 * report a change.
 */
package app.search2;

import app.util.AppUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class UppercaseKeyListener
extends KeyAdapter {

  private AdvancedSearchWindow owner;
  
  UppercaseKeyListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }
  
  public final void keyTyped(KeyEvent keyEvent) {
    char c = keyEvent.getKeyChar();
    String s = String.valueOf(c).toUpperCase();

    if (AppUtils.isInteger(s) || (owner.typeCombo.getEditor()
        .getEditorComponent().equals(keyEvent.getSource()) && 
        AppUtils.isRomanChar(c))) {
      keyEvent.setKeyChar(s.charAt(0)); return; 
    }
    keyEvent.setKeyChar('\000');
  }

  public final void keyReleased(KeyEvent keyEvent) {
    // Enter moves focus on. Other releases in caseNumberField mark the case
    // number as changed.
    if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
      owner.showResult(keyEvent.getSource());
    } else if (owner.caseNumberField.equals(keyEvent.getSource()))
      owner.onFieldChanged(SearchTarget.CASE_NUMBER);
  }
}
