package hu.beltelix.hvgorac.flat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JToggleButton;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * A Metal file chooser UI that, after installing its components, walks the whole component tree to
 * re-border icon-only buttons and then colours the approve button.
 */
public class KodexFileChooserUI extends MetalFileChooserUI {

    private static final Color approveColor = new Color(141,18,48);

    public static ComponentUI createUI(JComponent c) {
        return new KodexFileChooserUI((JFileChooser) c);
    }

    /**
     * The constructor is private, so instances come only from createUI.
     */
    private KodexFileChooserUI(JFileChooser b) {
        super(b);
    }

    public void installComponents(JFileChooser b) {
        super.installComponents(b);
        styleButtons(b);
        JButton approveButton = getApproveButton(b);
        approveButton.setBackground(approveColor);
    }

    /**
     * The walk is depth-first: a component's children are handled before the component itself is
     * checked as a button.
     */
    private void styleButtons(JComponent b) {
        int l = b.getComponentCount();
        for (int i = 0; i < l; i++) {
            Component c = b.getComponent(i);
            if (c instanceof JComponent) {
                styleButtons((JComponent)c);
            }
            if (c instanceof AbstractButton) {
                AbstractButton ab = (AbstractButton)c;
                // Buttons that match have an icon with empty text, or null text.
                if ((ab.getIcon() != null && "".equals(ab.getText())) || ab.getText() == null) {
                    Insets insets = ab.getBorder().getBorderInsets(c);
                    // The side padding becomes the average of the top and bottom insets. For
                    // example, top 3 and bottom 5 give 4 on the left and on the right.
                    insets.right = insets.left = (insets.top + insets.bottom) / 2;
                    // Toggle buttons get a plain empty border, and other buttons get a HoverBorder
                    // with the same insets.
                    ab.setBorder((ab instanceof JToggleButton) ?
                            new EmptyBorderUIResource(insets)
                            : new HoverBorder(insets));
                }
            }
        }
    }
}
