/*
 * Draws a text area's background as the text field's nine-sliced input image, or as textArea.png
 * looked up through a themeClass client property, with the background colour filled inside the
 * frame. The component is non-opaque but turns opaque during each paint so the Basic painter runs
 * paintBackground.
 */
package hu.beltelix.hvgorac.kodex;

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
	public static ComponentUI createUI( JComponent c )
	{
		return new KodexTextAreaUI();
	}

	@Override
	public void installUI( JComponent c )
	{
		super.installUI( c );

		// The 4-pixel empty border is installed only when there is no border or one set by a look
		// and feel, so an application border stays.
		if ( c.getBorder() == null || c.getBorder() instanceof UIResource )
		{
			c.setBorder( new EmptyBorderUIResource( 4, 4, 4, 4 ) );
		}

		LookAndFeel.installProperty( c, "opaque", Boolean.FALSE );
	}

	@Override
	public void uninstallUI( JComponent c )
	{
		super.uninstallUI( c );
	}

	@Override
	protected void paintBackground( Graphics g )
	{
		Graphics2D g2d = ( Graphics2D ) g;

		Composite oldComposite = g2d.getComposite();

		g.setColor( Color.WHITE );

		// draw normal input
		Image inputImage = KodexTextFieldUI.textInputImage;

		JTextComponent c = getComponent();

		Class<?> themeClass = ( Class<?> ) c.getClientProperty( "themeClass" );

		if ( themeClass != null )
		{
			// The themed image is loaded on every paint and stored in the theme_textInput client
			// property.
			inputImage = KodexUtils.loadImage( themeClass, "textArea.png" );

			c.putClientProperty( "theme_textInput", inputImage );
		}

		Scale9Panel.drawNineSlice(
				g,
				0, 0, c.getWidth(), c.getHeight(),
				inputImage,
				KodexTextFieldUI.borderInsets,
				c );

		Color bgColor = c.getBackground();

		// The background colour is filled inside the 1 px frame of the nine-slice image, so the frame
		// stays visible.
		if ( bgColor != null )
		{
			g.setColor( bgColor );
			g.fillRect( 1, 1, c.getWidth() - 2, c.getHeight() - 2 );
		}

		g2d.setComposite( oldComposite );
	}

	@Override
	protected void paintSafely( Graphics g )
	{
		JTextComponent c = getComponent();

		boolean oldOpaque = c.isOpaque();

		// BasicTextUI paints the background only for opaque components, so opacity is switched on
		// for this paint and switched back afterwards.
		if ( !oldOpaque )
		{
			LookAndFeel.installProperty( c, "opaque", Boolean.TRUE );
		}

		super.paintSafely( g );

		if ( c.isOpaque() != oldOpaque )
		{
			LookAndFeel.installProperty( c, "opaque", Boolean.FALSE );
		}
	}
}
