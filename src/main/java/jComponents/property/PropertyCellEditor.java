/*
 * A single reusable table cell editor for property rows. Each getTableCellEditorComponent call
 * picks a component from the model column and the row's kind, and stores the row, model column and
 * component in fields. getCellEditorValue and stopCellEditing read those fields later, so they
 * rely on that call having come first. stopCellEditing turns the component's state into a string
 * and writes it back to the row. The package's listener classes call back into it to stop or
 * cancel editing, and use the static helpers for silent text updates and for finding a row's
 * commit listener.
 */
package jComponents.property;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.MaskFormatter;

/**
 * Cell editor for property rows: text, check box, combo box, masked and
 * autocomplete values, plus a button in the third column.
 */
public final class PropertyCellEditor extends AbstractCellEditor implements javax.swing.table.TableCellEditor {

    // ==================== Components ====================
    private final JTextField textField;
    /**
     * Created once and reused for every check-box edit, so its listener is attached only once in
     * setupComponents.
     */
    private final JCheckBox checkBox;
    /**
     * Shared across every edit of the button column; its action listener is replaced on each edit
     * so it always reports the current row.
     */
    private final JButton browseButton;
    /**
     * Component returned by the latest edit; combo, masked and autocomplete editors are built
     * fresh each time, so getCellEditorValue must read them through this field.
     */
    private JComponent editorComponent;

    // ==================== State ====================
    private PropertyRow row;
    /**
     * Model column index, not the view index, so 1 means the value column and 2 the button column
     * even when columns are reordered.
     */
    private int column;

    // ==================== Button Defaults ====================
    // Used when the row supplies no icon or tooltip of its own.
    private static final class CardHints {
        /**
         * A null field here means no default, and the built-in fallback is used.
         */
        Icon    icon;
        String  toolTip;
        Color   background;
    }
    /**
     * Read each time the button column is edited, so the setters below only affect buttons
     * configured after they are called.
     */
    private final CardHints hints = new CardHints();


    /**
     * Used only for rows whose getIcon returns null.
     */
    public void setDefaultIcon(Icon icon) {
        this.hints.icon = icon;
    }

    /**
     * Used only for rows whose getTooltip returns null.
     */
    public void setDefaultToolTip(String toolTip) {
        this.hints.toolTip = toolTip;
    }

    /**
     * Null restores the look-and-feel's Button.background colour on the next button edit.
     */
    public void setDefaultBackground(Color color) {
        this.hints.background = color;
    }

    // ==================== Constructor ====================

    public PropertyCellEditor() {
        super();
        this.textField = new JTextField();
        this.checkBox = new JCheckBox();
        this.browseButton = new JButton("...");

        // Listeners go on the shared components here, once, so repeated edits do not stack them.
        setupComponents();
    }

    private void setupComponents() {
        // TextField - commit on Enter
        textField.addActionListener(new TextFieldStopEditingListener(this));

        // CheckBox - centered, opaque, commit on change
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        checkBox.setOpaque(true);
        checkBox.addActionListener(new CheckBoxStopEditingListener(this));

        // Browse Button - clean focus
        browseButton.setFocusPainted(false);
    }

    // ==================== TableCellEditor Implementation ====================

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int rowIndex, int column) {

        // The table model must be a PropertyTableModel; any other model throws a ClassCastException.
        PropertyTableModel model = (PropertyTableModel) table.getModel();
        Row row = model.getRow(rowIndex);
        // Converted so the column checks below still hold when the user has moved columns.
        this.column = table.convertColumnIndexToModel(column);

        // Browse button column
        if (this.column == 2) {
            // A full-width row leaves row null, so stopCellEditing and getCellEditorValue treat it
            // as having no property value.
            this.row = row.isFullWidth() ? null : (PropertyRow) row;
            final Row r = row;
            Icon icon = row.getIcon();
            if (icon == null) icon = hints.icon;
            // Example: the row has no icon and a default icon is set, so the icon shows with no
            // text; with neither icon, the button shows "...".
            if (icon != null) {
                browseButton.setIcon(icon);
                browseButton.setText("");
            } else {
                browseButton.setIcon(null);
                browseButton.setText("...");
            }
            String tt = row.getTooltip();
            // If the row has no tooltip and no default is set, the tooltip is cleared.
            if (tt == null) tt = hints.toolTip;
            browseButton.setToolTipText(tt);

            if (hints.background != null) {
                browseButton.setBackground(hints.background);
            } else {
                browseButton.setBackground(UIManager.getColor("Button.background"));
            }

            // Remove old listeners and add new
            for (ActionListener al : browseButton.getActionListeners()) {
                browseButton.removeActionListener(al);
            }
            browseButton.addActionListener(new BrowseButtonListener(this, r));

            this.editorComponent = browseButton;
            return browseButton;
        }

        // Full-width row
        if (row.isFullWidth()) {
            // Clearing row makes getCellEditorValue return "" and keeps stopCellEditing from
            // writing to any row.
            this.row = null;
            // Full-width rows show the table's cell value, not a row value.
            textField.setText(value != null ? value.toString() : "");
            this.editorComponent = textField;
            return textField;
        }

        // Regular property
        this.row = (PropertyRow) row;
        final String rowValue = this.row.getValue();

        switch (this.row.getProperty()) {
            case CHECKBOX -> {
                // Only "true" in any letter case checks the box; null or any other text leaves it
                // unchecked.
                boolean selected = "true".equalsIgnoreCase(rowValue);
                checkBox.setSelected(selected);
                this.editorComponent = checkBox;
            }
            case COMBOBOX -> {

                // A new combo per edit keeps listeners from older edits off it; addItem selects
                // the first option, which stays selected when rowValue is not among the options.
                JComboBox<String> combo = new JComboBox<>();
                for (String item : this.row.getOptions()) {
                    combo.addItem(item);
                }
                combo.setSelectedItem(rowValue);
                // Added after the items and selection are set, so those setup steps cannot stop
                // editing at once.
                combo.addActionListener(new ComboBoxStopEditingListener(this));
                combo.setMaximumRowCount(15);
                this.editorComponent = combo;
            }
            case MASKED -> {
                this.editorComponent = createMaskedField(this.row, rowValue);
            }
            case AUTOCOMPLETE -> {
                List<String> options = this.row.getOptions();
                JTextField field = new JTextField(rowValue);
                JPopupMenu popup = new JPopupMenu();
                // The popup and list take no focus, so typing stays in the field while suggestions
                // show.
                popup.setFocusable(false);
                JList<String> list = new JList<>();
                list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                list.setFocusable(false);
                JScrollPane scroll = new JScrollPane(list);
                scroll.setBorder(null);
                scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                popup.add(scroll);

                // The same document listener is passed to the click and key listeners, so they can
                // detach it while writing a chosen suggestion.
                SuggestionDocumentListener dl = new SuggestionDocumentListener(
                        this, field, options, popup, list, scroll);
                field.getDocument().addDocumentListener(dl);

                list.addMouseListener(new SuggestionClickListener(this, list, field, dl, popup));
                field.addKeyListener(new SuggestionKeyListener(this, list, popup, field, dl));
                this.editorComponent = field;
            }
            default -> {
                // The shared text field covers every other property kind.
                textField.setText(rowValue);
                this.editorComponent = textField;
            }
        }

        return editorComponent;
    }

    @Override
    public Object getCellEditorValue() {
        // Browse button column doesn't use value
        if (column == 2) {
            return null;
        }

        // No property row is being edited
        if (row == null) {
            return "";
        }

        return switch (row.getProperty()) {
            // Gives "true" or "false", which the CHECKBOX branch above parses back.
            case CHECKBOX -> Boolean.toString(checkBox.isSelected());

            case COMBOBOX -> {
                if (editorComponent instanceof JComboBox<?>) {
                    Object selected = ((JComboBox<?>) editorComponent).getSelectedItem();
                    yield selected != null ? selected.toString() : "";
                }
                yield "";
            }

            case MASKED -> {
                if (editorComponent instanceof JFormattedTextField) {
                    // getValue gives the field's committed value rather than its raw text; null
                    // becomes "".
                    Object obj = ((JFormattedTextField) editorComponent)
                            .getValue();
                    yield obj != null ? obj.toString().trim() : "";
                }
                yield "";
            }

            case AUTOCOMPLETE -> {
                if (editorComponent instanceof JTextField) {
                    yield ((JTextField) editorComponent)
                            .getText();
                }
                yield "";
            }

            // For full-width rows this line is never reached, because row is null for them.
            default -> textField.getText();
        };
    }

    @Override
    public boolean stopCellEditing() {
        // STEP 1: Commit the value to the row before listeners are notified
        if (row != null && column == 1) { // Only for value column
            final Object value = getCellEditorValue();
            // A null editor value is stored as "".
            row.setValue(value != null ? value.toString() : "");
        }

        // STEP 2: Fire editing stopped notification
        return super.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        // Nothing is written to the row here; only stopCellEditing stores values.
        super.cancelCellEditing();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // Any event, a single click included, may start editing; whether a cell is editable is
        // still decided through the table and its model.
        return true;
    }

    // Overridden so that the listeners of this package can call it.
    @Override
    protected void fireEditingStopped() {
        // BrowseButtonListener calls this rather than stopCellEditing, so a button press ends
        // editing without writing a value to the row.
        super.fireEditingStopped();
    }

    // ==================== Editor Factory Methods ====================

    @SuppressWarnings("UnusedReturnValue")
    private JCheckBox createCheckBox(String value) {
        boolean selected = "true".equalsIgnoreCase(value);
        checkBox.setSelected(selected);
        return checkBox;
    }

    private JComboBox<String> createComboBox(PropertyRow row, String value) {
        JComboBox<String> combo = new JComboBox<>();

        // Add options
        for (String option : row.getOptions()) {
            combo.addItem(option);
        }

        // Set current value
        combo.setSelectedItem(value);

        // Commit on selection change
        combo.addActionListener(new ComboBoxStopEditingListener(this));

        // Better visibility
        combo.setMaximumRowCount(15);

        return combo;
    }

    private JFormattedTextField createMaskedField(PropertyRow row, String value) {
        JFormattedTextField field;

        // The row's hint holds the mask pattern; null or empty gives an unmasked field.
        String maskPattern = row.getHint();
        if (maskPattern != null && !maskPattern.isEmpty()) {
            try {
                // An invalid mask falls back to a plain formatted field
                MaskFormatter formatter;
                (formatter = new MaskFormatter(maskPattern))
                        .setPlaceholderCharacter('_');
                // The value keeps the mask's literal characters, and '_' marks positions not yet
                // filled.
                formatter.setValueContainsLiteralCharacters(true);
                field = new JFormattedTextField(formatter);
            } catch (ParseException e) {
                // MaskFormatter throws ParseException for a pattern it cannot read.
                field = new JFormattedTextField();
            }
        } else {
            field = new JFormattedTextField();
        }

        // The initial value goes through the formatter, if one is set, before it is shown.
        field.setValue(value);

        // Commit on Enter
        field.addActionListener(new MaskedFieldStopEditingListener(this));

        return field;
    }

    private JTextField createAutoCompleteField(PropertyRow row, String value) {
        java.util.List<String> options = row.getOptions();
        final JTextField field = new JTextField(value);

        // Setup popup
        final JPopupMenu popup = new JPopupMenu();
        popup.setFocusable(false);

        final JList<String> list = new JList<>();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setFocusable(false);

        final JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setBorder(null);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        popup.add(scrollPane);

        SuggestionDocumentListener docListener = new SuggestionDocumentListener(this, field, options, popup, list, scrollPane);
        field.getDocument().addDocumentListener(docListener);

        // Click on suggestion
        list.addMouseListener(new SuggestionClickListener(this, list, field, docListener, popup));

        // Keyboard navigation
        field.addKeyListener(new SuggestionKeyListener(this, list, popup, field, docListener));

        return field;
    }

    // ==================== Utility Methods ====================

    /**
     * Set text without triggering document listener
     */
    static void setTextSilently(JTextField field, DocumentListener listener, JPopupMenu popup, String text) {
        // The listener is detached so setting the text does not refilter the list and reopen the
        // popup; it must be the listener attached to this field, or the real one would stay
        // active.
        field.getDocument().removeDocumentListener(listener);
        field.setText(text);
        field.getDocument().addDocumentListener(listener);
        // The popup is hidden last, after the listener is attached again.
        popup.setVisible(false);
    }

    /**
     * Returns the commit listener of the given row: the button row's listener
     * for a full-width row, otherwise the property row's commit listener.
     */
    static CommitListener handlerFor(Row row) {
        // A full-width row must be a ButtonRow. The result may be null, so callers must check it.
        return row.isFullWidth()
                ? ((ButtonRow) row).getListener()
                : ((PropertyRow) row).getCommitListener();
    }

}
