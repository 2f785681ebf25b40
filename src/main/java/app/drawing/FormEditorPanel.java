/*
 * Implements the drawing and fill-in surface of one form: it keeps the page nodes in items, paints
 * them into an off-screen snapshot, and turns mouse and key input into selection, drawing, moving,
 * resizing, guide editing and inline text entry. Node coordinates are stored in tenths of a
 * millimetre and converted to pixels through PaperSize; on screen, zoom, offsetX/offsetY and a
 * 5-pixel border are added. The hidden flag on each node acts as the selection mark, and moves,
 * copies, deletes, grouping and saving filter on it. The panel also serialises nodes for saving,
 * templates, the clipboard and page duplication, loads forms and templates, and drives the value,
 * choice and suggestion popups that live on the page view.
 */
package app.drawing;


import app.util.AppConfig;
import app.DateCodes;
import app.config.SearchTerm;
import app.form.catalog.TemplateCatalog;
import app.form.cleaner.SkipFieldRule;
import app.form.editor.CompanyInfo;
import app.form.editor.DefaultStyles;
import app.form.editor.FormSettingsDialog;
import app.form.editor.FormWindow;
import app.form.editor.ImagePropertiesDialog;
import app.form.editor.ItemEditor;
import app.form.editor.TextReader;
import app.form.editor.XmlFormFrame;
import app.form.model.FormNode;
import app.form.model.PagePosition;
import app.form.model.PageSettings;
import app.form.model.PaperName;
import app.form.model.PaperSize;
import app.form.model.PathUtils;
import app.form.model.XmlDocument;
import app.form.ref.SchemaNode;
import app.form.schema.FormType;
import app.form.catalog.ElementArranger;
import app.form.selector.FormField;
import app.util.LinkStyle;
import app.form.selector.FieldMap;
import app.form.selector.FieldOverlay;
import app.form.values.PartnerConstants;
import app.form.values.PartnerSearchResult;
import app.form.values.PartnerUtils;
import app.form.values.format.FieldFormat;
import app.license.AppState;
import app.license.UiResources;
import app.search.ClassFileWriter;
import app.search2.MainWindow;
import app.ui.FileChooser;
import app.util.AppUtils;
import app.util.ProgressWorker;
import app.util.StringPair;
import app.util.StringUtils;
import base.ExtensionFileFilter;
import com.itextpdf.awt.PdfGraphics2D;
import enter.AppStart;
import jComponents.SelectableList;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import utils.form.io.DocumentNames;
import utils.form.io.FormFileReader;
import utils.form.io.FormLoadOptions;
import utils.form.io.LegalRepresentativeLoader;
import utils.form.io.SerializedTransferable;

// Form editing panel: selecting, moving and resizing form objects, key and mouse handling,
// and attaching files to form objects or detaching them.
public final class FormEditorPanel extends JComponent implements ClipboardOwner, Printable
{
    /** A koordináta-átváltásnál a vízszintes tengelyt jelölő érték. */
    static boolean enabled = true;
    private static boolean busy = false;
    /**
     * Identity transform with nearest-neighbour sampling, so drawImage copies pixels unscaled; any
     * zoom comes from the transform already set on the Graphics2D.
     */
    private static BufferedImageOp identityOp = new AffineTransformOp(new AffineTransform(), AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
    private static final int LIST_HEIGHT = 100;
    private static final int KEY_STEP = 1;
    private static final int DEFAULT_SIZE = 100;
    private static final int DEFAULT_WIDTH = 220;
    private static byte STATE_IDLE = 0;
    private static byte STATE_SELECTING = 1;
    private static byte STATE_MOVING = 2;
    private static byte STATE_RESIZING = 3;
    private static byte STATE_DRAWING = 4;
    private static byte STATE_ZOOMING = 5;
    private static byte STATE_PANNING = 6;
    private static byte STATE_DRAGGING_GUIDE = 7;
    private static byte STATE_DRAGGING_RULER = 8;
    private static byte STATE_RULER_X = 100;
    private static byte STATE_RULER_Y = 101;
    private static byte STATE_RULER_CORNER = 102;
    /**
     * Categories returned by kindOf; handleMouseClick and handleMousePress open the inline editor
     * only for nodes of the editable kind.
     */
    private static byte KIND_PLAIN = 0;
    private static byte KIND_EDITABLE = 1;
    private static byte KIND_LIST = 2;
    private static byte KIND_IMAGE = 3;
    private static byte HANDLE_NONE = -1;
    private static byte HANDLE_TOP_LEFT = 0;
    private static byte HANDLE_TOP = 1;
    private static byte HANDLE_TOP_RIGHT = 2;
    private static byte HANDLE_RIGHT = 3;
    private static byte HANDLE_BOTTOM_RIGHT = 4;
    private static byte HANDLE_BOTTOM = 5;
    private static byte HANDLE_BOTTOM_LEFT = 6;
    private static byte HANDLE_LEFT = 7;
    /**
     * Separator for preset values: handleMouseClick splits a node's input text on it, and also
     * lists it as the blank first entry.
     */
    private static final String NEWLINE = "\n";
    private static byte GUIDE_COUNT_X = 5;
    private static byte GUIDE_COUNT_Y = 5;
    private int previousPrintPage = 0;        //nyomtatáskor az előző oldal indexe
    private JLabel statusLabel;        //info
    /**
     * Five horizontal guide slots, each holding the guide's y position in tenths of a millimetre.
     * A 0 marks a free slot, which setMode and findFreeHorizontalGuide look for, so a guide can
     * never sit at 0.
     */
    private int[] gridX = new int[5];
    /**
     * Five vertical guide slots holding x positions in tenths of a millimetre, with 0 as the free
     * marker, the counterpart of gridX.
     */
    private int[] gridY = new int[5];
    /**
     * Slot in gridX being dragged, set by setMode(102) or by handleMousePress before
     * setMode(-102); -1 when none. startTextEdit writes the mouse y into this slot while dragMode
     * is 102.
     */
    int hGuideIndex = -1;
    /**
     * Slot in gridY being dragged, the vertical counterpart of hGuideIndex, used while dragMode is
     * 101.
     */
    int vGuideIndex = -1;
    /**
     * Can be null. handleMousePress replaces it on every press, and updateBounds,
     * storeCurrentValue and the suggestion placement all read it.
     */
    FormNode selectedObject = null;     //a kiválasztott objektum
    /**
     * Inline text editor shared by all editing methods; setZoom keeps its zoom equal to the
     * panel's, and copy, cut, paste and delete are refused while it is active.
     */
    InlineEditor editor;
    XmlDocument context;
    /**
     * Top-level nodes of every page in paint order: earlier entries are drawn first, so images
     * inserted at index 0 lie under the rest. Group nodes (type 50) keep their members in
     * getChildren, not here.
     */
    Vector items = new Vector();   //grafikus objektumok
    /** The ordered fill list: items without groups, in order (see orderElements). */
    private Vector orderedItems = null;
    /**
     * Groups that ungroupSelected kept at the user's request; groupSelected offers them for reuse
     * and drops the one it reuses.
     */
    private Vector pendingObjects = new Vector();
    /**
     * Read back through isModified; setLocked and setModified both write it.
     */
    private boolean locked = false;
    /**
     * AWT cursor type used when the pointer is over nothing: setMode sets 0, the default cursor,
     * when idle, and 1, the crosshair cursor, while a drawing or dragging mode is active in design
     * mode.
     */
    int defaultCursor;
    /**
     * True between a press and its release; handleMouseMove stops early and handleMouseDrag only
     * acts while it is set.
     */
    boolean pressed = false;
    /**
     * anchorX holds a fixed endY and anchorY a fixed endX while an edge handle is dragged; 0 means
     * that end follows the mouse. handleMousePress clears both on every press.
     */
    int anchorX;
    int anchorY;
    /**
     * Last pointer position in raw component pixels, before offset and zoom are removed.
     */
    float lastMouseX;
    float lastMouseY;
    /** When true, new element corners are moved to the nearest grid point. */
    boolean snapToGrid = false;
    /**
     * Off-screen page image: redraw paints into it and paint copies it to the screen. It stays
     * null until repaintAll or ensureBuffer creates it at the component's size.
     */
    private BufferedImage snapshot;
    /**
     * Screen pixels per document pixel; every screen-to-document conversion subtracts the offset
     * and the 5-pixel border and then divides by this.
     */
    float zoom = 1.0F; //zoom
    int offsetX = 0; //görgetés x pixel
    int offsetY = 0; //görgetés y pixel
    /**
     * Page fill colour, reread by updateUI; several drawing helpers also erase shapes by drawing
     * over them in this colour.
     */
    private Color background = UiResources.getColor("documentBackground");
    private boolean showGrid = true;
    /**
     * Current interaction mode as a raw number: 0 idle or rubber-band selection, 1 to 8 the node
     * type being drawn or resized, 100 moving the selection, 101 and 102 dragging a vertical or
     * horizontal guide. setMode changes it only in design mode.
     */
    byte dragMode = 0;
    /**
     * Grid spacing in tenths of a millimetre, so the default 50 puts grid points 5 mm apart.
     */
    int gridSize = 50;
    /**
     * Current drag corner in tenths of a millimetre, updated by handleMouseDrag.
     */
    int endX;
    int endY;
    /**
     * Press point in tenths of a millimetre; when a line end or a resize handle is grabbed,
     * handleMousePress replaces it with the fixed opposite corner.
     */
    int startX;
    int startY;
    /**
     * prevEndX and prevEndY hold the end point from the previous paint, so the rubber-band frame trails
     * endX and endY by one paint.
     */
    int prevEndX;
    int prevEndY;
    /**
     * Part of the move offset that shiftItem has already applied during the current move;
     * handleMousePress resets it to 0 on each press.
     */
    int lastShiftX;
    int lastShiftY;
    /**
     * Page-number layout and font, painted by paintLayer, written by writeHeader and edited
     * through showSettingsDialog.
     */
    private PageSettings pageNumberSettings = new PageSettings();
    /** Element created from the current drag rectangle. */
    FormNode activeShape = null;
    /** The node whose choice list is shown. */
    FormNode choiceNode = null;
    /**
     * Popup holding valueList, the list of preset values that handleMouseClick shows for a type 6
     * field.
     */
    JScrollPane scrollPane = new JScrollPane();
    DefaultListModel valueListModel = new DefaultListModel();
    JList valueList = new JList(valueListModel);
    /**
     * Popup holding choiceList, filled by showSuggestions and emptied by applyChoice.
     */
    private JScrollPane choiceScroll = new JScrollPane();
    DefaultListModel choiceModel = new DefaultListModel();
    JList choiceList = new JList(choiceModel);
    // ── Suggestion popup ───────────────────────────
    SelectableList suggestionList = new SelectableList();
    JScrollPane suggestionScroll = new JScrollPane();
    // ── Pluggable field managers ─────────────────────────────
    final FieldOverlay companyDataSelector = new CompanyDataSuggestions(this, "formCompanyDataFormSelection", 40, 20, 1);
    final FieldOverlay partnerSelector = new PartnerSuggestions(this, "formPartnerSelection", 30, 10, 2);
    final FieldOverlay sectionCleaner = new SkipFieldRule("formSectionCleaner", 50, 40, -1);

    /**
     * Adds the three popup scroll panes to the page view of context, not to this panel, then
     * creates the inline editor and installs the listeners last, so every field the listeners
     * touch already exists.
     */
    public FormEditorPanel(XmlDocument context) {
        this.setFocusable(true);
        this.choiceList.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        this.choiceList.setCellRenderer(new ChoiceCellRenderer());
        this.scrollPane.getViewport().add(valueList);
        this.scrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        this.choiceScroll.getViewport().add(choiceList);
        this.suggestionScroll.getViewport().add(suggestionList);
        // The popups are children of the page view; their bounds are set later from this panel's
        // pixel coordinates, which already include offsetX/offsetY and the 5-pixel border.
        context.getPageView().add(this.choiceScroll);
        context.getPageView().add(this.scrollPane);
        context.getPageView().add(this.suggestionScroll);
        this.valueList.addFocusListener(new FocusLostListener(this));
        this.context = context;
        this.editor = new InlineEditor(context);

        this.addListeners();
    }

    /**
     * Stores the zoom and passes it to the inline editor; it neither rebuilds the snapshot nor
     * repaints, so the caller has to.
     */
    public final void setZoom(float f) {
        this.zoom = f;
        this.editor.setZoom(f);
    }

    /**
     * Writes the chosen preset into the inline editor. A StringPair entry contributes its first
     * part, the text before "->" in the node's input text; any other entry, including the blank
     * newline entry, is written as its string.
     */
    void applyListSelection() {
        Object indexedValue;
        if((indexedValue = this.valueList.getSelectedValue()) instanceof StringPair) {
            this.editor.setValue((String)((StringPair)indexedValue).getFirst());
        } else {
            this.editor.setValue(indexedValue.toString());
        }

        // okos módon a fókuszt átadjuk a nyomtatvány panelnek
        this.context.getFormatting().setModified(true);
        // In fill mode the focus goes back to the canvas so typing continues in the form; in
        // design mode it stays where it is.
        if(!this.context.getFormatting().isDesignMode()) {
            this.context.getFormatting().getCanvas().grabFocus();
        }

    }

    /**
     * forward true steps forward and false steps back. Nothing wraps: at either end the call does
     * nothing. If the selected node is not in orderedItems, indexOf gives -1, so a forward step
     * selects the first object. orderedItems starts out null and must be set before this is called.
     */
    public final void moveSelection(boolean forward) {
        int index = this.orderedItems.indexOf(this.selectedObject);
        if(forward) {
            ++index;
        } else {
            --index;
        }

        if(index >= this.orderedItems.size()) {
            return;
        }

        if(index < 0) {
            return;
        }

        FormNode node = (FormNode)this.orderedItems.get(index);
        this.selectItem(node, true);
        context.getFormatting().getNavigator().reloadPagesAt(false, node);
    }

    /**
     * Makes node the selected node and brings it into view: it switches the current page if
     * needed, starts the inline editor or, for attachment nodes, opens the attachment menu,
     * scrolls vertically, marks the node and its group, and refreshes the three overlays.
     * moveFocusToList moves the keyboard into the choice list when this node owns it and allows
     * partner suggestions to open.
     */
    public final void selectItem(FormNode node, boolean moveFocusToList) {
        // Clear the old drag and selection before selectedObject is replaced, so nothing is left
        // marked from the previous node.
        this.clearDrag();
        this.deselectAll();
        this.grabFocus();
        this.selectedObject = node;
        // The page is changed and refreshed first, so the scrolling and painting below work on the
        // node's page.
        if(this.context.getFormatting().getCurrentPage() != this.selectedObject.getPageNumber()) {
            this.context.getFormatting().setCurrentPage(this.selectedObject.getPageNumber());
            this.context.getFormatting().refresh();
        }

        this.editor.setActive(false);
        this.editor.setNode(this.selectedObject);
        // Flag 32 marks nodes that take an attached file; they get the attachment menu 5 pixels
        // inside their top-left corner instead of the inline editor.
        if((this.selectedObject.getFlags() & 32L) != 0L) {
            this.showObjectMenu(this.selectedObject,
                    (int)(PaperSize.tenthsMmToPx(this.selectedObject.getStartX()) * this.zoom + (float)this.offsetX + 5.0F),
                    (int)(PaperSize.tenthsMmToPx(this.selectedObject.getStartY()) * this.zoom + (float)this.offsetY + 5.0F));
        } else {
            editor.setActive(true);
        }

        this.showView(true);
        // top and bottom are the node's edges in zoomed pixels. The scroll bar moves to top when
        // either edge lies outside value..value+height. Example: value 0 and height 500 with top
        // 120 and bottom 640 scroll to 120; with bottom 300 only a repaint happens.
        int top = (int)PaperSize.tenthsMmToPx((int)((float)this.selectedObject.getStartY() * this.zoom));
        int bottom = (int)PaperSize.tenthsMmToPx((int)((float)this.selectedObject.getEndY() * this.zoom));
        this.context.getFormatting().showPage(this.selectedObject.getPageNumber());
        int value = this.context.getFormatting().getVerticalScrollBar().getValue();
        int visibleHeight = this.context.getFormatting().getVerticalScrollBar().getHeight();
        if(top >= value && top <= value + visibleHeight) {
            if(bottom >= value && bottom <= value + visibleHeight) {
                this.repaintAll();
            } else {
                this.context.getFormatting().getVerticalScrollBar().setValue(top);
            }
        } else {
            this.context.getFormatting().getVerticalScrollBar().setValue(top);
        }

        // Marks the node's top-level group and all its members, so selecting one member selects
        // the whole group.
        this.refreshAncestor(this.selectedObject, true);
        // The choice list belongs to choiceNode; it is hidden when another node is selected, and
        // focused with its first entry when this node owns it.
        if(this.choiceNode != this.selectedObject) {
            clearScrollPane(this.choiceScroll); // elrejtés
        } else if(moveFocusToList) {
            this.choiceList.grabFocus();
            this.choiceList.setSelectedIndex(0);
        }

        // Each overlay first recomputes its state for the new selection and then selects for it;
        // handleMousePress only does the update step.
        companyDataSelector.update(this);
        companyDataSelector.selectFor(this);
        partnerSelector.update(this);
        partnerSelector.selectFor(this);
        sectionCleaner.update(this);
        sectionCleaner.selectFor(this);

        // tool tip törlés
        this.setToolTipText(null);

        this.redraw(false);
        this.repaint();
        this.context.getPageView().repaint();

        // Partner suggestions open only when the caller asked for list focus and the partner
        // overlay found results.
        if((moveFocusToList) && (PartnerSearchResult.findResults(partnerSelector).size() > 0)) {
            updateBounds();
        }
    }

    /**
     * Installs every listener; called once from the constructor after all fields are set.
     */
    private void addListeners() {
        this.addFocusListener(new FocusStateListener(this));     // fókusz

        this.setRequestFocusEnabled(true);
        this.valueList.addMouseListener(new ClickFocusListener(this));
        valueList.addKeyListener(new EnterKeyListener(this));
        choiceList.addMouseListener(new DoubleClickListener(this));
        choiceList.addKeyListener(new EnterGrabListener(this));
        // The suggestion list never takes focus, so typing stays in the field whose text filters
        // it.
        suggestionScroll.setFocusable(false);
        suggestionList.setFocusable(false);
        suggestionList.addSelectionListener(new RemoveItemCallback(this));
        suggestionList.addMouseListener(new ClickListener(this));
        suggestionList.addMouseMotionListener(new HoverSelectionListener(this));
        this.addKeyListener(new KeyHandler(this)); // billentyűk
        this.addMouseMotionListener(new MouseMotionHandler(this));    // mozgás
        this.addMouseListener(new MouseHandler(this));    // kattintás
    }

    /**
     * Arrow keys move the selected nodes and Shift+arrow resizes them. The step is 5 tenths of a
     * millimetre, 1 with Ctrl, and one gridSize with snapping on regardless of Ctrl; for example
     * Right with snapping and gridSize 50 moves 50. The document is marked modified only when at
     * least one node changed.
     */
    void handleKeyPress(KeyEvent e){
        // SHIFT nélkül mozgatja, SHIFT-tel átméretezi a kijelölt elemeket
        int step = 5;
        int unit = 1;
        boolean shiftKey = e.isShiftDown();
        if(e.isControlDown()) step = 1;
        if(snapToGrid){
            unit = gridSize;
            step = 1;
        }
        boolean ret = false;
        if(!shiftKey){
            if(e.getKeyCode() == KeyEvent.VK_LEFT) ret = moveItems(-unit * step, 0, items);
            if(e.getKeyCode() == KeyEvent.VK_RIGHT) ret = moveItems(unit * step, 0, items);
            if(e.getKeyCode() == KeyEvent.VK_DOWN) ret = moveItems(0, unit * step, items);
            if(e.getKeyCode() == KeyEvent.VK_UP) ret = moveItems(0, -unit * step, items);
        }
        else{
            if(e.getKeyCode() == KeyEvent.VK_LEFT) ret = resizeItems(-unit * step, 0);
            if(e.getKeyCode() == KeyEvent.VK_RIGHT) ret = resizeItems(unit * step, 0);
            if(e.getKeyCode() == KeyEvent.VK_DOWN) ret = resizeItems(0, unit * step);
            if(e.getKeyCode() == KeyEvent.VK_UP) ret = resizeItems(0, -unit * step);
        }
        if(ret != true) return;
        context.getFormatting().setModified(true);
    }

    /**
     * Moves every selected node of the current page by (x, y) tenths of a millimetre. A node that
     * would leave the band from 10 to page size minus 1 mm is skipped whole, not clamped. Groups
     * pass the same delta to their members, which are checked the same way. Returns whether
     * anything moved, after repainting.
     */
    private boolean moveItems(int x, int y, Vector item){
        int maxX, maxY;
        // The cast applies before the multiplication, so a 210 mm page gives 209 * 10 = 2090 as
        // the largest allowed coordinate.
        maxX = (int)(context.getPaperSize().getWidthMm() - 1f)*10;
        maxY = (int)(context.getPaperSize().getHeightMm() - 1f)*10;
        boolean ret = false;
        FormNode cf;
        for(Object o : item){
            cf = (FormNode) o;
            if(cf.getPageNumber() != context.getFormatting().getCurrentPage()) continue;
            // The hidden flag is the selection mark here: unselected nodes stay put.
            if(!cf.isHidden()) continue;
            if(x < 0 && (cf.getStartX() + x < 10 || cf.getEndX() + x < 10)) continue;
            if(y < 0 && (cf.getStartY() + y < 10 || cf.getEndY() + y < 10)) continue;
            if(x > 0 && (cf.getStartX() + x > maxX || cf.getEndX() + x > maxX)) continue;
            if(y > 0 && (cf.getStartY() + y > maxY || cf.getEndY() + y > maxY)) continue;
            cf.setStartX(cf.getStartX() + x);
            cf.setEndX(cf.getEndX() + x);
            cf.setStartY(cf.getStartY() + y);
            cf.setEndY(cf.getEndY() + y);
            ret = true;
            if(cf.getNodeType() == 50) moveItems(x, y, cf.getChildren());
        }
        redraw(false);
        repaint();
        context.getPageView().repaint();
        return ret;
    }

    /**
     * Resizes the selected nodes of the current page by moving only their end corner. A node is
     * skipped if its width or height would drop below 5 tenths, or its end corner would leave
     * 10..page size minus 1 mm; for example a node 8 wide resized by -5 is left alone because |8 -
     * 5| is 3.
     */
    private boolean resizeItems(int x, int y){
        int maxX, maxY;
        maxX = (int)(context.getPaperSize().getWidthMm() - 1f)*10;
        maxY = (int)(context.getPaperSize().getHeightMm() - 1f)*10;
        boolean ret = false;
        FormNode cf;
        for(int i = 0; i < items.size(); i++){
            cf = (FormNode)items.get(i);
            if(cf.getPageNumber() != context.getFormatting().getCurrentPage()) continue;
            if(!cf.isHidden()) continue;
            if(Math.abs(cf.getEndX() + x - cf.getStartX()) < 5 || Math.abs(cf.getEndY() + y - cf.getStartY()) < 5) continue;
            if(cf.getEndY() + y > maxY || cf.getEndX() + x > maxX) continue;
            if(cf.getEndY() + y < 10 || cf.getEndX() + x < 10) continue;
            cf.setEndX(cf.getEndX() + x);
            cf.setEndY(cf.getEndY() + y);
            ret = true;
        }
        redraw(false);
        repaint();
        context.getPageView().repaint();
        return ret;
    }

    /**
     * Sorts a node into editing categories: types 1, 2 and 3 are plain, 8 is an image, 4, 6 and 7
     * are editable; null, groups and any other type give -1.
     */
    private static byte kindOf(FormNode c){
        if(c == null) return -1;
        if(c.getNodeType() == 2) return KIND_PLAIN;
        if(c.getNodeType() == 3) return KIND_PLAIN;
        if(c.getNodeType() == 8) return KIND_IMAGE;
        if(c.getNodeType() == 1) return KIND_PLAIN;
        if(c.getNodeType() == 4) return KIND_EDITABLE;
        if(c.getNodeType() == 6) return KIND_EDITABLE;
        if(c.getNodeType() == 7){
            return KIND_EDITABLE;
        }
        return -1;
    }

    /**
     * Hides a popup and zeroes its bounds so it takes no space on the page view.
     */
    static void clearScrollPane(JScrollPane scrollPane) { // elrejtés
        scrollPane.setBounds(0, 0, 0, 0);
        scrollPane.setVisible(false);
    }

    /**
     * Handles a completed click: closes the value popup, records the click as the drag end, and
     * then, by button and mode, passes right clicks to the editor in design mode, opens the
     * preset-value list of the type 6 field being edited, starts text editing on a double click,
     * or in developer mode copies the node's path to the clipboard.
     */
    void handleMouseClick(MouseEvent e){
        if(this.scrollPane.isVisible()) clearScrollPane(this.scrollPane);
        this.grabFocus();
        // endX/endY are clamped document coordinates in tenths of a millimetre, while a and b
        // below are unclamped document pixels used for hit testing.
        endX = toDocCoordLimited(e.getX(), FormEditorPanel.enabled, true);
        endY = toDocCoordLimited(e.getY(), false, true);

        float a = (float)(e.getX() - this.offsetX - 5) / this.zoom;
        float b = (float)(e.getY() - this.offsetY - 5) / this.zoom;
        FormNode c = this.shapeAt(a, b, false);

        if(e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON3 && context.getFormatting().isDesignMode()){
            editor.handleClick(e.getX(), e.getY());
        }

        // Left single click in fill mode on a type 6 node: the list opens only when the node has
        // input text and the inline editor is already active on this same node.
        if(e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1 && c != null && c.getNodeType() == 6 && !context.getFormatting().isDesignMode()){
            if(context.getFormatting().isDesignMode()){
                editor.handleClick(e.getX(), e.getY());
            }
            //Ha legördülő listára kattintottunk, akkor feldobjuk a listát
            if((c != null) && (c.getNodeType() == 6) && (!context.getFormatting().isDesignMode()))
                if((c.getInputText() != null) && (c.getInputText().length() > 0))
                    if(editor.isActive() == false) ;
                    else if(c == editor.getNode()){
                this.valueListModel.clear();
                // A newline entry comes first when the node already has a value, so choosing it
                // writes a newline through applyListSelection.
                if((c.getValue() != null) && (!"".equals(c.getValue())))
                    this.valueListModel.addElement(FormEditorPanel.NEWLINE);
                StringTokenizer stringTokenizer;
                String f, n;
                int maxw = 10; //a lista legkisebb szélessége
                // Each line of the input text is one entry. 'name->value' becomes a StringPair of
                // name and value, and the width is measured on the value part; for example
                // 'A->Alpha' lists the pair (A, Alpha) and choosing it writes A.
                stringTokenizer = new StringTokenizer(c.getInputText(), FormEditorPanel.NEWLINE);
                while(stringTokenizer.hasMoreElements()){
                    f = stringTokenizer.nextToken().trim();
                    int spidx;
                    if((spidx = f.indexOf("->")) > 0){
                        n = f.substring(0, spidx);
                        f = f.substring(spidx + 2);
                        this.valueListModel.addElement(new StringPair(n, f));
                    } else{
                        this.valueListModel.addElement(f);
                    }
                    maxw = Math.max(this.valueList.getFontMetrics(this.valueList.getFont()).stringWidth(f), maxw);
                }
                // The popup opens at the click point, as wide as the widest entry plus 30 pixels
                // but at most 400, and 100 pixels tall.
                this.scrollPane.setBounds(e.getX(), e.getY(), Math.min(maxw + 30, 400), 100);
                this.scrollPane.setVisible(true);
                this.valueList.grabFocus();
                this.valueList.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

        //Kattintottunk dupla kattintást?
        if(e.getClickCount() == 2 && kindOf(c) == KIND_EDITABLE && editor.isActive()){
            // A double click on an editable node while the editor is active places the editing
            // point at the clicked document position and ends the handling.
            editor.editAt(a, b);
            return;
        }
        // fejlesztői módban a kattintott objektum útvonala a vágólapra kerül
        if(AppState.isDeveloperMode() && !context.getFormatting().isDesignMode() && e.getButton() != MouseEvent.BUTTON1){
            // Any exception while building or copying the path is logged and the click goes on.
            try{
                String path = PathUtils.toPath(c, e.isControlDown());
                // With Ctrl held, the node's names text is appended to the copied path.
                if((e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK) path += " " + c.getNamesText();
                AppUtils.logInfo("Clicked FormObject path:" + path);
                Clipboard clp;
                if((clp = Toolkit.getDefaultToolkit().getSystemClipboard()) == null) ;
                else{
                    clp.setContents(new StringSelection(path), new StringSelection(path));
                }
            } catch(Exception ee){
                AppUtils.logException(ee);
            }
        }
        // Reopens the suggestion popup when the selected node's path matches the configured form
        // categories.
        if(hasMatchingPattern()) updateBounds();
    }

    /**
     * The first int is the horizontal and the second the vertical screen position. Both go
     * unchanged to popupMenu.show, and pointX/pointY turn them back into
     * document coordinates for the properties item.
     */
    private void showObjectMenu(FormNode form, int screenX, int screenY) {
        // read coord before offset
        float pointX = (float)(screenX - this.offsetX - 5) / this.zoom;
        float pointY = (float)(screenY - this.offsetY - 5) / this.zoom;
        // Menu items by index: 0 attach, 1 separator, 2 detach, 3 save; the enable calls below
        // rely on this order.
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.setInvoker(this);
        JMenuItem jMenuItem;

        jMenuItem = new JMenuItem("Új állomány betöltése...");
        popupMenu.add(jMenuItem).addActionListener(new AttachFileListener(this, form));
        popupMenu.addSeparator();
        jMenuItem = new JMenuItem("Állomány hozzárendelés törlése");
        popupMenu.add(jMenuItem).addActionListener(new DetachFileListener(this, form));
        jMenuItem = new JMenuItem("Hozzárendelt állomány mentése...");
        popupMenu.add(jMenuItem).addActionListener(new SaveAttachmentListener(this, form));
        // Indexes 2 and 3 are the detach and save items; both are enabled only when the node has
        // annotations.
        popupMenu.getComponent(2).setEnabled(form.getAnnotations() != null);
        popupMenu.getComponent(3).setEnabled(form.getAnnotations() != null);
        // Only design mode offers the element properties item, which receives the menu position
        // converted back to document pixels.
        if(context.getFormatting().isDesignMode()){
            popupMenu.addSeparator();
            jMenuItem = new JMenuItem("Elem jellemzői...");
            popupMenu.add(jMenuItem).addActionListener(new ElementPropertiesListener(this, form, pointX, pointY));
        }
        popupMenu.show(this, screenX, screenY);
    }

    /**
     * Lets the user pick a file of at most 128 KiB and stores its content in the node. Only nodes
     * with flag 32 accept a file, an existing attachment needs confirmation, and nodes with a
     * certificate pattern accept only files that parse as a certificate. The folder is remembered
     * in attach_load_path.dat, with c:\ as the fallback when nothing is stored.
     */
    protected final void attachFile(FormNode targetNode) {
        //Nem engedélyezett művelet?
        if((targetNode.getFlags() & 32L) == 0L){
            AppUtils.showError((Component)this.context.getFormatting(), "Ehhez az objektumhoz nem rendelhető állomány!");
        } else{
            //Ha hozzá van már rendelve egy állomány, akkor rákérdezünk
            if((targetNode.getAnnotations() == null) ||
                    (AppUtils.confirm(this.context.getFormatting(), "Az objektumhoz jelenleg van hozzárendelve egy állomány!\nAz állomány tartalma az új hozzárendeléssel elvész. Biztosan felül szeretnéd írni?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)){
                JFileChooser fileSelector;
                (fileSelector = new FileChooser(AppStart.getSession().getSession().getLastDirectory())).setApproveButtonText("Választ");
                fileSelector.setDialogTitle("Dokumentumba betöltendő állomány kiválasztása");
                ExtensionFileFilter extensionFileFilter = new ExtensionFileFilter();
                extensionFileFilter.addExtension("crt");
                extensionFileFilter.addExtension("cer");
                extensionFileFilter.addExtension("der");
                extensionFileFilter.addExtension("pem");
                extensionFileFilter.setDescription("Elektronikus aláírói tanúsítvány");
                fileSelector.addChoosableFileFilter(extensionFileFilter);
                String savedPath = AppUtils.readTextFromDataDir("attach_load_path.dat");
                fileSelector.setCurrentDirectory(savedPath != null && savedPath.length() != 0 ? new File(savedPath) : new File("c:" + File.separatorChar));
                boolean approved = JFileChooser.APPROVE_OPTION == fileSelector.showOpenDialog(UiResources.getMainWindow());
                // The folder is remembered whenever a file was selected, even if the dialog was
                // then cancelled.
                if(fileSelector.getSelectedFile() != null){
                    String s;
                    // A trailing separator is appended unless present, so the stored folder always
                    // ends with one.
                    if((s = fileSelector.getSelectedFile().getParent()).charAt(s.length() - 1) != File.separatorChar) s += File.separator;
                    AppUtils.writeTextToDataDir(s, "attach_load_path.dat");
                }
                if(approved == false) ;
                else if((targetNode.hasCertificatePattern() == true) && (AppUtils.readCertificate(fileSelector.getSelectedFile()) == null)){
                    AppUtils.showError((Component)this.context.getFormatting(), "Nem hitelesítés-szolgáltató által kiállított elektronikus tanúsítványt csatolt be, hanem más jellegű dokumentumot!");
                } else{
                    // fileSize gives -1 for a file that cannot be read; the limit is 128 * 1024 =
                    // 131072 bytes.
                    long fileLength = AppUtils.fileSize(fileSelector.getSelectedFile().getPath());
                    String data;
                    if(fileLength == -1L){
                        AppUtils.showError((Component)this.context.getFormatting(), "A kiválasztott állományt nem lehet megnyitni!\nAz állomány neve: " + fileSelector.getSelectedFile().getPath());
                    } else if(fileLength > 128L * 1024L){
                        AppUtils.showError((Component)this.context.getFormatting(), "A kiválasztott állomány túl hosszú (" + fileLength + " byte)!\nA maximálisan megengedett méret: " + 128L * 1024L + " byte.");
                    } else if((data = targetNode.hasCertificatePattern() ? AppUtils.readFileAsIso(new File(fileSelector.getSelectedFile().getPath())) : AppUtils.readTextFile("", fileSelector.getSelectedFile().getPath())) == null){
                        // Certificate nodes read the file as ISO text, other nodes as plain text;
                        // null from either reader is reported as an I/O error.
                        AppUtils.showError((Component)this.context.getFormatting(), "Az állomány betöltése közben I/O-hiba lépett fel!\nKérem ellenőrizze az állományt.");
                    } else{
                        // setFileName receives the file's content, not its path; saveAttachment
                        // writes it back and writeElement stores it, while the visible text shows
                        // only the name and size.
                        targetNode.setFileName(data);
                        targetNode.setText(String.format("(csatolva: %s, méret: %s)", fileSelector.getSelectedFile().getName(), fileLength));
                    }
                }
            }
        }
    }

    /**
     * Removes the attachment, asking first only when the node has annotations, and shows the
     * no-attachment placeholder text.
     */
    protected final void detachFile(FormNode targetNode) {
        //Ha hozzá van rendelve egy állomány, akkor rákérdezünk, hogy biztosan törölni szeretnénk?
        if((targetNode.getAnnotations() == null) ||
                (AppUtils.confirm(this.context.getFormatting(), "Biztosan el szeretné távolítani a csatolt állományt??", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)){
            targetNode.setFileName(null);
            targetNode.setText("(nincs csatolt állomány)");
        }
    }

	/**
	 * Writes the attached content held in getFileName to a file chosen by the user. Nodes without
	 * flag 32 or without content are refused with a message. The target folder is remembered in
	 * attach_save_path.dat.
	 */
	protected final void saveAttachment(FormNode node){
		if((node.getFlags() & 0x20L)==0L){
			AppUtils.showError((Component)context.getFormatting(),"Ehhez az objektumhoz nem rendelhet\u0151 \u00e1llom\u00e1ny!");
			return;
		}
		if(node.getFileName()==null){
			AppUtils.showError((Component)context.getFormatting(),"Ehhez az objektumhoz nincs \u00e1llom\u00e1ny rendelve!");
			return;
		}
		JFileChooser chooser = new FileChooser(AppStart.getSession().getSession().getLastDirectory());
		chooser.setApproveButtonText("V\u00e1laszt");
		chooser.setDialogTitle("Dokumentumba bet\u00f6ltend\u0151 \u00e1llom\u00e1ny kiv\u00e1laszt\u00e1sa");
		String path = AppUtils.readTextFromDataDir("attach_save_path.dat");
		chooser.setCurrentDirectory(path==null||path.length()==0 ? new File("c:"+File.separatorChar) : new File(path));
		// Loops until a target is accepted: for an existing file, answer 1 reopens the dialog, 2
		// aborts, any other answer overwrites; cancelling the dialog aborts.
		while(true){
		  if(chooser.showSaveDialog(this)==JFileChooser.APPROVE_OPTION){
  			if(chooser.getSelectedFile()!=null){
  			  String dir = chooser.getSelectedFile().getParent();
  				if(dir.charAt(dir.length() - 1) != File.separatorChar){
  					dir += File.separator;
  				}
  				AppUtils.writeTextToDataDir(dir, "attach_save_path.dat");
  			}
  			path = chooser.getSelectedFile().getPath();
        File output = new File(path);
        if(output.exists()){
          int answer = AppUtils.confirmWith(this, "A kiv\u00e1lasztott \u00e1llom\u00e1ny ("+path+") m\u00e1r l\u00e9tezik!\nK\u00edv\u00e1nja fel\u00fcl\u00edrni?", "L\u00e9tez\u0151 f\u00e1jl", 1);
          if(answer==1) continue;
          else if(answer==2) return;
          else break;
        }else break;
		  }else return;
    }
		// Success and failure are both reported together with the target path.
		if(AppUtils.writeTextFile(node.getFileName(), "", path)){
			AppUtils.showInfoMessage(context.getFormatting(), "Az \u00e1llom\u00e1ny ment\u00e9se sikeresen megt\u00f6rt\u00e9nt.\nA mentett \u00e1llom\u00e1ny neve: "+path);
		}else AppUtils.showError((Component)context.getFormatting(), "Az \u00e1llom\u00e1ny ment\u00e9se k\u00f6zben hiba l\u00e9pett fel!\nA mentett \u00e1llom\u00e1ny neve: "+path);
	}

	/**
	 * Opens the image properties dialog and, when accepted, sets the name, replaces the image rows
	 * with the dialog's data, and encodes the two size options in lineIndex: bit 1 for original
	 * size and bit 2 for keeping the ratio, so both options give 3.
	 */
	private void applyItemDefaults(FormNode item){
		ImagePropertiesDialog dialog = new ImagePropertiesDialog(TemplateCatalog.getParentFrame(), context.getFormatting());
		dialog.setValues(item);
		dialog.setVisible(true);
		if(ImagePropertiesDialog.isAccepted()){
			item.setLabel(ImagePropertiesDialog.getObjectName());
			if(ImagePropertiesDialog.getImageData()!=null){
				// The dialog's image data becomes the only row; drawImageObject later appends the
				// decoded image as row 1.
				if(item.getRows()==null) item.setRows(new Vector());
				item.getRows().clear();
				item.getRows().add(ImagePropertiesDialog.getImageData());
			}
			int flags = 0;
			if(ImagePropertiesDialog.isOriginalSize()) flags++;
			if(ImagePropertiesDialog.isKeepSize()) flags+=2;
			item.setLineIndex((short)flags);
			redraw(false);
			context.getFormatting().setModified(true);
			context.getPageView().repaint();
		}
	}

	/**
	 * Returns the node type shared by all selected nodes on the current page, -2 when none is
	 * selected, and -1 as soon as two types differ. Example: two selected type 4 nodes give 4, a
	 * type 4 and a type 6 give -1.
	 */
	public final byte selectedKind(){
		byte type = (byte)-2;
		for(int i = 0; i< items.size(); i++){
			FormNode item = (FormNode)items.get(i);
			if(item.getPageNumber()==context.getFormatting().getCurrentPage()){
				if(item.isHidden()){
					if(type==((byte)-2)||type==item.getNodeType()){
						type = item.getNodeType();
					}else return (byte)-1;
				}
			}
		}
		return type;
	}

	/**
	 * First selected top-level node of the current page in items order, or null.
	 */
	private FormNode firstSelected(){
		for(int i = 0; i< items.size(); i++){
			FormNode item = (FormNode)items.get(i);
			if(item.getPageNumber()==context.getFormatting().getCurrentPage()){
				if(item.isHidden()){
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Opens the properties dialog that fits the target: the editor's node when the inline editor
	 * is enabled, otherwise the selection. No selection opens the general ItemEditor, mixed types
	 * show an error, groups open FormWindow, type 7 opens CompanyInfo, images the image dialog and
	 * all other types the default styles dialog; confirmed dialogs apply their values.
	 */
	public final void editSelected(){
		FormNode node;
		byte kind;
		if(!editor.isEnabled()){
			kind = selectedKind();
			if(kind==((byte)-2)){
				ItemEditor itemEditor = new ItemEditor(TemplateCatalog.getParentFrame(), context);
				itemEditor.setVisible(true);
				return;
			}else if(kind==((byte)-1)){
				AppUtils.showError((Component)this, "Csak azonos t\u00edpus\u00fa objektumok jellemz\u0151-\ninek be\u00e1ll\u00edt\u00e1sa t\u00f6rt\u00e9nhet egyid\u0151ben!");
				return;
			}
			node = firstSelected();
			if(node==null) return;
		}else{
			node = editor.getNode();
			kind = node.getNodeType();
		}
		if(kind==((byte)-1)) AppUtils.showError((Component)this, "Nincs kijel\u00f6lve szerkeszthet\u0151 objektum!");
		if(kind==7 || kind==50){
		  if(node.getNodeType()==50){
  			FormWindow window = new FormWindow(TemplateCatalog.getParentFrame(), context.getFormatting(), node);
  			window.setVisible(true);
  			// A null result means the group window was cancelled, and the group stays as it was.
  			if(window.getResult()!=null){
  			  node.setLabel(window.getResult().getName());
  			  node.setLabelPattern(window.getResult().getPattern());
  			  // Flag 8 on the group follows the window result's flagged value.
  			  node.setFlag(8L, window.getResult().isFlagged());
  			  node.setLocked(window.getResult().getOption());
  			}
		  }else{
  		  CompanyInfo companyEditor = new CompanyInfo(TemplateCatalog.getParentFrame(), context.getFormatting());
  			companyEditor.loadNode(node);
  			companyEditor.setVisible(true);
  			if(CompanyInfo.isConfirmed()) applySelectionChanges();
		  }
		}else if(kind==8){
  		ImagePropertiesDialog dialog = new ImagePropertiesDialog(TemplateCatalog.getParentFrame(), context.getFormatting());
  		dialog.setValues(node);
  		dialog.setVisible(true);
  		if(ImagePropertiesDialog.isAccepted()){
  			node.setLabel(ImagePropertiesDialog.getObjectName());
  			if(ImagePropertiesDialog.getImageData()!=null){
  				if(node.getRows()==null) node.setRows(new Vector());
  				node.getRows().clear();
  				node.getRows().add(ImagePropertiesDialog.getImageData());
  			}
  			int flags = 0;
  			if(ImagePropertiesDialog.isOriginalSize()) flags++;
  			if(ImagePropertiesDialog.isKeepSize()) flags+=2;
  			node.setLineIndex((short)flags);
  			redraw(false);
  			context.getFormatting().setModified(true);
  			context.getPageView().repaint();
  		}
  }else{
		DefaultStyles stylesDialog = new DefaultStyles(TemplateCatalog.getParentFrame(), context.getFormatting(), kind);
		stylesDialog.setValues(node);
		stylesDialog.setVisible(true);
		if(DefaultStyles.isApplied()) applySelectionChanges();
	}
}

	/**
	 * Applies confirmed dialog defaults to the editor's node, or else to every top-level node;
	 * applyStyle itself skips nodes that are unselected or on another page.
	 */
	private void applySelectionChanges(){
		if(editor.isEnabled()){
			applyStyle(editor.getNode());
		}else for(FormNode item : (Vector<FormNode>)items){
			applyStyle(item);
		}
		context.getFormatting().setModified(true);
		redraw(false);
		repaint();
		context.getPageView().repaint();
	}

	/**
	 * Dispatches by type: lines, rectangles and ellipses get colour and stroke, fields 4 and 6 the
	 * full text style, and type 7 the CompanyInfo values.
	 */
	private void applyStyle(FormNode item){
		if(item.getPageNumber()!=context.getFormatting().getCurrentPage()) return;
		if(!item.isHidden()) return;
		if(item.getNodeType()==1 || item.getNodeType()==2 || item.getNodeType()==3){
			item.setLabel(DefaultStyles.getDefaultLabel());
			addItem(item);
		}
		if(item.getNodeType()==4 || item.getNodeType()==6){
			item.setLabel(DefaultStyles.getDefaultLabel());
			applyFullStyle(item);
		}
		if(item.getNodeType()==7){
			item.setLabel(DefaultStyles.getDefaultLabel());
			// editShape with false opens no dialog; it reads the CompanyInfo result of the dialog
			// that editSelected already showed.
			editShape(item, false);
		}
	}

	/**
	 * Copies label pattern, colour and wrap defaults and rebuilds the node's stroke for the
	 * current zoom. The colour is rebuilt from its RGB parts, so it is opaque and a separate
	 * instance.
	 */
	private void addItem(FormNode item){
		item.setLabelPattern(DefaultStyles.getDefaultLabelPattern());
		item.setTextColor(new Color(DefaultStyles.getDefaultFontColor().getRed(), DefaultStyles.getDefaultFontColor().getGreen(), DefaultStyles.getDefaultFontColor().getBlue()));
		item.setWrapped(DefaultStyles.getDefaultWrapped());
		item.updateStroke(zoom);
	}

	/**
	 * Stroke one tenth of a millimetre wide, with a dash pattern derived from the node's textAlign
	 * value and the zoom rounded to an integer.
	 */
	public final Stroke createStroke(FormNode item){
		return new BasicStroke(PaperSize.tenthsMmToPx(1),BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER, 1f, FormNode.makeDashArray(item.getTextAlign(), Math.round(zoom)), 0);
	}

	/**
	 * Copies font, padding, line height, alignment, colour and wrap defaults; type 4 also gets
	 * flag 1, and type 6 gets its input settings, with the attachable default deciding between the
	 * no-attachment text and empty text.
	 */
	private void applyFullStyle(FormNode item){
		item.setFontStyle(DefaultStyles.getDefaultFontStyle());
		item.setFontSize(DefaultStyles.getDefaultFontSize());
		item.setPaddingBottom(DefaultStyles.getDefaultPaddingBottom());
		item.setPaddingLeft(DefaultStyles.getDefaultPaddingLeft());
		item.setPaddingTop(DefaultStyles.getDefaultPaddingTop());
		item.setPaddingRight(DefaultStyles.getDefaultPaddingRight());
		item.setLineHeight(DefaultStyles.getDefaultLineHeight());
		if(item.getNodeType()==4){
			item.setFlag(1L, DefaultStyles.getDefaultFlag1());
		}
		item.setAlignment(DefaultStyles.getDefaultAlignment());
		item.setTextColor(new Color(DefaultStyles.getDefaultTextColor().getRed(), DefaultStyles.getDefaultTextColor().getGreen(), DefaultStyles.getDefaultTextColor().getBlue()));
		item.setWrapped(DefaultStyles.getDefaultWrapMode());
		if(item.getNodeType()==6){
			item.setFlag(4L, DefaultStyles.getDefaultFlag4());
			item.setFlag(32L, DefaultStyles.getDefaultAttachable());
			if(DefaultStyles.getDefaultAttachable()){
				item.setFileName(null);
				item.setText("(nincs csatolt \u00e1llom\u00e1ny)");
			}else item.setText("");
			item.setEndX(DefaultStyles.getDefaultEndX());
			item.setAdjustable(DefaultStyles.getDefaultAdjustable());
			item.setPattern(DefaultStyles.getDefaultPattern());
			item.setHintFontStyle(DefaultStyles.getDefaultHintFontStyle());
			item.setReadOnly(DefaultStyles.getDefaultReadOnly());
			item.setInputText(DefaultStyles.getDefaultInputText());
			item.setLocked(DefaultStyles.getDefaultLocked());
			item.setFontFamily(DefaultStyles.getDefaultFontFamily());
			item.setFontName(DefaultStyles.getDefaultFontName());
			item.setLabel(DefaultStyles.getDefaultLabel());
			item.setLabel(DefaultStyles.getDefaultName());
			item.setFlag(16L ,DefaultStyles.getDefaultFlag16());
			item.setMinHeight(DefaultStyles.getDefaultMinHeight());
		}
		item.updateStroke(zoom);
	}

	/**
	 * Copies the off-screen snapshot first and then lets Swing paint child components over it;
	 * nodes are never drawn straight from the model here.
	 */
	@Override
    public final void paint(Graphics g){
        Graphics2D g2 = (Graphics2D)g;
		if(snapshot!=null) g2.drawImage(snapshot, identityOp, 0, 0);
		super.paint(g2);
	}

	// Moves the selected items on the active page so their edges line up with the nearest guide within 30 units.
final void snapToGuides(){
		// Does nothing while guides are hidden. One best dx and one best dy are chosen over all
		// selected nodes and applied to all of them, so the selection keeps its shape. Example: a
		// gridX guide at 500 with selected edges at 488 and 520 gives candidates 12 and -20, so
		// every selected node moves down by 12.
		if(!showGrid) return;
		int bestDX = Integer.MAX_VALUE, bestDY = Integer.MAX_VALUE;
		for(int i = 0;i<items.size();i++){
			FormNode item = (FormNode)items.get(i);
			if(!item.isHidden()) continue;
			if(item.getPageNumber()!=context.getFormatting().getCurrentPage()) continue;
			for(int g = 0;g<gridX.length;g++){
				// A 0 slot holds no guide.
				if(gridX[g]==0) continue;
				// gridX entries are y positions, so they are compared with the top and bottom
				// edges; only distances under 30 tenths (3 mm) count.
				if(Math.abs(gridX[g] - item.getStartY()) < 30){
					int delta = gridX[g] - item.getStartY();
					if(Math.abs(delta) < Math.abs(bestDY)) bestDY = delta;
				}
				if(Math.abs(gridX[g] - item.getEndY()) < 30){
					int delta = gridX[g] - item.getEndY();
					if(Math.abs(delta) < Math.abs(bestDY)) bestDY = delta;
				}
			}
			for(int g = 0;g<gridY.length;g++){
				if(gridY[g]==0) continue;
				if(Math.abs(gridY[g] - item.getStartX()) < 30){
					int delta = gridY[g] - item.getStartX();
					if(Math.abs(delta) < Math.abs(bestDX)) bestDX = delta;
				}
				if(Math.abs(gridY[g] - item.getEndX()) < 30){
					int delta = gridY[g] - item.getEndX();
					if(Math.abs(delta) < Math.abs(bestDX)) bestDX = delta;
				}
			}
		}
		// Integer.MAX_VALUE means no edge came within 30 tenths of a guide on that axis.
		if(bestDX!=Integer.MAX_VALUE){
			for(int i = 0;i<items.size();i++){
				FormNode item = (FormNode)items.get(i);
				if(!item.isHidden()) continue;
				if(item.getPageNumber()!=context.getFormatting().getCurrentPage()) continue;
				item.setStartX(item.getStartX() + bestDX);
				item.setEndX(item.getEndX() + bestDX);
			}
		}
		if(bestDY!=Integer.MAX_VALUE){
			for(int i = 0;i<items.size();i++){
				FormNode item = (FormNode)items.get(i);
				if(!item.isHidden()) continue;
				if(item.getPageNumber()!=context.getFormatting().getCurrentPage()) continue;
				item.setStartY(item.getStartY() + bestDY);
				item.setEndY(item.getEndY() + bestDY);
			}
		}
	}

	/**
	 * Returns the grid point nearest to (x, y), all in tenths of a millimetre, by checking every
	 * grid point on the page in millimetres with gridSize/10 spacing; y1 runs along the width and
	 * x1 along the height. Example: gridSize 50 and (123, 47) give (12.3, 4.7) mm, nearest (10,
	 * 5), returned as (100, 50). With snapping off it returns (0, 0); (-1, -1) comes back only
	 * when the page has no grid point.
	 */
	private Point nearestGridPoint(float x, float y){
		Point result = new Point();
		float min = Float.MAX_VALUE;
		float px = x/10.0f;
		float py = y/10.0f;
		if(snapToGrid){
			float gx = -1, gy = -1;
			float step = gridSize / 10.0f;
			float right = context.getPaperSize().getWidthMm();
			float bottom = context.getPaperSize().getHeightMm();
			for(float y1 = 0;y1 < right;y1 += step)
				for(float x1 = 0;x1 < bottom;x1 += step){
					float d = (float)Point2D.distance(px, py, y1, x1);
					if(d < min){
						min = d;
						gx = 10.0f * y1;
						gy = 10.0f * x1;
					}
				}
			result.setLocation(gx, gy);
		}
		return result;
	}

	// Draws the grid dots that fall inside the visible area.
	private void applyViewTransform(Graphics2D g2){
		// Spacing in millimetres with integer division, so gridSize 55 gives 5. Dots are
		// single-point lines at each grid point inside the visible rectangle, whose bounds are
		// computed in document pixels from the component size, zoom and offset.
		float step = gridSize / 10;
		final float height = getHeight() / zoom;
		final float width = getWidth() / zoom;
		final float offX = -offsetX / zoom;
		final float offY = -offsetY / zoom;
		g2.setColor(Color.gray);
		Line2D.Float line = new Line2D.Float();
		for(float y = 0;y < context.getPaperSize().getWidthMm();y += step){
			for(float x = 0;x < context.getPaperSize().getHeightMm();x += step){
				float xp, yp;
				xp = PaperSize.tenthsMmToPx((int)(10 * y));
				yp = PaperSize.tenthsMmToPx((int)(10 * x));
				if(!(xp < offX || xp > (width + offX) || yp < offY || yp > (height + offY))){
					line.setLine(xp, yp, xp, yp);
					g2.draw(line);
				}
			}
		}
    }

	/**
	 * Stores the flag that isModified returns.
	 */
	public final void setLocked(boolean locked){
		this.locked = locked;
	}

/**
 * Repaints the whole current page into the snapshot: overlay output first, then every node, then
 * the overlay delete buttons on top, the page frame and, in fill mode, a cyan corner triangle.
 * forceDialogs is passed as the erase flag of createGraphics, which then also clears the area
 * outside the page.
 */
public final void redraw(boolean forceDialogs){
		// Until the canvas is laid out there is no off-screen image; repaintAll makes it.
		if(snapshot==null) return;
		final Graphics2D g2 = createGraphics(forceDialogs);
		companyDataSelector.draw(g2);
		partnerSelector.draw(g2);
		sectionCleaner.draw(g2);
		paintLayer(g2, null, false, context.getFormatting().getCurrentPage(), false, true);
		companyDataSelector.drawDeleteButton(g2);
		partnerSelector.drawDeleteButton(g2);
		sectionCleaner.drawDeleteButton(g2);
    // The frame is cyan in fill mode and black in design mode, drawn one pixel outside the page.
    if(!context.getFormatting().isDesignMode()){
      g2.setColor(Color.CYAN);
    }else g2.setColor(Color.BLACK);
    if(context.getPaperSize()!=null){
      g2.drawRect(-1,-1,Math.round(context.getPaperSize().getWidthPx())+1,Math.round(context.getPaperSize().getHeightPx())+1);
    }
    if(!context.getFormatting().isDesignMode()){
      final GeneralPath path = new GeneralPath();
      path.reset();
      path.moveTo(0,0);
      path.lineTo(30, 0);
      path.lineTo(0, 30);
      path.closePath();
      g2.fill(path);
      g2.setColor(Color.BLACK);
      g2.draw(path);
    }
		g2.setColor(Color.BLACK);
		// Undoes the zoom and offset that createGraphics set on this Graphics2D.
		g2.scale(1.0f / zoom, 1.0f / zoom);
		g2.translate(-offsetX - 5, -offsetY - 5);
	}

	/**
	 * Recreates the snapshot when the component size changed, redraws it with erasing, schedules a
	 * repaint and re-places the suggestion popup. redraw returns early without a snapshot, so this
	 * call is what makes page painting start.
	 */
	public final void repaintAll(){
		if(snapshot==null||snapshot.getWidth()!=getWidth()||snapshot.getHeight()!=getHeight()){
            snapshot = new BufferedImage(Math.max(getWidth(),0), Math.max(getHeight(),0), BufferedImage.TYPE_INT_RGB);
      }
      createGraphics(true);
      redraw(true);
      repaint();
      positionSuggestionList();
      sizeSuggestionList();
    }

    /**
     * Same buffer check as repaintAll, then only clears the snapshot without drawing nodes.
     */
    private void ensureBuffer(){
      if(snapshot==null||snapshot.getWidth()!=getWidth()||snapshot.getHeight()!=getHeight()){
            snapshot = new BufferedImage(Math.max(getWidth(),0), Math.max(getHeight(),0), BufferedImage.TYPE_INT_RGB);
      }
      createGraphics(true);
    }
    
	/**
	 * Returns a Graphics2D on the snapshot, translated by the offset plus the 5-pixel border and
	 * scaled by zoom, so callers draw in document pixels. With erase the whole component area is
	 * cleared to the frame colour; the page rectangle is always cleared to the page colour.
	 */
	private Graphics2D createGraphics(boolean erase){
		final Graphics2D g2 = snapshot.createGraphics();
		if(erase){
			g2.setBackground(UiResources.getColor("formFramePanelBackground"));
			g2.clearRect(0,0,getWidth(), getHeight());
		}
		// Every screen-to-document conversion in this class removes the same offset plus 5 again.
		g2.translate(offsetX + 5, offsetY + 5);
		g2.scale(zoom, zoom);
	    g2.setColor(Color.black);
    	if(context.getPaperSize()!=null){
    	    g2.setBackground(background);
    	    int width = Math.round(context.getPaperSize().getWidthPx()),
    	    height = Math.round(context.getPaperSize().getHeightPx());
    	    g2.clearRect(0,0,width, height);
			// outdated forms get a crossed-out watermark
			if(context.isReady()){
        // The watermark colour follows the page colour: a dark red on black pages, a light pink on
        // white ones, and a default pink otherwise.
        Color color = new Color(248,215,218);
        if(Color.BLACK.equals(background)){
          color = new Color(45,5,5);
        }else if(Color.WHITE.equals(background)){
          color = new Color(255,235,238);
        }
        g2.setColor(color);
        Stroke stroke = g2.getStroke();
        // Two 30-pixel-wide diagonals, inset 50 from each corner, form the cross.
        g2.setStroke(new BasicStroke(30));
        g2.drawLine(50,50,width-50,height-50);
        g2.drawLine(width-50,50,50,height-50);
        g2.setStroke(stroke);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        g2.setColor(color);
        g2.setFont(new Font("Verdana",Font.PLAIN,30));
        // The text is centred horizontally with its baseline at y 40.
        g2.drawString("Elavult nyomtatv\u00e1ny",(width-g2.getFontMetrics(g2.getFont()).stringWidth("Elavult nyomtatv\u00e1ny"))/2,40);
      }
    	}
    	return g2;
	}
  

  /**
   * Az elemek oldalszámát (és a folytatásra hivatkozó lapszámot) átszámolja; ha absolute hamis,
   * a cél a forráshoz képesti eltolás.
   */
  public final void remapPages(Vector nodes, short srcPageIdx, short dstPageIdx, boolean absolute) {
    // Example: source 2 and destination 3 with absolute false give target 5, so each node moves by
    // 3 pages; with absolute true the target is 3 and the shift 1. Equal source and target return
    // at once.
    short targetPage = dstPageIdx;
    if (!absolute) {
      targetPage += srcPageIdx;
    }
    if (srcPageIdx == targetPage) {
      return;
    }
    for (Iterator itr = nodes.iterator(); itr.hasNext();) {
      FormNode itemX = (FormNode) itr.next();
      short mappedPage = remapPageIndex(itemX.getPageNumber(), srcPageIdx, targetPage);
      itemX.setPageNumber(mappedPage);
      // Precedence reads this as (type 7 and pattern C) or (pattern D and a label starting with
      // the continuation text); such nodes carry an attached page in getLevel, which is remapped
      // the same way.
      if (itemX.getNodeType() == 7 && itemX.getPattern().equals("C")
          || itemX.getPattern().equals("D")
          && itemX.getLabel().startsWith("Folytat\u00e1s")) {
        short mappedJumpPage = (short) itemX.getLevel();
        if (mappedJumpPage > 0) {
          mappedJumpPage = remapPageIndex(mappedJumpPage, srcPageIdx, targetPage);
          // A jump page that would become negative is cleared to 0, and a one-character input
          // becomes a blank, the value clearItem also writes.
          if (mappedJumpPage < 0) {
            itemX.setLevel(0L);
            if (itemX.getInputText().length() == 1) {
              itemX.setInputText(" ");
            }
          } else {
            itemX.setLevel((long) mappedJumpPage);
          }
        }
      }
      // Group members are remapped with absolute true and the computed target, so they get the
      // same shift as the group.
      if (itemX.getNodeType() == 50) {
        remapPages(itemX.getChildren(), srcPageIdx, targetPage, true);
      }
    }
  }

  /** A legkisebb területű elemet adja vissza. */
  private static FormNode smallestShape(Vector nodes) {
    // Returns the node whose bounding box has the smallest area, the first one on ties, and null
    // for an empty list. Lines lying exactly horizontal or vertical have area 0 and win over any
    // box: such a line beats a 20 by 30 rectangle of area 600.
    FormNode retVal = null;
    int lastSmallestArea = Integer.MAX_VALUE;
    int iCount = 0;
    for (iCount = 0; iCount < nodes.size(); iCount++) {
      FormNode itemX = (FormNode) nodes.get(iCount);
      int incSmallestArea = Math.abs((itemX.getEndX() - itemX.getStartX())
          * (itemX.getEndY() - itemX.getStartY()));
      if (incSmallestArea < lastSmallestArea) {
        lastSmallestArea = incSmallestArea;
        retVal = itemX;
      }
    }
    return retVal;
  }

  /**
   * Az aktív oldalon a megadott pontban lévő elemek közül a legkisebbet adja vissza.
   */
  private FormNode shapeAt(float x, float y, boolean set) {
    // Collects every hit on the current page, scanning from the last item, drawn on top, back to
    // the first, and returns the smallest. With set true each hit is marked selected, not only the
    // returned one.
    FormNode retVal = null;
    Vector matchList = new Vector();
    int activeLayerX = context.getFormatting().getCurrentPage();
    for (int ix = this.items.size() - 1; ix >= 0; ix--) {
      FormNode itemX = (FormNode) items.get(ix);
      if (itemX.getPageNumber() != activeLayerX) {
        continue;
      }
      retVal = hitTest(x, y, set, itemX);
      if (retVal != null) {
        matchList.add(retVal);
      }
    }
    retVal = smallestShape(matchList);
    return retVal;
  }

  /**
   * Egy elem (csoportnál a gyerekei közül a legkisebb) találatvizsgálata a megadott pontra.
   */
  private FormNode hitTest(float x, float y, boolean set, FormNode itemX) {
    // Groups are never hits themselves: the smallest hit among their members is returned instead.
    FormNode retVal = null;
    if (itemX.getNodeType() == 50) {
      Vector matchList = new Vector();
      FormNode tmpShape;
      for (int iCnt = 0; iCnt < itemX.getChildren().size(); iCnt++) {
        tmpShape = hitTest(x, y, set, (FormNode) itemX.getChildren().get(iCnt));
        if (tmpShape != null) {
          matchList.add(tmpShape);
        }
      }
      retVal = smallestShape(matchList);
      return retVal;
    }
    // Corners are converted from tenths of a millimetre to document pixels, the unit of x and y.
    float startX = PaperSize.tenthsMmToPx(itemX.getStartX());
    float endX = PaperSize.tenthsMmToPx(itemX.getEndX());
    float startY = PaperSize.tenthsMmToPx(itemX.getStartY());
    float endY = PaperSize.tenthsMmToPx(itemX.getEndY());
    double currentDistance = 0.0f;

    // Lines hit within 3 pixels of the segment.
    if (itemX.getNodeType() == 1
        && (currentDistance = Line2D.ptSegDist(startX, startY, endX, endY, x, y)) < 3d) {
      if (set) {
        itemX.setHidden(true);
      }
      retVal = itemX;
    }
    // Images and fields hit anywhere inside their box grown by 4 pixels on each side.
    if (itemX.getNodeType() == 8
        || itemX.getNodeType() == 4
        || itemX.getNodeType() == 6
        || itemX.getNodeType() == 7) {
      int aPx = 4;
      Line2D.Float lineTmp = new Line2D.Float(startX, startY, endX, endY);
      Rectangle2D boundsX = lineTmp.getBounds2D();
      float bw = (float) boundsX.getWidth();
      float bh = (float) boundsX.getHeight();
      float bx = (float) boundsX.getX();
      float by = (float) boundsX.getY();
      Rectangle2D.Float r = new Rectangle2D.Float(bx - (float) aPx, by - (float) aPx, bw
          + (2f * (float) aPx), bh + (2f * (float) aPx));
      if (r.contains(x, y)) {
        if (set) {
          itemX.setHidden(true);
        }
        if (retVal == null || (retVal != null && itemX.isHidden() == true)) {
          retVal = itemX;
        }
      }
    }
    // Precedence reads this as type 2, or type 3 that is already selected.
    if (itemX.getNodeType() == 2 || itemX.getNodeType() == 3 && itemX.isHidden()) {
      Rectangle2D.Float r = boundsOf(startX, startY, endX, endY);
      // Csak a keret közelében számít találatnak, a teljesen lefedett belső terület nem.
      Rectangle2D.Float touchRect = new Rectangle2D.Float(x - 3f, y - 3f, 6f, 6f);
      Rectangle2D.Float r2 = new Rectangle2D.Float();
      Rectangle2D.Float.intersect(r, touchRect, r2);
      // A hit needs an overlap between a 6 by 6 square around the point and the box that is
      // non-empty but not a full 6 by 6, so only points within about 3 pixels of an edge count. A
      // point 1 pixel inside the left edge overlaps 4 pixels wide and hits; a point 10 pixels
      // inside overlaps fully and misses.
      if ((r2.getWidth() > 0) && (r2.getHeight() > 0)
          && !((r2.getHeight() >= 6.d) && (r2.getWidth() >= 6.d))) {
        if (set) {
          itemX.setHidden(true);
        }
        if (retVal == null || (retVal != null && itemX.isHidden() == true)) {
          retVal = itemX;
        }
      }
    }
    // Ellipses also hit on their outline through hitEllipse; a result of 0 or more means on the
    // outline.
    if (itemX.getNodeType() == 3) {
      int lnRet = hitEllipse(itemX, x, y);
      if (lnRet >= 0) {
        if (set) {
          itemX.setHidden(true);
        }
        if (retVal == null || (retVal != null && itemX.isHidden() == true)) {
          retVal = itemX;
        }
      }
    }
    return retVal;
  }

  /** A húzott segédvonal pozícióját frissíti. */
  private void startTextEdit(float x, float y) {
    if (dragMode == 101 && vGuideIndex >= 0) {
      gridY[vGuideIndex] = (int) x;
    }
    if (dragMode == 102 && hGuideIndex >= 0) {
      gridX[hGuideIndex] = (int) y;
    }
  }

  /**
   * Az egér alatti elem alapján a tooltipet és a kurzort állítja be.
   *
   * @param e: az egéresemény
   */
  void handleMouseMove(MouseEvent e) {
    // x and y are document pixels: offset and 5-pixel border removed, zoom divided out.
    FormNode shape = null;
    float x = (e.getX() - offsetX - 5) / zoom;
    float y = (e.getY() - offsetY - 5) / zoom;
    lastMouseX = e.getX();
    lastMouseY = e.getY();
    context.getFormatting().setPointerPosition(x, y);
    // Guide dragging runs even while a button is pressed; everything after the pressed check only
    // happens when hovering.
    startTextEdit(toDocCoordLimited(lastMouseX, enabled, true), toDocCoordLimited(lastMouseY,
        false, true));
    if (pressed) {
      return;
    }

    // Shapes are looked up only in idle mode; in other modes the tooltip is cleared and the
    // default cursor shown.
    if (dragMode == 0) {
      shape = shapeAt(x, y, false);
    }

    if (shape != null) {
      String hintX = "";
      // hintY is 1 in design mode for every node; in fill mode it is 1 only for required nodes or
      // type 4, and only then can a tooltip show.
      int hintY = (!shape.isRequired() && shape.getNodeType() != 4
          || context.getFormatting().isDesignMode()) && !context.getFormatting().isDesignMode() ? 0 : 1;
      // For continuation fields getLevel is the first attached page index, and the hint lists
      // 1-based page numbers. Example: level 3 with two attached pages gives '4, 5' and the plural
      // suffix.
      if ((shape.getNodeType() == 7 && shape.getPattern().equals("C"))
          || (shape.getPattern().equals("D") && shape.getLabel().startsWith("Folytat\u00e1s"))) {
        int pn = shape.getLevel();
        if (pn != 0) {
          // A csatolt lapok felsorolása
          short[] spn = shape.getPageNumbers();
          for (int i = 0; i < spn.length; i++) {
            hintX += String.valueOf(pn + i + 1);
            if (i != spn.length - 1) {
              hintX += ", ";
            }
          }
          String extText = "";
          if (spn.length > 1) {
            extText = "ak";
          }
          hintX = "\nCsatolt lapok: " + hintX + " oldal" + extText + ".";
        }
      }
      String tooltip = shape.getLabel();
      if (hintX.length() != 0) {
        // A continuation hint replaces the label with '#' and the hint, so fill mode shows only
        // the hint.
        tooltip = "#" + hintX;
      }
      if (hintY != 0 && tooltip != null && tooltip.length() > 0 && !tooltip.trim().equals("#")) {
        // In fill mode a label ending in '#' shows no tooltip; design mode shows the whole label.
        boolean showTooltip = (!tooltip.endsWith("#") && !context.getFormatting().isDesignMode())
            || context.getFormatting().isDesignMode();
        if (showTooltip) {
          if (context.getFormatting().isDesignMode()) {
            setToolTipText(tooltip);
          } else {
            // the help text after the name's '#', or the whole label when it has none
            int endpos = tooltip.indexOf("#");
            setToolTipText(tooltip.substring(endpos + 1));
          }
        } else {
          setToolTipText(null);
        }
      } else {
        setToolTipText(null);
      }
      int currentCursor = cursorFor(x, y, shape);
      context.getFormatting().setCursor(Cursor.getPredefinedCursor(currentCursor));
    } else {
      setToolTipText(null);
      if (dragMode == 0 && context.getFormatting().isDesignMode()) {
        // Over a guide the move cursor shows; when a horizontal and a vertical guide are both
        // near, the horizontal one wins, as in handleMousePress.
        int hGuide = findGuide((int) y, 1);
        int vGuide = findGuide((int) x, 2);
        if (hGuide != -1 && vGuide != -1) {
          vGuide = -1;
        }
        if (hGuide == -1 && vGuide == -1) {
          context.getFormatting().setCursor(Cursor.getPredefinedCursor(defaultCursor));
        } else {
          context.getFormatting().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        }
      } else {
        context.getFormatting().setCursor(Cursor.getPredefinedCursor(defaultCursor));
      }
    }
    context.getPageView().repaint();
  }

  /** A megadott értékhez 5 pixelen belül eső segédvonal indexe, vagy -1. */
  private int findGuide(int val, int type) {
    // Type 1 searches horizontal guides in gridX against a y value, type 2 vertical ones in gridY
    // against an x value. val is in document pixels and each guide is converted from tenths; the
    // first slot within 5 pixels wins, for example val 200 matches a guide drawn at 197.
    for (int i = 0; i < 5; i++) {
      if (type == 1 && gridX[i] != 0) {
        if (Math.abs(val - PaperSize.tenthsMmToPx(gridX[i])) < 5f) {
          return i;
        }
      }
      if (type == 2 && gridY[i] != 0) {
        if (Math.abs(val - PaperSize.tenthsMmToPx(gridY[i])) < 5f) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Az elem típusa és a pont helyzete alapján választott kurzortípus.
   */
  private int cursorFor(double x, double y, FormNode cursorShape) {
    // Picks the cursor that also decides in handleMousePress what a press does. For a top-level
    // line in design mode, a point within 3 pixels of an end gives a resize cursor named by where
    // that end lies relative to the other end; other points on the line give the move cursor.
    if (cursorShape.getNodeType() == 1 && context.getFormatting().isDesignMode()) {
      // A vonal két végpontjánál átméretező kurzor, egyébként mozgató
      double d1 = Point2D.distance(x, y, PaperSize.tenthsMmToPx(cursorShape.getStartX()),
          PaperSize.tenthsMmToPx(cursorShape.getStartY()));
      double d2 = Point2D.distance(x, y, PaperSize.tenthsMmToPx(cursorShape.getEndX()),
          PaperSize.tenthsMmToPx(cursorShape.getEndY()));
      if (d1 < 3 && cursorShape.getParent() == null) {
        if (cursorShape.getStartX() < cursorShape.getEndX()
            && cursorShape.getStartY() < cursorShape.getEndY()) {
          return Cursor.NW_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() < cursorShape.getEndX()
            && cursorShape.getStartY() > cursorShape.getEndY()) {
          return Cursor.SW_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() > cursorShape.getEndX()
            && cursorShape.getStartY() < cursorShape.getEndY()) {
          return Cursor.NE_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() > cursorShape.getEndX()
            && cursorShape.getStartY() > cursorShape.getEndY()) {
          return Cursor.SE_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() > cursorShape.getEndX()
            && cursorShape.getStartY() == cursorShape.getEndY()) {
          return Cursor.E_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() < cursorShape.getEndX()
            && cursorShape.getStartY() == cursorShape.getEndY()) {
          return Cursor.W_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() == cursorShape.getEndX()
            && cursorShape.getStartY() < cursorShape.getEndY()) {
          return Cursor.N_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() == cursorShape.getEndX()
            && cursorShape.getStartY() > cursorShape.getEndY()) {
          return Cursor.S_RESIZE_CURSOR;
        }
      }
      if (d2 < 3 && cursorShape.getParent() == null) {
        if (cursorShape.getStartX() < cursorShape.getEndX()
            && cursorShape.getStartY() < cursorShape.getEndY()) {
          return Cursor.SE_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() < cursorShape.getEndX()
            && cursorShape.getStartY() > cursorShape.getEndY()) {
          return Cursor.NE_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() > cursorShape.getEndX()
            && cursorShape.getStartY() < cursorShape.getEndY()) {
          return Cursor.SW_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() > cursorShape.getEndX()
            && cursorShape.getStartY() > cursorShape.getEndY()) {
          return Cursor.NW_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() > cursorShape.getEndX()
            && cursorShape.getStartY() == cursorShape.getEndY()) {
          return Cursor.W_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() < cursorShape.getEndX()
            && cursorShape.getStartY() == cursorShape.getEndY()) {
          return Cursor.E_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() == cursorShape.getEndX()
            && cursorShape.getStartY() < cursorShape.getEndY()) {
          return Cursor.S_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() == cursorShape.getEndX()
            && cursorShape.getStartY() > cursorShape.getEndY()) {
          return Cursor.N_RESIZE_CURSOR;
        }
      }
      return Cursor.MOVE_CURSOR;
    }
    // Boxes, ellipses, images and fields are checked when selected, or always in fill mode.
    if ((cursorShape.getNodeType() == 8
        || cursorShape.getNodeType() == 7
        || cursorShape.getNodeType() == 4
        || cursorShape.getNodeType() == 6
        || cursorShape.getNodeType() == 2 || cursorShape.getNodeType() == 3)
        && (cursorShape.isHidden() || !context.getFormatting().isDesignMode())) {
      Rectangle2D.Float g = null;
      if (cursorShape.getNodeType() == 7
          || cursorShape.getNodeType() == 4
          || cursorShape.getNodeType() == 6) {
        // With the editor active the whole box of a field counts as text area.
        if (editor.isActive()) {
          g = unitBounds(cursorShape.getStartX(), cursorShape.getStartY(), cursorShape.getEndX(),
              cursorShape.getEndY(), 0);
          if (g.contains(x, y)) {
            if (context.getFormatting().isDesignMode()) {
              return Cursor.TEXT_CURSOR;
            } else {
              if (cursorShape.getNodeType() == 6) {
                return Cursor.TEXT_CURSOR;
              } else {
                return Cursor.DEFAULT_CURSOR;
              }
            }
          }
        }
      }
      // g is the box shrunk by 4 tenths of a millimetre on every side, leaving a border band for
      // handles and moving.
      g = unitBounds(cursorShape.getStartX(), cursorShape.getStartY(), cursorShape.getEndX(),
          cursorShape.getEndY(), -4);
      double d1 = Point2D.distance(x, y, PaperSize.tenthsMmToPx(cursorShape.getEndX()),
          PaperSize.tenthsMmToPx(cursorShape.getEndY()));
      double d2 = Point2D.distance(x, y, PaperSize.tenthsMmToPx(cursorShape.getStartX()),
          PaperSize.tenthsMmToPx(cursorShape.getEndY()));
      double d3 = Point2D.distance(x, y, PaperSize.tenthsMmToPx(cursorShape.getEndX()),
          PaperSize.tenthsMmToPx(cursorShape.getStartY()));
      // A jobb oldali és az alsó él hossza
      double d4 = Point2D.distance(PaperSize.tenthsMmToPx(cursorShape.getEndX()),
          PaperSize.tenthsMmToPx(cursorShape.getStartY()),
          PaperSize.tenthsMmToPx(cursorShape.getEndX()),
          PaperSize.tenthsMmToPx(cursorShape.getEndY()));
      double d5 = Point2D.distance(PaperSize.tenthsMmToPx(cursorShape.getStartX()),
          PaperSize.tenthsMmToPx(cursorShape.getEndY()),
          PaperSize.tenthsMmToPx(cursorShape.getEndX()),
          PaperSize.tenthsMmToPx(cursorShape.getEndY()));

      // Fogantyúk: jobb alsó sarok, jobb oldali él, alsó él
      if (cursorShape.getNodeType() != 7 && cursorShape.getParent() == null
          && context.getFormatting().isDesignMode()) {
        // Within 3 pixels of the bottom-right corner both dimensions are resized.
        if (d1 < 3) {
          return Cursor.SE_RESIZE_CURSOR;
        }
        // d3 + d1 stays close to the right edge's length d4 only near that edge, and |d3 - d1| < 6
        // keeps the point near its middle. Example: edge length 100 and a point 50 from both ends
        // gives 100 < 101 and difference 0, so E resize; at 45 and 55 the difference 10 fails.
        if (d3 + d1 < d4 + 1 && Math.abs(d3 - d1) < 6) {
          return Cursor.E_RESIZE_CURSOR;
        }
        // The same test for the bottom edge, using the distance d2 to the bottom-left corner and
        // the edge length d5.
        if (d2 + d1 < d5 + 1 && Math.abs(d2 - d1) < 6) {
          return Cursor.S_RESIZE_CURSOR;
        }
      }
      // Inside the shrunk box fields show the text cursor, except types 4 and 7 in fill mode,
      // which show the default cursor.
      if ((cursorShape.getNodeType() == 7 || (cursorShape.getNodeType() == 6)
          || (cursorShape.getNodeType() == 4))
          && g.contains(x, y)) {
        if (context.getFormatting().isDesignMode()) {
          return Cursor.TEXT_CURSOR;
        } else {
          if (cursorShape.getNodeType() == 6) {
            return Cursor.TEXT_CURSOR;
          } else {
            return Cursor.DEFAULT_CURSOR;
          }
        }
      }
      // Precedence reads this as images, rectangles, or fields outside the shrunk box, all only in
      // design mode.
      if (((cursorShape.getNodeType() == 8)
          || (cursorShape.getNodeType() == 2)
          || (cursorShape.getNodeType() == 7 || cursorShape.getNodeType() == 4
              || cursorShape.getNodeType() == 6) && !g.contains(x, y))
          && context.getFormatting().isDesignMode()) {
        return Cursor.MOVE_CURSOR;
      }
    }
    int lnRet;
    // Ellipses pass on hitEllipse's move cursor; its negative results fall through to the default
    // cursor.
    if (context.getFormatting().isDesignMode() && cursorShape.getNodeType() == 3
        && (lnRet = hitEllipse(cursorShape, x, y)) >= 0) {
      return lnRet;
    }
    return Cursor.DEFAULT_CURSOR;
  }

  /**
   * Az ellipszis találatvizsgálata: a körvonal közelében a mozgató kurzort adja, a befoglaló
   * téglalapon belül -2-t, azon kívül -1-et.
   */
  private int hitEllipse(FormNode shapeIn, double xX, double yY) {
    // Tests against the ellipse inscribed in the box grown by 2 tenths of a millimetre: inside
    // that box the outline is sampled every 0.01 radians, about 629 points, and any sample within
    // 4 pixels counts.
    int lnRet = -1;
    int aPx = 2;
    Rectangle2D.Float g = unitBounds(shapeIn.getStartX() - aPx, shapeIn.getStartY() - aPx,
        shapeIn.getEndX() + aPx, shapeIn.getEndY() + aPx, 0);
    if (g.contains(xX, yY)) {
      double rx = g.getWidth() / 2;
      double ry = g.getHeight() / 2;
      double elX = g.getX() + rx;
      double elY = g.getY() + ry;
      for (double beta = 0.d; beta < Math.PI * 2; beta += 0.01d) {
        double d = Point2D.distance(elX + Math.cos(beta) * rx, elY + Math.sin(beta) * ry, xX, yY);
        if (d < 4) {
          lnRet = Cursor.MOVE_CURSOR;
          return lnRet;
        }
      }
      lnRet = -2;
    }
    return lnRet;
  }

  /**
   * Képernyő-koordinátát tized-milliméterre vált, a lap méretéhez és a minimális margóhoz
   * igazítva.
   */
  int toDocCoordLimited(float pix, boolean isHorizontal, boolean bLimited) {
    // Without a paper size there is no page, so 0 is returned.
    if (context.getPaperSize() == null) {
      return 0;
    }
    // isHorizontal is compared with the static enabled flag, which starts as true, so a true
    // argument selects the x axis. Example: pix 205 with offsetX 0 and zoom 2 gives 100 document
    // pixels before clamping. Values past the page become the page size minus 1 mm, then the
    // result is rounded to tenths of a millimetre.
    float out = 0f;
    if (isHorizontal == enabled) {
      out = (pix - offsetX - 5.0F) / zoom;
      if (out > context.getPaperSize().getWidthPx()) {
        out = PaperSize.tenthsMmToPx(((int) (context.getPaperSize().getWidthMm() - 1.0F) * 10));
      }
    } else {
      out = (pix - offsetY - 5.0F) / zoom;
      if (out > context.getPaperSize().getHeightPx()) {
        out = PaperSize.tenthsMmToPx(((int) (context.getPaperSize().getHeightMm() - 1.0F) * 10));
      }
    }
    // The lower bound is 10 tenths, the same 1 mm margin that moveItems and shiftItem keep.
    float minOut = PaperSize.tenthsMmToPx(10);
    if (out < minOut) {
      out = minOut;
    }
    return Math.round(10f * PaperSize.pxToMm(out));
  }

  /**
   * Clamped conversion with the limit flag always set.
   */
  private int toDocCoord(float pix, boolean isHorizontal) {
    return toDocCoordLimited(pix, isHorizontal, true);
  }

  /**
   * Lenyomott gombbal mozgatott egér: a húzott elem és a segédvonalak követik az egeret.
   *
   * @param event
   */
  void handleMouseDrag(MouseEvent event) {
    // The position is recorded even when no press started on this panel.
    lastMouseX = event.getX();
    lastMouseY = event.getY();
    if (!pressed) {
      return;
    }
    int x1 = event.getX();
    int y1 = event.getY();

    // An active editor follows the drag in document pixels.
    if (editor.isActive()) {
      float x = ((x1 - offsetX - 5)) / zoom;
      float y = ((y1 - offsetY - 5)) / zoom;
      editor.moveTo(x, y);
    }
    // anchorX, set by the right-edge handle, keeps endY on the bottom edge so only the width
    // changes; anchorY from the bottom-edge handle does the same for endX.
    if (anchorX == 0) {
      endY = toDocCoordLimited(y1, false, true);
    } else {
      endY = anchorX;
    }
    if (anchorY == 0) {
      endX = toDocCoordLimited(x1, enabled, true);
    } else {
      endX = anchorY;
    }
    startTextEdit(toDocCoordLimited(lastMouseX, enabled, true), toDocCoordLimited(lastMouseY,
        false, true));

    // While the selection is moved (mode 100) the shape is not reshaped; paintOverlay moves the
    // selection instead. Corners may be reversed here and are ordered on release.
    if (activeShape != null && dragMode != 100) {
      activeShape.setStartX(startX);
      activeShape.setStartY(startY);
      activeShape.setEndX(endX);
      activeShape.setEndY(endY);
    }
    redraw(false);
    repaint();
    context.getPageView().repaint();
  }

  /**
   * Copies the drag rectangle onto activeShape unless the selection is being moved, the same step
   * handleMouseDrag does inline.
   */
  private void applyBounds() {
    if (activeShape != null) {
      if (dragMode != 100) {
        activeShape.setStartX(startX);
        activeShape.setStartY(startY);
        activeShape.setEndX(endX);
        activeShape.setEndY(endY);
      }
      return;
    }
  }

  /** A húzás közbeni előnézetet, a kijelölő keretet és a rácsot rajzolja. */
  public final void paintOverlay(Graphics2D g) {
    if (dragMode != 0) {
      // The move offset is start minus current point, the negative of the mouse movement; with
      // snapping it is rounded to whole grid steps, so -37 with gridSize 50 gives -50.
      if (dragMode == 100) {
        int ax = startX - endX;
        int ay = startY - endY;
        if (snapToGrid == true) {
          ax = Math.round(ax / (float) gridSize) * gridSize;
          ay = Math.round(ay / (float) gridSize) * gridSize;
        }
        // The nodes themselves move here, during painting, through shiftItem; the preview is the
        // actual move.
        for (int i = 0; i < this.items.size(); i++) {
          FormNode itemX = (FormNode) this.items.get(i);
          if (itemX.getPageNumber() != context.getFormatting().getCurrentPage()) {
            continue;
          }
          if (itemX.isHidden() == true) {
            shiftItem(g, itemX, ax, ay);
          }
        }
        // The last shift drawn is kept in lastShiftX and lastShiftY.
        this.lastShiftX = ax;
        this.lastShiftY = ay;
      }
      // The shape being drawn or resized is drawn again with the method for its mode, as an
      // unfinished shape.
      if (activeShape != null) {
        if (dragMode == 3) {
          drawArcObject(activeShape, g, false);
        }
        if (dragMode == 1) {
          drawItem(activeShape, g, false);
        }
        if (dragMode == 2) {
          drawLineObject(activeShape, g, false);
        }
        if (dragMode == 8) {
          drawImageObject(activeShape, g, true);
        }
        if (dragMode == 4 || dragMode == 6) {
          paintElementHandles(activeShape, g, false);
        }
      }
    }

    // An idle press-and-drag in design mode shows the rubber band.
    if (dragMode == 0 && pressed && context.getFormatting().isDesignMode()) {
      // Szaggatott kijelölő keret
      Color oldColor = g.getColor();
      Stroke oldStroke = g.getStroke();
      Stroke borderLine = new BasicStroke(1.f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.f,
          new float[] { 5, 5 }, 0f);
      g.setStroke(borderLine);
      g.setColor(Color.black);
      g.draw(unitBounds(startX, startY, prevEndX, prevEndY, 0));
      g.setStroke(oldStroke);
      g.setColor(oldColor);
    }
    if (showGrid && context.getFormatting().isDesignMode()) {
      drawGrid(g);
    }
    // These copies lag one paint behind and are what the rubber band and handleMouseRelease's
    // selection use.
    prevEndX = endX;
    prevEndY = endY;
  }

  /** Az aktív oldal összes elemének jelölését törli. */
  public final void deselectAll() {
    // Clears the selection mark on each current-page node and, through deselect, on every group
    // member.
    for (int i = 0; i < this.items.size(); i++) {
      FormNode nextX = (FormNode) items.get(i);
      if (nextX.getPageNumber() != context.getFormatting().getCurrentPage()) {
        continue;
      }
      deselect(nextX);
    }
  }

  /**
   * Clears the selection mark on the node and all nested members.
   */
  private void deselect(FormNode itemX) {
    itemX.setHidden(false);
    if (itemX.getNodeType() == 50) {
      FormNode nextX = null;
      for (int iCnt = 0; iCnt < itemX.getChildren().size(); iCnt++) {
        nextX = (FormNode) itemX.getChildren().get(iCnt);
        deselect(nextX);
      }
    }
  }

  /**
   * Makes the page view visible.
   */
  void showView(boolean selection) {
    context.getPageView().setVisible(true);
  }

  /**
   * Az elem-szerkesztő párbeszédablak eredményét az elemre írja; megszakításkor a most felvett
   * elemet eltávolítja.
   */
  private void editShape(FormNode candidateShape, boolean isEditMode) {
    // With isEditMode true the CompanyInfo dialog opens first, and on cancel the node, which
    // createObject already added to items, is removed again. With false the last dialog result is
    // read without a dialog. Either way a cancelled result clears activeShape and writes nothing.
    boolean isChanged = true;
    CompanyInfo shapeEditor = null;
    FormNode currentShape = candidateShape;
    if (isEditMode == true) {
      shapeEditor = new CompanyInfo(TemplateCatalog.getParentFrame(), context.getFormatting());
      shapeEditor.loadNode(currentShape);
      shapeEditor.setVisible(true);
    }
    if (!CompanyInfo.isConfirmed()) {
      if (isEditMode == true) {
        items.remove(candidateShape);
      }
      currentShape = null;
      activeShape = null;
      isChanged = false;
    }
    if (isChanged) {
      currentShape.setLabel(CompanyInfo.getLabelText());
      currentShape.setFontName(CompanyInfo.getFontName());
      currentShape.setEndX(CompanyInfo.getEndXValue());
      currentShape.setLabelPattern(CompanyInfo.getLabelPattern());
      currentShape.setMaxWidth(CompanyInfo.getMaxWidthValue());
      currentShape.setMinWidth(CompanyInfo.getMinWidthValue());
      currentShape.setEndY(currentShape.getStartY() + CompanyInfo.getMinWidthValue());
      currentShape.setMinHeight(CompanyInfo.getMinHeightValue());
      currentShape.setEndY(CompanyInfo.getEndYValue());
      // the text keeps the pattern's literals and a blank in every slot, as long as the pattern
      if (!CompanyInfo.getPatternText().equals(currentShape.getPattern())) {
        // Example: pattern '##-##' gives the input '  -  '. The input is rebuilt only when the
        // pattern changed, so typed text survives an unchanged pattern.
        currentShape.setInputText(CompanyInfo.getPatternText().replaceAll("[#CD=]", " "));
      }
      currentShape.setPattern(CompanyInfo.getPatternText());
      currentShape.setFontFamily(CompanyInfo.getFontFamilyName());
      currentShape.setFontName(CompanyInfo.getHintFontName());
    }
  }

  /**
   * Current page index as a short, the type node page numbers use.
   */
  final short currentLayer() {
    return (short) context.getFormatting().getCurrentPage();
  }

    /**
     * Finishes a press: ignored unless one is pending, consumed while the editor edits text. A
     * drawn type 7 box opens its dialog; a click without movement selects or clears; a drawn or
     * resized shape is stored, ordered and snapped; a move ends with guide snapping; and a rubber
     * band selects what it fully encloses.
     */
    void handleMouseRelease(MouseEvent event) {
        if (!pressed) {
            return;
        }
        pressed = false;
        // While text is edited the release belongs to the text selection.
        if (editor.isEditing()) {
            event.consume();
            return;
        }
        // Ctrl+left click on empty space keeps the selection.
        int controlClick = event.getModifiers() == (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK) ? 1 : 0;
        float rawX = event.getX() - offsetX - 5;
        float docX = rawX / zoom;
        float rawY = event.getY() - offsetY - 5;
        float docY = rawY / zoom;

        // Type 7 boxes are already in items from createObject; editShape opens their dialog and
        // removes the box again on cancel.
        if (dragMode == 7) {
            editShape(activeShape, true);
        } else if (((startX == endX) && (startY == endY))
                || ((dragMode == 2) && ((startX == endX) || (startY == endY)))) {
            // ha az eger nem mozdult (2-es modban: csak az egyik tengelyen mozdult)
            FormNode node = shapeAt(docX, docY, true);

            // Clicks on anything other than a field move focus to the page and close the inline
            // editor.
            if ((node == null) || ((node.getNodeType() != 7) && (node.getNodeType() != 4) && (node.getNodeType() != 6))) {
                context.getFormatting().grabFocus();
                editor.setActive(false);
            }
            if (node != null) {
                showView(true);
            } else if (controlClick == 0) {
                deselectAll();
            }
            setMode(0);
            activeShape = null;
            redraw(false);
            repaint();
            context.getPageView().repaint();
            return;
        }

        if (activeShape != null) {
            int inserted = 0;
            // New shapes are added now; shapes being resized are already in items or in a group.
            // Images go to the front so they are painted under the rest.
            if ((items.indexOf(activeShape) < 0) && (activeShape.getParent() == null)) {
                if (activeShape.getNodeType() == 8) {
                    items.insertElementAt(activeShape, 0);
                } else {
                    items.add(activeShape);
                }
                inserted = 1;
            }

            int x1 = activeShape.getStartX();
            int x2 = activeShape.getEndX();
            int y1 = activeShape.getStartY();
            int y2 = activeShape.getEndY();
            // An image drawn by a plain click gets a default 50 by 50 tenths (5 mm) box.
            if ((activeShape.getNodeType() == 8) && (x1 == x2)) {
                x2 = x1 + 50;
                y2 = y1 + 50;
            }
            // With snapping each corner moves to its nearest grid point.
            if (snapToGrid) {
                Point point;
                x1 = (point = nearestGridPoint((float) x1, (float) y1)).x;
                y1 = point.y;
                Point point1;
                x2 = (point1 = nearestGridPoint((float) x2, (float) y2)).x;
                y2 = point1.y;
            }
            // Boxes are stored with start as the top-left corner; lines keep their direction,
            // which cursorFor uses to name resize cursors.
            if (activeShape.getNodeType() != 1) {
                activeShape.setStartX(Math.min(x1, x2));
                activeShape.setStartY(Math.min(y1, y2));
                activeShape.setEndX(Math.max(x1, x2));
                activeShape.setEndY(Math.max(y1, y2));
            } else {
                activeShape.setStartX(x1);
                activeShape.setStartY(y1);
                activeShape.setEndX(x2);
                activeShape.setEndY(y2);
            }
            snapToGuides();
            // The prev corners record the settled bounds of the shape.
            activeShape.setPrevStartX(activeShape.getStartX());
            activeShape.setPrevEndX(activeShape.getEndX());
            activeShape.setPrevStartY(activeShape.getStartY());
            activeShape.setPrevEndY(activeShape.getEndY());
            // A new text field or type 7 box gets the inline editor at once.
            if ((inserted != 0) && ((dragMode == 4) || (dragMode == 6) || (dragMode == 7))) {
                editor.setNode(activeShape);
                grabFocus();
                editor.setActive(true);
            }
            activeShape = null;
            context.getFormatting().setModified(true);
        }
        // A finished move is snapped to the nearest guides after the mode is reset.
        if (dragMode == 100) {
            context.getFormatting().setModified(true);
            setMode(0);
            snapToGuides();
        } else if (dragMode == 0) {
            // The rubber band uses prevEndX/prevEndY, the corner shown at the last paint. Lines
            // need both ends inside; other nodes need their whole box inside.
            Rectangle2D.Float area = boundsOf(startX, startY, prevEndX, prevEndY);
            int currentPage = context.getFormatting().getCurrentPage();
            for (int index = 0; index < items.size(); index++) {
                FormNode node;
                if ((node = (FormNode) items.get(index)).getPageNumber() == currentPage) {
                    boolean inside = false;
                    if (node.getNodeType() == 1) {
                        inside = area.contains(node.getStartX(), node.getStartY()) && area.contains(node.getEndX(), node.getEndY());
                    }
                    if ((node.getNodeType() == 2) || (node.getNodeType() == 4)
                            || (node.getNodeType() == 3) || (node.getNodeType() == 7)
                            || (node.getNodeType() == 6) || (node.getNodeType() == 8)
                            || (node.getNodeType() == 50)) {
                        Rectangle2D.Float bounds = boundsOf(node.getStartX(), node.getStartY(), node.getEndX(), node.getEndY());
                        inside = area.contains(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                    }
                    if (inside) {
                        // refreshAncestor selects the top-level group of an enclosed node, so
                        // whole groups become selected.
                        refreshAncestor(node, false);
                    }
                }
            }
            redraw(false);
            repaint();
            context.getPageView().repaint();
        }
        setMode(0);
        redraw(false);
        repaint();
        context.getPageView().repaint();
    }

    /**
     * Selects using the stored rubber-band corners (startX, startY) to (prevEndX, prevEndY).
     */
    private void selectInRectangle() {
        // Same selection rules as the rubber band in handleMouseRelease.
        Rectangle2D.Float area = boundsOf(startX, startY, prevEndX, prevEndY);
        int currentPage = context.getFormatting().getCurrentPage();
        for (int index = 0; index < items.size(); index++) {
            FormNode node;
            if ((node = (FormNode) items.get(index)).getPageNumber() == currentPage) {
                boolean inside = false;
                if (node.getNodeType() == 1) {
                    inside = area.contains(node.getStartX(), node.getStartY()) && area.contains(node.getEndX(), node.getEndY());
                }
                if ((node.getNodeType() == 2) || (node.getNodeType() == 4)
                        || (node.getNodeType() == 3) || (node.getNodeType() == 7)
                        || (node.getNodeType() == 6) || (node.getNodeType() == 8)
                        || (node.getNodeType() == 50)) {
                    Rectangle2D.Float bounds = boundsOf(node.getStartX(), node.getStartY(), node.getEndX(), node.getEndY());
                    inside = area.contains(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                }
                if (inside) {
                    refreshAncestor(node, false);
                }
            }
        }
        redraw(false);
        repaint();
        context.getPageView().repaint();
    }

    /**
     * Same selection rules for a rectangle given by the caller, in tenths of a millimetre.
     */
    private void selectWithin(Rectangle2D.Float area) {
        int currentPage = context.getFormatting().getCurrentPage();
        for (int index = 0; index < items.size(); index++) {
            FormNode node;
            if ((node = (FormNode) items.get(index)).getPageNumber() == currentPage) {
                boolean inside = false;
                if (node.getNodeType() == 1) {
                    inside = area.contains(node.getStartX(), node.getStartY()) && area.contains(node.getEndX(), node.getEndY());
                }
                if ((node.getNodeType() == 2) || (node.getNodeType() == 4)
                        || (node.getNodeType() == 3) || (node.getNodeType() == 7)
                        || (node.getNodeType() == 6) || (node.getNodeType() == 8)
                        || (node.getNodeType() == 50)) {
                    Rectangle2D.Float bounds = boundsOf(node.getStartX(), node.getStartY(), node.getEndX(), node.getEndY());
                    inside = area.contains(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                }
                if (inside) {
                    refreshAncestor(node, false);
                }
            }
        }
        redraw(false);
        repaint();
        context.getPageView().repaint();
    }

    /**
     * Paints one page: grid dots when snapping is on, then each top-level node of page or only the
     * given node, then the page number. Group members are painted with topLayer false, so neither
     * grid nor page number repeats for them; selected is passed to images and group outlines.
     */
    public final void paintLayer(Graphics2D graphics, FormNode node, boolean selected, int page, boolean showHandles, boolean topLayer) {
        if (topLayer && (snapToGrid && !selected)) {
            Graphics2D g2 = graphics;
            // Integer division, so gridSize 55 gives 5 mm spacing.
            float step = (float) (gridSize / 10);
            float heightPx = getHeight();
            float heightDoc = heightPx / zoom;
            float widthPx = getWidth();
            float widthDoc = widthPx / zoom;
            float offsetXPx = offsetX;
            float offsetXDoc = offsetXPx / zoom;
            float offsetYPx = offsetY;
            float offsetYDoc = offsetYPx / zoom;

            g2.setColor(Color.gray);
            float x;
            float y;
            float px;
            float py;
            Line2D.Float line = new Line2D.Float();
            for (x = 0.0F; x < context.getPaperSize().getWidthMm(); x += step) {
                for (y = 0.0F; y < context.getPaperSize().getHeightMm(); y += step) {
                    px = PaperSize.tenthsMmToPx((int) (x * 10.0F));
                    py = PaperSize.tenthsMmToPx((int) (y * 10.0F));
                    if ((px >= -offsetXDoc) && (px <= -offsetXDoc + widthDoc)) {
                        if ((py >= -offsetYDoc) && (py <= -offsetYDoc + heightDoc)) {
                            line.setLine(px, py, px, py);
                            g2.draw(line);
                        }
                    }
                }

            }
        }
        // items order is paint order, so later nodes cover earlier ones.
        if (node == null) {
            for (int index = 0; index < items.size(); index++) {
                FormNode item;
                if ((item = (FormNode) items.get(index)).getPageNumber() == page) {
                    paintItem(graphics, item, selected, showHandles);
                }

            }
        } else {
            paintItem(graphics, node, selected, showHandles);
        }
        if (topLayer && !selected) {
            // page is 0-based and the printed number 1-based. Example: page 2 of 10 prints '3',
            // '10/3' with format 1 and '3/10' with format 2.
            int pageNo = page + 1;
            Graphics2D g2 = graphics;
            if (!pageNumberSettings.isShowPageNumber()) {
                return;
            }
            String text = String.valueOf(pageNo);
            float textY;
            textY = 0.0F;
            float textX = 0.0F;
            // Number format 1 gives "count/page", 2 gives "page/count", and any other value gives
            // the page number alone.
            if (pageNumberSettings.getNumberFormat() == 1) {
                text = String.valueOf(context.getFormatting().getPageCount()) + "/" + text;
            }
            if (pageNumberSettings.getNumberFormat() == 2) {
                text = text + "/" + String.valueOf(context.getFormatting().getPageCount());
            }
            g2.setFont(new Font(pageNumberSettings.getFontName(), pageNumberSettings.getFontStyle(), pageNumberSettings.getFontSize()));
            g2.setColor(Color.black);
            FontMetrics fontMetrics;
            int stringWidth = (fontMetrics = g2.getFontMetrics()).stringWidth(text);
            int ascent = fontMetrics.getAscent() + fontMetrics.getLeading();
            float padX = PaperSize.tenthsMmToPx(pageNumberSettings.getMarginX());
            float padY = PaperSize.tenthsMmToPx(pageNumberSettings.getMarginY());
            // Vertical position 0 places the baseline ascent + leading + padding below the top edge;
            // vertical position 1 places it padding above the bottom edge.
            if (pageNumberSettings.getVerticalPosition() == 0) {
                textY = ascent + padY;
            }
            if (pageNumberSettings.getVerticalPosition() == 1) {
                textY = context.getPaperSize().getHeightPx() - padY;
            }
            // Horizontal position 0 is left-aligned, 1 is right-aligned, and 2 is centred with no padding.
            if (pageNumberSettings.getHorizontalPosition() == 0) {
                textX = padX + 0.0F;
            }
            if (pageNumberSettings.getHorizontalPosition() == 1) {
                textX = context.getPaperSize().getWidthPx() - stringWidth - padX;
            }
            if (pageNumberSettings.getHorizontalPosition() == 2) {
                textX = (context.getPaperSize().getWidthPx() - stringWidth) / 2.0F;
            }
            g2.drawString(text, textX, textY);
        }
    }

    /**
     * Draws the page number like paintLayer, but takes page as the printed number itself, without
     * adding 1.
     */
    private void paintLabel(Graphics2D graphics, int page) {
        float textY;
        if (!pageNumberSettings.isShowPageNumber()) {
            return;
        }
        String text = String.valueOf(page);
        textY = 0.0F;
        float textX = 0.0F;
        if (pageNumberSettings.getNumberFormat() == 1) {
            text = String.valueOf(context.getFormatting().getPageCount()) + "/" + text;
        }
        if (pageNumberSettings.getNumberFormat() == 2) {
            text = text + "/" + String.valueOf(context.getFormatting().getPageCount());
        }
        graphics.setFont(new Font(pageNumberSettings.getFontName(), pageNumberSettings.getFontStyle(), pageNumberSettings.getFontSize()));
        graphics.setColor(Color.black);
        FontMetrics fontMetrics;
        int stringWidth = (fontMetrics = graphics.getFontMetrics()).stringWidth(text);
        int ascent = fontMetrics.getAscent() + fontMetrics.getLeading();
        float padX = PaperSize.tenthsMmToPx(pageNumberSettings.getMarginX());
        float padY = PaperSize.tenthsMmToPx(pageNumberSettings.getMarginY());
        if (pageNumberSettings.getVerticalPosition() == 0) {
            textY = ascent + padY;
        }
        if (pageNumberSettings.getVerticalPosition() == 1) {
            textY = context.getPaperSize().getHeightPx() - padY;
        }
        if (pageNumberSettings.getHorizontalPosition() == 0) {
            textX = padX + 0.0F;
        }
        if (pageNumberSettings.getHorizontalPosition() == 1) {
            textX = context.getPaperSize().getWidthPx() - stringWidth - padX;
        }
        if (pageNumberSettings.getHorizontalPosition() == 2) {
            textX = (context.getPaperSize().getWidthPx() - stringWidth) / 2.0F;
        }
        graphics.drawString(text, textX, textY);
    }

    /**
     * Draws the guides: each used gridX slot as a full-width horizontal line and each used gridY
     * slot as a full-height vertical line, orange and dashed, restoring colour and stroke
     * afterwards.
     */
    private void drawGrid(Graphics2D graphics) {
        Color color = graphics.getColor();
        Stroke stroke = graphics.getStroke();
        graphics.setColor(Color.orange);
        BasicStroke dashStroke = new BasicStroke(1.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0F, new float[]{5.0F, 5.0F}, 0.0F);
        int index = 0;
        graphics.setStroke(dashStroke);
        while (true) {
            if (index >= 5) {
                break;
            }
            if (gridX[index] != 0) {
                Line2D.Float line = new Line2D.Float(0.0F, PaperSize.tenthsMmToPx(gridX[index]), (int) context.getPaperSize().getWidthPx(), PaperSize.tenthsMmToPx(gridX[index]));
                graphics.draw(line);
            }
            if (gridY[index] != 0) {
                Line2D.Float line1 = new Line2D.Float(PaperSize.tenthsMmToPx(gridY[index]), 0.0F, PaperSize.tenthsMmToPx(gridY[index]), (int) context.getPaperSize().getHeightPx());
                graphics.draw(line1);
            }
            index++;
        }
        graphics.setColor(color);
        graphics.setStroke(stroke);
    }

    /**
     * Draws one node by type: 3 ellipse, 1 line, 2 rectangle, 8 image, 4 and 6 through the editor
     * with handles, 7 through the editor with eight square handles, and 50 by painting its members
     * and, when selected is true in design mode, a red outline.
     */
    private void paintItem(Graphics2D graphics, FormNode node, boolean selected, boolean showHandles) {
        if (node.getNodeType() == 3) {
            drawArcObject(node, graphics, showHandles);
        }
        if (node.getNodeType() == 1) {
            drawItem(node, graphics, showHandles);
        }
        if (node.getNodeType() == 2) {
            drawLineObject(node, graphics, showHandles);
        }
        if (node.getNodeType() == 8) {
            drawImageObject(node, graphics, selected);
        }
        if ((node.getNodeType() == 4) || (node.getNodeType() == 6)) {
            paintElementHandles(node, graphics, showHandles);
        }
        if (node.getNodeType() == 7) {
            Graphics2D g2 = graphics;
            editor.paintNode(g2, node, showHandles);
            // The squares show only for a selected box in design mode while no text is being
            // edited.
            if (!editor.isEditing() && (node.isHidden() && context.getFormatting().isDesignMode())) {
                int startX = node.getStartX(),
                 endX = node.getEndX();
                int startY = node.getStartY(),
                 endY = node.getEndY();

                Color color = g2.getColor();
                g2.setColor(Color.LIGHT_GRAY);

                g2.fill(handleBounds(PaperSize.tenthsMmToPx(startX) - 2, PaperSize.tenthsMmToPx(startY) - 2, 4, 4));
                g2.fill(handleBounds(PaperSize.tenthsMmToPx(startX) - 2, PaperSize.tenthsMmToPx(endY) - 2, 4, 4));
                g2.fill(handleBounds(PaperSize.tenthsMmToPx(endX) - 2, PaperSize.tenthsMmToPx(startY) - 2, 4, 4));
                g2.fill(handleBounds(PaperSize.tenthsMmToPx(endX) - 2, PaperSize.tenthsMmToPx(endY) - 2, 4, 4));

                g2.fill(handleBounds(PaperSize.tenthsMmToPx((startX + endX) / 2) - 2, PaperSize.tenthsMmToPx(startY) - 2, 4, 4));
                g2.fill(handleBounds(PaperSize.tenthsMmToPx((startX + endX) / 2) - 2, PaperSize.tenthsMmToPx(endY) - 2, 4, 4));
                g2.fill(handleBounds(PaperSize.tenthsMmToPx(startX) - 2, PaperSize.tenthsMmToPx((startY + endY) / 2) - 2, 4, 4));
                g2.fill(handleBounds(PaperSize.tenthsMmToPx(endX) - 2, PaperSize.tenthsMmToPx((startY + endY) / 2) - 2, 4, 4));
                g2.setColor(color);
            }
        }
        if (node.getNodeType() == 50) {
            
            for (int index = 0; index < node.getChildren().size(); index++) {
                // Members are painted on the group's page with topLayer false.
                paintLayer(graphics, (FormNode) node.getChildren().get(index), selected, node.getPageNumber(), showHandles, false);
            }
            if(selected && context.getFormatting().isDesignMode()) {
                Rectangle2D.Float outline = unitBounds(node.getStartX(), node.getStartY(), node.getEndX(), node.getEndY(), 1);
                Color color = graphics.getColor();
                graphics.setColor(Color.red);
                graphics.draw(outline);
                graphics.setColor(color);
            }
        }
    }

    /**
     * Moves one node by the change of the drag offset and keeps it inside the margin of 10 tenths
     * and page size minus 1 mm, shifting it back when it crosses. A correction at the right or
     * bottom overrides one at the left or top. Group members follow with the offset less the
     * correction.
     */
    private void shiftItem(Graphics2D g2, FormNode node, int dx, int dy) {
        int shiftLeft = 0;
        int shiftTop = 0;
        int shiftRight = 0;
        int shiftBottom = 0;
        int shiftX = 0;
        int shiftY = 0;

        // Subtracting dx and adding back lastShiftX applies only the change since the last pass. For
        // example, dx -30 then -50 moves the node +30 then +20, which is +50 in total.
        node.setStartX(node.getStartX() - dx + lastShiftX);
        node.setEndX(node.getEndX() - dx + lastShiftX);
        node.setStartY(node.getStartY() - dy + lastShiftY);
        node.setEndY(node.getEndY() - dy + lastShiftY);

        // shift clamping
        int minX = Math.min(node.getStartX(), node.getEndX());
        int maxX = Math.max(node.getStartX(), node.getEndX());
        int minY = Math.min(node.getStartY(), node.getEndY());
        int maxY = Math.max(node.getStartY(), node.getEndY());

        // Example: a node moved to x 4 gets shiftLeft 6 and ends at 10.
        if (minX < 10) {
            shiftLeft = 10 - minX;
        }
        if (minY < 10) {
            shiftTop = 10 - minY;
        }
        if (maxX > (context.getPaperSize().getWidthMm() - 1) * 10) {
            shiftRight = (int) (context.getPaperSize().getWidthMm() - 1) * 10 - maxX;
        }
        if (maxY > (context.getPaperSize().getHeightMm() - 1) * 10) {
            shiftBottom = (int) (context.getPaperSize().getHeightMm() - 1) * 10 - maxY;
        }
        if (shiftLeft != 0) {
            shiftX = shiftLeft;
        }
        if (shiftRight != 0) {
            shiftX = shiftRight;
        }
        if (shiftTop != 0) {
            shiftY = shiftTop;
        }
        if (shiftBottom != 0) {
            shiftY = shiftBottom;
        }
        node.setStartX(node.getStartX() + shiftX);
        node.setEndX(node.getEndX() + shiftX);
        node.setStartY(node.getStartY() + shiftY);
        node.setEndY(node.getEndY() + shiftY);
        if (node.getNodeType() == 50) {
            for (int index = 0; index < node.getChildren().size(); index++) {
                // Members receive dx - shiftX, so the correction made on the group is applied to
                // them as well.
                shiftItem(g2, (FormNode) node.getChildren().get(index), dx - shiftX, dy - shiftY);
            }
        }
    }

    /**
     * Moves the selection by the current drag offset, like the move branch of paintOverlay, and
     * records the offset as the new lastShift.
     */
    private void drawSelection(Graphics2D graphics) {
        int dx = startX - endX;
        int dy = startY - endY;
        if (snapToGrid) {
            dx = Math.round((float) dx / gridSize) * gridSize;
            dy = Math.round((float) dy / gridSize) * gridSize;
        }
        for (int index = 0; index < items.size(); index++) {
            FormNode node;
            if (((node = (FormNode) items.get(index)).getPageNumber() == context.getFormatting().getCurrentPage())) {
                boolean inside = node.isHidden();
                if (inside) {
                    shiftItem(graphics, node, dx, dy);
                }
            }
        }
        lastShiftX = dx;
        lastShiftY = dy;
    }

    /**
     * Draws the dashed rubber band from the press point to the corner of the last paint, then
     * restores colour and stroke.
     */
    private void drawHandles(Graphics2D g2) {
        Color color = g2.getColor();
        Stroke stroke = g2.getStroke();
        BasicStroke dashStroke = new BasicStroke(1.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0F, new float[]{5.0F, 5.0F}, 0.0F);
        g2.setStroke(dashStroke);
        g2.setColor(Color.black);
        g2.draw(unitBounds(startX, startY, prevEndX, prevEndY, 0));
        g2.setStroke(stroke);
        g2.setColor(color);
    }

    /**
     * Rectangle spanned by two corners in any order, from the bounds of the line between them.
     * Example: (30, 40) and (10, 5) give x 10, y 5, width 20, height 35.
     */
    public static Rectangle2D.Float boundsOf(float x1, float y1, float x2, float y2) {
        Rectangle2D bounds2D;
        float width = (float) (bounds2D = new Line2D.Float(x1, y1, x2, y2).getBounds2D()).getWidth();
        float height = (float) bounds2D.getHeight();
        float x = (float) bounds2D.getX();
        float y = (float) bounds2D.getY();
        return new Rectangle2D.Float(x, y, width, height);
    }

    /**
     * The returned square is always 4 by 4.
     */
    private static Rectangle2D.Float handleBounds(float x, float y, float width, float height) {
        return new Rectangle2D.Float(x, y, 4.0F, 4.0F);
    }

    /**
     * Like boundsOf, grown by 4 on every side.
     */
    private static Rectangle2D.Float paddedBounds(float x1, float y1, float x2, float y2, int padding) {
        Rectangle2D bounds2D;
        float width = (float) (bounds2D = new Line2D.Float(x1, y1, x2, y2).getBounds2D()).getWidth();
        float height = (float) bounds2D.getHeight();
        float x = (float) bounds2D.getX();
        float y = (float) bounds2D.getY();
        return new Rectangle2D.Float(x - 4.0F, y - 4.0F, width + 8.0F, height + 8.0F);
    }

    /**
     * Like boundsOf, but the corners are in tenths of a millimetre and converted to pixels, and
     * the box grows by padding, also in tenths, on every side; a negative padding shrinks it.
     */
    public static Rectangle2D.Float unitBounds(int x1, int y1, int x2, int y2, int padding) {
        Rectangle2D bounds2D;
        float width = (float) (bounds2D = new Line2D.Float(PaperSize.tenthsMmToPx(x1), PaperSize.tenthsMmToPx(y1), PaperSize.tenthsMmToPx(x2), PaperSize.tenthsMmToPx(y2)).getBounds2D()).getWidth();
        float height = (float) bounds2D.getHeight();
        float x = (float) bounds2D.getX();
        float y = (float) bounds2D.getY();
        float pad = PaperSize.tenthsMmToPx(padding);
        return new Rectangle2D.Float(x - pad, y - pad, width + pad * 2, height + pad * 2);
    }

    /**
     * First gridY slot holding 0, or -1 when all five are in use.
     */
    private int findFreeVerticalGuide() {
        for (int index = 0; index < gridY.length; index++) {
            if (gridY[index] == 0) {
                return index;
            }

        }
        return -1;

    }

    /**
     * First gridX slot holding 0, or -1 when all five are in use.
     */
    private int findFreeHorizontalGuide() {
        for (int index = 0; index < gridX.length; index++) {
            if (gridX[index] == 0) {
                return index;
            }

        }
        return -1;
    }

    /**
     * Mode 102 reserves a gridX slot in hGuideIndex, and mode 101 reserves a gridY slot in
     * vGuideIndex. When no slot is free, an error is shown and the loop retries with mode 0.
     */
    public final void setMode(int mode) {
        // A negative mode skips the slot search: handleMousePress passes -101 or -102 after
        // storing the slot of an existing guide, and only the absolute value is kept.
        while (true) {
            if (mode == 102) {
                int guide = -1;

                for (int iterator = 0; iterator < gridX.length; iterator++) {
                    if (gridX[iterator] == 0) {
                        guide = iterator;
                        break;
                    }

                }
                if (guide == -1) {
                    AppUtils.showError(TemplateCatalog.getParentFrame(), "Maximum " + String.valueOf(gridX.length) + " db horizont\u00e1lis seg\u00e9dvonalad lehet!");
                    mode = 0;
                    continue;
                }
                hGuideIndex = guide;
            }
            if (mode != 101) {
                break;
            }

            int yIndex;
            if ((yIndex = findFreeVerticalGuide()) != -1) {
                vGuideIndex = yIndex;
                break;
            }

            AppUtils.showError(TemplateCatalog.getParentFrame(), "Maximum " + String.valueOf(gridY.length) + " db vertik\u00e1lis seg\u00e9dvonalad lehet!");
            mode = 0;
        }
        byte absMode = (byte) Math.abs(mode);
        // Outside design mode dragMode and the cursor stay as they are.
        if (context.getFormatting().isDesignMode()) {
            dragMode = absMode;
            if (dragMode == 0) {
                // 0 and 1 are the AWT default and crosshair cursor types.
                defaultCursor = 0;
                return;
            }
            defaultCursor = 1;
        }
    }

    // Copies the selected items of the current page to the system clipboard.
    public final boolean copySelected() {
        // Nothing is copied while the inline editor is active or when no node on the current page
        // is selected; both cases return false.
        if (this.editor.isActive())
            return false;
        if (this.countHiddenOnPage() == 0)
            return false;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ClassFileWriter writer = new ClassFileWriter(buffer);

        // The selected nodes are written with writeDocument in selection mode and with XML data,
        // the layout paste reads back.
        try {
            this.writeDocument(writer, true, this.items, true);
            writer.close();
        } catch (IOException ignored) {
        }

        // The panel registers as clipboard owner; lostOwnership does nothing.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new SerializedTransferable(buffer.toByteArray(), "Lumen formanyomtatvány kitöltő felületi elemek."), this);
        return true;
    }

    // Copies the selection to the clipboard, then removes it from the current page.
    public final void cutSelected() {
        if (this.editor.isActive())
            return;
        // copySelected returns false when nothing on the current page is selected, so nothing is
        // removed then. Otherwise the clipboard already holds the copy before removal.
        if (!this.copySelected())
            return;
        // Removal goes through the iterator, deleting selected top-level nodes of the current
        // page; groups go with their members.
        Iterator iterator = this.items.iterator();

        while (true) {
            FormNode node;
            do {
                if (!iterator.hasNext()) {
                    this.redraw(false);
                    this.repaint();
                    this.context.getPageView().repaint();
                    return;
                }

                node = (FormNode) iterator.next();
            } while (!node.isHidden() || node.getPageNumber() != this.context.getFormatting().getCurrentPage());

            iterator.remove();
        }
    }

    /**
     * True when an item has the same type and exactly the same corners as node; node must be on
     * the current page for any match.
     */
    private boolean containsItem(FormNode node) {
        for (int i = 0; i < this.items.size(); ++i) {
            FormNode other = (FormNode) this.items.get(i);
            if (node.getPageNumber() == this.context.getFormatting().getCurrentPage())
                if (other.getNodeType() == node.getNodeType())
                    if (other.getStartX() == node.getStartX())
                        if (other.getEndX() == node.getEndX())
                            if (other.getStartY() == node.getStartY())
                                if (other.getEndY() == node.getEndY())
                                    return true;
        }

        return false;
    }

    /**
     * Pastes from the system clipboard: an image becomes a new image node at the page's top-left,
     * and serialised nodes are read back, offset until they don't sit on an identical node, and
     * selected. Both can come from one clipboard entry. Nothing happens while the editor is
     * active.
     */
    public final void paste() {
        if (this.editor.isActive())
            return;
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable contents = clipboard.getContents(this);
        DataFlavor[] flavors = contents.getTransferDataFlavors();
        float imageWidth = 0.0F;
        float imageHeight = 0.0F;
        Vector imageData = null;
        DataFlavor serializedFlavor = new DataFlavor(Serializable.class, "Serialized Object");
        ByteArrayInputStream serializedStream = null;

        for (int i = 0; i < flavors.length; ++i) {
            try {
                // The image is kept twice: PNG bytes as row 0 for saving, and the decoded image as
                // row 1, the cache drawImageObject reads.
                if (flavors[i].equals(DataFlavor.imageFlavor)) {
                    BufferedImage image = (BufferedImage) contents.getTransferData(DataFlavor.imageFlavor);
                    ByteArrayOutputStream pngBytes = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", pngBytes);
                    imageData = new Vector();
                    imageData.add(new ByteArrayInputStream(pngBytes.toByteArray()));
                    imageData.add(image);
                    imageHeight = image.getHeight();
                    imageWidth = image.getWidth();
                }

                // The first serialised entry ends the scan.
                if (flavors[i].equals(serializedFlavor)) {
                    serializedStream = new ByteArrayInputStream((byte[]) contents.getTransferData(flavors[i]));
                    break;
                }
            } catch (IOException ignored) {
            } catch (UnsupportedFlavorException ignored) {
            }
        }

        if (imageData != null) {
            this.deselectAll();
            // buildSelectionItem creates a selected image node on the current page from the drag
            // corners; its bounds are replaced right after.
            FormNode imageNode;
            (imageNode = this.buildSelectionItem(false)).setRows(imageData);
            imageNode.setStartX(0);
            imageNode.setStartY(0);
            // Size in tenths of a millimetre, cut to the page size when larger; an image wider
            // than a 210 mm page gets width 2100.
            int width = PaperSize.pxToMmTenths(imageWidth);
            int height = PaperSize.pxToMmTenths(imageHeight);

            // keep the pasted image within the page
            if (width / 10 > this.context.getPaperSize().getWidthMm())
                width = (int) this.context.getPaperSize().getWidthMm() * 10;

            if (height / 10 > this.context.getPaperSize().getHeightMm())
                height = (int) this.context.getPaperSize().getHeightMm() * 10;

            imageNode.setEndX(imageNode.getStartX() + width);
            imageNode.setEndY(imageNode.getStartY() + height);
            // Inserted first so it is painted under everything else.
            this.items.insertElementAt(imageNode, 0);
        }

        if (serializedStream != null) {
            this.deselectAll();
            Vector pasted = null;

            try {
                // A read failure is ignored and pastes nothing.
                pasted = this.readElements(new DataInputStream(serializedStream), true, (byte) 0, null, null);
            } catch (Exception ignored) {
            }

            if (pasted != null) {
                for (int i = 0; i < pasted.size(); ++i) {
                    FormNode node = (FormNode) pasted.get(i);
                    this.placeNew(node);
                    this.items.add(node);
                }
            }
        }

        this.redraw(false);
        this.repaint();
        this.context.getPageView().repaint();
    }

    /**
     * Prepares a pasted node: moves it 50 tenths (5 mm) right and down, repeating until no item of
     * the same type has exactly the same corners, then puts it on the current page and selects it.
     * Group members are placed first; a group box moves only at top level. Example: a copy of
     * (100,100)-(200,150) lands at (150,150)-(250,200), or at (200,200)-(300,250) if that spot is
     * taken too.
     */
    private void placeNew(FormNode node) {
        int i;
        int child;
        if (node.getNodeType() == 50)
            for (child = 0; child < node.getChildren().size(); ++child)
                this.placeNew((FormNode) node.getChildren().get(child));

        if (node.getNodeType() != 50 || node.getParent() == null) {
            // shift the copy until no identical item remains at its place on the current page
            while (true) {
                node.setStartX(node.getStartX() + 50);
                node.setEndX(node.getEndX() + 50);
                node.setStartY(node.getStartY() + 50);
                node.setEndY(node.getEndY() + 50);
                boolean overlaps = false;
                FormNode candidate = node;
                FormEditorPanel panel = this;

                for (i = 0; i < panel.items.size(); ++i) {
                    FormNode other = (FormNode) panel.items.get(i);
                    if (candidate.getPageNumber() == panel.context.getFormatting().getCurrentPage())
                        if (other.getNodeType() == candidate.getNodeType())
                            if (other.getStartX() == candidate.getStartX())
                                if (other.getEndX() == candidate.getEndX())
                                    if (other.getStartY() == candidate.getStartY())
                                        if (other.getEndY() == candidate.getEndY()) {
                                            overlaps = true;
                                            break;
                                        }
                }

                if (!overlaps)
                    break;
            }
        }

        // offsetY is the value ungroupSelected checks for 1; a pasted node starts at 0.
        node.setOffsetY(0);
        node.setPageNumber(this.currentLayer());
        node.setHidden(true);
        node.updateStroke(this.zoom);
    }

    // Removes the selected items of the current page.
    public final void deleteSelected() {
        if (this.editor.isActive())
            return;
        // Unlike cutSelected, nothing is copied to the clipboard before removal.
        Iterator iterator = this.items.iterator();

        while (true) {
            FormNode node;
            do {
                if (!iterator.hasNext()) {
                    this.redraw(false);
                    this.repaint();
                    this.context.getPageView().repaint();
                    return;
                }

                node = (FormNode) iterator.next();
            } while (!node.isHidden() || node.getPageNumber() != this.context.getFormatting().getCurrentPage());

            iterator.remove();
        }
    }

    /**
     * Writes the whole document to a .ffn file in XML mode or a .kfn file otherwise and returns
     * whether it worked. Without fileName the user picks the name and, in XML mode, whether to
     * include XML support; a given name is saved without asking and with XML support. The data
     * goes to name.tmp first, is checked, and only then replaces the original.
     */
    public final boolean saveAs(String fileName) {
        boolean askForName = fileName == null || fileName.trim().length() == 0;
        JFileChooser chooser = new FileChooser(AppStart.getSession().getSession().getLastDirectory());
        String extension = this.context.getFormatting().isXmlMode() ? "ffn" : "kfn";

        ExtensionFileFilter xmlFilter;
        chooser.addChoosableFileFilter(xmlFilter = new ExtensionFileFilter(extension, "Formanyomtatványok XSD/XML támogatással"));
        // Both filters match the same extension and differ only in description; the plain one is
        // offered only in XML mode.
        ExtensionFileFilter plainFilter = new ExtensionFileFilter(extension, "Formanyomtatványok XSD/XML támogatás nélkül");
        if (this.context.getFormatting().isXmlMode())
            chooser.addChoosableFileFilter(plainFilter);

        chooser.setFileFilter(xmlFilter);
        chooser.setApproveButtonText("Választ");
        chooser.setDialogTitle("Formanyomtatvány mentése");
        FormEditorPanel template;
        // The suggested name is built from the template panel's nodes.
        chooser.setSelectedFile(new File(DocumentNames.buildFileName((template = this.context.getTemplate()).items) + "." + extension));

        while (true) {
            // With a given name the dialog is skipped.
            if (askForName && chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
                return false;

            // a name given by the caller is always saved with XML support
            boolean withXml = !askForName || chooser.getFileFilter() != plainFilter;
            if (askForName)
                fileName = chooser.getSelectedFile().getPath();

            if (!fileName.toLowerCase().endsWith("." + extension))
                fileName = fileName + ("." + extension);

            File file = new File(fileName);
            // Overwrite answer 1 asks for a name again, 2 cancels, anything else goes on; a given
            // name overwrites without asking.
            if (askForName && file.exists()) {
                int answer = AppUtils.confirmWith(this, "Ilyen nevű állomány már létezik.\nKívánja felülírni?", "Létező fájl", 1);
                if (answer == 1)
                    continue;
                if (answer == 2)
                    return false;
            }

            boolean replacedOriginal = false;
            File tempFile = null;
            ClassFileWriter writer = null;
            FileOutputStream fileStream = null;
            try {
                // The file path is recorded on the form before writing starts.
                this.context.getFormatting().setFilePath(fileName);
                String parent;
                if ((parent = file.getParent()).charAt(parent.length() - 1) != File.separatorChar)
                    parent = parent + File.separator;

                // A leftover temp file is deleted first; a non-file of that name aborts the save.
                if ((tempFile = new File(fileName + ".tmp")).exists()) {
                    if (!tempFile.isFile())
                        throw new IOException("Existing temp-file is not a file: \'" + fileName + ".tmp'");

                    if (!tempFile.delete())
                        throw new IOException("Failed to delete existing temp-file=\'" + fileName + ".tmp'");
                }

                // The document is written to memory, deflated and stored in name.tmp, then checked
                // with FormFileReader.isValid before the existing file is touched. An invalid write
                // therefore leaves the original unchanged.
                ByteArrayOutputStream rawBytes = new ByteArrayOutputStream();
                writer = new ClassFileWriter(rawBytes);
                this.writeDocument(writer, false, this.items, withXml);
                writer.close();
                ByteArrayOutputStream packedBytes = AppUtils.deflateBytes(rawBytes.toByteArray());
                fileStream = new FileOutputStream(tempFile);
                BufferedOutputStream output;
                (output = new BufferedOutputStream(fileStream)).write(packedBytes.toByteArray());
                output.close();
                if (!FormFileReader.isValid(tempFile))
                    throw new IOException("Saved file is invalid: \'" + fileName + ".tmp'");

                // Modified is cleared and the recent list updated only after the temp file passed
                // validation, before the original is replaced.
                this.context.getFormatting().setModified(false);
                LegalRepresentativeLoader.storeRepresentatives(this.items);
                if (!AppUtils.isNullOrEmpty(parent)) {
                    AppStart.getSession().getSession().setLastDirectory(parent);
                    AppStart.getSession().getSession().getRecent().add(parent, fileName);
                    AppStart.getSession().getSession().saveRecentItems();
                    AppStart.getSession().getDesktop();
                    MainWindow.refreshState();
                }

                File target;
                // Delete, then rename: if the rename fails after the delete, replacedOriginal
                // keeps the finally block from deleting the temp file, which then holds the only
                // copy.
                if ((target = new File(fileName)).exists()) {
                    if (!target.delete())
                        throw new IOException("Failed to remove original file=\'" + fileName + "\' before overwriting");

                    replacedOriginal = true;
                }

                if (!tempFile.renameTo(target))
                    throw new IOException("Failed to rename tempfile=\'" + tempFile.getAbsolutePath() + "\' to \'" + fileName + "\'");

                AppUtils.showInfoMessage(this.context.getFormatting(), "A dokumentum mentése sikeresen megtörtént." + (this.context.getFormatting().isXmlMode() ? "\nA dokumentum XML " + (withXml ? "támogatással" : "támogatás nélkül") + " lett lementve." : ""));
            } catch (Exception e) {
                AppUtils.logException(e);
                AppUtils.showError((Component) this.context.getFormatting(), "A dokumentum mentésében hiba lépett fel, próbálja meg a mentését más mappába!\nA hiba oka: " + e.getMessage() + "!");
                return false;
            } finally {
                // writer or fileStream is null when the failure came before they were opened; the
                // resulting exception is only logged.
                try {
                    writer.close();
                } catch (Exception e) {
                    AppUtils.logException(new IOException("Failed to close tempfile=\'" + tempFile.getAbsolutePath() + "\' dataoutputstream!", e));
                }

                try {
                    fileStream.close();
                } catch (Exception e) {
                    AppUtils.logException(new IOException("Failed to close tempfile=\'" + tempFile.getAbsolutePath() + "\' fileoutputstream!", e));
                }

                // After a successful rename the temp file is gone, so only a failed save reaches
                // the delete.
                if (!replacedOriginal && tempFile != null && tempFile.exists() && !tempFile.delete())
                    AppUtils.logException(new IOException("Failed to remove unnecessary tempfile=\'" + tempFile.getAbsolutePath() + "\' after saving failed!"));
            }

            return true;
        }
    }

    // Saves the single selected template (node type 50) into an .ftm file.
    public final void saveTemplate() {
        // Exactly one selected group must exist in items, on any page; otherwise the message says
        // whether there were too many or none.
        FormNode template = null;
        int templateCount = 0;

        for (int i = 0; i < this.items.size(); ++i) {
            FormNode node;
            if ((node = (FormNode) this.items.get(i)).isHidden() && node.getNodeType() == 50) {
                template = node;
                ++templateCount;
            }
        }

        if (templateCount != 1) {
            AppUtils.showError((Component) this.context.getFormatting(), templateCount > 1 ? "Egy template fájlba csak egy template menthető ki." : "Jelölje ki a template-et, melyet menteni kíván!");
        } else {
            JFileChooser chooser = new FileChooser(AppStart.getSession().getSession().getLastDirectory());
            ExtensionFileFilter filter;
            (filter = new ExtensionFileFilter()).addExtension("ftm");
            filter.setDescription("Formanyomtatvány sablonok");
            chooser.addChoosableFileFilter(filter);
            chooser.setApproveButtonText("Választ");
            chooser.setDialogTitle("Sablon mentése új néven");
            String savedPath;
            // The suggested name is 'FNY' plus the current time code, in the last template folder
            // or in c:\ when none is stored.
            if ((savedPath = FormFileReader.readSavedPath("frmSaveTemplatePath.dat")).length() == 0)
                chooser.setSelectedFile(new File("c:" + File.separatorChar + "FNY" + DateCodes.nowString(false) + ".ftm"));
            else
                chooser.setSelectedFile(new File(savedPath + "FNY" + DateCodes.nowString(false) + ".ftm"));

            while (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                String path;
                if (!(path = chooser.getSelectedFile().getPath()).toLowerCase().endsWith(".ftm"))
                    path = path + ".ftm";

                File file;
                if ((file = new File(path)).exists()) {
                    int answer = AppUtils.confirmWith(this, "Ilyen nevű fájl már létezik.\nKívánja felülírni?", "Létező fájl", 1);
                    // Overwrite answer 1 asks again, 2 cancels, anything else writes.
                    if (answer == 1)
                        continue;
                    if (answer == 2)
                        return;
                }

                try {
                    String parent;
                    if ((parent = file.getParent()).charAt(parent.length() - 1) != File.separatorChar)
                        parent = parent + File.separator;

                    FormFileReader.writeSavedPath("frmSaveTemplatePath.dat", parent);
                    // The group is written with writeElement alone, deflated, without header or
                    // guides; loadTemplate reads it through an inflater.
                    FileOutputStream fileStream = new FileOutputStream(path);
                    DeflaterOutputStream deflated = new DeflaterOutputStream(fileStream);
                    ClassFileWriter writer = new ClassFileWriter(deflated);
                    this.writeElement(template, writer, true, true);
                    writer.close();
                    return;
                } catch (IOException e) {
                    // A write error ends the save without a message.
                    return;
                }
            }
        }

    }

    /**
     * Writes form type, paper name and size, optional XML data, then the page-number settings; the
     * order must match the reader field for field.
     */
    private void writeHeader(ClassFileWriter writer, boolean withXml) throws IOException {
        writer.writeInt(this.context.getFormatting().getFormType());
        writer.writeModifiedUtf(this.context.getPaperSize().getName());
        writer.writeFloat(this.context.getPaperSize().getWidthMm());
        writer.writeFloat(this.context.getPaperSize().getHeightMm());
        if (withXml) {
            // XML data: the primary node's XML text as length-prefixed UTF-8; then, when root and
            // primary node both exist, the root text and one line per numbered value, 'key=0' for
            // null or 'key=1' followed by the value, so key a with value x adds '\na=1x'.
            // Otherwise a length of 0 is written.
            String primaryName = this.context.getPrimaryNode() != null ? this.context.getPrimaryNode().getXmlText() : "";
            byte[] bytes = primaryName.getBytes("UTF-8");
            writer.writeInt(bytes.length);
            writer.write(bytes);
            if (this.context.getRootNode() != null && this.context.getPrimaryNode() != null) {
                String rootText;
                if ((rootText = this.context.getRootNode().toString()) == null)
                    throw new IOException("Az alapértelmezet XML-elem nem lekérdezhető!");

                StringBuilder builder = new StringBuilder(rootText);
                Iterator keys = this.context.getNumberedValues().keySet().iterator();

                while (keys.hasNext()) {
                    SchemaNode key;
                    String keyText = (key = (SchemaNode) keys.next()).toString();
                    String value = (String) this.context.getNumberedValues().get(key);
                    builder.append('\n').append(keyText).append(value == null ? "=0" : "=1");
                    if (value != null)
                        builder.append(value);
                }

                bytes = builder.toString().getBytes("UTF-8");
                writer.writeInt(bytes.length);
                writer.write(bytes);
            } else {
                writer.writeInt(0);
            }
        }

        writer.writeBoolean(this.pageNumberSettings.isShowPageNumber());
        writer.writeInt(this.pageNumberSettings.getHorizontalPosition());
        writer.writeInt(this.pageNumberSettings.getVerticalPosition());
        writer.writeInt(this.pageNumberSettings.getMarginX());
        writer.writeInt(this.pageNumberSettings.getMarginY());
        writer.writeModifiedUtf(this.pageNumberSettings.getFontName());
        writer.writeInt(this.pageNumberSettings.getFontSize());
        writer.writeInt(this.pageNumberSettings.getFontStyle());
        writer.writeInt(this.pageNumberSettings.getNumberFormat());
    }

    /**
     * Writes a format byte, 5 with XML data and 3 without, the header, the ten guide slots, a node
     * count and the nodes. selectedOnly limits output to selected nodes of the current page;
     * elements null means items.
     */
    void writeDocument(ClassFileWriter writer, boolean selectedOnly, Vector elements, boolean withXml) throws IOException {
        if (elements == null)
            elements = this.items;

        writer.writeByte(withXml ? 5 : 3);
        this.writeHeader(writer, withXml);

        for (int i = 0; i < 5; ++i)
            writer.writeInt(this.gridX[i]);

        for (int i = 0; i < 5; ++i)
            writer.writeInt(this.gridY[i]);

        // With selectedOnly the count must equal the number of nodes the loop below writes: hidden
        // nodes on the current page. countHiddenOnPage has to apply the same filter, or a reader
        // would expect the wrong number of elements.
        int count = elements.size();
        if (selectedOnly)
            count = this.countHiddenOnPage();

        writer.writeInt(count);

        for (int i = 0; i < elements.size(); ++i) {
            FormNode node = (FormNode) elements.get(i);
            if (!selectedOnly || node.isHidden())
                if (!selectedOnly || node.getPageNumber() == this.context.getFormatting().getCurrentPage())
                    this.writeElement(node, writer, true, withXml);
        }

    }


    /**
     * Writes one node: geometry, colour, order, page, type, layout, texts and fonts, the label,
     * optional XML names, alignment, the attachment, rows, and for groups with opt their extra
     * fields and members recursively. Each optional part depends on a value the reader also has,
     * such as type, flags or XML mode.
     */
    private void writeElement(FormNode el, ClassFileWriter w, boolean opt, boolean xmlOut) throws IOException {
        w.writeInt(el.getStartX());
        w.writeInt(el.getStartY());
        w.writeInt(el.getEndX());
        w.writeInt(el.getEndY());
        w.writeShort((short) el.getTextColor().getRed());
        w.writeShort((short) el.getTextColor().getGreen());
        w.writeShort((short) el.getTextColor().getBlue());
        w.writeInt(el.getOrder());
        w.writeShort(el.getPageNumber());
        w.writeByte(el.getNodeType());
        w.writeInt(el.getLineHeight());
        w.writeLong(el.getFlags());
        w.writeInt(el.getPaddingRight());
        w.writeInt(el.getPaddingBottom());
        w.writeInt(el.getPaddingLeft());
        w.writeInt(el.getPaddingTop());
        w.writeBoolean(el.isWrapped());
        w.writeBoolean(el.isAdjustable());
        w.writeBoolean(el.isReadOnly());
        w.writeShort(el.getLineIndex());
        w.writeModifiedUtf(el.getInputText() == null ? "" : el.getInputText());
        w.writeInt(el.getMaxWidth());
        w.writeInt(el.getMinWidth());
        w.writeInt(el.getMinHeight());
        w.writeModifiedUtf(el.getPattern() == null ? "" : el.getPattern());

        w.writeModifiedUtf(el.getFontName() == null ? "" : el.getFontName());
        w.writeByte(el.getFontSize());
        w.writeByte(el.getFontStyle());
        w.writeModifiedUtf(el.getFontFamily() == null ? "" : el.getFontFamily());
        w.writeByte(el.getHintFontSize());
        w.writeByte(el.getHintFontStyle());

        // Example: offsetX 3 and label 'Name' give 'S3|Name'; a null label gives 'S3|'.
        w.writeModifiedUtf(
                "S" + el.getOffsetX()
                + "|" + ((el.getLabel() == null) ? "" : el.getLabel()));

        if (xmlOut) {
            // After the names text come the options: '=' before the first and ':' between, each as
            // id, ':', then '-' for no caption or its length, ':' and the caption. Example:
            // options 3 'ab' and 5 null give '=3:2:ab:5:-'.
            if (el.getAnnotations() != null && el.getAnnotations().size() > 0) {
                StringBuilder sb = new StringBuilder(el.getNamesText());
                boolean first = true;
                for (Integer id : (Set<Integer>) el.getOptions().keySet()) {
                    sb.append(first ? '=' : ':');
                    first = false;
                    String caption = (String) el.getOptions().get(id);
                    sb.append(id).append(':');
                    if (caption == null) {
                        sb.append('-');
                    } else {
                        sb.append(caption.length()).append(':').append(caption);
                    }
                }
                w.writeModifiedUtf(sb.toString());
            } else {
                w.writeModifiedUtf("");
            }
        }

        w.writeByte(el.getTextAlign());
        w.writeByte(el.getAlignment());

        // Attachment content follows only for flag 32 nodes: a presence flag and, if present, its
        // length and characters.
        if ((el.getFlags() & 0x20L) != 0) {
            if (el.getFileName() != null) {
                w.writeBoolean(true);
                w.writeInt(el.getFileName().length());
                w.writeBytes(el.getFileName());
            } else {
                w.writeBoolean(false);
            }
        }

        // Empty rows are written as an int 0 for images but a short 0 for others, matching the
        // length fields of writeStreamData and writeRowTable.
        if (el.getRows() == null || el.getRows().size() == 0) {
            if (el.getNodeType() == 8) {
                w.writeInt(0);
            } else {
                w.writeShort(0);
            }
        } else {
            if (el.getNodeType() == 8) {
                writeStreamData(w, el.getRows());
            } else {
                writeElementList(w, el.getRows());
            }
        }

        // Group fields and members follow only when opt is true; every call in this class passes
        // true.
        if (el.getNodeType() == 50
                && opt) {
            if (xmlOut) {
                w.writeBoolean(el.isGroupRoot());
                w.writeBoolean(el.isLocked());
                w.writeBoolean(el.getLabelPattern() != null);
                if (el.getLabelPattern() != null) {
                    w.writeModifiedUtf(el.getLabelPattern());
                }
            }
            int size = el.getChildren().size();
            w.writeInt(size);
            for (int i = 0; i < size; i++) {
                writeElement((FormNode) el.getChildren().get(i), w, opt, xmlOut);
            }
        }
    }

    private static void writeStreamData(
            ClassFileWriter w, Vector rows) throws IOException {
        // Row 0 must be a ByteArrayInputStream; reset returns it to its mark, the start unless
        // marked, so each save writes the whole image. The length is available(), then the bytes
        // follow in chunks of up to 4096.
        if (rows != null
                && rows.size() > 0) {
            ByteArrayInputStream is = (ByteArrayInputStream) rows.get(0);
            is.reset();
            w.writeInt(is.available());
            // An empty stream gives a zero-length buffer, read returns 0 and the loop ends after
            // the length 0.
            byte[] buf = new byte[Math.min(is.available(), 4096)];
            int read;
            while (0 < (read = is.read(buf))) {
                w.write(buf, 0, read);
            }
        } else {
            w.writeInt(0);
        }
    }

    /**
     * Rows of non-image nodes are paragraph tables, written without collecting text.
     */
    private void writeElementList(ClassFileWriter writer, Vector list)
            throws IOException {
        writeRowTable(writer, list, false);
    }

    /**
     * Writes a short count and each Paragraph's indents, margin, alignment, spacing and padding,
     * then its characters or a short 0. With addLineBreak the characters of each non-empty row are
     * also collected, each row followed by a newline, and returned interned.
     */
    public final String writeRowTable(ClassFileWriter writer,
            Vector rows, boolean addLineBreak) throws IOException {
        StringBuffer result = new StringBuffer();
        writer.writeShort((short) rows.size());
        for (int i = 0; i < rows.size(); i++) {
            Paragraph row = (Paragraph) rows.get(i);
            writer.writeInt(row.getFirstIndent());
            writer.writeInt(row.getRestIndent());
            writer.writeInt(row.getLeftMargin());
            writer.writeInt(row.getMarkerIndent());
            writer.writeByte(row.getAlign());
            writer.writeInt(row.getLineSpacing());
            writer.writeInt(row.getPadding());
            if (row.getChars() == null
                    || row.getChars().size() == 0) {
                writer.writeShort(0);
            } else {
                writeCharEntries(writer, row.getChars());
                if (addLineBreak) {
                    for (int k = 0; k < row.getChars().size(); k++) {
                        result.append(row.getChars().get(k));
                    }
                    result.append(NEWLINE);
                }
            }
        }
        return result.toString().intern();
    }

    /**
     * Each character record holds the char, the font name, size and style bytes, and five
     * floats. Its layout has to match the reader field for field.
     */
    private static void writeCharEntries(ClassFileWriter w, Vector chars) throws IOException {
        // The count is cast to a short, so a row holds at most 32767 entries in this format.
        w.writeShort((short) chars.size());
        for (int j = 0; j < chars.size(); j++) {
            CharEntry entry = (CharEntry) chars.get(j);
            w.writeChar(entry.getChar());
            w.writeModifiedUtf(entry.getFontName());
            w.writeByte(entry.getFontSize());
            w.writeByte(entry.getStyle());
            w.writeFloat(entry.getUnderlineOffset());
            w.writeFloat(entry.getDescent());
            w.writeFloat(entry.getLeading());
            w.writeFloat(entry.getAscent());
            w.writeFloat(entry.getWidth());
        }
    }

    /**
     * Opens a .ffn (asXml) or .kfn file, or an .xml file when the auto-update setting adds those
     * filters, and replaces the panel's nodes with its content. XML files go to XmlFormFrame.
     * After reading, fill order, navigator, stored values and legal representatives are rebuilt; a
     * failure shows the file name and the exception.
     */
    public final boolean loadForm(boolean asXml) {
        context.getFormatting().setToolMode(1);
        JFileChooser fileChooser
                = new FileChooser(AppStart.getSession().getSession().getLastDirectory());
        ExtensionFileFilter formFilter = new ExtensionFileFilter();
        formFilter.addExtension(asXml ? "ffn" : "kfn");
        formFilter.setDescription("Formanyomtatványok");
        fileChooser.addChoosableFileFilter(formFilter);
        if (AppConfig.isAutoUpdateEnabled()) {
            ExtensionFileFilter xmlFilter = new ExtensionFileFilter();
            xmlFilter.addExtension("xml");
            xmlFilter.setDescription("XML formanyomtatványok");
            fileChooser.addChoosableFileFilter(xmlFilter);
            ExtensionFileFilter combinedFilter = new ExtensionFileFilter();
            combinedFilter.addExtension(asXml ? "ffn" : "kfn");
            combinedFilter.addExtension("xml");
            combinedFilter.setDescription("Formanyomtatványok");
            fileChooser.addChoosableFileFilter(combinedFilter);
        }

        fileChooser.setApproveButtonText("Választ");
        fileChooser.setDialogTitle("Betöltendő formanyomtatvány kiválasztása");

        int returnVal = fileChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String location = null;
            String fileName = fileChooser.getSelectedFile().getPath();
            try {
                if (fileName.endsWith(".xml")) {
                    return XmlFormFrame.openFile(new File(fileName));
                } else {
                    location = fileChooser.getSelectedFile().getParent();
                    // The folder joins the recent list before the file is read, so it is recorded
                    // even if reading fails.
                    if (!AppUtils.isNullOrEmpty(location)) {
                        AppStart.getSession().getSession().setLastDirectory(location);
                        AppStart.getSession().getSession().getRecent().add(location, fileName);
                        AppStart.getSession().getSession().saveRecentItems();
                        AppStart.getSession().getDesktop();
                        MainWindow.refreshState();
                    }

                    FileInputStream fis = new FileInputStream(fileName);
                    DataInputStream dis = new DataInputStream(new InflaterInputStream(fis));

                    // Drag state is cleared before items is replaced, so no active shape refers to
                    // the old nodes.
                    clearDrag();
                    items = readElements(dis, false, (byte) 0, (FormLoadOptions) null, (ProgressWorker) null);

                    dis.close();
                    location = fileChooser.getSelectedFile().getPath();
                    context.getFormatting().setFilePath(location);
                    // orderedItems is the ordered list with type 50 nodes stripped. It is a
                    // separate vector, so items still holds the groups and is what the registry,
                    // storeValues and the representative loader receive.
                    orderedItems = removeGroupElements(orderElements(items));
                    context.getFormatting().getNavigator().setFields(items);
                    context.getFormatting().getNavigator().setForm((app.form.rules.FieldMap) null);
                    context.getFormatting().setProgressWorker((ProgressWorker) null);
                    context.getFormatting().update();
                    storeValues((List) items);
                    LegalRepresentativeLoader.storeRepresentatives(items);
                    context.getFormatting().fireLoaded();
                    return true;
                }
            } catch (Exception exception) {
                AppUtils.showInfoMessage(
                        TemplateCatalog.getParentFrame(),
                        "<html><b>Hiba történt a " + fileName + " olvasása közben. "
                        + "A file nem olvasható.</b>"
                        + "<br><br>"
                        + "További részletek:<br><i>" + exception.toString() + "</i></html>");
            }
        }

        return false;
    }

    /**
     * Removes type 50 nodes from the vector in place and returns the same vector. Only direct
     * entries are checked; orderElements output is flat, so every group in it goes.
     */
    private static Vector removeGroupElements(Vector items) {
        for (Iterator i = items.iterator(); i.hasNext();) {
            FormNode item = (FormNode) i.next();
            if (item.getNodeType() == 50) {
                i.remove();
            }
        }
        return items;
    }

    /**
     * Loads a deflated .ftm template as one node, selects it, moves it and its members to the
     * current page and appends it. The template version is 5 unless the file name contains
     * '_ver1.'. Read errors are ignored and leave the form unchanged.
     */
    public final void loadTemplate() {
        JFileChooser fileChooser
                = new FileChooser(AppStart.getSession().getSession().getLastDirectory());

        ExtensionFileFilter templateFilter = new ExtensionFileFilter();
        templateFilter.addExtension("ftm");
        templateFilter.setDescription("Formanyomtatvány sablonok");
        fileChooser.addChoosableFileFilter(templateFilter);

        fileChooser.setApproveButtonText("Választ");
        fileChooser.setDialogTitle("Válassza ki a betöltendő sablont");

        String initialDir = FormFileReader.readSavedPath("frmLoadTemplatePath.dat");
        fileChooser.setCurrentDirectory(initialDir.length() == 0
                ? new File("c:" + File.separatorChar)
                : new File(initialDir));

        int returnVal = fileChooser.showOpenDialog(this);
        FormNode newItem = null;
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            FormFileReader fc = new FormFileReader(context, editor);
            fc.setTemplateVersion(5);
            String dir = fileChooser.getSelectedFile().getParent();
            if (dir.charAt(dir.length() - 1) != File.separatorChar) {
                dir += File.separator;
            }
            // The folder is remembered before the file is read.
            FormFileReader.writeSavedPath("frmLoadTemplatePath.dat", dir);
            String fileName = fileChooser.getSelectedFile().getPath();

            if (fileName.indexOf("_ver1.") > 0) {
                fc.setTemplateVersion(1);
            }
            try {
                FileInputStream fis = new FileInputStream(fileName);
                InflaterInputStream iis = new InflaterInputStream(fis);
                DataInputStream dis = new DataInputStream(iis);

                // -9999 is passed as the page; setElementLevel replaces it afterwards.
                newItem = fc.readTemplate(dis, (short) -9999, (byte) 0, null);
                dis.close();
            } catch (Exception exception) {
            }

            if (newItem != null) {
                deselectAll();
                newItem.setHidden(true);
                setElementLevel(newItem, context.getFormatting().getCurrentPage());
                items.add(newItem);
                this.refreshAncestor(newItem, false);
                context.getFormatting().setModified(true);
                redraw(false);
                this.repaint();
                context.getPageView().repaint();
            }
        }
    }

    /**
     * Sets the page number on the node and, for groups, on every nested member.
     */
    private void setElementLevel(FormNode el, int level) {
        el.setPageNumber((short) level);
        if (el.getNodeType() == 50) {
            for (int i = 0; i < el.getChildren().size(); i++) {
                setElementLevel((FormNode) el.getChildren().get(i), level);
            }
        }
    }

    /**
     * Counts selected top-level nodes on the current page, the filter writeDocument applies with
     * selectedOnly, so the written count matches.
     */
    private int countHiddenOnPage() {
        int count = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                FormNode item = (FormNode) items.get(i);
                if (item.getPageNumber() == context.getFormatting().getCurrentPage() && item.isHidden()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Replaces the nodes with those read from source, then rebuilds the fill order and stored
     * values, like loadForm without dialogs or navigator updates.
     */
    public final void readForm(DataInputStream source, byte ioMode,
            ProgressWorker progressWorker) {
        items = readElements(source, false, (byte) 0, null, progressWorker);

        orderedItems = removeGroupElements(orderElements(items));

        storeValues((List) items);
    }

    /**
     * Builds the fill order: keeps nodes on a page of 0 or more that are required without a
     * pattern kind, or groups containing a required node, sorts and renumbers them, then inserts
     * each group's own ordered members right after it, recursively. Example: [A, G] with G holding
     * c1 and c2 gives [A, G, c1, c2] numbered 0 to 3; reindexItems writes these numbers into the
     * nodes.
     */
    Vector orderElements(Vector source) {

        Vector result = new Vector();
        for (int i = 0; i < source.size(); i++) {
            FormNode block = (FormNode) source.get(i);
            if (block.getPageNumber() < 0) {
                continue;
            }
            if (block.isRequired() && !block.hasPatternKind()
                    || block.getNodeType() == 50 && block.containsRequired()) {
                result.add(block);
            }
        }

        Collections.sort(result);
        reindexItems(result, false);

        for (int i = 0; i < result.size(); i++) {
            FormNode group = (FormNode) result.get(i);
            if (group.getNodeType() == 50) {
                Vector groupItems = orderElements(group.getChildren());
                result.addAll(i + 1, groupItems);
                // Skips the inserted members so they are not expanded again; their own groups were
                // expanded by the recursive call.
                i += groupItems.size();
                reindexItems(result, false);
            }
        }
        return result;
    }

    /**
     * Collects required pattern nodes under their nearest labelled group into a map from label to
     * list, each sorted and renumbered. The TreeMap keeps labels sorted, and the start level
     * -32768 lets the first group page win through Math.max.
     */
    public final Map groupByLevel(Vector source, boolean exact) {
        Map result = new TreeMap();
        groupElements(result, (short) -32768, null, source, exact);
        for (Map.Entry page : (Set<Map.Entry>) result.entrySet()) {
            Collections.sort((List) page.getValue());
            reindexItems((Vector) page.getValue(), false);
        }
        return result;
    }

    /**
     * Walks nodes and groups: a group with a label pattern sets the key, uppercased and, unless
     * exact, without its first character ('xabc' becomes 'ABC'), and passes the larger of the
     * current level and its page down. A qualifying leaf takes that level as its page number and
     * joins the key's list. A key set by a group stays in effect for the rest of this loop.
     */
    private void groupElements(Map result, short level, String label, Vector items, boolean exact) {
        for (FormNode item : (Vector<FormNode>) items) {
            if (item.getPageNumber() < 0) {
                continue;
            }
            if (item.getNodeType() == 50) {
                if (AppUtils.isNotEmpty(item.getLabelPattern())) {
                    label = item.getLabelPattern().toUpperCase();
                    if (!exact) {
                        label = label.substring(1);
                    }
                }
                groupElements(
                        result,
                        (short) Math.max(level, item.getPageNumber()),
                        label,
                        item.getChildren(), exact);

            } else if (label == null
                    || !item.isRequired()
                    || !item.hasPatternKind()
                    || item.isCheckable()) {
                continue;
            } else {
                // The node's page number is overwritten with the group level.
                item.setPageNumber(level);
                Vector currList = (Vector) result.get(label);
                if (currList == null) {
                    currList = new Vector();
                    result.put(label, currList);
                }
                currList.add(item);
            }
        }
    }

    /**
     * Creates a reader bound to this document and editor and returns its nodes.
     */
    private Vector readElements(DataInputStream source,
            boolean controlsOnly, byte ioMode, FormLoadOptions options,
            ProgressWorker worker) {
        FormFileReader reader = new FormFileReader(context, editor);
        return reader.readElements(source, controlsOnly, ioMode, options, worker);
    }

    public final void alignLeft() {
        // The alignment commands act only through an active inline editor and return focus to the
        // panel.
        if (editor.isActive()) {
            editor.alignLeft();
            grabFocus();
        }
    }

    public final void alignRight() {
        if (editor.isActive()) {
            editor.alignRight();
            grabFocus();
        }
    }

    public final void alignTop() {
        if (editor.isActive()) {
            editor.alignTop();
            grabFocus();
        }
    }

    public final void alignBottom() {
        if (editor.isActive()) {
            editor.alignBottom();
            grabFocus();
        }
    }

    public final void alignCenter() {
        if (editor.isActive()) {
            editor.alignCenter();
            grabFocus();
        }
    }

    public final void distributeSpacing() {
        if (editor.isActive()) {
            editor.distributeSpacing();
            grabFocus();
        }
    }

    public final void distributeEvenly() {
        if (editor.isActive()) {
            editor.distributeEvenly();
            grabFocus();
        }
    }

    public final void applyAlignment(byte mode) {
        if (editor.isActive()) {
            editor.applyAlignment(mode, false);
            grabFocus();
        }
    }

    /**
     * Lets the editor paint its selection; then, with the editor inactive, a selected node in
     * design mode gets eight grey squares at its corners and edge midpoints.
     */
    private void paintSelection(Graphics2D graphics, FormNode item, boolean focus) {
        editor.paintSelection(graphics, item, focus);
        if (!editor.isActive()) {
            if (item.isHidden() && context.getFormatting().isDesignMode()) {
                int x1 = item.getStartX(),
                        x2 = item.getEndX(),
                        y1 = item.getStartY(),
                        y2 = item.getEndY();
                Color origin = graphics.getColor();
                graphics.setColor(Color.LIGHT_GRAY);

                // corner handles
                graphics.fill(handleBounds(
                        PaperSize.tenthsMmToPx(x1) - 2, PaperSize.tenthsMmToPx(y1) - 2, 4, 4));

                graphics.fill(handleBounds(
                        PaperSize.tenthsMmToPx(x1) - 2, PaperSize.tenthsMmToPx(y2) - 2, 4, 4));

                graphics.fill(handleBounds(
                        PaperSize.tenthsMmToPx(x2) - 2, PaperSize.tenthsMmToPx(y1) - 2, 4, 4));

                graphics.fill(handleBounds(
                        PaperSize.tenthsMmToPx(x2) - 2, PaperSize.tenthsMmToPx(y2) - 2, 4, 4));

                // middle top (y1)
                graphics.fill(handleBounds(
                        PaperSize.tenthsMmToPx((x1 + x2)
                        / 2) - 2, PaperSize.tenthsMmToPx(y1) - 2, 4, 4));

                // middle bottom (y2)
                graphics.fill(handleBounds(
                        PaperSize.tenthsMmToPx((x1 + x2)
                        / 2) - 2, PaperSize.tenthsMmToPx(y2) - 2, 4, 4));

                // middle left (x1)
                graphics.fill(handleBounds(
                        PaperSize.tenthsMmToPx(x1) - 2, PaperSize.tenthsMmToPx((y1 + y2)
                        / 2) - 2, 4, 4));

                // middle right (x2)
                graphics.fill(handleBounds(
                        PaperSize.tenthsMmToPx(x2) - 2, PaperSize.tenthsMmToPx((y1 + y2)
                        / 2) - 2, 4, 4));
                graphics.setColor(origin);
            }
        }
    }

    /**
     * Clears the field's box, padded by its line height when wrapped, and for type 6 without flag
     * 4 draws the pattern text at the offset layoutLabel returns, in the page colour.
     */
    private void paintElementText(FormNode element, Graphics2D graphics) {
        int lineHeight = element.getLineHeight();
        if (!element.isWrapped()) {
            lineHeight = 0;
        }
        paintBoxFill(element.getStartX(), element.getStartY(),
                element.getEndX(), element.getEndY(), lineHeight, graphics);

        if (element.getNodeType() == 6
                && !element.hasFlag(4L)) {

            float[] rel = element.layoutLabel(graphics);
            graphics.setColor(background);
            graphics.setFont(new Font(element.getFontName(),
                    element.getFontStyle(), element.getFontSize()));
            float x = PaperSize.tenthsMmToPx(element.getStartX());
            float y = PaperSize.tenthsMmToPx(element.getStartY());
            graphics.drawString(
                    element.getPattern(),
                    rel[0] + x, rel[1] + y);
        }
    }

    /**
     * Editor painting first; then, with the editor inactive, a selected node in design mode gets
     * triangle handles 0, 1 and 2 at the right edge, bottom-right corner and bottom edge, where
     * cursorFor offers resizing.
     */
    private void paintElementHandles(FormNode item, Graphics2D graphics, boolean focus) {
        editor.paintHandles(item, graphics, focus);
        if (!editor.isActive()) {
            if (item.isHidden() && context.getFormatting().isDesignMode()) {
                drawHandle(graphics, (byte) 0, item);
                drawHandle(graphics, (byte) 1, item);
                drawHandle(graphics, (byte) 2, item);
            }
        }
    }

    private void paintBox(int x1, int y1, int x2, int y2, Graphics2D graphics) {
        paintBoxFill(x1, y1, x2, y2, 0, graphics);
    }

    /**
     * Fills the box in the page colour, widened by 1 at the start corner and 2 at the end in
     * tenths, plus yMargin on every side, clearing what was drawn there.
     */
    private void paintBoxFill(int x1, int y1, int x2, int y2, int yMargin, Graphics2D graphics) {
        Color origin = graphics.getColor();
        graphics.setColor(background);

        graphics.fill(unitBounds(x1 - 1, y1 - 1,
                x2 + 2, y2 + 2,
                yMargin));

        graphics.setColor(origin);
    }

    private void paintElement(FormNode element, Graphics2D graphics) {
        int x1 = element.getStartX(),
                y1 = element.getStartY(),
                x2 = element.getEndX(),
                y2 = element.getEndY();

        paintBox(x1, y1, x2, y2, graphics);
    }


    /**
     * Draws an image node from its rows, decoding row 0 once and caching the result as row 1.
     * lineIndex bit 1 sets the box to the image's natural size, moved back onto the page; bit 2
     * keeps the ratio. A zero scale means fit: images larger than the page are scaled to it,
     * others drawn at natural size, and the box updated. Without an image a green crossed box is
     * drawn.
     */
    private void drawImageObject(FormNode node, Graphics2D g2d, boolean painted) {
        float pageWidthPx = 0.0F;
        float pageHeightPx = 0.0F;
        int canonicalX2 = 0;
        int canonicalY2 = 0;
        BufferedImage image = null;
        int clamped = 0;
        int imageDrawn = 0;
        // The first row holds the encoded image; the decoded image is cached as the second row.
        if (node.getRows() != null && node.getRows().size() > 0) {
            ByteArrayInputStream imagePayload = (ByteArrayInputStream) node.getRows().get(0);
            if (node.getRows().size() > 1) {
                image = (BufferedImage) node.getRows().get(1);
            } else {
                imagePayload.reset();
                try {
                    image = ImageIO.read(imagePayload);
                } catch (IOException ex) {
                    AppUtils.logException(ex);
                }
                // A failed decode caches null, so later paints draw the placeholder without
                // decoding again.
                node.getRows().add(image);
            }
            if (image != null) {
                imageDrawn = 1;
                pageWidthPx = PaperSize.tenthsMmToPx((int) context.getPaperSize().getWidthMm() * 10);
                pageHeightPx = PaperSize.tenthsMmToPx((int) context.getPaperSize().getHeightMm() * 10);
                float scaleX = node.getWidth() / image.getWidth();
                float scaleY = node.getHeight() / image.getHeight();
                float renderX = image.getWidth();
                float renderY = image.getHeight();
                // Bit 1: draw at the image's natural size, shifted back onto the page if it overflows.
                if ((node.getLineIndex() & 1) == 1) {
                    // Example: an image 2500 tenths wide at x 0 on a 2100-tenth page ends 400 past
                    // the edge, moves to start -400, and is then pushed to start 0 with end 2500,
                    // setting the clamp flag.
                    node.setEndX(node.getStartX() + PaperSize.pxToMmTenths(renderX));
                    node.setEndY(node.getStartY() + PaperSize.pxToMmTenths(renderY));
                    scaleX = 1.0F;
                    scaleY = 1.0F;
                    if (node.getEndX() > context.getPaperSize().getWidthMm() * 10.0F) {
                        canonicalX2 = node.getEndX() - (int) context.getPaperSize().getWidthMm() * 10;
                        node.setStartX(node.getStartX() - canonicalX2);
                        node.setEndX(node.getEndX() - canonicalX2);
                    }
                    if (node.getEndY() > context.getPaperSize().getHeightMm() * 10.0F) {
                        canonicalY2 = node.getEndY() - (int) context.getPaperSize().getHeightMm() * 10;
                        node.setStartY(node.getStartY() - canonicalY2);
                        node.setEndY(node.getEndY() - canonicalY2);
                    }
                    if (node.getStartX() < 0) {
                        canonicalX2 = -node.getStartX();
                        node.setEndX(node.getEndX() + canonicalX2);
                        node.setStartX(0);
                        clamped = 1;
                    }
                    if (node.getStartY() < 0) {
                        canonicalY2 = -node.getStartY();
                        node.setEndY(node.getEndY() + canonicalY2);
                        node.setStartY(0);
                        clamped = 1;
                    }
                    // When clamping was needed while painting, bit 1 is cleared and the zero scale
                    // makes the code below fit the image to the page.
                    if (clamped != 0 && painted) {
                        node.setLineIndex((short) (node.getLineIndex() - 1));
                        scaleX = 0.0F;
                        scaleY = 0.0F;
                    }
                } else if ((node.getLineIndex() & 2) == 2) {
                    // Bit 2: keep the aspect ratio.
                    scaleX = Math.min(scaleX, scaleY);
                    scaleY = scaleX;
                }
                if (scaleX == 0.0F || scaleY == 0.0F) {
                    // renderX and renderY are the image's pixel size; the box end is derived from
                    // the scaled size.
                    if (renderX >= pageWidthPx || renderY >= pageHeightPx) {
                        scaleX = pageWidthPx / renderX;
                        scaleY = pageHeightPx / renderY;
                        if ((node.getLineIndex() & 2) == 2) {
                            scaleX = Math.min(scaleX, scaleY);
                            scaleY = scaleX;
                        }
                        node.setEndX(node.getStartX() + PaperSize.pxToMmTenths(renderX * scaleX));
                        node.setEndY(node.getStartY() + PaperSize.pxToMmTenths(renderY * scaleY));
                    } else {
                        scaleX = 1.0F;
                        scaleY = 1.0F;
                        node.setEndX(node.getStartX() + PaperSize.pxToMmTenths(renderX));
                        node.setEndY(node.getStartY() + PaperSize.pxToMmTenths(renderY));
                    }
                }
                float offsetX = PaperSize.tenthsMmToPx(node.getStartX());
                float offsetY = PaperSize.tenthsMmToPx(node.getStartY());
                g2d.translate(offsetX, offsetY);
                g2d.scale(scaleX, scaleY);
                try {
                    // PDF output gets a null operation, other targets the identity operation.
                    g2d.drawImage(image, g2d instanceof PdfGraphics2D ? null : identityOp, 0, 0);
                } catch (Exception ex) {
                    AppUtils.logException(ex);
                }
                // Scale and translation are undone in reverse order, leaving the caller's
                // transform intact.
                g2d.scale(1.0F / scaleX, 1.0F / scaleY);
                g2d.translate(-offsetX, -offsetY);
            }
        }
        // Without an image a crossed-out placeholder box is drawn.
        if (imageDrawn == 0) {
            Line2D.Float imageBounds = new Line2D.Float(PaperSize.tenthsMmToPx(node.getStartX()), PaperSize.tenthsMmToPx(node.getStartY()), PaperSize.tenthsMmToPx(node.getEndX()), PaperSize.tenthsMmToPx(node.getEndY()));
            Color savedColor = g2d.getColor();
            g2d.setColor(Color.green);
            g2d.draw(imageBounds);
            Line2D.Float imageDiag = new Line2D.Float(PaperSize.tenthsMmToPx(node.getEndX()), PaperSize.tenthsMmToPx(node.getStartY()), PaperSize.tenthsMmToPx(node.getStartX()), PaperSize.tenthsMmToPx(node.getEndY()));
            g2d.draw(imageDiag);
            g2d.draw(unitBounds(node.getStartX(), node.getStartY(), node.getEndX(), node.getEndY(), 0));
            g2d.setColor(savedColor);
        }
        if (node.isHidden() && context.getFormatting().isDesignMode()) {
            drawHandle(g2d, (byte) 0, node);
            drawHandle(g2d, (byte) 1, node);
            drawHandle(g2d, (byte) 2, node);
        }
    }
    /**
     * Draws type 2 as a rectangle outline in the node's colour and stroke, with triangle handles
     * when selected in design mode.
     */
    private void drawLineObject(FormNode node, Graphics2D g2d, boolean isEdit) {
        Stroke saved = applyObjectStyle(g2d, node, isEdit);
        g2d.draw(unitBounds(node.getStartX(), node.getStartY(), node.getEndX(), node.getEndY(), 0));
        g2d.setStroke(saved);
        if (node.isHidden() && context.getFormatting().isDesignMode()) {
            drawHandle(g2d, (byte) 0, node);
            drawHandle(g2d, (byte) 1, node);
            drawHandle(g2d, (byte) 2, node);
        }
    }
    /**
     * Draws the rectangle in the page colour with the node's stroke, erasing an outline drawn
     * before.
     */
    private void drawLineHighlight(FormNode node, Graphics2D g2d) {
        Stroke saved = g2d.getStroke();
        if (node.getBorderStroke() != null) {
            g2d.setStroke(node.getBorderStroke());
        }
        Color savedColor = g2d.getColor();
        g2d.setColor(background);
        g2d.draw(unitBounds(node.getStartX(), node.getStartY(), node.getEndX(), node.getEndY(), 0));
        g2d.setColor(savedColor);
        g2d.setStroke(saved);
    }
    /**
     * Rectangle outline in the page colour.
     */
    private void strokeRectOutline(int x1, int y1, int x2, int y2, Graphics2D g) {
        Color saved = g.getColor();
        g.setColor(background);
        g.draw(unitBounds(x1, y1, x2, y2, 0));
        g.setColor(saved);
    }
    private void strokeRect(int x1, int y1, int x2, int y2, Graphics2D g) {
        g.draw(unitBounds(x1, y1, x2, y2, 0));
    }
    /**
     * Draws a type 1 line and, when selected in design mode, green squares outlined in red at both
     * ends.
     */
    private void drawItem(FormNode item, Graphics2D g2d, boolean isEdit) {
        Stroke saved = applyObjectStyle(g2d, item, isEdit);
        int startX = item.getStartX();
        int startY = item.getStartY();
        int endX = item.getEndX();
        int endY = item.getEndY();
        Line2D.Float line = new Line2D.Float(PaperSize.tenthsMmToPx(startX), PaperSize.tenthsMmToPx(startY), PaperSize.tenthsMmToPx(endX), PaperSize.tenthsMmToPx(endY));
        g2d.draw(line);
        g2d.setStroke(saved);
        // Square handles on both end points.
        if (item.isHidden() && context.getFormatting().isDesignMode()) {
            Color savedColor = g2d.getColor();
            g2d.setColor(Color.GREEN);
            g2d.fill(handleBounds(
                    PaperSize.tenthsMmToPx(item.getStartX()) - 2.0F,
                    PaperSize.tenthsMmToPx(item.getStartY()) - 2.0F,
                    4.0F,
                    4.0F));
            g2d.fill(handleBounds(
                    PaperSize.tenthsMmToPx(item.getEndX()) - 2.0F,
                    PaperSize.tenthsMmToPx(item.getEndY()) - 2.0F,
                    4.0F,
                    4.0F));
            g2d.fill(handleBounds(
                    PaperSize.tenthsMmToPx(item.getStartX()) - 2.0F,
                    PaperSize.tenthsMmToPx(item.getStartY()) - 2.0F,
                    4.0F,
                    4.0F));
            g2d.fill(handleBounds(
                    PaperSize.tenthsMmToPx(item.getEndX()) - 2.0F,
                    PaperSize.tenthsMmToPx(item.getEndY()) - 2.0F,
                    4.0F,
                    4.0F));
            g2d.setColor(Color.RED);
            g2d.draw(handleBounds(
                    PaperSize.tenthsMmToPx(item.getStartX()) - 2.0F,
                    PaperSize.tenthsMmToPx(item.getStartY()) - 2.0F,
                    4.0F,
                    4.0F));
            g2d.draw(handleBounds(
                    PaperSize.tenthsMmToPx(item.getEndX()) - 2.0F,
                    PaperSize.tenthsMmToPx(item.getEndY()) - 2.0F,
                    4.0F,
                    4.0F));
            g2d.draw(handleBounds(
                    PaperSize.tenthsMmToPx(item.getStartX()) - 2.0F,
                    PaperSize.tenthsMmToPx(item.getStartY()) - 2.0F,
                    4.0F,
                    4.0F));
            g2d.draw(handleBounds(
                    PaperSize.tenthsMmToPx(item.getEndX()) - 2.0F,
                    PaperSize.tenthsMmToPx(item.getEndY()) - 2.0F,
                    4.0F,
                    4.0F));
            g2d.setColor(savedColor);
        }
    }
    /**
     * Redraws a line in the page colour with its own stroke, erasing it.
     */
    private void drawItemBody(FormNode item, Graphics2D g2d) {
        Stroke saved = applyObjectStyle(g2d, item, false);
        int startX = item.getStartX();
        int startY = item.getStartY();
        int endX = item.getEndX();
        int endY = item.getEndY();
        Color savedColor = g2d.getColor();
        g2d.setColor(background);
        Line2D.Float cleaner = new Line2D.Float(PaperSize.tenthsMmToPx(startX), PaperSize.tenthsMmToPx(startY), PaperSize.tenthsMmToPx(endX), PaperSize.tenthsMmToPx(endY));
        g2d.draw(cleaner);
        g2d.setColor(savedColor);
        g2d.setStroke(saved);
    }
    /**
     * Draws the straight line between the two points in the page colour.
     */
    private void drawRect(int x1, int y1, int x2, int y2, Graphics2D g) {
        Color saved = g.getColor();
        g.setColor(background);
        Line2D.Float strip = new Line2D.Float(PaperSize.tenthsMmToPx(x1), PaperSize.tenthsMmToPx(y1), PaperSize.tenthsMmToPx(x2), PaperSize.tenthsMmToPx(y2));
        g.draw(strip);
        g.setColor(saved);
    }
    /**
     * Draws the straight line between the two points in the current colour.
     */
    private static void drawArc(int x1, int y1, int x2, int y2, Graphics2D g) {
        Line2D.Float arc = new Line2D.Float(PaperSize.tenthsMmToPx(x1), PaperSize.tenthsMmToPx(y1), PaperSize.tenthsMmToPx(x2), PaperSize.tenthsMmToPx(y2));
        g.draw(arc);
    }
    /**
     * Draws type 3 as the ellipse inscribed in its box, with triangle handles when selected in
     * design mode.
     */
    private void drawArcObject(FormNode node, Graphics2D g2d, boolean isEdit) {
        Stroke saved = applyObjectStyle(g2d, node, isEdit);
        int left = node.getStartX();
        int top = node.getStartY();
        int right = node.getEndX();
        int bottom = node.getEndY();
        g2d.draw(new Arc2D.Float(unitBounds(left, top, right, bottom, 0), 0.0F, 360.0F, 0));
        g2d.setStroke(saved);
        if (node.isHidden() && context.getFormatting().isDesignMode()) {
            drawHandle(g2d, (byte) 0, node);
            drawHandle(g2d, (byte) 1, node);
            drawHandle(g2d, (byte) 2, node);
        }
    }
    /** Draws a small triangular handle next to one side or corner of the element's bounds. */
    private static void drawHandle(Graphics2D g2d, byte handleType, FormNode node) {
        // Handle types: 0 right-edge middle, 1 bottom-right, 2 bottom-edge middle, 3 left-edge
        // middle, 4 top-edge middle, 5 bottom-left, 6 top-right, 7 top-left; each triangle sits
        // just outside the box, filled green and outlined red.
        float[] polyX = new float[3];
        float[] polyY = new float[3];
        float left = PaperSize.tenthsMmToPx(node.getStartX());
        float top = PaperSize.tenthsMmToPx(node.getStartY());
        float right = PaperSize.tenthsMmToPx(node.getEndX());
        float bottom = PaperSize.tenthsMmToPx(node.getEndY());
        if (handleType == 0) {
            polyX[0] = right + 1.0F;
            polyY[0] = -5.0F + (top + bottom) / 2.0F;
            polyX[1] = right + 1.0F;
            polyY[1] = 5.0F + (top + bottom) / 2.0F;
            polyX[2] = right + 8.0F;
            polyY[2] = 0.0F + (top + bottom) / 2.0F;
        }
        if (handleType == 3) {
            polyX[0] = left - 1.0F;
            polyY[0] = -5.0F + (top + bottom) / 2.0F;
            polyX[1] = left - 1.0F;
            polyY[1] = 5.0F + (top + bottom) / 2.0F;
            polyX[2] = left - 8.0F;
            polyY[2] = 0.0F + (top + bottom) / 2.0F;
        }
        if (handleType == 1) {
            polyX[0] = right + 2.0F;
            polyY[0] = bottom - 4.0F;
            polyX[1] = right + 5.0F;
            polyY[1] = bottom + 5.0F;
            polyX[2] = right - 4.0F;
            polyY[2] = bottom + 2.0F;
        }
        if (handleType == 5) {
            polyX[0] = left - 2.0F;
            polyY[0] = bottom - 4.0F;
            polyX[1] = left - 5.0F;
            polyY[1] = bottom + 5.0F;
            polyX[2] = left + 4.0F;
            polyY[2] = bottom + 2.0F;
        }
        if (handleType == 2) {
            polyX[0] = -5.0F + (left + right) / 2.0F;
            polyY[0] = bottom + 1.0F;
            polyX[1] = 5.0F + (left + right) / 2.0F;
            polyY[1] = bottom + 1.0F;
            polyX[2] = 0.0F + (left + right) / 2.0F;
            polyY[2] = bottom + 8.0F;
        }
        if (handleType == 4) {
            polyX[0] = -5.0F + (left + right) / 2.0F;
            polyY[0] = top - 1.0F;
            polyX[1] = 5.0F + (left + right) / 2.0F;
            polyY[1] = top - 1.0F;
            polyX[2] = 0.0F + (left + right) / 2.0F;
            polyY[2] = top - 8.0F;
        }
        if (handleType == 6) {
            polyX[0] = right + 2.0F;
            polyY[0] = top + 4.0F;
            polyX[1] = right + 5.0F;
            polyY[1] = top - 5.0F;
            polyX[2] = right - 4.0F;
            polyY[2] = top - 2.0F;
        }
        if (handleType == 7) {
            polyX[0] = left - 2.0F;
            polyY[0] = top + 4.0F;
            polyX[1] = left - 5.0F;
            polyY[1] = top - 5.0F;
            polyX[2] = left + 4.0F;
            polyY[2] = top - 2.0F;
        }
        GeneralPath triangle = new GeneralPath();
        triangle.reset();
        triangle.moveTo(polyX[0], polyY[0]);
        triangle.lineTo(polyX[1], polyY[1]);
        triangle.lineTo(polyX[2], polyY[2]);
        triangle.closePath();
        Color savedColor = g2d.getColor();
        g2d.setColor(Color.GREEN);
        g2d.fill(triangle);
        g2d.setColor(Color.RED);
        g2d.draw(triangle);
        g2d.setColor(savedColor);
    }
    /** Sets the element's colour and stroke and returns the previous stroke. */
    private static Stroke applyObjectStyle(Graphics2D g2d, FormNode item, boolean isEdit) {
        // Black nodes are drawn in the theme's document foreground colour unless isEdit; the
        // caller restores the returned stroke.
        Stroke saved = g2d.getStroke();
        if (!isEdit && Color.BLACK.equals(item.getBackgroundColor())) {
            g2d.setColor(UiResources.getColor("documentForeground"));
        } else {
            g2d.setColor(item.getBackgroundColor());
        }
        g2d.setStroke(item.getBorderStroke());
        return saved;
    }
    /**
     * Erases an ellipse by drawing it in the page colour with the node's stroke.
     */
    private void drawArcHighlight(FormNode node, Graphics2D g2d) {
        Stroke savedStroke = applyObjectStyle(g2d, node, false);
        int left = node.getStartX();
        int top = node.getStartY();
        int right = node.getEndX();
        int bottom = node.getEndY();
        Color savedColor = g2d.getColor();
        g2d.setColor(background);
        g2d.draw(new Arc2D.Float(unitBounds(left, top, right, bottom, 0), 0.0F, 360.0F, 0));
        g2d.setColor(savedColor);
        g2d.setStroke(savedStroke);
    }
    private void strokeOval(int x1, int y1, int x2, int y2, Graphics2D g) {
        g.draw(new Arc2D.Float(unitBounds(x1, y1, x2, y2, 0), 0.0F, 360.0F, 0));
    }
    /**
     * Ellipse outline in the page colour.
     */
    private void strokeOvalOutline(int x1, int y1, int x2, int y2, Graphics2D g) {
        Color saved = g.getColor();
        g.setColor(background);
        g.draw(new Arc2D.Float(unitBounds(x1, y1, x2, y2, 0), 0.0F, 360.0F, 0));
        g.setColor(saved);
    }
    /**
     * Creates the node for a new drawing at the press point, selected and on the current page, as
     * activeShape. Mode 8 makes an image node, 6 a text field with default fonts and one
     * paragraph, 7 a fixed box from the CompanyInfo values, and other modes a plain node of that
     * type.
     */
    private void createObject(byte mode) {
        if (mode == 8) {
            buildSelectionItem(false);
            return;
        }
        if (mode == 6) {
            FormEditorPanel self = this;
            self.activeShape = new FormNode();
            self.activeShape.setStartY(Math.min(self.startY, self.endY));
            self.activeShape.setStartX(Math.min(self.startX, self.endX));
            self.activeShape.setEndX(Math.max(self.startX, self.endX));
            self.activeShape.setEndY(Math.max(self.startY, self.endY));
            Point p;
            if (self.snapToGrid) {
                p = self.nearestGridPoint((float) self.activeShape.getStartX(), (float) self.activeShape.getStartY());
                // nearestGridPoint gives -1 only when the page has no grid point, and snapping is
                // skipped then.
                if (p.getX() != -1) {
                    self.activeShape.setStartX(p.x);
                    self.activeShape.setStartY(p.y);
                }
                p = self.nearestGridPoint((float) self.activeShape.getEndX(), (float) self.activeShape.getEndY());
                if (p.getX() != -1) {
                    self.activeShape.setEndX(p.x);
                    self.activeShape.setEndY(p.y);
                }
            }
            self.activeShape.setNodeType((byte) 6);
            self.activeShape.setHidden(true);
            self.activeShape.setPageNumber(self.currentLayer());
            self.activeShape.setPattern("");
            // Missing defaults fall back to Times New Roman, size 12 and line index 1.
            self.activeShape.setFontName(DefaultStyles.getDefaultFontName() == null ? "Times New Roman" : DefaultStyles.getDefaultFontName());
            self.activeShape.setFontSize(DefaultStyles.getDefaultFontSize() == 0 ? (byte) 12 : DefaultStyles.getDefaultFontSize());
            self.activeShape.setFontStyle(DefaultStyles.getDefaultFontStyle());
            self.activeShape.setLineIndex(DefaultStyles.getDefaultLineIndex() == 0 ? (short) 1 : DefaultStyles.getDefaultLineIndex());
            self.activeShape.setFontFamily(DefaultStyles.getDefaultFontFamily() == null ? "Times New Roman" : DefaultStyles.getDefaultFontFamily());
            self.activeShape.setHintFontSize(DefaultStyles.getDefaultHintFontSize() == 0 ? (byte) 12 : DefaultStyles.getDefaultHintFontSize());
            self.activeShape.setHintFontStyle(DefaultStyles.getDefaultHintFontStyle());
            self.activeShape.setRows(new Vector());
            // A new text element starts with a single Paragraph row with zero padding.
            Paragraph defaultGroup = new Paragraph(self.activeShape, null);
            defaultGroup.setPadding(0);
            self.activeShape.getRows().add(defaultGroup);
            self.addItem(self.activeShape);
            return;
        }
        if (mode == 7) {
            FormEditorPanel self = this;
            self.activeShape = new FormNode();
            self.activeShape.setLabel(CompanyInfo.getLabelText());
            self.activeShape.setLineHeight(CompanyInfo.getLineHeight());
            self.activeShape.setMaxWidth(CompanyInfo.getMaxWidthValue());
            self.activeShape.setMinHeight(CompanyInfo.getMinHeightValue());
            self.activeShape.setMinWidth(CompanyInfo.getMinWidthValue());
            self.activeShape.setPattern("");
            self.activeShape.setInputText("");
            self.activeShape.setFontFamily(CompanyInfo.getFontFamilyName() == null ? "Times New Roman" : CompanyInfo.getFontFamilyName());
            self.activeShape.setFontSize((byte) -1);
            self.activeShape.setHintFontStyle(CompanyInfo.getHintStyle());
            self.activeShape.setStartY(Math.min(self.startY, self.endY));
            self.activeShape.setStartX(Math.min(self.startX, self.endX));
            // Only the start corner comes from the drag. The box is a fixed 100 tenths (10 mm)
            // wide and CompanyInfo.getMinWidthValue() tall.
            self.activeShape.setEndX(self.activeShape.getStartX() + 100);
            self.activeShape.setEndY(self.activeShape.getStartY() + CompanyInfo.getMinWidthValue());
            Point xp;
            if (self.snapToGrid) {
                xp = self.nearestGridPoint((float) self.activeShape.getStartX(), (float) self.activeShape.getStartY());
                if (xp.getX() != -1) {
                    self.activeShape.setStartX(xp.x);
                    self.activeShape.setStartY(xp.y);
                }
            }
            self.activeShape.setNodeType((byte) 7);
            self.activeShape.setHidden(true);
            self.activeShape.setPageNumber(self.currentLayer());
            self.addItem(self.activeShape);
            // Type 7 joins items now, not on release, because handleMouseRelease opens its dialog
            // through editShape, which removes it again on cancel.
            self.items.add(self.activeShape);
            return;
        }
        activeShape = new FormNode();
        activeShape.setStartX(Math.min(startX, endX));
        activeShape.setStartY(Math.min(startY, endY));
        activeShape.setEndX(Math.max(startX, endX));
        activeShape.setEndY(Math.max(startY, endY));
        Point p;
        if (snapToGrid) {
            p = nearestGridPoint((float) activeShape.getStartX(), (float) activeShape.getStartY());
            if (p.getX() != -1) {
                activeShape.setStartX(p.x);
                activeShape.setStartY(p.y);
            }
            p = nearestGridPoint((float) activeShape.getEndX(), (float) activeShape.getEndY());
            if (p.getX() != -1) {
                activeShape.setEndX(p.x);
                activeShape.setEndY(p.y);
            }
        }
        activeShape.setNodeType(mode);
        activeShape.setHidden(true);
        activeShape.setPageNumber(currentLayer());
        activeShape.setPattern("");
        addItem(activeShape);
    }

    /**
     * Decides which nodes take part in value suggestions and storing: type 6 nodes for which
     * hasNoAttachment is false and whose input text is empty, and type 7 nodes that are not
     * checkable.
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

    /**
     * Builds and shows the suggestion popup under the selected field in fill mode. Candidates are
     * the session's stored values for the field's key; for matching form types catalog names are
     * added, and partner results when the partner overlay has a form. They are filtered by the
     * field text, sorted, grouped or capped at 100, and shown with the first selectable entry
     * selected.
     */
    final void updateBounds() {
        clearScrollPane(suggestionScroll);
        if (!context.getFormatting().isDesignMode() && editor.isEnabled()
                && isValidTarget(selectedObject)) {
            List<PaperName> result;
            String searchStr;
            Collection values;
            boolean numeric;
            // The key is the local name of the node's last annotation, or the node object itself
            // when it has none.
            Object nameKey = (selectedObject.getAnnotations() != null && !selectedObject.getAnnotations().isEmpty()) ?
                    ((SchemaNode) selectedObject.getAnnotations().get(selectedObject.getAnnotations().size() - 1)).getLocalName() : selectedObject;
            values = (Collection) AppStart.getSession().getSession().getMonitoredViews().get(nameKey);
            FormType type = FormType.fromRequest(context.getFormType());
            boolean highlight = type != null && hasMatchingPattern();
            if (values == null) {
                if (!highlight) {
                    return;
                }
                values = new ArrayList<>();
            }
            if (highlight) {
                final String namespace = context.getPrimaryNode().getSchema().getTargetNamespace().getURI();
                List<SearchTerm> filenames = app.form.schema.TemplateCatalog.getInstance().findAttachments(namespace, type);
                if (filenames != null) {
                    for (SearchTerm entry : filenames) {
                        // An equal entry is removed before adding, so the catalog entry with its
                        // priority takes its place.
                        PaperName element = new PaperName(entry.getLabel(), 2, entry.getPriority());
                        if (values.contains(element)) {
                            values.remove(element);
                        }
                        values.add(element);
                    }
                }
            }
            if (partnerSelector.hasFormObject()) {
                // A copy is made before partner results are added.
                values = new ArrayList<>(values);
                values.addAll(PartnerSearchResult.findResults(partnerSelector));
            }
            List<PaperName> collection = new ArrayList<>();
            if (selectedObject.getNodeType() == 6) {
                searchStr = selectedObject.getValue();
            } else {
                searchStr = selectedObject.getInputText();
            }
            searchStr = searchStr.trim().toLowerCase(AppConfig.hungarianLocale);
            // Filtering: an empty field lists everything; one character matches a prefix of the
            // sort key; longer text is split on whitespace and every part must occur in the key,
            // so 'kov bt' needs both 'kov' and 'bt'.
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
            // All-digit text sorts with PrefixNumericComparator, other text with the default
            // comparator.
            numeric = searchStr.matches("\\d+");
            if (numeric) {
                Collections.sort(collection, new PrefixNumericComparator(this, searchStr));
            } else {
                Collections.sort(collection, PaperName.COMPARATOR);
            }
            result = highlight ? groupSuggestions(collection) : collection;
            // The 100-entry cap applies only to ungrouped lists.
            if (!highlight && result.size() > 100) {
                result = result.subList(0, 100);
            }
            if (result != null && !result.isEmpty()) {
                suggestionList.getListModel().clear();
                for (PaperName element : result) {
                    suggestionList.getListModel().addElement(element);
                }
                suggestionList.selectFirstSelectable();
                positionSuggestionList();
                sizeSuggestionList();
                suggestionScroll.setVisible(true);
                suggestionScroll.getHorizontalScrollBar().setValue(0);
                suggestionScroll.getVerticalScrollBar().setValue(0);
                suggestionScroll.setCursor(Cursor.getDefaultCursor());
                suggestionList.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    // Builds the suggestion list for the selected field, or null when there is nothing to offer.
    private List collectSuggestions() {
        // Same candidate, filter and sort steps as updateBounds, returning the list instead of
        // showing it.
        Object nameKey = (selectedObject.getAnnotations() != null && !selectedObject.getAnnotations().isEmpty()) ?
                ((SchemaNode) selectedObject.getAnnotations().get(selectedObject.getAnnotations().size() - 1)).getLocalName() : selectedObject;
        Collection values = (Collection) AppStart.getSession().getSession().getMonitoredViews().get(nameKey);
        FormType type = FormType.fromRequest(context.getFormType());
        boolean highlight = type != null && hasMatchingPattern();
        if (values == null) {
            if (!highlight) {
                return null;
            }
            values = new ArrayList<>();
        }
        if (highlight) {
            String namespace = context.getPrimaryNode().getSchema().getTargetNamespace().getURI();
            List<SearchTerm> filenames = app.form.schema.TemplateCatalog.getInstance().findAttachments(namespace, type);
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
            values.addAll(PartnerSearchResult.findResults(partnerSelector));
        }
        List<PaperName> collection = new ArrayList<>();
        String searchStr = (selectedObject.getNodeType() == 6 ? selectedObject.getValue() : selectedObject.getInputText())
                .trim().toLowerCase(AppConfig.hungarianLocale);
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
        List result = highlight ? groupSuggestions(collection) : collection;
        if (!highlight && result.size() > 100) {
            return result.subList(0, 100);
        }
        return result;
    }

    /**
     * Places the popup at the selected node's left edge and bottom, zoomed and shifted by offset
     * and 5-pixel border, one pixel lower for type 7.
     */
    private void positionSuggestionList() {
        if (selectedObject != null) {
            int x = (int) (PaperSize.pxToMm(selectedObject.getStartX()) * zoom + offsetX + 5);
            int y = (int) (PaperSize.pxToMm(selectedObject.getEndY()) * zoom + offsetY + 5);
            if (selectedObject.getNodeType() == 7) {
                y++;
            }
            suggestionScroll.setLocation(x, y);
        }
    }

    /**
     * Width follows the node's zoomed width, 2 pixels more for type 7. Height is the list's
     * preferred height plus border insets, at most 220 when the path pattern matches and 100
     * otherwise, plus a horizontal scroll bar's height when the list is wider than the popup.
     */
    final void sizeSuggestionList() {
        if (selectedObject != null) {
            int width = (int) (selectedObject.getWidth() * zoom);
            if (selectedObject.getNodeType() == 7) {
                width += 2;
            }
            int maxHeight = hasMatchingPattern() ? 220 : 100;
            Insets insets = suggestionScroll.getBorder().getBorderInsets(suggestionScroll);
            int height = Math.min((int) suggestionList.getPreferredSize().getHeight() + insets.bottom + insets.top, maxHeight);
            if (width < suggestionList.getPreferredSize().getWidth()) {
                height = (int) (height + suggestionScroll.getHorizontalScrollBar().getPreferredSize().getHeight());
            }
            suggestionScroll.setSize(width, height);
            suggestionList.revalidate();
        }
    }

    // Splits the suggestions into headed groups; header entries in the input are dropped.
    private static List groupSuggestions(List sorted) {
        // Entries go to three groups in their sorted order: custom ones, ones with an order value,
        // and the rest; each non-empty group gets its header entry. When nothing is left the input
        // comes back unchanged.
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
        return grouped.isEmpty() ? sorted : grouped;
    }

    // True when one of the selected node's paths matches the configured pattern ("*" matches any segment).
    final boolean hasMatchingPattern() {
        // A path matches when it splits into as many segments as formCategories and each segment
        // equals its category or the category is '*'. Example: categories [a, *, c] match a/x/c
        // but not a/x or a/x/d.
        if (selectedObject != null) {
            for (String path : PathUtils.getTexts(selectedObject)) {
                String[] segments = PathUtils.splitPath(path);
                if (segments != null && segments.length == app.form.catalog.FormType.formCategories.length) {
                    boolean match = true;
                    for (int i = 0; i < app.form.catalog.FormType.formCategories.length; i++) {
                        if (!"*".equals(app.form.catalog.FormType.formCategories[i]) && !app.form.catalog.FormType.formCategories[i].equals(segments[i])) {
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

    /**
     * Hides the popup and applies the selected entry: type 3 entries are partners, all others
     * plain values. Link rules are then applied to the field and the page repainted.
     */
    void applySelectedSuggestion() {
        clearScrollPane(suggestionScroll);
        PaperName selected = (PaperName) suggestionList.getSelectedValue();
        if (selected.getType() == 3) {
            applyPartner((PartnerSearchResult) selected);
        } else {
            applySuggestion(selected);
        }
        LinkStyle.applyRules(selectedObject, editor, true);
        redraw(false);
        repaint();
        context.getPageView().repaint();
    }

    /**
     * Type 6 fields take the value as text and put the caret after its last character; other
     * fields go through applyMask, with an error when the value does not fit, and the caret after
     * the last placeholder.
     */
    private void applySuggestion(PaperName suggestion) {
        String value = suggestion.getLabel();
        if (selectedObject.getNodeType() == 6) {
            selectedObject.setTextWithOptions(value, true);
            selectedObject.setIndent(value.length());
            return;
        }
        if (!selectedObject.applyMask(value)) {
            AppUtils.showError(this, "A kiv\u00e1lasztott sz\u00f6veg form\u00e1tuma nem megfelel\u0151!");
        }
        selectedObject.setIndent(selectedObject.countPlaceholders() - 1);
        editor.update();
    }

    // Copies the partner's data into the fields of the partner form section.
    private void applyPartner(PartnerSearchResult partner) {
        // fields maps the section's field names to partner values, empty when missing. Names
        // starting with a non-letter are skipped, and 'f_' address fields only set hasSplitField,
        // because they are filled from their base field below.
        Map values = partner.getPartner().toMap();
        FieldMap fieldMap = partnerSelector.getSelected();
        Map fields = new LinkedHashMap<>();
        boolean hasSplitField = false;
        for (FormField field : (List<FormField>) fieldMap.getGroup().getFields()) {
            String name = field.getFieldName();
            if (!PartnerUtils.startsWithNonLetter(name)) {
                if (name != null && name.startsWith("f_")
                        && AppUtils.contains(PartnerConstants.ADDRESS_KEYS, name.substring("f_".length()))) {
                    hasSplitField = true;
                    continue;
                }
                fields.put(name, StringUtils.defaultString((String) values.get(name), ""));
            }
        }
        // With split address fields, a partner in a foreign country fills the foreign field and
        // clears the domestic one, and a domestic partner does the reverse.
        boolean secondary = PartnerUtils.hasForeignCountry(fieldMap, values);
        for (Map.Entry entry : (Set<Map.Entry>) fields.entrySet()) {
            String key = (String) entry.getKey();
            // Each value is formatted for its key by FieldFormat.
            String value = FieldFormat.format(key, (String) entry.getValue());
            boolean split = AppUtils.contains(PartnerConstants.ADDRESS_KEYS, key);
            context.getFormatting().setModified(true);
            if (split && hasSplitField) {
                String secondaryValue;
                if (secondary) {
                    secondaryValue = value;
                    value = "";
                } else {
                    secondaryValue = "";
                }
                FormNode node = fieldMap.get(key);
                if (node != null) {
                    PathUtils.applyInput(node, value);
                }
                FormNode secondaryNode = fieldMap.get(PartnerUtils.withForeignPrefix(true, key));
                if (secondaryNode != null) {
                    PathUtils.applyInput(secondaryNode, secondaryValue);
                }
                continue;
            }
            FormNode node = fieldMap.get(key);
            if (node != null) {
                PathUtils.applyInput(node, value);
            }
        }
    }

    /**
     * Hides the suggestion popup and, in fill mode with the editor enabled, stores the selected
     * field's value for later suggestions.
     */
    public final void storeCurrentValue() {
        clearScrollPane(suggestionScroll);
        if (!context.getFormatting().isDesignMode() && editor.isEnabled()) {
            storeValue(selectedObject);
        }
    }

    // Remembers the node's value for later suggestions, keyed by its last schema annotation.
    private static void storeValue(FormNode node) {
        // Only suggestion targets with content are stored, under a non-empty annotation name;
        // values of one to three digits are skipped, so '12' is not stored but '1234' is. Type 7
        // stores its input text instead of its value.
        if (!isValidTarget(node) || node.isEmpty()) {
            return;
        }
        String key = node.getAnnotations() != null && !node.getAnnotations().isEmpty()
                ? ((SchemaNode) node.getAnnotations().get(node.getAnnotations().size() - 1)).getLocalName() : null;
        if (!AppUtils.hasText(key)) {
            return;
        }
        String value = node.getValue();
        if (value.matches("\\d{1,3}")) {
            return;
        }
        if (node.getNodeType() == 7) {
            value = node.getInputText();
        }
        AppStart.getSession().getSession().addMonitoredView(key, value);
    }

    /**
     * Stores the value of each node, descending into groups.
     */
    public static void storeValues(List nodes) {
        for (FormNode node : (List<FormNode>) nodes) {
            if (node.getNodeType() == 50) {
                storeValues((List) node.getChildren());
                continue;
            }
            storeValue(node);
        }
    }

    /**
     * Nothing to release when another owner takes the clipboard.
     */
    @Override
    public final void lostOwnership(Clipboard clipboard, Transferable contents) {
    }


    /**
     * Rereads the page colour for the new look and feel and redraws the snapshot.
     */
    @Override
    public final void updateUI() {
        super.updateUI();
        background = UiResources.getColor("documentBackground");
        redraw(false);
    }


    private JLabel getStatusLabel() {
        return statusLabel;
    }

    private void setStatusLabel(JLabel value) {
        statusLabel = value;
    }

    /**
     * Returns the live slot array, so changes by the caller affect the guides directly.
     */
    public final int[] getGridX() {
        return gridX;
    }

    private void setGridX(int[] values) {
        gridX = values;
    }

    public final int[] getGridY() {
        return gridY;
    }

    private void setGridY(int[] values) {
        gridY = values;
    }


    public final FormNode getSelected() {
        return selectedObject;
    }

    public final InlineEditor getController() {
        return editor;
    }

    public final void setController(InlineEditor value) {
        editor = value;
    }

    public final XmlDocument getDocument() {
        return context;
    }

    public final void setDocument(XmlDocument value) {
        context = value;
    }

    /**
     * Returns the live node list.
     */
    public final Vector getNodes() {
        return items;
    }

    private void setNodes(Vector value) {
        items = value;
    }


    /**
     * Returns the fill order built on load; null before any form is loaded.
     */
    public final Vector getItems() {
        return orderedItems;
    }

    private void setItems(Vector value) {
        orderedItems = value;
    }

    private BufferedImage getSnapshot() {
        return snapshot;
    }

    public final void setSnapshot(BufferedImage value) {
        snapshot = value;
    }

    /**
     * Returns the flag set by setLocked and setModified.
     */
    public final boolean isModified() {
        return locked;
    }

    private void setModified(boolean value) {
        locked = value;
    }


    public final float getLastMouseX() {
        return lastMouseX;
    }

    private void setLastMouseX(float value) {
        lastMouseX = value;
    }

    public final float getLastMouseY() {
        return lastMouseY;
    }

    private void setLastMouseY(float value) {
        lastMouseY = value;
    }

    private boolean isSnapToGrid() {
        return snapToGrid;
    }

    public final void setSnapToGrid(boolean value) {
        snapToGrid = value;
    }


    public final int getOffsetX() {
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


    private boolean isShowGrid() {
        return showGrid;
    }

    public final void setShowGrid(boolean value) {
        showGrid = value;
    }

    public final int getGridSize() {
        return gridSize;
    }

    public final void setGridSize(int value) {
        gridSize = value;
    }

    private int getEndX() {
        return endX;
    }

    private void setEndX(int value) {
        endX = value;
    }

    private int getEndY() {
        return endY;
    }

    private void setEndY(int value) {
        endY = value;
    }

    private int getStartX() {
        return startX;
    }

    private void setStartX(int value) {
        startX = value;
    }

    private int getStartY() {
        return startY;
    }

    private void setStartY(int value) {
        startY = value;
    }

    private int getPrevEndX() {
        return prevEndX;
    }

    private void setPrevEndX(int value) {
        prevEndX = value;
    }

    private int getPrevEndY() {
        return prevEndY;
    }

    private void setPrevEndY(int value) {
        prevEndY = value;
    }

    private int getLastShiftX() {
        return lastShiftX;
    }



    private void setLastShiftX(int value) {
        lastShiftX = value;
    }

    private int getLastShiftY() {
        return lastShiftY;
    }

    private void setLastShiftY(int value) {
        lastShiftY = value;
    }

    public final PageSettings getPageNumberSettings() {
        return pageNumberSettings;
    }

    private void setPageNumberSettings(PageSettings value) {
        pageNumberSettings = value;
    }

    public final float getScale() {
        return zoom;
    }

    private int getPreviousPrintPage() {
        return previousPrintPage;
    }

    private void setPreviousPrintPage(int value) {
        previousPrintPage = value;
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

    /**
     * Creates a selected image node from the drag rectangle on the current page and makes it
     * activeShape; with snapping the corners move to grid points. When lineIndex bit 2 keeps the
     * ratio, the decoded image in row 1 sets it: with anchorY the width follows the height, with
     * anchorX the height follows the width; a 400 by 200 image at height 100 gets width 200.
     */
    private FormNode buildSelectionItem(boolean addMode) {
        FormNode el = activeShape = new FormNode();
        el.setStartX(Math.min(startX, endX));
        el.setStartY(Math.min(startY, endY));
        el.setEndX(Math.max(startX, endX));
        el.setEndY(Math.max(startY, endY));

        if (snapToGrid) {
            Point p1;
            if ((p1 = nearestGridPoint((float) el.getStartX(), (float) el.getStartY())).getX() != -1) {
                el.setStartX(p1.x);
                el.setStartY(p1.y);
            }
            Point p2;
            if ((p2 = nearestGridPoint((float) el.getEndX(), (float) el.getEndY())).getX() != -1) {
                el.setEndX(p2.x);
                el.setEndY(p2.y);
            }
        }

        // keep the proportions of the element's image
        if ((el.getLineIndex() & 2) == 2) {
            BufferedImage scaled = (BufferedImage) el.getRows().get(1);
            if (anchorY != 0) {
                el.setEndX(el.getStartX() + Math.round((float) scaled.getWidth() / scaled.getHeight() * (el.getEndY() - el.getStartY())));
            }
            if (anchorX != 0) {
                el.setEndY(el.getStartY() + Math.round((float) scaled.getHeight() / scaled.getWidth() * (el.getEndX() - el.getStartX())));
            }
        }
        el.setNodeType((byte) 8);
        el.setHidden(true);
        el.setPageNumber(currentLayer());
        el.setPattern("");
        return el;
    }



    /**
     * csoportosítja a komponenseket.
     */
    public final void groupSelected() {
        // Groups the selected top-level nodes of the current page under a new or reused group
        // node. When groups kept by ungroupSelected exist, the user may pick one to reuse; any
        // other answer creates a new group.
        FormNode refParent = null;
        if (pendingObjects.size() > 0) {
            Object[] possibilities = new Object[pendingObjects.size() + 1];
            possibilities[0] = "Egyiket sem!";
            for (int idx = 1; idx < possibilities.length; idx++) {
                possibilities[idx] = new PagePosition((FormNode) pendingObjects.get(idx - 1));
            }
            Object object;
            if ((object = AppUtils.showInput(context.getFormatting(), "Válaszd ki a megfelelő csoportosítót!\nA mégsem gombbal új csoportosítót tehetsz fel.",
                    "Kérés", JOptionPane.QUESTION_MESSAGE, null, possibilities, possibilities[0])) instanceof PagePosition) {
                refParent = ((PagePosition) object).getNode();
            }
        }
        FormNode groupNode;
        if (refParent == null) {
            groupNode = new FormNode();
            // 50: group node
            groupNode.setNodeType((byte) 50);
            groupNode.setHidden(true);
            groupNode.setPageNumber(currentLayer());
            groupNode.setChildren(new Vector());
        } else {
            groupNode = refParent;
            refParent.getChildren().clear();
        }
        // Sentinel bounds: 1000000 and 0 are replaced by the first member's box and then widened.
        // Example: members (10,20)-(50,60) and (40,5)-(90,30) give (10,5)-(90,60).
        groupNode.setStartX(1000000);
        groupNode.setStartY(1000000);
        groupNode.setEndY(0);
        groupNode.setEndX(0);

        FormNode node;
        int startX;
        int endX;
        int startY;
        int endY;
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            // Members leave items and become children; each box is ordered before the bounds are
            // updated.
            if ((node = (FormNode) iter.next()).getPageNumber() == context.getFormatting().getCurrentPage() && node.isHidden()) {
                node.setParent(groupNode);
                startX = Math.min(node.getStartX(), node.getEndX());
                endX = Math.max(node.getStartX(), node.getEndX());
                startY = Math.min(node.getStartY(), node.getEndY());
                endY = Math.max(node.getStartY(), node.getEndY());
                if (groupNode.getStartX() > startX) {
                    groupNode.setStartX(startX);
                }
                if (groupNode.getEndX() < endX) {
                    groupNode.setEndX(endX);
                }
                if (groupNode.getStartY() > startY) {
                    groupNode.setStartY(startY);
                }
                if (groupNode.getEndY() < endY) {
                    groupNode.setEndY(endY);
                }
                iter.remove();
                groupNode.getChildren().add(node);
            }
        }
        pendingObjects.remove(groupNode);
        items.add(groupNode);
        // Members and top-level nodes are renumbered in sorted order; the vectors keep their own
        // order.
        reindexItems(groupNode.getChildren(), true);
        reindexItems(items, true);
        redraw(false);
        repaint();
        context.getPageView().repaint();
    }

    /**
     * Sets each node's order to its position, optionally after sorting a copy by natural order;
     * the vector passed in is never reordered.
     */
    private static void reindexItems(Vector nodes, boolean needsSort) {
        Vector nodeList = new Vector(nodes);
        if (needsSort) {
            Collections.sort(nodeList);
        }
        for (int i = 0; i < nodeList.size(); i++) {
            ((FormNode) nodeList.get(i)).setOrder(i);
        }
    }

    /**
     * kibontja a csoportosított komponenst
     */
    public final void ungroupSelected() {
        int numShown;
        // Exactly one node must be selected on the current page.
        if ((numShown = countHiddenOnPage()) != 1) {
            AppUtils.showError((Component) context.getFormatting(), numShown == 0 ? "A bontandó csoportot ki kell jelölni!" : "Maximum egy csoportot lehet bontani egyszerre!");
            return;
        }
        FormNode el;
        Iterator iter = items.iterator();
        Vector removeList = new Vector();
        int parentOrder = -1;
        while (iter.hasNext()) {
            if ((el = (FormNode) iter.next()).getPageNumber() == context.getFormatting().getCurrentPage() && el.isHidden()) {
                if (el.getNodeType() == 50) {
                    iter.remove();
                    removeList.addAll(el.getChildren());
                    int reload;
                    // A group whose offsetY is 1 may be kept for later reuse by groupSelected.
                    if (el.getOffsetY() == 1 && (reload = AppUtils.confirmWith(this, "Megőrizzem a csoport komponenst?", "online fny érdekében", JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION) {
                        pendingObjects.add(el);
                    }
                    parentOrder = el.getOrder();
                }
            }
        }

        FormNode current;
        for (int i = 0; i < removeList.size(); i++) {
            (current = (FormNode) removeList.get(i)).setParent((FormNode) null);
            current.setPageNumber((short) context.getFormatting().getCurrentPage());
        }
        // Members take the group's place in the order: later nodes move up by the member count
        // minus 1, and members are numbered from the group's order. Example: group order 4 with
        // three members moves order 5 to 7 and numbers the members 4, 5, 6.
        for (int i = 0; i < items.size(); i++) {
            if ((current = (FormNode) items.get(i)).getOrder() > parentOrder) {
                current.setOrder(current.getOrder() + (removeList.size() - 1));
            }
        }
        Collections.sort(removeList);
        for (int i = 0; i < removeList.size(); i++) {
            (current = (FormNode) removeList.get(i)).setOrder(parentOrder + i);
        }
        // Members are appended at the end of items, so they paint over the rest.
        items.addAll(removeList);
        redraw(false);
        repaint();
        context.getPageView().repaint();
    }

    /**
     * Selects the top-level ancestor of element and all its members, so a click on one member
     * selects the group; refresh repaints.
     */
    void refreshAncestor(FormNode element, boolean refresh) {
        FormNode parent = element.getParent();
        while (element.getParent() != null) {
            parent = element.getParent();
            element = element.getParent();
        }
        if (parent == null) {
            parent = element;
        }
        markAllVisible(parent);
        if (refresh) {
            redraw(false);
            repaint();
            context.getPageView().repaint();
        }
    }

    /**
     * Sets the selection mark on the node and every nested member.
     */
    private void markAllVisible(FormNode element) {
        element.setHidden(true);
        if (element.getNodeType() == 50) {
            for (int i = 0; i < element.getChildren().size(); i++) {
                markAllVisible((FormNode) element.getChildren().get(i));
            }
        }
    }

    /**
     * Uses the custom tooltip component bound to this panel.
     */
    @Override
    public final JToolTip createToolTip() {
        ToolTipComponent toolTip = new ToolTipComponent();
        toolTip.setComponent(this);
        return toolTip;
    }

    /**
     * Opens the page settings dialog.
     */
    public final void showSettingsDialog() {
        // The dialog edits pageNumberSettings; the full repaint afterwards shows the new page
        // numbers.
        FormSettingsDialog dialog = new FormSettingsDialog(TemplateCatalog.getParentFrame(), context.getFormatting());
        dialog.applySettings(pageNumberSettings);
        dialog.setVisible(true);
        repaintAll();
    }

    /**
     * Frees a guide slot by writing 0, the free marker, and repaints.
     */
    private void clearGuide(int index, boolean horizontal) {
        if (horizontal) {
            // horizontal picks gridX over gridY; index must be 0 to 4.
            gridX[index] = 0;
        } else {
            gridY[index] = 0;
        }
        context.getPageView().repaint();
    }

    /**
     * Renumbers all nodes in reading order and marks the document modified.
     */
    public final void sortByPosition() {
        sortRecursive(items);
        context.getFormatting().setModified(true);
    }

    /**
     * Sorts the vector itself with ReadingOrderComparator and writes each index as the order;
     * members of nodes with flag 64 keep their order.
     */
    private void sortRecursive(Vector nodes) {
        Collections.sort(nodes, new ReadingOrderComparator());
        FormNode node;
        for (int i = 0; i < nodes.size(); i++) {
            (node = (FormNode) nodes.get(i)).setOrder(i);
            if (node.getChildren() != null) {
                if (!node.hasFlag(64L)) {
                    sortRecursive(node.getChildren());
                }
            }
        }
    }

    /**
     * Opens the fill-order dialog on the live node list.
     */
    public final void openOrderDialog() {
        new TextReader(context, items, "Kitöltési sorrend beállítás", true).setVisible(true);
    }

    /**
     * implementálja a dokumentum fizikai nyomtatását
     */
    @Override
    public final int print(Graphics g, PageFormat pf, int pagenum) {
        Graphics2D g2 = (Graphics2D) g;
        // previousPrintPage holds the page index from the previous call, so drawing happens only when the
        // same index is asked for again. The first call for each new page leaves it blank. The
        // origin moves to the imageable area before scaling, so the 0.7 factor does not shift the
        // margin.
        if (previousPrintPage == pagenum) {
            g2.translate(pf.getImageableX(), pf.getImageableY());
            g2.scale(0.7, 0.7);
            paintLayer(g2, null, false, pagenum, true, true);
        }
        previousPrintPage = pagenum;
        // When set, the status label shows the 1-based page number.
        if (statusLabel != null) {
            statusLabel.setText(String.valueOf(pagenum + 1) + ". oldal nyomtatása.");
        }
        return PAGE_EXISTS;
    }

    /**
     * Shows the page view when hidden and hides it when shown.
     */
    private void toggleVisibility() {
        context.getPageView().setVisible(!context.getPageView().isVisible());
    }

    /**
     * sorok igazítása egyetlen sorba oly módon,hogy a legfelsõ startY jellemzõt
     * harmonizálja úgy, hogy a sorok egy oszlopban kezdõdjenek el.
     */
    public final void alignColumnsTo(int elevationY) {
        int minY;
        // For each page the top-most node's startY is moved to elevationY, and every node of that
        // page, with group members, moves by the same amount. Example: top 300 and elevation 200
        // give offset 100, so all nodes move up by 100.
        for (int pageNum = 0; pageNum < context.getFormatting().getPageCount(); pageNum++) {
            minY = minTopOfRow(pageNum);
            int offsetY;
            if ((offsetY = minY - elevationY) != 0) {
                shiftColumn(items, offsetY, pageNum);
                context.getFormatting().setModified(false);
            }
        }
        repaintAll();
    }

    /**
     * Subtracts offsetY from both y coordinates of each node on the page, recursing into groups.
     */
    private void shiftColumn(Vector nodes, int offsetY, int pageNumber) {
        FormNode node;
        for (int j = 0; j < nodes.size(); j++) {
            if ((node = (FormNode) nodes.get(j)).getPageNumber() == pageNumber) {
                node.setStartY(node.getStartY() - offsetY);
                node.setEndY(node.getEndY() - offsetY);
                if (node.getNodeType() == 50) {
                    shiftColumn(node.getChildren(), offsetY, pageNumber);
                }
            }
        }
    }

    /**
     * Smallest startY among top-level nodes on the page, Integer.MAX_VALUE for an empty page.
     */
    private int minTopOfRow(int pageNumber) {
        FormNode node;
        int startY = Integer.MAX_VALUE;
        for (int i = 0; i < items.size(); i++) {
            if ((node = (FormNode) items.get(i)).getPageNumber() == pageNumber) {
                if (node.getStartY() < startY) {
                    startY = node.getStartY();
                }
            }
        }
        return startY;
    }

    /**
     * Attaches continuation pages for el. When the navigator refuses, a checked C/D field is reset
     * to a blank. Otherwise the pages el lists are copied to new pages at the end, el's level
     * becomes the first new page, and the navigator moves the fields. Example: four pages with el
     * listing pages 2 and 3 give new pages 4 and 5, a page count of 6 and level 4.
     */
    public final void insertItem(FormNode el, boolean refresh) {
        String error;
        if ((error = context.getFormatting().getNavigator().checkRemoval(el)) != null) {
            AppUtils.showInfoMessage(context.getFormatting(), error);
            if ((el.getPattern().equals("C") || el.getPattern().equals("D")) && "X".equals(el.getInputText())) {
                el.setInputText(" ");
            }
            return;
        }
        short oldPages[] = el.getPageNumbers();
        short newLevel = (short) context.getFormatting().getPageCount();
        context.getFormatting().setPageCount(context.getFormatting().getPageCount() + oldPages.length);
        context.getFormatting().updatePageLabels();
        el.setLevel((long) newLevel);

        // Options from the nearest flagged ancestor go to the reader used for copying.
        FormNode ancestor = el.findFlaggedAncestor();
        FormLoadOptions options;
        if (ancestor != null) {
            options = new FormLoadOptions(ancestor.getLabelPattern(), ancestor.getChildNumber(), null);
        } else {
            options = null;
        }

        short newPages[] = new short[oldPages.length];
        List parts = new Vector(oldPages.length);
        for (int i = 0; i < oldPages.length; i++) {
            newPages[i] = (short) (newLevel + i);
            parts.add(copyPageElements(oldPages[i], newPages[i], options));
        }
        context.getFormatting().getNavigator().moveFields(el.getPageNumber(), oldPages, newPages, parts);
        if (refresh) {
            // With refresh, the notification runs later on the event thread.
            SwingUtilities.invokeLater(new PageNotifier(this, oldPages, newLevel));
        }
    }

    /**
     * Copies each top-level node of oldPage to newPage by writing them in document format and
     * reading them back, which gives independent nodes. The copies are added to items and to the
     * fill order and returned.
     */
    private Vector copyPageElements(short oldPage, short newPage, FormLoadOptions options) {
        // Counters are rebuilt before the copy is read.
        context.rebuildCounters();
        Vector oldItems = new Vector();
        FormNode node;
        for (int i = 0; i < items.size(); i++) {
            if ((node = (FormNode) items.get(i)).getPageNumber() == oldPage) {
                oldItems.add(node);
            }
        }

        // copy the page's elements by writing and reading them back
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ClassFileWriter classFileWriter = new ClassFileWriter(os);
        try {
            writeDocument(classFileWriter, false, oldItems, true);
            classFileWriter.close();
        } catch (IOException e1) {
        }
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        try {
            oldItems = readElements(new DataInputStream(is),
                    true, (byte) 3, options, null);
        } catch (Exception e) {
        }
        setPage(oldItems, newPage);
        for (int i = 0; i < oldItems.size(); i++) {
            node = (FormNode) oldItems.get(i);
            items.add(node);
        }
        Vector attached = removeGroupElements(orderElements(oldItems));
        // orderedItems starts out null and must be set before any page is copied.
        orderedItems.addAll(attached);

        return oldItems;
    }

    /**
     * Moves nodes and group members to pageNumber and clears invalid values on leaves.
     */
    private void setPage(Vector items, short pageNumber) {
        FormNode node;
        for (int i = 0; i < items.size(); i++) {
            (node = (FormNode) items.get(i)).setPageNumber(pageNumber);
            if (node.getNodeType() == 50) {
                setPage(node.getChildren(), pageNumber);
            } else {
                node.clearInvalidValue();
            }
        }
    }

    /**
     * True when any node, group members included, on pages oldPage to oldPage + pageCount - 1 is a
     * continuation field with an attached page. Example: oldPage 4 and pageCount 2 check pages 4
     * and 5.
     */
    private boolean hasContinuation(Vector items, short oldPage, short pageCount) {
        FormNode node;
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            if ((node = (FormNode) iter.next()).getNodeType() == 50) {
                if (hasContinuation(node.getChildren(), oldPage, pageCount)) {
                    return true;
                }
            }
            if (!(node.getPageNumber() < oldPage || node.getPageNumber() >= oldPage + pageCount)) {
                if (node.getNodeType() == 7 && (node.getPattern().equals("C") || node.getPattern().equals("D"))) {
                    if (node.getLabel().startsWith("Folytatás")) {
                        if (node.getLevel() != 0) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Asks whether to remove the pages attached to attachingNode. If those pages have
     * continuations of their own, only going to them or cancelling is offered. Deleting removes
     * the pages' nodes and navigator pages, lowers the page count and clears the level; going or
     * cancelling sets the field back to 'X'.
     */
    public final void removePage(FormNode attachingNode) {
        app.form.editor.FormEditorPanel form = context.getFormatting();
        int oldPage = attachingNode.getLevel();
        short oldPages[] = attachingNode.getPageNumbers();
        // Page numbers are shown 1-based.
        String pageNumbers = AppUtils.enumerateNumbers(oldPage + 1, oldPages.length);
        String text;
        Object[] options;
        int deleteOption;
        int gotoOption;
        int cancelOption;
        if (hasContinuation(items, (short) oldPage, (short) oldPages.length)) {
            text = "A csatolt oldalhoz további oldalak kapcsolódnak, ezért nem törölhető.\nKérem előbb törölje a legutoljára csatolt oldalt!";
            options = new Object[]{
                "Ugrás a pótlapra: " + pageNumbers + " oldal" + (oldPages.length > 1 ? "ak" : ""),
                "Mégse"
            };
            // No answer of this two-choice dialog equals 100, so this path cannot delete.
            deleteOption = 100;
            gotoOption = 0;
            cancelOption = 1;
        } else {
            text = "Biztos abban, hogy eltávolítja a már idekapcsolt, " + pageNumbers + " oldal" + (oldPages.length > 1 ? "ak" : "") + "on található pótlapo" + (oldPages.length > 1 ? "ka" : "") + "t?\nA pótlap" + (oldPages.length > 1 ? "ok" : "") + " kitöltött adatai elvesznek!";
            options = new Object[]{"Törlés", "Ugrás a pótlapra", "Mégse"};
            deleteOption = 0;
            gotoOption = 1;
            cancelOption = 2;
        }
        setToolTipText(null);
        int action;
        if ((action = AppUtils.confirmWithOptions(form, text, options)) == deleteOption) {
            // Nodes on the removed pages leave the fill order first.
            Iterator iter = orderedItems.iterator();
            FormNode node;
            while (iter.hasNext()) {
                if ((node = (FormNode) iter.next()).getPageNumber() >= oldPage && node.getPageNumber() < oldPage + oldPages.length) {
                    iter.remove();
                }
            }
            // The same index is removed each time because removePageElements moves later pages
            // down by one. Example: pages 4 and 5: the first pass removes 4 and renumbers 5 to 4,
            // the second removes that.
            for (int i = 0; i < oldPages.length; i++) {
                removePageElements(items, oldPage);
                form.getNavigator().removePage((short) oldPage);
            }
            form.setPageCount(form.getPageCount() - oldPages.length);
            form.updatePageLabels();
            attachingNode.setLevel(0L);
        } else if (action == gotoOption) {
            attachingNode.setInputText("X");
            form.goToPage(oldPage, true);
        } else if (action == cancelOption || action == -1) {
            // -1 counts as cancel too.
            attachingNode.setInputText("X");
        }
    }

    /**
     * Only checkable fields ('C'/'D' slots) can be chosen, and cleared when a sibling of an
     * exclusive group is chosen.
     */
    public static boolean canSelect(FormNode node) {
        return node.isCheckable();
    }

    /**
     * Writes a blank input, the value remapPages and insertItem use to reset a field.
     */
    public final void clearItem(FormNode node) {
        node.setInputText(" ");
    }

    /**
     * An unchecked continuation field gives back the pages attached to it, if it has any.
     */
    public final void removeItem(FormNode node) {
        if (node.getLevel() != 0) {
            removePage(node);
        }
    }

    /**
     * Shows the '#'-separated names, sorted, in the choice popup under el and remembers el as
     * choiceNode; an empty string hides the popup and forgets the node. The popup is as wide as el
     * and 17 pixels per name tall, at most 100, so four names give 68.
     */
    public final void showSuggestions(FormNode el, String names) {
        StringTokenizer sparams;
        if (names.length() == 0) {
            choiceNode = null;
            choiceModel.clear();
            clearScrollPane(choiceScroll);
            return;
        } else {
            choiceNode = el;
            sparams = new StringTokenizer(names, "#");
        }
        choiceModel.clear();
        Vector nameList = new Vector();
        while (sparams.hasMoreElements()) {
            nameList.add(sparams.nextToken());
        }
        Collections.sort(nameList);
        for (int i = 0; i < nameList.size(); i++) {
            choiceModel.addElement(nameList.get(i));
        }
        choiceScroll.setBounds((int) PaperSize.tenthsMmToPx((int) (el.getStartX() * zoom)) + 5 + offsetX, (int) PaperSize.tenthsMmToPx((int) (el.getEndY() * zoom)) + 5 + offsetY, (int) (el.getWidth()), Math.min(100, nameList.size() * 17));
        choiceScroll.setVisible(true);
    }

    /**
     * Prepares an ElementArranger on the nodes and arranges them, keeping paths when keepPath is
     * true.
     */
    public final void applyLayout(boolean keepPath) {
        ElementArranger arrange;
        (arrange = new ElementArranger(items, null)).prepare();
        arrange.arrange(items, keepPath);
    }

    /**
     * Only prepares the arranger without arranging.
     */
    public final void arrangeItems() {
        ElementArranger arrange;
        (arrange = new ElementArranger(items, null)).prepare();
    }

    /**
     * Writes the chosen name into choiceNode, as text for type 6 and input text otherwise, and
     * closes the choice. The markers '(2003)' and '(2008)' are removed first, so 'Name (2003)'
     * becomes 'Name '.
     */
    void applyChoice() {
        String chosen;
        // choiceNode must have been set by showSuggestions. With no selection, an empty value is
        // written.
        if ((chosen = (String) choiceList.getSelectedValue()) == null) {
            chosen = "";
        }
        String replacement = (chosen = chosen.replaceAll("\\(2003\\)", "")).replaceAll("\\(2008\\)", "");
        if (choiceNode.getNodeType() == 6) {
            choiceNode.setText(replacement);
        } else {
            choiceNode.setInputText(replacement);
        }

        int ord;
        // For an activity-name field whose parent label mentions activity and which has exactly
        // one sibling, a leading blank in that sibling's number becomes '0', so ' 1234' becomes
        // '01234'.
        if (choiceNode.getLabel() != null && choiceNode.getParent() != null) {
            if (choiceNode.getLabel().startsWith("Tevékenységi kör neve")) {
                if (choiceNode.getParent().getLabel().toLowerCase().indexOf("tevékenység") >= 0) {
                    if ((ord = choiceNode.getParent().getChildren().size()) == 2) {
                        ord = choiceNode.getParent().getChildren().indexOf(choiceNode);
                        FormNode neighbour = null;
                        if (ord == 0) {
                            neighbour = (FormNode) choiceNode.getParent().getChildren().get(1);
                        }
                        if (ord == 1) {
                            neighbour = (FormNode) choiceNode.getParent().getChildren().get(0);
                        }

                        // restore the leading zero of the neighbouring TEÁOR number
                        String value;
                        if (neighbour.getLabel().startsWith("TEÁOR szám")) {
                            if ((value = neighbour.getInputText()).length() >= 2 && value.charAt(0) == ' ') {
                                neighbour.setInputText("0" + neighbour.getInputText().substring(1));
                            }
                        }
                    }
                }
            }
        }
        // The choice is done: choiceNode is forgotten and the list emptied.
        choiceNode = null;
        choiceModel.clear();
    }

    /**
     * Handles a mouse press: picks the node under the cursor, starts moving or
     * resizing it, or creates a new node for the current drawing mode.
     */
    void handleMousePress(MouseEvent event) {
        grabFocus();
        if (scrollPane.isVisible()) {
            clearScrollPane(scrollPane);
        }
        // Anchors are cleared so that only an edge handle grabbed below can set them again.
        anchorX = 0;
        anchorY = 0;
        pressed = true;
        showView(true);
        // model coordinates of the press, without the view offset and the 5 pixel border
        float x = (event.getX() - offsetX - 5) / zoom;
        float y = (event.getY() - offsetY - 5) / zoom;
        // The press point, clamped and in tenths of a millimetre, also starts the drag corner and
        // the one-paint-late corner, so the first drag event shows no jump.
        startX = toDocCoordLimited((float) event.getX(), enabled, true);
        startY = toDocCoordLimited((float) event.getY(), false, true);
        prevEndX = startX;
        prevEndY = startY;
        endX = startX;
        endY = startY;
        // A new move starts with no offset applied.
        lastShiftX = 0;
        lastShiftY = 0;
        short page = currentLayer();
        boolean controlClick = event.getModifiers() == (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK);
        boolean showPartners = false;
        // The three suggestion overlays see the click first. If any of them handles it, nothing
        // else runs.
        if (!companyDataSelector.handleClick(this, x, y) && !partnerSelector.handleClick(this, x, y)
                && !sectionCleaner.handleClick(this, x, y)) {
            // Only idle mode looks for a node; in drawing modes the press always starts a new
            // shape.
            FormNode node = null;
            if (dragMode == 0) {
                node = shapeAt(x, y, false);
            }
            // Fires whenever the pressed node changes, including to or from null, and before
            // selectedObject is updated.
            if (selectedObject != node) {
                storeCurrentValue();
            }
            selectedObject = node;
            // A press on empty space, or on an unselected node without Ctrl, clears the selection
            // and closes the editor; Ctrl+click on an unselected node adds to the selection.
            if (node == null || !node.isHidden() && !controlClick) {
                deselectAll();
                if (editor.isActive()) {
                    editor.setActive(false);
                }
            }
            boolean focusView = true;
            if (node != null) {
                // A field under an active editor keeps the focus in the editor: types 6 and 7 in
                // fill mode, 4, 6 and 7 in design mode. A left press on the editor's own node
                // moves the caret.
                if ((node.getNodeType() == 4 || node.getNodeType() == 6 || node.getNodeType() == 7)
                        && (!context.getFormatting().isDesignMode() && (node.getNodeType() == 6 || node.getNodeType() == 7)
                                || context.getFormatting().isDesignMode())
                        && editor.isActive()) {
                    if (event.getButton() == MouseEvent.BUTTON1 && editor.getNode() == node) {
                        editor.placeCaret(x, y);
                    }
                    focusView = false;
                }
                refreshAncestor(node, false);
                // Lines: within 3 pixels of one end the line is resized with the other end fixed
                // as start; elsewhere within 3 pixels of the line the selection is moved.
                if (node.getNodeType() == 1) {
                    node.setHidden(true);
                    double distanceToStart = Point2D.distance(PaperSize.tenthsMmToPx(node.getStartX()), PaperSize.tenthsMmToPx(node.getStartY()),
                            PaperSize.tenthsMmToPx(endX), PaperSize.tenthsMmToPx(endY));
                    double distanceToEnd = Point2D.distance(PaperSize.tenthsMmToPx(node.getEndX()), PaperSize.tenthsMmToPx(node.getEndY()),
                            PaperSize.tenthsMmToPx(endX), PaperSize.tenthsMmToPx(endY));
                    // ptLineDist measures to the infinite line, but shapeAt already required the
                    // press to be within 3 pixels of the segment.
                    double distanceToLine = Line2D.ptLineDist(PaperSize.tenthsMmToPx(node.getStartX()), PaperSize.tenthsMmToPx(node.getStartY()),
                            PaperSize.tenthsMmToPx(node.getEndX()), PaperSize.tenthsMmToPx(node.getEndY()), PaperSize.tenthsMmToPx(endX),
                            PaperSize.tenthsMmToPx(endY));
                    // grabbing one end of a line keeps the other end fixed
                    if (distanceToStart < 3.0) {
                        startX = node.getEndX();
                        startY = node.getEndY();
                    }
                    if (distanceToEnd < 3.0) {
                        startX = node.getStartX();
                        startY = node.getStartY();
                    }
                    if (!(distanceToStart < 3.0) && !(distanceToEnd < 3.0)) {
                        if (distanceToLine < 3.0) {
                            setMode(100);
                        }
                    } else {
                        prevEndX = endX;
                        prevEndY = endY;
                        activeShape = node;
                        setMode(1);
                    }
                } else {
                    // Boxes: the cursor shape decides the action, so press and hover agree. SE
                    // resizes both ways, E and S one way, and the move cursor moves the selection.
                    node.setHidden(true);
                    boolean resizing = false;
                    int handle = cursorFor(x, y, node);
                    if (handle == Cursor.SE_RESIZE_CURSOR) {
                        resizing = true;
                        startX = node.getStartX();
                        startY = node.getStartY();
                    }
                    // The right-edge handle keeps endY on the bottom edge and records it in anchorX.
                    // The bottom-edge handle does the same for endX with anchorY.
                    if (handle == Cursor.E_RESIZE_CURSOR) {
                        resizing = true;
                        startX = node.getStartX();
                        startY = node.getStartY();
                        endY = anchorX = node.getEndY();
                    }
                    if (handle == Cursor.S_RESIZE_CURSOR) {
                        resizing = true;
                        startX = node.getStartX();
                        startY = node.getStartY();
                        endX = anchorY = node.getEndX();
                    }
                    if (resizing) {
                        prevEndX = endX;
                        prevEndY = endY;
                        activeShape = node;
                        // The mode becomes the node's type, so paintOverlay redraws it with its
                        // own drawing method during the resize.
                        setMode((int) node.getNodeType());
                    }
                    if (handle == Cursor.MOVE_CURSOR) {
                        setMode(100);
                    }
                }
                companyDataSelector.update(this);
                partnerSelector.update(this);
                sectionCleaner.update(this);
                // Partner suggestions are shown only after the overlays are updated, and only when
                // the refreshed list is non-empty.
                showPartners = PartnerSearchResult.findResults(partnerSelector).size() > 0;
            } else {
                // On empty space a drawing mode creates the new node; in idle mode a press near a
                // guide starts dragging it and Ctrl+click removes it.
                if (dragMode != 0) {
                    createObject(dragMode);
                } else {
                    int row = findGuide((int) y, 1);
                    int column = findGuide((int) x, 2);
                    // When a horizontal and a vertical guide are both near, only the horizontal
                    // one is used.
                    if (row != -1 && column != -1) {
                        column = -1;
                    }
                    if (event.getModifiers() == (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK)) {
                        if (row != -1) {
                            clearGuide(row, true);
                        }
                        if (column != -1) {
                            clearGuide(column, false);
                        }
                    } else {
                        if (row != -1) {
                            hGuideIndex = row;
                            // -102 keeps the slot just stored instead of searching for a free one.
                            setMode(-102);
                        }
                        if (column != -1) {
                            vGuideIndex = column;
                            setMode(-101);
                        }
                    }
                }
                editor.setActive(false);
            }
            if (focusView) {
                context.getFormatting().grabFocus();
            }
            // a single click on an editable node opens the inline editor
            if (event.getClickCount() == 1 && page == currentLayer() && kindOf(node) == KIND_EDITABLE
                    && (context.getFormatting().getCursor().getType() == Cursor.TEXT_CURSOR || !context.getFormatting().isDesignMode())
                    && (!editor.isActive() || editor.isActive() && node != editor.getNode())) {
                // A single click on an editable node of the current page opens it: attachment
                // nodes (flag 32) get the attachment menu, others the inline editor with the caret
                // at the click. In design mode this needs the text cursor, so only presses inside
                // the text area qualify.
                editor.setActive(false);
                if ((node.getFlags() & 0x20L) != 0L) {
                    showObjectMenu(node, event.getX(), event.getY());
                } else {
                    editor.setNode(node);
                    grabFocus();
                    editor.setActive(true);
                    editor.placeCaret(x, y);
                }
            }
            // The snapshot is rebuilt with erasing after every press.
            redraw(true);
            if (showPartners) {
                updateBounds();
            }
        }
    }

    /**
     * Forgets the shape being drawn or dragged, so no drag state refers to nodes that are about to
     * go away.
     */
    private void clearDrag() {
        activeShape = null;
        pressed = false;
        anchorX = 0;
        anchorY = 0;
        // Mode returns to idle directly, without setMode, so no guide slot search runs and the
        // cursor is not changed.
        dragMode = 0;
    }

    /**
     * Moves a page index by the distance between the source and target page. A result below 0
     * cannot be remapped and is returned as -1.
     */
    private static short remapPageIndex(short page, short srcPageIdx, short dstPageIdx) {
        // Example: page 4 with source 2 and target 5 gives 7; page 0 with source 2 and target 1
        // gives -1.
        int mapped = page + (dstPageIdx - srcPageIdx);
        return (short) (mapped < 0 ? -1 : mapped);
    }

    /**
     * Removes the nodes of a page and moves the nodes of every later page one page down, groups
     * with their children.
     */
    private void removePageElements(Vector nodes, int page) {
        // Renumbering of later nodes goes through setElementLevel, so group members move with
        // their group.
        for (Iterator iter = nodes.iterator(); iter.hasNext();) {
            FormNode node = (FormNode) iter.next();
            if (node.getPageNumber() == page) {
                iter.remove();
            } else if (node.getPageNumber() > page) {
                setElementLevel(node, node.getPageNumber() - 1);
            }
        }
    }

}
