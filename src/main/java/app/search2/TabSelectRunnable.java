/*
 * When select is true, selects a tab of the owner's tabbed pane and shows its panel. Otherwise it
 * removes the current tab's component and the close label from the content panel and clears the
 * selection. Either way it can end the owner's waiting state afterwards.
 */
package app.search2;

import app.util.AppUtils;

import java.awt.Component;

import javax.swing.JPanel;

final class TabSelectRunnable implements Runnable {
  
  private boolean select;
  
  private boolean reset;
  
  private SearchFrame owner;

  TabSelectRunnable(SearchFrame owner, boolean toSelect, boolean releaseAfter) {
    this.owner = owner;
    this.select = toSelect;
    this.reset = releaseAfter;
  }
  
  public final void run() {
    try {
      if (this.select) {
        int selected = this.owner.tabbedPane.getSelectedIndex();
        // With no selection, where the index is -1, falls back to the first tab.
        if (selected < 0) {
          selected = 0;
        }
        this.owner.tabbedPane.setSelectedIndex(selected);
        this.owner.selectTab((JPanel)this.owner.tabbedPane.getComponentAt(selected));
      } else {
        Component tempComp;
        if ((tempComp = this.owner.tabbedPane.getComponentAt(this.owner.tabbedPane.getSelectedIndex())) != null) {
          this.owner.contentPanel.remove(this.owner.closeLabel);
          this.owner.contentPanel.remove(tempComp);
          this.owner.contentPanel.revalidate();
        } 
        
        this.owner.tabbedPane.setSelectedIndex(-1);
      } 
    } catch (Exception ex) {
      // Any failure is logged rather than rethrown, so the runnable never throws.
      AppUtils.logException(ex);
    } finally {
      // This sits in finally, so the waiting state is released even when the work above throws.
      if (this.reset) {
        this.owner.setWaiting(false);
      }
    } 
  }
}
