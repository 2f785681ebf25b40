/*
 * Makes text fields non-opaque with a padding border and no layout manager, and paints their
 * background as a nine-slice frame image with the background colour filled inside its 1 px frame.
 * Disabled fields use a separate image, and a "themeClass" client property switches the enabled
 * image to one loaded relative to that class. paintSafely marks the field opaque only while the
 * inherited paint runs, because that code calls paintBackground only for opaque components. The
 * padding insets and the default image are shared with the text area delegate.
 */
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
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

public class KodexTextFieldUI extends BasicTextFieldUI
	{
	public static ComponentUI createUI(JComponent c)
		{
		return new KodexTextFieldUI();
		}

	@Override public void installUI(JComponent c)
		{
		if (c instanceof JTextComponent)
			((JTextComponent)c).setSelectedTextColor(null);
		super.installUI(c);

		if ((c.getBorder()==null)||(c.getBorder() instanceof UIResource))
			c.setBorder(new EmptyBorderUIResource(padding));

		// With no layout manager, any child components keep the bounds they were given.
		c.setLayout(null);

		LookAndFeel.installProperty(c,"opaque",false);
		}
	@Override public void uninstallUI(JComponent c)
		{
		super.uninstallUI(c);
		}
	@Override protected void paintBackground(final Graphics g)
		{
		Graphics2D g2d = (Graphics2D)g;
		Composite saved = g2d.getComposite();

		g2d.setComposite(AlphaComposite.SrcOver);
		g.setColor(Color.WHITE);

		final JTextComponent c = getComponent();

		// The disabled image is loaded again on every paint, with or without a theme.
		Image img = c.isEnabled() ? textInputImage : KodexUtils.loadImage("textInputDisabled.png");
		Class cls = (Class)c.getClientProperty("themeClass");
		if (cls!=null)
			{
			img = c.isEnabled() ? KodexUtils.loadClassImage(cls,"textInput.png")
				: KodexUtils.loadImage("textInputDisabled.png");
			c.putClientProperty("theme_textInput",img);
			}

		// The frame uses 1 px edge insets and passes no image observer.
		Scale9Panel.drawScale9(g,0,0,c.getWidth(),c.getHeight(),img,frameInsets,null);

		java.awt.Color bg = c.getBackground();
		if (bg!=null)
			{
			g.setColor(bg);
			g.fillRect(1,1,c.getWidth()-2,c.getHeight()-2);
			}

		g2d.setComposite(saved);
		}

	 @Override
	 protected void paintSafely(final java.awt.Graphics g) {
	      final JTextComponent ec = getComponent();
	      boolean p = ec.isOpaque();
	      if (!p)
		  LookAndFeel.installProperty(ec,"opaque",true);
	      super.paintSafely(g);
	      if (ec.isOpaque()!=p)
		  LookAndFeel.installProperty(ec,"opaque",false);
	  }

	private static final Insets frameInsets = new Insets(1,1,1,1);

	/**
	 * Five pixels of left and right padding with no vertical padding; the text area delegate uses
	 * these as its drawScale9 insets.
	 */
	protected static final Insets padding = new Insets(0,5,0,5);
	protected static final Image textInputImage = KodexUtils.loadImage("textInput.png");

	static
		{
		// Only the default enabled image is waited for here.
		MediaTracker tracker = new MediaTracker(new JPanel());
		tracker.addImage(textInputImage, 0);
		try { tracker.waitForAll(); } catch (InterruptedException ex) { }
		}

	}
