package hu.beltelix.hvgorac.darkflat;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicPasswordFieldUI;
import javax.swing.text.JTextComponent;

/**
 * Password Field UI with custom border
 * <p>
 * The component is kept non-opaque; while painting, the 'opaque' property
 * is temporarily set to true and set back to false afterwards.
 */
public class KodexPasswordFieldUI extends javax.swing.plaf.basic.BasicPasswordFieldUI {

	private static Insets defaultInsets = new Insets(5,5,5,5);

	/**
	 * Creates the UI.
	 * 
	 * @param c -
	 *            the component to create the UI for
	 */
	public static ComponentUI createUI(JComponent c) {		
		return new KodexPasswordFieldUI();
	}

	public void installUI(JComponent c) {
		super.installUI(c);
		// Only a missing or L&F-supplied border is replaced; a border set by the application is
		// kept.
		if(c.getBorder()==null || c.getBorder() instanceof UIResource)
			c.setBorder(new EmptyBorderUIResource(4,4,4,4));		
		
		// Stays non-opaque between paints; paintSafely turns opacity on just for painting.
		LookAndFeel.installProperty(c, "opaque", Boolean.FALSE);
	}
	
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
	}	

	private static Image textInputImage = KodexUtils.loadImage("textInput.png");
	
	static {
		// Blocks class loading until the image has loaded, so the first paint can draw it; an
		// interrupt ends the wait and is ignored.
		final JPanel panel = new JPanel();
		final MediaTracker tracker = new MediaTracker(panel);

		tracker.addImage(textInputImage,0);
		
		try {
			tracker.waitForAll();
		} catch (InterruptedException e) {
		}	
	}

	
	/**
	 * Paint the TextInput background
	 */
	protected void paintBackground(Graphics g) {
		// Assumes a Graphics2D.
		final Graphics2D g2d = (Graphics2D)g;
		final Composite oldComposite = g2d.getComposite();

		g2d.setComposite(AlphaComposite.SrcOver);
		g.setColor(Color.WHITE);

		Image image = textInputImage;

		/*
		 * Theming support
		 */
		final JTextComponent comp = getComponent();
		// A "themeClass" client property switches to that theme's image and records it as
		// "theme_textInput".
		final Class clazz = (Class)comp.getClientProperty("themeClass");
		if(clazz!=null)
		{
			
			image = KodexUtils.loadClassImage(clazz,"textInput.png");
			comp.putClientProperty("theme_textInput",image);
		}
		
		g.drawImage(image,0,0,comp.getWidth(),comp.getHeight(),null);

		// The background color is painted inside a 1 px frame of the image, so the frame stays
		// visible.
		final Color color = comp.getBackground();
		if(color!=null)
		{
			g.setColor(color);
			g.fillRect(1,1,comp.getWidth()-2,comp.getHeight()-2);
		}		

		g2d.setComposite(oldComposite);
	}

	
	/**
	 * Paints with the component temporarily made opaque.
	 */
	 protected void paintSafely(Graphics g) {
	     final JTextComponent c;
	     // The basic text UI paints the background only for opaque components, so opacity is
	     // switched on for the call and then restored.
	     final boolean save = (c = getComponent()).isOpaque();
	     if (!save) LookAndFeel.installProperty(c, "opaque", Boolean.TRUE);
	     super.paintSafely(g);
	     if (c.isOpaque() != save) LookAndFeel.installProperty(c, "opaque", Boolean.FALSE);
	 }	
}
