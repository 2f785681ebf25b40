package app.search2;

final class ShowWindowRunnable implements Runnable
{
  private CacheSelectionListener window;

  private boolean selected;

  ShowWindowRunnable(CacheSelectionListener w, boolean s)
  {
    window=w;
    selected=s;
  }

  public final void run()
  {
    window.panel.toFront();
    // If caseFindName is on without a valid printer, it is turned off and caseCheck re-enabled
    // with the stored flag.
    if (window.panel.caseFindName.isSelected()&&!window.panel.document.getSettings(
    ).getPrinter().isValid())
    {
      window.panel.caseFindName.setSelected(false);
      window.panel.caseCheck.setSelected(selected);
      window.panel.caseCheck.setEnabled(true);
    }
    else
    {
      window.panel.refreshPreview();
    }
  }
}
