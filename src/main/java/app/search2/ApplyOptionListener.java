/*
 * When applied, the margin fields are set from the narrow-margin check before the preview is
 * rebuilt, so the refresh uses them; then saving settings is enabled.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyOptionListener implements ActionListener
{
  private PrintDocumentFrame owner;

  ApplyOptionListener(PrintDocumentFrame o)
  {
    owner=o;
  }

  public final void actionPerformed(ActionEvent ev)
  {
    owner.setMarginFields(owner.narrowMarginCheck.isSelected());
    owner.refreshPreview();
    owner.saveSettingsButton.setEnabled(true);
  }
}
