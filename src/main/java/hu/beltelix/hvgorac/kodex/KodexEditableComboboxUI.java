/*
 * Sets up an EditableCombobox with an empty border and a Scale9Button as its dropdown button. The
 * button uses the same four drop-button images and 1-pixel insets as the regular combo box arrow.
 * uninstallUI only resets the border to the same empty border and does not touch the dropdown
 * button.
 */
package hu.beltelix.hvgorac.kodex;

import jComponents.EditableCombobox;

import java.awt.Image;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;

/**
 * Custom UI implementation of the editable combo box.
 */
public class KodexEditableComboboxUI extends ComponentUI {
    private static final Border emptyBorder = new BorderUIResource(BorderFactory
            .createEmptyBorder(0, 0, 0, 0));

    public static ComponentUI createUI(JComponent c) {
        return new KodexEditableComboboxUI();
    }

    @Override
    public void installUI(JComponent c) {
        // The cast throws ClassCastException for any other component, so this UI must only be
        // mapped to EditableCombobox.
        EditableCombobox comboBox = (EditableCombobox) c;
        comboBox.setBorder(KodexEditableComboboxUI.emptyBorder);
        comboBox.setDropdownButton(new Scale9Button(
                KodexEditableComboboxUI.comboDropButtonImage,
                KodexEditableComboboxUI.comboDropButtonDisabledImage,
                KodexEditableComboboxUI.comboDropButtonHoverImage,
                KodexEditableComboboxUI.comboDropButtonPressedImage,
                KodexEditableComboboxUI.buttonInsets));
    }

    @Override
    public void uninstallUI(JComponent c) {
        EditableCombobox comboBox = (EditableCombobox) c;
        comboBox.setBorder(KodexEditableComboboxUI.emptyBorder);
    }

    /**
     * Loaded once at class initialization and shared by every instance of this UI.
     */
    private static final Image comboDropButtonImage = KodexUtils
            .loadImage("comboDropButton.png");
    private static final Image comboDropButtonDisabledImage = KodexUtils
            .loadImage("comboDropButtonDisabled.png");
    private static final Image comboDropButtonHoverImage = KodexUtils
            .loadImage("comboDropButtonHover.png");
    private static final Image comboDropButtonPressedImage = KodexUtils
            .loadImage("comboDropButtonPressed.png");
    private static final Insets buttonInsets = new Insets(1, 1, 1, 1);
}
