/*
 * Lets a component compute where its tooltip appears for a given mouse event.
 */
package jComponents;

import java.awt.Point;
import java.awt.event.MouseEvent;

public interface TooltipProvider {

  public Point getToolTipLocation(MouseEvent evt);
}
