package app.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Segedmuveletek SpringLayout-os panelekhez.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * A SpringLayout-os parent elso rows*cols komponenset racsba rendezi: minden cella a
     * legnagyobb komponens meretet kapja, a racs (initialX, initialY)-tol indul, a cellak
     * kozott xPad/yPad hely marad, es a panel merete a racshoz igazodik.
     */
    public static void makeGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
        SpringLayout layout = (SpringLayout) parent.getLayout();
        int count = rows * cols;
        Spring xPadSpring = Spring.constant(xPad);
        Spring yPadSpring = Spring.constant(yPad);
        Spring maxWidth = Spring.constant(0);
        Spring maxHeight = Spring.constant(0);
        for (int i = 0; i < count; i++) {
            SpringLayout.Constraints cons = layout.getConstraints(parent.getComponent(i));
            maxWidth = Spring.max(maxWidth, cons.getWidth());
            maxHeight = Spring.max(maxHeight, cons.getHeight());
        }
        SpringLayout.Constraints last = null;
        SpringLayout.Constraints lastRow = null;
        for (int i = 0; i < count; i++) {
            Component c = parent.getComponent(i);
            SpringLayout.Constraints cons = layout.getConstraints(c);
            cons.setWidth(maxWidth);
            cons.setHeight(maxHeight);
            if (i % cols == 0) {
                lastRow = last;
                cons.setX(Spring.constant(initialX));
            } else {
                cons.setX(Spring.sum(last.getConstraint(SpringLayout.EAST), xPadSpring));
            }
            if (i / cols == 0) {
                cons.setY(Spring.constant(initialY));
            } else {
                cons.setY(Spring.sum(lastRow.getConstraint(SpringLayout.SOUTH), yPadSpring));
            }
            last = cons;
        }
        SpringLayout.Constraints parentCons = layout.getConstraints(parent);
        parentCons.setConstraint(SpringLayout.SOUTH, Spring.sum(Spring.constant(yPad), last.getConstraint(SpringLayout.SOUTH)));
        parentCons.setConstraint(SpringLayout.EAST, Spring.sum(Spring.constant(xPad), last.getConstraint(SpringLayout.EAST)));
    }
}
