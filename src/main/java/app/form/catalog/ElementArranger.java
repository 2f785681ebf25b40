package app.form.catalog;

import app.form.model.FormNode;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Kitöltési sorrend képzése az elemek helyzetéből: oldal, majd felső él, majd bal él szerint.
 */
public final class ElementArranger {

    private final Vector items;
    private final Comparator order;

    /**
     * A null order means reading order (page, top, left).
     */
    public ElementArranger(Vector items, Comparator order) {
        this.items = items;
        this.order = order != null ? order : new ReadingOrder();
    }

    /**
     * Numbers the top-level items in order; the list itself keeps its paint order.
     */
    public final void prepare() {
        number(items);
    }

    /**
     * Numbers the children of every group as well, unless keepPath keeps the groups' own order.
     */
    public final void arrange(Vector nodes, boolean keepPath) {
        number(nodes);
        if (keepPath) {
            return;
        }
        for (int i = 0; i < nodes.size(); i++) {
            FormNode node = (FormNode) nodes.get(i);
            if (node.getNodeType() == 50 && node.getChildren() != null) {
                arrange(node.getChildren(), false);
            }
        }
    }

    private void number(Vector nodes) {
        Vector sorted = new Vector(nodes);
        Collections.sort(sorted, order);
        for (int i = 0; i < sorted.size(); i++) {
            ((FormNode) sorted.get(i)).setOrder(i);
        }
    }

    private static final class ReadingOrder implements Comparator {
        public int compare(Object o1, Object o2) {
            FormNode a = (FormNode) o1;
            FormNode b = (FormNode) o2;
            if (a.getPageNumber() != b.getPageNumber()) {
                return a.getPageNumber() - b.getPageNumber();
            }
            int dy = Math.min(a.getStartY(), a.getEndY()) - Math.min(b.getStartY(), b.getEndY());
            if (dy != 0) {
                return dy;
            }
            return Math.min(a.getStartX(), a.getEndX()) - Math.min(b.getStartX(), b.getEndX());
        }
    }
}
