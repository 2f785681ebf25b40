/*
 * Keeps the table of contents and its DocumentFrame sized together. On resize or show, the tree
 * updates its size and then the frame resizes to its bounds; on hide, only the frame resizes.
 */
package jComponents;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class TocResizeListener extends ComponentAdapter {
    private TocPanel panel;

    TocResizeListener(TocPanel panel) {
        this.panel = panel;
    }

    public final void componentResized(ComponentEvent e) {
        panel.contentTree.updateSize();
        panel.book.resizeToBounds();
    }

    public final void componentHidden(ComponentEvent e) {
        panel.book.resizeToBounds();
    }

    public final void componentShown(ComponentEvent e) {
        panel.contentTree.updateSize();
        panel.book.resizeToBounds();
    }
}
