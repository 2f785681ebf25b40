/*
 * A tool button with zero margins and a flat border.
 */
package app.search2;

import jComponents.ToolTipButton;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.EmptyBorder;

public final class FlatToolButton extends ToolTipButton {
  public FlatToolButton(String text) {
    super(text);
    setMargin(new Insets(0, 0, 0, 0));
  }

  @Override
  public final void updateUI() {
    // The border is cleared first so that super.updateUI can install the default one; if that
    // gives no border or an EmptyBorder, a fresh empty border is set.
    setBorder(null);
    super.updateUI();
    if (getBorder() == null || getBorder() instanceof EmptyBorder)
      setBorder(BorderFactory.createEmptyBorder());
  }
}
