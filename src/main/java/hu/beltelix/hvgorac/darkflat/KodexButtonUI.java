/*
 * Paints buttons for the look and feel: a flat fill chosen from the button state, tinted icons for
 * icon-only buttons, and text in the foreground or disabled color. installDefaults swaps any
 * look-and-feel border for an empty one with the same insets and turns rollover on. The listeners
 * keep the model's rollover flag current and make buttons with a NeverBorder or HoverBorder
 * non-opaque. paint decides the fill, then BasicButtonUI's paint lays out the button and calls
 * paintIcon and paintText.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseListener;
import java.awt.image.FilteredImageSource;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonUI;

import hu.beltelix.hvgorac.darkflat.KodexLookAndFeel.CenterIcon;
import sun.swing.ImageIconUIResource;
import sun.swing.SwingUtilities2;

/**
 * A gombok 'kod'olásáért felel.
 * 
 * @see javax.swing.JButton
 *
 */
public class KodexButtonUI extends BasicButtonUI {
	
	/**
	 * Returns a new UI for each component, and each instance holds its own borderChangeListener.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new KodexButtonUI();
	}

	/**
	 * Only a border that is a UIResource is replaced, so a border the application set stays. The
	 * replacement keeps the old border's insets, so spacing is unchanged while nothing is drawn.
	 * Because the replacement is itself a UIResource, it is swapped again on the next install.
	 */
	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		if (b.getBorder() != null && b.getBorder() instanceof UIResource) {
			b.setBorder(new EmptyBorderUIResource(b.getBorder().getBorderInsets(b)));
		}
		b.setRolloverEnabled(true);
	}
	
	/**
	 * Clears only icons that are UIResources, such as the ImageIconUIResource icons paintIcon
	 * installs; icons the application set stay.
	 */
	protected void uninstallDefaults(AbstractButton b) {
		if (b.getPressedIcon() != null && b.getPressedIcon() instanceof UIResource) {
			b.setPressedIcon(null);
		}

		if (b.getSelectedIcon() != null && b.getSelectedIcon() instanceof UIResource) {
			b.setSelectedIcon(null);
		}
		
		// The rollover flag is captured before the rollover icons are cleared, and it is put back
		// if clearing them changed it.
		boolean rolloverEnabled = b.isRolloverEnabled();
		
		if (b.getRolloverSelectedIcon() != null && b.getRolloverSelectedIcon() instanceof UIResource) {
			b.setRolloverSelectedIcon(null);
		}

		if (b.getRolloverIcon() != null && b.getRolloverIcon() instanceof UIResource) {
			b.setRolloverIcon(null);
		}

		if (rolloverEnabled != b.isRolloverEnabled()) {
			b.setRolloverEnabled(rolloverEnabled);
		}
		
		super.uninstallDefaults(b);
	}
	
	/**
	 * rolloverListener is one static instance shared by all buttons. The border listener is
	 * registered for the "border" property only and must be removed under the same name in
	 * uninstallListeners.
	 */
	protected void installListeners(AbstractButton b) {
		super.installListeners(b);
		b.addMouseListener(rolloverListener);
		b.addPropertyChangeListener("border", borderChangeListener);
	}
	
	protected void uninstallListeners(AbstractButton b) {
		super.uninstallListeners(b);
		b.removeMouseListener(rolloverListener);
		b.removePropertyChangeListener("border", borderChangeListener);
	}
	
    /**
     * Returns a fixed 132 by 28 regardless of text, icon or font.
     */
    public Dimension getMinimumSize(JComponent c) {
    	return new Dimension(132, 28);
    }
    
	public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton)c;
		ButtonModel model = b.getModel();
        // bg stays the static defaultBackground unless the application set a non-UIResource
        // background. The later checks compare fillColor with bg by identity, which asks whether
        // the state left the fill at its base color.
        Color bg = defaultBackground;
        Color fillColor = bg;

        if (b.getBackground() != null && !(b.getBackground() instanceof UIResource)) {
        	bg = b.getBackground();
        	fillColor = bg;
        }
        
	    // Pressed, armed and selected all share pressedColor. A disabled button gets disabledColor
	    // even when it is selected.
	    if (model.isEnabled()) {
	    	if (model.isArmed() || model.isPressed() || model.isSelected()) {
                fillColor = pressedColor;	    		
	    	}
	    } else {
	    	fillColor = disabledColor;
	    }

	    // Az alábbi esetekben nincs háttérkitöltés.
	    if ((c.getBorder() == null || !b.isBorderPainted()) && fillColor == bg) {
	    	fillColor = null;
	    }
	    
	    // Icon-only buttons are never filled, in any state; paintIcon shows their state through a
	    // tinted icon instead.
	    if (b.getIcon() != null && 
	    		(b.getText() == null || b.getText().length() == 0)) {
	    	fillColor = null;
	    }
	    
	    // A toggle button with an EmptyBorder is filled only when its state changed the color, for
	    // example while selected.
	    if (model instanceof JToggleButton.ToggleButtonModel && 
	    		c.getBorder() instanceof EmptyBorder &&
	    		fillColor == bg) {
	    	fillColor = null;
	    }
	    
	    // A NeverBorder suppresses the fill in every state.
	    if (c.getBorder() instanceof NeverBorder) {
	    	fillColor = null;
	    }
	    
	    // Non-opaque buttons, including those the border listener made non-opaque, get no fill.
	    // The graphics color is restored before the superclass paints.
	    if (fillColor != null && c.isOpaque()) {
	    	Color tmp = g.getColor();
	    	g.setColor(fillColor);
	    	g.fillRect(0, 0, c.getWidth(), c.getHeight());
	    	g.setColor(tmp);
	    }
	    
		super.paint(g, c);
	}

	/**
	 * Draws the text at the layout rectangle moved by getTextShiftOffset on both axes, with the
	 * baseline at textRect.y plus the font ascent and the mnemonic character underlined. For
	 * disabled text, UIManager must hold a ColorUIResource under "Button.disabledText", or the
	 * cast throws.
	 */
	protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
		ButtonModel model = b.getModel();
		FontMetrics fm = SwingUtilities2.getFontMetrics(b, g);
		int mnemonicIndex = b.getDisplayedMnemonicIndex();
		/* Draw the Text */
		if (model.isEnabled()) {
			/*** paint the text normally */
			g.setColor(b.getForeground());
		} else {
			/*** paint the text disabled ***/
			g.setColor((ColorUIResource)UIManager.get("Button.disabledText"));
		}
		SwingUtilities2.drawStringUnderlineCharAt(b,g,text, mnemonicIndex, textRect.x + getTextShiftOffset(), textRect.y + fm.getAscent() + getTextShiftOffset());
	}
	
	protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
        AbstractButton b = (AbstractButton)c;
        ButtonModel model = b.getModel();
		// The tint path runs only when all of these hold: the button is active (armed, pressed,
		// selected, or hovered with rollover on); it shows an icon with no text; it still lacks a
		// pressed or selected icon, or a rollover icon when rollover is on; and the icon is an
		// ImageIcon or CenterIcon. Once all the needed state icons are set, the condition fails,
		// so the tinted image is not rebuilt on later paints.
		if ((model.isArmed() || model.isPressed() || model.isSelected() || 
				(model.isRollover() && b.isRolloverEnabled())) &&
				b.getIcon() != null && 
				(b.getText() == null || b.getText().length() == 0) && 
				(b.getPressedIcon() == null || b.getSelectedIcon() == null ||
				(b.isRolloverEnabled() && (b.getRolloverIcon() == null || b.getRolloverSelectedIcon() == null))) &&
				((b.getIcon() instanceof ImageIcon) || (b.getIcon() instanceof CenterIcon))) {
			Icon icon = b.getIcon();
			Image iconImage = (icon instanceof ImageIcon) ? ((ImageIcon)icon).getImage() : ((CenterIcon)icon).getImage();
			// Runs the icon's image through the shared iconFilter, which is built from
			// iconFilterColor.
			Image filteredImage = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(iconImage.getSource(), iconFilter));
			Icon filteredIcon = new ImageIconUIResource(filteredImage); 
			
			// A CenterIcon source is rewrapped as a CenterIcon using the original icon's width.
			if (icon instanceof CenterIcon) {
				filteredIcon = new CenterIcon(filteredImage, icon.getIconWidth());
			}
			
			// Each slot is filled only when it is empty or holds a UIResource, so icons the
			// application set are kept. Because these are set during paint, the super.paintIcon
			// call below already uses them.
			if (b.getPressedIcon() == null || b.getPressedIcon() instanceof UIResource) {
				b.setPressedIcon(filteredIcon);
			}
			if (b.getSelectedIcon() == null || b.getSelectedIcon() instanceof UIResource) {
				b.setSelectedIcon(filteredIcon);
			}
			if (b.isRolloverEnabled() && (b.getRolloverSelectedIcon() == null || b.getRolloverSelectedIcon() instanceof UIResource)) {
				b.setRolloverSelectedIcon(filteredIcon);
			}
			if (b.isRolloverEnabled() && (b.getRolloverIcon() == null || b.getRolloverIcon() instanceof UIResource)) {
				b.setRolloverIcon(filteredIcon);
			}
			
		}
		
		super.paintIcon(g, c, iconRect);
	}

	/**
	 * Keeps no state and is shared by every KodexButtonUI.
	 */
	private static final MouseListener rolloverListener = new KodexButtonUIRolloverListener();
	private static Insets borderInsets;
	
	/**
	 * Fill colors chosen in paint; iconFilterColor only feeds iconFilter.
	 */
	private static final Color defaultBackground = new ColorUIResource(0x6a, 0x76, 0x74);
	private static final Color pressedColor = new ColorUIResource(0x8d, 0x12, 0x30);
	private static final Color disabledColor = new ColorUIResource(0xbe, 0xc4, 0xc3);
	private static final Color iconFilterColor = new ColorUIResource(0x89, 0x24, 0x36);
	
	private static final KodexIconFilter iconFilter = new KodexIconFilter(iconFilterColor);
	
	static {
		new Insets(1, 8, 1, 8);
		// Runs once when the class loads and sets a global UIManager default, which any other code
		// reading that key will also see.
		UIManager.put( "Button.defaultButtonFollowsFocus", Boolean.TRUE );
	}
	
    /**
     * Created per UI instance, unlike the shared rolloverListener.
     */
    private PropertyChangeListener borderChangeListener = new KodexButtonUIBorderChangeListener(this);
}
