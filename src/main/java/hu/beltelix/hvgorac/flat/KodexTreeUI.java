/*
 * A BasicTreeUI variant that starts every row at x 0 and, outside editing, stretches row bounds to
 * a tracked layout width, mirroring them for right-to-left trees. That width comes from the
 * enclosing JViewport when there is one, otherwise from the tree itself, and is cached in
 * lastWidth. The hierarchy listener re-resolves the viewport when the tree's parent changes, and
 * the viewport listener re-reads the width on each viewport change; the layout cache is rebuilt
 * only when the width differs. The nested NodeDimensionsHandler sizes rows from lastWidth,
 * leftToRight and this UI's editing state.
 */
package hu.beltelix.hvgorac.flat;

import jComponents.ContentsTree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.AbstractLayoutCache;
import javax.swing.tree.TreeCellRenderer;

public class KodexTreeUI extends BasicTreeUI {
  /**
   * Width used by the last configureLayoutCache call; it starts at 0 and is compared against each
   * new measurement so the cache is rebuilt only on a real change.
   */
  int lastWidth;
  /** Set to true when the tree lays out from left to right. */
  boolean leftToRight;
  /**
   * The tree this UI is installed on, read by prepareForUIInstall, both listeners and
   * NodeDimensionsHandler.
   */
  protected JTree treeComponent;
  private JViewport viewport;
  /**
   * Renderer cached so updateRenderer can detach the outgoing KodexTreeCellRenderer before
   * switching to the new one.
   */
  private TreeCellRenderer treeCellRenderer;

  /**
   * Swing UI factory hook; each call returns a new instance, so no layout state is shared between
   * trees.
   */
  public static ComponentUI createUI(JComponent c)
  {
      return new KodexTreeUI();
  }

  public void installUI(JComponent c) 
  {
      if (c == null) {
          throw new NullPointerException(
                 "null component passed to BasicTreeUI.installUI()");
      }
      // Must be assigned before super.installUI, because prepareForUIInstall, which that call
      // runs, reads the orientation through this field.
      treeComponent = (JTree)c;
      treeCellRenderer = treeComponent.getCellRenderer();
      
      treeComponent.addHierarchyListener(hierarchyListener);
      // A tree that already has a parent picks up its viewport and width now instead of waiting
      // for a hierarchy event.
      if (treeComponent.getParent() != null) {
          treeComponent.getParent();
          updateViewport();
          updateLayoutWidth();
      }


      super.installUI(c);
  }

  /**
   * Unregisters listeners.
   *
   * @beaninfo
   *        expert: true
   *   description: Uninstalls the UI for a component.
   */
  public void uninstallUI(JComponent c) {
      super.uninstallUI(c);
      // Removes both listeners this class adds; the viewport listener is removed only while the
      // tree still sits directly in a JViewport.
      c.removeHierarchyListener(hierarchyListener);
      if (c.getParent() instanceof JViewport) {
          ((JViewport)c.getParent()).removeChangeListener(viewportListener);
      }
  }

  /**
   * All rows start at x 0 whatever their depth, so rows get no indentation; NodeDimensionsHandler
   * uses this as the row origin.
   */
  protected int getRowX(int row, int depth) {
    return 0;
  }
  
  /**
   * Invoked from <code>installUI</code> before any defaults/listeners
   * are installed.
   */
  protected void prepareForUIInstall() {
      super.prepareForUIInstall();
      // Cached at install time; NodeDimensionsHandler reads it to decide whether row bounds are
      // mirrored.
      leftToRight = treeComponent.getComponentOrientation().isLeftToRight();
  }
  
  protected TreeCellRenderer createDefaultCellRenderer() {
      return new KodexTreeCellRenderer();
  }
  
  protected void updateRenderer() {
    // The outgoing KodexTreeCellRenderer is uninstalled before the new renderer is cached and
    // installed, and super.updateRenderer runs only after the swap.
    if (treeCellRenderer instanceof KodexTreeCellRenderer) 
      ((KodexTreeCellRenderer) treeCellRenderer).uninstall(treeComponent);
    treeCellRenderer = treeComponent.getCellRenderer();
    
    if (treeCellRenderer instanceof KodexTreeCellRenderer) 
      ((KodexTreeCellRenderer) treeCellRenderer).install(treeComponent);
    
    super.updateRenderer();
  }

  protected AbstractLayoutCache.NodeDimensions createNodeDimensions() {
      // Supplies the width-stretching NodeDimensionsHandler instead of the default row sizing.
      return new NodeDimensionsHandler(this);
  }

  /**
   * Updates the cached viewport instance variable and registers for the
   * appropriate events.
   */
  protected final void updateViewport() {
  // Also true when both are null (no parent and no cached viewport), in which case nothing
  // happens.
  if(viewport == treeComponent.getParent()) {
      // Nothing changed.
      return;
  }
  // The listener is moved off the old viewport first, so a viewport keeps at most one registration
  // from this UI.
  if(viewport != null)
      viewport.removeChangeListener(viewportListener);
  if(treeComponent.getParent() instanceof JViewport) {
      viewport = (JViewport)treeComponent.getParent();
      viewport.addChangeListener(viewportListener);
      updateLayoutWidth();
  }
  else {
      // A parent that is not a JViewport clears the cache, so updateLayoutWidth falls back to the
      // tree's own width.
      viewport = null;
  }
  }
  
  /**
   * Invoked when the width of the tree, or viewport changes.  This
   * has the effect of invoking <code>configureLayoutCache</code> if
   * the lastWidth has changed.
   */
  protected final void updateLayoutWidth() {
      if(viewport != null) {
      	int newWidth;
       	// A ContentsTree takes the full view width, other trees the visible extent; for example, a
       	// view 600 wide inside an extent 400 wide gives 600 or 400.
       	if( treeComponent instanceof ContentsTree){
       			// a ContentsTree is laid out to the full view width
       			newWidth = viewport.getViewSize().width;
       	}else{
       		newWidth = viewport.getExtentSize().width;
       	}

          	// Example: lastWidth 400 and a new width of 400 skips configureLayoutCache; a resize
          	// to 450 stores 450 and rebuilds the cache.
          	if(newWidth != lastWidth) {
              	lastWidth = newWidth;
              	configureLayoutCache();
          	}
      }
      else {
          // Without a viewport the tree's current width is used, which stays 0 until the tree has
          // been laid out.
          int newWidth = treeComponent.getWidth();
          if(newWidth != lastWidth) {
              lastWidth = newWidth;
              configureLayoutCache();
          }
      }
  }	  

  /**
   * Listener responsible for getting viewport change updates.
   */
  private ChangeListener viewportListener = new KodexTreeUIViewportListener(this);

  /**
   * Listener responsible for getting hierarchy updates.
   */
  private HierarchyListener hierarchyListener = new KodexTreeUIHierarchyListener(this);

  /**
   * NodeDimensions is responsible for getting the size of a particular 
   * node.
   */
  public static class NodeDimensionsHandler extends AbstractLayoutCache.NodeDimensions {

  	private KodexTreeUI ui;

  	public NodeDimensionsHandler(KodexTreeUI ui) {
  		super();

  		this.ui = ui;
  	}

  	/**
  	 * Returns null when neither an editor nor a current renderer applies; otherwise it fills the
  	 * caller's rectangle, or creates one when bounds is null.
  	 */
  	public Rectangle getNodeDimensions(Object value, int row, int depth,
  	      boolean expanded, Rectangle bounds)
  	{
  	      // Return size of editing component, if editing and asking
  	      // for editing row.
  	      if(ui.editingComponent != null && ui.editingRow==row) {
  	          // The edited row takes the editor's preferred size, and a positive fixed row height
  	          // replaces its height.
  	          Dimension       pSize = ui.editingComponent.getPreferredSize();
  	          int             rh = ui.getRowHeight();

  	          if(rh > 0 && rh != pSize.height)
  	              pSize.height = rh;
  	          if(bounds != null) {
  	              bounds.x = ui.getRowX(row, depth);
  	              bounds.width = pSize.width;
  	              bounds.height = pSize.height;
  	          }
  	          else
  	              bounds = new Rectangle(ui.getRowX(row, depth), 0,
  	                          pSize.width, pSize.height);
  	          // Right-to-left mirroring: for lastWidth 300, width 100 and x 0, x becomes 300 - 100
  	          // - 0 - 2 = 198.
  	          if(!ui.leftToRight)
  	              bounds.x = ui.lastWidth - bounds.width - bounds.x-2;
  	          return bounds;
  	      }

  	      if(ui.currentCellRenderer != null) {
  	          Component       aComponent = ui.currentCellRenderer.
  	                                       getTreeCellRendererComponent(ui.treeComponent,
  	                                                    value, ui.treeComponent.isRowSelected(row),
  	                                                    expanded, ui.treeModel.isLeaf(value), row, false);

  	          if(ui.treeComponent != null) {
  	              // The renderer component is added to rendererPane so that validate can lay it
  	              // out before its preferred size is read.
  	              ui.rendererPane.add(aComponent);
  	              aComponent.validate();                                                            
  	          }

  	          Dimension       pSize = aComponent.getPreferredSize();

  	          // Only a caller-supplied rectangle gets the stretched width lastWidth - x (for
  	          // example 300 - 0 = 300); a newly created one keeps the renderer's preferred width.
  	          if(bounds != null) {
  	              bounds.x = ui.getRowX(row, depth);
  	              // Stretch the row to the remaining layout width.
  	              bounds.width = ui.lastWidth - bounds.x;
  	              bounds.height = pSize.height;
  	          }
  	          else
  	              bounds = new Rectangle(ui.getRowX(row, depth), 0, pSize.width,
  	                             pSize.height);
  	          if(!ui.leftToRight)
  	              bounds.x = ui.lastWidth - bounds.width - bounds.x-2;
  	          return bounds;
  	      }
  	      return null;
  	}
  }
}
