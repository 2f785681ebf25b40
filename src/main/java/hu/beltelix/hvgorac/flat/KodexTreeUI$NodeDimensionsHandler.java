package hu.beltelix.hvgorac.flat;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.tree.AbstractLayoutCache;

/**
 * NodeDimensions is responsible for getting the size of a particular 
 * node.
 */
public class KodexTreeUI$NodeDimensionsHandler extends AbstractLayoutCache.NodeDimensions {
	
	private KodexTreeUI ui;
	
	public KodexTreeUI$NodeDimensionsHandler(KodexTreeUI ui) {
		super();
		
		this.ui = ui;
	}
	
	/**
	 * Returns null when there is no cell renderer and the row is not being edited.
	 */
	public Rectangle getNodeDimensions(Object value, int row, int depth,
	      boolean expanded, Rectangle bounds)
	{
	      // Return size of editing component, if editing and asking
	      // for editing row.
	      if(ui.editingComponent != null && ui.editingRow==row) {
	          // The edited row takes the editor's preferred size, with the height forced to the
	          // fixed row height when one is set (rh > 0).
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
	          // Mirrors x for right-to-left: with lastWidth 200, width 50 and x 0, x becomes 148;
	          // the extra 2 leaves a gap at the right edge.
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
	              // The renderer component is added to rendererPane so validate() can lay it out
	              // before its preferred size is read.
	              ui.rendererPane.add(aComponent);
	              aComponent.validate();                                                            
	          }
	
	          Dimension       pSize = aComponent.getPreferredSize();
	
	          // Only a passed-in rectangle is stretched to the row width; a new one keeps the
	          // preferred width.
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
