package jComponents;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

import app.util.AppUtils;

/**
 * A checkbox that places its tooltips through the shared tooltip location.
 */
final class TooltipCheckBox extends JCheckBox implements TooltipProvider {

  public TooltipCheckBox(String label) {
    super(label);
  }

  /**
   * Swing asks for this point whenever it shows the tooltip; the shared helper chooses it.
   */
  @Override
  public final Point getToolTipLocation(MouseEvent evt) {
    return AppUtils.tooltipLocation(this, evt);
  }

}
