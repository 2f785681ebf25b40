/*
 * Paints a check box indicator by picking one of fifteen images from the button model's state. If
 * the button has a "themeClass" client property, the images are loaded relative to that class on
 * every paint and stored back on the button as client properties. Otherwise the shared images of
 * KodexCheckBoxUI are used. The icon's width and height always come from the default unchecked
 * image, measured against the button given at construction.
 */
package hu.beltelix.hvgorac.flat;

import jComponents.TriStateButtonModel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;

class KodexCheckBoxUIIcon implements Icon {

    private KodexCheckBoxUI checkBoxUI;

    KodexCheckBoxUIIcon(KodexCheckBoxUI checkBoxUI, AbstractButton button) {
        this.button = button;
    }

    /**
     * Components that are not AbstractButtons get nothing painted.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (c instanceof AbstractButton) {
            AbstractButton b = (AbstractButton)c;
            ButtonModel model = b.getModel();
            Image img = KodexCheckBoxUI.checkboxImage;
            Image imgSelected = KodexCheckBoxUI.checkboxSelectedImage;
            Image imgOther = KodexCheckBoxUI.checkboxTransitionImage;
            Image imgHover = KodexCheckBoxUI.checkboxHoverImage;
            Image imgHoverSelected = KodexCheckBoxUI.checkboxHoverSelectedImage;
            Image imgHoverOther = KodexCheckBoxUI.checkboxHoverTransitionImage;
            Image imgPressed = KodexCheckBoxUI.checkboxPressedImage;
            Image imgPressedSelected = KodexCheckBoxUI.checkboxPressedSelectedImage;
            Image imgPressedOther = KodexCheckBoxUI.checkboxPressedTransitionImage;
            Image imgDisabled = KodexCheckBoxUI.checkboxDisabledImage;
            Image imgDisabledSelected = KodexCheckBoxUI.checkboxDisabledSelectedImage;
            Image imgDisabledOther = KodexCheckBoxUI.checkboxDisabledTransitionImage;
            Image imgHoverAlt = KodexCheckBoxUI.checkboxHoverAltImage;
            Image imgHoverSelectedAlt = KodexCheckBoxUI.checkboxHoverSelectedAltImage;
            Image imgHoverOtherAlt = KodexCheckBoxUI.checkboxHoverTransitionAltImage;
            // The property must hold a Class; any other non-null value makes this cast throw
            // ClassCastException.
            Class themeClass = (Class)b.getClientProperty("themeClass");
            if (themeClass != null) {
                img = KodexUtils.loadImage(themeClass, "checkbox.png");
                b.putClientProperty("theme_checkbox", img);
                imgSelected = KodexUtils.loadImage(themeClass, "checkboxSelected.png");
                b.putClientProperty("theme_checkboxSelected", imgSelected);
                imgOther = KodexUtils.loadImage(themeClass, "checkboxTransition.png");
                b.putClientProperty("theme_checkboxTransition", imgOther);
                imgHover = KodexUtils.loadImage(themeClass, "checkboxHover.png");
                b.putClientProperty("theme_checkboxHover", imgHover);
                imgHoverSelected = KodexUtils.loadImage(themeClass, "checkboxHoverSelected.png");
                b.putClientProperty("theme_checkboxHoverSelected", imgHoverSelected);
                imgHoverOther = KodexUtils.loadImage(themeClass, "checkboxHoverTransition.png");
                b.putClientProperty("theme_checkboxHoverTransition", imgHoverOther);
                imgPressed = KodexUtils.loadImage(themeClass, "checkboxPressed.png");
                b.putClientProperty("theme_checkboxPressed", imgPressed);
                imgPressedSelected = KodexUtils.loadImage(themeClass, "checkboxPressedSelected.png");
                b.putClientProperty("theme_checkboxPressedSelected", imgPressedSelected);
                imgPressedOther = KodexUtils.loadImage(themeClass, "checkboxPressedTransition.png");
                b.putClientProperty("theme_checkboxPressedTransition", imgPressedOther);
                imgDisabled = KodexUtils.loadImage(themeClass, "checkboxDisabled.png");
                b.putClientProperty("theme_checkboxDisabled", imgDisabled);
                imgDisabledSelected = KodexUtils.loadImage(themeClass, "checkboxDisabledSelected.png");
                b.putClientProperty("theme_checkboxDisabledSelected", imgDisabledSelected);
                imgDisabledOther = KodexUtils.loadImage(themeClass, "checkboxDisabledTransition.png");
                b.putClientProperty("theme_checkboxDisabledTransition", imgDisabledOther);
                imgHoverAlt = KodexUtils.loadImage(themeClass, "checkboxHover.png");
                // Unlike the keys above, the three focus images are stored under keys without the
                // theme_ prefix.
                b.putClientProperty("checkboxHover", imgHoverAlt);
                imgHoverSelectedAlt = KodexUtils.loadImage(themeClass, "checkboxHoverSelected.png");
                b.putClientProperty("checkboxHoverSelected", imgHoverSelectedAlt);
                imgHoverOtherAlt = KodexUtils.loadImage(themeClass, "checkboxHoverTransition.png");
                b.putClientProperty("checkboxHoverTransition", imgHoverOtherAlt);
            }
            // The enabled branch below has no final else for a plain, unchecked, idle button, so
            // this default image covers that case.
            Image current = img;
            boolean selected = model.isSelected();
            // The third state comes only from a TriStateButtonModel whose isChecked is true. Other
            // models always give false here.
            boolean other = model instanceof TriStateButtonModel && ((TriStateButtonModel)model).isChecked();
            if (model.isEnabled()) {
                boolean rollover = model.isRollover();
                boolean pressed = model.isArmed();
                boolean focus = b.isFocusPainted() && b.hasFocus();
                // Each inner selected/other chain ends in its own else, so the next else pairs
                // with the outer rollover, pressed or focus test. Priority runs rollover, then
                // armed, then focus, then idle. For example, an armed, unselected tri-state button
                // with isChecked true and no rollover gets imgPressedOther.
                if (rollover) if (selected) current = imgHoverSelected; else if (other) current = imgHoverOther; else current = imgHover;
                else if (pressed) if (selected) current = imgPressedSelected; else if (other) current = imgPressedOther; else current = imgPressed;
                else if (focus) if (selected) current = imgHoverSelectedAlt; else if (other) current = imgHoverOtherAlt; else current = imgHoverAlt;
                else if (selected) current = imgSelected; else if (other) current = imgOther;
            }
            else {
                // A disabled button ignores rollover, press and focus and shows one of the three
                // disabled images.
                if (selected) current = imgDisabledSelected; else if (other) current = imgDisabledOther; else current = imgDisabled;
            }
            if (c instanceof JCheckBox) {
                JCheckBox jcb = (JCheckBox)c;
                // drawRect covers width+1 pixels. With a 13-pixel icon the rectangle runs from x-1
                // to x+13, a one-pixel ring just outside the image.
                if (jcb.isBorderPaintedFlat()) {
                    g.setColor(KodexCheckBoxUI.borderColor);
                    g.drawRect(x - 1, y - 1, getIconWidth() + 1, getIconHeight() + 1);
                }
            }
            // The button is the image observer, so late-arriving image data triggers a repaint of
            // it.
            g.drawImage(current, x, y, b);
        }
    }

    /**
     * Image.getWidth returns -1 while the width is unknown. The static wait in KodexCheckBoxUI
     * lets the default image report its size, and themed images are not measured.
     */
    public int getIconWidth() {
        return KodexCheckBoxUI.checkboxImage.getWidth(button);
    }

    public int getIconHeight() {
        return KodexCheckBoxUI.checkboxImage.getHeight(button);
    }

    /**
     * This is used only as the observer when the icon's size is read.
     */
    private AbstractButton button;
}
