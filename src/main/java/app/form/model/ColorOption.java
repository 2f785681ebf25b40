/*
 * Pairs an AWT colour with a Hungarian display label, and builds the fixed list of fourteen colour
 * choices shown to the user.
 */
package app.form.model;

import java.awt.Color;
import java.awt.Component;

public final class ColorOption extends Component {
  private Color color;
  private String label;

  private ColorOption(Color color, String label) {
    setColor(color);
    setLabel(label);
  }

  /**
   * Builds a new array on each call: thirteen standard AWT colours in a fixed order, followed by
   * one final entry for a colour of the user's own.
   */
  public static ColorOption[] createOptions(Color color) {
    ColorOption[] options = new ColorOption[14];
    options[0] = new ColorOption(Color.BLACK, "fekete");
    options[1] = new ColorOption(Color.BLUE, "kék");
    options[2] = new ColorOption(Color.CYAN, "cián");
    options[3] = new ColorOption(Color.DARK_GRAY, "sötét szürke");
    options[4] = new ColorOption(Color.GRAY, "szürke");
    options[5] = new ColorOption(Color.GREEN, "zöld");
    options[6] = new ColorOption(Color.LIGHT_GRAY, "világos szürke");
    options[7] = new ColorOption(Color.MAGENTA, "lila");
    options[8] = new ColorOption(Color.ORANGE, "narancs");
    options[9] = new ColorOption(Color.PINK, "rózsaszín");
    options[10] = new ColorOption(Color.RED, "piros");
    options[11] = new ColorOption(Color.WHITE, "fehér");
    options[12] = new ColorOption(Color.YELLOW, "sárga");
    // This last option has a null colour, so code that calls getColor on it must handle null until
    // setColor gives it a value.
    options[13] = new ColorOption(null, "saját szín");
    return options;
  }

  public final Color getColor() {
    return color;
  }

  /**
   * The colour can be changed after construction, but the label is set only by the private
   * constructor.
   */
  public final void setColor(Color color) {
    this.color = color;
  }

  public final String getLabel() {
    return label;
  }

  private void setLabel(String label) {
    this.label = label;
  }
}
