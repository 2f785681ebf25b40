package app.drawing;

import app.form.cleaner.SkipFieldRule;
import app.form.model.FormNode;
import app.form.model.PageSettings;
import app.form.model.PaperSize;
import app.form.model.PathUtils;
import app.form.model.XmlDocument;
import app.form.selector.FieldOverlay;
import app.form.values.OverlayResults;
import app.license.AppState;
import app.license.UiResources;
import app.ui.FileChooser;
import app.util.AppUtils;
import app.util.StringPair;
import base.ExtensionFileFilter;
import enter.AppStart;

import jComponents.SelectableList;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.print.Printable;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

// Form editing panel: selecting, moving and resizing form objects, key and mouse handling,
// and attaching files to form objects or detaching them.
public final class FormEditorPanel extends JComponent implements ClipboardOwner, Printable
{
    static boolean snapX = true;
    private static boolean horizontalRulerZeroCorrected = false;
    private static BufferedImageOp scaleOp = new AffineTransformOp(new AffineTransform(), AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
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
    private static final String NEWLINE = "\n";
    private static byte GUIDE_COUNT_X = 5;
    private static byte GUIDE_COUNT_Y = 5;
    private boolean editing;       //szerkesztési mód
    private boolean moving;        //mozgatási mód
    private int clickCount = 0;
    private JLabel infoLabel;          //info
    private int[] guideX = new int[5];   //grid x
    private int[] guideY = new int[5];   //grid y
    int gridXHover = -1;   //grid x
    int gridYHover = -1;   //grid y
    FormNode selectedNode = null;     //a kiválasztott objektum
    DragTool dragHandler;
    XmlDocument context;
    Vector objects = new Vector();   //grafikus objektumok
    private Vector pageObjects = null;
    private Vector pendingFileObjects = new Vector();
    private boolean layoutChanged = false;
    int hoverIndex;
    boolean doubleClicked = false;
    int dragOffsetX, dragOffsetY; //kezdő drag pont
    float lastMouseX, lastMouseY;
    boolean snapToGrid = false;
    private BufferedImage pageImage;
    float zoom = 1.0F; //zoom
    int offsetX = 0; //görgetés x pixel
    int offsetY = 0; //görgetés y pixel
    private Color backgroundColor = UiResources.getColor("documentBackground");
    private boolean drawGrid = true;
    byte state = 0;
    int gridSize = 50;
    int pointerX, pointerY;
    int dragStartX, dragStartY; //kezdeti pozíció
    int dragStartScrollX, dragStartScrollY;
    int prevX;   //az előző x pont
    int prevY;   //az előző y pont
    private PageSettings pageSettings = new PageSettings();
    FormNode activeNode = null;
    FormNode choiceNode = null;
    JScrollPane scrollPane = new JScrollPane();
    DefaultListModel valueListModel = new DefaultListModel();
    JList valueList = new JList(valueListModel);
    private JScrollPane choiceScroll = new JScrollPane();
    DefaultListModel choiceModel = new DefaultListModel();
    JList choiceList = new JList(choiceModel);
    SelectableList component = new SelectableList();
    JScrollPane propertiesScroll = new JScrollPane();
    final FieldOverlay companyDataSelector = new ElementSuggestions(this, "formCompanyDataFormSelection", 40, 20, 1);
    final FieldOverlay partnerSelector = new ParamSuggestions(this, "formPartnerSelection", 30, 10, 2);
    final FieldOverlay sectionCleaner = new SkipFieldRule("formSectionCleaner", 50, 40, -1);

    public FormEditorPanel(XmlDocument context) {
        this.setFocusable(true);
        this.choiceList.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        this.choiceList.setCellRenderer(new TypeSet());
        this.scrollPane.getViewport().add(valueList);
        this.scrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        this.choiceScroll.getViewport().add(choiceList);
        this.propertiesScroll.getViewport().add(component);
        context.getColumnDef().add(this.choiceScroll);
        context.getColumnDef().add(this.scrollPane);
        context.getColumnDef().add(this.propertiesScroll);
        this.valueList.addFocusListener(new FocusLostListener(this));
        this.context = context;
        this.dragHandler = new DragTool(context);

        // Listeners are added last, once every field they use is set.
        this.addListeners();
    }

    public final void setZoom(float f) {
        this.zoom = f;
        // The drag handler keeps its own zoom, so both must change together.
        this.dragHandler.setZoom(f);
    }

    private void applyListSelection() {
        Object indexedValue;
        // For a StringPair the key, not the shown label, becomes the value.
        if((indexedValue = this.valueList.getSelectedValue()) instanceof StringPair) {
            this.dragHandler.setValue((String)((StringPair)indexedValue).getKey());
        } else {
            this.dragHandler.setValue(indexedValue.toString());
        }

        // okos módon a fókuszt átadjuk a nyomtatvány panelnek
        this.context.getFormatting().setModified(true);
        // Focus goes back to the form view only outside design mode.
        if(!this.context.getFormatting().isDesignMode()) {
            this.context.getFormatting().getFormView().grabFocus();
        }

    }

    /**
     * cyclic true steps forward and false steps back. Nothing wraps: at either end the call does
     * nothing. If the selected node is not in pageObjects, indexOf gives -1, so a forward step
     * selects the first object. pageObjects starts out null and must be set before this is called.
     */
    public final void moveSelection(boolean cyclic) {
        int index = this.pageObjects.indexOf(this.selectedNode);
        if(cyclic) {
            ++index;
        } else {
            --index;
        }

        if(index >= this.pageObjects.size()) {
            return;
        }

        if(index < 0) {
            return;
        }

        FormNode node = (FormNode)this.pageObjects.get(index);
        this.selectItem(node, true);
        context.getFormatting().getNavigator().showNode(false, node);
    }

    public final void selectItem(FormNode node, boolean moveFocusToList) {
        // Clear the old drag and selection before selectedNode is replaced, so nothing is left
        // marked from the previous node.
        this.clearDrag();
        this.deselectAll();
        this.grabFocus();
        this.selectedNode = node;
        // Switch to the node's page and refresh before scrolling, because scrolling relies on that
        // page being shown.
        if(this.context.getFormatting().getCurrentPage() != this.selectedNode.getPage()) {
            this.context.getFormatting().setCurrentPage(this.selectedNode.getPage());
            this.context.getFormatting().refresh();
        }

        this.dragHandler.setActive(false);
        this.dragHandler.setNode(this.selectedNode);
        if((this.selectedNode.getFlags() & 32L) != 0L) {
            // Nodes with flag 32 get the file menu instead of an active drag handler. The position
            // is the node's start in tenths of mm converted to pixels, scaled by zoom, shifted by
            // the scroll offset and the 5 px margin. This is the inverse of the conversion in
            // handleMouseClick.
            this.showObjectMenu(this.selectedNode,
                    (int)(PaperSize.tenthsMmToPx(this.selectedNode.getStartX()) * this.zoom + (float)this.offsetX + 5.0F),
                    (int)(PaperSize.tenthsMmToPx(this.selectedNode.getStartY()) * this.zoom + (float)this.offsetY + 5.0F));
        } else {
            dragHandler.setActive(true);
        }

        this.showView(true);
        // Top and bottom of the node in scaled pixels. The zoom is applied and truncated before
        // the tenths-mm conversion.
        int top = (int)PaperSize.tenthsMmToPx((int)((float)this.selectedNode.getStartY() * this.zoom));
        int bottom = (int)PaperSize.tenthsMmToPx((int)((float)this.selectedNode.getEndY() * this.zoom));
        this.context.getFormatting().showPage(this.selectedNode.getPage());
        int value = this.context.getFormatting().getVerticalScrollBar().getValue();
        int visibleHeight = this.context.getFormatting().getVerticalScrollBar().getHeight();
        // Scroll to the node's top unless both its top and bottom already lie inside [value, value
        // + visibleHeight]. Only in that case is a repaint enough.
        if(top >= value && top <= value + visibleHeight) {
            if(bottom >= value && bottom <= value + visibleHeight) {
                this.repaintAll();
            } else {
                this.context.getFormatting().getVerticalScrollBar().setValue(top);
            }
        } else {
            this.context.getFormatting().getVerticalScrollBar().setValue(top);
        }

        this.refreshAncestor(this.selectedNode, true);
        if(this.choiceNode != this.selectedNode) {
            clearScrollPane(this.choiceScroll); // elrejtés
        } else if(moveFocusToList) {
            this.choiceList.grabFocus();
            this.choiceList.setSelectedIndex(0);
        }

        // Each overlay is updated, then refreshed, for the newly selected node.
        companyDataSelector.update(this);
        companyDataSelector.refresh(this);
        partnerSelector.update(this);
        partnerSelector.refresh(this);
        sectionCleaner.update(this);
        sectionCleaner.refresh(this);

        // tool tip törlés
        this.setToolTipText(null);

        this.redraw(false);
        this.repaint();
        this.context.getColumnDef().repaint();

        if((moveFocusToList) && (OverlayResults.findResults(partnerSelector).size() > 0)) {
            updateBounds();
        }
    }

    private void addListeners() {
        this.addFocusListener(new FocusStateListener(this));     // fókusz

        this.setRequestFocusEnabled(true);
        this.valueList.addMouseListener(new ClickFocusListener(this));
        valueList.addKeyListener(new EnterKeyListener(this));
        choiceList.addMouseListener(new DoubleClickListener(this));
        choiceList.addKeyListener(new EnterGrabListener(this));
        propertiesScroll.setFocusable(false);
        component.setFocusable(false);
        component.setRemoveCallback(new RemoveItemCallback(this));
        component.addMouseListener(new ClickListener(this));
        component.addMouseMotionListener(new HoverSelectionListener(this));
        this.addKeyListener(new KeyHandler(this)); // billentyűk
        this.addMouseMotionListener(new MouseMotionHandler(this));    // mozgás
        this.addMouseListener(new MouseHandler(this));    // kattintás
    }

    private void handleKeyPress(KeyEvent e){
        // SHIFT nélkül mozgatja, SHIFT-tel átméretezi a kijelölt elemeket
        int step = 5;
        int unit = 1;
        boolean shiftKey = e.isShiftDown();
        // By default a step is 5 units, and Ctrl makes it 1. With snapToGrid the step is always
        // one grid cell, so with gridSize 50 a press moves 50 units whether or not Ctrl is held.
        if(e.isControlDown()) step = 1;
        if(snapToGrid){
            unit = gridSize;
            step = 1;
        }
        boolean ret = false;
        if(!shiftKey){
            if(e.getKeyCode() == KeyEvent.VK_LEFT) ret = collectItemsInRect(-unit * step, 0, objects);
            if(e.getKeyCode() == KeyEvent.VK_RIGHT) ret = collectItemsInRect(unit * step, 0, objects);
            if(e.getKeyCode() == KeyEvent.VK_DOWN) ret = collectItemsInRect(0, unit * step, objects);
            if(e.getKeyCode() == KeyEvent.VK_UP) ret = collectItemsInRect(0, -unit * step, objects);
        }
        else{
            if(e.getKeyCode() == KeyEvent.VK_LEFT) ret = isOnSelection(-unit * step, 0);
            if(e.getKeyCode() == KeyEvent.VK_RIGHT) ret = isOnSelection(unit * step, 0);
            if(e.getKeyCode() == KeyEvent.VK_DOWN) ret = isOnSelection(0, unit * step);
            if(e.getKeyCode() == KeyEvent.VK_UP) ret = isOnSelection(0, -unit * step);
        }
        // The document is marked modified only if at least one node actually moved or resized.
        if(ret != true) return;
        context.getFormatting().setModified(true);
    }

    private boolean collectItemsInRect(int x, int y, Vector item){
        int f, g;
        // Upper limit for coordinates in tenths of mm. The cast truncates before the
        // multiplication, so a width of 210.5 gives (int)209.5 * 10 = 2090. The lower limit is 10.
        f = (int)(context.getFieldOrder().getPageWidth() - 1f)*10;
        g = (int)(context.getFieldOrder().getPageHeight() - 1f)*10;
        boolean ret = false;
        FormNode cf;
        for(Object o : item){
            cf = (FormNode) o;
            if(cf.getPage() != context.getFormatting().getCurrentPage()) continue;
            // Only nodes for which isHidden() returns true are moved.
            if(!cf.isHidden()) continue;
            // A node whose move would push either edge past the limits is skipped whole, and the
            // other nodes still move.
            if(x < 0 && (cf.getStartX() + x < 10 || cf.getEndX() + x < 10)) continue;
            if(y < 0 && (cf.getStartY() + y < 10 || cf.getEndY() + y < 10)) continue;
            if(x > 0 && (cf.getStartX() + x > f || cf.getEndX() + x > f)) continue;
            if(y > 0 && (cf.getStartY() + y > g || cf.getEndY() + y > g)) continue;
            cf.setStartX(cf.getStartX() + x);
            cf.setEndX(cf.getEndX() + x);
            cf.setStartY(cf.getStartY() + y);
            cf.setEndY(cf.getEndY() + y);
            ret = true;
            // Type 50 nodes carry their children along by the same offset. The children pass
            // through the same page and limit checks, and their result is not counted in ret.
            if(cf.getNodeType() == 50) collectItemsInRect(x, y, cf.getChildren());
        }
        redraw(false);
        repaint();
        context.getColumnDef().repaint();
        return ret;
    }

    private boolean isOnSelection(int x, int y){
        int f, g;
        f = (int)(context.getFieldOrder().getPageWidth() - 1f)*10;
        g = (int)(context.getFieldOrder().getPageHeight() - 1f)*10;
        boolean ret = false;
        FormNode cf;
        for(int i = 0; i < objects.size(); i++){
            cf = (FormNode)objects.get(i);
            if(cf.getPage() != context.getFormatting().getCurrentPage()) continue;
            if(!cf.isHidden()) continue;
            // Resizing moves only the end corner. It is skipped if the resulting width or height
            // would be under 5 units, or if the end would leave [10, limit].
            if(Math.abs(cf.getEndX() + x - cf.getStartX()) < 5 || Math.abs(cf.getEndY() + y - cf.getStartY()) < 5) continue;
            if(cf.getEndY() + y > g || cf.getEndX() + x > f) continue;
            if(cf.getEndY() + y < 10 || cf.getEndX() + x < 10) continue;
            cf.setEndX(cf.getEndX() + x);
            cf.setEndY(cf.getEndY() + y);
            ret = true;
        }
        redraw(false);
        repaint();
        context.getColumnDef().repaint();
        return ret;
    }

    /**
     * Node types 1, 2 and 3 map to KIND_PLAIN, types 4, 6 and 7 to KIND_EDITABLE, and type 8 to
     * KIND_IMAGE. Null and all other types give -1.
     */
    private static byte kindOf(FormNode c){
        if(c == null) return -1;
        if(c.getNodeType() == 2) return 0;
        if(c.getNodeType() == 3) return 0;
        if(c.getNodeType() == 8) return 3;
        if(c.getNodeType() == 1) return 0;
        if(c.getNodeType() == 4) return 1;
        if(c.getNodeType() == 6) return 1;
        if(c.getNodeType() == 7){
            return 1;
        }
        return -1;
    }

    /**
     * Zero bounds as well as hiding, so a later setBounds fully defines where the pane reappears.
     */
    private static void clearScrollPane(JScrollPane scrollPane) { // elrejtés
        scrollPane.setBounds(0, 0, 0, 0);
        scrollPane.setVisible(false);
    }

    private void handleMouseClick(MouseEvent e){
        if(this.scrollPane.isVisible()) clearScrollPane(this.scrollPane);
        this.grabFocus();
        pointerX = toDocCoordLimited(e.getX(), FormEditorPanel.snapX, true);
        pointerY = toDocCoordLimited(e.getY(), false, true);

        // Document coordinates of the click: remove the scroll offset and the 5 px margin, then
        // divide by zoom. With x 205, offsetX 100 and zoom 2 this gives (205 - 100 - 5) / 2 = 50.
        float a = (float)(e.getX() - this.offsetX - 5) / this.zoom;
        float b = (float)(e.getY() - this.offsetY - 5) / this.zoom;
        FormNode c = this.shapeAt(a, b, false);

        if(e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON3 && context.getFormatting().isDesignMode()){
            dragHandler.handleClick(e.getX(), e.getY());
        }

        if(e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1 && c != null && c.getNodeType() == 6 && !context.getFormatting().isDesignMode()){
            if(context.getFormatting().isDesignMode()){
                dragHandler.handleClick(e.getX(), e.getY());
            }
            //Ha legördülő listára kattintottunk, akkor feldobjuk a listát
            if((c != null) && (c.getNodeType() == 6) && (!context.getFormatting().isDesignMode()))
                if((c.getInputText() != null) && (c.getInputText().length() > 0))
                    if(dragHandler.isActive() == false) ;
                    else if(c == dragHandler.getNode()){
                // The choice list opens only when the clicked type 6 node is already the active
                // drag handler's node and has input text.
                this.valueListModel.clear();
                // When the node already has a non-empty value, an extra first entry holding the
                // line separator is added before the choices.
                if((c.getValue() != null) && (!"".equals(c.getValue())))
                    this.valueListModel.addElement(FormEditorPanel.NEWLINE);
                StringTokenizer stringTokenizer;
                String f, n;
                int maxw = 10; //a lista legkisebb szélessége
                stringTokenizer = new StringTokenizer(c.getInputText(), FormEditorPanel.NEWLINE);
                while(stringTokenizer.hasMoreElements()){
                    f = stringTokenizer.nextToken().trim();
                    int spidx;
                    // A line "key->label" becomes a StringPair whose key is stored on selection. A
                    // "->" at position 0 is not split.
                    if((spidx = f.indexOf("->")) > 0){
                        n = f.substring(0, spidx);
                        f = f.substring(spidx + 2);
                        this.valueListModel.addElement(new StringPair(n, f));
                    } else{
                        this.valueListModel.addElement(f);
                    }
                    maxw = Math.max(this.valueList.getFontMetrics(this.valueList.getFont()).stringWidth(f), maxw);
                }
                // The width is the widest shown text, at least 10, plus 30, capped at 400; for
                // example a 120 px widest entry gives 150. The height is fixed at 100.
                this.scrollPane.setBounds(e.getX(), e.getY(), Math.min(maxw + 30, 400), 100);
                this.scrollPane.setVisible(true);
                this.valueList.grabFocus();
                this.valueList.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

        //Kattintottunk dupla kattintást?
        if(e.getClickCount() == 2 && kindOf(c) == 1 && dragHandler.isActive()){
            // A double-click on an editable node starts in-place editing and returns, so the path
            // copy and updateBounds are skipped.
            dragHandler.editAt(a, b);
            return;
        }
        // fejlesztői módban a kattintott objektum útvonala a vágólapra kerül
        if(AppState.isDeveloperMode() && !context.getFormatting().isDesignMode() && e.getButton() != MouseEvent.BUTTON1){
            // Any exception while building or copying the path is only logged, and the click
            // handling goes on.
            try{
                String path = PathUtils.toPath(c, e.isControlDown());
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
        if(hasMatchingPattern()) updateBounds();
    }

    /**
     * The first int is the horizontal and the second the vertical screen position, whatever the
     * parameter names say. Both go unchanged to popupMenu.show, and endX/endY turn them back into
     * document coordinates for the properties item.
     */
    private void showObjectMenu(FormNode form, int offsetY, int offsetX) {
        // read coord before offset
        float endX = (float)(offsetY - this.offsetX - 5) / this.zoom;
        float endY = (float)(offsetX - this.offsetY - 5) / this.zoom;
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.setInvoker(this);
        JMenuItem jMenuItem;

        jMenuItem = new JMenuItem("Új állomány betöltése...");
        popupMenu.add(jMenuItem).addActionListener(new SelectItemListener(this, form));
        popupMenu.addSeparator();
        jMenuItem = new JMenuItem("Állomány hozzárendelés törlése");
        popupMenu.add(jMenuItem).addActionListener(new RemoveItemListener(this, form));
        jMenuItem = new JMenuItem("Hozzárendelt állomány mentése...");
        popupMenu.add(jMenuItem).addActionListener(new ItemCommandListener(this, form));
        // Indexes count separators too: 0 is the load item, 1 the separator, 2 the remove item, 3
        // the save item. Adding an entry before these shifts the indexes. Remove and save are
        // enabled only while the node has annotations.
        popupMenu.getComponent(2).setEnabled(form.getAnnotations() != null);
        popupMenu.getComponent(3).setEnabled(form.getAnnotations() != null);
        if(context.getFormatting().isDesignMode()){
            popupMenu.addSeparator();
            jMenuItem = new JMenuItem("Elem jellemzői...");
            popupMenu.add(jMenuItem).addActionListener(new PointClickListener(this, form, endX, endY));
        }
        popupMenu.show(this, offsetY, offsetX);
    }

    protected final void attachFile(FormNode targetNode) {
        //Nem engedélyezett művelet?
        if((targetNode.getFlags() & 32L) == 0L){
            AppUtils.showError((Component)this.context.getFormatting(), "Ehhez az objektumhoz nem rendelhető állomány!");
        } else{
            //Ha hozzá van már rendelve egy állomány, akkor rákérdezünk
            if((targetNode.getAnnotations() == null) ||
                    (AppUtils.confirm(this.context.getFormatting(), "Az objektumhoz jelenleg van hozzárendelve egy állomány!\nAz állomány tartalma az új hozzárendeléssel elvész. Biztosan felül szeretnéd írni?", JOptionPane.YES_NO_OPTION) == 0)){
                JFileChooser fileSelector;
                (fileSelector = new FileChooser(AppStart.getSession().getSettings().getLastDirectory())).setApproveButtonText("Választ");
                fileSelector.setDialogTitle("Dokumentumba betöltendő állomány kiválasztása");
                ExtensionFileFilter extensionFileFilter = new ExtensionFileFilter();
                extensionFileFilter.addExtension("crt");
                extensionFileFilter.addExtension("cer");
                extensionFileFilter.addExtension("der");
                extensionFileFilter.addExtension("pem");
                extensionFileFilter.setDescription("Elektronikus aláírói tanúsítvány");
                fileSelector.addChoosableFileFilter(extensionFileFilter);
                String P = AppUtils.readTextFromDataDir("attach_load_path.dat");
                // The directory remembered in the data file replaces the one passed to the
                // chooser. Without a remembered directory the root of drive c: is used.
                fileSelector.setCurrentDirectory(P != null && P.length() != 0 ? new File(P) : new File("c:" + File.separatorChar));
                boolean E = JFileChooser.APPROVE_OPTION == fileSelector.showOpenDialog(UiResources.getMainWindow());
                if(fileSelector.getSelectedFile() != null){
                    String s;
                    // The directory is saved with a trailing separator. This happens whenever a
                    // file is selected, even if the dialog was not approved.
                    if((s = fileSelector.getSelectedFile().getParent()).charAt(s.length() - 1) != File.separatorChar) s += File.separator;
                    AppUtils.writeTextToDataDir(s, "attach_load_path.dat");
                }
                if(E == false) ;
                else if((targetNode.hasCertificatePattern() == true) && (AppUtils.readCertificate(fileSelector.getSelectedFile()) == null)){
                    AppUtils.showError((Component)this.context.getFormatting(), "Nem hitelesítés-szolgáltató által kiállított elektronikus tanúsítványt csatolt be, hanem más jellegű dokumentumot!");
                } else{
                    long fileLength = AppUtils.fileSize(fileSelector.getSelectedFile().getPath());
                    String data;
                    // A size of -1 means the file could not be opened. The limit is 128 * 1024 =
                    // 131072 bytes.
                    if(fileLength == -1L){
                        AppUtils.showError((Component)this.context.getFormatting(), "A kiválasztott állományt nem lehet megnyitni!\nAz állomány neve: " + fileSelector.getSelectedFile().getPath());
                    } else if(fileLength > 128L * 1024L){
                        AppUtils.showError((Component)this.context.getFormatting(), "A kiválasztott állomány túl hosszú (" + fileLength + " byte)!\nA maximálisan megengedett méret: " + 128L * 1024L + " byte.");
                    } else if((data = targetNode.hasCertificatePattern() ? AppUtils.readFileAsIso(new File(fileSelector.getSelectedFile().getPath())) : AppUtils.readTextFile("", fileSelector.getSelectedFile().getPath())) == null){
                        AppUtils.showError((Component)this.context.getFormatting(), "Az állomány betöltése közben I/O-hiba lépett fel!\nKérem ellenőrizze az állományt.");
                    } else{
                        // The file content goes into setFileName, and the text shows the file name
                        // and its size in bytes.
                        targetNode.setFileName(data);
                        targetNode.setText(String.format("(csatolva: %s, méret: %s)", fileSelector.getSelectedFile().getName(), fileLength));
                    }
                }
            }
        }
    }

    protected final void detachFile(FormNode targetNode) {
        //Ha hozzá van rendelve egy állomány, akkor rákérdezünk, hogy biztosan törölni szeretnénk?
        if((targetNode.getAnnotations() == null) ||
                (AppUtils.confirm(this.context.getFormatting(), "Biztosan el szeretné távolítani a csatolt állományt??", JOptionPane.YES_NO_OPTION) == 0)){
            targetNode.setFileName(null);
            targetNode.setText("(nincs csatolt állomány)");
        }
    }
}
