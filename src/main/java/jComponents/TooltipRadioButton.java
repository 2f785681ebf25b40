package jComponents;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

import app.util.AppUtils;

/**
 * A radiobutton that places its tooltips through the shared tooltip location.
 */
public final class TooltipRadioButton extends JRadioButton implements
    TooltipProvider {

  /**
   * Only the no-argument and String constructors are public; the Action, Icon and selected-state
   * forms can be called only inside this class.
   */
  public TooltipRadioButton() {
    super();
  }

  private TooltipRadioButton(Action a) {
    super(a);
  }

  private TooltipRadioButton(Icon icon) {
    super(icon);
  }

  /**
   * @param icon
   * @param selected
   */
  private TooltipRadioButton(Icon icon, boolean selected) {
    super(icon, selected);
  }

  public TooltipRadioButton(String s) {
    super(s);
  }

  /**
   * @param text
   * @param icon
   */
  private TooltipRadioButton(String text, Icon icon) {
    super(text, icon);
  }

  /**
   * @param text
   * @param icon
   * @param selected
   */
  private TooltipRadioButton(String text, Icon icon, boolean selected) {
    super(text, icon, selected);
  }

  /**
   * @param text
   * @param selected
   */
  private TooltipRadioButton(String text, boolean selected) {
    super(text, selected);
  }

  /**
   * Swing asks for this point whenever it shows the tooltip; the shared helper chooses it.
   */
  @Override
  public final Point getToolTipLocation(MouseEvent evt) {
    return AppUtils.tooltipLocation(this, evt);
  }

}
