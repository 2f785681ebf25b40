/*
 * Provides a tree look and feel that puts every row at x 0, takes row sizes from the renderer's
 * preferred size, and re-lays out the tree when the width it can use changes. A hierarchy listener
 * watches the tree being added to a container, re-attaches a change listener to the enclosing
 * viewport, and recomputes the width. updateRenderer calls uninstall on the old Kodex renderer and
 * install on the new one whenever the cell renderer is replaced.
 */
package hu.beltelix.hvgorac.darkflat;

import jComponents.ContentsTree;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.AbstractLayoutCache;
import javax.swing.tree.TreeCellRenderer;

public class KodexTreeUI extends BasicTreeUI
{

	public static ComponentUI createUI(JComponent x)
	{
		return new KodexTreeUI();
	}

	/**
	 * The current renderer is recorded before super.installUI runs, so the updateRenderer calls
	 * made during installation can uninstall and install it in pairs.
	 */
	@Override
	public void installUI(JComponent c)
	{
		if(c == null)
			throw new NullPointerException("null component passed to BasicTreeUI.installUI()");
		tree = (JTree)c;
		currentRenderer = tree.getCellRenderer();

		tree.addHierarchyListener(hierarchyListener);
		if(tree.getParent() != null)
		{
			tree.getParent();
			updateViewport();
			updateWidth();
		}
		super.installUI(c);
	}

	@Override
	public void uninstallUI(JComponent c)
	{
		super.uninstallUI(c);
		c.removeHierarchyListener(hierarchyListener);
		if(c.getParent() instanceof JViewport)
			((JViewport)c.getParent()).removeChangeListener(viewportListener);
	}

	@Override
	protected void prepareForUIInstall()
	{
		super.prepareForUIInstall();
		leftToRight = tree.getComponentOrientation().isLeftToRight();
	}

	@Override
	protected TreeCellRenderer createDefaultCellRenderer()
	{
		return new KodexTreeCellRenderer();
	}

	/**
	 * The old renderer is detached before the new one is attached, so the tree never carries
	 * listeners from both renderers at once.
	 */
	@Override
	protected void updateRenderer()
	{
		if(currentRenderer instanceof KodexTreeCellRenderer)
			((KodexTreeCellRenderer)currentRenderer).uninstall(tree);
		currentRenderer = tree.getCellRenderer();
		if(currentRenderer instanceof KodexTreeCellRenderer)
			((KodexTreeCellRenderer)currentRenderer).install(tree);
		super.updateRenderer();
	}

	@Override
	protected AbstractLayoutCache.NodeDimensions createNodeDimensions()
	{
		return new NodeDimensionsHandler();
	}

	/**
	 * Does nothing while the tree is still in the same viewport; otherwise it moves the change
	 * listener to the new parent, or clears the viewport if the parent is not a JViewport.
	 */
	protected final void updateViewport()
	{
		if(viewport == tree.getParent())
			return;

		if(viewport != null)
			viewport.removeChangeListener(viewportListener);
		if(tree.getParent() instanceof JViewport)
		{
			viewport = (JViewport)tree.getParent();
			viewport.addChangeListener(viewportListener);
			updateWidth();
		} else
			viewport = null;
	}

	/**
	 * A ContentsTree follows the full view width and any other tree follows the visible extent;
	 * without a viewport the tree's own width is used. The layout cache is rebuilt only when the
	 * width actually changes.
	 */
	protected final void updateWidth()
	{
		if(viewport != null)
		{
			int width = (tree instanceof ContentsTree) ? viewport.getViewSize().width : viewport.getExtentSize().width;
			if(width != cachedWidth)
			{
				cachedWidth = width;
				configureLayoutCache();
			}
		} else
		{
			int width = tree.getWidth();
			if(width != cachedWidth)
			{
				cachedWidth = width;
				configureLayoutCache();
			}
		}
	}

	/**
	 * Every row starts at x 0; the renderer indents its own content through
	 * UiResources.getRowOffset.
	 */
	@Override
	protected int getRowX(int row, int depth)
	{
		return 0;
	}

	int cachedWidth;
	protected JTree tree;
	private JViewport viewport;
	private TreeCellRenderer currentRenderer;
	boolean leftToRight;
	private ChangeListener viewportListener = new ChangeListener()
	{
		// JViewport changed.
		public void stateChanged(ChangeEvent ce)
		{
			updateWidth();
		}
	};
	private HierarchyListener hierarchyListener = new HierarchyListener()
	{
		public void hierarchyChanged(HierarchyEvent e)
		{
			if(e.getChanged() == tree)
				if(tree.isDisplayable())
				{
					updateViewport();
					updateWidth();
				}
		}
	};

	/**
	 * Sizes each row by asking the current renderer for its component and adding 1 pixel in each
	 * direction; a 34-pixel panel, for example, gives a 35-pixel row.
	 */
	private class NodeDimensionsHandler extends BasicTreeUI.NodeDimensionsHandler
	{

		public Rectangle getNodeDimensions(Object value, int row, int depth, boolean e, Rectangle size)
		{
			Dimension preferredSize = currentCellRenderer.getTreeCellRendererComponent(tree, value, tree.isRowSelected(row), tree.isExpanded(row), treeModel.isLeaf(value), row, true).getPreferredSize();
			if(size == null)
				size = new Rectangle();
			size.width = preferredSize.width + 1;
			size.height = preferredSize.height + 1;
			size.x = getRowX(row, depth);
			return size;
		}
	}

}
