package app.ui2;

import javax.swing.JToggleButton;

import app.license.UiResources;

/**
 * Toggle button of the template editor's tool bar that shows the icon named by a SearchableComboBox
 * and paints no focus ring.
 */
final class IconToggleButton extends JToggleButton {
    IconToggleButton(app.ui.SearchableComboBox icon) {
        super(UiResources.getIcon(icon.getText()));
        setFocusPainted(false);
    }
}
