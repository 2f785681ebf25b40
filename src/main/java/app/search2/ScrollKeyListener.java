/*
 * Turns the up and down arrow keys into continuous page scrolling on the ResultFrame. Pressing a
 * key starts scrolling with the page-up or page-down code, releasing it stops that same direction,
 * and other keys are ignored.
 */
package app.search2;

final class ScrollKeyListener extends java.awt.event.KeyAdapter {
  private ResultFrame owner;
  
  ScrollKeyListener(ResultFrame owner) {
	  this.owner = owner;
  }

  public final void keyPressed(final java.awt.event.KeyEvent event) {
    switch (event.getKeyCode()) {
    case java.awt.event.KeyEvent.VK_UP:
      	this.owner.scroll(java.awt.event.KeyEvent.VK_PAGE_UP);
      break;
    case java.awt.event.KeyEvent.VK_DOWN:
      this.owner.scroll(java.awt.event.KeyEvent.VK_PAGE_DOWN);
      break;
    default:
      break;
    }
  }

  /**
   * Release mirrors keyPressed, so each arrow stops the direction it started.
   */
  public final void keyReleased(final java.awt.event.KeyEvent event) {
    switch (event.getKeyCode()) {
    case java.awt.event.KeyEvent.VK_UP:
      owner.stopScroll(java.awt.event.KeyEvent.VK_PAGE_UP);
      break;
    case java.awt.event.KeyEvent.VK_DOWN:
    	owner.stopScroll(java.awt.event.KeyEvent.VK_PAGE_DOWN);
      break;
    default:
      break;
    }
  }
}
