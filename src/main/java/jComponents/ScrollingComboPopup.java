package jComponents;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 *   Custom popup class to ensure
 *   proper scrolling behavior -- especially
 *   THE initial SCROLL!
 *
 */
public final class ScrollingComboPopup extends BasicComboPopup {

  public ScrollingComboPopup(JComboBox combo) {
    super(combo);

  }

  @Override
  public final void show() {
    super.show();

    //scroll to the top first, then to the selected item
    list.ensureIndexIsVisible(0);
    // Scrolling to the top first makes this scroll start from a known position; with no selection
    // (-1) only the first scroll takes effect.
    list.ensureIndexIsVisible(comboBox.getSelectedIndex());
  }

}
