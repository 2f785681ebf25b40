/*
 * Runnable that sets the owner's loading flag and swaps the owner's text between a plain size div
 * opener and the owner's widthDivStart.
 */
package jComponents;

final class ExpandToggleTask
implements Runnable {
   private boolean expanded;
   private PagedResultList owner;

   ExpandToggleTask(PagedResultList owner, boolean expanded) {
      this.owner = owner;
      this.expanded = expanded;
   }

   @Override
   public final void run() {
      this.owner.loading = this.expanded;
      // Expanding replaces the plain opener with widthDivStart, and collapsing does the reverse.
      String oldText = this.expanded ? "<div class=\"size\">" : this.owner.widthDivStart;
      String newText = this.expanded ? this.owner.widthDivStart : "<div class=\"size\">";
      this.owner.replaceText(oldText, newText);
   }
}
