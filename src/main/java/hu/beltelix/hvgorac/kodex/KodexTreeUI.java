package hu.beltelix.hvgorac.kodex;

import jComponents.ContentsTree;

import java.awt.Component;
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

/**
 * Tree UI whose rows are laid out across the full width of the viewport.
 */
public class KodexTreeUI extends BasicTreeUI {

    protected JTree kodexTree;

    /**
     * This width is what NodeDimensionsHandler stretches each row to, and what mirroring uses for
     * right-to-left layout.
     */
    int cachedWidth;                          // vergangni Witty vom Viewport

    boolean leftToRight;

    private JViewport viewport;

    /**
     * The renderer the KodexTreeCellRenderer listeners were last installed for.
     */
    private TreeCellRenderer cellRenderer;

    public KodexTreeUI() {
        super();
    }

    /**
     * Returns a new instance of KodexTreeUI.
     *
     * @param c the JTree to render
     * @return a KodexTreeUI instance
     */
    public static ComponentUI createUI(JComponent c) {
        return new KodexTreeUI();
    }

    /**
     * Installs the subclass's UI representation into the <code>tree</code>
     * specified.
     *
     * @param c the JTree to install the KodexTreeUI to
     */
    public void installUI(JComponent c) {
        if (c == null) {
            throw new NullPointerException("null component passed to BasicTreeUI.installUI()");
        }
        kodexTree = (JTree)c;
        // The current renderer is remembered first, so updateRenderer can later remove listeners
        // from it.
        cellRenderer = kodexTree.getCellRenderer();
        kodexTree.addHierarchyListener(hierarchyListener);
        // A tree that already has a parent gets no PARENT_CHANGED event, so the viewport is hooked
        // here.
        if (kodexTree.getParent() != null) {
            updateViewport();
            updateWidth();
        }
        super.installUI( c );
    }

    /**
     * Uninstalls the UI representation from <code>tree</code>.
     *
     * @param c the JTree from which to uninstall the KodexTreeUI
     */
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        c.removeHierarchyListener(hierarchyListener);
        // The listener is removed from the current parent viewport, not from the stored field.
        if (c.getParent() instanceof JViewport) {
            ((JViewport)c.getParent()).removeChangeListener(viewportListener);
        }
    }

    /**
     * Rows always start at the left edge, independent of row and level.
     */
    protected int getRowX(int row, int level) {
        // Indentation comes from the renderer's own offsets, so the UI adds none. The mouse hover
        // probe at x 0 depends on this.
        return 0;
    }

    protected void prepareForUIInstall() {
        super.prepareForUIInstall();
        // Orientation is read once at install. Later changes are not picked up.
        leftToRight = kodexTree.getComponentOrientation().isLeftToRight();
    }

    /**
     * Returns the KodexTreeUI's method of handling cell renderers.
     */
    protected TreeCellRenderer createDefaultCellRenderer() {
        return new KodexTreeCellRenderer();
    }

    /**
     * Moves the KodexTreeCellRenderer listeners from the previous renderer
     * to the tree's current one.
     */
    protected void updateRenderer() {
        // The old renderer is uninstalled before the new one is installed. If the renderer is
        // unchanged, its listeners are removed and added again rather than registered twice.
        if (cellRenderer instanceof KodexTreeCellRenderer) {
            ((KodexTreeCellRenderer)cellRenderer).uninstall(kodexTree);
        }
        cellRenderer = kodexTree.getCellRenderer();
        if (cellRenderer instanceof KodexTreeCellRenderer) {
            ((KodexTreeCellRenderer)cellRenderer).install(kodexTree);
        }
        super.updateRenderer();
    }

    /**
     * @return returns a new instance of KodexTreeUI.NodeDimensionsHandler.
     */
    protected AbstractLayoutCache.NodeDimensions createNodeDimensions() {
        return new NodeDimensionsHandler(this);
    }

    /**
     * Updates the viewport instance variable, unhooking ChangeListeners from
     * the viewport as appropriate.
     */
    protected final void updateViewport() {
        // Identity check, so repeated parent events for the same viewport do not stack listeners.
        if (viewport == kodexTree.getParent()) {
            return;
        }
        if (viewport != null) {
            viewport.removeChangeListener(viewportListener);
        }
        if (kodexTree.getParent() instanceof JViewport) {
            viewport = (JViewport)kodexTree.getParent();
            viewport.addChangeListener(viewportListener);
            updateWidth();
        } else {
            viewport = null;
        }
    }
    protected final void updateWidth() {
        if (viewport != null) {
            int width;
            // A ContentsTree uses the full view width, and other trees use the visible extent
            // width.
            if (kodexTree instanceof ContentsTree) {
                width = viewport.getViewSize().width;
            } else {
                width = viewport.getExtentSize().width;
            }
            // JViewport also fires on scrolling. Relayout happens only when the width really
            // changed.
            if (width != cachedWidth) {
                cachedWidth = width;
                configureLayoutCache();
            }
        }
        else {
            int width = kodexTree.getWidth();
            if (width != cachedWidth) {
                cachedWidth = width;
                configureLayoutCache();
            }
        }
    }


    private ChangeListener viewportListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            updateWidth();
        }
    };

    private HierarchyListener hierarchyListener = new HierarchyListener() {

        public void hierarchyChanged(HierarchyEvent e) {
            // Only reparenting matters, for example moving the tree into or out of a scroll pane.
            if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) !=
                    0) {
                updateViewport();
            }
        }
    };


    /**
     * Returned from createNodeDimensions to determine the dimensions
     * of nodes. Generates a Rectangle that is wide up to the right edge
     * of the potentially visible tree.
     */
    public static class NodeDimensionsHandler
            extends AbstractLayoutCache.NodeDimensions {
        private KodexTreeUI ui;

        public NodeDimensionsHandler(KodexTreeUI ui) {
            super();
            this.ui = ui;
        }

        /**
         * Rows are as tall as the renderer's panel. When a Rectangle is supplied, its width spans
         * from x to cachedWidth.
         */
        public Rectangle getNodeDimensions(Object value, int row, int level,
                                           boolean expanded,
                                           Rectangle bounds) {
            // Cache the preferred size for the component being edited
            // as we don't want
            // the renderer to mess up our preferred size, plus things
            // often
            // work better with the preferred size of the real
            // component.
            if ((ui.editingComponent != null) && (ui.editingRow == row)) {
                Dimension           prefSize = ui.editingComponent.
                                               getPreferredSize();
                int                 rh = ui.getRowHeight();

                // A positive row height means fixed heights and overrides the editor's height.
                // With row height 0 the editor keeps its own.
                if (rh > 0 && rh != prefSize.height) {
                    prefSize.height = rh;
                }
                if (bounds != null) {
                    bounds.x = ui.getRowX(row, level);
                    bounds.width = prefSize.width;
                    bounds.height = prefSize.height;
                }
                else {
                    bounds = new Rectangle(ui.getRowX(row, level), 0,
                                           prefSize.width, prefSize.height);
                }
                // Right-to-left mirrors the row. With cachedWidth 300, width 120 and x 0, x
                // becomes 300 − 120 − 0 − 2 = 178.
                if (!ui.leftToRight) {
                    bounds.x = ui.cachedWidth - bounds.width - bounds.x - 2;
                }
                return bounds;
            }
            if (ui.currentCellRenderer != null) {
                Component       aComponent;

                // The renderer is called without focus, so measured sizes do not depend on focus.
                aComponent = ui.currentCellRenderer.
                             getTreeCellRendererComponent(ui.
                        kodexTree, value, ui.kodexTree.isRowSelected( row ),
                        expanded, ui.treeModel.isLeaf( value ),
                        row, false);
                // Validating inside the renderer pane lays out the panel before its preferred size
                // is read.
                if (ui.kodexTree != null) {
                    // Only ever removed when UI changes, this is OK!
                    ui.rendererPane.add(aComponent);
                    aComponent.validate();
                }
                Dimension           prefSize = aComponent.getPreferredSize();

                if (bounds != null) {
                    bounds.x = ui.getRowX(row, level);
                    bounds.width = ui.cachedWidth - bounds.x;
                    bounds.height = prefSize.height;
                }
                else {
                    bounds = new Rectangle(ui.getRowX(row, level), 0,
                                           prefSize.width, prefSize.height);
                }
                if (!ui.leftToRight) {
                    bounds.x = ui.cachedWidth - bounds.width - bounds.x - 2;
                }
                return bounds;

            }
            // Without a renderer, no dimensions can be computed.
            return null;
        }
    }

}
