/*
 * Renders the exported rows as one HTML document with inline styles and, alongside it, a
 * plain-text string, then puts both on the system clipboard. The constructor opens the document in
 * an HtmlBuilder. closeDialog walks the inherited exports list, wraps each non-empty row in a
 * block element and writes its cells through writeFragments, which adds to the HTML and to
 * clipboardText at the same time. Footnotes collected from the cells are listed after the rows,
 * numbered from 1. CSS text comes from the clipboard StyleRepository through two static caches, so
 * each style key is resolved once per process.
 */
package app.export;

import base.DocElement;
import base.ComponentState;

import app.loader.DocumentLoader;
import app.columns.Size;
import export.style.CssStyle;
import export.style.StyleRepository;
import export.style.TagRegistry;

import app.license.AppState;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Passes itself as owner when it sets the clipboard contents, and lostOwnership does nothing.
 */
public class ClipboardExporter extends DocumentExporter implements ClipboardOwner {

    /**
     * Shared by all instances: lookupCss, styleValue and each HtmlTableWriter read their styles
     * from it.
     */
    private final static StyleRepository styleSheet = StyleRepository.getClipboard();

    /**
     * Holds the whole HTML document; it is opened in the constructor and turned into a string in
     * closeDialog.
     */
    private HtmlBuilder fw;

    /**
     * Footnote texts in the order they are met; a note's 1-based position is its number in both
     * the in-text link and the closing list.
     */
    private List footnotes = new ArrayList();
    private static String innerTextClass;
    private static String unifiedViewStyle;
    /**
     * Both caches use the lowercased key text as their key: nameCache holds inline CSS for
     * lookupCss and valueCache holds block CSS for styleValue. A key with no style is not cached,
     * so it is looked up again on each call.
     */
    private static Map nameCache = new HashMap();
    private static Map valueCache = new HashMap();
    /**
     * When set, closeDialog prints the HTML to stderr and writeFragments wraps each text cell in
     * its tag name.
     */
    private static boolean debugMode;

    /**
     * The plain-text clipboard flavor, built cell by cell next to the HTML.
     */
    private StringBuilder clipboardText = new StringBuilder();

    private boolean withFootnotes = false;

    public ClipboardExporter(DocumentLoader loader, List sourceList, boolean withNotes) {
        super(loader, sourceList, null);
        checkNotDisabled(ClipboardExporter.class, AppState.isFlagV2());
        this.withFootnotes = withNotes;
        fw = HtmlBuilder.create();
        // Writes the head with a UTF-8 content-type meta tag and opens the body, so the rows
        // written later in closeDialog go inside it.
        fw.html().endBlock()
                .head().endBlock()
                .metaTag("Content-Type", "text/html; charset=utf-8").close().end()
                .close().body().end();
    }

    // methods

    @Override
    public final void closeDialog() {
        // empty rows are skipped
        for(Iterator it = exports.iterator(); it.hasNext();) {
            TableGrid export = (TableGrid)it.next();
            if (export.isEmpty()) continue;
            byte type = export.getType();
            boolean hasImages = hasImages(export);
            boolean grouped = hasMarkedPieces(export);
            // Added to the block style: the inner-text style when the row holds images, and the
            // unified-view style (ending in italic) when it has marked pieces. With neither,
            // classes is empty.
            String classes = (hasImages? " " + getInnerTextClass() : "") + (grouped? getUnifiedViewStyle() : "");

            String className = ReportWriter.getClassName(type);
            // The block element depends on the row type: a ReportWriter class name becomes the raw
            // tag, supported types get a styled paragraph and any other type gets a styled div.
            if (className != null)
                fw.raw(className).attr("style", styleValue(type) + classes);
            else if (ReportWriter.isSupported(type))
                fw.paragraphStyle(styleValue(type) + classes);
            else fw.div().attr("style", styleValue(type) + classes);

            writeFragments(fw, export, grouped);
            fw.close().end();
            // Each row ends its plain-text line with CRLF, even when its cells added no text.
            clipboardText.append("\r\n");
        }

        if (footnotes.size() > 0) {
            // The footnote list comes after all rows, because footnotes is only filled while the
            // rows are written.
            fw.horizontalRule().end().paragraphStyle(lookupCss(".footnoteLabel") + styleValue(".footnoteLabel_class")).text("Lábjegyzetek:").close().end();
            int  indx = 1;
            String footnoteNameStyle = lookupCss(".footnoteLink");
            String footnoteDescriptionStyle = lookupCss(".footnoteText");
            String footnotePStyle = styleValue(".footnoteText_class");

            // indx moves with the iterator, so the n-th note gets the anchor fn n and links back
            // to fnl n on its in-text reference. For example, the second note gets name fn2 and
            // href #fnl2.
            for(Iterator it = footnotes.iterator(); it.hasNext();indx++) {
                fw.paragraphStyle(footnotePStyle).raw("a")
                        .attr("href", "#fnl" + indx).attr("name", "fn" + indx).attr("style", footnoteNameStyle)
                        .raw("sup").text("[" + indx + "]").endMany(2)
                        .text(" ")
                        .spanStyle(footnoteDescriptionStyle).text((String)it.next()).endMany(2).end();

            }
        }

        fw.newline();

        if (debugMode) {
            System.err.println("Clipboard html:\n" + fw);
        }

        // Both flavors go into one ClipboardData, with this exporter as owner.
        Transferable transferable = new ClipboardData(fw != null? fw.toString() : null, clipboardText.toString());
        Clipboard clip = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
        clip.setContents(transferable, this);
    }


    /**
     * Static, so the switch holds for every instance; the new value is also printed to stderr.
     */
    public static void setDebugMode(boolean b) {
        debugMode = b;
        System.err.println("CLIPBOARD DEBUG MODE: " + b);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    /**
     * Writes the same rows and footnote list as closeDialog but does not touch the clipboard.
     */
    private void buildHtml() {
        // empty rows are skipped
        for(Iterator it = exports.iterator(); it.hasNext();) {
            TableGrid export = (TableGrid)it.next();
            if (export.isEmpty()) continue;
            byte type = export.getType();
            boolean hasImages = hasImages(export);
            boolean grouped = hasMarkedPieces(export);
            String classes = (hasImages? " " + getInnerTextClass() : "") + (grouped? getUnifiedViewStyle() : "");

            String className = ReportWriter.getClassName(type);
            if (className != null)
                fw.raw(className).attr("style", styleValue(type) + classes);
            else if (ReportWriter.isSupported(type))
                fw.paragraphStyle(styleValue(type) + classes);
            else fw.div().attr("style", styleValue(type) + classes);

            writeFragments(fw, export, grouped);
            fw.close().end();
            clipboardText.append("\r\n");
        }

        if (footnotes.size() > 0) {
            fw.horizontalRule().end().paragraphStyle(lookupCss(".footnoteLabel") + styleValue(".footnoteLabel_class")).text("Lábjegyzetek:").close().end();
            int  indx = 1;
            String footnoteNameStyle = lookupCss(".footnoteLink");
            String footnoteDescriptionStyle = lookupCss(".footnoteText");
            String footnotePStyle = styleValue(".footnoteText_class");

            for(Iterator it = footnotes.iterator(); it.hasNext();indx++) {
                fw.paragraphStyle(footnotePStyle).raw("a")
                        .attr("href", "#fnl" + indx).attr("name", "fn" + indx).attr("style", footnoteNameStyle)
                        .raw("sup").text("[" + indx + "]").endMany(2)
                        .text(" ")
                        .spanStyle(footnoteDescriptionStyle).text((String)it.next()).endMany(2).end();

            }
        }

        fw.newline();
    }

    /**
     * Writes each cell by element type, adding HTML to fw and plain text to clipboardText. The
     * grouped flag makes the default text spans italic.
     */
    private void writeFragments(HtmlBuilder fw, TableGrid export, boolean grouped) {
        for(int i = 0;i < export.getCells().size();i++) {
            DocElement t = (DocElement)export.getCells().get(i);
            byte type = t.getType();

            switch(type) {
                case 38:
                    // Images are written only with withAnnotations or a VISIBLE numbering;
                    // otherwise the cell adds nothing to either flavor.
                    if (withAnnotations || t.getNumbering() == ComponentState.VISIBLE) {
                        String src = writeImage(t, null, true);
                        // Scaled by the inherited scaledImage with the bounds 900 and 500;
                        // writeImage gets a null file and true here.
                        Size imageSize = scaledImage(t, 900, 500);
                        fw.image(src)
                                .attrs("width", (int) imageSize.getWidth(), "height", (int) imageSize.getHeight(),
                                        "style", ReportWriter.getBorderStyle(t)).close();
                        // The plain-text flavor gets a fixed placeholder word on its own line
                        // instead of the image.
                        clipboardText.append("\r\nKÉP");
                    }

                    break;

                case 40:
                    // References are written only when the constructor got withNotes true. The
                    // number is the list size after adding, so the first note is 1.
                    if (withFootnotes) {
                        String note = t.getText();
                        footnotes.add(note);
                        int indx = footnotes.size();
                        fw.raw("a").attr("href", "#fn" + indx)
                                .attr("style", lookupCss(type))
                                .attr("name", "fnl" + indx);
                        ReportWriter.applyColorStyle(fw, t);
                        fw.raw("sup").text("[" + indx + "]").endMany(2);
                    }
                    break;

                case 37:
                    // Tables follow the same visibility rule as images and are rendered with the
                    // shared clipboard style sheet.
                    if (withAnnotations || t.getNumbering() == ComponentState.VISIBLE) {
                        HtmlTableWriter table = new HtmlTableWriter(t, styleSheet);
                        fw.textObject(table);
                        clipboardText.append("\r\nTÁBLÁZAT");
                    }
                    break;

                case 42:
                    // This text goes into the HTML only; clipboardText gets nothing for this type.
                    fw.text(t.getText());
                    break;

                default:
                    // glue is true for every cell after the first in a normalized row, and
                    // trackedText receives it.
                    final boolean glue = export.isNormalized() && i > 0;
                    // txt may contain coloured span markup for inserted or deleted runs, while
                    // rawtxt is the element's plain text for the text flavor.
                    String txt = HtmlExporter.trackedText(t, glue);
                    String rawtxt = textOf(t);

                    if (debugMode) {
                        String tag = TagRegistry.findName(type);
                        txt = tag + "(" + txt + ")";
                        rawtxt = tag + "(" + rawtxt + ")";
                    }

                    // The inline style joins the cell's CSS, its color style and italic for
                    // grouped rows.
                    fw.spanStyle(lookupCss(type) + ReportWriter.getColorStyle(t) + (grouped? "font-style:italic;" : ""))
                            .text(txt).close();
                    clipboardText.append(rawtxt);
            }
        }
    }

    /**
     * Does nothing here; all output is produced in closeDialog.
     */
    @Override
    protected void process(List export) {
        // NOP
    }

    private int getMaxCount() {
        return maxCount;
    }

    /**
     * Sets the inherited maxCount that getMaxCount returns.
     */
    public final void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }


    // PIECES AND STYLES

    private static String lookupCss(Object key) {
        // Number keys select a style by integer id and other keys by the lowercased string. The
        // cache key is the lowercased text in both cases, so the number 38 and the string "38"
        // share one entry.
        String id = key.toString().toLowerCase();
        String classNames = (String)nameCache.get(id);
        if (classNames == null) {
            CssStyle style = (key instanceof Number)?
                    (CssStyle)styleSheet.getStyle(((Number)key).intValue()) :
                    (CssStyle)styleSheet.getStyle(id);
            if (style != null) {
                classNames = style.getCss();
                nameCache.put(id, classNames);
            }
        }
        return classNames;
    }

    /**
     * Same lookup as lookupCss, but returns block-level CSS from its own cache.
     */
    private static String styleValue(Object key) {
        // Uses getBlockCss and its own cache, so one key can hold inline CSS in nameCache and
        // block CSS here without clashing.
        String id = key.toString().toLowerCase();
        String classNames = (String) valueCache.get(id);
        if (classNames == null) {
            CssStyle style = (key instanceof Number) ?
                    (CssStyle) styleSheet.getStyle(((Number) key).intValue()) :
                    (CssStyle) styleSheet.getStyle(id);
            if (style != null) {
                classNames = style.getBlockCss();
                valueCache.put(id, classNames);
            }
        }
        return classNames;
    }

    private static String getInnerTextClass() {
        // Kept in a static field after the first non-null result; the leading space is added by
        // the caller.
        if (innerTextClass == null)
            innerTextClass = styleValue(".innertext");
        return innerTextClass;
    }


    private static String getUnifiedViewStyle() {
        if (unifiedViewStyle == null)
            unifiedViewStyle = styleValue(".unifiedview") + "font-style:italic;";
        return unifiedViewStyle;
    }
}
