package utils.form.io;

import app.drawing.CharEntry;
import app.drawing.InlineEditor;
import app.drawing.FormEditorPanel;
import app.drawing.Paragraph;
import app.form.model.FormNode;
import app.form.model.PageSettings;
import app.form.model.PaperSize;
import app.form.model.XmlDocument;
import app.form.ref.SchemaNode;
import app.form.ref.XsdDocument;
import app.util.AppUtils;
import app.util.ProgressWorker;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

/**
 * Reads the saved form format that the form editor panel writes (writeDocument, writeElement):
 * the header into the document, then the nodes. Also keeps the remembered directories of the
 * save and load dialogs.
 */
public final class FormFileReader {

    private final XmlDocument context;
    private final InlineEditor editor;
    /** Templates written before version 5 carry no XML names and no group extras. */
    private int templateVersion = 5;

    public FormFileReader(XmlDocument context, InlineEditor editor) {
        this.context = context;
        this.editor = editor;
    }

    public final void setTemplateVersion(int version) {
        this.templateVersion = version;
    }

    /**
     * True when the deflated file reads back as a whole form.
     */
    public static boolean isValid(File file) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new InflaterInputStream(new FileInputStream(file))));
            return new FormFileReader(new XmlDocument(), null).readElements(in, false, (byte) 0, null, null) != null;
        } catch (Exception e) {
            AppUtils.logException(e);
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                AppUtils.logException(e);
            }
        }
    }

    /**
     * The remembered directory stored under name, or "" when there is none.
     */
    public static String readSavedPath(String name) {
        String path = AppUtils.readTextFromDataDir(name);
        return path == null ? "" : path.trim();
    }

    public static void writeSavedPath(String name, String path) {
        AppUtils.writeTextToDataDir(path, name);
    }

    /**
     * Reads one template node (a .ftm file holds exactly one). A page other than -9999 is set on the
     * node and its descendants.
     */
    public final FormNode readTemplate(DataInputStream in, short page, byte ioMode, FormLoadOptions options) throws IOException {
        FormNode node = readElement(in, templateVersion >= 5, null);
        if (page != -9999) {
            setPage(node, page);
        }
        applyOptions(node, options, false);
        return node;
    }

    /**
     * Reads a whole saved document. With controlsOnly the header is read past without touching
     * the document (pasting and page copies); otherwise it sets the paper size, the XSD, the XML
     * values, the page settings and the guides. Returns null when the stream is broken.
     */
    public final Vector readElements(DataInputStream in, boolean controlsOnly, byte ioMode, FormLoadOptions options, ProgressWorker worker) {
        try {
            byte format = in.readByte();
            boolean withXml = format >= 5;
            int formType = in.readInt();
            String paperName = in.readUTF();
            float width = in.readFloat();
            float height = in.readFloat();
            String primaryText = null;
            String rootText = null;
            if (withXml) {
                // writeHeader writes both texts, an empty one as a zero length
                primaryText = readLongText(in);
                rootText = readLongText(in);
            }
            PageSettings settings = new PageSettings();
            settings.setShowPageNumber(in.readBoolean());
            settings.setHorizontalPosition(in.readInt());
            settings.setVerticalPosition(in.readInt());
            settings.setMarginX(in.readInt());
            settings.setMarginY(in.readInt());
            settings.setFontName(in.readUTF());
            settings.setFontSize(in.readInt());
            settings.setFontStyle(in.readInt());
            settings.setNumberFormat(in.readInt());
            int[] gridX = new int[5];
            int[] gridY = new int[5];
            for (int i = 0; i < 5; i++) {
                gridX[i] = in.readInt();
            }
            for (int i = 0; i < 5; i++) {
                gridY[i] = in.readInt();
            }
            if (!controlsOnly) {
                context.setPaperSize(new PaperSize(paperName, width, height, (byte) 0));
                if (primaryText != null && primaryText.length() > 0) {
                    context.setPrimaryNode(new XsdDocument(primaryText, false, null));
                    if (rootText != null && rootText.length() > 0) {
                        context.parseLines(rootText);
                    }
                }
                if (context.getFormatting() != null) {
                    context.getFormatting().setFormType(formType);
                }
                FormEditorPanel template = context.getTemplate();
                if (template != null) {
                    PageSettings target = template.getPageNumberSettings();
                    target.setShowPageNumber(settings.isShowPageNumber());
                    target.setHorizontalPosition(settings.getHorizontalPosition());
                    target.setVerticalPosition(settings.getVerticalPosition());
                    target.setMarginX(settings.getMarginX());
                    target.setMarginY(settings.getMarginY());
                    target.setFontName(settings.getFontName());
                    target.setFontSize(settings.getFontSize());
                    target.setFontStyle(settings.getFontStyle());
                    target.setNumberFormat(settings.getNumberFormat());
                    System.arraycopy(gridX, 0, template.getGridX(), 0, 5);
                    System.arraycopy(gridY, 0, template.getGridY(), 0, 5);
                }
            }
            int count = in.readInt();
            if (worker != null) {
                worker.setTotal(count);
            }
            Vector nodes = new Vector(count);
            for (int i = 0; i < count; i++) {
                FormNode node = readElement(in, withXml, null);
                applyOptions(node, options, false);
                nodes.add(node);
                if (worker != null) {
                    worker.publishProgress(i + 1);
                }
            }
            return nodes;
        } catch (IOException e) {
            AppUtils.logException(e);
            return null;
        }
    }

    private static String readLongText(DataInputStream in) throws IOException {
        int length = in.readInt();
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, "UTF-8");
    }

    /**
     * Reads one node in the order writeElement writes it.
     */
    private FormNode readElement(DataInputStream in, boolean xmlIn, FormNode parent) throws IOException {
        FormNode el = new FormNode();
        el.setParent(parent);
        el.setStartX(in.readInt());
        el.setStartY(in.readInt());
        el.setEndX(in.readInt());
        el.setEndY(in.readInt());
        int red = in.readShort();
        int green = in.readShort();
        int blue = in.readShort();
        el.setTextColor(new Color(red, green, blue));
        el.setOrder(in.readInt());
        el.setPageNumber(in.readShort());
        el.setNodeType(in.readByte());
        el.setLineHeight(in.readInt());
        el.setFlags(in.readLong());
        el.setPaddingRight(in.readInt());
        el.setPaddingBottom(in.readInt());
        el.setPaddingLeft(in.readInt());
        el.setPaddingTop(in.readInt());
        el.setWrapped(in.readBoolean());
        el.setAdjustable(in.readBoolean());
        el.setReadOnly(in.readBoolean());
        el.setLineIndex(in.readShort());
        el.setInputText(in.readUTF());
        el.setMaxWidth(in.readInt());
        el.setMinWidth(in.readInt());
        el.setMinHeight(in.readInt());
        el.setPattern(in.readUTF());
        el.setFontName(in.readUTF());
        el.setFontSize(in.readByte());
        el.setFontStyle(in.readByte());
        el.setFontFamily(in.readUTF());
        el.setHintFontSize(in.readByte());
        el.setHintFontStyle(in.readByte());
        // "S<offsetX>|<label>"
        String packed = in.readUTF();
        int pipe = packed.indexOf('|');
        el.setOffsetX(Integer.parseInt(packed.substring(1, pipe)));
        el.setLabel(packed.substring(pipe + 1));
        if (xmlIn) {
            readNames(el, in.readUTF());
        }
        el.setTextAlign(in.readByte());
        el.setAlignment(in.readByte());
        if ((el.getFlags() & 0x20L) != 0) {
            if (in.readBoolean()) {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                el.setFileName(new String(bytes, "ISO-8859-1"));
            }
        }
        if (el.getNodeType() == 8) {
            int length = in.readInt();
            if (length > 0) {
                byte[] bytes = new byte[length];
                in.readFully(bytes);
                Vector rows = new Vector();
                rows.add(new ByteArrayInputStream(bytes));
                el.setRows(rows);
            }
        } else {
            short rowCount = in.readShort();
            if (rowCount > 0) {
                Vector rows = new Vector(rowCount);
                Paragraph previous = null;
                for (int i = 0; i < rowCount; i++) {
                    Paragraph row = new Paragraph(el, previous);
                    row.setFirstIndent(in.readInt());
                    row.setRestIndent(in.readInt());
                    row.setLeftMargin(in.readInt());
                    row.setMarkerIndent(in.readInt());
                    row.setAlign(in.readByte());
                    row.setLineSpacing(in.readInt());
                    row.setPadding(in.readInt());
                    short charCount = in.readShort();
                    Vector chars = new Vector(charCount);
                    for (int j = 0; j < charCount; j++) {
                        CharEntry entry = new CharEntry();
                        entry.setChar(in.readChar());
                        entry.setFontName(in.readUTF());
                        entry.setFontSize(in.readByte());
                        entry.setStyle(in.readByte());
                        entry.setUnderlineOffset(in.readFloat());
                        entry.setDescent(in.readFloat());
                        entry.setLeading(in.readFloat());
                        entry.setAscent(in.readFloat());
                        entry.setWidth(in.readFloat());
                        chars.add(entry);
                    }
                    row.setChars(chars);
                    rows.add(row);
                    previous = row;
                }
                el.setRows(rows);
            }
        }
        if (el.getNodeType() == 50) {
            if (xmlIn) {
                el.setGroupRoot(in.readBoolean());
                el.setLocked(in.readBoolean());
                if (in.readBoolean()) {
                    el.setLabelPattern(in.readUTF());
                }
            }
            int size = in.readInt();
            Vector children = new Vector(size);
            for (int i = 0; i < size; i++) {
                children.add(readElement(in, xmlIn, el));
            }
            el.setChildren(children);
        }
        el.updateStroke(1.0f);
        return el;
    }

    /**
     * "names=id:len:caption:id:-" as writeElement packs it: the ';'-joined schema names, resolved
     * against the document's XSD, then the option captions by id.
     */
    private void readNames(FormNode el, String text) {
        if (text.length() == 0) {
            return;
        }
        int eq = text.indexOf('=');
        String names = eq < 0 ? text : text.substring(0, eq);
        if (context.getPrimaryNode() != null) {
            List annotations = new ArrayList();
            for (String name : names.split(";")) {
                SchemaNode node = context.getPrimaryNode().findElement(name);
                if (node != null) {
                    annotations.add(node);
                }
            }
            el.setAnnotations(annotations);
        }
        int pos = eq < 0 ? text.length() : eq + 1;
        while (pos < text.length()) {
            int colon = text.indexOf(':', pos);
            Integer id = Integer.valueOf(text.substring(pos, colon));
            pos = colon + 1;
            String caption = null;
            if (text.charAt(pos) == '-') {
                pos++;
            } else {
                int lengthColon = text.indexOf(':', pos);
                int length = Integer.parseInt(text.substring(pos, lengthColon));
                caption = text.substring(lengthColon + 1, lengthColon + 1 + length);
                pos = lengthColon + 1 + length;
            }
            el.getOptions().put(id, caption);
            // entries are separated by ':'
            if (pos < text.length() && text.charAt(pos) == ':') {
                pos++;
            }
        }
    }

    private static void setPage(FormNode node, short page) {
        node.setPageNumber(page);
        if (node.getNodeType() == 50) {
            for (int i = 0; i < node.getChildren().size(); i++) {
                setPage((FormNode) node.getChildren().get(i), page);
            }
        }
    }

    /**
     * Copies of a numbered group keep the number of the group they continue; given values replace
     * the read ones of nodes with the same label.
     */
    private static void applyOptions(FormNode node, FormLoadOptions options, boolean inGroup) {
        if (options == null) {
            return;
        }
        if (node.getNodeType() == 50) {
            boolean numbered = inGroup || (options.getLabelPattern() != null && options.getLabelPattern().equals(node.getLabelPattern()));
            for (int i = 0; i < node.getChildren().size(); i++) {
                applyOptions((FormNode) node.getChildren().get(i), options, numbered);
            }
            return;
        }
        if (inGroup && node.getNodeType() == 6 && node.hasPatternKind() && options.getChildNumber() > 0) {
            node.setText(String.valueOf(options.getChildNumber()));
        }
        if (options.getValues() != null && node.getLabel() != null && options.getValues().containsKey(node.getLabel())) {
            node.setText((String) options.getValues().get(node.getLabel()));
        }
    }
}
