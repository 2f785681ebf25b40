/*
 * When run, performs a refine search on the owner using the text the owner builds for a refine
 * action.
 */
package app.search2;

final class RefineRunnable implements Runnable {
  
  private SearchFrame owner;

  RefineRunnable(SearchFrame owner) {
    this.owner = owner;
  }
  
  public final void run() {
    this.owner.searchWith(this.owner.getSearchTextFor(SearchAction.Refine), SearchAction.Refine);
  }
}
