/*
 * Declares a single accessor that supplies a Color to callers.
 */
package jComponents;

import java.awt.Color;

public interface ColorSource {
  public Color getColor();
}
