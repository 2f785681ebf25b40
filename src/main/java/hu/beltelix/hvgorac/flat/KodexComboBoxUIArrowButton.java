package hu.beltelix.hvgorac.flat;

import java.awt.Color;
import java.awt.Component;

/**
 * The combo arrow button reuses the drop button's painting and returns false from
 * isFocusTraversable, so focus traversal skips it.
 */
class KodexComboBoxUIArrowButton extends KodexComboDropButton {

    private KodexComboBoxUI comboBoxUI;

    KodexComboBoxUIArrowButton(KodexComboBoxUI comboBoxUI, Component component, Color disabledBackground) {
        super(component, disabledBackground);
    }

    public boolean isFocusTraversable() {
        return false;
    }
}
