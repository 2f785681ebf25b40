/*
 * Mouse listener that moves the font size slider to the step nearest the click.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class OptionsSliderClickListener extends MouseAdapter {
   private SettingsFrame panel;

   OptionsSliderClickListener(SettingsFrame panel) {
      this.panel = panel;
   }

   @Override
   public final void mouseClicked(MouseEvent event) {
      // Width of one slider step, leaving a 15 pixel margin on each side.
      double step = (this.panel.fontSizeSlider.getPreferredSize().getWidth() - 30.0D) / (double)this.panel.fontSizeSlider.getMaximum();
      // With width 230 and maximum 20 the step is 10; a click at x 42 gives 2.7 and a remainder of
      // 7, above half a step, so the value is 3.
      double value = ((double)event.getX() - 15.0D) / step;
      double clickX = (double)event.getX();
      this.panel.fontSizeSlider.setValue((int)((clickX - 15.0D) % step > step / 2.0D ? value + 1.0D : value));
   }
}
