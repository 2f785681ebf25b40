/*
 * Paints a text field's background as a nine-sliced input image. It uses a disabled variant when
 * the component is disabled, or textInput.png looked up through a themeClass client property. The
 * field stays non-opaque but becomes opaque for each paint so the Basic painter calls
 * paintBackground. Its input image and border insets are shared with the text area UI.
 */
package hu.beltelix.hvgorac.kodex;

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
	public static ComponentUI createUI( JComponent c )
	{
		return new KodexTextFieldUI();
	}

	@Override
	public void installUI( JComponent c )
	{
		if ( c instanceof JTextComponent )
		{
			// Runs before super.installUI, so the Basic defaults see the selected-text colour
			// already cleared.
			JTextComponent tc = ( JTextComponent ) c;

			// selected text keeps the normal text color
			tc.setSelectedTextColor( null );
		}

		super.installUI( c );

		if ( c.getBorder() == null || c.getBorder() instanceof UIResource )
		{
			// Pads 5 pixels left and right, installed only when no application border is set.
			c.setBorder( new EmptyBorderUIResource( borderInsets ) );
		}

		c.setLayout( null );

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
		g2d.setComposite( AlphaComposite.SrcOver );

		g.setColor( Color.WHITE );

		// draw normal input
		JTextComponent c = getComponent();

		Image inputImage = c.isEnabled() ? textInputImage : KodexUtils.loadImage( "textInputDisabled.png" );

		Class<?> themeClass = ( Class<?> ) c.getClientProperty( "themeClass" );

		if ( themeClass != null )
		{
			inputImage = c.isEnabled() ? KodexUtils.loadImage( themeClass, "textInput.png" ) :
					KodexUtils.loadImage( "textInputDisabled.png" );

			c.putClientProperty( "theme_textInput", inputImage );
		}

		// The nine-slice uses 1-pixel image insets, while borderInsets serve as the text padding.
		Scale9Panel.drawNineSlice(
				g,
				0, 0, c.getWidth(), c.getHeight(),
				inputImage,
				imageInsets,
				null );

		Color bgColor = c.getBackground();

		if ( bgColor != null )
		{
			g.setColor( bgColor );
			// The fill leaves the image's 1-pixel outer ring visible. For example, a 100 by 24
			// field is filled from (1, 1) at 98 by 22.
			g.fillRect( 1, 1, c.getWidth() - 2, c.getHeight() - 2 );
		}

		g2d.setComposite( oldComposite );
	}

	@Override
	protected void paintSafely( Graphics g )
	{
		JTextComponent c = getComponent();

		boolean oldOpaque = c.isOpaque();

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

	private static final Insets imageInsets = new Insets( 1, 1, 1, 1 );

	/**
	 * The text area also uses these as its nine-slice insets.
	 */
	protected static final Insets borderInsets = new Insets( 0, 5, 0, 5 );

	protected static final Image textInputImage = KodexUtils.loadImage( "textInput.png" );

	static {
		// Blocks class initialisation until the shared input image has loaded or failed.
		MediaTracker tracker = new MediaTracker( new JPanel() );
		tracker.addImage( textInputImage, 0 );

		try {
			tracker.waitForAll();
		} catch ( InterruptedException ex ) {
		}
	}
}
