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
    // If onlyChangesCheck is on for a node that is not cached, it is turned off and
    // changedLinesCheck re-enabled with the stored flag.
    if (window.panel.onlyChangesCheck.isSelected()&&!window.panel.document.getVersionCombo().getSelectedValue().isCompared())
    {
      window.panel.onlyChangesCheck.setSelected(false);
      window.panel.changedLinesCheck.setSelected(selected);
      window.panel.changedLinesCheck.setEnabled(true);
    }
    else
    {
      window.panel.refreshPreview();
    }
  }
}
