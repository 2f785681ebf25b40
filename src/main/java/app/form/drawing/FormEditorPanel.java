package app.form.drawing;

import app.search.ClassFileWriter;
import app.form.catalog.ElementArranger;
import app.form.catalog.TemplateCatalog;
import app.form.editor.CompanyInfo;
import app.form.editor.DefaultStyles;
import app.form.editor.FormSettingsDialog;
import app.form.editor.FormWindow;
import app.form.editor.TextReader;
import app.form.model.FormNode;
import app.form.model.PagePosition;
import app.form.model.PageSettings;
import app.form.model.PaperSize;
import app.form.model.XmlDocument;
import app.util.AppUtils;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import utils.form.io.FormLoadOptions;

/**
 * Drawing surface of the form editor.
 */
public final class FormEditorPanel extends JComponent implements ClipboardOwner, Printable {

    static boolean enabled = true;
    private static boolean busy = false;
    /**
     * Interpolation type 1 is nearest neighbour, and the identity transform leaves pixel positions
     * unchanged.
     */
    private static BufferedImageOp identityOp = new AffineTransformOp(new AffineTransform(), 1);
    private static final int SELECT_MODE = 1;
    private static final int SELECTION_ALPHA = 220;
    private static byte ACTION_MOVE = 1;
    private static byte ACTION_RESIZE = 3;
    private static byte ACTION_DRAG = 7;
    private static byte ACTION_RELAYOUT = 0x08;
    private static byte CURSOR_MOVE = 101;
    private static byte CURSOR_RESIZE = 102;
    private static byte MODE_NONE = 0;
    private static byte ALIGN_CENTER = 2;
    private static byte ALIGN_RIGHT = 3;
    private static byte HANDLE_LEFT = 0x06;
    private int clickCount = 0;
    private JLabel statusLabel;
    private int[] gridX = new int[5];
    private int[] gridY = new int[5];
    XmlDocument context;
    Vector items = new Vector();
    private Vector attachedItems = null;
    private Vector pendingObjects = new Vector();
    int anchorX;
    int anchorY;
    float lastMouseX;
    float lastMouseY;
    boolean snapToGrid = false;
    float zoom = 1.0F;
    int offsetX = 0;
    int offsetY = 0;
    int endX;
    int endY;
    int startX;
    int startY;
    int prevY;
    int offsetX2;
    private PageSettings elementStore = new PageSettings();
    FormNode activeShape = null;
    FormNode dragged = null;
    private JScrollPane detailScroll = new JScrollPane();
    DefaultListModel choiceModel = new DefaultListModel();
    JList choiceList = new JList(choiceModel);

    private FormNode buildSelectionItem(boolean addMode) {
        FormNode el = activeShape = new FormNode();
        // Min and max make the start the top-left corner whatever the drag direction. For example,
        // a drag from (50,80) to (10,20) gives (10,20)-(50,80).
        el.setStartX(Math.min(startX, endX));
        el.setStartY(Math.min(startY, endY));
        el.setEndX(Math.max(startX, endX));
        el.setEndY(Math.max(startY, endY));

        if (snapToGrid) {
            Point p1;
            // An x of -1 from nearestGridPoint means no grid point was found, so the corner stays
            // unsnapped.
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
        return el;
    }

    private void addTextBox() {
        activeShape = new FormNode();

        activeShape.setStartY(Math.min(startY, endY));
        activeShape.setStartX(Math.min(startX, endX));
        activeShape.setEndX(Math.max(startX, endX));
        activeShape.setEndY(Math.max(startY, endY));

        if (snapToGrid) {
            Point p1;
            if ((p1 = nearestGridPoint((float) activeShape.getStartX(), (float) activeShape.getStartY())).getX() != -1) {
                activeShape.setStartX(p1.x);
                activeShape.setStartY(p1.y);
            }
            Point p2;
            if ((p2 = nearestGridPoint((float) activeShape.getEndX(), (float) activeShape.getEndY())).getX() != -1) {
                activeShape.setEndX(p2.x);
                activeShape.setEndY(p2.y);
            }
        }

        activeShape.setNodeType((byte) 6);
        activeShape.setHidden(true);
        activeShape.setPageNumber(currentLayer());
        activeShape.setPattern("");
        activeShape.setFontName(DefaultStyles.getFontName() == null ? "Times New Roman" : DefaultStyles.getFontName());
        // A zero or null from DefaultStyles falls back to 12-point Times New Roman and line index
        // 1.
        activeShape.setFontSize(DefaultStyles.getFontSize() == 0 ? (byte) 12 : DefaultStyles.getFontSize());
        activeShape.setFontStyle(DefaultStyles.getFontStyle());
        activeShape.setLineIndex(DefaultStyles.getLineIndex() == 0 ? (short) 1 : DefaultStyles.getLineIndex());
        activeShape.setFontFamily(DefaultStyles.getFontFamily() == null ? "Times New Roman" : DefaultStyles.getFontFamily());
        activeShape.setHintFontSize(DefaultStyles.getHintFontSize() == 0 ? (byte) 12 : DefaultStyles.getHintFontSize());
        activeShape.setHintFontStyle(DefaultStyles.getHintFontStyle());
        activeShape.setRows(new Vector());
        // Every text box starts with a single paragraph at zero line spacing.
        Paragraph paragraph = new Paragraph(activeShape, null);
        paragraph.setLineSpacing(0);
        activeShape.getRows().add(paragraph);
        addItem(activeShape);
    }

    private void addStyledText() {
        activeShape = new FormNode();

        activeShape.setOffsetX(CompanyInfo.getOffsetX());
        activeShape.setLineHeight(CompanyInfo.getLineHeight());
        activeShape.setMaxWidth(CompanyInfo.getMaxWidth());
        activeShape.setMinHeight(CompanyInfo.getMinHeight());
        activeShape.setMinWidth(CompanyInfo.getMinWidth());
        activeShape.setPattern("");
        activeShape.setInputText("");
        activeShape.setFontFamily(CompanyInfo.getFontFamily() == null ? "Times New Roman" : CompanyInfo.getFontFamily());
        activeShape.setFontSize((byte) -1);
        activeShape.setFontName(CompanyInfo.getFontName());

        activeShape.setStartY(Math.min(startY, endY));
        activeShape.setStartX(Math.min(startX, endX));
        // The box always starts 100 wide and as high as CompanyInfo's minimum width. Only the
        // start corner is snapped, so that size is kept.
        activeShape.setEndX(activeShape.getStartX() + 100);
        activeShape.setEndY(activeShape.getStartY() + CompanyInfo.getMinWidth());

        if (snapToGrid) {
            Point p1;
            if ((p1 = nearestGridPoint((float) activeShape.getStartX(), (float) activeShape.getStartY())).getX() != -1) {
                activeShape.setStartX(p1.x);
                activeShape.setStartY(p1.y);
            }
        }
        activeShape.setNodeType((byte) 7);
        activeShape.setHidden(true);
        activeShape.setPageNumber(currentLayer());
        addItem(activeShape);
        items.add(activeShape);
    }

    /**
     * csoportosítja a komponenseket.
     */
    public final void groupSelected() {
        FormNode refParent = null;
        if (pendingObjects.size() > 0) {
            // Entry 0 is a plain string, so choosing it or cancelling gives no PagePosition, and a
            // new group node is made.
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
            // A group being reused loses its old children; only the nodes taken now become its
            // members.
            refParent.getChildren().clear();
        }
        // Bounds start inverted so the first child sets them. For example, children
        // (10,20)-(50,60) and (30,5)-(70,40) give (10,5)-(70,60). If no node is taken, the bounds
        // stay at 1000000 and 0.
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
            // Taken nodes leave the top-level list and move under the group, ordered by their
            // natural ordering.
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
        // A reused group is taken out of pendingObjects so it is not offered again.
        pendingObjects.remove(groupNode);
        items.add(groupNode);
        reindexItems(groupNode.getChildren(), true);
        reindexItems(items, true);
        redraw(false);
        repaint();
        context.getColumnDef().repaint();
    }

    private static void reindexItems(Vector nodes, boolean needsSort) {
        // Sorting a copy renumbers the order fields without changing the order of the vector
        // itself.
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
    public final void selectAll() {
        int numShown;
        // Exactly one node on the current page must have its hidden flag set; that flag is what
        // marks the nodes taken here.
        if ((numShown = countSelectedOnPage()) != 1) {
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
                    // A group with offsetY 1 can be kept in pendingObjects after ungrouping, so
                    // groupSelected can offer it again.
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
        // The group's single order slot is replaced by its children. Later items move up by
        // children − 1. For example, a group at order 4 with 3 children pushes order 5 to 7, and
        // the children take 4, 5 and 6.
        for (int i = 0; i < items.size(); i++) {
            if ((current = (FormNode) items.get(i)).getOrder() > parentOrder) {
                current.setOrder(current.getOrder() + (removeList.size() - 1));
            }
        }
        Collections.sort(removeList);
        for (int i = 0; i < removeList.size(); i++) {
            (current = (FormNode) removeList.get(i)).setOrder(parentOrder + i);
        }
        items.addAll(removeList);
        redraw(false);
        repaint();
        context.getColumnDef().repaint();
    }

    private void refreshAncestor(FormNode element, boolean refresh) {
        FormNode parent = element.getParent();
        while (element.getParent() != null) {
            // Walks up to the root. A node with no parent is its own root, so its whole tree gets
            // the hidden flag.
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
            context.getColumnDef().repaint();
        }
    }

    /**
     * Sets the hidden flag on the node and, for groups (type 50), on every descendant.
     */
    private void markAllVisible(FormNode element) {
        element.setHidden(true);
        if (element.getNodeType() == 50) {
            for (int i = 0; i < element.getChildren().size(); i++) {
                markAllVisible((FormNode) element.getChildren().get(i));
            }
        }
    }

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
        FormSettingsDialog dialog = new FormSettingsDialog(TemplateCatalog.getParentFrame(), context.getFormatting());
        dialog.applySettings(elementStore);
        dialog.setVisible(true);
        repaintAll();
    }

    private void resetCounter(int index, boolean reload) {
        if (reload) {
            // reload picks gridX over gridY; index must be 0 to 4.
            gridX[index] = 0;
        } else {
            gridY[index] = 0;
        }
        context.getColumnDef().repaint();
    }

    public final void redo() {
        sortRecursive(items);
        context.getFormatting().setModified(true);
    }

    private void sortRecursive(Vector nodes) {
        Collections.sort(nodes, new ViewSetFilter());
        FormNode node;
        for (int i = 0; i < nodes.size(); i++) {
            (node = (FormNode) nodes.get(i)).setOrder(i);
            if (node.getChildren() != null) {
                // Children of a node with flag 64 keep their current order.
                if (!node.hasFlag(64L)) {
                    sortRecursive(node.getChildren());
                }
            }
        }
    }

    public final void openOrderDialog() {
        new TextReader(context, items, "Kitöltési sorrend beállítás", true).setVisible(true);
    }

    /**
     * implementálja a dokumentum fizikai nyomtatását
     */
    @Override
    public final int print(Graphics g, PageFormat pf, int pagenum) {
        Graphics2D g2 = (Graphics2D) g;
        // clickCount holds the page index from the previous call, so drawing happens only when the
        // same index is asked for again. The first call for each new page leaves it blank. The
        // origin moves to the imageable area before scaling, so the 0.7 factor does not shift the
        // margin.
        if (clickCount == pagenum) {
            g2.translate(pf.getImageableX(), pf.getImageableY());
            g2.scale(0.7, 0.7);
            paintLayer(g2, null, false, pagenum, true, true);
        }
        clickCount = pagenum;
        if (statusLabel != null) {
            statusLabel.setText(String.valueOf(pagenum + 1) + ". oldal nyomtatása.");
        }
        // Never returns NO_SUCH_PAGE, so the number of pages has to be limited by whatever drives
        // the print job.
        return PAGE_EXISTS;
    }

    private void toggleVisibility() {
        context.getColumnDef().setVisible(!context.getColumnDef().isVisible());
    }

    /**
     * sorok igazítása egyetlen sorba oly módon,hogy a legfelsõ startY jellemzõt
     * harmonizálja úgy, hogy a sorok egy oszlopban kezdõdjenek el.
     */
    public final void alignColumnsTo(int elevationY) {
        // Each page is shifted so its topmost startY equals elevationY. For example, a top at 120
        // with elevationY 100 gives an offset of 20, and everything on that page moves up 20.
        int minY;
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

    private void shiftColumn(Vector nodes, int offsetY, int pageNumber) {
        FormNode node;
        for (int j = 0; j < nodes.size(); j++) {
            if ((node = (FormNode) nodes.get(j)).getPageNumber() == pageNumber) {
                node.setStartY(node.getStartY() - offsetY);
                node.setEndY(node.getEndY() - offsetY);
                // Group children move with the group, but only those on the same page.
                if (node.getNodeType() == 50) {
                    shiftColumn(node.getChildren(), offsetY, pageNumber);
                }
            }
        }
    }

    /**
     * Returns Integer.MAX_VALUE when the page has no items.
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

    public final void insertItem(FormNode el, boolean refresh) {
        String error;
        if ((error = context.getFormatting().getSectionChecker().checkRemoval(el)) != null) {
            AppUtils.showInfoMessage(context.getFormatting(), error);
            // When the checker refuses, a C or D node whose input was just set to "X" is reset to
            // " ", so nothing looks attached.
            if ((el.getPattern2().equals("C") || el.getPattern2().equals("D")) && "X".equals(el.getInputText())) {
                el.setInputText(" ");
            }
            return;
        }
        // The copies are always appended after the last page, and the node's level records where
        // they start. For example, with 10 pages and a node covering 2, the copies become pages 10
        // and 11 and the count becomes 12.
        short oldPages[] = el.getPageNumbers();
        short newLevel = (short) context.getFormatting().getPageCount();
        context.getFormatting().setPageCount(context.getFormatting().getPageCount() + oldPages.length);
        context.getFormatting().updatePageLabels();
        el.setLevel((long) newLevel);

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
        context.getFormatting().getSectionChecker().updatePageMapping(el.getPageNumber(), oldPages, newPages, parts);
        if (refresh) {
            // The page notice runs on the event thread once the current event has finished.
            SwingUtilities.invokeLater(new PageNotifier(this, oldPages, newLevel));
        }
    }

    private Vector copyPageElements(short oldPage, short newPage, FormLoadOptions options) {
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
        } catch (IOException e) {
        }
        // Copies get their page number before they join items, so they never show up on the source
        // page.
        setPage(oldItems, newPage);
        for (int i = 0; i < oldItems.size(); i++) {
            node = (FormNode) oldItems.get(i);
            items.add(node);
        }
        Vector attached = removeGroupElements(orderElements(oldItems));
        // attachedItems starts out null and must be set before any page is copied.
        attachedItems.addAll(attached);

        return oldItems;
    }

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
     * Returns true if a node on pages [oldPage, oldPage + pageCount) has its own attached pages.
     * Groups are searched recursively, and a group's children are checked whatever page the group
     * is on.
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
                if (node.getNodeType() == 7 && (node.getPattern2().equals("C") || node.getPattern2().equals("D"))) {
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

    public final void removePage(FormNode msg) {
        FormWindow form = context.getFormatting();
        int oldPage = msg.getLevel();
        short oldPages[] = msg.getPageNumbers();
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
            Iterator iter = attachedItems.iterator();
            FormNode node;
            while (iter.hasNext()) {
                if ((node = (FormNode) iter.next()).getPageNumber() >= oldPage && node.getPageNumber() < oldPage + oldPages.length) {
                    iter.remove();
                }
            }
            // oldPage is passed on every pass, not oldPage + i. This only clears consecutive pages
            // if each removal moves the following pages down by one.
            for (int i = 0; i < oldPages.length; i++) {
                removePageElements(items, oldPage);
                form.getSectionChecker().removeSectionAt((short) oldPage);
            }
            form.setPageCount(form.getPageCount() - oldPages.length);
            form.updatePageLabels();
            // Level 0 means no pages are attached; hasContinuation skips nodes with level 0.
            msg.setLevel(0L);
        } else if (action == gotoOption) {
            msg.setInputText("X");
            form.goToPage(oldPage, true);
        } else if (action == cancelOption || action == -1) {
            msg.setInputText("X");
        }
    }

    public final void showSuggestions(FormNode el, String names) {
        StringTokenizer sparams;
        // names is '#'-separated, and an empty string hides the list. The list sits 5 px below the
        // element's bottom edge. Its height is 17 px per name up to 100, so 4 names give 68 and 10
        // give 100.
        if (names.length() == 0) {
            dragged = null;
            choiceModel.clear();
            clearScrollPane(detailScroll);
            return;
        } else {
            dragged = el;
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
        detailScroll.setBounds((int) PaperSize.tenthsMmToPx((int) (el.getStartX() * zoom)) + 5 + offsetX, (int) PaperSize.tenthsMmToPx((int) (el.getEndY() * zoom)) + 5 + offsetY, (int) (el.getWidth2()), Math.min(100, nameList.size() * 17));
        detailScroll.setVisible(true);
    }

    public final void applyLayout(boolean keepPath) {
        ElementArranger arrange;
        (arrange = new ElementArranger(items, null)).prepare();
        arrange.arrange(items, keepPath);
    }

    public final void arrangeItems() {
        ElementArranger arrange;
        (arrange = new ElementArranger(items, null)).prepare();
    }

    private void applySuggestion() {
        String chosen;
        // dragged must have been set by showSuggestions. With no selection, an empty value is
        // written.
        if ((chosen = (String) choiceList.getSelectedValue()) == null) {
            chosen = "";
        }
        // The year tags "(2003)" and "(2008)" are removed before the value is stored. Type 6 nodes
        // take it as text; other nodes take it as input.
        String replacement = (chosen = chosen.replaceAll("\\(2003\\)", "")).replaceAll("\\(2008\\)", "");
        if (dragged.getNodeType() == 6) {
            dragged.setText(replacement);
        } else {
            dragged.setInputText(replacement);
        }

        int ord;
        if (dragged.getLabel() != null && dragged.getParent() != null) {
            if (dragged.getLabel().startsWith("Tevékenységi kör neve")) {
                if (dragged.getParent().getLabel().toLowerCase().indexOf("tevékenység") >= 0) {
                    // Applies only when the parent has exactly two children, the chosen one and
                    // its neighbour.
                    if ((ord = dragged.getParent().getChildren().size()) == 2) {
                        ord = dragged.getParent().getChildren().indexOf(dragged);
                        FormNode neighbour = null;
                        if (ord == 0) {
                            neighbour = (FormNode) dragged.getParent().getChildren().get(1);
                        }
                        if (ord == 1) {
                            neighbour = (FormNode) dragged.getParent().getChildren().get(0);
                        }

                        // restore the leading zero of the neighbouring TEÁOR number
                        String value;
                        if (neighbour.getLabel().startsWith("TEÁOR szám")) {
                            // A leading space becomes a zero, so " 1234" becomes "01234"; values
                            // shorter than 2 are left as they are.
                            if ((value = neighbour.getInputText()).length() >= 2 && value.charAt(0) == ' ') {
                                neighbour.setInputText("0" + neighbour.getInputText().substring(1));
                            }
                        }
                    }
                }
            }
        }
        dragged = null;
        choiceModel.clear();
    }
}
