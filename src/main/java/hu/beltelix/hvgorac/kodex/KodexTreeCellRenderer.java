/*
 * Builds a fresh Swing panel for each tree row, styled by the row's depth, by whether it lies on
 * the current selection path and by whether the mouse is over it. createCellContents does all the
 * drawing; getTreeCellRendererComponent only passes its text through from the tree and returns the
 * panel. The listeners that install adds to the tree keep hoverNode, hoverPath and selectionPath
 * current, and the renderer reads these fields on every call. When one changes, a listener calls
 * valueForPathChanged on the affected paths so the tree measures and draws those rows again. The
 * key listener adds expand, collapse and move behaviour to keys the tree already binds.
 */
package hu.beltelix.hvgorac.kodex;

import base.DocumentRecord;
import app.database.TreeItem;
import app.license.UiResources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree cell renderer that draws each row as a full-width panel with
 * level-dependent background images, expand/collapse icons and hover highlighting.
 */
public class KodexTreeCellRenderer implements UIResource, TreeCellRenderer {

    /**
     * Last node under the mouse, compared by identity to the value being rendered; null when the
     * mouse is off the rows. mouseMoved and mouseExited update it together with hoverPath.
     */
    protected Object hoverNode;               // der Node vom Mausdräger
    protected TreePath hoverPath;
    /**
     * Lead path of the current selection; install seeds it, and the selection listener keeps it
     * current.
     */
    protected TreePath selectionPath;

    private static final int[] rowHeights = {34, 29, 25};

    /**
     * Passed to Scale9Panel with the background image of each level-0 and level-1 row.
     */
    public static final Insets cellInsets = new Insets(1, 2, 1, 2);

    /**
     * Loaded once per class and shared by every row; the static block below waits until they are
     * complete.
     */
    private static final Image mainCellImage = KodexUtils.loadImage("mainCell.png");
    private static final Image mainCellOpenImage = KodexUtils.loadImage("mainCellOpen.png");
    private static final Image mainSeparatorImage = KodexUtils.loadImage("mainSeparator.png");
    private static final Image mainSeparatorOpenImage = KodexUtils.loadImage("mainSeparatorOpen.png");
    private static final Image secondaryCellImage = KodexUtils.loadImage("secondaryCell.png");
    private static final Image secondaryCellOpenImage = KodexUtils.loadImage("secondaryCellOpen.png");
    private static final Image nodeOpenImage = KodexUtils.loadImage("nodeOpen.png");
    private static final Image nodeClosedImage = KodexUtils.loadImage("nodeClosed.png");
    private static final Image nodeOpenHoverImage = KodexUtils.loadImage("nodeOpenHover.png");
    private static final Image nodeClosedHoverImage = KodexUtils.loadImage("nodeClosedHover.png");
    private static final Image mainNodeOpenImage = KodexUtils.loadImage("mainNodeOpen.png");
    private static final Image mainNodeOpenHoverImage = KodexUtils.loadImage("mainNodeOpenHover.png");
    private static final Image mainNodeClosedImage = KodexUtils.loadImage("mainNodeClosed.png");
    private static final Image mainNodeClosedHoverImage = KodexUtils.loadImage("mainNodeClosedHover.png");

    /**
     * Grey for rows at level 2 and deeper that are neither selected nor on the selection path.
     */
    private static final Color inactiveColor = new ColorUIResource(172, 172, 172);
    private static final Color highlightColor = new ColorUIResource(253, 212, 79);

    /**
     * Mixes of the grey and yellow: the 0.25 mix marks deep rows on the selection path, and the
     * 0.5 mix marks the selected deep row.
     */
    private static final Color lightHighlightColor = KodexUtils.blendColors(inactiveColor, highlightColor, 0.25f);
    private static final Color mediumHighlightColor = KodexUtils.blendColors(inactiveColor, highlightColor, 0.5f);
    private static final Color linkColor = new ColorUIResource(137, 32, 52);

    /**
     * Icon wrappers around the loaded images, set on the expander and separator labels.
     */
    private static final ImageIcon nodeOpenIcon = new ImageIcon(nodeOpenImage);
    private static final ImageIcon nodeClosedIcon = new ImageIcon(nodeClosedImage);
    private static final ImageIcon nodeOpenHoverIcon = new ImageIcon(nodeOpenHoverImage);
    private static final ImageIcon nodeClosedHoverIcon = new ImageIcon(nodeClosedHoverImage);

    private static final ImageIcon mainNodeOpenIcon = new ImageIcon(mainNodeOpenImage);
    private static final ImageIcon mainNodeOpenHoverIcon = new ImageIcon(mainNodeOpenHoverImage);
    private static final ImageIcon mainNodeClosedIcon = new ImageIcon(mainNodeClosedImage);
    private static final ImageIcon mainNodeClosedHoverIcon = new ImageIcon(mainNodeClosedHoverImage);

    private static final ImageIcon separatorIcon = new ImageIcon(mainSeparatorImage);
    private static final ImageIcon separatorOpenIcon = new ImageIcon(mainSeparatorOpenImage);


    // Die Bilder ib Memory loade mit em MediaTracker:
    static {
        // MediaTracker needs a component, so a throwaway JPanel serves. Each of the fourteen
        // images gets its own ID, and waitForAll blocks class initialization until all of them
        // have loaded, so their sizes are known at first paint.
        MediaTracker tracker = new MediaTracker(new JPanel());
        tracker.addImage(mainCellImage, 0);
        tracker.addImage(mainCellOpenImage, 1);
        tracker.addImage(mainSeparatorImage, 2);
        tracker.addImage(mainSeparatorOpenImage, 3);
        tracker.addImage(secondaryCellImage, 4);
        tracker.addImage(secondaryCellOpenImage, 5);
        tracker.addImage(nodeOpenImage, 6);
        tracker.addImage(nodeClosedImage, 7);
        tracker.addImage(nodeOpenHoverImage, 8);
        tracker.addImage(nodeClosedHoverImage, 9);
        tracker.addImage(mainNodeOpenImage, 10);
        tracker.addImage(mainNodeOpenHoverImage, 11);
        tracker.addImage(mainNodeClosedImage, 12);
        tracker.addImage(mainNodeClosedHoverImage, 13);
        try {
            tracker.waitForAll();
        }
        catch (InterruptedException e) {
        }
    }

    /**
     * row and hasFocus only feed the text conversion; a new panel is built on every call, so no
     * state leaks between rows.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        KodexTreeCellContents contents = createCellContents(tree, value,
                                        selected, expanded, leaf,
                                        tree.convertValueToText(value, selected,
                                        expanded, leaf, row, hasFocus));
        return contents.getPanel();
    }

    /**
     * Creates the cell contents (panel and text label).
     */
    public KodexTreeCellContents createCellContents(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, String text) {
        // Only used for the extra text icon on level-0 branch rows.
        KodexHelper helper = (value instanceof KodexHelper) ? (KodexHelper)value : null;
        int level = 0;
        TreeItem item = null;
        if (value instanceof DefaultMutableTreeNode) {
            level = ((DefaultMutableTreeNode)value).getLevel();
            Object userObject;
            if ((userObject = ((DefaultMutableTreeNode)value).getUserObject()) instanceof TreeItem) {
                item = (TreeItem) userObject;
            }
        }
        // A LevelHelper's own level takes precedence over the tree depth.
        if (value instanceof LevelHelper) {
            level = ((LevelHelper)value).getLevel();
        }
        // Shifts depth so that children of the root (depth 1) become level 0; the root itself also
        // clamps to 0.
        level = Math.max(0, level - 1);
        Object[] path;
        boolean includes = false;
        // Identity comparison against the node the motion listener recorded.
        boolean hoverPathInPath = (value == hoverNode);
        path = (selectionPath == null) ? null : selectionPath.getPath();
        // includes is true for the selected node and each of its ancestors; with selection R>A>B,
        // rendering A sets it.
        if (selectionPath != null) {
            // Ist die Node die marggierte Node oder e Node va de Path?
            for (int i = 0; i < path.length; i++) {
                if (path[i] == value) { includes = true; break; }
            }
        }
        JPanel panel;
        // Levels 0 and 1 get an open or closed background image; deeper levels get a flat colour.
        boolean wideLook = level < 2; // die erschte zwei Ebene kriege e Bild als Hintergrund
        if (wideLook) {
            panel = new Scale9Panel(
                    level == 0 ? (includes ? mainCellOpenImage : mainCellImage)  // Haupt-Node
                    :            (includes ? secondaryCellOpenImage : secondaryCellImage),   // second level Node
                    cellInsets);
        } else {
            // Selection beats path membership, so the selected deep row takes the 0.5 mix even
            // though it is also on the path.
            panel = new ColoredPanel(
                    selected ? mediumHighlightColor :
                        includes ? lightHighlightColor : inactiveColor);
        }
        // With no layout manager, every child is placed by the explicit setBounds calls below.
        panel.setLayout(null);
        JLabel renderer = new JLabel(text);
        if (hoverPathInPath) {
            // Font underline mit Underline-Style! Unterschtrich binnedroo wemme s Hovere!
            renderer.setForeground(linkColor);
            // deriveFont keeps the label font's other attributes and only adds the underline.
            Map attr = new HashMap();
            attr.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
            Font font = renderer.getFont();
            Font underlinedFont = font.deriveFont(attr);
            renderer.setFont(underlinedFont);
        }
        // The extra style is ORed into the current style, so an already bold font stays bold.
        if (((DefaultMutableTreeNode)value).getUserObject() instanceof DocumentRecord) {
            DocumentRecord record = (DocumentRecord)((DefaultMutableTreeNode)value).getUserObject();
            if (record.isInactive()) {
                // Muess no es Flair debazuedue, wie inactiv isch des Doc..?
                int style = record.isFuture() ? Font.ITALIC|Font.BOLD : Font.ITALIC;
                Font font = new Font(renderer.getFont().getFamily(), renderer.getFont().getStyle() | style, renderer.getFont().getSize());
                renderer.setFont(font);
            }
        }

        final JPanel thePanel = panel;
        // Uses the tree's current width; the cell is never narrower than the label's preferred
        // width.
        final int width = tree.getWidth();
        int offset = UiResources.getRowOffset(level);
        // Example: level 0 gives 34, and level 5 clamps to index 2 and gives 25.
        final int height = rowHeights[level < rowHeights.length ? level : rowHeights.length - 1];
        final int cellWidth = Math.max(renderer.getPreferredSize().width, width);
        panel.setMinimumSize(new Dimension(cellWidth, height));
        panel.setPreferredSize(new Dimension(cellWidth, height));
        panel.add(renderer);
        ImageIcon icon;
        // The item icon appears only on level-0 rows whose user object is a TreeItem that
        // ContentTreeIconManager maps to an icon, in a 24-wide slot at the row offset.
        if (level == 0 && item != null && (icon = ContentTreeIconManager.iconFor(item)) != null) {
            JLabel iconLabel = new JLabel();
            panel.add(iconLabel);
            iconLabel.setBounds(offset, 0, 24, height);
            iconLabel.setIcon(icon);
            iconLabel.setVerticalTextPosition(SwingConstants.CENTER);
            iconLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        }
        // Level-0 text moves 24 pixels right even when no icon was added, so all top-level texts
        // line up.
        if (level == 0) {
            // Platz fürs 24-Bixele Icon vorm Lable lo
            offset += 24;
        }
        final int actualOffset = offset;
        // fuddle widens the right-hand expander area of level-0 branch rows. Text width there is
        // cellWidth - offset - 35 - 1 - 40; for example cellWidth 300 and offset 34 give 190.
        // Other rows get cellWidth - offset - 1.
        final int fuddle = (level == 0 && !leaf) ? 20 : 0;
        // Mau schaue wie braad dass es Lable gemache werre muess..
        renderer.setBounds(actualOffset, 0, cellWidth - actualOffset - ((level == 0 && !leaf) ? 35 : 0) - 1 - 2*fuddle, height - 1);
        // Only branch rows get an expander; its icon depends on level 0 versus deeper, on expanded
        // and on hover, which gives eight combinations.
        if (!leaf) {
            final JLabel nodeLabel = new JLabel();
            panel.add(nodeLabel);
            ImageIcon nodeIcon;
            if (level == 0) {
                if (expanded) {
                    nodeIcon = hoverPathInPath ? mainNodeOpenHoverIcon : mainNodeOpenIcon;
                }
                else {
                    nodeIcon = hoverPathInPath ? mainNodeClosedHoverIcon : mainNodeClosedIcon;
                }
            }
            else {
                if (expanded) {
                    nodeIcon = hoverPathInPath ? nodeOpenHoverIcon : nodeOpenIcon;
                }
                else{
                    nodeIcon = hoverPathInPath ? nodeClosedHoverIcon : nodeClosedIcon;
                }
            }
            nodeLabel.setBounds(actualOffset - 10 - (expanded ? 2 : 0) - fuddle, -2, 16 + 2*fuddle, height);
            nodeLabel.setIcon(nodeIcon);
            nodeLabel.setVerticalTextPosition(SwingConstants.CENTER);
            nodeLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
            // Level-0 branch rows instead show the expander at the right edge, behind a 2-pixel
            // separator.
            if (level == 0) {
                // Mau luege, ob mer na zum dilinge au e Icon muess weise..
                ImageIcon labelIcon = (helper == null) ? null : helper.getIcon();
                if (labelIcon != null) {
                    renderer.setIcon(labelIcon);
                    renderer.setIconTextGap(8);
                }
                // Example with cellWidth 300: the separator goes at x = 300 - 35 - 40 = 225 and
                // the expander at x = 300 - 20 - 20 = 260.
                final JLabel separatorLabel = new JLabel(includes ? separatorOpenIcon : separatorIcon);
                separatorLabel.setBounds(cellWidth - 35 - 2*fuddle, 0, 2, height - 1);
                panel.add(separatorLabel);
                nodeLabel.setBounds(cellWidth - 20 - fuddle, 0, 16, height - 1);
                nodeLabel.setBorder(BorderFactory.createEmptyBorder());
                // Jetzt muess mer no nochträglich s Corner-Bildli bi jeder Grössenänderig neu platziere...
                panel.addComponentListener(new ComponentAdapter() {
                    public void componentResized(ComponentEvent e) {
                        nodeLabel.setBounds(thePanel.getWidth() - 20 - fuddle, 0, 16, height);
                        separatorLabel.setBounds(thePanel.getWidth() - 35 - 2*fuddle, 0, 2, height - 1);
                    }
                });
            }
        }
        // Returns the label together with the panel so callers of createCellContents can reach the
        // text component.
        return new KodexTreeCellContents(panel, renderer);
    }

    /**
     * Returns the user object corresponding to <code>value</code>,
     * or <code>value</code> if it isn't a DefaultMutableTreeNode.
     */
    protected static Object unwrapUserObject(Object value) {
        // The listeners pass the result to valueForPathChanged. With a DefaultTreeModel this
        // stores the same user object again and fires a node-changed event, so the row is
        // re-rendered.
        if (value instanceof DefaultMutableTreeNode) {
            return ((DefaultMutableTreeNode)value).getUserObject();
        }
        return value;
    }

    public KodexTreeCellRenderer() {
    }

    /**
     * Installs this renderer's listeners on the given <code>tree</code>
     * and prepares the tree for variable row heights.
     *
     * @param tree the JTree to install the KodexTreeCellRenderer to
     */
    public void install(JTree tree) {
        // Seeds selectionPath so the first paint knows the selection. A row height of 0 makes
        // JTree size each row from the renderer, which the per-level heights need.
        selectionPath = tree.getSelectionPath();
        addListeners(tree);
        tree.setRowHeight(0);
        tree.setRootVisible(false);
        this.tree = tree;
    }

    /**
     * Removes this renderer's listeners from <code>tree</code>.
     *
     * @param tree the JTree from which to uninstall the KodexTreeCellRenderer
     */
    public void uninstall(JTree tree) {
        // Clears the stored tree, so isInstalledOn returns false afterwards.
        removeListeners(tree);
        this.tree = null;
    }
    /**
     * Given a JTree, checks whether the given tree
     * is using this KodexTreeCellRenderer.
     */
    public boolean isInstalledOn(JTree tree) {
        // Compares by identity with the tree passed to install.
        if (this.tree == tree) {
            return true;
        }
        return false;
    }

    /**
     * Registers the KodexTreeCellRenderer listeners on the provided tree.
     *
     * @param tree the tree for which to add KodexTreeCellRenderer listeners.
     */
    public void addListeners(JTree tree) {
        // The same four listener instances are added here and removed in removeListeners.
        tree.addMouseListener(mouseListener);
        tree.addMouseMotionListener(mouseMotionListener);
        tree.addTreeSelectionListener(selectionListener);
        tree.addKeyListener(keyListener);
    }

    /**
     * Removes the KodexTreeCellRenderer listeners from the provided tree.
     */
    public void removeListeners(JTree tree) {
        tree.removeMouseListener(mouseListener);
        tree.removeMouseMotionListener(mouseMotionListener);
        tree.removeTreeSelectionListener(selectionListener);
        tree.removeKeyListener(keyListener);
    }

    private JTree tree;

    private KeyListener keyListener = new KeyAdapter() {

        /**
         * When a keyboard key is pressed, if it is:
         * 1.) a right or left arrow navigate to the proper node!
         * 2.) a return or space key - check, if the tree node is expanded, and collapse if so, vice versa.
         * @param e the KeyEvent triggered.
         */
        public void keyPressed(KeyEvent e) {
            Component component = e.getComponent();
            if (component instanceof JTree) {
                JTree tree = (JTree)component;
                TreePath treePath;
                // With no selection there is nothing to act on.
                if (tree.getSelectionPath() != null) {
                    treePath = tree.getSelectionPath();
                } else {
                    return;
                }
                // A path of length 1 is the root alone.
                if (treePath.getPathCount() == 1) {
                    // it's the root itself
                    return;
                }
                Object actionKey;
                // Acts only on keystrokes the tree's InputMap binds to an action present in its
                // ActionMap; any other key returns here.
                if ((actionKey = tree.getInputMap().get(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()))) == null) {
                    return;
                }
                if (tree.getActionMap().get(actionKey) == null) {
                    return;
                }
                // Enter and Space toggle the selected node between expanded and collapsed.
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
                    if (tree.isExpanded(treePath)) {
                        tree.collapsePath(treePath);
                    } else {
                        tree.expandPath(treePath);
                    }
                }
                // Right expands the node and, if that worked (a leaf stays collapsed), selects the
                // next row, which is its first child.
                if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                    tree.expandPath(treePath);
                    if (tree.isExpanded(treePath)) {
                        tree.setSelectionRow(tree.getRowForPath(treePath) + 1);
                    }
                }
                // isCollapsed is true for leaves as well, so Left on a leaf or a collapsed node
                // selects the parent; on an expanded node it collapses it.
                if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                    if (tree.isCollapsed(treePath)) {
                        tree.setSelectionPath(treePath.getParentPath());
                        return;
                    } else {
                        tree.collapsePath(treePath);
                    }
                }
            }
        }

    };

    /**
     * Re-renders the row that was hovered so its underline and hover icon go away, then clears
     * both hover fields.
     */
    private MouseListener mouseListener = new MouseAdapter() {
        public void mouseExited(MouseEvent e) {
            Component component = e.getComponent();
            if (hoverNode != null && hoverPath != null && component instanceof JTree) {
                JTree tree = (JTree)component;
                // D'Maus isch dusse, drum muess mer diluege, dass de alt Node erfrüscht wird!!
                tree.getModel().valueForPathChanged(hoverPath, unwrapUserObject(hoverNode));
            }
            hoverNode = null;
            hoverPath = null;
        }
    };

    /**
     * The x coordinate is fixed at 0, so only y picks the row; this matches rows whose bounds
     * start at the left edge.
     */
    private MouseMotionListener mouseMotionListener = new MouseMotionAdapter() {
        public void mouseMoved(MouseEvent e) {
            Component component = e.getComponent();
            if (component instanceof JTree) {
                JTree tree = (JTree)component;
                TreePath treePath;
                Object node;
                treePath = tree.getPathForLocation(0, e.getY());
                node = (treePath == null) ? null : treePath.getLastPathComponent();
                // Works only when the hovered node changes: the old row is redrawn without hover
                // and the new one with it.
                if (hoverNode != node) {
                    // Nur woner di Hoverflek cha zeige wenn me über e Node noobefahrt. Derfür mues mer luege ob mer schu eus huurt e Node gschtande isch
                    // und mues dia uselösche.
                    Object oldHoverNode = hoverNode;
                    TreePath oldHoverPath = hoverPath;
                    hoverNode = node;
                    hoverPath = treePath;
                    // Und der Node mues erfrischt verre
                    if (oldHoverNode != null) {
                        tree.getModel().valueForPathChanged(oldHoverPath, unwrapUserObject(oldHoverNode));
                    }
                    if (hoverNode != null) {
                        // Alte Node isch erfrischt, jetz erfrische mer die nöi Node...
                        tree.getModel().valueForPathChanged(hoverPath, unwrapUserObject(hoverNode));
                    }
                }
            }
        }
        // Dragging updates the hover row in the same way as moving.
        public void mouseDragged(MouseEvent e) {
            mouseMoved(e);
        }
    };

    private TreeSelectionListener selectionListener = new TreeSelectionListener() {
        /**
         * Hilfsdfunction die alli node vor emne rootpath vo nöi lot erfrische
         */
        private void refreshPath(JTree tree, TreePath treePath) {
            // Refreshes prefixes of lengths 1 to n-2 and then the full path; for R,A,B,C this
            // means R, R/A and then R/A/B/C.
            Object[] nodePath = treePath.getPath();
            for (int subIndex = 1; subIndex < nodePath.length - 1; subIndex++) {
                Object[] subPathNodes = new Object[subIndex];
                System.arraycopy(nodePath, 0, subPathNodes, 0, subIndex);
                tree.getModel().valueForPathChanged(new TreePath(subPathNodes), unwrapUserObject(subPathNodes[subPathNodes.length-1]));
            }
            tree.getModel().valueForPathChanged(treePath, unwrapUserObject(treePath.getLastPathComponent()));
        }
        // The old lead path is refreshed first, so rows leaving the selection lose their open
        // look.
        public void valueChanged(TreeSelectionEvent e) {
            JTree tree = (JTree)e.getSource();
            TreePath oldPath;
            if ((oldPath = e.getOldLeadSelectionPath()) != null) {
                refreshPath(tree, oldPath);
            }
            // Updated before the new path is refreshed, so rows re-rendered on that path see it.
            selectionPath = e.getNewLeadSelectionPath();
            if (selectionPath != null) {
                refreshPath(tree, selectionPath);
            }
        }
    };


}
