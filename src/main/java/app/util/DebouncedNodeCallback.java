/*
 * Delays handing a tree node to a NodeCallback. schedule stores the node and rearms the inherited
 * timer, and onTimeout posts the stored node. post wraps the node in a NodeNotifier and queues it
 * on the Swing event thread, so the callback always runs there. cancelPending stops the timer and
 * forgets the stored node.
 */
package app.util;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public final class DebouncedNodeCallback extends TimeoutThread
{
  //--- Constructors: ---

  public DebouncedNodeCallback(NodeCallback callback, int timeout)
  {
	super(timeout);
	
	setName("SingleClickCallbackThread");
	this.callback = callback;
  }
  
  public DebouncedNodeCallback(NodeCallback callback)
  { this(callback, 350); }

  //--- Instance variables: ---

  NodeCallback callback;

  //--- Private properties: ---

  private DefaultMutableTreeNode pendingNode;

  //--- Setters: ---

  public final void schedule(DefaultMutableTreeNode node)
  { if(isWaiting()) {
      // If a timer is still waiting, a second schedule cancels it and delivers the new node at
      // once, then rearms for it below.
      super.cancel(); post(node);
    }

	pendingNode = node; super.rearm(); 
  }

  //--- Overridden methods: ---

   @Override
   public final void onTimeout() 
   { post(pendingNode);  }

  //--- Private helpers: ---
  
  private void post(DefaultMutableTreeNode node) {
    final Runnable r = new NodeNotifier(this, node);
    // invokeLater only calls run on the event thread. The Thread wrapper is never started and just
    // forwards run to the NodeNotifier.
    SwingUtilities.invokeLater(new Thread(r, "antipattern"));
  }

  public final void cancelPending() {
	super.cancel();
	pendingNode = null;
  }
}
