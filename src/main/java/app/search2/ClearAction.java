package app.search2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Class clearing the page preview.
 */
final class ClearAction extends AbstractAction
{
  /**
   * Associated print document frame.
   */
  private PrintDocumentFrame owner;

  /**
   * Class constructor.
   * @param o The associated print document frame
   */
  ClearAction(PrintDocumentFrame o)
  {
    owner=o;
  }

  /**
   * Clears the page preview.
   */
  public final void actionPerformed(ActionEvent e)
  {
    // An AbstractAction, so it can be bound to a button or key map; it only clears the preview.
    owner.pagePreview.flush();
  }
 }
