/*
 * A list of PaperName entries in a fixed DefaultListModel, where the keyboard skips header rows
 * and rows may show a close icon. The constructor installs a ListItemRenderer wrapper and a
 * ListMouseHandler. setCellRenderer replaces only the inner renderer that the wrapper delegates
 * to. UP and DOWN are rebound to actions that call moveSelection, which skips header rows. The
 * close icon, spacer and hoverIndex are shared with the renderer and the mouse handler, and
 * removals are announced to the listeners in selectables.
 */
package jComponents;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.ActionMap;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

import app.form.model.PaperName;
import app.ui.SearchableComboBox;

public final class SelectableList extends JList {
    /**
     * Holds the ItemRemovedListener subscribers in insertion order; adding the same listener twice
     * keeps one copy.
     */
    Set selectables = new LinkedHashSet();
    // index of the cell rendered last
    int hoverIndex;
    /**
     * Shared with ListItemRenderer, which places this single label in its panel for custom rows.
     */
    JLabel closeIcon = new ScalableIconLabel(new SearchableComboBox("windowClose.png"));
    JLabel spacer = new JLabel();
    ListCellRenderer renderer = new DefaultListCellRenderer();

    public SelectableList() {
        super(new DefaultListModel());
        // Calls super because this class's own setCellRenderer only swaps the inner renderer.
        super.setCellRenderer(new ListItemRenderer(this));
        this.addMouseListener(new ListMouseHandler(this));
        this.installKeyBindings();
    }

    private void installKeyBindings() {
        // Condition 0 is WHEN_FOCUSED, so these bindings act while the list has focus and take
        // precedence over the default UP and DOWN handling.
        InputMap im = this.getInputMap(0);
        ActionMap am = this.getActionMap();
        KeyStroke down = KeyStroke.getKeyStroke("DOWN");
        KeyStroke up = KeyStroke.getKeyStroke("UP");
        im.put(down, "selectNextSelectable");
        im.put(up, "selectPreviousSelectable");
        am.put("selectNextSelectable", new SelectNextAction(this));
        am.put("selectPreviousSelectable", new SelectPreviousAction(this));
    }

    void moveSelection(int direction) {
        int size = ((DefaultListModel)super.getModel()).getSize();
        if(size == 0) {
            return;
        }

        int currentIndex = this.getSelectedIndex();
        if(currentIndex == -1) {
            // With nothing selected, the search starts just outside the list: DOWN from -1 reaches
            // the first selectable row, and UP from size reaches the last.
            currentIndex = direction > 0?-1:size;
        }

        int i = this.findNextSelectable(currentIndex, direction);
        // A result of -1 means no selectable row exists in that direction, so the selection is
        // left as it is.
        if(i != -1) {
            this.setSelectedIndex(i);
            // When row 0 is a header and row 1 is chosen, scrolling to row 0 keeps that header in
            // view.
            if(i == 1 && !this.isSelectable(0)) {
                this.ensureIndexIsVisible(0);
            } else {
                this.ensureIndexIsVisible(i);
            }
        }

    }

    private int findNextSelectable(int currentIndex, int direction) {
        int size = ((DefaultListModel)super.getModel()).getSize();
        int i = currentIndex + direction;
        if(direction > 0) {
            for(i = currentIndex + direction; i < size; ++i) {
                if(this.isSelectable(i)) {
                    return i;
                }
            }
        } else {
            for(i = currentIndex + direction; i >= 0; --i) {
                if(this.isSelectable(i)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Does nothing if the list is empty or every row is a header.
     */
    public final void selectFirstSelectable() {
        for(int i = 0; i < ((DefaultListModel)super.getModel()).getSize(); ++i) {
            if(this.isSelectable(i)) {
                this.setSelectedIndex(i);
                break;
            }
        }

    }

    private boolean isSelectable(int index) {
        PaperName value = (PaperName)((DefaultListModel)super.getModel()).getElementAt(index);
        // Header rows are the only unselectable rows.
        return !value.isHeader();
    }

    public final DefaultListModel getListModel() {
        return (DefaultListModel)super.getModel();
    }

    @Override
    public final void setModel(ListModel model) {
        // The model is fixed at construction, and the casts to DefaultListModel elsewhere in this
        // class rely on that.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setCellRenderer(ListCellRenderer cellRenderer) {
        // Sets the inner renderer that ListItemRenderer wraps, not the renderer the list actually
        // uses.
        this.renderer = cellRenderer;
    }

    public final void addSelectionListener(ItemRemovedListener listener) {
        // The set keeps insertion order and ignores a listener that is already present.
        this.selectables.add(listener);
    }

    private void removeSelectionListener(ItemRemovedListener listener) {
        this.selectables.remove(listener);
    }

    @Override
    public final ListModel getModel() {
        return (DefaultListModel)super.getModel();
    }
}
