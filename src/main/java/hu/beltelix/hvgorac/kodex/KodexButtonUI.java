/*
 * Button look-and-feel delegate that paints a background image chosen from the button's state,
 * scaled over the button with fixed insets, and then lets BasicButtonUI draw text and icon on top.
 * Default images load once per class and can be swapped per component through a themeClass client
 * property. installDefaults replaces UI-resource borders with empty ones of the same size, and two
 * listeners keep rollover current and make buttons with NeverBorder or HoverBorder non-opaque;
 * they are added and removed in matching pairs.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonUI;

public class KodexButtonUI extends BasicButtonUI {
	
	public static ComponentUI createUI(JComponent c) {
		// Returns a new delegate per component, so each has its own borderListener while
		// rolloverListener is shared.
		return new KodexButtonUI();
	}
	
	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		
		// Only look-and-feel borders are replaced, keeping their insets as spacing but drawing
		// nothing so the background image stands in for them; a border set by the application
		// stays.
		if (b.getBorder() != null && b.getBorder() instanceof UIResource) {
			b.setBorder(new EmptyBorderUIResource(b.getBorder().getBorderInsets(b)));
		}
		b.setRolloverEnabled(true);
	}
	
	protected void installListeners(AbstractButton b) {
		super.installListeners(b);
		b.addMouseListener(rolloverListener);
		b.addPropertyChangeListener("border", borderListener);
	}
	
	protected void uninstallListeners(AbstractButton b) {
		super.uninstallListeners(b);
		b.removeMouseListener(rolloverListener);
		b.removePropertyChangeListener("border", borderListener);
	}
	
	/**
	 * Uses the default image's size even when a theme is set; Image.getWidth and getHeight return
	 * -1 while an image is still loading.
	 */
	public Dimension getMinimumSize(JComponent c) {
		return new Dimension(buttonImage.getWidth(c), buttonImage.getHeight(c));
	}
	
	public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton)c;
		ButtonModel model = b.getModel();
		
		// Default images, replaced by the theme's own when a theme class is set
		Image normalImage = buttonImage;
                Image hoverImage = buttonHoverImage;
                Image pressedImage = buttonPressedImage;
                Image disabledImage = buttonDisabledImage;
                Image focusedImage = buttonFocusedImage;

                Class<Component> themeClass = (Class<Component>)c.getClientProperty("themeClass");
                // Theme images are loaded on every paint and also stored as client properties on
                // the component.
                if(themeClass != null) {
                    normalImage = KodexUtils.loadImage(themeClass, "button.png");
                    c.putClientProperty("theme_button", normalImage);
                    hoverImage = KodexUtils.loadImage(themeClass, "buttonHover.png");
                    c.putClientProperty("theme_buttonHover", hoverImage);
                    pressedImage = KodexUtils.loadImage(themeClass, "buttonPressed.png");
                    c.putClientProperty("theme_buttonPressed", pressedImage);
                    disabledImage = KodexUtils.loadImage(themeClass, "buttonDisabled.png");
                    c.putClientProperty("theme_buttonDisabled", disabledImage);
                    focusedImage = KodexUtils.loadImage(themeClass, "buttonFocused.png");
                    c.putClientProperty("theme_buttonFocused", focusedImage);
                }
		
		Image image = normalImage;
		// Later checks override earlier ones: armed, pressed or selected beats hover, which beats
		// focus, and disabled overrides all; an enabled, focused, hovered button shows hoverImage.
		if (model.isEnabled()) {
			if (b.isFocusPainted() && b.hasFocus()) {
				image = focusedImage;
			}
			if (model.isRollover()) {
				image = hoverImage;
			}
			if (model.isArmed() || model.isPressed() || model.isSelected()) {
				image = pressedImage;
			}
		} else {
			image = disabledImage;
		}

		// Without a painted border the normal state gets no background and hover falls back to the
		// normal image; the checks run in this order, so a hover image ends as normalImage, not
		// null.
		if (c.getBorder() == null || !b.isBorderPainted()) {
			if (image == normalImage)
				image = null;
			
			if (image == hoverImage)
				image = normalImage;
		}

		// Since installDefaults turns UI-resource borders into EmptyBorderUIResource, an
		// EmptyBorder, a toggle button with the default border in its normal state gets no
		// background.
		if (model instanceof JToggleButton.ToggleButtonModel && c.getBorder() instanceof EmptyBorder && image == normalImage)
			image = null;

		if (c.getBorder() instanceof NeverBorder)
			image = null;
		
		if (image != null)
			Scale9Panel.drawNineSlice(g, 0, 0, c.getWidth(), c.getHeight(), image, borderInsets, c);
		// The background is drawn first so the text and icon painted by BasicButtonUI appear over
		// it.
		super.paint(g, c);
	}
	
	private static final MouseListener rolloverListener = new MouseAdapter() {
				public final void mouseEntered(MouseEvent e) {
					Component comp = e.getComponent();
					if (comp instanceof AbstractButton) {
						AbstractButton button = (AbstractButton)comp;
						// Acts only on buttons with rollover enabled, which installDefaults turns
						// on.
						if (button.isRolloverEnabled()) {
							button.getModel().setRollover(true);
							button.repaint();
						}
					}
				}
				public final void mouseExited(MouseEvent ev) {
					Component comp = ev.getComponent();
					if (comp instanceof AbstractButton) {
						AbstractButton button = (AbstractButton)comp;
						if (button.isRolloverEnabled()) {
							button.getModel().setRollover(false);
							button.repaint();
						}
					}
				}
			};
			
	private static final Insets borderInsets = new Insets(1, 8, 1, 8);
	
	private static final Image buttonImage = Toolkit.getDefaultToolkit().getImage(
    	    KodexRadioButtonUI.class.getResource("button.png"));
	private static final Image buttonHoverImage = Toolkit.getDefaultToolkit().getImage(
	    	    KodexRadioButtonUI.class.getResource("buttonHover.png"));
	private static final Image buttonPressedImage = Toolkit.getDefaultToolkit().getImage(
	    	    KodexRadioButtonUI.class.getResource("buttonPressed.png"));
	private static final Image buttonDisabledImage = Toolkit.getDefaultToolkit().getImage(
	    	    KodexRadioButtonUI.class.getResource("buttonDisabled.png"));
	private static final Image buttonFocusedImage = Toolkit.getDefaultToolkit().getImage(
	    	    KodexRadioButtonUI.class.getResource("buttonFocused.png"));
	
	static {
		// Sets a global UIManager default the first time this class is initialized; the tracker
		// then blocks until the five default images have loaded.
		UIManager.put("Button.defaultButtonFollowsFocus", Boolean.TRUE);
	    MediaTracker mtracker = new MediaTracker(new JPanel());
	    mtracker.addImage(buttonImage, 0);
	    mtracker.addImage(buttonHoverImage, 1);
	    mtracker.addImage(buttonPressedImage, 2);
	    mtracker.addImage(buttonDisabledImage, 3);
	    mtracker.addImage(buttonFocusedImage, 4);
	    try {
	    	  mtracker.waitForAll();
	    } catch (InterruptedException e) {
	    }
	}
	
	private PropertyChangeListener borderListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent ev) {
			if (ev.getSource() instanceof JComponent) {
				Object newBorder = ev.getNewValue();
				// Only turns opacity off; switching later to another border leaves the component
				// non-opaque.
				if (newBorder instanceof NeverBorder || newBorder instanceof HoverBorder) {
					((JComponent)ev.getSource()).setOpaque(false);
				}
			}
		};
	};
}
