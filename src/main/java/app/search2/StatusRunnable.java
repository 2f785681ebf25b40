/*
 * Captures a message at construction and passes it to the owner's accept method when run.
 */
package app.search2;

final class StatusRunnable implements Runnable {
  
  private String message;
  
  private SearchFrame owner;

  StatusRunnable(SearchFrame owner, String s) {
    this.owner = owner;
    this.message = s;
  }
  
  public final void run() {
    this.owner.accept(this.message);
  }
}
