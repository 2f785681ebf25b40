package app.search2;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import jComponents.Refreshable;

/**
 * The main window's top strip holding the tool bar; refreshed when a tool changes its size.
 */
final class HeaderPanel extends JPanel implements Refreshable {

    HeaderPanel(ToolBarView toolBar) {
        super(new BorderLayout());
        add(toolBar, BorderLayout.CENTER);
    }

    @Override
    public final void refresh() {
        revalidate();
        repaint();
    }
}
