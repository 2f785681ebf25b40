/*
 * Tabbed pane whose tabs show tiny placeholder panels, while the real components are kept in a
 * parallel list that getComponentAt returns. Tooltips first look for a filter checkbox of the
 * owning SearchFrame under the mouse. Selecting a component forces the owner's filter area to be
 * shown.
 */
package app.search2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

final class ResultTabbedPane extends JTabbedPane {
    /**
     * Filled in tab order by addTab, so entry i is the component for tab i.
     */
    private Vector tabComponents = new Vector();
    private SearchFrame owner;

    ResultTabbedPane(final SearchFrame frame) {
        super();
        owner = frame;
    }

    @Override
    public final void addTab(final String key, final Component component) {
        tabComponents.add(component);
        JPanel panel;

        panel = new JPanel();
        // A 1x1 preferred size keeps the placeholder from growing the tab content area.
        panel.setPreferredSize(new Dimension(1, 1));

        super.addTab(key, panel);
    }

    @Override
    public final String getToolTipText(final MouseEvent event) {
        if (event != null) {
            Point point = event.getPoint();

            // The first owner filter checkbox under the pointer supplies the tooltip; otherwise
            // the pane's own tooltip is used.
            for (JComponent component : owner.filterCheckBoxes) {
                if (owner.isOverComponent(component, point)) {
                    return component.getToolTipText();
                }
            }
        }

        // Fő komponensre juttat tovább
        return super.getToolTipText(event);
    }

    @Override
    protected final void processMouseEvent(final MouseEvent e) {
        super.processMouseEvent(e);
    }

    @Override
    public final String getTitleAt(final int index) {
        // A negative index yields null instead of passing it to JTabbedPane.
        return index >= 0 ? super.getTitleAt(index) : null;
    }

    @Override
    public final Component getComponentAt(final int index) {
        // An out-of-range index returns null instead of throwing.
        if (index < 0 || index >= tabComponents.size()) {
            return null;
        }

        return (Component) tabComponents.get(index);
    }

    @Override
    public final void setSelectedComponent(final Component component) {
        super.setSelectedComponent(component);

        // Ticks the show-filters box if needed, then shows the filters in either case.
        if (!owner.showFiltersCheck.isSelected()) {
            owner.showFiltersCheck.setSelected(true);
        }

        owner.showFilters(true);
    }

    @Override
    public final void setSelectedIndex(final int index) {
        // A negative index is written straight to the selection model, which skips JTabbedPane's
        // own index check.
        if (index < 0) {
            model.setSelectedIndex(index);

        } else {
            super.setSelectedIndex(index);
        }
    }

}
