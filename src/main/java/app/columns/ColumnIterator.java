package app.columns;

/**
 * Oldalankénti pdf szelvények bejárása.
 */
public final class ColumnIterator extends Column {

  private PageLayout pageLayout;

  /**
   * oldal.
   */
  private int columnIndex = 0;

  /**
   * Konstruktor.  
   *
   * @param doc elem.
   */
  ColumnIterator(PageLayout doc) {
    // Starts on page 0, so the layout needs at least one column.
    super(doc.getColumn(0));
    pageLayout = doc;
  }

  /**
   * Továbblépés a következő oldal szelvényére.  
   *
   * @return ez a bejáró.
   */
  public final Column nextColumn() {
    // Fails on the last column; check isLastColumn first.
    int columnCount = pageLayout.getColumnCount();
    if(columnIndex + 1 < columnCount) {
      gotoColumn(columnIndex + 1);
      return this;
    }
    throw new IllegalStateException("Page index too much: " + columnIndex + " Max: " + (columnCount - 1));
  }

  /**
   * Az aktuális oldal az utolsó?  
   *
   * @return igaz, ha az utolsó, egyéb esetben hamis.
   */
  public final boolean isLastColumn() {
    return columnIndex + 1 == pageLayout.getColumnCount();
  }

  /**
   * A célozott dokumentum visszaadása.  
   *
   * @return dokumentum.
   */
  private PageLayout getPageLayout() {
    return pageLayout;
  }

  /**
   * Kezdőoldalra.  
   */
  public final void reset() {
    gotoColumn(0);
  }

  /**
   * Oldal szelvény betöltése.  
   *
   * @param index oldal.
   */
  private void gotoColumn(int index) {
    // Values are copied into this instance, so holders of this iterator see the new page without a
    // new object.
    super.copyFrom(pageLayout.getColumn(index));
    columnIndex = index;
  }

  /**
   * Az aktuális oldal száma.  
   *
   * @return oldal száma.
   */
  public final int getColumnIndex() {
    return columnIndex;
  }

  @Override
  public final String toString() {
    return "PdfColumnIterator{index=" + columnIndex + " " + super.toString() + "}";
  }
}
