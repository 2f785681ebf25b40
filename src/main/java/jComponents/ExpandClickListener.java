package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExpandClickListener extends MouseAdapter {
    private TocPanel panel;

    ExpandClickListener(TocPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void mouseClicked(MouseEvent mouseEvent) {
        // The state returned by getState() picks the next step. DEFAULT expands all,
        // FULLY_EXPANDED goes to depth two keeping unexpanded branches, and the override goes to
        // depth two.
        switch(panel.expandButtons.getState()) {
            case  DEFAULT: panel.contentTree.expandAll();
                        break;
            case FULLY_EXPANDED:  panel.contentTree.expandToDepthTwoUnexpanded();
                        break;
            case DEFAULT_USER_OVERRIDE: panel.contentTree.expandToDepthTwo();
        }
        // The icon state follows whether deep nodes are open after the change.
        panel.expandButtons.setExpanded(panel.contentTree.hasDeepNodes());
        panel.expandButtons.showCurrentTooltip();
    }
}
