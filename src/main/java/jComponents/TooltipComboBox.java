/*
 * Provides a JComboBox that takes its tooltip location from the shared AppUtils helper. Only the
 * no-argument constructor is public; the item, vector and model constructors are private.
 */
package jComponents;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import app.util.AppUtils;

/* combo box placing its tooltips through the shared tooltip location */
public final class TooltipComboBox extends JComboBox implements TooltipProvider {

  private TooltipComboBox(ComboBoxModel aModel) {
    super(aModel);
  }

  private TooltipComboBox(Object[] items) {
    super(items);
  }

  private TooltipComboBox(Vector items) {
    super(items);
  }

  public TooltipComboBox() {
    super();
  }

  @Override
  public final Point getToolTipLocation(MouseEvent evt) {
    return AppUtils.tooltipLocation(this, evt);
  }

}
