package app.drawing;

import app.search.ClassFileWriter;

import enter.AppStart;

import app.search2.MainWindow;
import app.form.editor.XmlFormFrame;
import app.form.model.FormNode;
import app.form.model.PageSettings;
import app.form.model.PaperSize;
import app.form.model.XmlDocument;
import app.form.rules.FieldMap;
import app.license.UiResources;
import app.ui.FileChooser;
import app.util.AppContext3;
import app.util.AppUtils;
import app.util.ProgressWorker;
import app.form.catalog.TemplateCatalog;
import base.ExtensionFileFilter;
import utils.form.io.FileCheck;
import utils.form.io.FormLoadOptions;
import utils.form.io.LegalRepresentativeLoader;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.InflaterInputStream;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

public final class FormEditorPanel extends JComponent
        implements ClipboardOwner, Printable {

    static boolean enabled = true;

    private static boolean busy = false;
    /**
     * An identity transform, so applying it copies pixels without scaling or moving them.
     */
    private static BufferedImageOp identityOp = new AffineTransformOp(new AffineTransform(), AffineTransformOp.TYPE_NEAREST_NEIGHBOR);

    /**
     * Several of these codes share values, such as ACTION_MOVE with SELECT_MODE, and ACTION_RESIZE
     * with ALIGN_RIGHT. Compare each one only against codes from the same group.
     */
    private static final int SELECT_MODE = 1;
    private static byte ACTION_MOVE = 1;
    private static byte ACTION_RESIZE = 3;
    private static byte TYPE_TABLE = 4;
    private static byte KIND_IMAGE = 5;
    private static byte KIND_BOX = 6;
    private static byte ACTION_DRAG = 7;
    private static byte ACTION_RELAYOUT = 8;
    private static byte DRAG_MOVE = 100;
    private static byte CURSOR_MOVE = 101;
    private static byte CURSOR_RESIZE = 102;
    private static byte ALIGN_RIGHT = 3;
    private static byte HIT_EDGE = 2;
    private static byte HANDLE_EDGE_BOTTOM = 4;
    private static byte HANDLE_BOTTOM = 5;
    private static byte HANDLE_LEFT = 6;
    private static byte HANDLE_CENTER_BOTTOM = 7;
    private static final String NEWLINE = "\n";
    private static byte DEFAULT_GAP = 5;
    private static byte DEFAULT_PADDING = 5;

    private boolean editing;
    private boolean moving;
    private int clickCount = 0;
    private JLabel statusLabel;
    private int[] gridX = new int[5];
    private int[] gridY = new int[5];
    int activeIndex = -1;
    DragTool editor;
    XmlDocument context;
    Vector items
            = new Vector();
    private Vector attachedItems = null;
    private boolean locked = false;
    int defaultCursor;
    boolean pressed = false;
    int anchorY;
    float lastMouseX;
    float lastMouseY;
    boolean snapToGrid = false;
    private BufferedImage snapshot;
    float zoom = 1f;
    int offsetX = 0;
    private Color background
            = UiResources.getNamedColor("documentBackground");
    private boolean showGrid = true;
    byte dragMode = 0;
    int gridSize = 50;
    int endX, endY, startX, startY, anchorX2, prevY, offsetX2, offsetY2;
    private PageSettings elementStore = new PageSettings();
    FormNode activeShape = null;

    /**
     * Writes one node as a fixed sequence of fields. The reader must consume exactly this order
     * and these widths, so adding, removing or reordering a write breaks every file saved before
     * the change. Null strings are written as "", so they read back as empty, not null.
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
        w.writeModifiedUtf(el.getPattern2() == null ? "" : el.getPattern2());

        w.writeModifiedUtf(el.getFontName() == null ? "" : el.getFontName());
        w.writeByte(el.getFontSize());
        w.writeByte(el.getFontStyle());
        w.writeModifiedUtf(el.getFontFamily() == null ? "" : el.getFontFamily());
        w.writeByte(el.getHintFontSize());
        w.writeByte(el.getHintFontStyle());

        // Offset and label are packed into one string, such as offset 12 with label "Name" giving
        // "S12|Name". A null label gives "S12|".
        w.writeModifiedUtf(
                "S" + el.getOffsetX()
                + "|" + ((el.getLabel() == null) ? "" : el.getLabel()));

        if (xmlOut) {
            // The emptiness check is on the annotations, but the entries come from the options
            // map. The result is the names text, then '=' before the first entry and ':' between
            // entries. Each entry is id:length:caption, or id:- when the caption is null. For
            // example, names "a" with options {3:"Yes", 7:null} give "a=3:3:Yes:7:-". The length
            // prefix lets a caption that contains ':' be split back out.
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

        // This block is present only when flag bit 0x20 is set. The reader has to test the same
        // bit before expecting the boolean, the length and the bytes.
        if ((el.getFlags() & 0x20L) != 0) {
            if (el.getFileName() != null) {
                w.writeBoolean(true);
                w.writeInt(el.getFileName().length());
                w.writeBytes(el.getFileName());
            } else {
                w.writeBoolean(false);
            }
        }

        // The empty-row marker matches the non-empty format for each type. Type 8 writes an int
        // byte count and every other type writes a short row count, so both are 0 when there are
        // no rows.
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

        // Children are written only for type 50 nodes and only when opt is true. The count is an
        // int and each child goes through this same method, so nested groups of any depth come out
        // depth-first.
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

    /**
     * Only the first element of rows is written, and it must be a ByteArrayInputStream. reset()
     * rewinds it to its mark, so the same stream can be saved again after an earlier save consumed
     * it. The length prefix is the number of bytes left after the rewind.
     */
    private static void writeStreamData(
            ClassFileWriter w, Vector rows) throws IOException {
        if (rows != null
                && rows.size() > 0) {
            ByteArrayInputStream is = (ByteArrayInputStream) rows.get(0);
            is.reset();
            w.writeInt(is.available());
            // The buffer is capped at 4096 bytes. With 0 bytes available it has length 0, read
            // returns 0 and the loop ends straight away.
            byte[] buf = new byte[Math.min(is.available(), 4096)];
            int read;
            while (0 < (read = is.read(buf))) {
                w.write(buf, 0, read);
            }
        } else {
            w.writeInt(0);
        }
    }

    private void writeElementList(ClassFileWriter writer, Vector list)
            throws IOException {
        writeRowTable(writer, list, false);
    }

    /**
     * The row count is written as a short. Each row stores its layout fields and then its
     * character entries, or a short 0 when it has none. The returned text is built only when
     * addLineBreak is true: the characters of each non-empty row followed by "\n". Otherwise the
     * result is "".
     */
    public final String writeRowTable(ClassFileWriter writer,
            Vector rows, boolean addLineBreak) throws IOException {
        StringBuffer result = new StringBuffer();
        writer.writeShort((short) rows.size());
        for (int i = 0; i < rows.size(); i++) {
            TextBlock row = (TextBlock) rows.get(i);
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
     * Each character record holds the char, a colour string, size and style bytes, and five
     * floats. Its layout has to match the reader field for field.
     */
    private static void writeCharEntries(ClassFileWriter w, Vector chars) throws IOException {
        w.writeShort((short) chars.size());
        for (int j = 0; j < chars.size(); j++) {
            CharEntry entry = (CharEntry) chars.get(j);
            w.writeChar(entry.getCharacter());
            w.writeModifiedUtf(entry.getColor());
            w.writeByte(entry.getSize());
            w.writeByte(entry.getStyle());
            w.writeFloat(entry.getY());
            w.writeFloat(entry.getHeight());
            w.writeFloat(entry.getLineSpacing());
            w.writeFloat(entry.getAscent());
            w.writeFloat(entry.getWidth());
        }
    }

    /**
     * A ".xml" selection goes to XmlFormFrame and returns its result, without touching the
     * recent-file list. Other files are deflate-compressed streams read with InflaterInputStream.
     */
    public final boolean loadForm(boolean asXml) {
        context.getFormatting().setToolMode(1);
        JFileChooser fileChooser
                = new FileChooser(AppStart.getSession().getSettings().getLastDirectory());
        ExtensionFileFilter formFilter = new ExtensionFileFilter();
        formFilter.addExtension(asXml ? "ffn" : "kfn");
        formFilter.setDescription("Formanyomtatványok");
        fileChooser.addChoosableFileFilter(formFilter);
        if (AppContext3.isAutoUpdateEnabled()) {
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
                    // The directory and recent-file entry are saved before the file is read, so
                    // they stay recorded even if reading then fails.
                    if (!AppUtils.isNullOrEmpty(location)) {
                        AppStart.getSession().getSettings().setLastDirectory(location);
                        AppStart.getSession().getSettings().getRecentFiles().add(location, fileName);
                        AppStart.getSession().getSettings().save();
                        AppStart.getSession().refresh();
                        MainWindow.refreshRecentFiles();
                    }

                    FileInputStream fis = new FileInputStream(fileName);
                    DataInputStream dis = new DataInputStream(new InflaterInputStream(fis));

                    // clearDrag runs before items is replaced, so no drag state refers to nodes
                    // from the previous form.
                    clearDrag();
                    items = readElements(dis, false, (byte) 0, (FormLoadOptions) null, (ProgressWorker) null);

                    dis.close();
                    location = fileChooser.getSelectedFile().getPath();
                    context.getFormatting().setFilePath(location);
                    // attachedItems is the ordered list with type 50 nodes stripped. It is a
                    // separate vector, so items still holds the groups and is what the registry,
                    // saveFields and the representative loader receive.
                    attachedItems = removeGroupElements(orderElements(items));
                    context.getFormatting().getFieldRegistry().setItems(items);
                    context.getFormatting().getFieldRegistry().setFieldMap((FieldMap) null);
                    context.getFormatting().setProgressWorker((ProgressWorker) null);
                    context.getFormatting().update();
                    saveFields((List) items);
                    LegalRepresentativeLoader.storeRepresentatives(items);
                    context.getFormatting().fireLoaded();
                    return true;
                }
            } catch (Exception exception) {
                AppUtils.showInfo(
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
     * Removes type 50 nodes in place and returns the same vector, not a copy. Only the top level
     * is scanned.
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

    public final void loadTemplate() {
        JFileChooser fileChooser
                = new FileChooser(AppStart.getSession().getSettings().getLastDirectory());

        ExtensionFileFilter templateFilter = new ExtensionFileFilter();
        templateFilter.addExtension("ftm");
        templateFilter.setDescription("Formanyomtatvány sablonok");
        fileChooser.addChoosableFileFilter(templateFilter);

        fileChooser.setApproveButtonText("Választ");
        fileChooser.setDialogTitle("Válassza ki a betöltendő sablont");

        // An empty stored setting falls back to the root of drive c:.
        String initialDir = FileCheck.readSetting("frmLoadTemplatePath.dat");
        fileChooser.setCurrentDirectory(initialDir.length() == 0
                ? new File("c:" + File.separatorChar)
                : new File(initialDir));

        int returnVal = fileChooser.showOpenDialog(this);
        FormNode newItem = null;
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            FileCheck fc = new FileCheck(context, editor);
            fc.setTemplateVersion(5);
            String dir = fileChooser.getSelectedFile().getParent();
            // The stored directory always ends with a separator.
            if (dir.charAt(dir.length() - 1) != File.separatorChar) {
                dir += File.separator;
            }
            FileCheck.writeSetting("frmLoadTemplatePath.dat", dir);
            String fileName = fileChooser.getSelectedFile().getPath();

            // A name containing "_ver1." after its first character switches the reader to template
            // version 1. Every other file is read as version 5.
            if (fileName.indexOf("_ver1.") > 0) {
                fc.setTemplateVersion(1);
            }
            try {
                FileInputStream fis = new FileInputStream(fileName);
                InflaterInputStream iis = new InflaterInputStream(fis);
                DataInputStream dis = new DataInputStream(iis);

                newItem = fc.readTemplate(dis, (short) -9999, (byte) 0, null);
                dis.close();
            } catch (Exception exception) {
            }

            // The template is added hidden and moved, with all its descendants, onto the current
            // page before the form is marked unsaved and repainted.
            if (newItem != null) {
                deselectAll();
                newItem.setHidden(true);
                setElementLevel(newItem, context.getFormatting().getCurrentPage());
                items.add(newItem);
                this.refreshAncestor(newItem, false);
                context.getFormatting().setSaved(false);
                redraw(false);
                this.repaint();
                context.getColumnDef().repaint();
            }
        }
    }

    private void setElementLevel(FormNode el, int level) {
        el.setPageNumber((short) level);
        if (el.getNodeType() == 50) {
            for (int i = 0; i < el.getChildren().size(); i++) {
                setElementLevel((FormNode) el.getChildren().get(i), level);
            }
        }
    }

    /**
     * Counts only top-level items. Hidden children inside groups are not included.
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

    public final void readForm(DataInputStream source, byte ioMode,
            ProgressWorker progressWorker) {
        items = readElements(source, false, (byte) 0, null, progressWorker);

        attachedItems = removeGroupElements(orderElements(items));

        saveFields((List) items);
    }

    /**
     * Returns a new vector and leaves source unchanged. It drops nodes with a negative page
     * number. It keeps required nodes without a pattern kind, and groups that contain a required
     * node. The kept nodes are sorted and reindexed.
     */
    private Vector orderElements(Vector source) {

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

        // Each group's own ordered children are inserted right after it. i then skips past them,
        // because nested groups were already expanded by the recursive call. For example, [G, A]
        // where G holds [x, y] becomes [G, x, y, A], reindexed after every insertion.
        for (int i = 0; i < result.size(); i++) {
            FormNode group = (FormNode) result.get(i);
            if (group.getNodeType() == 50) {
                Vector groupItems = orderElements(group.getChildren());
                result.addAll(i + 1, groupItems);
                i += groupItems.size();
                reindexItems(result, false);
            }
        }
        return result;
    }

    /**
     * Keys are upper-case labels, and the TreeMap keeps them sorted. -32768 is the smallest short,
     * so the first Math.max always takes a group's page number.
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
     * This overwrites each collected item's page number with the highest page number among its
     * enclosing groups. Calling it therefore changes the nodes themselves.
     */
    private void groupElements(Map result, short level, String label, Vector items, boolean exact) {
        for (FormNode item : (Vector<FormNode>) items) {
            if (item.getPageNumber() < 0) {
                continue;
            }
            if (item.getNodeType() == 50) {
                // Once a group with a pattern is met, label stays reassigned for the remaining
                // siblings in this loop as well as for the group's children. In non-exact mode the
                // first character is dropped, so "xabc" becomes key "ABC".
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

    private Vector readElements(DataInputStream source,
            boolean controlsOnly, byte ioMode, FormLoadOptions options,
            ProgressWorker worker) {
        FileCheck checker = new FileCheck(context, editor);
        return checker.readElements(source, controlsOnly, ioMode, options, worker);
    }

    public final void alignLeft() {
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
     * When the editor is not active, a hidden item in design mode gets eight light-gray 4×4
     * handles: four corners and four edge midpoints. Node coordinates are in tenths of a
     * millimetre and are converted to pixels, and the -2 centres each square on its point. The
     * caller's colour is restored afterwards.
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
     * Unwrapped elements get a zero vertical margin. Type 6 without flag 4 also draws its pattern
     * text in the background colour, offset from the element's top-left corner by layoutLabel's
     * result.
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
                    element.getPattern2(),
                    rel[0] + x, rel[1] + y);
        }
    }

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
     * Fills with the background colour from one unit before the start corner out to x2+2, y2+2.
     * The caller's colour is restored afterwards.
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

}
