/*
 * Renders the document's table element as HTML: a div with class "table" wrapping one table per
 * grid, each with optional table CSS, column widths, a change class, and filtered rows of styled
 * td cells. toString builds this markup inline and turns any exception into a logged error and a
 * fixed placeholder string. buildTable produces the same structure by delegating each cell's style
 * to cellStyle, which joins the small per-property helpers. Each width pass sums the column widths
 * and, above the limit, rescales them to whole percentages before writing the table width and the
 * col elements.
 */
package app.export;

import base.Cell;
import base.DocElement;

import app.loader.CellGrid;
import app.loader.TableElement;

import app.util.AppUtils;

import export.style.CssStyle;
import export.style.StyleRepository;

public final class HtmlTableWriter {

    /**
     * Threshold on the summed column widths: at or below it widths are written as plain numbers,
     * above it they are rescaled to percentages of the sum.
     */
    private static final int WIDTH_LIMIT = 900;

    /**
     * Table element from doc.getTable(); it supplies both the grids to render and the optional row
     * filter.
     */
    private TableElement rowFilter;
    private StyleRepository styles;
    /**
     * The whole document, handed to ReportWriter.applyChangeClass once per rendered table.
     */
    private DocElement root;

    public HtmlTableWriter(DocElement doc, StyleRepository styles) {
        this.root = doc;
        this.rowFilter = doc.getTable();
        this.styles = styles;
    }

    /**
     * Builds the same markup as toString, but without its exception handling and with cell styles
     * produced by cellStyle.
     */
    private String buildTable() {
        HtmlBuilder html = new HtmlBuilder();
        // Style 37 is optional; when it is missing no style attribute is written on the table
        // element.
        CssStyle tableStyle = (CssStyle) styles.getStyle(37);
        String tableCss = tableStyle != null ? tableStyle.getCss() : null;
        // A null filter means every row of every grid is written; otherwise
        // TableElement.isRowIncluded decides by row index and grid index.
        int[] filter = rowFilter.getRowFilter();
        int tableIndex = 0;
        html.divClass("table");
        for (CellGrid grid : rowFilter.getTables()) {
            html.raw("table");
            if (tableCss != null) html.attr("style", tableCss);
            int[] widths = grid.getWidths();
            int total = 0;
            for (int w : widths) total += w;
            String unit = "";
            // Example: widths {600, 400} sum to 1000, which is over 900, so they become {60, 40}
            // with unit "%" and table width "100%"; integer division truncates, so {300, 300, 400}
            // gives {30, 30, 40}, while {333, 333, 334} gives {33, 33, 33}.
            if (total > WIDTH_LIMIT) {
                unit = "%";
                // The rescaled values are written back into the array returned by getWidths, and
                // the col loop below reads that array.
                for (int i = 0; i < widths.length; i++) widths[i] = widths[i] * 100 / total;
                total = 100;
            }
            html.attr("width", total + unit);
            for (int w : widths) html.raw("col").attr("width", w + unit).close();
            // The change class is applied after the width attribute and col elements and before
            // any rows are written.
            ReportWriter.applyChangeClass(html, root);
            Cell[][] cells = grid.getCells();
            int rowCount = cells.length;
            for (int row = 0; row < rowCount; row++) {
                // A skipped row writes no tr, but the loop index still advances, so later rows
                // keep their grid row numbers for filtering and border lookups.
                if (filter != null && !TableElement.isRowIncluded(filter, row, tableIndex)) continue;
                Cell[] rowCells = cells[row];
                html.raw("tr");
                int cellCount = rowCells.length;
                for (int col = 0; col < cellCount; col++) {
                    Cell cell = rowCells[col];
                    // A null slot in the grid produces no td at all, so that row ends up with
                    // fewer td elements than grid columns.
                    if (cell == null) continue;
                    html.raw("td").attr("style", cellStyle(row, rowCount, col, cellCount, cells, cell));
                    // Spans of 1 or less write no attribute, which leaves the HTML default of one.
                    if (cell.getColSpan() > 1) html.attrNumber("colspan", cell.getColSpan());
                    if (cell.getRowSpan() > 1) html.attrNumber("rowspan", cell.getRowSpan());
                    // Every newline in the cell text becomes a <br/> tag before it is passed to
                    // html.text.
                    html.text(cell.getText().replaceAll("\n", "<br/>")).close();
                }
                html.close();
            }
            html.close();
            // Counts grids in iteration order, so the row filter can tell rows of different grids
            // apart.
            tableIndex++;
        }
        return html.toString();
    }

    /**
     * Joins the base cell CSS from style 68 with the per-cell parts in a fixed order: alignment,
     * background, top, left, right and bottom borders, then font size and writing mode.
     */
    private String cellStyle(int row, int rowCount, int col, int colCount, Cell[][] grid, Cell cell) {
        CssStyle cellStyle = (CssStyle) styles.getStyle(68);
        // Top and left widths are read from the cell alone, while right and bottom come from Cell
        // methods that also get the row, column, span and full grid, so neighbouring cells can
        // affect them.
        return (cellStyle != null ? cellStyle.getCss() : "") + horizontalAlignStyle(cell) + verticalAlignStyle(cell) + backgroundStyle(cell) + borderStyle("top", Cell.getBorderWidth(cell, (byte) 4)) + borderStyle("left", Cell.getBorderWidth(cell, (byte) 6)) + borderStyle("right", Cell.getRightBorderWidth(row, cell.getColSpan(), colCount, col, grid)) + borderStyle("bottom", Cell.getBottomBorderWidth(row, cell.getRowSpan(), rowCount, col, grid)) + fontSizeStyle(cell) + writingModeStyle(cell);
    }

    private static String horizontalAlignStyle(Cell cell) {
        // Codes 1 to 3 map to right, center and justify; any other code adds no text-align.
        switch (Cell.getHorizontalAlign(cell)) {
            case 1:
                return "text-align:right;";
            case 2:
                return "text-align:center;";
            case 3:
                return "text-align:justify;";
        }
        return "";
    }

    private static String verticalAlignStyle(Cell cell) {
        // Only codes 0 and 1 produce a rule; any other value leaves vertical alignment to
        // inherited CSS.
        switch (Cell.getVerticalAlign(cell)) {
            case 0:
                return "vertical-align:bottom;";
            case 1:
                return "vertical-align: top;";
        }
        return "";
    }

    private static String backgroundStyle(Cell cell) {
        // Codes 0 to 3 map to white, black and two grey shades; any other code writes no
        // background.
        switch (Cell.getBackground(cell)) {
            case 0:
                return "background:white;";
            case 1:
                return "background:black;";
            case 2:
                return "background-color:#E5E5E5;";
            case 3:
                return "background-color:#A6A6A6;";
        }
        return "";
    }

    private static String borderStyle(String side, int width) {
        // Width code 0 means no border, code 1 gives a 1.5pt line, and any other nonzero code
        // gives 0.5pt; for example side "top" with code 2 yields "border-top:0.5pt solid
        // windowtext;".
        if (width == 0) return "";
        return "border-" + side + ":" + (width == 1 ? "1.5" : "0.5") + "pt solid windowtext;";
    }

    private static String fontSizeStyle(Cell cell) {
        // Any positive flag selects a fixed 14pt size; zero or negative keeps the inherited size.
        return Cell.getFontSizeFlag(cell) > 0 ? "font-size:14.0pt;" : "";
    }

    private static String writingModeStyle(Cell cell) {
        // Any positive flag switches the cell to vertical top-to-bottom, right-to-left text.
        return Cell.getWritingModeFlag(cell) > 0 ? "writing-mode:tb-rl;" : "";
    }

    @Override
    public final String toString() {
        try {
            HtmlBuilder html = new HtmlBuilder();
            CssStyle tableStyle = (CssStyle) styles.getStyle(37);
            String tableCss = tableStyle != null ? tableStyle.getCss() : null;
            int[] filter = rowFilter.getRowFilter();
            int tableIndex = 0;
            html.divClass("table");
            for (CellGrid grid : rowFilter.getTables()) {
                html.raw("table");
                if (tableCss != null) html.attr("style", tableCss);
                int[] widths = grid.getWidths();
                int total = 0;
                for (int w : widths) total += w;
                String unit = "";
                if (total > WIDTH_LIMIT) {
                    unit = "%";
                    for (int i = 0; i < widths.length; i++) widths[i] = widths[i] * 100 / total;
                    total = 100;
                }
                html.attr("width", total + unit);
                for (int w : widths) html.raw("col").attr("width", w + unit).close();
                ReportWriter.applyChangeClass(html, root);
                Cell[][] cells = grid.getCells();
                int rowCount = cells.length;
                for (int row = 0; row < rowCount; row++) {
                    if (filter != null && !TableElement.isRowIncluded(filter, row, tableIndex)) continue;
                    Cell[] rowCells = cells[row];
                    html.raw("tr");
                    int cellCount = rowCells.length;
                    for (int col = 0; col < cellCount; col++) {
                        Cell cell = rowCells[col];
                        if (cell == null) continue;
                        String style = "";
                        // The base cell style is fetched again for every cell; a missing style 68
                        // adds an empty string.
                        CssStyle cellStyle = (CssStyle) styles.getStyle(68);
                        style += cellStyle != null ? cellStyle.getCss() : "";
                        switch (Cell.getHorizontalAlign(cell)) {
                            case 1:
                                style += "text-align:right;";
                                break;
                            case 2:
                                style += "text-align:center;";
                                break;
                            case 3:
                                style += "text-align:justify;";
                                break;
                        }
                        switch (Cell.getVerticalAlign(cell)) {
                            case 0:
                                style += "vertical-align:bottom;";
                                break;
                            case 1:
                                style += "vertical-align: top;";
                                break;
                        }
                        switch (Cell.getBackground(cell)) {
                            case 0:
                                style += "background:white;";
                                break;
                            case 1:
                                style += "background:black;";
                                break;
                            case 2:
                                style += "background-color:#E5E5E5;";
                                break;
                            case 3:
                                style += "background-color:#A6A6A6;";
                                break;
                        }
                        int topBorder = Cell.getBorderWidth(cell, (byte) 4);
                        if (topBorder != 0) style += "border-" + "top" + ":" + (topBorder == 1 ? "1.5" : "0.5") + "pt solid windowtext;";
                        int leftBorder = Cell.getBorderWidth(cell, (byte) 6);
                        if (leftBorder != 0) style += "border-" + "left" + ":" + (leftBorder == 1 ? "1.5" : "0.5") + "pt solid windowtext;";
                        // cellCount, the length of this row's array, is passed as the column
                        // count, so rows of different lengths are judged against their own length.
                        int rightBorder = Cell.getRightBorderWidth(row, cell.getColSpan(), cellCount, col, cells);
                        if (rightBorder != 0) style += "border-" + "right" + ":" + (rightBorder == 1 ? "1.5" : "0.5") + "pt solid windowtext;";
                        int bottomBorder = Cell.getBottomBorderWidth(row, cell.getRowSpan(), rowCount, col, cells);
                        if (bottomBorder != 0) style += "border-" + "bottom" + ":" + (bottomBorder == 1 ? "1.5" : "0.5") + "pt solid windowtext;";
                        style += Cell.getFontSizeFlag(cell) > 0 ? "font-size:14.0pt;" : "";
                        style += Cell.getWritingModeFlag(cell) > 0 ? "writing-mode:tb-rl;" : "";
                        html.raw("td").attr("style", style);
                        if (cell.getColSpan() > 1) html.attrNumber("colspan", cell.getColSpan());
                        if (cell.getRowSpan() > 1) html.attrNumber("rowspan", cell.getRowSpan());
                        html.text(cell.getText().replaceAll("\n", "<br/>")).close();
                    }
                    html.close();
                }
                html.close();
                tableIndex++;
            }
            return html.toString();
        } catch (Exception ex) {
            // Any exception thrown during the build is logged, and the partial HTML is dropped in
            // favour of a fixed placeholder string.
            AppUtils.logException(ex);
            return "--- HIBÁS TÁBLÁZAT ---";
        }
    }

    /**
     * Writes the width attribute and one col element per width on the current html element, using
     * the same rule as the render loops: for a sum over 900 it rescales the array in place to
     * percentages.
     */
    private static void writeColumnWidths(HtmlBuilder html, int[] widths) {
        int total = 0;
        for (int w : widths) total += w;
        String unit = "";
        if (total > WIDTH_LIMIT) {
            unit = "%";
            for (int i = 0; i < widths.length; i++) widths[i] = widths[i] * 100 / total;
            total = 100;
        }
        html.attr("width", total + unit);
        for (int w : widths) html.raw("col").attr("width", w + unit).close();
    }
}
