package jComponents;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.text.Document;

import app.util.AppUtils;

/**
 * Text field placing its tooltips through the shared tooltip location
 */
public final class TooltipTextField extends JTextField implements
    TooltipProvider {

  /**
   * create textfield to use with tooltips
   */
  public TooltipTextField() {
    super();
  }

  /**
   * @param text
   */
  public TooltipTextField(String text) {
    super(text);
  }

  /**
   * @param columns
   */
  private TooltipTextField(int columns) {
    // The column and Document forms are private; only the empty and text constructors are public.
    super(columns);
  }

  /**
   * @param text
   * @param columns
   */
  private TooltipTextField(String text, int columns) {
    super(text, columns);
  }

  /**
   * @param doc
   * @param text
   * @param columns
   */
  private TooltipTextField(Document doc, String text, int columns) {
    super(doc, text, columns);
  }

  /**
   * Swing asks for this point whenever it shows the tooltip; the shared helper chooses it.
   */
  @Override
  public final Point getToolTipLocation(MouseEvent evt) {
    return AppUtils.tooltipLocation(this, evt);
  }

}
