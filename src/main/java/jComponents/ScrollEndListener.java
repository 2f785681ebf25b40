/*
 * Scroll listener that calls scrollToEdge(true) on the ResultList when its vertical bar reaches
 * the bottom.
 */
package jComponents;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

final class ScrollEndListener implements AdjustmentListener {
    private ResultList owner;

    ScrollEndListener(ResultList resultList) {
        this.owner = resultList;
    }

    @Override
    public final void adjustmentValueChanged(AdjustmentEvent adjustmentEvent) {
        JScrollBar scrollBar = owner.scrollPane.getVerticalScrollBar();
        int ist = scrollBar.getModel().getExtent();
        int osszes = scrollBar.getMaximum();
        if (scrollBar!=null && scrollBar.isEnabled() && scrollBar.isVisible() && ist!= osszes) {
            int value = scrollBar.getValue();
            // At the bottom, value plus extent equals the maximum, for example 400 + 100 = 500;
            // when the extent equals the maximum everything fits and this check is skipped.
            if ((value+ist) == osszes) {
                owner.scrollToEdge(true);
            }
        }
    }
}
