/*
 * A Metal check box UI that replaces the standard check mark with an image-based icon and loads
 * the fifteen state images once, when the class initializes. createUI builds a new UI for each
 * component. installDefaults gives that UI one KodexCheckBoxUIIcon bound to its button and turns
 * off rollover. The install and uninstall listener methods attach and detach one hover listener
 * that every check box shares. The static block holds class initialization until MediaTracker
 * reports the images loaded, so the icon can read real sizes from them.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalCheckBoxUI;

public class KodexCheckBoxUI extends MetalCheckBoxUI {
    public static ComponentUI createUI(JComponent com) {
        return new KodexCheckBoxUI();
    }

    /**
     * This returns a constant -1 for every button state, in place of the offset that the inherited
     * UI tracks.
     */
    protected int getTextShiftOffset() {
        return -1;
    }

    public void installDefaults(AbstractButton a) {
        super.installDefaults(a);
        // The icon is built only on the first call for this UI instance. Because createUI returns
        // a fresh UI per component, each check box ends up with its own icon that holds that
        // button.
        if (!iconCreated) {
            icon = new KodexCheckBoxUIIcon(this, a);
            iconCreated = true;

        }
        // With rollover disabled, the standard button listener no longer sets the model's rollover
        // flag, and that flag is what makes the icon pick its hover images.
        a.setRolloverEnabled(false);
    }

    @Override
    protected void installListeners(AbstractButton b) {
        super.installListeners(b);
        // One static listener instance serves every check box, so removing it in
        // uninstallListeners detaches it from this button only.
        b.addMouseListener(hoverListener);
    }

    @Override
    protected void uninstallListeners(AbstractButton b) {
        super.uninstallListeners(b);
        b.removeMouseListener(hoverListener);
    }


    private boolean iconCreated = false;

    /**
     * Shared by all check boxes; it is added and removed per button by the listener methods above.
     */
    private static final MouseListener hoverListener = ButtonHover.instance;
    /**
     * These are package-visible so the icon class can read them as its default images when no
     * theme class is set.
     */
    static final Image checkboxImage = KodexUtils.loadImage("checkbox.png");
    static final Image checkboxSelectedImage = KodexUtils.loadImage("checkboxSelected.png");
    static final Image checkboxTransitionImage = KodexUtils.loadImage("checkboxTransition.png");
    static final Image checkboxHoverImage = KodexUtils.loadImage("checkboxHover.png");
    static final Image checkboxHoverSelectedImage = KodexUtils.loadImage("checkboxHoverSelected.png");
    static final Image checkboxHoverTransitionImage = KodexUtils.loadImage("checkboxHoverTransition.png");
    static final Image checkboxPressedImage = KodexUtils.loadImage("checkboxPressed.png");
    static final Image checkboxPressedSelectedImage = KodexUtils.loadImage("checkboxPressedSelected.png");
    static final Image checkboxPressedTransitionImage = KodexUtils.loadImage("checkboxPressedTransition.png");
    static final Image checkboxDisabledImage = KodexUtils.loadImage("checkboxDisabled.png");
    static final Image checkboxDisabledSelectedImage = KodexUtils.loadImage("checkboxDisabledSelected.png");
    static final Image checkboxDisabledTransitionImage = KodexUtils.loadImage("checkboxDisabledTransition.png");
    /**
     * The three Alt images load the same files as the hover images, as separate Image objects. The
     * icon uses them for the focused state.
     */
    static final Image checkboxHoverAltImage = KodexUtils.loadImage("checkboxHover.png");
    static final Image checkboxHoverSelectedAltImage = KodexUtils.loadImage("checkboxHoverSelected.png");
    static final Image checkboxHoverTransitionAltImage = KodexUtils.loadImage("checkboxHoverTransition.png");
    /**
     * This colour outlines the icon when a check box paints its border flat.
     */
    static final Color borderColor = new Color(171, 181, 182);

    // Wait until all checkbox images are loaded
    static {
        // MediaTracker needs a component to observe loading, and a throwaway JPanel supplies it.
        // Each image gets its own ID, 0 to 14, and waitForAll waits on every ID. If the wait is
        // interrupted, the exception is swallowed and initialization goes on, possibly with images
        // still loading.
        MediaTracker tracker = new MediaTracker(new JPanel());
        tracker.addImage(checkboxImage, 0);
        tracker.addImage(checkboxSelectedImage, 1);
        tracker.addImage(checkboxTransitionImage, 2);
        tracker.addImage(checkboxHoverImage, 3);
        tracker.addImage(checkboxHoverSelectedImage, 4);
        tracker.addImage(checkboxHoverTransitionImage, 5);
        tracker.addImage(checkboxPressedImage, 6);
        tracker.addImage(checkboxPressedSelectedImage, 7);
        tracker.addImage(checkboxPressedTransitionImage, 8);

        tracker.addImage(checkboxDisabledImage, 9);
        tracker.addImage(checkboxDisabledSelectedImage, 10);
        tracker.addImage(checkboxDisabledTransitionImage, 11);
        tracker.addImage(checkboxHoverAltImage, 12);
        tracker.addImage(checkboxHoverSelectedAltImage, 13);
        tracker.addImage(checkboxHoverTransitionAltImage, 14);
        try {
            tracker.waitForAll();
        }
        catch (InterruptedException e) {}
    }
}
