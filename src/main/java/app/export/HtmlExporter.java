/*
 * Writes the exported rows as a standalone HTML file that styles them through CSS classes instead
 * of inline styles. closeDialog creates a ReportWriter for the head and style sheet, then fills
 * its HtmlBuilder with one block per non-empty row and a footnote list. It then closes the body
 * and saves the text as UTF-8 to the file set by setOutputFile. Progress is published in steps
 * through beginStage and endStage. The static trackedText marks inserted or deleted runs of an
 * element's text with coloured spans, and ClipboardExporter uses it too.
 */
package app.export;

import app.text.Strings;
import base.DocElement;
import base.ComponentState;

import app.loader.RowChange;
import app.loader.DocumentLoader;
import app.columns.Size;

import app.config.Settings;
import app.license.AppState;
import app.ui2.LineSpacing;
import app.util.AppUtils;
import app.view.RowLayouter;

import enter.AppStart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * setOutputFile must come before closeDialog, because both image export and writeFile use
 * outputFile.
 */
public class HtmlExporter extends DocumentExporter implements ExportTarget {
    /**
     * Created in closeDialog; writeFile, writeBody and writeParagraph read from it, so they need
     * closeDialog to have created it first.
     */
    private ReportWriter styles;
    private List footnotes = new ArrayList();
    private File outputFile;

    /**
     * Passed to ReportWriter.write when the head is written.
     */
    private boolean lineHeightEnabled = true;
    /**
     * When true, the project's line spacing is not added to the row elements as a style.
     */
    private boolean withLineSpacing = false;

    // ctor, setters

    public HtmlExporter(DocumentLoader loader, Settings opt, List sourceList, String version) {
        // Delegates with withLineSpacing set to false.
        this(loader, opt, sourceList, version, false);
    }

    /**
     * Passes sourceList before loader to the superclass, unlike the other constructors.
     */
    public HtmlExporter(DocumentLoader loader, List sourceList, Settings opt, String version, boolean withLineSpacing) {
        super(sourceList, loader, version);
        this.withLineSpacing = withLineSpacing;
        checkNotDisabled(HtmlExporter.class, AppState.isFlagV2());
        setSettings(opt);
    }

    public HtmlExporter(DocumentLoader loader, Settings opt, List sourceList, String version, boolean withLineSpacing) {
        super(loader, sourceList, version);
        this.withLineSpacing = withLineSpacing;
        checkNotDisabled(HtmlExporter.class, AppState.isFlagV2());
        setSettings(opt);
    }

    // methods

    /** Progress steps published so far. */
    private int stage = 0;

    /**
     * Starts the progress display with the given number of steps.
     */
    private void beginStage(int steps) {
        // Resets the counter, so each run reports its steps from 1 upward.
        stage = 0;
        setTotal(steps);
    }

    /**
     * One step done.
     */
    private void endStage() {
        publishProgress(++stage);
    }

    @Override
    public final void closeDialog() {
        beginStage(4);
        endStage();
        // The ReportWriter writes the head and styles, and the rows are then appended to its
        // document.
        styles = new ReportWriter(describe(), getSources(), settings);
        styles.putExtra("Generator", Strings.APP_TITLE);
        styles.write(lineHeightEnabled);

        endStage();

        HtmlBuilder fw = styles.getDocument();
        LineSpacing lspace = AppStart.getSession().getSession().getProject().getLineSpacing();
        // Spacing is added only when the constructor did not ask for withLineSpacing and the
        // project spacing is not ONE. For example, a total multiplier of 1.5 gives "line-height:
        // 1.5;".
        boolean doSpacesAllowed = !withLineSpacing && lspace != LineSpacing.ONE;
        String lineSpaceStyle = doSpacesAllowed? "line-height: " + lspace.getTotalMultiplier() + ";" : "";

        // empty rows are skipped
        for(Iterator it = exports.iterator(); it.hasNext();) {
            TableGrid export = (TableGrid)it.next();
            if (export.isEmpty()) continue;
            byte type = export.getType();
            boolean hasImages = hasImages(export);
            boolean grouped = hasMarkedPieces(export);

            // With changed lines marked, marked tables get a wrapper div with a left border.
            boolean specialAreaStyle = this.settings != null && this.settings.isMarkChangedLines() && export.getTable().isChanged();
            // When this wrapper is open, the two closes after writeParagraph close the row element
            // first and then the wrapper.
            if (specialAreaStyle) {
                fw.div().attr("style", "border-left: 2px solid; margin-left: -5px; padding-left: 3px;")
                        .endBlock();
            }

            // Each class name starts with a space so it can follow "p" plus the type. For example,
            // type 5 with images gives "p5 innertext_class".
            String classes = (hasImages? " innertext_class" : "") + (grouped? " unifiedview_class unifiedview" : "");
            String className = ReportWriter.getClassName(type);
            if (className != null) {
                fw.raw(className);
                // A raw tag gets a class attribute only when classes is not empty.
                if (!AppUtils.isNullOrEmpty(classes)) fw.attr("class", classes);
            }
            else if (ReportWriter.isSupported(type))
                fw.paragraphClass("p" + type + classes);
            else fw.divClass("p" + type + classes);

            // Text types keep the default spacing; every other row element gets the line-height
            // style.
            if (doSpacesAllowed && !RowLayouter.isTextType(type)) fw.attr("style", lineSpaceStyle);

            writeParagraph(fw, export);
            if (specialAreaStyle) fw.close().end();

            fw.close().end();
        }

        endStage();

        if (footnotes.size() > 0) {
            // The footnote list follows all rows, because footnotes is only filled in
            // writeParagraph.
            fw.horizontalRule().end().paragraphClass("footnotelabel footnotelabel_class").text("Lábjegyzetek:").close().end();
            int  indx = 1;
            // The n-th note gets the anchor fn n and links back to fnl n, which is set on its
            // in-text reference.
            for(Iterator it = footnotes.iterator(); it.hasNext();indx++) {
                fw.paragraphClass("footnotetext footnotetext_class").raw("a")
                        .attr("class", "footnotelink").attr("href", "#fnl" + indx).attr("name", "fn" + indx).text("[" + indx + "]").close()
                        .text(" ").text((String)it.next()).close().end();

            }
        }

        endStage();
        styles.closeBody();
        writeFile();
        endStage();
    }

    @Override
    public final void setOutputFile(File file) {
        outputFile = file;
    }

    public final void disableLineHeight(boolean b) {
        this.lineHeightEnabled = false;
    }

    @Override
    public final void writeFile() {

        OutputStream fs = null;
        try {

            fs = new FileOutputStream(outputFile);
            // Saves the ReportWriter's full text as UTF-8 and wraps any IOException in an
            // IllegalStateException.
            String content = styles.toString();
            fs.write(content.getBytes("UTF-8"));
            fs.close();
        }
        catch(IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the rows and footnotes as closeDialog does, with a progress step after each, into a
     * ReportWriter that must already exist.
     */
    private void writeBody() {

        HtmlBuilder fw = styles.getDocument();

        LineSpacing lspace = AppStart.getSession().getSession().getProject().getLineSpacing();
        boolean doSpacesAllowed = !withLineSpacing && lspace != LineSpacing.ONE;
        String lineSpaceStyle = doSpacesAllowed? "line-height: " + lspace.getTotalMultiplier() + ";" : "";

        // empty rows are skipped
        for(Iterator it = exports.iterator(); it.hasNext();) {
            TableGrid export = (TableGrid)it.next();
            if (export.isEmpty()) continue;
            byte type = export.getType();
            boolean hasImages = hasImages(export);
            boolean grouped = hasMarkedPieces(export);

            boolean specialAreaStyle = this.settings != null && this.settings.isMarkChangedLines() && export.getTable().isChanged();
            if (specialAreaStyle) {
                fw.div().attr("style", "border-left: 2px solid; margin-left: -5px; padding-left: 3px;")
                        .endBlock();
            }

            String classes = (hasImages? " innertext_class" : "") + (grouped? " unifiedview_class unifiedview" : "");
            String className = ReportWriter.getClassName(type);
            if (className != null) {
                fw.raw(className);
                if (!AppUtils.isNullOrEmpty(classes)) fw.attr("class", classes);
            }
            else if (ReportWriter.isSupported(type))
                fw.paragraphClass("p" + type + classes);
            else fw.divClass("p" + type + classes);

            if (doSpacesAllowed && !RowLayouter.isTextType(type)) fw.attr("style", lineSpaceStyle);

            writeParagraph(fw, export);
            if (specialAreaStyle) fw.close().end();
            fw.close().end();
        }
        
        endStage();

        if (footnotes.size() > 0) {
            fw.horizontalRule().end().paragraphClass("footnotelabel footnotelabel_class").text("Lábjegyzetek:").close().end();
            int  indx = 1;
            for(Iterator it = footnotes.iterator(); it.hasNext();indx++) {
                fw.paragraphClass("footnotetext footnotetext_class").raw("a")
                        .attr("class", "footnotelink").attr("href", "#fnl" + indx).attr("name", "fn" + indx).text("[" + indx + "]").close()
                        .text(" ").text((String)it.next()).close().end();

            }
        }

        endStage();
    }

    /**
     * Writes each cell into the row element that is already open; only cells of the default type
     * get their own span.
     */
    private void writeParagraph(HtmlBuilder fw, TableGrid export) {
        for(int i = 0;i < export.getCells().size();i++) {
            DocElement t = (DocElement)export.getCells().get(i);
            byte type = t.getType();

            switch(type) {
                case 37:
                    if (withAnnotations || t.getNumbering() == ComponentState.VISIBLE)
                        fw.textObject(new HtmlTableWriter(t, styles.getStyles()));
                    break;

                case 38:
                    // Images are written only with withAnnotations or a VISIBLE numbering. The
                    // centering style is set before the image tag, on the element that is open at
                    // that point.
                    if (withAnnotations || t.getNumbering() == ComponentState.VISIBLE) {
                        // Gets the output file and false, whereas the clipboard export passes null
                        // and true.
                        String src = writeImage(t, outputFile, false);
                        Size imageSize = scaledImage(t, 900, 500);
                        fw.attr("style", "text-align:center");
                        fw.image(src).attrs("width", (int) imageSize.getWidth(), "height", (int) imageSize.getHeight());
                        ReportWriter.applyChangeClass(fw, t);
                        fw.close();
                    }
                    break;

                case 40:
                    // Footnotes are dropped only when settings exist and isPrintFootnotes is false. With
                    // null settings they are kept.
                    if (settings != null && !settings.isPrintFootnotes()) break;
                    String note = t.getText();
                    footnotes.add(note);
                    // The number is the list size after adding, so the reference and the closing
                    // list agree: the first note is [1].
                    int indx = footnotes.size();
                    fw.raw("a").attr("href", "#fn" + indx).attr("class", "t40").attr("name", "fnl" + indx);
                    ReportWriter.applyColorStyle(fw, t);
                    fw.text("[" + indx + "]").close();
                    break;

                case 42:
                    fw.text(t.getText());
                    break;

                default:
                    String tClass = "t" + type;
                    // Other types become a span with the class "t" plus the type, for example t12,
                    // coloured by applyColorStyle.
                    fw.raw("span").attr("class", tClass);
                    ReportWriter.applyColorStyle(fw, t);
                    fw.text(trackedText(t, export.isNormalized() && i > 0)).close();
            }
        }
    }

    /**
     * Only an element with a layout and a change state of INSERTED or DELETED is marked, and any
     * other returns the plain textOf result. Inserted runs get a blue background and deleted runs
     * a red one, both with white text.
     */
    public static String trackedText(DocElement t, boolean glueText) {
        int[] trackings = null;
        String startWrap = null;
        String endWrap = null;
        if (t.getLayout() != null && (t.getChangeState() == RowChange.INSERTED || t.getChangeState() == RowChange.DELETED)) {
            // Boundary offsets taken from the layout; glueText is passed through to
            // collectOffsets.
            trackings = collectOffsets(t.getLayout(), glueText);
            if (t.getChangeState() == RowChange.INSERTED) {
                startWrap = "<span style=\"background-color:blue;color:white\">";
                endWrap = "</span>";
            }
            else if (t.getChangeState() == RowChange.DELETED) {
                startWrap = "<span style=\"background-color:red;color:white\">";
                endWrap = "</span>";
            }
        }

        if (trackings != null) {
            return wrapTrackedRuns(t, trackings, startWrap, endWrap);
        }
        return textOf(t);
    }

    /**
     * trackings holds rising boundaries: pieces that end at an odd index are wrapped and pieces at
     * an even index stay plain. Overwriting the last entry with the text length makes the final
     * piece reach the end, and this changes the caller's array. Example: for "abcdefgh" with
     * [2,5,8], the result is "ab" plain, "cde" wrapped and "fgh" plain.
     */
    private static String wrapTrackedRuns(DocElement t, int[] trackings, String startWrap, String endWrap) {
        String full = textOf(t);
        trackings[trackings.length - 1] = full.length();
        StringBuilder builder = new StringBuilder();
        int last = 0;
        for (int i = 0; i < trackings.length; i++) {
            // Equal boundaries give an empty piece, which is skipped, but last still moves on.
            if (last < trackings[i]) {
                String part = trackings[i] >= full.length() ? full.substring(last) : full.substring(last, trackings[i]);
                if (i % 2 == 1) {
                    builder.append(startWrap).append(part).append(endWrap);
                }
                else {
                    builder.append(part);
                }
            }
            last = trackings[i];
        }
        return builder.toString();
    }
}
