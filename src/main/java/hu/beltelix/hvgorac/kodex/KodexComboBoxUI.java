/*
 * Skins combo boxes with nine-slice images for the background and arrow button. It also supplies a
 * label renderer with fixed colors and 4-pixel left padding, a 21-pixel height floor, a popup
 * chosen by combo box subclass, and a borderless editor. Arrow-key navigation wraps at both ends.
 * When the "JComboBox.isTableCellEditor" client property is TRUE, navigation moves the popup
 * list's selection instead of the combo box's. Images load into static fields that a static block
 * waits on with a MediaTracker.
 */
package hu.beltelix.hvgorac.kodex;

import jComponents.CommentComboBox;
import jComponents.CustomComboPopup;
import jComponents.NoBorderTextField;
import jComponents.ScrollingComboPopup;
import jComponents.StateComboBox;

import app.form.catalog.ComboItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

import sun.swing.DefaultLookup;

/**
 * Custom ComboBox UI.
 */
public class KodexComboBoxUI extends BasicComboBoxUI {

	/**
	 * A single JLabel is reconfigured and returned for every cell, so each property set here must
	 * be set on every call or it would carry over from the previous cell.
	 */
	private static class KodexListCellRenderer implements ListCellRenderer, UIResource {
		/**
		 * Cached renderering component which we reuse for all cells.
		 */
		private final JLabel label = new JLabel();

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// Index -1 is the current value drawn in the box itself (paintCurrentValue passes -1).
			// That cell is opaque only when selected, so otherwise the nine-slice background shows
			// through.
			boolean isValidCell = index >= 0;
			boolean isOpaque = isValidCell || isSelected;
			this.label.setOpaque(isOpaque);

			this.label.setBackground(isSelected ? selectionBackground
					: normalBackground);
			// White text appears only on an opaque selected cell; everything else is black unless
			// highlighted below.
			this.label.setForeground(isOpaque && isSelected ? Color.WHITE
					: Color.BLACK);

			this.label.setText(value == null ? "" : value.toString());
			this.label.setBorder(new EmptyBorderUIResource(textInsets));

			// Some minimum size to make all rows the same height minimums.
			Dimension dim = this.label.getMinimumSize();
			// Rows never get shorter than 21 pixels, matching the box's own height floor.
			dim.height = Math.max(21, dim.height);
			this.label.setMinimumSize(dim);

			// Highlight colors override the foreground set above, so this step must come after it.
			if (value instanceof ComboItem) {
				if (((ComboItem) value).isHighlighted()) {
					this.label.setForeground(isSelected ? KodexComboBoxUI.selectedHighlightForeground
							: KodexComboBoxUI.highlightForeground);
				}
			}

			return this.label;
		}
	}

	public static ComponentUI createUI(JComponent c) {
		return new KodexComboBoxUI();
	}

	/**
	 * Same 21-pixel floor as the renderer rows, so the box and its rows line up.
	 */
	@Override
	public Dimension getMinimumSize(JComponent c) {
		Dimension dim = super.getMinimumSize(c);
		dim.height = Math.max(21, dim.height);
		return dim;
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		Dimension dim = super.getPreferredSize(c);
		dim.height = Math.max(21, dim.height);
		return dim;
	}

	@Override
	protected ComboPopup createPopup() {
		// The first matching subclass decides the popup; any other combo box gets the standard
		// BasicComboPopup.
		if (this.comboBox instanceof StateComboBox) {
			return new ScrollingComboPopup(this.comboBox);
		} else if (this.comboBox instanceof CommentComboBox) {
			return new CustomComboPopup(this.comboBox);
		}
		return new BasicComboPopup(this.comboBox);
	}

	@Override
	protected ListCellRenderer createRenderer() {
		return new KodexListCellRenderer();
	}

	@Override
	public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
		ListCellRenderer renderer = this.comboBox.getRenderer();
		Component c;

		// Focused with the popup closed, the value is drawn as a selected cell: selection
		// background and white text.
		if (hasFocus && !isPopupVisible(this.comboBox)) {
			c = renderer.getListCellRendererComponent(this.listBox, this.comboBox
					.getSelectedItem(), -1, true, false);
		} else {
			c = renderer.getListCellRendererComponent(this.listBox, this.comboBox
					.getSelectedItem(), -1, false, false);
			c.setBackground(UIManager.getColor("ComboBox.background"));
		}

		// Applied to any renderer's component, so custom renderers also get the 4-pixel left
		// padding.
		if (c instanceof JComponent) {
			((JComponent) c).setBorder(new EmptyBorderUIResource(
					KodexComboBoxUI.textInsets));
		}

		c.setFont(this.comboBox.getFont());

		// Colors are overwritten only outside the focused-closed state, so the selection look
		// chosen above survives.
		if (!hasFocus || isPopupVisible(this.comboBox)) {
			if (this.comboBox.isEnabled()) {
				c.setForeground(this.comboBox.getForeground());
				c.setBackground(this.comboBox.getBackground());
			} else {
				// Disabled colors come from look-and-feel defaults, with null as the fallback.
				c.setForeground(DefaultLookup.getColor(this.comboBox, this,
						"ComboBox.disabledForeground", null));
				c.setBackground(DefaultLookup.getColor(this.comboBox, this,
						"ComboBox.disabledBackground", null));
			}
		}

		// Only JPanel renderer components are validated before painting.
		boolean shouldValidate = false;
		if (c instanceof JPanel) {
			shouldValidate = true;
		}

		this.currentValuePane.paintComponent(g, c, this.comboBox, bounds.x,
				bounds.y, bounds.width, bounds.height, shouldValidate);
	}

	@Override
	public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
		// The enabled state picks the image. Edge insets of 1,1,1,0 are kept unscaled when the
		// image is stretched to the bounds.
		Image bgImage = this.comboBox.isEnabled() ? comboBackgroundImage : comboBackgroundDisabledImage;
		Scale9Panel.drawNineSlice(g, bounds.x, bounds.y, bounds.width, bounds.height,
				bgImage, backgroundInsets, this.comboBox);
	}

	@Override
	protected JButton createArrowButton() {
		// The arrow button is removed from focus traversal so Tab skips it.
		return new Scale9Button(comboDropButtonImage, comboDropButtonDisabledImage,
				comboDropButtonHoverImage, comboDropButtonPressedImage, buttonInsets) {
			@Override
			public boolean isFocusTraversable() {
				return false;
			}
		};
	}

	@Override
	protected ComboBoxEditor createEditor() {
		return new BasicComboBoxEditor() {

			@Override
			protected JTextField createEditorComponent() {
				// A 9-column text field with its border removed, so only the combo background
				// frames it.
				NoBorderTextField editor = new NoBorderTextField("", 9);
				editor.setBorder(null);
				return editor;
			}
		};
	}

	/**
	 * Selects the next item, wrapping around at the end. When the combo box
	 * is used as a table cell editor, the list selection is moved instead.
	 */
	@Override
	protected void selectNextPossibleValue() {

		int selectedIndex;
		boolean isTableCellEditor = Boolean.TRUE.equals(this.comboBox
				.getClientProperty(tableCellEditorProperty));

		if (isTableCellEditor) {
			selectedIndex = this.listBox.getSelectedIndex();
		} else {
			selectedIndex = this.comboBox.getSelectedIndex();
		}

		int size = this.comboBox.getModel().getSize();
		// An empty model has nothing to select, and the modulo below would divide by zero.
		if (size == 0) {
			return;
		}

		// Example: with 3 items, index 2 becomes 3 and then 3 % 3 = 0, wrapping to the first item;
		// no selection (-1) becomes 0.
		++selectedIndex;
		selectedIndex = selectedIndex % size;

		if (isTableCellEditor) {
			this.listBox.setSelectedIndex(selectedIndex);
			this.listBox.ensureIndexIsVisible(selectedIndex);
		} else {
			this.comboBox.setSelectedIndex(selectedIndex);
		}

		// Repaints so the displayed current value follows the new selection.
		this.comboBox.repaint();
	}

	/**
	 * Selects the previous item, wrapping around at the start. When the combo
	 * box is used as a table cell editor, the list selection is moved instead.
	 */
	@Override
	protected void selectPreviousPossibleValue() {
		int selectedIndex;
		boolean isTableCellEditor = Boolean.TRUE.equals(this.comboBox
				.getClientProperty(tableCellEditorProperty));

		if (isTableCellEditor) {
			selectedIndex = this.listBox.getSelectedIndex();
		} else {
			selectedIndex = this.comboBox.getSelectedIndex();
		}

		int size = this.comboBox.getModel().getSize();
		if (size == 0) {
			return;
		}
		// Example: with 3 items, index 0 becomes -1, then +3 gives 2, the last item. No selection
		// (-1) becomes -2, then +3 gives 1.
		--selectedIndex;

		if (selectedIndex < 0) {
			selectedIndex += size;
		}
		// For an adjusted index already within 0 to size-1, this modulo leaves it unchanged.
		selectedIndex = selectedIndex % size;

		if (isTableCellEditor) {
			this.listBox.setSelectedIndex(selectedIndex);
			this.listBox.ensureIndexIsVisible(selectedIndex);
		} else {
			this.comboBox.setSelectedIndex(selectedIndex);
		}

		this.comboBox.repaint();
	}

	// selected Color in the combobox
	public static final Color selectionBackground = new ColorUIResource(0x89, 0x20, 0x34);

	// unselected Color in the combobox
	static final Color normalBackground = new ColorUIResource(0xBB, 0xBB, 0xBB);

	// coloured selected text in the combobox dropdown
	static final Color selectedHighlightForeground = new Color(0xFF, 0xCA, 0x37);

	// coloured not selected text in the combobox dropdown
	static final Color highlightForeground = new Color(0x00, 0x20, 0xA9);

	/**
	 * Shared by the renderer and by paintCurrentValue for every current-value component.
	 */
	static final Insets textInsets = new Insets(0, 4, 0, 0); // Left padding

	/**
	 * Unscaled edge widths of the background image when nine-sliced.
	 */
	private static final Insets backgroundInsets = new Insets(1, 1, 1, 0);
	private static final Insets buttonInsets = new Insets(1, 1, 1, 1);

	/**
	 * Loaded at class initialization; the static block below must stay after these fields to see
	 * them set.
	 */
	private static final Image comboBackgroundImage = KodexUtils
			.loadImage("comboBackground.png");
	private static final Image comboBackgroundDisabledImage = KodexUtils
			.loadImage("comboBackgroundDisabled.png");
	private static final Image comboDropButtonImage = KodexUtils
			.loadImage("comboDropButton.png");
	private static final Image comboDropButtonDisabledImage = KodexUtils
			.loadImage("comboDropButtonDisabled.png");
	private static final Image comboDropButtonHoverImage = KodexUtils
			.loadImage("comboDropButtonHover.png");
	private static final Image comboDropButtonPressedImage = KodexUtils
			.loadImage("comboDropButtonPressed.png");

	private static final String tableCellEditorProperty = "JComboBox.isTableCellEditor";

	static {
		// wait until all combo box images are loaded
		MediaTracker tracker = new MediaTracker(new JPanel());
		// A throwaway JPanel serves as the tracker's component; if interrupted, class
		// initialization continues without waiting further.
		tracker.addImage(comboBackgroundImage, 0);
		tracker.addImage(comboBackgroundDisabledImage, 1);
		tracker.addImage(comboDropButtonImage, 2);
		tracker.addImage(comboDropButtonDisabledImage, 3);
		tracker.addImage(comboDropButtonHoverImage, 4);
		tracker.addImage(comboDropButtonPressedImage, 5);
		try {
			tracker.waitForAll();
		} catch (InterruptedException e1) {
		}
	}
}
