package base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Függőleges elrendezés: a komponensek egymás alá kerülnek, a megadott
 * térközzel, saját magasságukkal.
 * <ul>
 * <li>alignment: CENTER (0), RIGHT (1), LEFT (2), BOTH (3, teljes szélesség)</li>
 * <li>anchor: az oszlop helye a konténerben, CENTER (0), TOP (1), BOTTOM (2)</li>
 * </ul>
 */
public final class GridPadding implements LayoutManager {

    public static final int CENTER = 0;
    public static final int RIGHT = 1;
    public static final int LEFT = 2;
    public static final int BOTH = 3;
    public static final int TOP = 1;
    public static final int BOTTOM = 2;

    private final int vgap;
    private final int alignment;
    private final int anchor;

    public GridPadding(int vgap, int alignment, int anchor) {
        this.vgap = vgap;
        this.alignment = alignment;
        this.anchor = anchor;
    }

    private Dimension layoutSize(Container parent, boolean minimum) {
        Dimension dim = new Dimension(0, 0);
        int visible = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
                dim.width = Math.max(dim.width, d.width);
                dim.height += d.height;
                visible++;
            }
        }
        if (visible > 1) {
            dim.height += (visible - 1) * vgap;
        }
        Insets insets = parent.getInsets();
        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;
        return dim;
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int width = parent.getWidth() - insets.left - insets.right;
            int height = layoutSize(parent, false).height - insets.top - insets.bottom;
            int free = parent.getHeight() - insets.top - insets.bottom - height;
            // Az oszlop a konténer tetején, alján vagy közepén áll.
            int y = insets.top + (anchor == TOP ? 0 : anchor == BOTTOM ? free : free / 2);
            for (Component c : parent.getComponents()) {
                if (!c.isVisible()) {
                    continue;
                }
                Dimension d = c.getPreferredSize();
                int w = alignment == BOTH ? width : Math.min(d.width, width);
                int x = insets.left;
                if (alignment == CENTER) {
                    x += (width - w) / 2;
                } else if (alignment == RIGHT) {
                    x += width - w;
                }
                c.setBounds(x, y, w, d.height);
                y += d.height + vgap;
            }
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }
}
