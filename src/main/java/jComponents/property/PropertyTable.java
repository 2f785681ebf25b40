package jComponents.property;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Szerkeszthető tulajdonság táblázat.
 */
public final class PropertyTable extends JTable {
    /**
     * Pixel width of the icon column while any button row exists; otherwise the width is 0.
     */
    private static final int ACTION_WIDTH = 28;
    private static final int NAME_WIDTH = 180;
    /**
     * These are model column indices. After setColumnPosition the view order can differ, so
     * convert them with convertColumnIndexToView before indexing the column model.
     */
    private static final int NAME_COLUMN = 0;
    private static final int VALUE_COLUMN = 1;
    private static final int ACTION_COLUMN = 2;

    /** Modell. */
    final PropertyTableModel model;
    /** Cellamegjelenítő. */
    private final PropertyRenderer renderer;
    /** Cellaszerkesztő. */
    private final PropertyCellEditor editor;
    /** Ikoncella elhelyezkedése. */
    private ColumnPosition columnPosition = ColumnPosition.END;
    /** A tábla fejléce látszik-e. */
    private boolean headerVisible = true;
    /** Mentett fejléc. */
    private JTableHeader savedHeader;

    /**
     * Létrehoz egy új PropertyTable példányt.
     */
    public PropertyTable() {
        super();

        // Létrehozzuk az összetevőket.
        model = new PropertyTableModel();
        renderer = new PropertyRenderer();
        editor = new PropertyCellEditor();

        // Beállítjuk a modellt, és a magassággal együtt előkészítjük a táblázatot.
        setModel(model);
        // The 22 px row height also sets the height of the band painted for full-width rows.
        setRowHeight(22);
        setShowGrid(true);
        setGridColor(new Color(200, 200, 200));
        // Mindig csak egy cella legyen kiválasztva:
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Together with SINGLE_SELECTION, exactly one cell is selected. changeSelection also keeps
        // the selection off the name column and off full-width rows.
        setCellSelectionEnabled(true);

        // Without a sorter, view row indices equal model row indices. changeSelection,
        // findEditableRow, paint and the actions rely on this when they pass view rows straight to
        // the model.
        setAutoCreateRowSorter(false);
        // Must follow setModel, because the column model is built from the model's columns. It
        // needs at least three columns.
        configureColumns();

        // Telepítjük a billentyűkezelést.
        installKeyBindings();

        // Telepítjük a MouseListener-t.
        installMouseListener();
    }

    /**
     * Sort ad hozzá a táblázathoz.
     * 
     * @param row
     *            a hozzáadandó sor
     */
    public final void addPropertyRow(PropertyRow row) {
        model.addRow(row);
        // Recomputed after every add, so the icon column appears as soon as the model reports a
        // button.
        updateActionColumn();
    }

    /**
     * Gombszerű sort ad hozzá a táblázathoz.
     * 
     * @param buttonRow
     *            a hozzáadandó sor
     */
    public final void addButtonRow(ButtonRow buttonRow) {
        model.addRow(buttonRow);
        updateActionColumn();
    }

    /**
     * Beállítja a megadott kulcsú sor állapotát.
     *
     * @param key   a kulcs
     * @param value az állapot
     */
    private void setPropertyValue(String key, boolean value) {
        // Commits any open edit before the row's state changes.
        stopEditing();
        model.setRowEnabled(key, value);
    }

    /**
     * Törli a táblázat sorait.
     */
    private void clearRows() {
        model.clear();
        updateActionColumn();
    }

    /**
     * Visszaadja a paramétereket összegyűjtő Map objektumot.
     * @return a paraméterek összegyűjtő Map
     */
    public final Map getValues() {
        // Commits text still in the editor so it is included in the returned map.
        stopEditing();
        return this.model.getValues();
    }

    /**
     * Betölti a megadott értékeket a megfelelő paramétereihez
     * @param values a paraméterekkel összegyűjtő Map
     */
    public final void setValues(Map values) {
        this.stopEditing();
        this.model.setValues(values);
    }

    /**
     * Visszaadja az érvénytelen mezők kulcsait.
     * @return a validálásban kifogásolt kulcsok
     */
    public final List getInvalidKeys() {
        this.stopEditing(); // A bevitelben maradt érték életbe léptetése.

        List result = new ArrayList<>();

        // Full-width rows are skipped, and every other row is cast to PropertyRow.
        for(int i = 0; i < this.model.getRowCount(); i++) {
            Row row = this.model.getRow(i);
            if (!row.isFullWidth()) {
                PropertyRow nextRow = (PropertyRow) row;
                if (!nextRow.isHidden()) {
                    // Reads the stored valid flag, which setValue and resetValue keep current.
                    // Hidden rows never appear in the result.
                    if (!nextRow.isValid()) {
                        result.add(nextRow.getKey());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Visszaadja a kötelező, de kitöltetlen mezők kulcsait.
     * @return a hiányzó kulcsok
     */
    public final List getMissingKeys() {
        this.stopEditing();
        List result = new ArrayList<>();
        for(int i = 0; i < this.model.getRowCount(); i++) {
            Row row = this.model.getRow(i);
            if (!row.isFullWidth()) {
                PropertyRow nextRow = (PropertyRow) row;
                // Whitespace-only values count as blank. An empty row that is not required is
                // never reported.
                if (!nextRow.isHidden() && nextRow.isRequiredAndBlank()) {
                    result.add(nextRow.getKey());
                }
            }
        }

        return result;
    }

    /**
     * Selects the row's value cell, wherever setColumnPosition has put the value column, and
     * starts editing it.
     */
    final void editValue(int row) {
        int valueColumn = this.convertColumnIndexToView(VALUE_COLUMN);
        this.changeSelection(row, valueColumn, false, false);
        this.editCellAt(row, valueColumn);
    }

    /**
     * Fókuszba hozza a megadott paraméter értékszerkesztőjét, ha létezik.
     * @param key a paraméter kulcsa
     */
    public final void focusProperty(String key) {
        if (key != null) {
            this.stopEditing(); // Egy esetleg még szerkesztés alatt álló szöveget értékként elfogadunk.

            for(int i = 0; i < this.model.getRowCount(); i++) {
                Row row = this.model.getRow(i);
                // Only the first row with this key is considered. If that row is hidden the loop
                // still stops, so nothing gets focus.
                if (!row.isFullWidth() && key.equals(row.getKey())) {
                    PropertyRow nextRow = (PropertyRow) row;
                    if (!nextRow.isHidden()) {
                        // If editing does not start, getEditorComponent returns null and no focus
                        // is requested.
                        this.editValue(i);

                        Component editor = this.getEditorComponent();
                        if (editor != null) {
                            editor.requestFocusInWindow();
                        }
                    }

                    break;
                }
            }
        }
    }

    /**
     * Beállítja az oszlopadatokat.
     */
    private void configureColumns() {
        TableColumnModel columns = this.getColumnModel();

        // bal oldali oszlop: tulajdonság neve
        TableColumn nameColumn = columns.getColumn(NAME_COLUMN);
        nameColumn.setHeaderValue("Tulajdonság");
        nameColumn.setCellRenderer(this.renderer);
        nameColumn.setPreferredWidth(NAME_WIDTH);
        // The name column can shrink to 80 px and no further.
        nameColumn.setMinWidth(80);

        // középső oszlop: érték
        TableColumn valueColumn = columns.getColumn(VALUE_COLUMN);
        valueColumn.setHeaderValue("Erték");
        valueColumn.setCellRenderer(this.renderer);
        valueColumn.setCellEditor(this.editor);
        valueColumn.setPreferredWidth(300);

        // ikonoszlop: kezdetben rejtett
        TableColumn actionColumn = columns.getColumn(ACTION_COLUMN);
        actionColumn.setHeaderValue("");
        actionColumn.setCellRenderer(this.renderer);
        actionColumn.setCellEditor(this.editor);
        // Width, minimum and maximum of 0 hide the icon column until updateActionColumn widens it.
        // Resizing is off, so the user cannot drag it open.
        actionColumn.setPreferredWidth(0);
        actionColumn.setMinWidth(0);
        actionColumn.setMaxWidth(0);
        actionColumn.setResizable(false);
    }

    /**
     * Beállítja az ikoncellák szélességét, az éppen előforduló gombok alapján
     */
    private void updateActionColumn() {
        TableColumnModel columns = this.getColumnModel();
        // getColumn takes a view index, and ACTION_COLUMN is a model index that setColumnPosition
        // may have moved.
        TableColumn actionColumn = columns.getColumn(this.convertColumnIndexToView(ACTION_COLUMN));
        if (this.model.hasAnyButton()) {
            // Preferred, minimum and maximum are all equal, which fixes the column at 28 px.
            actionColumn.setPreferredWidth(ACTION_WIDTH);
            actionColumn.setMinWidth(ACTION_WIDTH);
            actionColumn.setMaxWidth(ACTION_WIDTH);
        } else {
            actionColumn.setPreferredWidth(0);
            actionColumn.setMinWidth(0);
            actionColumn.setMaxWidth(0);
        }
    }

    final void stopEditing() {
        if(this.isEditing()) {
            // stopCellEditing commits the editor's text. If the editor refuses, editing continues
            // and nothing is committed.
            this.getCellEditor().stopCellEditing();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void changeSelection(int row, int column, boolean toggle, boolean extend) {
        Row rec;
        // Only rows inside the model range are checked; any other row index passes unchanged to
        // JTable.
        if (row >= 0 && row < this.model.getRowCount() && (rec = this.model.getRow(row)).isFullWidth()) {
            // Teljes szélességű sorra nem állhat a kijelölés, a következő szerkeszthető sorra lépünk;
            // ha a sáv közvetlenül a kijelölt sor fölött van (felfelé nyíl), a sáv fölöttire.
            int editableRow = this.findEditableRow(row, row == this.getSelectedRow() - 1 ? -1 : 1);
            if (editableRow >= 0) {
                super.changeSelection(editableRow, this.convertColumnIndexToView(VALUE_COLUMN), toggle, extend);
            }
        } else {
            // A név cellába sem engedjünk állni.
            if (this.convertColumnIndexToModel(column) == NAME_COLUMN) {
                // A click or key press on the name column selects the value column of the same
                // row.
                column = this.convertColumnIndexToView(VALUE_COLUMN);
            }

            super.changeSelection(row, column, toggle, extend);
        }
    }

    /**
     * Kiépíti a billentyűesemények kezelését
     */
    private void installKeyBindings() {
        // This map also fires while the cell editor component, a child of the table, has focus.
        InputMap im = this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap am = this.getActionMap();

        // Tab / Shift+Tab: Mozgás elemek között
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "nextEditableCell");
        // Overrides the look-and-feel Tab binding in this map, which would otherwise visit every
        // cell.
        am.put("nextEditableCell", new NextCellAction(this));

        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "prevEditableCell");
        am.put("prevEditableCell", new PreviousCellAction(this));

        // Enter - szerkesztés megerősítése és következő mező
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "confirmAndNext");
        am.put("confirmAndNext", new ConfirmAndNextAction(this));

        // ESC - szerkesztés elvetése
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelEditing");
        am.put("cancelEditing", new CancelEditAction(this));

        // Ctrl + C - Másolás a vágólapra
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "copyCell");
        am.put("copyCell", new CopyCellAction(this));

        // Ctrl + V - Beillesztés a vágólapról
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), "pasteCell");
        am.put("pasteCell", new PasteCellAction(this));
    }

    /**
     * Telepíti az egérfigyelőt.
     */
    private void installMouseListener() {
        this.addMouseListener(new CellEditActivator(this));
    }

    /**
     * Megkeresi a megadott sortól a megadott irányban az első szerkeszthető sor indexét
     * @return az első szerkeszthető sor indexe, vagy -1
     */
    int findEditableRow(int from, int direction) {
        int rowCount = this.model.getRowCount();
        // An empty table gives -1 without scanning.
        if (rowCount == 0) return -1;

        // Starts one step past from, so the starting row is never returned. With from = -1 and
        // direction 1 the scan starts at row 0; with direction -1 it returns -1 at once.
        for (int i = from + direction; i >= 0 && i < rowCount; i += direction) {
            Row row = this.model.getRow(i);
            if (!row.isFullWidth()) {
                PropertyRow propertyRow = (PropertyRow) row;
                // Hidden rows are skipped just like full-width ones.
                if (!propertyRow.isHidden()) return i;
            }
        }

        return -1;
    }

    /**
     * Kirajzolja a táblázatot, a teljes szélességű sorokkal együtt.
     * @param g a rajzeszköz
     */
    @Override
    public final void paint(Graphics g) {
        // Button bands are drawn after the normal cells so they cover whatever the renderer
        // painted in those rows.
        super.paint(g);

        // A teljes szélességű (gomb)sorokat külön rajzoljuk ki.
        for(int i = 0; i < this.model.getRowCount(); i++) {
            Row rec = this.model.getRow(i);
            if (rec.isFullWidth()) {
                this.drawButtonRow(g, i, (ButtonRow)rec);
            }
        }
    }

    /**
     * Kirajzolja a gombszerű sor hátterét címkésen.
     *
     * @param g
     *      rajzoló
     * @param row
     *      sor indexe
     * @param buttonRow
     *      a kirajzolandó sor
     */
    private void drawButtonRow(Graphics g, int row, ButtonRow buttonRow) {
        TableColumnModel cm = this.getColumnModel();

        // Ha van eseménykezelő és az ikonoszlop látszik, azt kihagyjuk a sávból.
        boolean actionVisible = buttonRow.getListener() != null && cm.getColumn(this.convertColumnIndexToView(ACTION_COLUMN)).getWidth() > 0;
        int columnPosition = this.convertColumnIndexToView(ACTION_COLUMN);
        // With the icon column at view 0 the band spans views 1 to 2; at view 2 it spans 0 to 1;
        // without a visible icon cell it spans 0 to 2.
        int firstColumn = actionVisible
                ? (columnPosition == 0 ? 1 : 0)
                : 0;
        int lastColumn = actionVisible
                ? (columnPosition == 0 ? ACTION_COLUMN : 1)
                : 2;

        // Meghatározzuk a téglalapot, amelyre rajzolnunk kell.
        Rectangle r1 = this.getCellRect(row, firstColumn, true);
        Rectangle r2 = this.getCellRect(row, lastColumn, true);
        // Cell rectangles include spacing, so their union is one continuous band.
        Rectangle clip = r1.union(r2);

        g.setColor(PropertyRenderer.GRID_COLOR);
        g.fillRect(clip.x, clip.y, clip.width, clip.height);

        // Félkövérrel rajzolunk.
        g.setColor(PropertyRenderer.TEXT_COLOR);
        Font labelFont = this.getFont().deriveFont(Font.BOLD);
        g.setFont(labelFont);
        FontMetrics fm = g.getFontMetrics(labelFont);
        // Centres the text vertically. Height 22, ascent 12 and descent 3 give clip.y + 15.
        int baseline = clip.y + ((clip.height + fm.getAscent() - fm.getDescent()) / 2);

        g.drawString(buttonRow.getLabel(), clip.x + 5, baseline);
        g.setColor(this.getGridColor());
        // Redraws the bottom grid line that fillRect painted over.
        g.drawLine(clip.x, clip.y + clip.height - 1, clip.x + clip.width - 1, clip.y + clip.height - 1);
    }

    /**
     * Beállítja a gombokat jelző ikont.
     *
     * @param icon az új ikon
     */
    public final void setIcon(Icon icon) {
        this.renderer.setButtonIcon(icon);
        this.editor.setDefaultIcon(icon);
        // Both renderer and editor get the icon, so painted and edited cells match.
        repaint();
    }

    /**
     * Beállítja a gombszerű sorok tooltip szövegét.
     *
     * @param tooltip a tooltip szöveg
     */
    public final void setPlaceholder(String tooltip) {
        this.renderer.setButtonTooltip(tooltip);
        // Unlike setIcon and setBandColor, this method does not repaint.
        this.editor.setDefaultToolTip(tooltip);
    }

    /**
     * Beállítja a gombszerű sorok háttérszínét.
     *
     * @param color a háttérszín
     */
    public final void setBandColor(Color color) {
        this.renderer.setButtonBackground(color);
        this.editor.setDefaultBackground(color);
        repaint();
    }

    /**
     * Beállítja az ikoncella elhelyezkedését.
     *
     * @param position kívánt hely
     */
    public final void setColumnPosition(ColumnPosition position) {
        // Null or an unchanged position does nothing.
        if (position != null && position != this.columnPosition) {
            this.columnPosition = position;

            // Ha szükséges, áthelyezzük az oszlopot.
            int column = this.convertColumnIndexToView(ACTION_COLUMN);
            if (position == ColumnPosition.START && column != 0) {
                // moveColumn works on view indices. Moving to 0 shifts the other two columns right
                // by one.
                this.getColumnModel().moveColumn(column, 0);
            } else if (position == ColumnPosition.END && column != 2) {
                this.getColumnModel().moveColumn(column, 2);
            }

            this.repaint();
        }
    }

    /**
     * Visszaadja az ikonoszlop beállított helyét.
     *
     * @return beállítás
     */
    private ColumnPosition getColumnPosition() {
        return this.columnPosition;
    }

    /**
     * Visszaadja a tábla adatmodelljét.
     * @return a PropertyTableModel példány
     */
    private PropertyTableModel getPropertyModel(){
        return this.model;
    }
    /**
     * Elrejti a táblázat fejlécét; ha már rejtett, nem tesz semmit.
     */
    public final void hideHeader(boolean include) {
        // Only the first call has any effect.
        if (!this.headerVisible) return;

        this.headerVisible = false;
        this.savedHeader = this.getTableHeader();

        this.setTableHeader(null);

        JScrollPane sp = this.findScrollPane();
        if (sp != null) {
            // setTableHeader(null) leaves the enclosing scroll pane's column header view in place,
            // so that view is cleared here as well.
            sp.setColumnHeaderView(null);
        }
    }

    private boolean isHeaderVisible() {
        return this.headerVisible;
    }

    /**
     * Visszadja a táblázatot övező {@link JScrollPane} objektumot, ha van ilyen
     * @return a JScrollPane objektum vagy null
     */
    private JScrollPane findScrollPane() {
        // Only the standard JScrollPane, JViewport, table nesting is recognised; any other parent
        // gives null.
        Container viewport = this.getParent();
        if (viewport instanceof JViewport) {
            Container sp = viewport.getParent();
            if (sp instanceof JScrollPane) return (JScrollPane)sp;
        }

        return null;
    }
}
