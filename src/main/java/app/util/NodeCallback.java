/*
 * Callback that receives a tree node delivered by DebouncedNodeCallback.
 */
package app.util;

import javax.swing.tree.DefaultMutableTreeNode;

public interface NodeCallback
{
  public void accept(DefaultMutableTreeNode node);
}
