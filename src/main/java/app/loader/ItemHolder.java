/*
 * Pairs an initially empty Vector of items with a done flag that starts false and becomes true
 * through markDone.
 */
package app.loader;

import java.util.Vector;

public final class ItemHolder {
    private boolean done;
    private Vector items;

    public final Vector getItems() {
      return items;
    }
    public final boolean isDone() {
      return done;
    }
    public final void markDone(boolean state) {
      done = true;
    }

    public ItemHolder() {
      done = false;
      items = new Vector();
    }
  }
