package hu.beltelix.hvgorac.darkflat;

import javax.swing.plaf.metal.MetalBorders;

/**
 * The "ToolBar.border" of the look and feel: the Metal toolbar border (the toolbar's margin, and
 * the grip of a floatable toolbar drawn in the colors of the current theme).
 */
public class KodexToolBarBorder extends MetalBorders.ToolBarBorder {
}
