package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HideTocListener extends MouseAdapter {
    private TocPanel panel;

    HideTocListener(TocPanel panel) {
        this.panel = panel;
    }

    public final void mouseClicked(MouseEvent mouseEvent) {
        // A click on the close label hides the table of contents.
        panel.navigator.setUserVisible(true);
    }
}
