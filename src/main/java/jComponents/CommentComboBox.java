/*
 * Editable combo box of comment items loaded from the session's document store; choosing one opens
 * the matching document when it is accessible. The constructor adds the items, then
 * installEditorListeners wires helper listeners to the popup's JList and to the editor text field.
 * updateUI repeats that wiring after a look-and-feel change replaces both, and wraps the renderer
 * in AccessDeniedRenderer. showSelectedTooltip, updateTooltip and applySelected all read the popup
 * list's selection.
 */
package jComponents;

import app.search2.MainWindow;
import app.util.AppUtils;
import app.util.OpenMode;

import enter.AppStart;

import java.awt.Point;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.JTextComponent;

public final class CommentComboBox extends JComboBox implements TooltipProvider {

    private static final int ENTER_KEY_CODE = 13;
    private static final String PROMPT_TEXT = "Válasszon kommentárt!";
    private static final String TOOLTIP_TEXT = "Kommentárok gyorsindítása";

    ComboItem[] items;
    /**
     * Replaced on each installEditorListeners call, so updateUI detaches the hover handler from
     * the old list first.
     */
    JList popupList;
    boolean popupOpen = false;
    private ComboMouseHandler popupHandler = new ComboMouseHandler(this);
    JTextComponent editorComponent;
    private final FocusListener focusListener;
    private final MouseListener mouseListener;
    private final KeyListener keyListener;

    public CommentComboBox() {
        // Created before installEditorListeners runs, because that method attaches these exact
        // instances and later removes them by identity.
        this.focusListener = new ComboFocusAdapter(this);
        this.mouseListener = new PopupOpenListener(this);
        this.keyListener = new AutoCompleteKeyListener(this);
        List<ComboItem> comments = AppStart.getSession().getDocumentStore().parseLines();
        items = new ComboItem[comments.size()];
        items = comments.toArray(items);
        setToolTipText(TOOLTIP_TEXT);
        for (ComboItem item : items) {
            addItem(item);
        }
        setFocusable(true);
        setEditable(true);
        addPopupMenuListener(new PopupMenuRefreshListener(this));
        installEditorListeners();
        addItemListener(new ComboItemListener(this));
    }

    @Override
    public final Point getToolTipLocation(MouseEvent mouseEvent) {
        return AppUtils.tooltipLocation(this, mouseEvent);
    }


    public final void showSelectedTooltip() {
        if (!popupOpen) {
            return;
        }
        // Example: first visible row 3, selected 5 and row increment 16 give firstOffset 2 and
        // offset 48, which is three row heights below the list's location.
        int first = popupList.getFirstVisibleIndex();
        int selected = getSelectedIndex();
        int firstOffset = selected - first;
        int increment = popupList.getScrollableUnitIncrement(popupList.getVisibleRect(), SwingConstants.VERTICAL, 1);
        int offset = increment*(firstOffset+1);
        Point location = popupList.getLocation();
        updateTooltip();
        // A synthetic MOUSE_MOVED event passed to the shared ToolTipManager shows the tooltip that
        // updateTooltip just set, as if the pointer were there.
        MouseEvent mEvent = new MouseEvent(popupList, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, location.x + 1, location.y + offset, 0, true);
        ToolTipManager.sharedInstance().mouseMoved(mEvent);
    }

    void applySelected() {
        hidePopup();
        ComboItem selection = (ComboItem) popupList.getSelectedValue();
        if (selection==null) return;
        int doc = selection.getKey();
        // Inaccessible documents are skipped silently, after the popup has already closed.
        if (AppStart.getSession().getDocumentStore().isAccessible(Integer.valueOf(doc))) {
            short flags = selection.getFlags();
            AppStart.getSession().openDocumentFull(doc, flags, null, OpenMode.fromSettings(), null, null);
        }
    }

    final void updateTooltip() {
        if (popupList.getSelectedValue()!=null) {
            popupList.setToolTipText(((ComboItem) popupList.getSelectedValue()).getDescription());
            // Each tooltip change also repaints the main toolbar.
            AppStart.getSession().getDesktop();
            MainWindow.mainToolBar().repaint();
        }
    }

    private void installEditorListeners() {
        // The cast assumes accessible child 0 is the ComboPopup, as with the standard combo UI
        // delegates.
        popupList = ((ComboPopup)getAccessibleContext().getAccessibleChild(0)).getList();
        popupList.addMouseListener(popupHandler);
        popupList.addMouseMotionListener(popupHandler);
        // Detaching from the previous editor keeps each listener attached only once after updateUI
        // reinstalls.
        if (editorComponent !=null) {
            editorComponent.removeMouseListener(mouseListener);
            editorComponent.removeFocusListener(focusListener);
            editorComponent.removeKeyListener(keyListener);
        }
        editorComponent = (JTextComponent) getEditor().getEditorComponent();
        editorComponent.addMouseListener(mouseListener);
        editorComponent.addFocusListener(focusListener);
        editorComponent.addKeyListener(keyListener);
        // Mapping Ctrl+H to "none" overrides that stroke's inherited editor binding.
        editorComponent.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK), "none");
        editorComponent.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        editorComponent.setText(PROMPT_TEXT);

    }


    @Override
    public final void updateUI() {
        if (popupList!=null) {
            popupList.removeMouseMotionListener(popupHandler);
            popupList.removeMouseListener(popupHandler);
        }
        super.updateUI();
        installEditorListeners();
        // A renderer that is already wrapped is replaced by a wrapped default one, so repeated
        // updates never nest wrappers.
        if (getRenderer() instanceof AccessDeniedRenderer) {
            setRenderer(new AccessDeniedRenderer(this, new DefaultListCellRenderer()));
        }
        else {
            setRenderer(new AccessDeniedRenderer(this, getRenderer()));
        }


    }
}
