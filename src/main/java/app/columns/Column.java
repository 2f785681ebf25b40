package app.columns;

/**
 * Egy szelvény.
 * <ul>
 * <li>left: bal berajzolás határa</li>
 * <li>top: felső határ, mit elérhet</li>
 * <li>width: szélessége a pdf laphoz képest</li>
 * </ul>
 */
public class Column {

  private float left;
  private float top;
  private float width;
  private float height;

  /**
   * Másolt konstruktor.
   * 
   * @param c másolt példány.
   */
  Column(Column c) {
    // Takes a copy of the values; later changes to c do not reach this instance.
    copyFrom(c);
  }

  /**
   * Konstruktor.
   *
   * @param l bal pozíció.
   * @param t felső pozíció.
   * @param w szélesség.
   * @param h magasság.
   */
  public Column(float l, float t, float w, float h) {
    left = l;
    top = t;
    width = w;
    height = h;
  }

  /**
   * Bal pozíció.
   * 
   * @return bal pozíció.
   */
  public final float getLeft() {
    return left;
  }

  /**
   * Felső pozíció.
   *
   * @return felső pozíció.
   */
  public final float getTop() {
    return top;
  }

  /**
   * Szelvény szélessége.
   *
   * @return szélesség.
   */
  public final float getWidth() {
    return width;
  }

  /**
   * Szelvény magassága.
   *
   * @return magasság.
   */
  private float getHeight() {
    return height;
  }

  /**
   * Jobboldali pozíció.
   *
   * @return jobboldal.
   */
  public final float getRight() {
    // Example: left 50, width 400 gives right 450.
    return left + width;
  }

  /**
   * Alsó pozíció.
   *
   * @return alsó pozíció.
   */
  public final float getBottom() {
    // Y grows upward, so bottom lies below top. Example: top 800, height 100 gives bottom 700.
    return top - height;
  }

  /**
   * Szelvény levonás.
   * 
   * @param x szélesség.
   * @param y magasság.
   * @param maxWidth maximum szélesség.
   * @param maxHeight maximum magasság.
   * @return új szelvény példány.
   */
  public final Column shrinkHeight(float x, float y, float maxWidth, float maxHeight) {
    // Returns a new column and leaves this one unchanged. Top stays fixed, so the bottom rises by
    // maxHeight. Example: top 800, height 500, maxHeight 120 gives height 380 and bottom 420.
    return new Column(left + 0F, top, width, height - maxHeight);
  }

  /**
   * Szelvény másolás egy szelvényre.  
   * 
   * @param c szelvény.
   */
  final void copyFrom(Column c) {
    left = c.left;
    top = c.top;
    width = c.width;
    height = c.height;
  }

  @Override
  public String toString() {
    return "pdfColumn{" + "left=" + left + ", top=" + top + ", width=" + width + ", height=" + height + '}';
  }
}
