package app.drawing;

import app.form.model.FormNode;
import app.form.model.FormNodes;
import app.form.model.Suggestion;
import app.form.model.XmlDocument;
import app.form.values.PartnerConstants;
import app.form.partner.PartnerFields;
import app.form.partner.PartnerSuggestion;
import app.form.partner.format.ValueFormatter;
import app.form.selector.FieldDescriptor;
import app.form.selector.FieldOverlay;
import app.form.selector.FormPage;
import config.AppSettings;
import jComponents.SelectableList;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImageOp;
import java.awt.print.Printable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import util.FieldUpdater;
import util.ListEntry;
import util.TextUtil;
import util.Tools;

/**
 * The editing surface of a form page, which draws the nodes, moves and resizes them, and runs the
 * combo, choice and suggestion popups. The static handlers take the panel as an argument and work
 * on its package-visible fields.
 */
public final class FormEditorPanel extends JComponent implements ClipboardOwner, Printable {

    static boolean enabled = true;

    private static boolean busy = false;

    private static BufferedImageOp identityOp = new AffineTransformOp(new AffineTransform(), AffineTransformOp.TYPE_NEAREST_NEIGHBOR);

    private static final int GRID_STEP = 100;
    private static final int SELECT_MODE = 1;
    private static final int SELECTION_ALPHA = 220;

    private static byte TYPE_NONE = 0;
    private static byte ACTION_MOVE = 1;
    private static byte ACTION_RESIZE = 3;
    private static byte ACTION_DRAG = 7;
    private static byte ACTION_RELAYOUT = 8;
    private static byte CURSOR_MOVE = 101;
    private static byte CURSOR_RESIZE = 102;
    private static byte ALIGN_RIGHT = 3;
    private static byte NO_INDEX = -1;
    private static byte ACTION_NONE = 0;
    private static byte HANDLE_EDGE_BOTTOM = 4;
    private static byte DEFAULT_PADDING = 5;

    DragTool editor;
    XmlDocument context;

    FormNode selectedObject = null;
    Vector items = new Vector();
    int defaultCursor;

    boolean pressed = false;

    int anchorX, anchorY;

    float lastMouseX, lastMouseY;

    boolean snapToGrid = false;

    float zoom = 1.0F;

    int offsetX = 0, offsetY = 0;

    private boolean showGrid = true;

    byte dragMode = 0;
    private boolean moving;
    int gridSize = 50;

    int endX, endY, startX, startY, prevY;

    FormNode activeShape = null;

    FormNode dragged = null;

    JScrollPane scrollPane = new JScrollPane();
    DefaultListModel objectListModel = new DefaultListModel();
    JList objectListView = new JList(objectListModel);
    DefaultListModel choiceModel = new DefaultListModel();
    JList choiceList = new JList(choiceModel);
    SelectableList layerList = new SelectableList();
    JScrollPane layerScrollPane = new JScrollPane();

    final FieldOverlay partnerSelector = new ParamSuggestions(this, "formPartnerSelection", 30, 10, 2);

    // Puts the entry chosen in the combo popup into the inline editor.
    static void applyComboSelection(FormEditorPanel panel) {
        Object selected = panel.objectListView.getSelectedValue();
        if (selected instanceof ListEntry) {
            // A ListEntry puts its value into the editor, not the label shown in the list.
            panel.editor.setText((String) ((ListEntry) selected).getValue());
        } else {
            panel.editor.setText(selected.toString());
        }
        panel.context.getView().setModified(true);
        // Outside design mode focus goes back to the input field so typing can continue.
        if (!panel.context.getView().isDesignMode()) {
            panel.context.getView().getInputField().grabFocus();
        }
    }

    // Writes the value chosen in the choice list into the node that opened the list.
    static void applyChoice(FormEditorPanel panel) {
        String selected = (String) panel.choiceList.getSelectedValue();
        if (selected == null) {
            selected = "";
        }
        // Only the literal markers "(2003)" and "(2008)" are removed; everything else in the
        // chosen text is kept, and a missing selection is written as an empty string.
        String value = selected.replaceAll("\\(2003\\)", "").replaceAll("\\(2008\\)", "");
        if (panel.dragged.getType() == 6) {
            panel.dragged.setChoice(value);
        } else {
            panel.dragged.setText(value);
        }
        // An activity name paired with a TEÁOR code: a leading blank in the code becomes a zero
        if (panel.dragged.getTitle() != null && panel.dragged.getParent() != null
                && panel.dragged.getTitle().startsWith("Tev\u00e9kenys\u00e9gi k\u00f6r neve")
                && panel.dragged.getParent().getTitle().toLowerCase().indexOf("tev\u00e9kenys\u00e9g") >= 0
                && panel.dragged.getParent().getChildren().size() == 2) {
            // The parent has exactly two children, so the sibling is whichever one the edited node
            // is not.
            int index = panel.dragged.getParent().getChildren().indexOf(panel.dragged);
            FormNode sibling = null;
            if (index == 0) {
                sibling = (FormNode) panel.dragged.getParent().getChildren().get(1);
            }
            if (index == 1) {
                sibling = (FormNode) panel.dragged.getParent().getChildren().get(0);
            }
            String code;
            // The code needs at least one character after the blank, so " 1234" becomes "01234"
            // while a lone " " is left alone.
            if (sibling.getTitle().startsWith("TE\u00c1OR sz\u00e1m") && (code = sibling.getText()).length() >= 2
                    && code.charAt(0) == ' ') {
                sibling.setText("0" + sibling.getText().substring(1));
            }
        }
        // Clearing dragged and the list ends this choice; a later call needs dragged to be set
        // again.
        panel.dragged = null;
        panel.choiceModel.clear();
    }

    // Applies the chosen suggestion: partner data fills the page's fields, plain text goes into the selected node.
    static void applySuggestion(FormEditorPanel panel) {
        hidePopup(panel.layerScrollPane);
        Suggestion selected = (Suggestion) panel.layerList.getSelectedValue();
        if (selected.getKind() == 3) {
            PartnerSuggestion suggestion = (PartnerSuggestion) selected;
            Map values = suggestion.getPartner().getFieldValues();
            FormPage page = panel.partnerSelector.getPage();
            // A LinkedHashMap keeps the layout's field order, so fields are filled in the order
            // the page lists them.
            Map fields = new LinkedHashMap<>();
            boolean hasSplitFields = false;
            for (FieldDescriptor field : (List<FieldDescriptor>) page.getLayout().getFields()) {
                String key = field.getKey();
                if (!PartnerFields.isIgnored(key)) {
                    // Prefixed keys whose remainder is a split field are skipped here and only set
                    // the flag; unprefixed split keys are written in the second loop.
                    if (key != null && key.startsWith("f_")
                            && Tools.contains(PartnerConstants.SPLIT_FIELDS, key.substring("f_".length()))) {
                        hasSplitFields = true;
                        continue;
                    }
                    fields.put(key, TextUtil.orDefault((String) values.get(key), ""));
                }
            }
            boolean secondary = PartnerFields.usesSecondaryFields(page, values);
            for (Map.Entry entry : (Set<Map.Entry>) fields.entrySet()) {
                String key = (String) entry.getKey();
                String value = ValueFormatter.format(key, (String) entry.getValue());
                boolean split = Tools.contains(PartnerConstants.SPLIT_FIELDS, key);
                panel.context.getView().setModified(true);
                // Both the field and its alternate are always written, one with the value and one
                // with "", so a value from an earlier partner is never left in the other field.
                if (split && hasSplitFields) {
                    // The value goes either to the field itself or to its alternate field
                    String secondaryValue;
                    if (secondary) {
                        secondaryValue = value;
                        value = "";
                    } else {
                        secondaryValue = "";
                    }
                    FormNode node;
                    if ((node = page.findNode(key)) != null) {
                        FormNodes.setValue(node, value);
                    }
                    FormNode secondaryNode;
                    if ((secondaryNode = page.findNode(PartnerFields.getAlternateKey(true, key))) != null) {
                        FormNodes.setValue(secondaryNode, secondaryValue);
                    }
                    continue;
                }
                FormNode node;
                if ((node = page.findNode(key)) != null) {
                    FormNodes.setValue(node, value);
                }
            }
        } else {
            String text = selected.getText();
            if (panel.selectedObject.getType() == 6) {
                panel.selectedObject.setChoiceText(text, true);
                panel.selectedObject.setCaretPosition(text.length());
            } else {
                if (!panel.selectedObject.insertText(text)) {
                    Tools.showError(panel, "A kiv\u00e1lasztott sz\u00f6veg form\u00e1tuma nem megfelel\u0151!");
                }
                // After an insert the caret goes one position back from where the insert left it,
                // and the editor then re-reads the node.
                panel.selectedObject.setCaretPosition(panel.selectedObject.getCaretPosition() - 1);
                panel.editor.syncFromNode();
            }
        }
        // This runs for both branches, so after a partner fill the node selected before the popup
        // is refreshed as well.
        FieldUpdater.update(panel.selectedObject, panel.editor, true);
        panel.refreshSelection(false);
        panel.repaint();
        panel.context.getOverview().repaint();
    }

    // Arrow keys move the selected objects; with Shift held they go to the resize handler.
    static void handleArrowKey(FormEditorPanel panel, KeyEvent event) {
        // Without snapping a press moves 5 units, or 1 with Ctrl.
        int step = 5;
        int unit = 1;
        boolean shiftDown = event.isShiftDown();
        if (event.isControlDown()) {
            step = 1;
        }
        // With snapping, each key press moves exactly one grid cell whether or not Ctrl is held,
        // so a grid of 50 moves by 50.
        if (panel.snapToGrid) {
            unit = panel.gridSize;
            step = 1;
        }
        boolean changed = false;
        if (!shiftDown) {
            if (event.getKeyCode() == KeyEvent.VK_LEFT) {
                changed = panel.moveObjects(-unit * step, 0, panel.items);
            }
            if (event.getKeyCode() == KeyEvent.VK_RIGHT) {
                changed = panel.moveObjects(unit * step, 0, panel.items);
            }
            if (event.getKeyCode() == KeyEvent.VK_DOWN) {
                changed = panel.moveObjects(0, unit * step, panel.items);
            }
            if (event.getKeyCode() == KeyEvent.VK_UP) {
                changed = panel.moveObjects(0, -unit * step, panel.items);
            }
        } else {
            if (event.getKeyCode() == KeyEvent.VK_LEFT) {
                changed = panel.resizeObjects(-unit * step, 0);
            }
            if (event.getKeyCode() == KeyEvent.VK_RIGHT) {
                changed = panel.resizeObjects(unit * step, 0);
            }
            if (event.getKeyCode() == KeyEvent.VK_DOWN) {
                changed = panel.resizeObjects(0, unit * step);
            }
            if (event.getKeyCode() == KeyEvent.VK_UP) {
                changed = panel.resizeObjects(0, -unit * step);
            }
        }
        // The view is marked modified only when the move or resize reports that something changed.
        if (changed) {
            panel.context.getView().setModified(true);
        }
    }

    // Updates coordinates, tooltip and cursor for the object under the mouse.
    static void handleMouseMoved(FormEditorPanel panel, MouseEvent event) {
        // Screen to form coordinates: remove the scroll offset and the 5-pixel margin, then divide
        // by the zoom, so x 215 with offset 10 and zoom 2 gives 100.
        float x = (event.getX() - panel.offsetX - 5) / panel.zoom;
        float y = (event.getY() - panel.offsetY - 5) / panel.zoom;
        panel.lastMouseX = event.getX();
        panel.lastMouseY = event.getY();
        panel.context.getView().showCoordinates(x, y);
        panel.setMarkerPosition((float) panel.toGridCoordinate(panel.lastMouseX, enabled, true),
                (float) panel.toGridCoordinate(panel.lastMouseY, false, true));
        if (!panel.pressed) {
            FormNode node = null;
            if (panel.dragMode == 0) {
                node = panel.findObjectAt(x, y, false);
            }
            if (node != null) {
                String attachments = "";
                boolean showTip = node.hasHelp() || node.getType() == 4 || panel.context.getView().isDesignMode();
                int firstPage;
                // Because && binds tighter than ||, this reads (type 7 and code "C") or (code "D"
                // and a continuation title), and in either case an attachment base of 0 means no
                // list.
                if ((node.getType() == 7 && node.getCode().equals("C")
                        || node.getCode().equals("D") && node.getTitle().startsWith("Folytat\u00e1s"))
                        && (firstPage = node.getAttachmentBase()) != 0) {
                    short[] pages = node.getAttachedPages();
                    for (int n = 0; n < pages.length; n++) {
                        // Page numbers start one past the base: a base of 4 with three attached
                        // pages gives "5, 6, 7" and the plural "oldalak".
                        attachments = attachments + String.valueOf(firstPage + n + 1);
                        if (n != pages.length - 1) {
                            attachments = attachments + ", ";
                        }
                    }
                    String plural = "";
                    if (pages.length > 1) {
                        plural = "ak";
                    }
                    attachments = "\nCsatolt lapok: " + attachments + " oldal" + plural + ".";
                }
                String tip = node.getTitle();
                if (attachments.length() != 0) {
                    // With an attachment list the title is replaced, and the leading "#" lets the
                    // non-design branch below show the list.
                    tip = "#" + attachments;
                }
                if (showTip && tip != null && tip.length() > 0 && !tip.trim().equals("#")) {
                    // Outside design mode a title ending in "#" gives no tooltip, and a tip that
                    // is only "#" is never shown.
                    boolean hasTipText = !tip.endsWith("#") || panel.context.getView().isDesignMode();
                    if (hasTipText) {
                        if (panel.context.getView().isDesignMode()) {
                            panel.setToolTipText(tip);
                        } else {
                            // Outside design mode only the part from the first "#" onward is
                            // shown.
                            panel.setToolTipText(tip.substring(tip.indexOf("#")));
                        }
                    } else {
                        panel.setToolTipText(null);
                    }
                } else {
                    panel.setToolTipText(null);
                }
                int cursor = panel.cursorTypeAt(x, y, node);
                panel.context.getView().setCursor(Cursor.getPredefinedCursor(cursor));
            } else {
                panel.setToolTipText(null);
                if (panel.dragMode == 0 && panel.context.getView().isDesignMode()) {
                    int row = panel.findGuideAt((int) y, 1);
                    int column = panel.findGuideAt((int) x, 2);
                    // When the mouse is over both a row and a column guide, the row wins.
                    if (row != -1 && column != -1) {
                        column = -1;
                    }
                    if (row == -1 && column == -1) {
                        panel.context.getView().setCursor(Cursor.getPredefinedCursor(panel.defaultCursor));
                    } else {
                        panel.context.getView().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                    }
                } else {
                    panel.context.getView().setCursor(Cursor.getPredefinedCursor(panel.defaultCursor));
                }
            }
            panel.context.getOverview().repaint();
        }
    }

    // While the button is held, stretches the active shape to the mouse position.
    static void handleMouseDragged(FormEditorPanel panel, MouseEvent event) {
        panel.lastMouseX = event.getX();
        panel.lastMouseY = event.getY();
        if (panel.pressed) {
            int mouseX = event.getX();
            int mouseY = event.getY();
            if (panel.editor.isActive()) {
                float x = (mouseX - panel.offsetX - 5) / panel.zoom;
                float y = (mouseY - panel.offsetY - 5) / panel.zoom;
                panel.editor.moveTo(x, y);
            }
            // A nonzero anchorX pins endY and a nonzero anchorY pins endX; zero means the edge
            // follows the mouse, so an anchor at 0 cannot be pinned.
            if (panel.anchorX == 0) {
                panel.endY = panel.toGridCoordinate(mouseY, false, true);
            } else {
                panel.endY = panel.anchorX;
            }
            if (panel.anchorY == 0) {
                panel.endX = panel.toGridCoordinate(mouseX, enabled, true);
            } else {
                panel.endX = panel.anchorY;
            }
            panel.setMarkerPosition((float) panel.toGridCoordinate(panel.lastMouseX, enabled, true),
                    (float) panel.toGridCoordinate(panel.lastMouseY, false, true));
            // In drag mode 100 the shape keeps its bounds while the marker and display still
            // update.
            if (panel.activeShape != null && panel.dragMode != 100) {
                panel.activeShape.setLeft(panel.startX);
                panel.activeShape.setTop(panel.startY);
                panel.activeShape.setRight(panel.endX);
                panel.activeShape.setBottom(panel.endY);
            }
            panel.refreshSelection(false);
            panel.repaint();
            panel.context.getOverview().repaint();
        }
    }

    // Handles a press: popup menu, combo list, double-click editing and, in developer mode, copying the node path.
    static void handleMousePressed(FormEditorPanel panel, MouseEvent event) {
        // An open combo popup is closed before the press is handled, so a click elsewhere
        // dismisses it.
        if (panel.scrollPane.isVisible()) {
            hidePopup(panel.scrollPane);
        }
        panel.grabFocus();
        panel.endX = panel.toGridCoordinate(event.getX(), enabled, true);
        panel.endY = panel.toGridCoordinate(event.getY(), false, true);
        float x = (event.getX() - panel.offsetX - 5) / panel.zoom;
        float y = (event.getY() - panel.offsetY - 5) / panel.zoom;
        FormNode node = panel.findObjectAt(x, y, false);
        if (event.getClickCount() == 1 && event.getButton() == MouseEvent.BUTTON3 && panel.context.getView().isDesignMode()) {
            panel.editor.showPopup(event.getX(), event.getY());
        }
        if (event.getClickCount() == 1 && event.getButton() == MouseEvent.BUTTON1 && node != null && node.getType() == 6
                && !panel.context.getView().isDesignMode()) {
            if (panel.context.getView().isDesignMode()) {
                panel.editor.showPopup(event.getX(), event.getY());
            }
            // The option list opens only for the node the active editor is already editing, and
            // only when that node has options.
            if (node != null && node.getType() == 6 && !panel.context.getView().isDesignMode() && node.getText() != null
                    && node.getText().length() > 0 && panel.editor.isActive() && node == panel.editor.getNode()) {
                panel.objectListModel.clear();
                if (node.getPlaceholder() != null && !"".equals(node.getPlaceholder())) {
                    // A placeholder adds a leading "\n" entry as an empty first choice.
                    panel.objectListModel.addElement("\n");
                }
                int width = 10;
                // One option per line; "value->label" lines show the label
                StringTokenizer tokenizer = new StringTokenizer(node.getText(), "\n");
                while (tokenizer.hasMoreElements()) {
                    String line = tokenizer.nextToken().trim();
                    int separator;
                    // The separator must come after at least one character, so a line starting
                    // with "->" is shown whole.
                    if ((separator = line.indexOf("->")) > 0) {
                        String value = line.substring(0, separator);
                        line = line.substring(separator + 2);
                        panel.objectListModel.addElement(new ListEntry(value, line));
                    } else {
                        panel.objectListModel.addElement(line);
                    }
                    width = Math.max(panel.objectListView.getFontMetrics(panel.objectListView.getFont()).stringWidth(line), width);
                }
                // The popup is the widest option plus 30 pixels, at most 400 wide and always 100
                // high; a widest option of 250 gives 280.
                panel.scrollPane.setBounds(event.getX(), event.getY(), Math.min(width + 30, 400), 100);
                panel.scrollPane.setVisible(true);
                panel.objectListView.grabFocus();
                panel.objectListView.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
        // A double click that starts editing returns at once, skipping the path copy and the
        // refresh below.
        if (event.getClickCount() == 2 && objectKind(node) == 1 && panel.editor.isActive()) {
            panel.editor.startEditing(x, y);
            return;
        }
        if (AppSettings.isDeveloperMode() && !panel.context.getView().isDesignMode() && event.getButton() != MouseEvent.BUTTON1) {
            try {
                String path = FormNodes.getPath(node, event.isControlDown());
                // Mask 2 is the Ctrl modifier, so Ctrl adds the field id to the copied path.
                if ((event.getModifiers() & 2) == 2) {
                    path = path + " " + node.getFieldId();
                }
                Tools.log("Clicked FormObject path:" + path);
                Clipboard clipboard;
                if ((clipboard = Toolkit.getDefaultToolkit().getSystemClipboard()) != null) {
                    clipboard.setContents(new StringSelection(path), new StringSelection(path));
                }
            } catch (Exception e) {
                Tools.logException(e);
            }
        }
        if (panel.needsRefresh()) {
            panel.refresh();
        }
    }
}
