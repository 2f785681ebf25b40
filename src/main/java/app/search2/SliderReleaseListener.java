/*
 * On mouse release, jumps the cache slider straight to the value under the pointer and then
 * refreshes the space label.
 */
package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

final class SliderReleaseListener extends MouseAdapter {
    private OfflineCachePanel panel;
    SliderReleaseListener(final OfflineCachePanel panel) { this.panel = panel; }

    @Override public final void mouseReleased(final MouseEvent e) {
        final JSlider slider = panel.cacheSlider;
        // This cast requires the slider to use a BasicSliderUI-derived look and feel; any other UI
        // class fails here.
        final BasicSliderUI ui = (BasicSliderUI)slider.getUI();
        // The pointer x is converted to a slider value, and positions beyond either end of the
        // track map to the slider's minimum or maximum.
        final int sliderPos = ui.valueForXPosition( e.getX() );

        slider.setValue( sliderPos );
        panel.updateSpaceLabel();
    }
}
