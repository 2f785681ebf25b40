package app.search2;

import enter.AppStart;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class PanelInternalFrameCloseListener extends InternalFrameAdapter
{
  private EntryDialog owner;

  PanelInternalFrameCloseListener(EntryDialog o)
  {
    owner=o;
  }

  public final void internalFrameClosing(InternalFrameEvent e)
  {
    // Clears the dialog's active panel, then removes the closing frame from the window menu.
    owner.setActivePanel(null);
    AppStart.getSession().getDesktop().getTaskBar().removeFrameButton(e.getInternalFrame());
  }
}
