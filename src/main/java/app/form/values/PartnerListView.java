/*
 * A single-selection JList of partners that draws cells with PartnerCellRenderer. Its tooltip
 * shows the escaped name and summary of the partner under the mouse.
 */
package app.form.values;

import app.util.AppUtils;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

public final class PartnerListView extends JList {
    public PartnerListView() {
        // A non-null tooltip text registers the list with the tooltip manager, so the overridden
        // getToolTipText(MouseEvent) is asked.
        setToolTipText("");
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellRenderer(new PartnerCellRenderer());
    }

    @Override
    public final String getToolTipText(MouseEvent event) {
        int index = locationToIndex(event.getPoint());
        if (index < 0)
            return super.getToolTipText(event);
        // locationToIndex returns the nearest cell even for points below the last one, so the
        // point is checked against the real cell bounds.
        Rectangle cellBounds = getCellBounds(index, index);
        if (!cellBounds.contains(event.getPoint()))
            return super.getToolTipText(event);

        Object item = getModel().getElementAt(index);
        if (!(item instanceof Partner))
            return super.getToolTipText(event);
        Partner partner = (Partner) item;
        // Name and summary are HTML-escaped, because the tooltip is rendered as HTML.
        return "<html><b>" + AppUtils.escapeHtml(partner.getEntryName())
            + "</b><br>"
            + AppUtils.escapeHtml(partner.getSummary())
            + "</html>";
    }
}
