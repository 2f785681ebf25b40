package app.drawing;

import app.form.cleaner.SkipFieldRule;
import app.form.config.PatternConfig;
import app.form.model.FormNode;
import app.form.model.PageSettings;
import app.form.model.PaperName;
import app.form.model.PaperSize;
import app.form.model.PathUtils;
import app.form.model.XmlDocument;
import app.form.ref.SchemaNode;
import app.form.values.format.FieldFormat;
import app.form.selector.FieldMap;
import app.form.selector.FieldOverlay;
import app.form.templates.catalog.FormType;
import app.form.schema.TemplateCatalog;
import app.form.values.PartnerConstants;
import app.form.values.PartnerItem;
import app.form.values.PartnerUtils;
import app.form.values.format.PartnerFormat;
import enter.AppStart;
import app.config.SearchTerm;
import app.license.UiResources;
import app.util.AppUtils;
import util.EditorHelper;
import util.Settings;
import app.util.StringUtils;

import jComponents.SelectableList;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public final class FormEditorPanel extends JComponent
        implements ClipboardOwner, Printable {

    static boolean enabled = true;
    private static boolean busy = false;
    private static BufferedImageOp identityOp = new AffineTransformOp(new AffineTransform(), AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
    private static final int GRID_STEP = 100;
    private static final int SELECT_MODE = 1;

    private static final int SELECTION_ALPHA = 220;

    private static byte MODE_NONE = 0;
    private static byte MODE_SELECT = 1;
    private static byte MODE_MOVE = 3;
    private static byte MODE_RESIZE = 4;
    private static byte MODE_CREATE_TEXT = 5;
    private static byte MODE_CREATE_FIELD = 6;
    private static byte MODE_CREATE_CHECKBOX = 7;
    private static byte MODE_CREATE_LINE = 8;
    private static byte MODE_PAN = 100;
    private static byte MODE_ZOOM = 101;
    private static byte MODE_ROTATE = 102;
    private static byte HANDLE_NONE = -1;
    private static byte HANDLE_NORTH_WEST = 0;
    private static byte HANDLE_NORTH_EAST = 2;
    private static byte HANDLE_SOUTH_EAST = 3;
    private static byte HANDLE_SOUTH_WEST = 4;
    private static byte HANDLE_NORTH = 5;
    private static byte HANDLE_EAST = 6;
    private static byte HANDLE_SOUTH = 7;
    private static final String LINE_BREAK = "\n";
    private static byte MARKER_WIDTH = 5;
    private static byte MARKER_HEIGHT = 5;

    private boolean dragStarted;
    private boolean dragMoved;

    DragTool editor;

    XmlDocument context;

    Vector items = new Vector<>();
    FormNode selectedObject = null;
    FormNode activeShape = null;



    int offsetX = 0;
    int offsetY = 0;
    float zoom = 1.0F;

    boolean snapToGrid = false;

    byte dragMode = 0;

    private int clickCount = 0;


    int anchorX2;
    int prevY;
    int offsetX2;
    int offsetY2;

    float lastMouseX;
    float lastMouseY;

    private JLabel statusLabel;

    private int[] gridX = new int[5];
    private int[] gridY = new int[5];

    private Vector attachedItems = null;
    private BufferedImage snapshot;
    private boolean locked = false;
    private Color background = UiResources.getNamedColor("documentBackground");
    private boolean showGrid = true;


    private PageSettings elementStore = new PageSettings();
    FormNode dragged = null;
    // ── Suggestion popup ───────────────────────────
    SelectableList layerList = new SelectableList();
    JScrollPane propertiesScroll = new JScrollPane();

    // ── Pluggable field managers ─────────────────────────────
    final FieldOverlay companyDataSelector = new ElementSuggestions(
            this, "formCompanyDataFormSelection", 40, 20, 1);

    final FieldOverlay partnerSelector = new ParamSuggestions(
            this, "formPartnerSelection", 30, 10, 2);

    final FieldOverlay sectionCleaner = new SkipFieldRule(
            "formSectionCleaner", 50, 40, -1);

    /**
     * Only type 6 nodes with an attachment and empty input text qualify, plus type 7 nodes that
     * are not checkable. A null node or any other type is rejected.
     */
    private static boolean isValidTarget(FormNode node) {
        if (node != null) {
            if (node.getNodeType() == 6) {
                if (!node.hasNoAttachment() && AppUtils.isNullOrEmpty(node.getInputText())) {
                    return true;
                } else {
                    return false;
                }
            } else if (node.getNodeType() == 7) {
                return !node.isCheckable();
            }
        }
        return false;
    }

    final void updateBounds() {
        // The popup is always closed first and reopened only when a non-empty result is built
        // below. Every early return therefore leaves it hidden.
        clearScrollPane(propertiesScroll);
        if (!context.getFormatting().isEmpty() && editor.isEnabled()
                && isValidTarget(selectedObject)) {
            List<PaperName> result;
            String searchStr;
            Collection values;
            boolean numeric;
            // Values are looked up by the local name of the last schema annotation. A node with no
            // annotations is used as the key itself.
            Object nameKey = (selectedObject.getAnnotations() != null && !selectedObject.getAnnotations().isEmpty()) ?
                    ((SchemaNode) selectedObject.getAnnotations().get(selectedObject.getAnnotations().size() - 1)).getLocalName2() : selectedObject;
            values = (Collection) AppStart.getSession().getSessionData().getTypeMap().get(nameKey);
            FormType type = FormType.fromRequest(context.getWriter());
            boolean highlight = type != null && hasMatchingPattern();
            // With no stored values and no pattern match there is nothing to offer, and the popup
            // stays closed. With a match, an empty list still lets catalog entries come through.
            if (values == null) {
                if (!highlight) {
                    return;
                }
                values = new ArrayList<>();
            }
            if (highlight) {
                final String namespace = context.getPrimaryNode().getSchema().getTargetNamespace().getURI();
                List<SearchTerm> filenames = TemplateCatalog.getInstance().findAttachments(namespace, type);
                if (filenames != null) {
                    for (SearchTerm entry : filenames) {
                        // Removing before adding lets a catalog entry (kind 2, with its priority)
                        // replace an equal entry already among the values, instead of both being
                        // offered.
                        PaperName element = new PaperName(entry.getLabel(), 2, entry.getPriority());
                        if (values.contains(element)) {
                            values.remove(element);
                        }
                        values.add(element);
                    }
                }
            }
            if (partnerSelector.hasFormObject()) {
                // Partner results go into a fresh list, so the collection taken from the type map
                // never receives them.
                values = new ArrayList<>(values);
                values.addAll(PartnerItem.findResults(partnerSelector));
            }
            List<PaperName> collection = new ArrayList<>();
            if (selectedObject.getNodeType() == 6) {
                searchStr = selectedObject.getValue();
            } else {
                searchStr = selectedObject.getInputText();
            }
            searchStr = searchStr.trim().toLowerCase(Settings.locale);
            // Matching rules. An empty field offers every value. A search of at most one character
            // keeps keys starting with it, so "" keeps all. A longer search needs every
            // whitespace-separated token somewhere in the key, so "ab cd" matches "cd-xab". Two
            // spaces in a row give an empty token, which matches any key.
            if (selectedObject.isEmpty()) {
                collection.addAll(values);
            } else if (searchStr.length() <= 1) {
                for (PaperName entry : (Collection<PaperName>) values) {
                    PaperName item = entry;
                    if (item.getSortKey().startsWith(searchStr)) {
                        collection.add(item);
                    }
                }
            } else {
                String[] parts = searchStr.split("\\s");
                for (PaperName entry : (Collection<PaperName>) values) {
                    boolean match = true;
                    for (String token : parts) {
                        if (!entry.getSortKey().contains(token)) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        collection.add(entry);
                    }
                }
            }
            // An all-digit search like "12" sorts with PrefixNumericComparator; any other search
            // uses the default PaperName order.
            numeric = searchStr.matches("\\d+");
            if (numeric) {
                Collections.sort(collection, new PrefixNumericComparator(this, searchStr));
            } else {
                Collections.sort(collection, PaperName.COMPARATOR);
            }
            // Grouped lists are never capped. A plain list is cut to its first 100 entries, and
            // subList returns a view of the sorted list, not a copy.
            result = highlight ? groupSuggestions(collection) : collection;
            if (!highlight && result.size() > 100) {
                result = result.subList(0, 100);
            }
            if (result != null && !result.isEmpty()) {
                layerList.getListModel().clear();
                for (PaperName element : result) {
                    layerList.getListModel().addElement(element);
                }
                layerList.selectFirstSelectable();
                positionSuggestionList();
                sizeSuggestionList();
                propertiesScroll.setVisible(true);
                // The scroll position is reset so a refilled list is not shown scrolled as it was
                // for the previous field.
                propertiesScroll.getHorizontalScrollBar().setValue(0);
                propertiesScroll.getVerticalScrollBar().setValue(0);
                propertiesScroll.setCursor(Cursor.getDefaultCursor());
                layerList.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    // Builds the suggestion list for the selected field, or null when there is nothing to offer.
    private List collectSuggestions() {
        Object nameKey = (selectedObject.getAnnotations() != null && !selectedObject.getAnnotations().isEmpty()) ?
                ((SchemaNode) selectedObject.getAnnotations().get(selectedObject.getAnnotations().size() - 1)).getLocalName2() : selectedObject;
        Collection values = (Collection) AppStart.getSession().getSessionData().getTypeMap().get(nameKey);
        FormType type = FormType.fromRequest(context.getWriter());
        boolean highlight = type != null && hasMatchingPattern();
        if (values == null) {
            if (!highlight) {
                return null;
            }
            values = new ArrayList<>();
        }
        if (highlight) {
            String namespace = context.getPrimaryNode().getSchema().getTargetNamespace().getURI();
            List<SearchTerm> filenames = TemplateCatalog.getInstance().findAttachments(namespace, type);
            if (filenames != null) {
                for (SearchTerm entry : filenames) {
                    PaperName element = new PaperName(entry.getLabel(), 2, entry.getPriority());
                    if (values.contains(element)) {
                        values.remove(element);
                    }
                    values.add(element);
                }
            }
        }
        if (partnerSelector.hasFormObject()) {
            values = new ArrayList<>(values);
            values.addAll(PartnerItem.findResults(partnerSelector));
        }
        List<PaperName> collection = new ArrayList<>();
        String searchStr = (selectedObject.getNodeType() == 6 ? selectedObject.getValue() : selectedObject.getInputText())
                .trim().toLowerCase(Settings.locale);
        if (selectedObject.isEmpty()) {
            collection.addAll(values);
        } else if (searchStr.length() <= 1) {
            for (PaperName entry : (Collection<PaperName>) values) {
                if (entry.getSortKey().startsWith(searchStr)) {
                    collection.add(entry);
                }
            }
        } else {
            String[] parts = searchStr.split("\\s");
            for (PaperName entry : (Collection<PaperName>) values) {
                boolean match = true;
                for (String token : parts) {
                    if (!entry.getSortKey().contains(token)) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    collection.add(entry);
                }
            }
        }
        if (searchStr.matches("\\d+")) {
            Collections.sort(collection, new PrefixNumericComparator(this, searchStr));
        } else {
            Collections.sort(collection, PaperName.COMPARATOR);
        }
        // Only an ungrouped list is cut to 100 entries, returned as a view of the sorted list.
        List result = highlight ? groupSuggestions(collection) : collection;
        if (!highlight && result.size() > 100) {
            return result.subList(0, 100);
        }
        return result;
    }

    private void positionSuggestionList() {
        if (selectedObject != null) {
            // The popup sits 5 pixels right of and below the field's lower-left corner, scaled by
            // zoom and shifted by the pan offset. For example, 40 after pxToMm at zoom 1.5 with
            // offset 10 gives 40*1.5+10+5 = 75.
            int x = (int) (PaperSize.pxToMm(selectedObject.getStartX()) * zoom + offsetX + 5);
            int y = (int) (PaperSize.pxToMm(selectedObject.getEndY()) * zoom + offsetY + 5);
            // Type 7 fields get the popup one pixel lower.
            if (selectedObject.getNodeType() == 7) {
                y++;
            }
            propertiesScroll.setLocation(x, y);
        }
    }

    final void sizeSuggestionList() {
        if (selectedObject != null) {
            // Width follows the field's scaled width, with 2 extra pixels for type 7.
            int width = (int) (selectedObject.getWidth2() * zoom);
            if (selectedObject.getNodeType() == 7) {
                width += 2;
            }
            // Pattern-matched lists carry group headers, so they may grow to 220 pixels instead of
            // 100.
            int maxHeight = hasMatchingPattern() ? 220 : 100;
            Insets insets = propertiesScroll.getBorder().getBorderInsets(propertiesScroll);
            // The height counts the border insets and is capped. A list preferring 180 with 2+2
            // insets gives 184, cut to 100 when no pattern matches.
            int height = Math.min((int) layerList.getPreferredSize().getHeight() + insets.bottom + insets.top, maxHeight);
            // When the list is wider than the popup, a horizontal scrollbar appears. Its height is
            // added so it does not cover the last visible row.
            if (width < layerList.getPreferredSize().getWidth()) {
                height = (int) (height + propertiesScroll.getHorizontalScrollBar().getPreferredSize().getHeight());
            }
            propertiesScroll.setSize(width, height);
            layerList.revalidate();
        }
    }

    // Splits the suggestions into headed groups; header entries in the input are dropped.
    private static List groupSuggestions(List sorted) {
        List grouped = new ArrayList<>();
        List top = new ArrayList<>();
        List other = new ArrayList<>();
        List custom = new ArrayList<>();
        for (PaperName element : (List<PaperName>) sorted) {
            if (!(element.isHeader())) {
                if (element.isCustom()) {
                    custom.add(element);
                } else if (element.getOrder() != null) {
                    top.add(element);
                } else {
                    other.add(element);
                }
            }
        }
        if (!top.isEmpty()) {
            grouped.add(PaperName.COMMON_NAMES);
            grouped.addAll(top);
        }
        if (!other.isEmpty()) {
            grouped.add(PaperName.OTHER_NAMES);
            grouped.addAll(other);
        }
        if (!custom.isEmpty()) {
            grouped.add(PaperName.CUSTOM_NAMES);
            grouped.addAll(custom);
        }
        // When nothing but headers (or nothing at all) came in, the input is returned as is,
        // headers included.
        return grouped.isEmpty() ? sorted : grouped;
    }

    // True when one of the selected node's paths matches the configured pattern ("*" matches any segment).
    final boolean hasMatchingPattern() {
        if (selectedObject != null) {
            for (String path : PathUtils.getPaths(selectedObject)) {
                String[] segments = PathUtils.splitPath(path);
                // A path matches only when its segment count equals the pattern length exactly, so
                // a longer path with a matching prefix does not count.
                if (segments != null && segments.length == PatternConfig.PATH.length) {
                    boolean match = true;
                    for (int i = 0; i < PatternConfig.PATH.length; i++) {
                        if (!"*".equals(PatternConfig.PATH[i]) && !PatternConfig.PATH[i].equals(segments[i])) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void applySelectedSuggestion() {
        clearScrollPane(propertiesScroll);
        PaperName selected = (PaperName) layerList.getSelectedValue();
        // Entries of kind 3 are partner items and fill the whole partner section. Any other entry
        // sets only the selected field.
        if (selected.getKind() == 3) {
            applyPartner((PartnerItem) selected);
        } else {
            applySuggestion(selected);
        }
        // The edit is committed before this panel and the document view are repainted, so the
        // repaint shows the new values.
        EditorHelper.commit(selectedObject, editor, true);
        redraw(false);
        repaint();
        context.getView().repaint();
    }

    private void applySuggestion(PaperName suggestion) {
        String value = suggestion.getValue();
        // Type 6 nodes take the text directly, with the caret placed after its last character.
        if (selectedObject.getNodeType() == 6) {
            selectedObject.setValue(value, true);
            selectedObject.setCaretPosition(value.length());
            return;
        }
        // Other nodes parse the text. A parse failure shows an error, but the caret is still moved
        // and the editor still updated.
        if (!selectedObject.parseValue(value)) {
            AppUtils.showError(this, "A kiv\u00e1lasztott sz\u00f6veg form\u00e1tuma nem megfelel\u0151!");
        }
        selectedObject.setCaretPosition(selectedObject.getCharCount() - 1);
        editor.update();
    }

    // Copies the partner's data into the fields of the partner form section.
    private void applyPartner(PartnerItem partner) {
        Map values = partner.getPartner().getFields();
        FieldMap fieldMap = partnerSelector.getFieldMap();
        Map fields = new LinkedHashMap<>();
        boolean hasSplitField = false;
        for (FieldFormat field : (List<FieldFormat>) fieldMap.getLayout().getFields()) {
            String name = field.getName();
            if (!PartnerUtils.isSkipped(name)) {
                if (name != null && name.startsWith("f_")
                        && AppUtils.contains((Object[]) PartnerConstants.SPLIT_FIELDS, (Object) name.substring("f_".length()))) {
                    hasSplitField = true;
                    continue;
                }
                fields.put(name, StringUtils.defaultString((String) values.get(name), ""));
            }
        }
        boolean secondary = PartnerUtils.isSecondary(fieldMap, values);
        for (Map.Entry entry : (Set<Map.Entry>) fields.entrySet()) {
            String key = (String) entry.getKey();
            String value = PartnerFormat.format(key, (String) entry.getValue());
            boolean split = AppUtils.contains((Object[]) PartnerConstants.SPLIT_FIELDS, (Object) key);
            // Set for every copied field, so an empty field list leaves the modified flag
            // untouched.
            context.getFormatting().setModified(true);
            // A split value goes to exactly one of two nodes and the other is cleared. For a
            // secondary partner the value lands in the fieldKey(true, key) node and the primary
            // node gets "". Otherwise the reverse happens. Nodes not found in the field map are
            // skipped.
            if (split && hasSplitField) {
                String secondaryValue;
                if (secondary) {
                    secondaryValue = value;
                    value = "";
                } else {
                    secondaryValue = "";
                }
                FormNode node = fieldMap.findNode(key);
                if (node != null) {
                    PathUtils.setValue(node, value);
                }
                FormNode secondaryNode = fieldMap.findNode(PartnerUtils.fieldKey(true, key));
                if (secondaryNode != null) {
                    PathUtils.setValue(secondaryNode, secondaryValue);
                }
                continue;
            }
            FormNode node = fieldMap.findNode(key);
            if (node != null) {
                PathUtils.setValue(node, value);
            }
        }
    }

    public final void storeCurrentValue() {
        // The popup is closed before the value is stored, whether or not storing happens.
        clearScrollPane(propertiesScroll);
        if (!context.getFormatting().isEmpty() && editor.isEnabled()) {
            storeValue(selectedObject);
        }
    }

    // Remembers the node's value for later suggestions, keyed by its last schema annotation.
    private static void storeValue(FormNode node) {
        // Only nodes that are valid targets and not empty are remembered, and only when their last
        // annotation gives a non-blank key.
        if (!isValidTarget(node) || node.isEmpty()) {
            return;
        }
        String key = node.getAnnotations() != null && !node.getAnnotations().isEmpty()
                ? ((SchemaNode) node.getAnnotations().get(node.getAnnotations().size() - 1)).getLocalName2() : null;
        if (!AppUtils.hasText(key)) {
            return;
        }
        String value = node.getValue();
        // Values of one to three digits are not stored. For type 7 this check runs on getValue,
        // although getInputText is what gets stored.
        if (value.matches("\\d{1,3}")) {
            return;
        }
        if (node.getNodeType() == 7) {
            value = node.getInputText();
        }
        AppStart.getSession().getSessionData().addHistory(key, value);
    }

    public static void storeValues(List nodes) {
        for (FormNode node : (List<FormNode>) nodes) {
            // Type 50 nodes are containers: their children are stored recursively and the
            // container itself is not.
            if (node.getNodeType() == 50) {
                storeValues((List) node.getChildren());
                continue;
            }
            storeValue(node);
        }
    }

    @Override
    public final void lostOwnership(Clipboard clipboard, Transferable contents) {
    }


    @Override
    public final void updateUI() {
        super.updateUI();
        background = UiResources.getNamedColor("documentBackground");
        redraw(false);
    }


    private JLabel getTitleLabel() {
        return statusLabel;
    }

    private void setTitleLabel(JLabel value) {
        statusLabel = value;
    }

    public final int[] getLeftBounds() {
        return gridX;
    }

    private void setLeftBounds(int[] values) {
        gridX = values;
    }

    public final int[] getRightBounds() {
        return gridY;
    }

    private void setRightBounds(int[] values) {
        gridY = values;
    }


    public final FormNode getSelected() {
        return selectedObject;
    }

    public final DragTool getController() {
        return editor;
    }

    public final void setController(DragTool value) {
        editor = null;
    }

    public final XmlDocument getDocument() {
        return context;
    }

    public final void setDocument(XmlDocument value) {
        context = null;
    }

    public final Vector getHistory() {
        return items;
    }

    private void setHistory(Vector value) {
        items = value;
    }


    public final Vector getItems() {
        return attachedItems;
    }

    private void removeItems(Vector value) {
        attachedItems = value;
    }

    private BufferedImage getSnapshot() {
        return snapshot;
    }

    public final void setSnapshot(BufferedImage value) {
        snapshot = null;
    }

    public final boolean isModified() {
        return locked;
    }

    private void setModified(boolean value) {
        locked = value;
    }


    public final float getZoom() {
        return lastMouseX;
    }

    private void setZoomX(float value) {
        lastMouseX = value;
    }

    public final float getOffsetX() {
        return lastMouseY;
    }

    private void setZoomY(float value) {
        lastMouseY = value;
    }

    private boolean hasSelectionRect() {
        return snapToGrid;
    }

    public final void setLocked2(boolean value) {
        snapToGrid = value;
    }


    public final int getOffsetX2() {
        return offsetX;
    }

    public final void setOffsetX(int value) {
        offsetX = value;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(int value) {
        offsetY = value;
    }


    private Color getCanvasColor() {
        return background;
    }

    private void setCanvasColor(Color value) {
        background = value;
    }


    private boolean isSnapToGrid() {
        return showGrid;
    }

    public final void setSnapToGrid(boolean value) {
        showGrid = value;
    }

    public final int getMode() {
        return gridSize;
    }

    public final void setZoomPercent(int value) {
        gridSize = value;
    }

    int gridSize = 50;
    private int getMarginLeft() {
        return endX;
    }

    private void setMarginLeft(int value) {
        endX = value;
    }

    int endX, endY;
    private int getMarginTop() {
        return endY;
    }

    private void setMarginTop(int value) {
        endY = value;
    }

    int startX;
    private int getMarginRight() {
        return startX;
    }

    private void setMarginRight(int value) {
        startX = value;
    }

    int startY;
    private int getMarginBottom() {
        return startY;
    }

    private void setMarginBottom(int value) {
        startY = value;
    }

    private int getPaddingLeft() {
        return anchorX2;
    }

    private void setAnchor(int value) {
        anchorX2 = value;
    }

    private int getPaddingTop() {
        return prevY;
    }

    private void setPaddingTop(int value) {
        prevY = value;
    }

    private int getPaddingRight() {
        return offsetX2;
    }



    private void setPaddingRight(int value) {
        offsetX2 = value;
    }

    private int getPaddingBottom() {
        return offsetY2;
    }

    private void setPaddingBottom(int value) {
        offsetY2 = value;
    }

    public final PageSettings getPage() {
        return elementStore;
    }

    private void setToolbox(PageSettings value) {
        elementStore = value;
    }

    public final float getScale() {
        return zoom;
    }

    private int getScrollOffset() {
        return clickCount;
    }

    private void setScrollOffset(int value) {
        clickCount = value;
    }


    public final FieldOverlay getCompanyDataSelector() {
        return companyDataSelector;
    }

    public final FieldOverlay getPartnerSelector() {
        return partnerSelector;
    }

    public final FieldOverlay getSectionCleaner() {
        return sectionCleaner;
    }
}
