/*
 * Switches the enabled state of the print frame's option controls when the printer combo's
 * selection changes. Three cases are told apart by comparing the selected item with the frame's
 * pdfItem and htmlItem constants. Any other item, including null, takes the last branch. Each
 * branch sets the same fourteen controls, so their state depends only on the current selection and
 * never on earlier ones.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to selection of print mode.
 */
final class ModeSelectionListener implements ActionListener
{
  /**
   * The associated dialog object.
   */
  private PrintDocumentFrame owner;

  /**
   * Class constructor.
   * @param o The associated dialog object
   */
  ModeSelectionListener(PrintDocumentFrame o)
  {
    owner=o;
  }

  /**
   * Enables or disables the print options depending on the selected mode.
   */
  public final void actionPerformed(ActionEvent e)
  {
    // For PDF output every option stays usable except speedCombo, which only the printer branch
    // enables.
    if (PrintDocumentFrame.pdfItem.equals(owner.printerCombo.getSelectedItem()))
    {
      owner.speedCombo.setEnabled(false);
      owner.copiesField.setEnabled(true);
      owner.pageNumbersField.setEnabled(true);
      owner.allPagesButton.setEnabled(true);
      owner.currentPageButton.setEnabled(true);
      owner.pageRangeButton.setEnabled(true);
      owner.duplexCheck.setEnabled(true);
      owner.topMarginField.setEnabled(true);
      owner.bottomMarginField.setEnabled(true);
      owner.leftMarginField.setEnabled(true);
      owner.rightMarginField.setEnabled(true);
      owner.twoUpCheck.setEnabled(true);
      owner.copiesLabel.setEnabled(true);
      owner.tableOfContentsCheck.setEnabled(true);
    }
    else if (PrintDocumentFrame.htmlItem.equals(owner.printerCombo.getSelectedItem()))
    {
      // For HTML output all fourteen controls are disabled, including copies, page selection and
      // margins.
      owner.speedCombo.setEnabled(false);
      owner.copiesField.setEnabled(false);
      owner.pageNumbersField.setEnabled(false);
      owner.allPagesButton.setEnabled(false);
      owner.currentPageButton.setEnabled(false);
      owner.pageRangeButton.setEnabled(false);
      owner.duplexCheck.setEnabled(false);
      owner.topMarginField.setEnabled(false);
      owner.bottomMarginField.setEnabled(false);
      owner.leftMarginField.setEnabled(false);
      owner.rightMarginField.setEnabled(false);
      owner.twoUpCheck.setEnabled(false);
      owner.copiesLabel.setEnabled(false);
      owner.tableOfContentsCheck.setEnabled(false);
    }
    else
    {
      // Any other selection is handled as a printer, so all controls, speedCombo included, are
      // enabled.
      owner.speedCombo.setEnabled(true);
      owner.copiesField.setEnabled(true);
      owner.pageNumbersField.setEnabled(true);
      owner.allPagesButton.setEnabled(true);
      owner.currentPageButton.setEnabled(true);
      owner.pageRangeButton.setEnabled(true);
      owner.duplexCheck.setEnabled(true);
      owner.topMarginField.setEnabled(true);
      owner.bottomMarginField.setEnabled(true);
      owner.leftMarginField.setEnabled(true);
      owner.rightMarginField.setEnabled(true);
      owner.twoUpCheck.setEnabled(true);
      owner.copiesLabel.setEnabled(true);
      owner.tableOfContentsCheck.setEnabled(true);
    }
  }
 }
