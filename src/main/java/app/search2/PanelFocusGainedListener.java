package app.search2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Selects the row of the current tab when focus is gained.
 */
final class PanelFocusGainedListener extends FocusAdapter
{
  /**
   * The associated dialog.
   */
  private EntryDialog owner;

  /**
   * Class constructor.
   * @param o The associated dialog
   */
  PanelFocusGainedListener(EntryDialog o)
  {
    owner=o;
  }

  /**
   * Selects the row of the current tab and refreshes it.
   */
  public final void focusGained(FocusEvent e)
  {
    // Assumes a tab is selected; with none, getSelectedIndex gives -1 and the rows access throws.
    int active=owner.tabCombo.getSelectedIndex();
    owner.rows[active][2].setSelected(true);
    owner.rows[active][0].setIndex(active);
    owner.refreshRow(2);
  }
}
