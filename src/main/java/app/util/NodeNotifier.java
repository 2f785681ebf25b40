/*
 * Runnable that passes one stored tree node to the owner's callback. The callback is read at run
 * time on the Swing event thread.
 */
package app.util;

import javax.swing.tree.DefaultMutableTreeNode;

final class NodeNotifier implements Runnable
{
  private DefaultMutableTreeNode node;
  private DebouncedNodeCallback owner;

  NodeNotifier(DebouncedNodeCallback owner, DefaultMutableTreeNode node) {
    this.owner = owner;
	this.node = node;
  }

  public final void run()
  { owner.callback.accept(node); }
}
