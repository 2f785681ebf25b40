/*
 * Draws each row of a JTree as a freshly built panel whose height, colors, fonts and expand or
 * collapse marks depend on the row's level below the hidden root, on whether it lies on the
 * current selection path, and on whether it is the focused object. install copies the tree's
 * selection, attaches key, mouse, motion and selection listeners, switches the tree to per-row
 * heights and hides the root; uninstall detaches the listeners again. The selection listener keeps
 * the selectionPath field current and repaints, and each render call reads that field. The key and
 * mouse listeners expand and collapse the selected path. The mark images and colors are static and
 * are loaded once, when the class is initialised.
 */
package hu.beltelix.hvgorac.darkflat;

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

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class KodexTreeCellRenderer extends hu.beltelix.hvgorac.kodex.KodexTreeCellRenderer
{
	/**
	 * The text comes from the tree's convertValueToText; the row and hasFocus arguments only feed
	 * that call, because focus styling is decided later from focusedObject.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		KodexTreeCellContents contents = createCellContents(tree, value, sel, expanded, leaf, tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus));
		return contents.getPanel();
	}

	/**
	 * Builds a new panel with absolutely positioned labels on every call, so no state carries over
	 * between rows. Level picks the row height and color family, the selection path and focus pick
	 * the variant within it, and non-leaf rows also get a mark label.
	 */
	@Override
	public final KodexTreeCellContents createCellContents(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, String text)
	{
		// The helper is only used later, to put an icon on level-0 labels.
		KodexHelper helper = value instanceof KodexHelper ? (KodexHelper)value : null;

		int level = 0;
		TreeItem mutableTreeNode = null;
		if(value instanceof DefaultMutableTreeNode)
		{
			level = ((DefaultMutableTreeNode)value).getLevel();
			if(((DefaultMutableTreeNode)value).getUserObject() instanceof TreeItem)
				mutableTreeNode = (TreeItem)((DefaultMutableTreeNode)value).getUserObject();
		}
		// A LevelHelper value replaces the node depth, and this happens before the hidden-root
		// shift below.
		if(value instanceof LevelHelper)
			level = ((LevelHelper)value).getLevel();
		// the root is hidden, so its children count as level 0
		level = Math.max(0, level - 1);

		// Focus here means the row's node is the same object as focusedObject; it does not depend
		// on the tree's keyboard focus.
		boolean hasFocus = value == focusedObject;

		boolean inSelectionPath = false;
		// Top-level rows are checked against the selection path only while the tree owns focus, so
		// they lose their path colors when focus leaves the tree; deeper rows are always checked.
		if(tree.isFocusOwner() || level > 0)
		{
			Object[] selectionPath = this.selectionPath == null ? null : this.selectionPath.getPath();
			if(this.selectionPath != null)
				for(int i = 0; i < selectionPath.length; ++i)
				{
					Object selectionPathNode = selectionPath[i];
					// Nodes are compared by identity, so an equal but different node object does
					// not count as being on the path.
					if(selectionPathNode == value)
					{
						inSelectionPath = true;
						break;
					}
				}
		}

		// Shallow covers levels 0 and 1; it only chooses which focused text color is used.
		boolean shallow = level < 2;

		Color background;
		// Level 0 ranks the path above focus. Level 1 uses the selected or mixed color when
		// expanded, and otherwise selection, then focus, then a resting color. Deeper rows use
		// selection, then path, then leaf status.
		if(level == 0)
			background = inSelectionPath ? KodexTreeCellRenderer.rootPathBackground : (hasFocus ? KodexTreeCellRenderer.rootSelectedBackground : KodexTreeCellRenderer.rootBackground);
		else if(level == 1)
		{
			Color contentsBackground = KodexTreeCellRenderer.branchBackground;
			// The resting color of a collapsed level-1 row comes from the parent's TreeItem type
			// code; any other code, or a parent without a TreeItem, keeps branchBackground.
			if(value instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode)value).getParent() != null && ((DefaultMutableTreeNode)value).getParent() instanceof DefaultMutableTreeNode)
			{
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode)((DefaultMutableTreeNode)value).getParent();
				if(parent.getUserObject() != null && parent.getUserObject() instanceof TreeItem)
				{
					TreeItem parentItem = (TreeItem)parent.getUserObject();

					if(parentItem.getType() == 116)
						contentsBackground = KodexTreeCellRenderer.typeOneBackground;
					else if(parentItem.getType() == 117)
						contentsBackground = KodexTreeCellRenderer.typeTwoBackground;
					else if(parentItem.getType() == 119)
						contentsBackground = KodexTreeCellRenderer.typeThreeBackground;
				}
			}
			if(expanded)
				background = selected ? KodexTreeCellRenderer.selectedBackground : KodexTreeCellRenderer.mixedBackground;
			else
				background = selected ? KodexTreeCellRenderer.branchSelectedBackground : (hasFocus ? KodexTreeCellRenderer.branchFocusedBackground : contentsBackground);
		} else
			background = selected ? KodexTreeCellRenderer.selectedBackground : (inSelectionPath ? KodexTreeCellRenderer.mixedBackground : (leaf ? KodexTreeCellRenderer.leafBackground : KodexTreeCellRenderer.defaultBackground));

		// rowBackground is passed only for level-0 rows and collapsed level-1 rows; every other
		// row gets null.
		ColoredPanel panel = new ColoredPanel(background, level == 0 || level == 1 && !expanded ? KodexTreeCellRenderer.rowBackground : null);
		// With a null layout every child is placed with setBounds below, so each size and position
		// has to be worked out here.
		panel.setLayout(null);

		JLabel label = new JLabel(text);
		if(level == 1)
			label.setForeground(KodexTreeCellRenderer.branchText);
		else if(level == 0 && inSelectionPath)
			label.setForeground(KodexTreeCellRenderer.rootPathText);
		// A level-0 row on the selection path keeps its rootPathText color even when focused. Only
		// rows below level 0 get the one-pixel underline.
		if(hasFocus && (level != 0 || !inSelectionPath))
		{
			label.setForeground(shallow ? KodexTreeCellRenderer.shallowFocusedText : KodexTreeCellRenderer.deepFocusedText);
			if(level > 0)
			{
				HashMap underline = new HashMap();
				underline.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
				label.setFont(label.getFont().deriveFont(underline));
			}
		}
		// Inactive document records are drawn italic, or bold italic when they are also future;
		// these bits are added to the label font's existing style.
		if(((DefaultMutableTreeNode)value).getUserObject() instanceof DocumentRecord && ((DocumentRecord)((DefaultMutableTreeNode)value).getUserObject()).isInactive())
		{
			DocumentRecord rec = (DocumentRecord)((DefaultMutableTreeNode)value).getUserObject();
			int style = rec.isFuture() ? (Font.BOLD | Font.ITALIC) : (Font.ITALIC);
			label.setFont(new Font(label.getFont().getFamily(), label.getFont().getStyle() | style, label.getFont().getSize()));
		}
		int width = tree.getWidth();
		// The offset is read before level is clamped, so UiResources receives the true level.
		int x = UiResources.getRowOffset(level);
		// Levels past the table reuse its last entry; for example level 4 is clamped to index 2
		// and gets a 25-pixel row.
		if(level >= KodexTreeCellRenderer.rowHeights.length)
			level = KodexTreeCellRenderer.rowHeights.length - 1;
		int height = KodexTreeCellRenderer.rowHeights[level];
		// The row is at least as wide as the tree, and wider when the label's text needs more
		// room.
		width = Math.max(label.getPreferredSize().width, width);

		panel.setMinimumSize(new Dimension(width, height));
		panel.setPreferredSize(new Dimension(width, height));

		panel.add(label);

		ImageIcon icon;
		// Only level-0 rows whose node holds a TreeItem can get this 24-pixel icon at x; the label
		// still moves 24 pixels right even if the icon manager returns null.
		if(level == 0 && mutableTreeNode != null && (icon = ContentTreeIconManager.iconFor(mutableTreeNode, hasFocus, inSelectionPath)) != null)
		{
			JLabel imageLabel = new JLabel();
			panel.add(imageLabel);
			imageLabel.setBounds(x, 0, 24, height);
			imageLabel.setIcon(icon);
			imageLabel.setVerticalTextPosition(SwingConstants.CENTER);
			imageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		}

		if(level == 0)
			x += 24;

		// Collapsible level-0 rows reserve space for the mark on the right. For example, with
		// width 300 and x 30 the label is 300-30-35-1-40 = 194 pixels wide.
		int rightMenuGap = level == 0 && !leaf ? 35 : 0;
		int leftInset = level == 0 && !leaf ? 20 : 0;
		label.setBounds(x, 0, width - x - rightMenuGap - 1 - (leftInset << 1), height - 1);

		// Only rows that are not leaves get an expand or collapse mark.
		if(!leaf)
		{
			JLabel markLabel = new JLabel();
			panel.add(markLabel);
			// The default position sits just left of the label, shifted 2 pixels further left when
			// expanded; level-0 rows replace this position below.
			markLabel.setBounds(x - 10 - (expanded ? 2 : 0) - leftInset, -2, 16 + (leftInset << 1), height);
			ImageIcon markIcon= null;
			// Level-0 marks rank the selection path above focus; marks at other levels depend only
			// on focus and expansion.
			if(level == 0)
			{
				if(expanded)
				{
					if(inSelectionPath)
						markIcon = KodexTreeCellRenderer.mainNodeOpenSelectedIcon;
					else if(hasFocus)
						markIcon = KodexTreeCellRenderer.mainNodeOpenHoverIcon;
					else
						markIcon = KodexTreeCellRenderer.mainNodeOpenIcon;
				} else
				{
					if(inSelectionPath)
						markIcon = KodexTreeCellRenderer.mainNodeClosedSelectedIcon;
					else if(hasFocus)
						markIcon = KodexTreeCellRenderer.mainNodeClosedHoverIcon;
					else
						markIcon = KodexTreeCellRenderer.mainNodeClosedIcon;
				}
			} else if(level == 1)
			{
				if(expanded)
				{
					markIcon = hasFocus ? KodexTreeCellRenderer.secondaryNodeOpenHoverIcon : KodexTreeCellRenderer.secondaryNodeOpenIcon;
				} else
				{
					markIcon = hasFocus ? KodexTreeCellRenderer.secondaryNodeClosedHoverIcon : KodexTreeCellRenderer.secondaryNodeClosedIcon;
				}
			} else
			{
				if(expanded)
				{
					markIcon = hasFocus ? KodexTreeCellRenderer.nodeOpenHoverIcon : KodexTreeCellRenderer.nodeOpenIcon;

				} else
				{
					markIcon = hasFocus ? KodexTreeCellRenderer.nodeClosedHoverIcon : KodexTreeCellRenderer.nodeClosedIcon;
				}
			}

			markLabel.setIcon(markIcon);
			markLabel.setVerticalTextPosition(SwingConstants.CENTER);
			markLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
			// At level 0 the mark moves to the right edge: with width 300 and leftInset 20 it
			// spans x 260 to 316 and is height-1 pixels tall.
			if(level == 0)
			{
				icon = helper == null ? null : helper.getIcon();
				if(icon != null)
				{
					label.setIcon(icon);
					label.setIconTextGap(8);
				}
				int rHeight = height;
				markLabel.setBounds(width - 20 - leftInset, 0, 16 + (leftInset << 1), rHeight - 1);
				markLabel.setBorder(BorderFactory.createEmptyBorder());

				// keep the mark at the right edge when the row is resized
				panel.addComponentListener(new ComponentAdapter()
				{
					@Override
					public void componentResized(ComponentEvent e)
					{
						markLabel.setBounds(panel.getWidth() - 20 - leftInset, 0, 16 + (leftInset << 1), rHeight - 1);
					}
				});
			}
		}
		// The panel is what the tree paints; the label is returned alongside it.
		return new KodexTreeCellContents(panel, label);
	}

	/**
	 * Returns the user object of a DefaultMutableTreeNode and passes any other value, including
	 * null, through unchanged.
	 */
	protected static Object unwrapUserObject(Object value)
	{
		if(value instanceof DefaultMutableTreeNode)
			value = ((DefaultMutableTreeNode)value).getUserObject();
		return value;
	}

	/**
	 * Holds the tree's selection; it is copied in install, updated by selectionListener, and read
	 * when rows are drawn to decide which ones lie on the selected path.
	 */
	protected TreePath selectionPath;

	/**
	 * The selection is copied before the listeners are attached, so the first paint already sees
	 * it. A row height of 0 makes the tree ask for each row's size, which lets the per-level
	 * heights take effect, and hiding the root matches the level shift in createCellContents.
	 */
	@Override
	public final void install(JTree tree)
	{
		selectionPath = tree.getSelectionPath();
		addListeners(tree);
		tree.setRowHeight(0);
		tree.setRootVisible(false);
		this.tree = tree;
	}

	/**
	 * Clearing the tree reference makes isInstalledOn false for the tree that was detached.
	 */
	@Override
	public final void uninstall(JTree tree)
	{
		removeListeners(tree);
		this.tree = null;
	}

	/**
	 * Compares by identity and is true only for the tree most recently installed and not yet
	 * uninstalled.
	 */
	@Override
	public final boolean isInstalledOn(JTree tree)
	{
		return this.tree == tree;
	}

	/**
	 * Adds the same listener instances each time; Swing keeps duplicates, so calling this twice
	 * without removeListeners delivers each event twice.
	 */
	@Override
	public final void addListeners(JTree tree)
	{
		tree.addMouseListener(mouseListener);
		tree.addMouseMotionListener(mouseMotionListener);
		tree.addTreeSelectionListener(selectionListener);
		tree.addKeyListener(keyListener);
	}

	@Override
	public final void removeListeners(JTree tree)
	{
		tree.removeMouseListener(mouseListener);
		tree.removeMouseMotionListener(mouseMotionListener);
		tree.removeTreeSelectionListener(selectionListener);
		tree.removeKeyListener(keyListener);
	}

	/**
	 * Moves through and opens or closes the tree from the keyboard, acting on the selected path.
	 * It ignores an empty selection and the hidden root alone.
	 */
	private KeyListener keyListener = new KeyAdapter()
	{
		@Override
		public void keyPressed(KeyEvent e)
		{
			Component tree = e.getComponent();
			if(tree instanceof JTree)
			{
				JTree jTree = (JTree)tree;
				TreePath path = jTree.getSelectionPath();
				if(path == null || path.getPathCount() <= 1)
					return;

				// The key is handled only when the tree's input map binds this keystroke and the
				// action map has an action for that binding; otherwise nothing happens.
				Object in = jTree.getInputMap().get(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()));
				if(in == null)
					return;
				Object action = jTree.getActionMap().get(in);
				if(action == null)
					return;

				// Enter and Space toggle the selected path between expanded and collapsed.
				if(e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE)
					if(jTree.isExpanded(path))
						jTree.collapsePath(path);
					else
						jTree.expandPath(path);

				// Right expands the path and, if it is now open, selects the next row, which is
				// its first child; for example selected row 3 moves to row 4.
				if(e.getKeyCode() == KeyEvent.VK_RIGHT)
				{
					jTree.expandPath(path);
					if(jTree.isExpanded(path))
						jTree.setSelectionRow(jTree.getRowForPath(path) + 1);
				}

				// Left collapses an open path; on a path that is already closed it selects the
				// parent instead.
				if(e.getKeyCode() == KeyEvent.VK_LEFT)
				{
					if(jTree.isCollapsed(path))
						jTree.setSelectionPath(path.getParentPath());
					else
						jTree.collapsePath(path);
				}
			}
		}
	};
	/**
	 * A left click inside the visible area toggles the currently selected path, not the row under
	 * the pointer; clicks with no selection, or with only the root selected, are ignored.
	 */
	private MouseListener mouseListener = new MouseAdapter()
	{
		public void mouseClicked(MouseEvent e)
		{
			Component tree = e.getComponent();
			if(tree instanceof JTree)
			{
				JTree jTree = (JTree)tree;
				TreePath path = jTree.getSelectionPath();
				if(path == null || path.getPathCount() <= 1)
					return;
				if(!jTree.getVisibleRect().contains(e.getPoint()))
					return;

				if(SwingUtilities.isLeftMouseButton(e))
					if(jTree.isExpanded(path))
						jTree.collapsePath(path);
					else
						jTree.expandPath(path);
			}
		}
	};
	/**
	 * Records the path under the pointer while it moves or drags and repaints the whole tree.
	 * Empty space, and the root alone, give null.
	 */
	private MouseMotionListener mouseMotionListener = new MouseMotionAdapter()
	{
		public void mouseMoved(MouseEvent e)
		{
			Component tree = e.getComponent();
			if(tree instanceof JTree)
			{
				JTree jTree = (JTree)tree;
				hoverPath = jTree.getPathForLocation(e.getX(), e.getY());
				if(hoverPath != null && hoverPath.getPathCount() <= 1)
					hoverPath = null;
				jTree.repaint();
			}
		}

		public void mouseDragged(MouseEvent e)
		{
			Component tree = e.getComponent();
			if(tree instanceof JTree)
			{
				JTree jTree = (JTree)tree;
				hoverPath = jTree.getPathForLocation(e.getX(), e.getY());
				if(hoverPath != null && hoverPath.getPathCount() <= 1)
					hoverPath = null;
				jTree.repaint();
			}
		}
	};
	/**
	 * The last path under the pointer, set by mouseMotionListener; it is null over empty space or
	 * the root.
	 */
	protected TreePath hoverPath;
	/**
	 * Keeps selectionPath in step with the tree and repaints, because the path colors of rows
	 * other than the one that changed also depend on it.
	 */
	private TreeSelectionListener selectionListener = new TreeSelectionListener()
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			Object tree = e.getSource();
			if(tree instanceof JTree)
			{
				JTree jTree = (JTree)tree;
				selectionPath = jTree.getSelectionPath();
				jTree.repaint();
			}
		}
	};
	/**
	 * Rows whose node is this exact object get focused colors and marks; null means no row is
	 * drawn as focused.
	 */
	protected Object focusedObject;
	private JTree tree;
	/**
	 * Row heights in pixels, indexed by the clamped level: 34 for level 0, 29 for level 1 and 25
	 * for all deeper levels.
	 */
	private static final int[] rowHeights = new int[]{34, 29, 25};
	/**
	 * Each image comes from KodexUtils and is null if the resource is missing.
	 */
	private static final Image nodeOpenImage = KodexUtils.loadImage("nodeOpen.png");
	private static final Image nodeClosedImage = KodexUtils.loadImage("nodeClosed.png");
	private static final Image nodeOpenHoverImage = KodexUtils.loadImage("nodeOpenHover.png");
	private static final Image nodeClosedHoverImage = KodexUtils.loadImage("nodeClosedHover.png");
	private static final Image mainNodeOpenImage = KodexUtils.loadImage("mainNodeOpen.png");
	private static final Image mainNodeOpenHoverImage = KodexUtils.loadImage("mainNodeOpenHover.png");
	private static final Image mainNodeOpenSelectedImage = KodexUtils.loadImage("mainNodeOpenSelected.png");
	private static final Image mainNodeClosedImage = KodexUtils.loadImage("mainNodeClosed.png");
	private static final Image mainNodeClosedHoverImage = KodexUtils.loadImage("mainNodeClosedHover.png");
	private static final Image mainNodeClosedSelectedImage = KodexUtils.loadImage("mainNodeClosedSelected.png");
	private static final Image secondaryNodeOpenImage = KodexUtils.loadImage("secondaryNodeOpen.png");
	private static final Image secondaryNodeOpenHoverImage = KodexUtils.loadImage("secondaryNodeOpenHover.png");
	private static final Image secondaryNodeClosedImage = KodexUtils.loadImage("secondaryNodeClosed.png");
	private static final Image secondaryNodeClosedHoverImage = KodexUtils.loadImage("secondaryNodeClosedHover.png");
	private static final Color defaultBackground = new ColorUIResource(246, 233, 181);
	private static final Color selectedBackground = new ColorUIResource(234, 202, 77);
	/**
	 * mixedBackground lies exactly halfway between the default and selected backgrounds.
	 */
	private static final Color mixedBackground = KodexUtils.blendColors(defaultBackground, selectedBackground, 0.5f);
	private static final Color rootBackground = new ColorUIResource(215, 220, 220);
	private static final Color rootSelectedBackground = new ColorUIResource(189, 197, 199);
	private static final Color rootPathBackground = new ColorUIResource(137, 35, 54);

	private static final Color branchBackground = new ColorUIResource(215, 220, 220);
	private static final Color branchFocusedBackground = new ColorUIResource(215, 220, 220);
	private static final Color branchSelectedBackground = new ColorUIResource(189, 197, 199);
	private static final Color deepFocusedText = new ColorUIResource(137, 35, 54);
	private static final Color shallowFocusedText = new ColorUIResource(137, 35, 54);
	private static final Color rootPathText = new ColorUIResource(Color.WHITE);
	private static final Color branchText = new ColorUIResource(25, 47, 71);
	private static final Color rowBackground = new ColorUIResource(Color.WHITE);

	private static final Color leafBackground = new ColorUIResource(238, 234, 226);

	private static final Color typeOneBackground = new ColorUIResource(238, 234, 226);
	private static final Color typeTwoBackground = new ColorUIResource(238, 234, 226);
	private static final Color typeThreeBackground = new ColorUIResource(238, 234, 226);
	/**
	 * Each icon wraps the image of the matching name above, so the images must be initialised
	 * first, which the declaration order ensures.
	 */
	private static final ImageIcon nodeOpenIcon = new ImageIcon(KodexTreeCellRenderer.nodeOpenImage);
	private static final ImageIcon nodeClosedIcon = new ImageIcon(KodexTreeCellRenderer.nodeClosedImage);
	private static final ImageIcon nodeOpenHoverIcon = new ImageIcon(KodexTreeCellRenderer.nodeOpenHoverImage);
	private static final ImageIcon nodeClosedHoverIcon = new ImageIcon(KodexTreeCellRenderer.nodeClosedHoverImage);
	private static final ImageIcon mainNodeOpenIcon = new ImageIcon(KodexTreeCellRenderer.mainNodeOpenImage);
	private static final ImageIcon mainNodeOpenHoverIcon = new ImageIcon(KodexTreeCellRenderer.mainNodeOpenHoverImage);
	private static final ImageIcon mainNodeOpenSelectedIcon = new ImageIcon(KodexTreeCellRenderer.mainNodeOpenSelectedImage);
	private static final ImageIcon mainNodeClosedIcon = new ImageIcon(KodexTreeCellRenderer.mainNodeClosedImage);
	private static final ImageIcon mainNodeClosedHoverIcon = new ImageIcon(KodexTreeCellRenderer.mainNodeClosedHoverImage);
	private static final ImageIcon mainNodeClosedSelectedIcon = new ImageIcon(KodexTreeCellRenderer.mainNodeClosedSelectedImage);
	private static final ImageIcon secondaryNodeOpenIcon = new ImageIcon(KodexTreeCellRenderer.secondaryNodeOpenImage);
	private static final ImageIcon secondaryNodeOpenHoverIcon = new ImageIcon(KodexTreeCellRenderer.secondaryNodeOpenHoverImage);
	private static final ImageIcon secondaryNodeClosedIcon = new ImageIcon(KodexTreeCellRenderer.secondaryNodeClosedImage);
	private static final ImageIcon secondaryNodeClosedHoverIcon = new ImageIcon(KodexTreeCellRenderer.secondaryNodeClosedHoverImage);

	/**
	 * Holds class initialisation until the tracked images have loaded; an interrupt ends the wait
	 * early and is ignored.
	 */
	static
	{
		MediaTracker tracker = new MediaTracker(new JPanel());
		tracker.addImage(KodexTreeCellRenderer.nodeOpenImage, 0);
		tracker.addImage(KodexTreeCellRenderer.nodeClosedImage, 1);
		tracker.addImage(KodexTreeCellRenderer.nodeOpenHoverImage, 2);
		tracker.addImage(KodexTreeCellRenderer.nodeClosedHoverImage, 3);
		tracker.addImage(KodexTreeCellRenderer.mainNodeOpenImage, 4);
		tracker.addImage(KodexTreeCellRenderer.mainNodeOpenHoverImage, 5);
		tracker.addImage(KodexTreeCellRenderer.mainNodeOpenSelectedImage, 6);
		tracker.addImage(KodexTreeCellRenderer.mainNodeClosedImage, 7);
		tracker.addImage(KodexTreeCellRenderer.mainNodeClosedHoverImage, 8);
		tracker.addImage(KodexTreeCellRenderer.mainNodeClosedSelectedImage, 9);
		try
		{
			tracker.waitForAll();
		}
		catch(InterruptedException ignored)
		{
		}
	}
}
