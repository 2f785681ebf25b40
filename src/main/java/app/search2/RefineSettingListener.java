/*
 * Marks the favourites-only checkbox and records the refine setting as chosen by the user. It then
 * reruns the search at once as a refinement with the owner's refine text.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefineSettingListener implements ActionListener {
  
  private SearchFrame owner;

  RefineSettingListener(SearchFrame owner) {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    AbstractSearchFrame.markCheckBox(this.owner.favoritesOnlyCheck);
    owner.refineOrigin = ValueOrigin.SET_BY_USER;
    owner.searchWith(owner.getSearchTextFor(SearchAction.Refine), SearchAction.Refine);
  }
}
