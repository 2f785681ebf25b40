/*
 * A mouse listener for SelectableList that removes a row when its close icon is clicked. It
 * renders the clicked row again through the list's cell renderer and looks for the icon label in
 * the returned panel. It then tests the click against that label's bounds, offset by the row's
 * bounds. On a hit it deletes the element, clears the selection and tells every
 * ItemRemovedListener in the list's selectables set. Clicks on header rows are consumed, but they
 * still go through the icon test.
 */
package jComponents;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JPanel;

import app.form.model.PaperName;

final class ListMouseHandler extends MouseAdapter {
    private SelectableList list;

    private ListMouseHandler(SelectableList list, byte tag) {
        this.list = list;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        Point mouseLocation = event.getPoint();
        // locationToIndex returns -1 for an empty list, so such clicks do nothing.
        int hoverIndex = this.list.locationToIndex(mouseLocation);
        if(hoverIndex >= 0) {
            Object hoverElement = this.list.getListModel().getElementAt(hoverIndex);
            if(hoverElement != null && ((PaperName)hoverElement).isHeader()) {
                event.consume();
            }

            // render the clicked cell to find where its close icon lies
            Component comp = this.list.getCellRenderer().getListCellRendererComponent(this.list, hoverElement, hoverIndex, false, false);
            // The render call above also sets list.hoverIndex to the clicked row, and the removal
            // below relies on that.
            if(comp instanceof JPanel) {
                JPanel panel = (JPanel)comp;
                if(panel.getLayout() instanceof BorderLayout) {
                    Component[] components;
                    int componentCount = (components = panel.getComponents()).length;

                    for(int i = 0; i < componentCount; ++i) {
                        Component component = components[i];
                        if(component instanceof ScalableIconLabel) {
                            ScalableIconLabel label = (ScalableIconLabel)component;
                            Icon icon = label.getIcon();
                            // Only the first ScalableIconLabel that has an icon and is visible is
                            // tested; the loop stops after it whether or not the click hit.
                            if(icon != null && label.isVisible()) {
                                Rectangle cellBounds = this.list.getCellBounds(hoverIndex, hoverIndex);
                                Rectangle closeIconBounds = label.getBounds();
                                int x = cellBounds.x + closeIconBounds.x;
                                int y = cellBounds.y + closeIconBounds.y;
                                int width = closeIconBounds.width;
                                int height = closeIconBounds.height;
                                // Both ends of each bound are inclusive. For example, with the row
                                // starting at y 40 and a 16 by 16 label at x 0, y 2, clicks with x
                                // from 0 to 16 and y from 42 to 58 count as hits.
                                if(event.getX() >= x && event.getX() <= x + width && event.getY() >= y && event.getY() <= y + height) {
                                    event.consume();
                                    // The element is read before it is removed so the listeners
                                    // receive the removed object.
                                    Object removed = this.list.getListModel().elementAt(this.list.hoverIndex);
                                    this.list.getListModel().removeElementAt(this.list.hoverIndex);
                                    // The selection is cleared because removing a row shifts the
                                    // indexes of the rows after it.
                                    this.list.clearSelection();
                                    this.list.repaint();
                                    Iterator iterator = this.list.selectables.iterator();

                                    while(iterator.hasNext()) {
                                        ItemRemovedListener listener = (ItemRemovedListener)iterator.next();
                                        listener.itemRemoved(removed);
                                    }
                                    break;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    ListMouseHandler(SelectableList list) {
        this(list, (byte) 0);
    }
}
