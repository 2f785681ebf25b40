/*
 * Keeps the print frame's filled-pages-only check consistent with the page choice whenever an item
 * state changes.
 */
package app.search2;

import app.form.editor.FormFrame;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ComponentStateListener implements ItemListener
{
  private PrintDocumentFrame owner;

  ComponentStateListener(PrintDocumentFrame o)
  {
    owner=o;
  }

  public final void itemStateChanged(ItemEvent e)
  {
    if (owner.allPagesButton.isSelected())
    {
      // This cast assumes the current window is a FormFrame.
      owner.filledPagesOnlyCheck.setEnabled(((FormFrame)owner.currentWindow).
        getEditor().hasFilledPages());
    }
    else
    {
      // The box is unchecked before it is disabled, so a disabled box never stays checked.
      if (owner.filledPagesOnlyCheck.isSelected())
      {
        owner.filledPagesOnlyCheck.setSelected(false);
      }
      owner.filledPagesOnlyCheck.setEnabled(false);
    }
  }
}
