package jComponents.property;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer for {@link PropertyTableModel} tables.
 *
 * <p>Normal property rows and full-width button rows render differently:</p>
 *
 * <ul>
 *   <li>checkbox properties render as centered checkboxes</li>
 *   <li>full-width rows render as grey group headers</li>
 *   <li>the third column can render the special "..." action button</li>
 *   <li>optional button icons can be installed through {@link #setButtonIcon(Icon)}</li>
 *   <li>optional button tooltips can be installed through
 *       {@link #setButtonTooltip(String)}</li>
 *   <li>optional button background color can be installed through
 *       {@link #setButtonBackground(Color)}</li>
 *   <li>hidden rows are rendered grey and non-interactive</li>
 * </ul>
 */
public final class PropertyRenderer implements TableCellRenderer
{
	static final Color GRID_COLOR       = new Color(180, 180, 180);
	static final Color TEXT_COLOR       = new Color(40, 40, 40);
	private static Color VALID_COLOR   = new Color(209, 255, 209);
	private static Color INVALID_COLOR   = new Color(255, 128, 128);
	private static Color WARNING_COLOR   = new Color(255, 235, 180);
	private static Color READONLY_COLOR = new Color(220, 220, 220);
	private static Color READONLY_TEXT_COLOR = new Color(130, 130, 130);
	private static final Border PADDING_BORDER = new EmptyBorder(2, 4, 2, 4);
	private static final Border FOCUS_BORDER = new LineBorder(new Color(100, 130, 200), 1);
	
	private final JLabel   textLabel   = new JLabel();
	private final JCheckBox checkBox   = new JCheckBox();
	private final JButton  button      = new JButton("...");
	private final JLabel   emptyLabel  = new JLabel(); /* Invisible placeholder for rows without a button */
	private Icon buttonIcon = null; /* Optional icon shown instead of the default "..." text */
	private String buttonTooltip = null; /* Fallback tooltip for rendered action buttons */
	private Color buttonBackground = null; /* Optional global background of the rendered action buttons */
	
	
	/**
	 * Set icon used by third-column property/action buttons.
	 *
	 * @param icon icon to display; {@code null} restores the default "..." text
	 */
	public final void setButtonIcon(Icon icon)
	{
		this.buttonIcon = icon;
	}
	
	
	/**
	 * Set tooltip installed on third-column property/action buttons.
	 *
	 * <p>The tooltip is installed during rendering. If the row
	 * specifies its own tooltip, that row-specific tooltip wins.</p>
	 *
	 * @param tooltip tooltip to display; {@code null} clears the renderer-level tooltip
	 */
	public final void setButtonTooltip(String tooltip)
	{
		this.buttonTooltip = tooltip;
	}
	
	
	/**
	 * Set global background color for third-column property/action buttons.
	 *
	 * <p>The color is installed during rendering on the shared
	 * {@link JButton} instance.</p>
	 *
	 * @param color button background color; {@code null} restores the
	 *              Look&amp;Feel's "Button.background" color
	 */
	public final void setButtonBackground(Color color)
	{
		this.buttonBackground = color;
	
	}
	
	
	public PropertyRenderer()
	{
		// JLabel is transparent by default; without this the background colors set during
		// rendering would not paint.
		textLabel.setOpaque(true);
		textLabel.setBorder(PADDING_BORDER);
		
		checkBox.setOpaque(true);
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		checkBox.setBorder(PADDING_BORDER);
		
		
		// Opaque so the configured or Look&Feel background actually paints behind the shared
		// button.
		button.setOpaque(true);
		button.setFocusPainted(false);
		button.setMargin(new Insets(1, 4, 1, 4));
		
	}
	
	
	@Override
	public final Component getTableCellRendererComponent(
		JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		PropertyTableModel model = (PropertyTableModel) table.getModel();
		Row r = model.getRow(row);
		// Routes by model column, so a user who drags columns around still gets names, values and
		// buttons in the right cells.
		int modelColumn = table.convertColumnIndexToModel(column);
	
		// Full-width rows must be handled first: they are ButtonRows and would fail the
		// PropertyRow cast below.
		if (r.isFullWidth())
			return renderButtonRow(table, (ButtonRow) r, modelColumn);
		
		// Any column other than 2 or 0 falls through to the value editor rendering.
		PropertyRow propertyRow = (PropertyRow) r;
		if (modelColumn == 2)
			return renderAction(propertyRow);
		if (modelColumn == 0)
			return renderTextRow(table, propertyRow, isSelected);
		return renderEditorRow(table, propertyRow, isSelected, hasFocus);
	}
	
	
	/** Render group-header or special action rows. Group-header rows are grey and bold. */
	private Component renderButtonRow(JTable table, ButtonRow buttonRow, int column)
	{
		// The label, checkbox and button are shared by every cell, so each path resets colors,
		// font, border and tooltip instead of relying on earlier state.
		textLabel.setBackground(GRID_COLOR);
		textLabel.setForeground(TEXT_COLOR);
		textLabel.setFont(table.getFont().deriveFont(Font.BOLD));
		// Resets the border because a focused value cell may have left FOCUS_BORDER on the shared
		// label.
		textLabel.setBorder(PADDING_BORDER);
		// Clears any tooltip left over from a property row rendered earlier.
		textLabel.setToolTipText(null);
		
		if (column == 0)
		{
			textLabel.setText(buttonRow.getLabel());
			return textLabel;
		}
		if (column == 1)
		{
			textLabel.setText("");
			return textLabel;
		}
		return renderAction(buttonRow);
	}
	
	
	/** Render the name column of a normal property row; required rows get a " *" suffix. */
	private Component renderTextRow(
		JTable table, PropertyRow propertyRow,
		boolean selected)
	{
		String text = propertyRow.getLabel();
		if (propertyRow.isRequired())
			text += " *";
		
		textLabel.setText(text);
		textLabel.setFont(table.getFont());
		textLabel.setBorder(PADDING_BORDER);
		textLabel.setToolTipText(propertyRow.getCustomMessage());
		
		if (propertyRow.isHidden())
		{
			textLabel.setForeground(READONLY_TEXT_COLOR);
			textLabel.setBackground(READONLY_COLOR);
			
		}else if (selected)
		{
			textLabel.setForeground(table.getSelectionForeground());
			textLabel.setBackground(table.getSelectionBackground());
			
		}else
		{
			textLabel.setForeground(table.getForeground());
			textLabel.setBackground(table.getBackground());
			
		}
		
		return textLabel;
	}

	/** Render a normal property row in the value column. */
	private Component renderEditorRow(
		JTable table, PropertyRow propertyRow, boolean selected, boolean focused)
	{	
		if (propertyRow.getProperty() == EditorType.CHECKBOX)
			return renderCheckBoxRow(table, propertyRow, selected);

		String text = propertyRow.getValue();
		
		textLabel.setText(text);
		textLabel.setFont(table.getFont());
		textLabel.setToolTipText(propertyRow.getCustomMessage());
		
		// Hidden rows never show the focus border, even when the cell has focus.
		if (focused && !propertyRow.isHidden())
		{
			textLabel.setBorder(FOCUS_BORDER);
			
		}else
		{
			textLabel.setBorder(PADDING_BORDER);
		}
		
		if (propertyRow.isHidden())
		{
			textLabel.setForeground(READONLY_TEXT_COLOR);
			textLabel.setBackground(READONLY_COLOR);
			
		}else if (selected)
		{
			textLabel.setForeground(table.getSelectionForeground());
			textLabel.setBackground(table.getSelectionBackground());
			
		}else
		{
			textLabel.setForeground(table.getForeground());
			textLabel.setBackground(backgroundFor(table, propertyRow));
		}
		
		return textLabel;
	}

	/** Render a boolean property as a centered checkbox in the value column. */
	private Component renderCheckBoxRow(
		JTable table, PropertyRow propertyRow,
		boolean selected)
	{
		/* The value text "true" (in any case) means checked */
		boolean checked = "true".equalsIgnoreCase(propertyRow.getValue());
		checkBox.setSelected(checked);
		// Disabled when hidden so the checkbox also looks inactive, matching the grey row.
		checkBox.setEnabled(!propertyRow.isHidden());
		checkBox.setToolTipText(propertyRow.getCustomMessage());
		
		if (propertyRow.isHidden())
		{
			checkBox.setBackground(READONLY_COLOR);
			
		}else if (selected)
		{
			checkBox.setBackground(table.getSelectionBackground());
			
		}else
		{
			checkBox.setBackground(backgroundFor(table, propertyRow));
			
		}
		
		return checkBox;
	}
	
	
	/** Render the third-column action button or leave the cell empty. */
	private Component renderAction(Row r)
	{
		// 1 when the row has a listener that the button would trigger, 0 otherwise.
		int flag = r.isFullWidth() ?
			(((ButtonRow) r).getListener() != null ? 1 : 0) :
			(((PropertyRow) r).getCommitListener() != null ? 1 : 0);

		if (flag == 0)
		{
			// Transparent and borderless so the cell shows only the table's own background.
			emptyLabel.setText("");
			emptyLabel.setBackground(null);
			emptyLabel.setOpaque(false);
			emptyLabel.setBorder(null);
			emptyLabel.setToolTipText(null);
			return emptyLabel;
		}

		// A property row's button is also disabled while the row is not acceptable, matching
		// isCellEditable for column 2.
		boolean enabled = !r.isHidden();
		if (!r.isFullWidth())
			enabled = enabled && ((PropertyRow) r).isAcceptable();

		// Icon precedence is the row's icon, then the renderer-wide icon, then the "..." text.
		Icon icon = r.getIcon();
		if (icon == null) icon = buttonIcon;
		if (icon != null)
		{
			button.setIcon(icon);
			// Text is cleared so the icon is shown alone.
			button.setText("");
		}else
		{
			button.setIcon(null);
			button.setText("...");
		}

		// A row tooltip wins over the renderer-wide one; when both are null the tooltip is
		// cleared.
		String tooltip = r.getTooltip();
		if (tooltip == null) tooltip = buttonTooltip;
		button.setToolTipText(tooltip);

		button.setEnabled(enabled);

		// Set on every render because the button is shared; a null setting falls back to the
		// Look&Feel color.
		if (buttonBackground != null)
			button.setBackground(buttonBackground);
		else
			button.setBackground(UIManager.getColor("Button.background"));

		return button;
	}

	
	/**
	 * Background of an editable value cell: warning for required blank rows,
	 * red for invalid rows, green for filled rows (checked for checkboxes),
	 * otherwise the table background.
	 */
	private static Color backgroundFor(JTable table, PropertyRow propertyRow)
	{
		// Order matters: a required blank row shows the warning color even if it is also invalid.
		if (propertyRow.isRequiredAndBlank())
			return WARNING_COLOR;
		
		if (!propertyRow.isValid())
			return INVALID_COLOR;
		
		// Empty optional values keep the plain table background.
		if (propertyRow.getValue().isEmpty()) 
			return table.getBackground();
		
		// This comparison is case-sensitive, so only "true" gets the valid color, while the
		// checkbox itself treats "TRUE" as checked too.
		if (propertyRow.getProperty() == EditorType.CHECKBOX && !Boolean.toString(true).equals(propertyRow.getValue()))
			return table.getBackground();
		
		return VALID_COLOR;
	}
}
