/*
 * Popup menu whose items live in a one-column panel inside an AdaptiveScrollPane, so a long menu
 * can scroll. Adding and removing are redirected to that panel, and each added item gets a
 * HoverMouseAdapter. The menu tracks one selected item, painting it with look-and-feel selection
 * colours and restoring its saved colours when the selection moves; navigate moves the selection
 * for arrow, Home and End keys, and hiding the menu clears it.
 */
package jComponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * A JPopupMenu that holds its components in a panel inside a JScrollPane. The API is the same as JPopupMenu's.
 */
public final class ScrollablePopupMenu extends JPopupMenu {
	/**
	 * Package-visible so code in this package can reach the scroll pane directly as well as
	 * through getScrollPane.
	 */
	JScrollPane scrollPane;
	private JPanel content;
	/**
	 * The item now shown as selected, or null; its colours before selection are held in the two
	 * fields below.
	 */
	private Component selected = null;
	private Color savedBackground = null, savedForeground = null;

	/**
	 * Creates a scroll popup menu.
	 */
	public ScrollablePopupMenu() {
		this(null);
	}
	
	/**
	 * Creates a ScrollablePopupMenu whose scroll bars are never shown. The arguments are not used.
	 */
	public ScrollablePopupMenu(final int verticalScrollbar, final int horizontalScrollBar) {
		this(null);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	}

	/**
	 * Every constructor ends here, so the scroll pane and panel always exist before any item is
	 * added.
	 */
	private ScrollablePopupMenu(final String text) {
		super(null);
		initUi();
	}
	
	public final Component getSelected() {
		return selected;
	}

	public final JScrollPane getScrollPane() {
		return scrollPane;
	}

	/**
	 * The JPopupMenu constructor calls updateUI, which calls this before the fields are set; the
	 * null check builds the pane and panel once, and later updateUI calls skip it.
	 */
	private synchronized void initUi() {
		if (content == null) {
			setLayout(new BorderLayout());
			/**
			 * A custom scroll pane whose preferred size follows the preferred size of its view
			 */
			scrollPane = new AdaptiveScrollPane(this);
			scrollPane.addMouseWheelListener(new TooltipResetWheelListener(this));
			/*Adds a JScrollpane to this component's center panel*/
			super.addImpl(scrollPane, BorderLayout.CENTER, -1);
			content = new JPanel();
			// Zero rows with one column lets the grid grow by one row for each item.
			content.setLayout(new GridLayout(0, 1));
			scrollPane.setViewportView(content);
			// Each scroll step moves 32 pixels in either direction.
			scrollPane.getHorizontalScrollBar().setUnitIncrement(32);
			scrollPane.getVerticalScrollBar().setUnitIncrement(32);
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			content.setBorder(BorderFactory.createEmptyBorder());
			addPopupMenuListener(new ScrollResetPopupListener(this));
		}
	}

	@Override
	public final void updateUI() {
		// initUi runs before the look-and-feel update so the scroll pane exists when the new UI is
		// installed.
		initUi();
		super.updateUI();
	}

	@Override
	public final void setVisible(boolean visible) {
		if (!visible) {
			// clear any selection when the menu is hidden
			setSelected(null);
		}
		super.setVisible(visible);
	}

	@Override
	protected final void addImpl(Component comp, Object constraints, int index) {
		// add to the content panel instead of myself
		content.add(comp, constraints, index);
		comp.addMouseListener(new HoverMouseAdapter(this, comp));
	}

	@Override
	public final void remove(Component comp) {
		// Removals go to the content panel, so positions passed to remove(int) count its items,
		// not the scroll pane.
		content.remove(comp);
	}

	@Override
	public final void remove(int pos) {
		content.remove(pos);
	}

	@Override
	public final void removeAll() {
		content.removeAll();
	}

	@Override
	public final void setBackground(Color bg) {
		// Colours go to the content panel, the part that shows behind the items.
		content.setBackground(bg);
	}

	@Override
	public final void setForeground(Color fg) {
		content.setForeground(fg);
	}

	/**
	 * Passing null restores the old item's colours and clears the selection. Passing an item
	 * restores the previous one, saves the new item's colours, then paints it with the UIManager
	 * selection colours.
	 */
	public final void setSelected(Component comp) {
		if (selected != null) {
			selected.setForeground(savedForeground);
			selected.setBackground(savedBackground);
		}
		if (comp != null) {
			selected = comp;
			savedBackground = comp.getBackground();
			savedForeground = comp.getForeground();
			selected.setForeground(UIManager.getColor("MenuItem.selectionForeground"));
			selected.setBackground(UIManager.getColor("List.selectionBackground"));
			if (scrollPane.getHorizontalScrollBarPolicy() == JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
					&& scrollPane.getVerticalScrollBarPolicy() == JScrollPane.VERTICAL_SCROLLBAR_NEVER) {
				// With both scroll bars set to NEVER the view cannot scroll, so the call below is
				// skipped.
				return; // no scrollbar displayed, no need for scrolling 
			}
			content.scrollRectToVisible(selected.getBounds());
		} else {
			selected = null;
			savedBackground = null;
			savedForeground = null;
		}
	}

	/**
	 * Moves the selection by key code, wrapping at both ends. With 3 items: DOWN from index 2 goes
	 * to 0, UP from 0 goes to 2, DOWN with nothing selected goes to 0, UP with nothing selected
	 * goes to 2. A selected item no longer in the panel counts as index -1. Other key codes leave
	 * the selection alone, and on an empty panel HOME clears it while END changes nothing.
	 */
	public final void navigate(int go) {
		final List<Component> comps = Arrays.asList(content.getComponents());
		int idx = -1;
		switch (go) {
		case KeyEvent.VK_DOWN:
			if (selected == null) {
				idx = 0;
			} else {
				final int currentIdx;
				if ((currentIdx = comps.indexOf(selected)) == comps.size() - 1 // last
						|| currentIdx < 0) {
					idx = 0;
				} else if (currentIdx >= 0) {
					idx = currentIdx + 1;
				}
			}
			break;
		case KeyEvent.VK_UP:
			if (selected != null) {
				final int currentIdx;
				if ((currentIdx = comps.indexOf(selected)) > 0) {
					idx = currentIdx - 1;
				} else if (currentIdx <= 0) {
					idx = comps.size() - 1;
				}
			} else {
				// nothing selected: behaves like END
				idx = comps.size() - 1;
			}
			break;
		case KeyEvent.VK_HOME:
			idx = 0;
			break;
		case KeyEvent.VK_END:
			idx = comps.size() - 1;
			break;
		}
		if (idx >= 0) {
			setSelected(!comps.isEmpty() && comps.size() > idx ? comps.get(idx) : null);
		}
	}
}
