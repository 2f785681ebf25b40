/*
 * Lays out a document's elements as display rows, measures each row's wrapped lines, and positions
 * the rows vertically. refresh snapshots the model's token list, or the record's pending list when
 * there are no tokens, into items. It then calls collectRow repeatedly; collectRow, advance and
 * collectAhead share cursor, lines and pendingItems to group consecutive elements into one
 * DocumentLayout. Each row is measured by layoutRow, and note rows and reverse-link bands from
 * buildLinks and collectFor are inserted after it. relayout later assigns cumulative offsets and
 * adjusts scrolling. attach must bind a model first, and it waits while the updating flag is
 * raised.
 */
package app.view;

import base.ComponentState;
import base.DocElement;
import base.DocumentModel;
import base.DocumentRecord;
import base.FontMetricKind;
import base.FontSizeCacheWorker;
import base.JogAdatIdClassifier;
import base.Link;
import base.LinkSpan;
import base.LinkType;

import app.ui2.LineSpacing;
import app.ui2.DocFrameType;
import app.ui2.DocumentFrame;

import app.license.AppState;
import app.license.UiResources;

import enter.AppStart;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Pair;

import app.login.MainWindow;

import app.loader.DocumentLoader;
import app.loader.LinkGroup;
import app.loader.RecordIndex;
import app.loader.ReverseLink;
import app.loader.ReverseLinkIndex;

import jComponents.DocumentViewPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import app.config.LinkMode;
import app.config.ViewSettings;

import sun.font.CoreMetrics;

import app.DateCodes;

/**
 * Az egyes sorok (bekezdések) dokumentumba illesztését végző
 * layouter.
 */
public final class RowLayouter {

    /**
     * Counts live instances: the constructor increments it and finalize decrements it.
     */
    private static int liveCount = 0;
    /**
     * The same values appear as literals in layoutRow: 52 is the height added for a hidden image
     * row, and 202 is the width of the centered image box.
     */
    private static short BUTTON_OFFSET = 52;
    private static short BOX_WIDTH = 202;
    private static int MODE_ONE = 1;
    private static int MODE_TWO = 2;
    private static int MODE_THREE = 3;
    private static int MODE_NONE = 0;
    private static byte CODE_0 = 0;
    private static byte CODE_1 = 1;
    private static byte CODE_2 = 2;
    private static byte CODE_3 = 3;
    private static byte CODE_4 = 4;
    private static byte CODE_5 = 5;
    private static byte CODE_6 = 6;
    private static byte CODE_7 = 7;
    private static byte CODE_8 = 8;
    private static byte CODE_9 = 9;
    private static byte CODE_10 = 10;
    private static byte CODE_11 = 11;
    private static byte CODE_12 = 12;
    private static byte CODE_13 = 13;
    private static byte CODE_14 = 14;
    private static byte CODE_15 = 15;
    private static byte CODE_16 = 16;
    private static byte CODE_17 = 17;
    private static byte CODE_18 = 18;
    private static byte CODE_19 = 19;
    private static byte CODE_20 = 20;
    private static byte CODE_21 = 21;

    /**
     * Stands in for the text of a row whose text is null or empty, so the character loop in
     * layoutRow runs zero times without a null check.
     */
    private static final char[] EMPTY_CHARS = new char[0];
    /**
     * Indexed by element level for type 18 in measureItem; every lookup is guarded by a length
     * check, and an out-of-range level falls through to the other results.
     */
    private static final int[] ROW_WIDTHS = new int[]{};

    /**
     * Az aktuálisan feldolgozott elem indexe.
     */
    private int cursor = 0;

    /**
     * Igaz, ha a nézet jogszabály-dokumentumkeret.
     */
    private boolean isLawDocument;

    /**
     * Az aktuális sorhoz gyűjtött elemek.
     */
    private Vector lines = new Vector(20);

    /**
     * Az aktuális sor után következő, hozzá csatolt elemek.
     */
    private Vector pendingItems = new Vector(20);

    /**
     * Set by attach and cleared by release and finalize; almost every instance method dereferences
     * it without a null check.
     */
    public DocumentModel source;

    /**
     * Igaz, amíg a sorok számítása folyik.
     */
    private boolean updating = false;

    /**
     * True when the model has no token list, so items comes from the record's pending list; this
     * enables the isMatchingDocument filtering and collectAhead in law documents.
     */
    private boolean atEnd;
    /**
     * Snapshot array built by refresh; in pending mode it mirrors the same pending list that
     * collectAhead reads, so one cursor indexes both.
     */
    private DocElement[] items;
    /**
     * Document key of the model's record, set in refresh and tested with JogAdatIdClassifier.isJsz
     * before summary records are added.
     */
    private int documentId;

    /**
     * Objektum létrehozó.
     */
    public RowLayouter() {

        // The counter is static and not synchronized, and only finalize lowers it.
        liveCount++;
    }

    /**
     * Ignores stick and measures with stick true and width -1; the negative width skips
     * line-spacing scaling, so the fixed first-line indentation is returned (type 1 gives 30, an
     * unlisted type gives 3).
     */
    public static int rowWidth(DocElement row, boolean stick) {

        int mode = -1;
        boolean always = true;

        return RowLayouter.measureItem(row, always, mode, false);
    }

    /**
     * Unlike rowWidth, passes stick through and uses size as the width to scale, so non-fixed
     * types can get round(factor * size) when line spacing is not ONE.
     */
    public static int rowWidthFor(DocElement row, boolean stick, int size) {

        return RowLayouter.measureItem(row, stick, size, false);
    }

    /**
     * Bekezdés behúzásának kimérése.
     *
     * @param row          Bekezdés.
     * @param stick        Igaz esetén a típushoz tartozó behúzást adja.
     * @param availalwidth A szorzóval arányosítandó érték.
     * @param leading      Igaz esetén a szorzót nem veszi figyelembe.
     * @return Kiszámolt behúzás.
     */
    private static int measureItem(DocElement row, boolean stick,
                                   int availalwidth, boolean leading) {

        // A null element has no indentation, whatever the flags.
        if (row == null) {

            return 0;
        }
        int width = 0;
        byte type = row.getType();
        // Reads the project's line spacing through the running session, so this static helper
        // needs an active session.
        LineSpacing multiplier = (AppStart.getSession().getSession()
                .getProject().getLineSpacing());
        // Scaled branch: taken only when leading is false, spacing differs from ONE and the width
        // is non-negative. An offset left at -1 means no fixed value; for example, with a factor
        // of 1.5 and width 20, an unlisted type returns 30.
        if (!leading && (multiplier != LineSpacing.ONE) && availalwidth >= 0) {

            int offset = -1;
            switch (type) {

                case 18:

                    int level = row.getLevel();
                    if (stick && level < ROW_WIDTHS.length) {

                        offset = ROW_WIDTHS[level];
                    } else {

                        offset = 0;
                    }
                    break;
                case 1:

                    if (stick) {

                        offset = 30;
                    } else {

                        offset = 0;
                    }
                    break;
                case 2:

                    if (stick) {

                        offset = 20;
                    } else {

                        offset = 0;
                    }
                    break;
                case 3:

                    if (stick) {

                        offset = 18;
                    } else {

                        offset = 0;
                    }
                    break;
                case 4:
                case 5:
                case 41:

                    if (stick) {

                        offset = 15;
                    } else {

                        offset = 0;
                    }
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:

                    if (stick) {

                        offset = 12;
                    } else {

                        offset = 0;
                    }
                    break;
                case 39:

                    // Type 39 gets a fixed value only when it carries an annotation; without one,
                    // offset stays -1 and the scaled width is returned.
                    if (row.getAnnotation() != null) {

                        offset = 0;
                        if (stick) {

                            offset = 10;
                        }
                    }
                    break;
                case 65:
                case 66:

                    if (stick) {

                        offset = 30;
                    } else {

                        offset = 0;
                    }
                    break;
                case 63:

                    offset = 0;
                    if (stick) {

                        offset = 10;
                    }
                    break;
                case 11:
                case 16:
                case 17:
                case 19:

                    // These four types get 0 in the scaled branch, so they are never scaled. Types
                    // 20 and 21 have no case here and are scaled, even though the unscaled branch
                    // gives them 6.
                    offset = 0;
                    break;
                default:

                    break;
            }

            // A negative offset means no case chose a value, so the width is scaled by the
            // line-spacing factor and rounded.
            if (offset < 0) {

                return (int) Math.round(multiplier.getFactor() * availalwidth);
            } else {

                return offset;
            }
        } else {

            // Unscaled branch: stick selects the first-line table. Any type without a returning
            // case, including type 18 with an out-of-range level and type 39 without an
            // annotation, falls through to 3.
            if (stick) {

                switch (type) {

                    case 18:

                        if ((width = row.getLevel()) < ROW_WIDTHS.length) {

                            return ROW_WIDTHS[width];
                        }
                        break;
                    case 1:

                        return 30;
                    case 2:

                        return 20;
                    case 3:

                        return 18;
                    case 4:
                    case 5:
                    case 41:

                        return 15;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:

                        return 12;
                    case 20:
                    case 21:

                        return 6;
                    case 65:
                    case 66:

                        return 30;
                    case 63:

                        return 10;
                    case 39:

                        if (row.getAnnotation() != null) {

                            return 10;
                        }
                        break;
                    default:

                        break;
                }

                return 3;
            } else {

                // For lines after the first, only type 45 is indented (by 3); every other type
                // gets 0.
                if (type == 45) {

                    return 3;
                }
            }
        }
        return 0;
    }

    /**
     * Returns true for exactly the 19 type codes listed; all other codes, including negative
     * bytes, return false.
     */
    public static boolean isTextType(byte type) {

        switch (type) {

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 17:
            case 16:
            case 11:
            case 18:
            case 19:
            case 41:
            case 63:
            case 65:
            case 66:

                return true;
            default:

                return false;
        }
    }

    public final DocumentLayout getRow(int rowIndex) {

        // Checks only that a source exists and that the index is below the size; the element is
        // cast to DocumentLayout.
        if (this.source != null && rowIndex < this.source.getLines().size()) {

            return (DocumentLayout) this.source.getLines().get(rowIndex);
        } else {

            return null;
        }
    }

    /**
     * Hozzáköti a dokumentummodellt; megvárja a folyamatban levő számítás végét.
     *
     * @param source A megjelenítendő dokumentummodell.
     */
    public final void attach(DocumentModel source) {

        // Polls every 50 ms while a layout pass is running; the monitor is taken only so that wait
        // is legal, and an interrupt is swallowed and polling continues.
        while (this.updating) {

            synchronized (this) {

                try {

                    this.wait(50);
                } catch (InterruptedException e) {
                }
            }
        }
        // The model is bound before its frame type is read; a null source throws at the next line.
        this.source = source;

        // A model without a view is treated as a law document, which enables pending-element
        // matching in collectRow and collectAhead.
        if (this.source.getView() != null) {

            this.isLawDocument = this.source.getView().getFrameType() == DocFrameType.LAW_DOCFRAME;
        } else {

            this.isLawDocument = true;
        }
    }

    /**
     * Builds one row from items starting at cursor and returns null once no element is accepted,
     * which ends the loop in refresh. The lines and pendingItems buffers are cleared here, so the
     * previous row's DocumentLayout must already be constructed.
     */
    private DocumentLayout collectRow(DocElement source, boolean record) {

        this.lines.clear();
        this.pendingItems.clear();
        if (this.items == null) {

            return null;
        }
        byte type;
        int bound = this.items.length;
        // Each iteration consumes one element, so a call advances the cursor by at least one while
        // elements remain.
        while (bound > this.cursor) {

            DocElement item = this.items[this.cursor++];
            // Rejected elements are type 44, elements the matcher refuses in pending-mode law
            // documents, and formatted elements while the model is not ready.
            if ((type = item.getType()) == 44
                    || (this.atEnd && !AppState.isMatchingDocument(item, this.source, record)
                    && this.isLawDocument)
                    || (item.hasFormat() && !this.source.isReady())) {

                continue;
            }
            this.lines.add(item);
            // Summary records are appended unless the element's SszCode is 1 and the document id
            // is classified by isJsz.
            if (item.getSszCode() != 1 || !JogAdatIdClassifier.isJsz(this.documentId)) {

                this.addLinks(item);
            }
            // A record-type element pulls its following child elements into the same row through
            // advance, using the record's level as the boundary.
            if (AppState.isRecordType(type)
                    && !AppState.containsByte(type, new byte[]{})) {

                this.advance(item.getLevel(), record);
            }
            // Only the first accepted element starts the row; further elements come only from
            // addLinks and advance.
            break;
        }
        // Reached when every remaining element was rejected; returning null here also ends
        // refresh's loop.
        if (this.lines.size() == 0) {

            return null;
        }
        return new DocumentLayout(this.lines, this.source, this.pendingItems);
    }

    /**
     * key is the level of the record that started the row. The row gets at most the first deeper
     * record plus one more element; everything else is pushed back by decrementing cursor for the
     * next collectRow.
     */
    private void advance(int key, boolean record) {

        DocElement item;
        byte type;
        boolean update = false;
        boolean notReady = !this.source.isReady();
        int bound = this.items.length;
        while (bound > this.cursor) {

            // In pending-mode law documents, non-matching elements are first consumed by
            // collectAhead; if the list runs out, nothing more is added.
            if (this.atEnd && this.isLawDocument) {

                if (!this.collectAhead(record)) {

                    return;
                }
            }
            // Formatted elements are skipped, not pushed back, while the model is not ready,
            // matching the rule in collectRow.
            if ((item = this.items[this.cursor++]).hasFormat() && notReady) {

                continue;
            }
            // Types 34 and 69 end the row and are left at the cursor, so they start the next row.
            if ((type = item.getType()) == 34 || type == 69) {

                this.cursor -= 1;
                break;
            }

            // Az első mélyebb szintű rekord még a sorhoz tartozik
            if (!update && item.getLevel() > key && AppState.isRecordType(type)) {

                update = true;
                this.lines.add(item);
                this.addLinks(item);
                continue;
            }
            // A second record, an element at or above the record's level, or a structural type
            // ends the row and is pushed back. Types 37 and 38 are also pushed back, so they
            // always start their own row.
            if (AppState.isRecordType(type) && update
                    || item.getLevel() <= key || AppState.isStructuralType(type, true)) {

                this.cursor -= 1;
            } else if (type != 37 && type != 38) {

                this.lines.add(item);
                this.addLinks(item);
            } else {

                this.cursor -= 1;
            }
            break;
        }

        // Without tokens, a law document gathers the following non-matching pending elements into
        // pendingItems even when the loop above ended by pushing back.
        if (this.source.getTokens() == null && this.isLawDocument) {

            this.collectAhead(record);
        }
    }

    /**
     * Scans the record's pending list from cursor. It returns true at the first element the
     * matcher accepts, leaving the cursor on it. Every element before that is consumed, and only
     * visible non-structural ones are kept in pendingItems. It returns false when the list is
     * exhausted.
     */
    private boolean collectAhead(boolean state) {

        boolean visible = true;
        int bound = this.source.getContext().getPending().size();
        // The bound is the live pending list size, which equals items.length in pending mode
        // because items was copied from that list.
        while (bound > this.cursor) {

            DocElement item = this.source.getContext().getPending().get(this.cursor);

            // A matching element belongs to the next row, so the cursor is not advanced past it.
            if (AppState.isMatchingDocument(item, this.source, state)) {

                return true;
            }
            // A note record is compared with the row's elements. Once a conflict sets visible to
            // false, it stays false for the rest of the scan, so no later element is kept either.
            if (visible && AppState.isNoteRecord(item)) {
                Iterator element = this.lines.iterator();

                while (element.hasNext()) {
                    DocElement rec = (DocElement) element.next();

                    // Conflicts: the row has a type 20 element and the candidate is type 20 with
                    // different text; the row has type 22 and the candidate is 20 or 22; or the
                    // row has any other note record.
                    if (rec.getType() == 20) {

                        if (item.getType() == 20) {
                            if (!item.getText().equals(rec.getText())) {

                                visible = false;
                                break;
                            }
                        }
                    } else if (rec.getType() == 22) {

                        if (item.getType() == 20 || item.getType() == 22) {

                            visible = false;
                            break;
                        }
                    } else if (AppState.isNoteRecord(rec)) {

                        visible = false;
                        break;
                    }

                }
            }

            // Structural elements are consumed without being kept, even while visible.
            if (visible && !AppState.isStructuralType(item.getType(), true)) {

                this.pendingItems.add(item);
            }
            this.cursor++;
        }
        // False tells advance that the pending list ran out without a matching element.
        return false;
    }

    /**
     * Appends the summary's visible records for the element's SszCode to the current row buffer;
     * nothing is added when the context has no summary or the summary returns null.
     */
    private void addLinks(DocElement row) {

        int key = row.getSszCode();
        RecordIndex summary;

        if ((summary = this.source.getContext()
                .getSummary()) != null) {

            DocumentModel model = this.source;
            row.getSubtype();
            List records;
            // The records are added after the element itself, so they follow it inside the same
            // DocumentLayout.
            if ((records = summary.getVisibleRecords(key, model)) != null) {

                this.lines.addAll(records);
            }
        }
    }

    /**
     * Drops the model reference; instance methods other than attach then fail on source until
     * attach is called again.
     */
    private void release() {

        this.source = null;
    }

    /**
     * Runs on garbage collection: it clears the buffers and the model and lowers the live-instance
     * count.
     */
    @Override
    protected final void finalize() {

        this.lines = null;
        this.source = null;
        liveCount--;
    }

    /**
     * Újraszámolja a sorok indexét és függőleges eltolását, majd
     * szükség esetén igazítja a görgetési pozíciót.
     */
    public final void relayout(int deltaY) {

        // Gives each row its index and an offset equal to the sum of the heights of the rows
        // before it. With heights 40 and 25, the offsets are 0, 40 and 65.
        this.updating = true;
        List lines;
        if ((lines = this.source.getLines()) == null) {

            return;
        }

        DocumentFrame view;
        DocumentViewPanel panel;
        DocumentLayout row = null;
        DocumentLayout prev = null;
        int bound = lines.size();
        int offset = 0;
        int newOffset = 0;
        boolean found = false;

        // The first row is pinned to offset 0, and each later row is measured from the previous
        // row's height.
        if (bound != 0) {

            prev = (DocumentLayout) lines.get(0);
            prev.setOffset(0);
            prev.setPosition(0);
            for (int i = 1; i < bound; i++) {

                try {

                    // An ArrayIndexOutOfBoundsException from get stops the loop; rows already
                    // visited keep their new offsets.
                    row = (DocumentLayout) lines.get(i);
                } catch (ArrayIndexOutOfBoundsException exc) {

                    exc.printStackTrace();
                    break;
                }
                row.setPosition(i);
                offset = offset + prev.getHeight();
                // For a non-zero deltaY, finds the first row whose old offset lies beyond deltaY
                // and records how far it moved. Example: old offset 300, new offset 320 and deltaY
                // 250 give newOffset 20.
                if (deltaY != 0 && deltaY < row.getOffset() && !found) {

                    newOffset = offset - row.getOffset();
                    found = true;
                }
                row.setOffset(offset);
                prev = row;
            }
        }
        // A frame view takes precedence over the plain panel for the page height and the scroll
        // correction.
        view = this.source.getView();
        panel = this.source.getDocumentView();
        if (view != null) {

            // The last row visited gives the frame its total page height.
            view.setPageHeight(prev);
            // The scroll position is moved by the same shift as that row, so the content under the
            // viewport stays put.
            if (deltaY != 0) {

                view.setScrollPosition(view.getVerticalScrollBar()
                        .getValue() + newOffset);
            }
        } else if (panel != null && deltaY != 0) {

            panel.setScrollValue(panel.getScrollValue() + newOffset);
        }
        this.updating = false;
    }

    /**
     * Bit value 8 selects italic and 4 adds bold, so both give BOLD|ITALIC. Bits 5–7 add two
     * points per step to a base of 12 for pages or 14 otherwise. Example: kind 44 is bold italic
     * with step 1, giving 14 on a page at a size factor of 1.0.
     */
    public static Font fontFor(byte kind, boolean isPage) {

        int state = Font.PLAIN;
        if ((kind & 8) == 8) {

            state = Font.ITALIC;
        }
        if ((kind & 4) == 4) {

            state += Font.BOLD;
        }
        int shift = 12;
        if (!isPage) {

            shift = 14;
        }
        // Masking with 224 after the byte widens to an int also gives steps 0–7 for negative kind
        // values.
        shift += (((kind & 224) >> 5) << 1);

        ViewSettings settings = AppStart.getSession()
                .getSession().getProject();
        // The size is scaled by the project's font size factor and truncated to whole points.
        int desirable = (int) (shift * settings.getFontSize());
        return new Font(settings.getFontName(), state, desirable);
    }

    /**
     * Maps the two low bits to the gutter codes used in layoutRow: 2 gives 2 (right, at the
     * available width), 1 gives 3 (centered), 0 gives 1 (left) and 3 gives 4 (justified except on
     * the last line).
     */
    public static byte alignOf(byte k) {

        byte g;
        if ((g = (byte) (k & 3)) == 2) {

            return 2;
        } else if (g == 1) {

            return 3;
        } else if (g == 0) {

            return 1;
        }
        return 4;
    }

    public static int rowHeight(DocumentLayout row, int index, int width,
                                boolean linked, DocumentModel source) {

        return RowLayouter.rowHeightLinked(row, index, width, false, null);
    }

    /**
     * Measures with no first-line offset and mapped false, so measureItem may scale the per-line
     * vertical indentation by the line-spacing factor.
     */
    public static int rowHeightLinked(DocumentLayout row, int index, int width,
                                      boolean linked, DocumentModel source) {

        int scan = 0;
        return layoutRow(row, index, width, linked, source, false, scan);
    }

    /**
     * Sorokra tördeli a bekezdést, elhelyezi a hozzá tartozó linkeket, és
     * beállítja a bekezdés magasságát.
     *
     * @return A bekezdés magassága.
     */
    public static int layoutRow(DocumentLayout row, int index, int width,
                                boolean highlighted, DocumentModel source, boolean mapped, int offset) {

        byte t;
        byte sub;
        DocElement[] out;
        // The first element of the row decides its type and subtype for all measuring, so a row
        // must hold at least one element.
        DocElement element = (out = row.getRows())[0];
        t = element.getType();
        sub = element.getSubtype();

        MainWindow main = AppStart.getSession();
        ViewSettings settings = main.getSession().getProject();

        FontSizeCacheWorker worker = main.getLoadTask();
        // The row's line height both shifts the x origin and narrows the width. offset narrows
        // only the first line: width 600, margin 20 and offset 30 give 550 for line one and 580
        // afterwards.
        int margin = row.getLineHeight();
        index += margin;
        int available = width - margin - offset;

        try {

            int lift = 0;

            // Characters in this set are measured as marks rather than as glyphs; char-link
            // characters get getCodeFor widths and other marks 8 pixels.
            String string = DocumentLayout.getCharLinks();
            String symbol = (DocumentLayout.MARKS + string);
            row.setMeasured(true);

            // links collects finished spans for the row. linksToPlace holds placers that wait for
            // the current line's y position and alignment before they become spans.
            Vector links = new Vector();
            Vector linksToPlace = new Vector(10);
            // prev_y is the top of the next line, prevWord is the text index where the current
            // line starts, and line counts finished lines.
            int prev_y = 0;
            int prevWord = 0;
            int line = 0;
            boolean isSection = false;

            // Annotált, de inaktív elem: üres sor
            LinkType angle;
            boolean annotated;
            if ((annotated = (angle = element.getAnnotation()) != null) && !element.isActive()) {

                row.setHeight(1);
                row.setLineCount(0);
                row.setRowOffsets(new int[]{0});
                row.setRowStarts(new int[]{0});
                return 1;
            }
            // Default font index, used by the image branch's metrics and until fontIndex picks one
            // per character.
            byte font = 14;

            // Type 67 starts below a height computed by TreeSelector for the available width, and
            // type 69 starts 15 pixels down; other text types start at 0.
            if (t != 38 && t != 37) {

                if (t == 67) {

                    prev_y = TreeSelector.heightFor(available) - 55;
                } else if (t == 69) {

                    prev_y += 15;
                }
            } else {

                // Kép vagy csatolmány
                isSection = true;
                prev_y = 10; // a kép felső margója, mint a DocumentViewPanel.layoutItems-ben
                // A changed image row gets its marker link placed at once at the top margin, with
                // font 14's ascent plus descent as its height and no shift.
                if (row.isChanged()) {

                    int spaceHeight = (int) (worker.getMetric(14, FontMetricKind.Ascent)
                            + worker.getMetric(14, FontMetricKind.Descent));

                    Link item;
                    item = new Link();
                    item.setType(LinkType.CHANGED_ROW_LINK);
                    item.setDocument(element);

                    linksToPlace.add(new LinkPlacer(prev_y, item));
                    links.add(((LinkPlacer) linksToPlace.get(0)).place(prev_y, spaceHeight, 0.0F));
                }
                // An image row counts as one line even though its character loop never runs,
                // because ln is 0 for sections.
                line++;
                if (t == 37) {

                    // The type 37 box is centered: for available 602, it spans index+200 to
                    // index+402 horizontally and 10 to 62 vertically.
                    links.add(new LinkSpan(index + (available - 202) / 2, 10,
                            index + (available - 202) / 2 + 202, 62, element.getSpans()));
                }
                // Because && binds tighter than ||, each branch tests its own type: a hidden
                // placeholder is drawn when numbering is not VISIBLE and either the table or
                // attachment is absent or the full-text setting is off.
                if (t == 37 && element.getNumbering() != ComponentState.VISIBLE
                        && (element.getTable() == null || !settings.isFullTextVisible(false))
                        || t == 38 && element.getNumbering() != ComponentState.VISIBLE
                        && (element.getAttachment() == null || !settings.isFullTextVisible(highlighted))) {

                    // The placeholder adds only the fixed box height, and a footnote marker in the
                    // second element sits just left of the box.
                    row.setImageHidden(true);
                    prev_y += 52;
                    if (out.length > 1 && out[1].getType() == 40) {

                        Link item;
                        item = new Link();
                        item.setDocument(row.getRows()[1]);
                        item.setType(LinkType.FOOTNOTE);
                        links.add(new LinkSpan(index + (available - 202) / 2 - 10, 10,
                                index + (available - 202) / 2 - 2, 23, item));
                    }
                    // Only type 38 placeholders get a clickable image link over the whole box,
                    // with no document attached.
                    if (t == 38) {

                        Link item;
                        item = new Link();
                        item.setDocument(null);
                        item.setType(LinkType.NORMAL_IMAGE_LINK);
                        links.add(new LinkSpan(index + (available - 202) / 2, 10,
                                index + (available - 202) / 2 + 202, 62, item));
                    }
                } else {

                    // A shown image widens the model's page offset to the widest image seen, and
                    // its height is added below the top margin.
                    Dimension dimension = element.getImageSize();
                    if (source != null && dimension.getWidth() > source.getPageOffset()) {

                        source.setPageOffset((int) dimension.getWidth());
                    }
                    prev_y += dimension.height;
                    if (out.length > 1 && out[1].getType() == 40) {

                        Link item;
                        item = new Link();
                        item.setDocument(row.getRows()[1]);
                        item.setType(LinkType.FOOTNOTE);
                        // The footnote marker sits left of the centered image, or just left of the
                        // margin when the image is at least as wide as the available width.
                        if (available - dimension.width > 0) {

                            links.add(new LinkSpan(index + (available - dimension.width) / 2 - 10, 10,
                                    index + (available - dimension.width) / 2 - 2, 23, item));
                        } else {

                            links.add(new LinkSpan(index - 10, 10, index + 2, 23, item));
                        }
                    }
                }
            }

            // Characters whose index exceeds this flag value are measured with partial set, so
            // record types switch from font 18 to font 14 after it.
            byte state = row.getFlags();
            String string_height;
            int length;
            // length is 0 and text is empty for a null or empty string; later, the break test at
            // length - 1 and the loop bound both rely on this.
            char[] text = (length = (string_height = row.getText(false)) != null
                    ? string_height.length() : 0) > 0 ? string_height.toCharArray() : EMPTY_CHARS;
            int prev_oldheight = 0;
            // Type 61 text counts its newlines so that the per-line lists can be presized for
            // forced breaks.
            if (t == 61) {

                for (int i = 0; i < text.length; i++) {

                    if (text[i] == '\n') {

                        prev_oldheight++;
                    }
                }
            }
            int midlen;
            // Capacity estimate: 100 characters in 500 pixels give 10 lines. A negative result,
            // which can only come from a negative available width, returns height 0 without
            // touching the row.
            if ((midlen = (int) Math.ceil((float) (length * 50) / available)) < 0) {

                return 0;
            }
            ArrayList row_heights = new ArrayList(midlen + prev_oldheight);
            ArrayList row_offsets = new ArrayList(midlen + prev_oldheight);
            ArrayList row_widths = new ArrayList(midlen + prev_oldheight);

            // prev_x is the width of the current line so far, cs the width up to the last break
            // candidate, wrap_offset that candidate's index, and size the number of gaps seen on
            // the line.
            short prev_x = 0;
            short cs = 0;
            int wrap_offset = 0;
            LinkPlacer lastGapLink = null;
            byte size = 0;
            int rowNo = 0;
            LinkPlacer lastLink = null;
            Font f = null;
            int middle;
            // Levels above 10000 are treated as 1, and structural types deeper than 7 use one
            // level less, before the level reaches fontIndex.
            if ((middle = element.getLevel()) > 10000) {

                middle = 1;
            }
            if (AppState.isStructuralType(t, true) && middle > 7) {

                middle--;
            }
            // Type 45 measures with a real Font from its subtype instead of the font table, and
            // takes its alignment from alignOf.
            if (t == 45) {

                f = RowLayouter.fontFor(element.getSubtype(), false);
            }
            Link[] linkArray = row.getLinks(source);
            int mstate = 0;
            // Maps character positions to link start and end markers; mstate then holds 1 for a
            // start, 2 for an end and 3 for a one-character link.
            Map map = RowLayouter.indexLinks(linkArray);
            List alignments = new ArrayList();
            int ln = isSection ? 0 : length;

            for (int ci = 0; ci < ln; ci++) {

                Marker marker;
                // Opens a placer at the current x and gap count. For a one-character link, mstate
                // stays 3 so the end handling below closes it on the same character.
                if ((marker = (Marker) map.get(ci)) != null
                        && ((mstate = marker.getMarkType()) == 1 || mstate == 3)) {

                    // Link kezdete
                    lastLink = new LinkPlacer(prev_x, size, index, marker.getLink());
                    if (mstate == 1) {

                        mstate = 0;
                    }
                }
                char c;
                // A space or newline becomes the break candidate; cs records the width before that
                // character is added.
                if ((c = text[ci]) == ' ' || c == '\n') {

                    cs = prev_x;
                    wrap_offset = ci;
                    size++;
                    lastGapLink = lastLink;
                }
                // Until the line has a gap, cs follows the width, so a line without spaces can
                // break at the last character that fit.
                if (size == 0) {

                    cs = prev_x;
                }
                boolean inSymbolSet = symbol.indexOf(c) >= 0;

                // Karakter szélessége
                if (lastLink != null && lastLink.getOwner()
                        .getType() == LinkType.CHANGEMONITOR_LINK) {

                    // Change-monitor links are measured with font 21 of the shared font array, and
                    // decision extracts with the type 45 font.
                    prev_x += worker.charWidth(c, UiResources.getAllFonts()[21]);
                } else if (lastLink != null && lastLink.getOwner()
                        .getType() == LinkType.DECISION_EXTRACT_LINK) {

                    prev_x += worker.charWidth(c, f);
                } else if (inSymbolSet || c < 500) {

                    // The font index is recomputed per character, so the metrics used at a break
                    // come from the last character measured.
                    font = RowLayouter.fontIndex(t, middle, annotated, ci > state);
                    if (!inSymbolSet) {

                        prev_x += f == null ? worker.glyphWidth(font, c)
                                : worker.charWidth(c, f);
                    } else {

                        // Marks outside the char-link string get a fixed 8 pixels.
                        prev_x += string.indexOf(c) < 0 ? 8 : DocumentLayout.getCodeFor(c);
                    }
                } else {

                    // Characters from code 500 up are measured with the type 45 font if set, else
                    // with the table font chosen by the last fontIndex call.
                    prev_x += worker.charWidth(c, f == null ? UiResources.getAllFonts()[font] : f);
                }

                // Sortörés: túlcsordulás, utolsó karakter vagy újsor
                if (prev_x > available || ci == length - 1 || c == '\n') {

                    // Without a gap, an overflow breaks before the current character and a newline
                    // breaks at it.
                    if (size == 0) {

                        if (prev_x > available) {

                            wrap_offset = ci - 1;
                        }
                        if (c == '\n') {

                            wrap_offset = ci;
                        }
                    }
                    boolean nextFound;
                    // True when the last character fits: the full width becomes the line width,
                    // and justified alignment treats this as the last line.
                    if (nextFound = prev_x <= available && ci == length - 1) {

                        cs = prev_x;
                    }
                    // Only the first stored width includes the first-line offset.
                    if (row_widths.isEmpty()) {

                        cs += offset;
                    }
                    row_widths.add(Integer.valueOf(cs));
                    // alignments gets one x value per line: the line end for left, the available
                    // width for right, the midpoint for centered, and for justified the end on the
                    // last line or the full width otherwise.
                    byte gutter = f == null ? TextRow.alignmentOf(t, nextFound, sub)
                            : RowLayouter.alignOf(element.getSubtype());

                    switch (gutter) {

                        case 1:

                            alignments.add(Integer.valueOf(cs));
                            break;
                        case 2:

                            alignments.add(Integer.valueOf(available));
                            break;
                        case 3:

                            alignments.add(Integer.valueOf(cs + (available - cs) / 2));
                            break;
                        case 4:

                            if (nextFound) {

                                alignments.add(Integer.valueOf(cs));
                            } else {

                                alignments.add(Integer.valueOf(available));
                            }
                            break;
                        default:

                            break;
                    }

                    // Line metrics come from the current font index. Spacing is ceil((leading +
                    // 0.5) * font size factor): leading 2.0 and a factor of 1.2 give 3.
                    rowNo++;
                    int line_height = (int) Math.ceil(worker.getMetric(font, FontMetricKind.Ascent));
                    int line_descent = (int) Math.ceil(worker.getMetric(font, FontMetricKind.Descent));
                    int line_spacing = (int) Math.ceil((worker.getMetric(font,
                            FontMetricKind.Leading) + 0.5)
                            * AppStart.getSession().getSession().getProject().getFontSize());
                    // measureItem's result is added vertically above each line, with stick true
                    // only for the first line. Type 1 gets 30 above line one and 0 after, unless
                    // line spacing scales the value.
                    int top = prev_y + (lift = RowLayouter.measureItem(element, rowNo == 1,
                            line_height + line_descent, mapped));
                    // A link still open at the break is closed at cs on this line and continues on
                    // the next line as a new placer starting at x 0.
                    if (lastLink != null) {

                        lastLink.setOffset(cs, (byte) (size == 0 ? 0 : size - 1), index);
                        linksToPlace.add(lastLink);
                        lastLink = new LinkPlacer((short) 0, (byte) 0, index, lastLink.getOwner());
                        mstate = 0;
                    }
                    // A link open at the last space is closed there instead; its continuation
                    // replaces the one made just above.
                    if (lastGapLink != null) {

                        lastGapLink.setOffset(cs, (byte) (size == 0 ? 0 : size - 1), index);
                        lastLink = new LinkPlacer((short) 0, (byte) 0, index, lastGapLink.getOwner());
                    }
                    // First-line icons are all placed at the line's top. The language links stack
                    // 20 pixels apart after any reasoning icon; the German one uses the count
                    // without raising it.
                    if (rowNo == 1) {

                        // Az első sor ikonjai
                        int iconsCount = 0;
                        if (row.hasSection() || row.hasTitle()) {

                            Link item;
                            item = new Link();
                            item.setSourceId(row.getNumberingIndex());
                            item.setType(LinkType.INDOKOLAS_LINK);
                            iconsCount++;
                            linksToPlace.add(new LinkPlacer(top, item,
                                    LinkType.INDOKOLAS_LINK));
                        }

                        int codes[];
                        if ((codes = row.getFlagValues()) != null) {

                            int sourceId;
                            if ((sourceId = codes[0]) > 0) {

                                Link item;
                                item = new Link();
                                item.setSourceId(sourceId);
                                item.setType(LinkType.LANGUAGE_HU_LINK);
                                linksToPlace.add(new LinkPlacer(top + (iconsCount++ * 20),
                                        item, LinkType.LANGUAGE_HU_LINK));
                            }
                            if ((sourceId = codes[1]) > 0) {

                                Link item;
                                item = new Link();
                                item.setSourceId(sourceId);
                                item.setType(LinkType.LANGUAGE_EN_LINK);
                                linksToPlace.add(new LinkPlacer(top + (iconsCount++ * 20),
                                        item, LinkType.LANGUAGE_EN_LINK));
                            }
                            if ((sourceId = codes[2]) > 0) {

                                Link item;
                                item = new Link();
                                item.setSourceId(sourceId);
                                item.setType(LinkType.LANGUAGE_DE_LINK);
                                linksToPlace.add(new LinkPlacer(top + (iconsCount * 20),
                                        item, LinkType.LANGUAGE_DE_LINK));
                            }
                        }
                        if (t == 65 || t == 66) {

                            Link item;
                            item = new Link();
                            item.setType(t == 65 ? LinkType.EGYSEGES_SZERK_LINK
                                    : LinkType.EGYSEGESKOMM_SZERK_LINK);
                            linksToPlace.add(new LinkPlacer(top, item));
                        }
                        if (row.hasNote()) {

                            Link item;
                            item = new Link();
                            item.setType(LinkType.NOTE);
                            item.setTargetId(element.getSszCode());
                            linksToPlace.add(new LinkPlacer(top, item));
                        }
                        if (row.isChanged()) {

                            Link item;
                            item = new Link();
                            item.setType(LinkType.CHANGED_ROW_LINK);
                            item.setDocument(element);
                            linksToPlace.add(new LinkPlacer(top, item));
                        }
                    }

                    // A sorhoz gyűjtött linkek elhelyezése az igazítás szerint
                    if (linksToPlace.size() > 0) {

                        int linkHeight;
                        int iconSize = line_height + line_descent;

                        // Every waiting placer gets the same line top and icon height, except
                        // change-monitor links, which use font 21's height.
                        for (LinkPlacer placer : (Vector<LinkPlacer>) linksToPlace) {

                            linkHeight = iconSize;
                            int deltaY = top;
                            if (placer.getOwner().getType()
                                    == LinkType.CHANGEMONITOR_LINK) {

                                linkHeight = (int) Math.ceil(worker
                                        .getMetric(21, FontMetricKind.Ascent))
                                        + (int) Math.ceil(worker
                                        .getMetric(21, FontMetricKind.Descent));
                                // Only the font-offset term is scaled by 1.3333334, which moves
                                // the shorter change-monitor link down to sit within the line.
                                deltaY = top + (int) (iconSize - linkHeight + (int) (UiResources.fontOffset
                                        * AppStart.getSession().getSession().getProject().getFontSize())
                                        * 1.3333334F);
                            }
                            switch (gutter) {

                                case 1:

                                    links.add(placer.place(deltaY, linkHeight, 0.0F));
                                    break;
                                case 2:

                                    links.add(placer.place(deltaY, linkHeight, available - cs));
                                    break;
                                case 3:

                                    links.add(placer.place(deltaY, linkHeight, (available - cs) / 2));
                                    break;
                                case 4:

                                    // Justified lines spread the leftover width over the gaps:
                                    // available 500, cs 480 and 5 gaps give 5.0 per gap. The last
                                    // line and lines with fewer than two gaps get 0.
                                    links.add(placer.place(deltaY, linkHeight,
                                            !nextFound && size > 1 ? (float) (available - cs) / (size - 1) : 0.0F));
                                    break;
                                default:

                                    break;
                            }
                        }
                        linksToPlace.clear();
                    }
                    // Each line's baseline is stored at its line index, and the next line starts
                    // below the descent plus spacing.
                    int baseline = top + line_height;
                    row_heights.add(line, Integer.valueOf(baseline));
                    prev_y = baseline + line_descent + line_spacing;
                    // The stored start becomes prevWord + 1 when prevWord is non-zero, so a line
                    // after a space at index 17 starts at 18.
                    row_offsets.add(line, Integer.valueOf(prevWord));
                    if (prevWord != 0) {

                        row_offsets.set(line, row_offsets.size() <= line ? 1
                                : ((Integer) row_offsets.get(line)).intValue() + 1);
                    }
                    // The break candidate becomes the start of the next line.
                    prevWord = wrap_offset;
                    line++;

                    // Túlcsordulásnál az utolsó szóhatártól folytatja
                    if (prev_x > available) {

                        // On overflow, scanning resumes after the last gap; without a gap,
                        // wrap_offset is ci - 1, so the overflowing character is measured again on
                        // the new line.
                        ci = wrap_offset;
                    }
                    size = 0;
                    prev_x = 0;
                    // From the second line on, the first-line offset no longer narrows the width.
                    available = width - margin;
                }

                // Link vége
                if (mstate == 2 || mstate == 3) {

                    // A closing link ends at the current x and gap count and is placed at the next
                    // break; both open-link references are cleared.
                    if (lastLink != null) {

                        lastLink.setOffset(prev_x, size, index);
                        linksToPlace.add(lastLink);
                        lastLink = null;
                        lastGapLink = null;
                    }
                    mstate = 0;
                }
            }
            // total is the last line's baseline and average is total / line: a baseline of 90 over
            // 3 lines gives 30, so decorations start at 60 + lift.
            if (!isSection && row.hasActiveTypes() && !alignments.isEmpty()) {

                int total;
                int average = (total = row_heights.size() <= line - 1 ? 0
                        : ((Integer) row_heights.get(line - 1)).intValue()) / line;
                // Decorations also receive the space width and the italic overhang of the whole
                // row text in the font used.
                links.addAll(row.collectDecorations(total - average + lift, lift, average, index, alignments,
                        f == null ? (int) worker.glyphWidth(font, 32)
                                : (int) worker.charWidth(' ', f),
                        (int) RowLayouter.italicShift(string_height,
                                f == null ? UiResources.getAllFonts()[font] : f)));
            }
            // Continued rows get 10 extra pixels so that consecutive embedded pieces stay
            // separated.
            row.setHeight(row.isContinued() ? prev_y + 10 : prev_y);
            row.setLineCount(line);
            int[] rowHeightsArray = new int[line];
            int[] rowOffsetsArray = new int[line];
            int[] rowWidthsArray = new int[line];
            // Image rows get a fixed baseline of 10 and start 0 for their single line, and their
            // widths stay 0.
            if (isSection) {

                Arrays.fill(rowHeightsArray, 10);
                Arrays.fill(rowOffsetsArray, 0);
            } else {

                for (int i = 0; i < line; i++) {

                    rowHeightsArray[i] = row_heights.size() <= i ? 0
                            : ((Integer) row_heights.get(i)).intValue();
                    rowOffsetsArray[i] = row_offsets.size() <= i ? 0
                            : ((Integer) row_offsets.get(i)).intValue();
                    rowWidthsArray[i] = row_widths.size() <= i ? 0
                            : ((Integer) row_widths.get(i)).intValue();
                }
            }
            // The baseline array is stored as row offsets and the start indices as row starts;
            // locate reads the first through getRowOffsets.
            row.setRowOffsets(rowHeightsArray);
            row.setRowStarts(rowOffsetsArray);
            row.setRowWidths(rowWidthsArray);
            row.setLinkSpans(links);
            links.clear();
            // Types 65 and 66 get 15 pixels below the text, after the continued-row padding.
            if (t == 65 || t == 66) {

                row.setHeight(row.getHeight() + 15);
            }
            return row.getHeight();
        } catch (Exception exc) {

            // Any exception during measuring gives height 20, and the row may keep part of the new
            // values, because setMeasured was called first.
            exc.printStackTrace();
            return 20;
        }
    }

    /**
     * Returns an index into the shared font array, as used by layoutRow. Structural types use
     * level - 1 (level 3 gives 2), record types use 18 before the flag threshold and 14 after, and
     * unlisted types get 14.
     */
    public static byte fontIndex(int type, int level, boolean visible,
                                 boolean partial) {

        byte index = 14;
        if (AppState.isStructuralType(type, false)) {

            index = (byte) (level - 1);

        } else if (AppState.isRecordType(type)) {

            if (!partial) {

                index = 18;
            } else {

                index = 14;
            }
        } else {

            switch (type) {

                case 17:

                    index = 18;
                    break;
                case 18:

                    // Type 18 continues after the structural fonts: level 1 gives 7.
                    index = (byte) (level + 7 - 1);
                    break;
                case 21:

                    index = 17;
                    break;
                case 34:

                    index = 16;
                    break;
                case 35:

                    index = 17;
                    break;
                case 36:

                    index = 18;
                    break;
                case 37:

                    index = 14;
                    break;
                case 38:

                    index = 14;
                    break;
                case 39:

                    index = 14;
                    if (visible) {

                        index = 15;
                    }
                    break;
                case 40:

                    index = 15;
                    break;
                case 41:

                    index = 16;
                    break;
                case 43:

                    index = 14;
                    break;
                case 45:

                    index = 14;
                    break;
                case 60:

                    // Type 60 uses the 23rd font from the end of the shared array.
                    index = (byte) (UiResources.getAllFonts().length - 1 - 22);
                    break;
                case 61:

                    index = 19;
                    break;
                case 62:

                    index = 20;
                    break;
                case 63:

                    index = 14;
                    break;
                case 65:
                case 66:

                    index = 14;

                    break;
                case 64:

                    index = 17;
                    break;
                default:

                    break;
            }
        }
        return index;
    }

    /**
     * Dőlt betűkészlet esetén a szöveg vízszintes eltolódása.
     *
     * @param text Tartalom.
     * @param font Betűkészlet.
     * @return Az eltolás, nem dőlt betű esetén 0.
     */
    private static float italicShift(String text, Font font) {

        // Fonts that are not italic never shift, and their metrics are not read.
        if (!font.isItalic()) {

            return 0;
        }
        LineMetrics metrics = font.getLineMetrics(text, new FontRenderContext(null, false, false));
        float[] currentOffsets = metrics.getBaselineOffsets();
        // Copies the font's internal sun.font metrics with the italic angle forced to 0, so the
        // real slant can be compared with an upright version.
        CoreMetrics realCm = CoreMetrics.get(metrics);
        CoreMetrics cm = new CoreMetrics(realCm.ascent, realCm.descent, realCm.leading, realCm.height,
                realCm.baselineIndex, realCm.baselineOffsets, realCm.strikethroughOffset,
                realCm.strikethroughThickness, realCm.underlineOffset, realCm.underlineThickness,
                realCm.ssOffset, 0);

        int roman = realCm.baselineIndex;
        // Re-bases the baseline offsets so that the roman baseline is 0 before the effective
        // offset is computed.
        if (currentOffsets[roman] != 0) {

            float currentWesternOffset = currentOffsets[roman];
            float[] tmpOffsets = new float[currentOffsets.length];
            for (int i = 0; i < tmpOffsets.length; i++) {

                tmpOffsets[i] = currentOffsets[i] - currentWesternOffset;
            }
            currentOffsets = tmpOffsets;
        }
        float rmOffset = realCm.effectiveBaselineOffset(currentOffsets);
        float rmShift = rmOffset - realCm.ascent;
        float rmDesc = rmOffset + realCm.descent;
        float cmOffset = cm.effectiveBaselineOffset(currentOffsets);
        float rmShift2 = cmOffset - cm.ascent;
        float rmDesc2 = cmOffset + cm.descent;
        // The overlapping vertical extent of the two metric sets bounds where the slant is
        // measured.
        float overlapTop = Math.max(rmShift, rmShift2);
        float overlapBot = Math.min(rmDesc, rmDesc2);
        float oldOverlapShift = realCm.italicAngle * (rmOffset - overlapTop);
        float oldOverlapDesc = realCm.italicAngle * (rmOffset - overlapBot);
        float newOverlapShift = cm.italicAngle * (cmOffset - overlapTop);
        float newOverlapDesc = cm.italicAngle * (cmOffset - overlapBot);
        // With the copy's angle at 0, the new terms vanish, so the result is the larger slant
        // displacement at the top or bottom of the overlap.
        return Math.max(oldOverlapShift - newOverlapShift, oldOverlapDesc - newOverlapDesc);
    }

    /**
     * info[1] is the link index to resume from and info[0] receives the match kind. Highlight
     * types are skipped, and the first link whose start (1), last character (2) or both (3) equals
     * index is returned; its position is kept for the next search.
     */
    private static Link findLink(Link[] links, int index, int[] info) {

        int status = 0;
        for (int i = info[1], l2 = links.length; i < l2; i++) {

            Link link = links[i];
            LinkType type = link.getType();
            if (type != LinkType.HIGHLIGHT_HITS_SEARCH_RESULT
                    && type != LinkType.HIGHLIGHT_HITS_DOCUMENT) {

                int offs = link.getLevel();
                int start = link.getStart();
                short idx = link.getLength();
                // Links whose start plus length is 0 never match.
                if (start + idx + 0 != 0 && start + offs == index) {

                    status = 1;
                }
                if (start + idx - 1 + offs == index && start + idx != 0) {

                    status = status == 0 ? 2 : 3;
                }
                // status is never reset, but the method returns at the first non-zero value, so it
                // describes only the returned link.
                if (status != 0) {

                    info[0] = status;
                    info[1] = i;
                    return link;
                }
            }
        }
        return null;
    }

    /**
     * A linkek kezdő és záró karakterpozícióihoz jelölőt rendel.
     */
    private static Map indexLinks(Link[] links) {

        // The map is keyed one position before each link's first and last character. Start 5,
        // level 0 and length 3 put a start marker at 4 and an end marker at 6.
        Map<Integer, Marker> map = new HashMap<Integer, Marker>(links.length << 1);

        for (Link link : links) {

            LinkType type = link.getType();
            if (type == LinkType.HIGHLIGHT_HITS_SEARCH_RESULT
                    || type == LinkType.HIGHLIGHT_HITS_DOCUMENT) {

                continue;
            }
            int st = link.getStart();
            short len = link.getLength();
            // Links whose start plus length is 0 get no markers, and a later link at the same key
            // replaces the earlier marker.
            if (st + len != 0) {

                int leftIdx = st + link.getLevel();
                int rightIdx = leftIdx + len - 1;

                // A one-character link gets a single marker of kind 3, which opens and closes it
                // on the same character.
                if (leftIdx == rightIdx) {

                    map.put(leftIdx - 1, new Marker(link, 3));
                } else {

                    map.put(leftIdx - 1, new Marker(link, 1));
                    map.put(rightIdx - 1, new Marker(link, 2));
                }
            }
        }
        return map;
    }

    /**
     * Megkeresi a függőleges pozícióhoz tartozó bekezdést és azon belüli sort.
     *
     * @param position Függőleges pozíció.
     * @return A bekezdés és a sor indexe.
     */
    public final int[] locate(int position) {

        // Returns null without a model and {-1, -1} when there are no rows; otherwise it returns
        // the row index and the line index within it.
        if (this.source == null) {

            return null;
        }

        int[] out = new int[2];
        List lines;
        if ((lines = this.source.getLines())
                .isEmpty()) {

            out[0] = -1;
            out[1] = -1;
            return out;
        } else {

            int bound = lines.size();
            boolean banned = false;
            int index = 0;

            int row = 0;
            // Adds row heights until a row's bottom passes the position. With heights 40 and 60,
            // position 70 selects row 1.
            for (DocumentLayout line : (List<DocumentLayout>) lines) {

                if (index + line.getHeight() > position) {

                    out[0] = row;
                    int[] links = line.getRowOffsets();
                    int offsetCount = links.length;
                    for (int i = 0; i < offsetCount; i++) {

                        out[1] = i;
                        // Picks the first line whose stored baseline, measured from the row's top,
                        // reaches the position, or the last line when none does.
                        if (index + links[i] >= position) {
                            break;
                        }
                    }
                    banned = true;
                    break;
                }
                index += line.getHeight();
                row++;
            }

            // A position below all rows gives the row count as the row index, and the line index
            // stays 0.
            if (!banned) {

                out[0] = bound;
            }
        }

        return out;
    }

    /**
     * Rebuilds rows from the start of the snapshot and appends them to the model's line list;
     * existing entries are not removed here. modeFlags is stored on the model and passed as
     * layoutRow's width, while the canvas margin serves as the x origin.
     */
    public final void refresh(int modeFlags) {

        DocumentLoader tl = this.source.getSelection();
        DocumentLayout row;
        // Related-information bands are built only in pending mode with related info enabled, and
        // only when the settings or the selection call for them.
        boolean hasNote = this.source.getTokens() == null
                && this.source.isRelatedInfoEnabled()
                && (this.source.getSettings()
                .hasDocumentTitleOrEmbeddedRow()
                || tl.hasSelectedLinks());

        boolean skipEmpty = AppConfig.isMainProductDocument(this.source);
        boolean groupRelated = this.source
                .getSettings().isGroupByCase();

        // A locked model drops the first collected row after measuring it.
        boolean skip = this.source.isLocked();

        DocElement tr;
        DocumentRecord record = this.source.getContext();
        // Chooses between the pending list and the token list; this also switches collectRow's
        // filtering for law documents.
        this.atEnd = this.source.getTokens() == null;
        List list = this.atEnd ? record.getPending() : this.source.getTokens();

        this.items = (DocElement[]) list.toArray(new DocElement[(list.size())]);
        this.documentId = record.getDocumentKey();
        List out = new ArrayList(this.items.length);
        int left = this.source.getCanvas().getLeftMargin();
        Map notes = record.getExtras();

        this.updating = true;

        DocumentFrame view;
        List skipCols;

        this.source.setModeFlags((short) modeFlags);
        this.source.setPageOffset(0);
        this.cursor = 0;

        // The summary is refreshed before collecting, so addLinks sees current visible records.
        if (record.getSummary() != null) {

            record.getSummary()
                    .refresh(this.source);
        }

        System.out.println("StringIterator::setViewANDMeasureText : displaying document (documentid:"
                + record.getDocumentKey() + ")");

        // View wrapping is passed down as the matching flag for isMatchingDocument and
        // collectAhead.
        boolean keepSpace = (view = this.source.getView()) != null
                && view.isWrapping();
        while ((row = this.collectRow(null, keepSpace)) != null) {

            skipCols = null;

            // Megjegyzés sor a bekezdés után
            if (notes != null && row.getRows().length > 0) {

                // Notes are keyed by the SszCode of the row's first content element; a code of 0
                // gets no note row.
                int sourceId = (tr = AppState.firstContentElement(row)).getSszCode();
                String note = (String) notes.get(sourceId);
                if (sourceId != 0 && note != null) {

                    DocElement noteElement = new DocElement();
                    noteElement.setType((byte) 61);
                    noteElement.setEndDate(tr.getEndDate());
                    noteElement.setStartDate(tr.getStartDate());
                    Link target = new Link();
                    target.setTargetId((short) sourceId);
                    target.setType(LinkType.NOTE);
                    target.setDocument(tr);
                    noteElement.setSpans(target);
                    noteElement.setText(note);
                    noteElement.setActive(true);

                    row.setAnnotated(true);
                    DocumentLayout noteRow;
                    // The note row is a measured type 61 element linked back to its element, and
                    // the row is marked annotated; the note row itself is added only when grouping
                    // by case.
                    RowLayouter.rowHeightLinked(noteRow = new DocumentLayout(noteElement), left, modeFlags,
                            skipEmpty, this.source);
                    (skipCols = new ArrayList()).add(noteRow);
                }
            }

            // Only simple rows are measured here, and only for a non-negative mode.
            if (modeFlags >= 0 && row.isSimple()) {

                RowLayouter.rowHeightLinked(row, left, modeFlags, skipEmpty, this.source);
            }
            if (skip) {

                skip = false;
                continue;
            }
            out.add(row);

            if (groupRelated && skipCols != null) {

                for (DocumentLayout layout : (List<DocumentLayout>) skipCols) {

                    out.add(layout);
                }
            }

            ReverseLinkIndex index;
            // For each reverse-link type, the band rows from collectFor follow the row and its
            // note.
            if (hasNote && (index = RowLayouter.buildLinks(row, this.source, null, false)) != null) {

                for (LinkType t : (Set<LinkType>) DocumentLayout.REVERSE_LINK_INFO.keySet()) {

                    List band = this.collectFor(row, tl, index, t, left, modeFlags, skipEmpty);
                    if (band != null) {

                        out.addAll(band);
                    }
                }
            }
        }

        // Rows, notes and bands are added in the order they were built; stale link state in the
        // view is cleared afterwards.
        this.source.getLines().addAll(out);
        if (this.source.getView() != null) {

            this.source.getView().clearLinks();
        }

        this.updating = false;
    }

    /**
     * Returns null for a null row, and also when no link type has visible reverse links. It needs
     * a model with a view, whose loader builds the indexes.
     */
    public static ReverseLinkIndex buildLinks(DocumentLayout row, DocumentModel source,
                                              LinkType linkType, boolean create) {
        ReverseLinkIndex ret = null;
        if (row == null) {
            return null;
        }
        // One map per reverse-link type, keyed by source id, so links from several indexes merge
        // per target.
        Map<LinkType, Map<Integer, ReverseLink>> m = new HashMap<LinkType, Map<Integer, ReverseLink>>();

        for (LinkType type : (Set<LinkType>) DocumentLayout.REVERSE_LINK_INFO.keySet()) {

            m.put(type, new HashMap<Integer, ReverseLink>());
        }

        // Both the row's elements and its comments feed the reverse index.
        Collection c = new ArrayList();
        c.addAll(Arrays.asList(row.getRows()));
        if (row.getComments() != null) {

            c.addAll(row.getComments());
        }
        Collection<ReverseLinkIndex> indices = (Collection<ReverseLinkIndex>) source.getView()
                .getDocLoader().buildReverseIndex(c, create, linkType);

        for (ReverseLinkIndex index : indices) {

            for (Map.Entry<LinkType, Map<Integer, ReverseLink>> entry : m.entrySet()) {

                mergeInto(index.getLinks(entry.getKey()), entry.getValue());
            }
        }

        for (Map.Entry<LinkType, Map<Integer, ReverseLink>> entry : m.entrySet()) {

            Vector vals = AppUtils.filterVisibleItems(entry.getValue().values());
            if (vals == null
                    || vals.isEmpty()) {

                continue;
            }
            // Grouping and sorting use the linkType argument, which is null when called from
            // refresh, while groupLinks uses each entry's own type.
            Vector commentary = ReverseLinkIndex.groupCommentary(linkType, vals);
            ReverseLinkIndex.sortLinks(source.getContext().getDocumentKey(), linkType, commentary);

            if (ret == null) {

                ret = new ReverseLinkIndex();
            }

            List groups = ReverseLinkIndex.groupLinks(entry.getKey(), (List) commentary);
            for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
                Pair group = (Pair) iterator.next();
                if (group.getFirst() != null) {

                    // Csoportfejléc
                    DocElement reference;
                    // A group with a header gets a type 39 element carrying the link type as
                    // annotation; measureItem and fontIndex give such elements indentation 10 and
                    // font 15.
                    reference = new DocElement(((LinkGroup) group.getFirst()).getName(), (byte) 39);

                    reference.setReference((LinkGroup) group.getFirst());
                    reference.setSpans(new Link(entry.getKey(), ""));
                    reference.setAnnotation(entry.getKey());
                    ret.getLinks(entry.getKey()).add(new ReverseLink(reference, null));
                }
                // A group's links follow its header, or stand alone when the group has no header.
                ret.getLinks(entry.getKey()).addAll((Collection) group.getSecond());
            }

        }

        return ret;
    }

    /**
     * A null vector adds nothing; entries with the same source id are combined through
     * ReverseLink.merge, including duplicates within one vector.
     */
    private static void mergeInto(Vector<ReverseLink> links, Map<Integer, ReverseLink> dest) {

        if (links != null) {

            for (int i = 0; i < links.size(); i++) {

                int offset = links.elementAt(i).getSourceId();
                ReverseLink link = dest.get(offset);
                dest.put(offset, ReverseLink.merge(link,
                        links.elementAt(i)));
            }
        }
    }

    /**
     * Újraszámolja a kinyitott sorok elrendezését.
     *
     * @param ignoreSize
     * @param modeFlags
     * @param forceHighlight Igaz esetén a becsukott sorokat kihagyja.
     */
    public final void relayoutAt(int ignoreSize, int modeFlags,
                                 boolean forceHighlight) {

        // Remeasures rows in place, passing ignoreSize as the x origin and modeFlags as the width.
        // It does not change offsets; relayout does that.
        this.updating = true;
        this.source.setModeFlags((short) modeFlags);
        this.source.setPageOffset(0);
        boolean skipEmpty = AppConfig.isMainProductDocument(this.source);
        for (DocumentLayout row : (List<DocumentLayout>) this.source
                .getLines()) {

            if (row.isSimple()) {

                // With forceHighlight, only dirty simple rows are remeasured.
                if (!forceHighlight || row.isDirty()) {

                    RowLayouter.rowHeightLinked(row, ignoreSize, modeFlags, skipEmpty,
                            this.source);
                }
            }
        }
        this.updating = false;
    }

    /**
     * Returns the first row whose containsNumber accepts the element, or null.
     */
    public final DocumentLayout rowOf(DocElement tt) {

        if (tt == null) {

            return null;
        }
        for (DocumentLayout row : (List<DocumentLayout>) this.source.getLines()) {

            if (row.containsNumber(tt)) {

                return row;
            }
        }
        return null;
    }

    /**
     * Finds the first row containing the element, then counts the anchored rows that follow it.
     * index 0 returns the row itself, and index n returns the n-th anchored follower.
     */
    public final DocumentLayout rowOfIndex(DocElement tt, int index) {

        if (tt == null) {

            return null;
        }
        int state = -1;
        DocumentLayout prev = null;

        for (DocumentLayout row : (List<DocumentLayout>) this.source
                .getLines()) {

            if (state == -1) {

                if (row.containsNumber(tt)) {

                    if (index == 0) {
                        return row;
                    }
                    state = 0;
                    prev = row;
                }
            } else if (!row.isAnchored()) {

                // An unanchored row ends the run early, so the last row reached is returned: for
                // index 2 with one anchored follower, that follower is returned.
                return prev;
            } else {

                state++;
                prev = row;
                if (state == index) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Checked in order: direct handling builds a fresh index, embedded when auto update is on;
     * indirect handling builds one that is never embedded; a skipped type gives null. Otherwise
     * the prebuilt index is used when the settings and the record's links call for it.
     */
    private List collectFor(DocumentLayout row, DocumentLoader tl, ReverseLinkIndex index,
                            LinkType linkType, int ignoreSize, int modeFlags, boolean skipEmpty) {

        if (tl.handlesDirectly(linkType, row)) {

            return this.collectLinks(row, linkType, ignoreSize, modeFlags, skipEmpty,
                    AppConfig.isAutoUpdateEnabled());
        }
        if (tl.handlesIndirectly(linkType, row)) {

            return this.collectLinks(row, linkType, ignoreSize, modeFlags, skipEmpty, false);
        }
        if (tl.isSkippedLink(linkType, row)) {

            return null;
        }

        ViewSettings settings = this.source.getSettings();
        DocumentRecord record = this.source.getContext();
        // A document-title type needs a forward or back link, and an embedded-row type needs a
        // back link; embedding follows the type's link mode.
        if (settings.isDocumentTitle(linkType)
                && (record.hasForwardLink(linkType) || record.hasBackLink(linkType))
                || settings.isEmbeddedRow(linkType) && record.hasBackLink(linkType)) {

            return this.collectItems(index.getLinks(linkType), row, linkType,
                    settings.getLinkMode(linkType) == LinkMode.EMBEDDED_ROW,
                    ignoreSize, modeFlags, skipEmpty);
        }
        return null;
    }

    public final List collectLinks(DocumentLayout row, LinkType linkType,
                                   int ignoreSize, int modeFlags, boolean forceHighlight,
                                   boolean checkKeys) {

        // Builds an index for this single type, with creation enabled.
        ReverseLinkIndex index = RowLayouter.buildLinks(row, this.source, linkType, true);
        if (index == null) {

            return null;
        }

        Vector items;
        // The vector is resolved in place before its rows are built; checkKeys decides whether
        // sections are embedded, and forceHighlight is passed on as skipEmpty.
        DocumentLoader.resolveReverseLinks(items = index.getLinks(linkType),
                Integer.MIN_VALUE);
        return this.collectItems(items, row, linkType, checkKeys, ignoreSize,
                modeFlags, forceHighlight);
    }

    /**
     * Each reverse link yields a measured title row. When embedding, its sections add one row per
     * non-structural element, so the list is non-empty whenever items is.
     */
    private List collectItems(Vector items, DocumentLayout row, LinkType linkType,
                              boolean isEmbedded, int ignoreSize, int modeFlags, boolean skipEmpty) {

        List<DocumentLayout> slist = new ArrayList<DocumentLayout>(items.size());
        boolean filePresent = false;

        for (ReverseLink link : (Vector<ReverseLink>) items) {

            DocumentLayout reverseRows = new DocumentLayout(link.getTitle());
            int offset = link.getSourceId();
            RowLayouter.rowHeightLinked(reverseRows, ignoreSize, modeFlags, skipEmpty, this.source);

            slist.add(reverseRows);
            Collection section = link.getLinks();

            // Sections are expanded only when embedding and only for links that have sections.
            if (isEmbedded && section != null
                    && !section.isEmpty()) {

                // One special document among the links is enough to give the row the alternate
                // type.
                filePresent |= AppUtils.isSpecialDocById(offset);

                final Iterator iter = section.iterator();
                while (iter.hasNext()) {

                    Pair pair = (Pair) iter.next();
                    DocElement[] recs = (DocElement[]) pair.getSecond();
                    if (recs == null) {

                        continue;
                    }

                    int n = recs.length;
                    String text = null;
                    for (int i = 0; i < n; i++) {

                        DocElement rec = recs[i];
                        // Structural elements are not shown; their last non-empty text becomes the
                        // heading label of the following rows from the same array.
                        if (AppState.isStructuralType(rec.getType(), true)) {

                            String recText;
                            text = AppUtils.isNullOrEmpty(recText = rec.getText()) ? null
                                    : recText;
                            continue;
                        }
                        DocumentLayout rows = new DocumentLayout(rec);

                        // Each embedded row gets an icon link to its target and a label with the
                        // element's start and end dates plus the current heading.
                        rows.addHighlight(LinkType.REV_TEXT_ICON_LINK, new Link(rec, LinkType.REV_TEXT_ICON_LINK,
                                        0, offset, ((Link) pair.getFirst()).getTargetId()),
                                new String[]{"Hatályos: "
                                        + DateCodes.formatDate(rec.getStartDate()) + " - "
                                        + DateCodes.formatDate(rec.getEndDate()), text});

                        // The last row of a section that has a successor is marked continued,
                        // which adds 10 pixels in layoutRow.
                        if (i + 1 == n && iter.hasNext()) {

                            rows.setContinued(true);
                        }
                        RowLayouter.rowHeightLinked(rows, ignoreSize, modeFlags, skipEmpty, this.source);
                        slist.add(rows);
                    }
                }
            }
        }

        if (filePresent) {

            row.setAlternateType(linkType);
        }

        // Auto-updating embedded bands set the row's embedded type; all other non-empty results
        // set its outline type.
        if (!slist.isEmpty()) {
            if (isEmbedded && AppConfig.isAutoUpdateEnabled()) {

                row.setEmbeddedType(linkType);
            } else {

                row.setOutlineType(linkType);
            }
        }
        return slist;
    }
}
