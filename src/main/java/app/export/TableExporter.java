/*
 * Converts the tables of a DocElement into iText PdfPTable objects, one per CellGrid. export
 * creates a short-lived instance whose constructor caches the font of style 37, the table model
 * and its grids. buildTables then calls buildTable for each grid, which skips filtered rows, turns
 * each non-null Cell into a PdfPCell through buildCells and buildCell, and sets the column widths.
 * Any exception is logged and answered with a one-column table holding an error message.
 */
package app.export;

import app.loader.CellGrid;
import app.loader.TableElement;
import export.style.PdfFontStyle;
import export.style.StyleRepository;
import base.Cell;
import base.DocElement;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Táblázatok exportálása.
 */
public final class TableExporter {

  private StyleRepository context;
  private Font font;
  private TableElement model;
  private CellGrid[] tables;

  /**
   * Privát konstruktor.
   *
   * @param doc elem.
   * @param context stílusok.
   */
  private TableExporter(DocElement doc, StyleRepository context) {
    this.context = context;
    // The style with id 37 is cast to PdfFontStyle; a style of another type throws
    // ClassCastException here, outside the error handling in buildTables.
    font = ((PdfFontStyle)this.context.getStyle(37)).getFont();
    model = doc.getTable();
    tables = model.getTables();
  }

  /**
   * Táblarajzolás.  
   * 
   * @param doc elem.
   * @param styles stílusok.
   * @return listában a táblázatok.
   */
  public static List export(DocElement doc, StyleRepository styles) {
    return new TableExporter(doc, styles).buildTables();
  }

  /**
   * Az összes táblázat elkészítése; hiba esetén egy hibaüzenetes táblázat.
   */
  private List buildTables() {
    // The list holds one PdfPTable per grid, in grid order, or on failure the tables built so far
    // followed by the message table.
    List list = new ArrayList(model.getTables().length);
    try {
      model.getRowFilter();
      PdfPTable table;
      // With zero grids the loop adds nothing, list.get(0) below throws IndexOutOfBoundsException,
      // and the result is just the message table.
      for(int index = 0, length = model.getTables().length; index < length; index++) {
        table = buildTable(index);
        list.add(table);
      }
      ((PdfPTable)list.get(0)).setSpacingBefore(2F);
      ((PdfPTable)list.get(list.size() - 1)).setSpacingBefore(3F);
    }
    catch (Exception ex) {
      // Tables built before the exception stay in the list; the message table is appended after
      // them, with the shared font set to 14 pt.
      AppUtils.logException(ex);
      PdfPTable table = new PdfPTable(1);
      font.setSize(14F);
      table.addCell(new Phrase("A táblázat nem exportálható.", font));
      list.add(table);
    }
    return list;
  }

  /**
   * Egy táblázat megrajzolása.  
   * 
   * @param index táblázat index.
   * @return a táblázat kitöltve.
   */
  private PdfPTable buildTable(int index) throws DocumentException {
    // táblázatok, sorok, cellák, stílusok, fontok, szöveg
    CellGrid table = tables[index];
    // A grid without a cell array aborts the whole export through the exception handling in
    // buildTables.
    Cell[][] cells;
    if((cells = table.getCells()) == null) {
      throw new IllegalStateException("Table's cells missing. Table index: " + index);
    }

    // tábla
    PdfPTable pdfTable = new PdfPTable(table.getColumns());
    pdfTable.setWidthPercentage(100F);
    pdfTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
    pdfTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
    pdfTable.getDefaultCell().setPaddingBottom(2F);
    pdfTable.getDefaultCell().setUseBorderPadding(true);
    pdfTable.setSpacingBefore(0F);
    pdfTable.setSpacingAfter(0F);

    // sorok
    for(int row = 0; row < cells.length; row++) {
      // a szűréseknek megfelelően nem látható sor kimarad
      if(model.getRowFilter() != null && !TableElement.isRowIncluded(model.getRowFilter(), row, index)) {
        // A row is left out when a filter exists and rejects it for this row and table index; with
        // no filter every row is kept.
        continue;
      }
      // cellák
      List pCells = buildCells(cells[row]);
      // Cells are added in row order, and PdfPTable wraps them into rows by its column count.
      for(Iterator it = pCells.iterator(); it.hasNext();) {
        pdfTable.addCell((PdfPCell)it.next());
      }
    }
    // tábla szélesség
    pdfTable.setTotalWidth(toFloatArray(table.getWidths()));
    // kész
    return pdfTable;
  }

  /**
   * Cellák.
   *
   * @param cells sor.
   * @return listában a pdf cellák.
   */
  private List buildCells(Cell[] cells) {
    // Null entries are skipped, so the list can be shorter than the row: {a, null, b} gives two
    // cells.
    List list = new ArrayList(cells.length);
    Cell cell;
    for(int i = 0, length = cells.length; i < length; i++) {
      if((cell = cells[i]) != null) {
        list.add(buildCell(cell));
      }
    }
    return list;
  }

  /**
   * Cella.
   *
   * @param cell cella.
   * @return pdf cella.
   */
  private PdfPCell buildCell(Cell cell) {
    // Every cell uses the shared font and a 4 pt minimum height; spans of 1 or less keep the
    // PdfPCell default.
    PdfPCell pdfCell;
    pdfCell = new PdfPCell(new Phrase(cell.getText(), font));
    pdfCell.setMinimumHeight(4F);
    if(cell.getRowSpan() > 1) {
      pdfCell.setRowspan(cell.getRowSpan());
    }
    if(cell.getColSpan() > 1) {
      pdfCell.setColspan(cell.getColSpan());
    }
    // igazítás
    switch(Cell.getHorizontalAlign(cell)) {
      // A code with no case keeps the value the new PdfPCell starts with; the vertical alignment
      // and background switches below work the same way.
      case 1:
        pdfCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        break;

      case 2:
        pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        break;

      case 3:
        pdfCell.setHorizontalAlignment(Element.ALIGN_JUSTIFIED);
        break;
    }
    switch(Cell.getVerticalAlign(cell)) {
      case 0:
        pdfCell.setVerticalAlignment(Element.ALIGN_BASELINE);
        break;

      case 1:
        pdfCell.setVerticalAlignment(Element.ALIGN_TOP);
        break;
    }
    // háttér
    switch(Cell.getBackground(cell)) {
      case 0:
        pdfCell.setBackgroundColor(BaseColor.WHITE);
        break;

      case 1:
        pdfCell.setBackgroundColor(BaseColor.BLACK);
        break;

      case 2:
        pdfCell.setBackgroundColor(new BaseColor(229, 229, 229));
        break;

      case 3:
        pdfCell.setBackgroundColor(new BaseColor(166, 166, 166));
        break;
    }
    // keretvastagság
    switch(Cell.getBorderWidth(cell, (byte)4)) {
      // Each side maps its width code the same way: 0 gives no border, 1 gives 0.5 pt and any
      // other value 1.5 pt. The byte argument selects the side: 4 for top, 6 for left, 0 for right
      // and 2 for bottom.
      case 0:
        pdfCell.setBorderWidthTop(0F);
        break;

      case 1:
        pdfCell.setBorderWidthTop(0.5F);
        break;
      default:
        pdfCell.setBorderWidthTop(1.5F);
        break;
    }
    switch(Cell.getBorderWidth(cell, (byte)6)) {
      case 0:
        pdfCell.setBorderWidthLeft(0F);
        break;

      case 1:
        pdfCell.setBorderWidthLeft(0.5F);
        break;
      default:
        pdfCell.setBorderWidthLeft(1.5F);
        break;
    }
    switch(Cell.getBorderWidth(cell, (byte)0)) {
      case 0:
        pdfCell.setBorderWidthRight(0F);
        break;

      case 1:
        pdfCell.setBorderWidthRight(0.5F);
        break;
      default:
        pdfCell.setBorderWidthRight(1.5F);
        break;
    }
    switch(Cell.getBorderWidth(cell, (byte)2)) {
      case 0:
        pdfCell.setBorderWidthBottom(0F);
        break;

      case 1:
        pdfCell.setBorderWidthBottom(0.5F);
        break;
      default:
        pdfCell.setBorderWidthBottom(1.5F);
        break;
    }
    // kész
    return pdfCell;
  }

  /**
   * Int tömb float tömbbe.  
   * 
   * @param ints int tömb.
   * @return float tömb.
   */
  private static float[] toFloatArray(int[] ints) {
    // Widths are copied element by element, so {30, 70} becomes {30.0f, 70.0f}. If the length
    // differs from the column count, setTotalWidth throws DocumentException, which buildTables
    // catches.
    float[] floats = new float[ints.length];
    for(int i = 0; i < ints.length; i++) {
      floats[i] = ints[i];
    }
    return floats;
  }
}
