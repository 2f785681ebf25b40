/*
 * Text area UI that draws its own image-based background and fills the inside with the background
 * colour while the component stays non-opaque. It shares the default input image and its insets
 * with KodexTextFieldUI.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.JTextComponent;

public class KodexTextAreaUI extends BasicTextAreaUI {

    public static ComponentUI createUI(JComponent c) {
        return new KodexTextAreaUI();
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);

        // A 4 px empty border is set only when there is no border or the current one was set by
        // the look and feel, so a border set by the application is kept.
        if (c.getBorder() == null || c.getBorder() instanceof UIResource) {
            c.setBorder(new EmptyBorderUIResource(4, 4, 4, 4));
        }

        LookAndFeel.installProperty(c, "opaque", Boolean.FALSE);
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
    }

    @Override
	protected void paintBackground(Graphics g) {
    	Graphics2D g2 = (Graphics2D) g;
    	Composite c = g2.getComposite();;

        g.setColor(Color.WHITE);

        Image inputImage = KodexTextFieldUI.textInputImage;

        final JTextComponent tc = getComponent();
        // With a "themeClass" client property, textArea.png is loaded from that class on each
        // paint and also stored under "theme_textInput".
        final Class themeClass = (Class) tc.getClientProperty("themeClass");

        if (themeClass != null) {
            inputImage = KodexUtils.loadImage(themeClass, "textArea.png");
            tc.putClientProperty("theme_textInput", inputImage);
        }

		Scale9Panel.drawNineSlice(g, 0, 0, tc.getWidth(), tc.getHeight(), inputImage, KodexTextFieldUI.textInsets, tc);

        // The colour fill leaves a 1 px frame of the image: a 200 by 100 area is filled at (1, 1,
        // 198, 98).
        Color bc = tc.getBackground();
        if (bc != null) {
            g.setColor(bc);
            g.fillRect(1, 1, tc.getWidth() - 2, tc.getHeight() - 2);
        }
        
        g2.setComposite(c);
    }

    @Override
	protected void paintSafely(Graphics g) {
        JTextComponent c = getComponent();

        // BasicTextUI.paintSafely paints the background only for an opaque component, so opacity
        // is switched on for the call and then turned back off if it was changed.
        boolean opaque = c.isOpaque();

        if (!opaque) {
            LookAndFeel.installProperty(c, "opaque", Boolean.TRUE);
        }

        super.paintSafely(g);

        if (c.isOpaque() != opaque) {
            LookAndFeel.installProperty(c, "opaque", Boolean.FALSE);
        }
    }

}
