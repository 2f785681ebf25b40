/*
 * Makes text areas non-opaque with a 4 px empty border and paints their background as a nine-slice
 * image, with the background colour filled inside the image's 1 px frame. A "themeClass" client
 * property swaps in an image loaded relative to that class. paintSafely briefly marks the area
 * opaque, since the inherited painting calls paintBackground only for opaque components.
 */
package hu.beltelix.hvgorac.darkflat;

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

public class KodexTextAreaUI extends BasicTextAreaUI
	{
	public static ComponentUI createUI(JComponent c)
		{
		return new KodexTextAreaUI();
		}

	@Override public void installUI(JComponent c)
		{
		super.installUI(c);
		// Set margin to insets
		if ((c.getBorder()==null)||(c.getBorder() instanceof UIResource))
			{
			c.setBorder(new EmptyBorderUIResource(4, 4, 4, 4));
			}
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


		g.setColor(Color.WHITE);

		// The default image and the insets come from KodexTextFieldUI's statics, so the two
		// classes share them.
		Image img = KodexTextFieldUI.textInputImage;
		final JTextComponent ec = getComponent();
		final Class cls = (Class)ec.getClientProperty("themeClass");
		if (cls!=null)
			{
			img = KodexUtils.loadClassImage(cls,"textArea.png");
			ec.putClientProperty("theme_textInput",img);
			}

		Scale9Panel.drawScale9(g,0,0,ec.getWidth(),ec.getHeight(),img,
			KodexTextFieldUI.padding,ec);

		// The background colour is filled inside the 1 px frame of the image, so the frame stays
		// visible.
		java.awt.Color bg = ec.getBackground();
		if (bg!=null)
			{
			g.setColor(bg);
			g.fillRect(1,1,ec.getWidth()-2,ec.getHeight()-2);
			}

		g2d.setComposite(saved);
		}

	@Override
	protected void paintSafely(final java.awt.Graphics g)
		{
		final JTextComponent ec = getComponent();
		boolean p = ec.isOpaque();
		// Opacity is set to true only for the length of the inherited paint and then set back to
		// false, so the parent still paints behind the area.
		if (!p)
			LookAndFeel.installProperty(ec,"opaque",true);
		super.paintSafely(g);
		if (ec.isOpaque()!=p)
			LookAndFeel.installProperty(ec,"opaque",false);
		}
	}
