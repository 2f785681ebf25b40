/*
 * Renders each tree row as a new panel with no layout manager, styled by the row's depth and by
 * whether it is hovered, selected, on the selection path, expanded or a leaf. The listeners
 * created here write the shared fields hoveredObject, hoveredPath and selectedPath. They then call
 * valueForPathChanged on the tree model for the affected rows, and createCellContents reads those
 * fields on the next render. install must run first: it records the starting selection, attaches
 * the listeners, hides the root and switches to per-row heights. The static initialiser waits
 * until the expander images have loaded.
 */
package hu.beltelix.hvgorac.flat;

import base.DocumentRecord;

import app.license.UiResources;

import app.database.TreeItem;

import hu.beltelix.hvgorac.kodex.KodexTreeCellContents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Flat styling for the Kodex tree cells. */
public class KodexTreeCellRenderer extends hu.beltelix.hvgorac.kodex.KodexTreeCellRenderer
{

    /**
     * Each image is loaded once per class and shared by every renderer. The static block below
     * waits on the first ten of them, through mainNodeClosedSelectedImage.
     */
    private static final Image nodeOpenImage2 = KodexUtils.loadImage("nodeOpen.png");
    private static final Image nodeClosedImage2 = KodexUtils.loadImage("nodeClosed.png");
    private static final Image nodeOpenHoverImage2 = KodexUtils.loadImage("nodeOpenHover.png");
    private static final Image nodeClosedHoverImage2 = KodexUtils.loadImage("nodeClosedHover.png");
    private static final Image mainNodeOpenImage2 = KodexUtils.loadImage("mainNodeOpen.png");
    private static final Image mainNodeOpenHoverImage2 = KodexUtils.loadImage("mainNodeOpenHover.png");
    private static final Image mainNodeOpenSelectedImage = KodexUtils.loadImage("mainNodeOpenSelected.png");
    private static final Image mainNodeClosedImage2 = KodexUtils.loadImage("mainNodeClosed.png");
    private static final Image mainNodeClosedHoverImage2 = KodexUtils.loadImage("mainNodeClosedHover.png");
    private static final Image mainNodeClosedSelectedImage = KodexUtils.loadImage("mainNodeClosedSelected.png");

    private static final Image secondaryNodeOpenImage = KodexUtils.loadImage("secondaryNodeOpen.png");
    private static final Image secondaryNodeOpenHoverImage = KodexUtils.loadImage("secondaryNodeOpenHover.png");
    private static final Image secondaryNodeClosedImage = KodexUtils.loadImage("secondaryNodeClosed.png");
    private static final Image secondaryNodeClosedHoverImage = KodexUtils.loadImage("secondaryNodeClosedHover.png");

    /**
     * blendedRowBackground is computed by KodexUtils.blendColors with a factor of 0.5. It marks a
     * row on the selection path that is not itself selected, and a level-1 row that is expanded
     * but not selected.
     */
    private static final Color rowBackground = new ColorUIResource(0xf6e9b5);
    private static final Color selectedRowBackground = new ColorUIResource(0xeaca4d);
    private static final Color blendedRowBackground = KodexUtils.blendColors(rowBackground, selectedRowBackground, 0.5f);

    /**
     * For level-0 rows the background is chosen in this order: on the selection path, then
     * hovered, then plain.
     */
    private static final Color level0Background = new ColorUIResource(0xd7dcdc);
    private static final Color level0HoverBackground = new ColorUIResource(0xbdc5c7);
    private static final Color level0SelectedBackground = new ColorUIResource(0x892336);

    /**
     * Used only for collapsed level-1 rows. Selected rows get level1FocusedBackground, hovered
     * rows get level1SelectedBackground, and other rows get the base colour picked from the
     * parent's type.
     */
    private static final Color level1Background = new ColorUIResource(0xd7dcdc);
    private static final Color level1SelectedBackground = new ColorUIResource(0xd7dcdc);
    private static final Color level1FocusedBackground = new ColorUIResource(0xbdc5c7);

    /**
     * Hovered rows at levels 0 and 1 use selectedTextColor and deeper hovered rows use
     * focusedTextColor. hoverTextColor is used only for level-0 rows on the selection path.
     */
    private static final Color focusedTextColor = new ColorUIResource(0x892336);
    private static final Color selectedTextColor = new ColorUIResource(0x892336);
    private static final Color hoverTextColor = new ColorUIResource(Color.WHITE);
    private static final Color level1TextColor = new ColorUIResource(0x192f47);

    private static final Color borderColor = new ColorUIResource(Color.WHITE);

    private static final Color level2Background = new ColorUIResource(0xeeeae2);

    /**
     * For a level-1 row, one of these replaces level1Background according to the type of its
     * parent's TreeItem.
     */
    private static final Color mainNodeBackground = new ColorUIResource(0xeeeae2);
    private static final Color ekonyvNodeBackground = new ColorUIResource(0xeeeae2);
    private static final Color secondaryNodeBackground = new ColorUIResource(0xeeeae2);

    /**
     * Check the pairing when changing artwork. level2ClosedIcon wraps the nodeOpen image and
     * level2OpenIcon wraps nodeClosed, and the secondary icons are paired the same way.
     * createCellContents chooses icons by these icon names.
     */
    private static final ImageIcon level2ClosedIcon = new ImageIcon(nodeOpenImage2);
    private static final ImageIcon level2OpenIcon = new ImageIcon(nodeClosedImage2);
    private static final ImageIcon level2ClosedHoverIcon = new ImageIcon(nodeOpenHoverImage2);
    private static final ImageIcon level2OpenHoverIcon = new ImageIcon(nodeClosedHoverImage2);
    private static final ImageIcon mainNodeOpenIcon2 = new ImageIcon(mainNodeOpenImage2);
    private static final ImageIcon mainNodeOpenHoverIcon2 = new ImageIcon(mainNodeOpenHoverImage2);
    private static final ImageIcon mainNodeOpenSelectedIcon = new ImageIcon(mainNodeOpenSelectedImage);
    private static final ImageIcon mainNodeClosedIcon2 = new ImageIcon(mainNodeClosedImage2);
    private static final ImageIcon mainNodeClosedHoverIcon2 = new ImageIcon(mainNodeClosedHoverImage2);
    private static final ImageIcon mainNodeClosedSelectedIcon = new ImageIcon(mainNodeClosedSelectedImage);
    private static final ImageIcon secondaryNodeClosedIcon = new ImageIcon(secondaryNodeOpenImage);
    private static final ImageIcon secondaryNodeClosedHoverIcon = new ImageIcon(secondaryNodeOpenHoverImage);
    private static final ImageIcon secondaryNodeOpenIcon = new ImageIcon(secondaryNodeClosedImage);
    private static final ImageIcon secondaryNodeOpenHoverIcon = new ImageIcon(secondaryNodeClosedHoverImage);

    /**
     * Row heights in pixels for display levels 0, 1 and 2. Deeper levels are clamped to the last
     * entry, 25.
     */
    private static final int[] ROW_HEIGHTS = new int[] { 34, 29, 25 };

    /**
     * MediaTracker needs a component, so a throwaway JPanel is used. Each image gets its own id,
     * but waitForAll waits on every tracked image whatever its id.
     */
    static
    {
        // block until the expander images are loaded
        MediaTracker tracker = new MediaTracker(new JPanel());
        tracker.addImage(nodeOpenImage2, 0);
        tracker.addImage(nodeClosedImage2, 1);
        tracker.addImage(nodeOpenHoverImage2, 2);
        tracker.addImage(nodeClosedHoverImage2, 3);
        tracker.addImage(mainNodeOpenImage2, 4);
        tracker.addImage(mainNodeOpenHoverImage2, 5);
        tracker.addImage(mainNodeOpenSelectedImage, 6);
        tracker.addImage(mainNodeClosedImage2, 7);
        tracker.addImage(mainNodeClosedHoverImage2, 8);
        tracker.addImage(mainNodeClosedSelectedImage, 9);
        try
        {
            // An interruption is ignored and class initialisation still completes, in which case
            // some images may not have finished loading.
            tracker.waitForAll();
        }
        catch (InterruptedException e)
        {
        }
    }

    /**
     * Row and focus only affect the text that the tree produces. A new panel is built on every
     * call, and only the panel is given to the tree.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // convertValueToText lets the tree's own text conversion supply the label text.
        KodexTreeCellContents contents = createCellContents(tree, value, sel, expanded, leaf, tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus));
        return contents.getPanel();
    }

    @Override
    public final KodexTreeCellContents createCellContents(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, String text)
    {
        // The helper is used only to supply the text icon of level-0 non-leaf rows.
        KodexHelper helper = value instanceof KodexHelper ? (KodexHelper)value : null;
        int level = 0;
        TreeItem treeItem = null;
        if (value instanceof DefaultMutableTreeNode)
        {
            // A depth set by LevelHelper below replaces this model depth.
            level = ((DefaultMutableTreeNode)value).getLevel();
            if (((DefaultMutableTreeNode)value).getUserObject() instanceof TreeItem)
            {
                treeItem = (TreeItem)((DefaultMutableTreeNode)value).getUserObject();
            }
        }
        if (value instanceof LevelHelper)
        {
            level = ((LevelHelper)value).getLevel();
        }
        // The root is hidden by install, so depth is shifted down by one and floored at 0.
        // Example: the root's children (depth 1) become level 0, and a node at depth 3 becomes
        // level 2.
        level = Math.max(0, level - 1);

        // Compares by identity with the node stored by the hover motion listener.
        boolean hover = value == hoveredObject;

        boolean parentSelected = false;
        // parentSelected is true when this node is anywhere on the selected path, including the
        // selected node itself. Level-0 rows get this only while the tree has focus.
        if (tree.isFocusOwner() || level > 0)
        {
            Object[] selectedPathObjects = selectedPath == null ? null : selectedPath.getPath();
            if (selectedPath != null)
            {
                for (int i = 0; i < selectedPathObjects.length; i++)
                {
                    if (selectedPathObjects[i] == value)
                    {
                        parentSelected = true;
                        break;
                    }
                }
            }
        }

        // True for levels 0 and 1. It chooses the hover text colour, and at level 0 it enables the
        // right-aligned expander.
        boolean useLayoutManager = level < 2;

        Color backgroundColor;
        if (level == 0)
        {
            // Example: a hovered level-0 row that is also on the selection path gets
            // level0SelectedBackground, because path membership is checked first.
            backgroundColor = parentSelected ? level0SelectedBackground : (hover ? level0HoverBackground : level0Background) ;
        }
        else if (level == 1)
        {
            Color baseBackground = level1Background;
            if (value instanceof DefaultMutableTreeNode)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
                if (node.getParent() != null && node.getParent() instanceof DefaultMutableTreeNode)
                {
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
                    if (parent.getUserObject() != null && parent.getUserObject() instanceof TreeItem)
                    {
                        TreeItem parentItem = (TreeItem)parent.getUserObject();
                        if (parentItem.getType() == 116)
                        {
                            baseBackground = mainNodeBackground;
                        }
                        else if (parentItem.getType() == 117)
                        {
                            baseBackground = ekonyvNodeBackground;
                        }
                        else if (parentItem.getType() == 119)
                        {
                            baseBackground = secondaryNodeBackground;
                        }
                    }
                }
            }
            // Expanded level-1 rows use the row palette, while collapsed ones use the level-1
            // palette with the parent-dependent base colour.
            if (expanded)
            {
                backgroundColor = selected ? selectedRowBackground : blendedRowBackground;
            }
            else
            {
                backgroundColor = selected ? level1FocusedBackground : (hover ? level1SelectedBackground : baseBackground);
            }
        }
        else
        {
            // For levels 2 and deeper the order is: selected, then on the selection path, then
            // leaf, then other.
            backgroundColor = selected ? selectedRowBackground : (parentSelected ? blendedRowBackground : (leaf ? level2Background : rowBackground));
        }

        // A border colour is given only to level-0 rows and collapsed level-1 rows. Other rows
        // pass null.
        Color borderColor2 = level == 0 || (level == 1 && !expanded) ? borderColor : null;
        JPanel panel = new ColoredPanel(backgroundColor, borderColor2);
        // With no layout manager, each child added below must receive explicit bounds through
        // setBounds.
        panel.setLayout(null);
        JLabel textLabel = new JLabel(text);
        if (level == 1)
        {
            textLabel.setForeground(level1TextColor);
        }
        else if (level == 0 && parentSelected)
        {
            textLabel.setForeground(hoverTextColor);
        }

        // Hover sets the text colour, except on a level-0 row on the selection path, which keeps
        // hoverTextColor. Only rows below level 0 are underlined.
        if (hover && (level != 0 || !parentSelected))
        {
            textLabel.setForeground(useLayoutManager ? selectedTextColor : focusedTextColor);
            if (level > 0)
            {
                Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
                attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
                textLabel.setFont(textLabel.getFont().deriveFont(attributes));
            }
        }
        // This cast requires value to be a DefaultMutableTreeNode at this point.
        if (((DefaultMutableTreeNode)value).getUserObject() instanceof DocumentRecord)
        {
            DocumentRecord document = (DocumentRecord)((DefaultMutableTreeNode)value).getUserObject();
            if (document.isInactive())
            {
                // Inactive documents are shown in italic, or bold italic when they are also
                // future. The style is OR-ed into the existing font style.
                int style = document.isFuture() ? Font.ITALIC | Font.BOLD : Font.ITALIC;
                textLabel.setFont(new Font(textLabel.getFont().getFamily(), textLabel.getFont().getStyle() | style, textLabel.getFont().getSize()));
            }
        }

        int width = tree.getWidth();
        // The offset is read before the level is clamped, so UiResources sees the unclamped
        // display level.
        int rowOffset = UiResources.getRowOffset(level);
        // Example: level 4 is clamped to index 2, giving a row height of 25.
        if (level >= ROW_HEIGHTS.length)
        {
            level = ROW_HEIGHTS.length - 1;
        }
        int rowHeight = ROW_HEIGHTS[level];
        // Rows are at least as wide as the tree, so the background fills the full width.
        int preferredWidth = Math.max(textLabel.getPreferredSize().width, width);
        panel.setMinimumSize(new Dimension(preferredWidth, rowHeight));
        panel.setPreferredSize(new Dimension(preferredWidth, rowHeight));

        panel.add(textLabel);

        ImageIcon icon = null;
        if (level == 0 && treeItem != null)
        {
            icon = ContentTreeIconManager.getIcon(treeItem, hover, parentSelected);
            if (icon != null)
            {
                JLabel iconLabel = new JLabel();
                panel.add(iconLabel);
                // The icon sits in a 24-pixel column starting at rowOffset.
                iconLabel.setBounds(rowOffset, 0, 24, rowHeight);
                iconLabel.setIcon(icon);
                iconLabel.setVerticalTextPosition(SwingConstants.CENTER);
                iconLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            }
        }

        if (level == 0)
        {
            // Level-0 text always moves past the 24-pixel icon column, even when no icon was
            // found.
            rowOffset += 24;
        }

        // Example: a level-0 non-leaf row with preferredWidth 300 and a UiResources offset of 10
        // has rowOffset 34 and helperOffset 20. Its text width is 300-34-35-1-40 = 190.
        int helperOffset = level == 0 && !leaf ? 20 : 0;
        textLabel.setBounds(rowOffset, 0,
            preferredWidth - rowOffset - (level == 0 && !leaf ? 35 : 0) - 1 - (helperOffset << 1),
            rowHeight - 1);

        if (!leaf)
        {
            JLabel helperLabel = new JLabel();
            panel.add(helperLabel);
            // The expander sits left of the text and moves 2 pixels further left when expanded.
            // Example: a collapsed level-1 row with rowOffset 30 gives x = 20 and width 16. At
            // level 0 these bounds are overwritten below.
            helperLabel.setBounds(rowOffset - 10 - (expanded ? 2 : 0) - helperOffset, -2, 16 + (helperOffset << 1), rowHeight);
            ImageIcon helperIcon;
            if (level == 0)
            {
                if (expanded)
                {
                    helperIcon = parentSelected ? mainNodeOpenSelectedIcon : (hover ? mainNodeOpenHoverIcon2 : mainNodeOpenIcon2);
                }
                else
                {
                    helperIcon = parentSelected ? mainNodeClosedSelectedIcon : (hover ? mainNodeClosedHoverIcon2 : mainNodeClosedIcon2);
                }
            }
            else if (level == 1)
            {
                if (expanded)
                {
                    helperIcon = hover ? secondaryNodeClosedHoverIcon : secondaryNodeClosedIcon;
                }
                else
                {
                    helperIcon = hover ? secondaryNodeOpenHoverIcon : secondaryNodeOpenIcon;
                }
            }
            else
            {
                if (expanded)
                {
                    helperIcon = hover ? level2ClosedHoverIcon : level2ClosedIcon;
                }
                else
                {
                    helperIcon = hover ? level2OpenHoverIcon : level2OpenIcon;
                }
            }

            helperLabel.setIcon(helperIcon);
            helperLabel.setVerticalTextPosition(SwingConstants.CENTER);
            helperLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
            // Level-0 expanders move to the right edge of the row, and the helper's own icon is
            // drawn inside the text label.
            if (useLayoutManager && level == 0)
            {
                ImageIcon iconNew = helper == null ? null : helper.getIcon();
                if (iconNew != null)
                {
                    textLabel.setIcon(iconNew);
                    textLabel.setIconTextGap(8);
                }

                int height = rowHeight;
                // Example: with preferredWidth 300 and helperOffset 20, x = 260 and width = 56.
                helperLabel.setBounds(preferredWidth - 20 - helperOffset, 0, 16 + (helperOffset << 1), height - 1);
                helperLabel.setBorder(BorderFactory.createEmptyBorder());
                // The panel's final width can differ from its preferred width, so the listener
                // reapplies this formula on each resize.
                panel.addComponentListener(new KodexTreeCellRendererExpanderAligner(this, helperLabel, panel, helperOffset, height));
            }
        }

        return new KodexTreeCellContents(panel, textLabel);
    }

    @Override
    public final void install(JTree tree)
    {
        // The current selection is captured so that the first render can already highlight the
        // selected path.
        selectedPath = tree.getSelectionPath();
        addListeners(tree);
        // A row height of 0 makes the tree ask the renderer for each row's size, which the varying
        // ROW_HEIGHTS depend on.
        tree.setRowHeight(0);
        // Hiding the root matches the one-level shift in createCellContents.
        tree.setRootVisible(false);
        installedTree = tree;
    }

    @Override
    public final void uninstall(JTree tree)
    {
        removeListeners(tree);
        installedTree = null;
    }

    /**
     * Compares by identity with the tree recorded by install. The result is false after uninstall
     * or before install.
     */
    @Override
    public final boolean isInstalledOn(JTree tree)
    {
        if (installedTree == tree)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * The same listener instances are kept in fields so removeListeners can detach them. Calling
     * this twice without removing them registers each listener twice.
     */
    @Override
    public final void addListeners(JTree tree)
    {
        tree.addMouseListener(mouseListener2);
        tree.addMouseMotionListener(mouseMotionListener2);
        tree.addTreeSelectionListener(treeSelectionListener);
        tree.addKeyListener(keyListener2);
    }

    @Override
    public final void removeListeners(JTree tree)
    {
        tree.removeMouseListener(mouseListener2);
        tree.removeMouseMotionListener(mouseMotionListener2);
        tree.removeTreeSelectionListener(treeSelectionListener);
        tree.removeKeyListener(keyListener2);
    }

    /**
     * These listeners receive this renderer so they can update its hover and selection fields.
     */
    private KeyListener keyListener2 = new KodexTreeCellRendererKeyListener(this);

    private MouseListener mouseListener2 = new KodexTreeCellRendererHoverExitListener(this);

    private MouseMotionListener mouseMotionListener2 = new KodexTreeCellRendererHoverMotionListener(this);

    private TreeSelectionListener treeSelectionListener = new KodexTreeCellRendererSelectionListener(this);

    private JTree installedTree;

    /**
     * Passing a node's own user object back to valueForPathChanged leaves the data unchanged. On a
     * DefaultTreeModel it still fires a node change, so the row is rendered again.
     */
    protected static Object unwrapUserObject(Object object)
    {
        return object instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)object).getUserObject() : object;
    }

    /**
     * The hover motion listener sets the node and its path together, and the exit listener clears
     * them. The selection listener updates selectedPath, and install also sets it.
     */
    protected Object hoveredObject;
    protected TreePath hoveredPath;
    protected TreePath selectedPath;

}
