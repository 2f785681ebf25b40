/*
 * Holds the elements of a document layout as a list of cells and maps flat character positions
 * onto them. Element type and visibility are taken from the first cell whose type is not 40.
 * locate walks the cells, adding each length plus any extra span length found in spanCounts, and
 * returns a cell index with an offset inside that cell. getRange uses two such lookups to return
 * the cells between two positions: it crops the first and last cells, together with their mark
 * spans, and passes the middle cells through unchanged. normalizeLists puts a space in front of
 * the cell that follows a list-kind cell.
 */
package app.export;

import base.ComponentState;
import base.DocElement;

import app.loader.RecordIndex;

import app.search3.MarkSpan;
import app.search3.WeightedList;

import app.util.AppUtils;

import app.view.DocumentLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TableGrid {

    private DocumentLayout table;
    /**
     * Elements of the layout, in row order; setCells replaces the list, and normalizeLists writes
     * copies back into it.
     */
    private List cells;
    /**
     * Maps elements to extra lengths that locate counts ahead of matching cells; when it is null,
     * no extra length is counted.
     */
    private Map spanCounts;
    /**
     * Stays 0 when every cell has type 40 or no cells have been set.
     */
    private byte type;
    private boolean normalized;
    private boolean visible;

    public TableGrid(DocumentLayout layout) {
        this.spanCounts = null;
        this.type = 0;
        this.normalized = false;
        this.visible = false;
        this.table = layout;
        // With a null layout the cell list stays unset until setCells is called.
        if (layout != null) {
            ArrayList cellList = new ArrayList();
            Collections.addAll(cellList, layout.getRows());
            setCells(cellList);
        }
    }

    public final void setSpanCounts(Map spanCounts) {
        this.spanCounts = spanCounts;
    }

    private void updateTypeFromCells() {
        // Does the same scan as setCells: only the first cell whose type is not 40 sets type and
        // visible, and later cells are ignored.
        for (DocElement cell : (List<DocElement>) this.cells) {
            if (cell.getType() != 40) {
                this.type = cell.getType();
                this.visible = cell.getNumbering() == ComponentState.VISIBLE;
                return;
            }
        }
    }

    public final byte getType() {
        return this.type;
    }

    public final DocumentLayout getTable() {
        return this.table;
    }

    public final List getCells() {
        return this.cells;
    }

    /**
     * Looks for a matching key by sszCode and type rather than by identity, so a copied element
     * still finds its entry; when nothing matches, or the map is null, the result is 0.
     */
    private int spanOf(DocElement cell) {
        if (this.spanCounts != null) {
            for (Map.Entry entry : (Set<Map.Entry>) this.spanCounts.entrySet()) {
                DocElement cell2 = (DocElement) entry.getKey();
                if (cell2.getSszCode() == cell.getSszCode() && cell.getType() == cell2.getType()) {
                    return ((Integer) entry.getValue()).intValue();
                }
            }
            return 0;
        }
        return 0;
    }

    final void setCells(List cells) {
        this.cells = cells;
        for (DocElement cell : (List<DocElement>) this.cells) {
            if (cell.getType() != 40) {
                this.type = cell.getType();
                this.visible = cell.getNumbering() == ComponentState.VISIBLE;
                return;
            }
        }
    }

    /**
     * locate returns {cellIndex, offset}; a start offset of -1 (the end of the cells) or an end
     * offset of 0 yields an empty list.
     */
    public final List getRange(int startPos, int endPos) {
        int[] start = locate(startPos);
        int[] end = locate(endPos);
        List result = new ArrayList();
        if (start == null || start[1] == -1 || end == null || end[1] == 0) {
            return Collections.emptyList();
        }
        if (start[0] == end[0]) {
            result.add(cropCell(start[0], start[1], end[1]));
        } else {
            result.add(cropCell(start[0], start[1], -1));
            for (int i = start[0] + 1; i < end[0]; i++) {
                // Middle cells are added as the stored objects themselves; only the first and last
                // cells are copied by cropCell.
                result.add(this.cells.get(i));
            }
            result.add(cropCell(end[0], 0, end[1]));
        }
        return result;
    }

    /**
     * An end of -1 means the end of the text, and type 40 cells come back as uncropped copies.
     */
    private DocElement cropCell(int cellIndex, int start, int end) {
        DocElement cell = (DocElement) this.cells.get(cellIndex);
        if (cell.getType() == 40) {
            return cell.copy();
        }
        DocElement cropped = cell.copy();
        String text = cropped.getText();
        int effectiveEnd = end != -1 ? end : text.length();
        if (cropped.getLayout() != null) {
            WeightedList spans = new WeightedList();
            for (MarkSpan span : (java.util.Collection<MarkSpan>) cropped.getLayout()) {
                // A mark span is kept when its inclusive range touches [start, effectiveEnd]. For
                // example, a span at 2 of length 4 cropped with start 3 and end 5 gives
                // clippedStart 0 and clippedEnd min(3, 2) + 1 = 3, so the new span is (0, 3).
                if (span.getStart() <= effectiveEnd && span.getStart() + span.getLength() >= start) {
                    int clippedStart = Math.max(span.getStart() - start, 0);
                    int clippedEnd = Math.min((span.getStart() + span.getLength()) - start, effectiveEnd - start) + 1;
                    spans.addItem(new MarkSpan(clippedStart, clippedEnd - clippedStart));
                }
            }
            cropped.setLayout(spans);
        }
        // Clamping to the text length keeps substring in range when end is past the text; start
        // itself is not clamped.
        int textEnd = Math.min(text.length(), effectiveEnd);
        cropped.setText(text.substring(start, textEnd));
        cropped.setSpans(DocElement.sliceSpans(cropped.getSpans(), start, textEnd));
        return cropped;
    }

    /**
     * Returns {index, offset} for the cell holding position; a position at a boundary goes to the
     * earlier cell. For example, with cell lengths 5 and 3, position 5 gives {0, 5} and position 7
     * gives {1, 2}. A position of -1 gives {count - 1, -1}.
     */
    private int[] locate(int position) {
        int count = this.cells.size();
        if (position == -1) {
            return new int[]{count - 1, -1};
        }
        int offset = 0;
        int prevLength = 0;
        // The hidden count from spanCounts widens only the last cell's range, so positions just
        // past the text still land in that cell.
        int padding = RecordIndex.getHiddenCount(this.spanCounts);
        for (int idx = 0; idx < count; idx++) {
            DocElement cell = (DocElement) this.cells.get(idx);
            int pad = idx == count - 1 ? padding : 0;
            if (spanOf(cell) > 0) {
                int spanLen = spanOf(cell);
                // A position inside an element's extra span length resolves to the end of the
                // previous cell, with prevLength as the offset.
                if (offset < position && offset + spanLen >= position) {
                    return new int[]{idx - 1, prevLength};
                }
                offset += spanLen;
            }
            // A type 40 cell counts as one character.
            int len = cell.getType() == 40 ? 1 : cell.getTextLength();
            int cellEnd = offset + len;
            // A hidden cell, or the only cell of an anchored table, also catches positions past
            // its own length, and the offset is then limited to the cell length.
            boolean useAll = offset <= position && position > len && (cell.isHidden() || (count == 1 && this.table != null && this.table.isAnchored()));
            if ((offset <= position && position <= cellEnd + pad) || useAll) {
                int cursor;
                if (useAll) {
                    cursor = cellEnd > position ? len - (cellEnd - position) : len;
                } else {
                    cursor = position - offset;
                }
                return new int[]{idx, cursor};
            }
            offset = cellEnd;
            prevLength = len;
        }
        // Position equal to the total length after the loop means the end of the cells; any other
        // position past the end gives null.
        if (position == offset) {
            return new int[]{count - 1, -1};
        }
        return null;
    }

    public final List getCellsOfType(byte type) {
        List matching = new ArrayList();
        for (DocElement cell : (List<DocElement>) this.cells) {
            if (cell.getType() == type) {
                matching.add(cell);
            }
        }
        return matching;
    }

    public final boolean isEmpty() {
        int size = this.cells.size();
        // A single cell counts as empty when AppUtils.isNullOrEmpty accepts its text.
        return size == 0 || (size == 1 && AppUtils.isNullOrEmpty(((DocElement) this.cells.get(0)).getText()));
    }

    private static boolean isListKind(int kind) {
        // Types 20 to 33 inclusive count as list kinds.
        return kind >= 20 && kind <= 33;
    }

    public final void normalizeLists() {
        // The flag is set only after a cell has been changed, so a pass that changes nothing lets
        // a later call scan the cells again.
        if (!this.normalized) {
            boolean needsSpace = false;
            int size = this.cells.size();
            for (int idx = 0; idx < size; idx++) {
                DocElement cell = (DocElement) this.cells.get(idx);
                if (cell.getType() != 40) {
                    // The pending space skips over type 40 cells and lands on the next cell of
                    // another type; that cell is copied before its text is changed, so the
                    // original element is not modified.
                    if (needsSpace) {
                        cell = cell.copy();
                        this.normalized = true;
                        cell.setText(" " + cell.getText());
                        this.cells.set(idx, cell);
                        needsSpace = false;
                    }
                    // A list cell in the last position sets no pending space, because no cell
                    // follows it.
                    if (isListKind(cell.getType()) && idx + 1 < size) {
                        needsSpace = true;
                    }
                }
            }
        }
    }

    public final boolean isNormalized() {
        return this.normalized;
    }

    public final boolean isVisible() {
        return this.visible;
    }
}
