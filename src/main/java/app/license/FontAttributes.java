/*
 * Fills a TextAttribute map with a font family, a vertical shift of UiResources.fontOffset times
 * scale, and a size scaled from ten.
 */
package app.license;

import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

final class FontAttributes extends HashMap {
  private float scale;
  private String fontFamily;

  FontAttributes(String fontFamily, float scale) {
    super();
    this.fontFamily= fontFamily;
    this.scale= scale;
    put(TextAttribute.FAMILY, this.fontFamily);
    put(TextAttribute.TRANSFORM,
        AffineTransform.getTranslateInstance(0, UiResources.fontOffset * scale));
    // The size is rounded to an int, so scale 1.25 gives round(12.5) = 13.
    put(TextAttribute.SIZE, Math.round(10.0F * scale));
  }
}
