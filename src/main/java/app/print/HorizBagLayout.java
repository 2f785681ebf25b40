package app.print;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Vízszintes elrendezés: a komponensek balról jobbra, saját szélességükkel,
 * a teljes magasságot kitöltve, a megadott térközzel (a Java 17-ből
 * hiányzó sun.awt.HorizBagLayout helyett).
 */
public final class HorizBagLayout implements LayoutManager {

    private final int hgap;

    public HorizBagLayout(int hgap) {
        this.hgap = hgap;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    private Dimension layoutSize(Container target, boolean minimum) {
        Dimension dim = new Dimension(0, 0);
        for (int i = 0; i < target.getComponentCount(); i++) {
            Component comp = target.getComponent(i);
            if (comp.isVisible()) {
                Dimension d = minimum ? comp.getMinimumSize() : comp.getPreferredSize();
                dim.width += d.width + (i > 0 ? hgap : 0);
                dim.height = Math.max(d.height, dim.height);
            }
        }
        Insets insets = target.getInsets();
        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;
        return dim;
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        return layoutSize(target, false);
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        return layoutSize(target, true);
    }

    @Override
    public void layoutContainer(Container target) {
        Insets insets = target.getInsets();
        int top = insets.top;
        int height = target.getHeight() - insets.top - insets.bottom;
        int x = insets.left;
        for (int i = 0; i < target.getComponentCount(); i++) {
            Component comp = target.getComponent(i);
            if (comp.isVisible()) {
                int w = comp.getPreferredSize().width;
                comp.setBounds(x, top, w, height);
                x += w + hgap;
            }
        }
    }
}
