/*
 * Describes a paper size in millimetres, screen pixels at 96 DPI and printer points at 72 DPI. The
 * public constructor takes millimetres and derives pixels and points from them. getPredefined
 * lazily builds one shared list: built-in sizes, then sizes read from a binary file, then a "User
 * defined" entry. The static helpers convert between tenths of millimetres, millimetres and pixels
 * with the same constants.
 */
package app.form.model;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Papírméret milliméterben, képernyőpontban (96 DPI) és nyomdai pontban (72 DPI).
 */
public final class PaperSize {
  private static float MM_PER_INCH = 25.4f;

  private static float DPI_SCREEN = 96;

  private static float DPI_POINTS = 72;

  private static double DEFAULT_SCALE = 0.7d;

  /**
   * Equals 96 / 25.4, the number of screen pixels per millimetre at 96 DPI.
   */
  private static float PX_PER_MM = 3.7795277f;
  private static byte UNIT_MM = 0;
  private static byte UNIT_INCH = 1;

  private static Vector predefined = null;
  private String name;
  private float widthPx;
  private float heightPx;
  private float widthPt;
  private float heightPt;
  private float widthMm;
  private float heightMm;

  public PaperSize() {
    super();
  }

  public PaperSize(String name, float x, float y, byte unit) {
    super();
    this.name = name;
    this.widthMm = x;
    this.heightMm = y;
    // Example for A4: 210 mm / 25.4 * 96 gives about 793.7 px, and 210 / 25.4 * 72 gives about
    // 595.3 pt.
    this.widthPx = this.widthMm / MM_PER_INCH * DPI_SCREEN;
    this.heightPx = this.heightMm / MM_PER_INCH * DPI_SCREEN;
    this.widthPt = this.widthMm / MM_PER_INCH * DPI_POINTS;
    this.heightPt = this.heightMm / MM_PER_INCH * DPI_POINTS;
  }

  private static float tenthsMmToPt(int mmTenths) {
    float mm = mmTenths / 10f;
    return (mm / MM_PER_INCH) * DPI_POINTS;
  }

  /**
   * Example: 2100 tenths is 210 mm, which gives about 793.7 px.
   */
  public static float tenthsMmToPx(int mmTenths) {
    float mm = mmTenths / 10f;
    return (mm / MM_PER_INCH) * DPI_SCREEN;
  }

  public static float pxToMm(float px) {
    return px / DPI_SCREEN * MM_PER_INCH;
  }

  /**
   * Rounds to the nearest tenth of a millimetre, so about 793.7 px comes back as 2100.
   */
  public static int pxToMmTenths(float px) {
    return Math.round(px / DPI_SCREEN * MM_PER_INCH * 10f);
  }

  private static float inchToMm(float inch) {
    return inch * MM_PER_INCH;
  }

  private static float mmToInch(float mm) {
    return mm / MM_PER_INCH;
  }

  /**
   * Appends records to predefined, so it must run only after getPredefined has created that
   * Vector. Each record is a UTF name followed by four floats: height in mm, width in mm, height
   * in px, width in px. Point sizes stay 0 for loaded entries.
   */
  private static void loadPredefined() {
    PaperSize current = null;
    try {
      FileInputStream fileIn = new FileInputStream("HvgOracFormPaperTypes.dat");
      DataInputStream in = new DataInputStream(fileIn);
      while (true) {
        current = new PaperSize();
        try {
          // A failing name read marks the normal end of the file and stops the loop.
          current.name = in.readUTF();
        } catch (IOException eofEx) {
          break;
        }
        current.heightMm = in.readFloat();
        current.widthMm = in.readFloat();
        current.heightPx = in.readFloat();
        current.widthPx = in.readFloat();
        // An entry is added only after all four floats have been read, so a truncated final record
        // is dropped. The IOException it raises ends the load and keeps the entries read so far.
        predefined.add(current);
      }
      in.close();
      fileIn.close();
    } catch (IOException ioEx) {
      // ignore
    }
  }

  /**
   * Builds the list once and returns the same Vector on every call, so any change a caller makes
   * is seen by all later callers. The order is fixed: four built-in sizes, then file entries, then
   * "User defined" last.
   */
  public static Vector getPredefined() {
    if (predefined == null) {
      predefined = new Vector();
      predefined.add(new PaperSize("A4", 210f, 297f, UNIT_MM));
      predefined.add(new PaperSize("A5", 148f, 210f, UNIT_MM));
      predefined.add(new PaperSize("Letter", 215.9f, 279.4f, UNIT_MM));
      predefined.add(new PaperSize("A4 fekvő", 297f, 210f, UNIT_MM));
      loadPredefined();
      // The -1 dimensions mark the entry that the user sizes by hand; its pixel and point values
      // come out negative.
      predefined.add(new PaperSize("User defined", -1, -1, UNIT_MM));
    }
    return predefined;
  }

  @Override
  public final String toString() {
    return name;
  }

  public final String getName() {
    return name;
  }

  private void setName(String name) {
    this.name = name;
  }

  public final float getWidthPx() {
    return widthPx;
  }

  private void setWidthPx(float x) {
    this.widthPx = x;
  }

  public final float getHeightPx() {
    return heightPx;
  }

  private void setHeightPx(float y) {
    this.heightPx = y;
  }

  private float getWidthPt() {
    return widthPt;
  }

  private void setWidthPt(float x) {
    this.widthPt = x;
  }

  private float getHeightPt() {
    return heightPt;
  }

  public final void setHeightPt(float y) {
    this.heightPt = y;
  }

  public final float getWidthMm() {
    return widthMm;
  }

  private void setWidthMm(float x) {
    this.widthMm = x;
  }

  public final float getHeightMm() {
    return heightMm;
  }

  private void setHeightMm(float y) {
    this.heightMm = y;
  }

}
