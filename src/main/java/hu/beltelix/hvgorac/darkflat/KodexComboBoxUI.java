/*
 * Swing look-and-feel delegate for combo boxes that keeps them at least 21 pixels tall and picks
 * the popup class from the combo box's own type. List cells are drawn by one reused label with
 * accent-coloured selection and special colours for highlighted ComboItem values. The closed combo
 * paints its current value through the same renderer at index -1, then overrides its colours with
 * the combo box's own. Keyboard stepping wraps around the model, and in table-cell-editor mode it
 * moves only the popup list's selection.
 */
package hu.beltelix.hvgorac.darkflat;

import jComponents.CommentComboBox;
import jComponents.CustomComboPopup;
import jComponents.NoBorderTextField;
import jComponents.ScrollingComboPopup;
import jComponents.StateComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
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
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.UIResource;

import app.form.catalog.ComboItem;

import sun.swing.DefaultLookup;

public class KodexComboBoxUI extends BasicComboBoxUI
{
	/**
	 * Each call returns a new instance, so per-combo state inherited from BasicComboBoxUI is not
	 * shared.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new KodexComboBoxUI();
	}

	@Override
	public Dimension getMinimumSize(JComponent c)
	{
		Dimension d = super.getMinimumSize(c);
		// Only the height is raised to 21 pixels; for example 80x18 becomes 80x21, while 80x24
		// stays as it is.
		d.height = Math.max(21, d.height);
		return d;
	}

	@Override
	public Dimension getPreferredSize(JComponent c)
	{
		Dimension d = super.getPreferredSize(c);
		d.height = Math.max(21,  d.height);
		return d;
	}

	@Override
	protected ComboPopup createPopup()
	{
		// CommentComboBox is tested first, so a combo box matching both types gets
		// CustomComboPopup.
		if (comboBox instanceof CommentComboBox)
		{
			return new CustomComboPopup(comboBox);
		}
		else if (comboBox instanceof StateComboBox)
		{
			return new ScrollingComboPopup(comboBox);
		}
		return new BasicComboPopup(comboBox);
	}

	@Override
	protected ListCellRenderer createRenderer()
	{
		// paintCurrentValue draws through whatever renderer the combo box holds, which is this one
		// unless the combo box was given another.
		return new KodexListCellRenderer();
	}

	@Override
	public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus)
	{
		ListCellRenderer renderer = comboBox.getRenderer();
		Component c;
		// The value counts as selected only while the combo has focus and its popup is closed;
		// with index -1 this decides whether the label is opaque.
		if ( hasFocus && !isPopupVisible( comboBox ) )
		{
			c = renderer.getListCellRendererComponent( listBox,
													   comboBox.getSelectedItem(),
													   -1,
													   true,
													   false );
		}
		else
		{
			c = renderer.getListCellRendererComponent( listBox,
													   comboBox.getSelectedItem(),
													   -1,
													   false,
													   false );
		}

		// Applied to any renderer, not only the Kodex one, so the text keeps the same 4-pixel left
		// inset as the list items.
		if (c instanceof JComponent) ((JComponent)c).setBorder(new EmptyBorderUIResource(listCellInsets));
		c.setFont( comboBox.getFont() );
		// These colours replace the ones the renderer chose, including the highlight colours, so
		// in the closed combo the renderer's opacity and text are what remain.
		if ( comboBox.isEnabled() )
		{
			c.setForeground( comboBox.getForeground() );
			c.setBackground( comboBox.getBackground() );
		}
		else
		{
			// No default is given, so a missing key yields null for the colour.
			c.setForeground( DefaultLookup.getColor(
					comboBox, this, "ComboBox.disabledForeground", null ) );
			c.setBackground( DefaultLookup.getColor(
					comboBox, this, "ComboBox.disabledBackground", null ) );
		}

		boolean shouldValidate = false;
		// Panel renderers are validated so their children are laid out before being stamped into
		// the bounds.
		if ( c instanceof JPanel )
		{
			shouldValidate = true;
        }

		int x = bounds.x;
		int y = bounds.y;
		int w = bounds.width;
		int h = bounds.height;

		currentValuePane.paintComponent( g, c, comboBox, x, y, w, h, shouldValidate );
	}

	@Override
	protected JButton createArrowButton()
	{
		// When the combo box is editable, the button follows the editor component's background and
		// uses the text field disabled colour; otherwise it follows the combo box itself.
		// Editability is read once, when the button is created.
		return new KodexComboDropButton(
				comboBox.isEditable()?comboBox.getEditor().getEditorComponent():comboBox,
			    comboBox.isEditable()?UIManager.getColor("TextField.disabledBackground"):DefaultLookup.getColor(
			            comboBox, this, "ComboBox.disabledBackground", null))
				{
					@Override
					public boolean isFocusTraversable()
					{
						// Keeps the arrow button out of the Tab order, so focus goes to the combo
						// box or its editor.
						return false;
					}
				};
	}
	@Override
	protected ComboBoxEditor createEditor()
	{
		return new BasicComboBoxEditor()
				{
					@Override
					protected JTextField createEditorComponent()
					{
						// Editor text field with 9 columns and its border cleared, so the combo's
						// own border is the only frame.
						JTextField result = new NoBorderTextField("", 9);
						result.setBorder(null);
						return result;
					}
				};
	}
	@Override
	protected void selectNextPossibleValue()
	{
		// As a table cell editor, only the popup list's selection moves and is scrolled into view;
		// the combo box's selected item is left as it is.
		boolean isTableCellEditor = Boolean.TRUE.equals(comboBox.getClientProperty(tableCellEditorKey));
		int selectedIndex;
		if (isTableCellEditor)
		{
			selectedIndex = listBox.getSelectedIndex();
		}
		else
		{
			selectedIndex = comboBox.getSelectedIndex();
		}

		// Wraps around: size 5, index 4 gives 0, and no selection (-1) gives 0. An empty model
		// returns here, before the remainder would divide by zero.
		if (comboBox.getModel().getSize()==0) return;
		int newIndex = (selectedIndex+1)%comboBox.getModel().getSize();

		if (isTableCellEditor)
		{
			listBox.setSelectedIndex(newIndex);
			listBox.ensureIndexIsVisible(newIndex);
		}
		else
		{
			comboBox.setSelectedIndex(newIndex);
		}
		comboBox.repaint();
	}

	@Override
	protected void selectPreviousPossibleValue()
	{
		boolean isTableCellEditor = Boolean.TRUE.equals(comboBox.getClientProperty(tableCellEditorKey));
		int selectedIndex;
		if (isTableCellEditor)
		{
			selectedIndex = listBox.getSelectedIndex();
		}
		else
		{
			selectedIndex = comboBox.getSelectedIndex();
		}

		int modelSize = comboBox.getModel().getSize();
		if (modelSize==0) return;
		// Adding modelSize keeps the dividend non-negative: with size 5, index 0 gives 4, and no
		// selection (-1) gives 3.
		int newIndex = (selectedIndex-1+modelSize)%modelSize;

		if (isTableCellEditor)
		{
			listBox.setSelectedIndex(newIndex);
			listBox.ensureIndexIsVisible(newIndex);
		}
		else
		{
			comboBox.setSelectedIndex(newIndex);
		}
		comboBox.repaint();
	}

	/**
	 * The selection background of the list renderer; it is public, unlike the other colours.
	 */
	public final static Color accentColor =  new ColorUIResource(0x89,0x20,0x34);
	final static Color lightBackground = new ColorUIResource(0xEE,0xEA,0xE2);	// háttér
	final static Color yellowForeground = new Color(0xFF,0xCA,0x37);			// sárga betûk
	final static Color blueForeground = new Color(0x00,0x20,0xA9);				// kék betûk
	/**
	 * A 4-pixel left inset shared by the list cells and the painted current value.
	 */
	final static Insets listCellInsets = new Insets(0,4,0,0);
	/**
	 * Client property read from the combo box to switch between table-cell-editor behaviour and
	 * normal behaviour.
	 */
	private final static String tableCellEditorKey = "JComboBox.isTableCellEditor";

	/**
	 * Returns the same JLabel for every cell, so each result must be painted before the next call
	 * reconfigures it.
	 */
	static class KodexListCellRenderer implements ListCellRenderer, UIResource
	{
		private final JLabel label = new JLabel();

		@Override
		public Component getListCellRendererComponent(JList list, Object val, int index, boolean isSelected, boolean cellHasFocus)
		{
			// List rows (index 0 or more) and selected values are opaque; the unselected current
			// value (index -1) is transparent, so the area behind it shows through.
			boolean opaque = index>=0 || isSelected;
			label.setOpaque(opaque);

			label.setBackground(isSelected?accentColor:lightBackground);
			// Text is white on the accent colour when selected and black otherwise.
			label.setForeground(opaque?(isSelected?Color.WHITE:Color.BLACK):Color.BLACK);
			label.setText(val==null?"":val.toString());
			label.setBorder(new EmptyBorderUIResource(listCellInsets));

			Dimension d = label.getMinimumSize();
			d.height = Math.max(21, d.height);
			label.setMinimumSize(d);

			// Runs after the base colours are set, so a highlighted item's yellowForeground or
			// blueForeground replaces white or black.
			if ((val instanceof ComboItem) && ((ComboItem)val).isHighlighted())
			{
				if (isSelected) label.setForeground(yellowForeground); else label.setForeground(blueForeground);
			}
			return label;
		}
	}
}
