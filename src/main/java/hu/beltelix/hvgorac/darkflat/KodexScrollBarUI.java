/*
 * Draws the scroll bar's track and thumb from bundled images through Scale9Panel.drawScale9, keeps
 * the bar 17 px thick, and picks the thumb image from the hover, pressed and disabled states. The
 * listeners added in installUI write thumbHovered, thumbPressed and mousePosition and then
 * repaint; paintThumb reads those fields on the next paint. All images are static, and the static
 * block waits for them to load. Each delegate caches two grip texture paints, one for the pressed
 * state and one for the other states.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;

/**
*
* Simple transparent ScrollBarUI look and feel.
*
*/
public class KodexScrollBarUI extends javax.swing.plaf.basic.BasicScrollBarUI
	{
	public static ComponentUI createUI(JComponent c)
		{
		// A new delegate for each call, so the hover, press and paint-cache fields belong to a
		// single scroll bar.
		return new KodexScrollBarUI();
		}

	@Override
	public void installUI(JComponent c)
		{
		super.installUI(c);
		// These are added after the inherited listeners and only feed the hover and press state
		// that paintThumb reads.
		c.addMouseListener(mouseListener);
		c.addMouseMotionListener(mouseMotionListener);
		}

	@Override
	public void uninstallUI(JComponent c)
		{
		super.uninstallUI(c);
		// The listeners are fields, so the same instances added in installUI are removed here.
		c.removeMouseListener(mouseListener);
		c.removeMouseMotionListener(mouseMotionListener);
		}

	@Override
	public java.awt.Dimension getPreferredSize(javax.swing.JComponent c)
		{
		java.awt.Dimension d = super.getPreferredSize(c);
		// The length comes from the inherited size and only the thickness is forced to 17 px: the
		// width for a vertical bar, the height for a horizontal one.
		if (scrollbar.getOrientation()==javax.swing.JScrollBar.VERTICAL)
			d.width = 17;
		else
			d.height = 17;
		return d;
		}

	@Override
	public java.awt.Dimension getMinimumSize(javax.swing.JComponent c)
		{
		java.awt.Dimension d = super.getMinimumSize(c);
		// Same 17 px thickness rule as getPreferredSize, applied to the minimum size.
		if (scrollbar.getOrientation()==javax.swing.JScrollBar.VERTICAL)
			d.width = 17;
		else
			d.height = 17;
		return d;
		}

	@Override
	protected Dimension getMinimumThumbSize()
		{
		return new Dimension(30,15);
		}
	@Override
	protected void paintThumb(java.awt.Graphics g, javax.swing.JComponent c, java.awt.Rectangle thumbBounds)
		{
		if (!(g instanceof java.awt.Graphics2D))
			return;
		if (!(c instanceof javax.swing.JScrollBar))
			return;

		java.awt.Graphics2D g2d = (java.awt.Graphics2D)g;
		java.awt.Composite oldComposite = g2d.getComposite();

		// SrcOver blends the thumb image over the track; the old composite comes back after the
		// image but before the grip pattern.
		g2d.setComposite(AlphaComposite.SrcOver);

		javax.swing.JScrollBar scrollBar = (javax.swing.JScrollBar)c;

		boolean vertical = false;

		// vertical bars are painted in the horizontal layout, rotated
		if (scrollBar.getOrientation()==javax.swing.JScrollBar.VERTICAL)
			{
			vertical = true;
			g2d.rotate(-Math.PI/2.0d,0,0);
			g2d.scale(-1.0d,1.0d);
			}


		java.awt.Image thumb;
		java.awt.Image thumbPattern;

		// Hovering needs both a recent move over the bar and a last mouse position inside the
		// thumb, so moving over the track alone keeps the normal image.
		final boolean hoverInside = thumbHovered && thumbBounds.contains(mousePosition);
		// isDragging comes from the inherited track listener; thumbPressed is set by a press
		// anywhere on the bar, including the track.
		final boolean pressedInside = isDragging || thumbPressed;

		thumb = (pressedInside) ? thumbPressedImage :
			(hoverInside) ? thumbHoverImage : thumbImage;

		// The disabled image wins over any hover or press image.
		if (!c.isEnabled())
			{
			thumb = thumbDisabledImage;
			}

		if (vertical)
			{
			// The rectangle is swapped and inset by 2 px on every side; a vertical thumb at (0,40)
			// sized 17x60 becomes (42,2) sized 56x13.
			thumbBounds = new Rectangle(thumbBounds.y+2,thumbBounds.x+2, thumbBounds.height-4, thumbBounds.width-4);
			}
		else
			{
			thumbBounds = new Rectangle(thumbBounds.x+2,thumbBounds.y+2, thumbBounds.width-4, thumbBounds.height-4);
			}

		Scale9Panel.drawScale9(g, thumbBounds.x, thumbBounds.y, thumbBounds.width, thumbBounds.height,
			thumb, thumbInsets, c);

		g2d.setComposite(oldComposite);

		thumbPattern = (!pressedInside && !hoverInside) ? thumbPatternImage : scrollingThumbPatternImage;

		// A paint is built only when its cache slot is empty, so the pattern chosen above counts
		// only for that first build.
		java.awt.TexturePaint texturePaint = (pressedInside) ? pressedThumbPaint : this.thumbPaint;
		if (texturePaint==null)
			texturePaint = KodexUtils.createTexturePaint(c,thumbPattern);

		if (pressedInside)
			{
			pressedThumbPaint = texturePaint;
			}
		else
			{
			this.thumbPaint = texturePaint;
			}

		// at least 20 pixels in a direction
		if (thumbBounds.width>20)
			{
			// The grip is a 12 px strip centred along the thumb: for width 56, x moves right by
			// 22.
			thumbBounds.x += (thumbBounds.width-12)/2; thumbBounds.width = 12; // padding
			if (thumbBounds.height>5)
				{
				thumbBounds.y += 2; thumbBounds.height -= 4; // padding
				// Width and height are rounded down to even; for an odd x, translating by one and
				// filling from the even x below puts the strip at x, and the texture origin moves
				// by the same pixel.
				thumbBounds.width &= ~1;
				thumbBounds.height &= ~1;
				g2d.translate((thumbBounds.x & 1) !=0?1:0,0);
				g2d.setPaint(texturePaint);
				g2d.fillRect(thumbBounds.x & ~1,thumbBounds.y,thumbBounds.width,thumbBounds.height);
				}
			}
		}
	@Override
	protected void paintTrack(java.awt.Graphics g, javax.swing.JComponent c, java.awt.Rectangle trackBounds)
		{
		// The given trackBounds is ignored and the image spans the whole component.
		Rectangle trackRect = new Rectangle(0,0,c.getWidth(),c.getHeight());
		Scale9Panel.drawScale9(g, trackRect.x, trackRect.y, trackRect.width, trackRect.height,
			trackImage, trackInsets, c);
		}

	@Override
	protected javax.swing.JButton createDecreaseButton(int orientation)
		{
		// UIManager.getColor returns null for any of these keys that is unset.
		return new KodexArrowButton(orientation,

			javax.swing.UIManager.getColor("ScrollBar.thumb"),
			javax.swing.UIManager.getColor("ScrollBar.thumbShadow"),
			javax.swing.UIManager.getColor("ScrollBar.thumbDarkShadow"),
			javax.swing.UIManager.getColor("ScrollBar.thumbHighlight"));
		}
	@Override
	protected javax.swing.JButton createIncreaseButton(int orientation)
		{
		return new KodexArrowButton(orientation,
			javax.swing.UIManager.getColor("ScrollBar.thumb"),
			javax.swing.UIManager.getColor("ScrollBar.thumbShadow"),
			javax.swing.UIManager.getColor("ScrollBar.thumbDarkShadow"),
			javax.swing.UIManager.getColor("ScrollBar.thumbHighlight"));
		}

	/**
	 * Set by any mouse move or drag over the bar and cleared on exit.
	 */
	protected boolean thumbHovered;
	/**
	 * True from a mouse press on the bar until its release.
	 */
	protected boolean thumbPressed;

	/**
	 * Last mouse position in scroll bar coordinates, updated in place.
	 */
	protected Point mousePosition = new Point();
	private TexturePaint thumbPaint;
	private TexturePaint pressedThumbPaint;

	private MouseListener mouseListener = new MouseAdapter()
		{
		@Override
		public void mouseExited(java.awt.event.MouseEvent ev) {
			thumbHovered = false;
			ev.getComponent().repaint();
			}
		@Override
		public void mousePressed(java.awt.event.MouseEvent ev) {
			thumbPressed = true;
			ev.getComponent().repaint();
			}
		@Override
		public void mouseReleased(java.awt.event.MouseEvent ev) {
			thumbPressed = false;
			ev.getComponent().repaint();
			}
		};

	private MouseMotionListener mouseMotionListener = new MouseMotionAdapter()
		{
		@Override
		public void mouseDragged(java.awt.event.MouseEvent ev) {
			mouseMoved(ev);
			}
		@Override
		public void mouseMoved(java.awt.event.MouseEvent ev) {
			thumbHovered = true;
			mousePosition.x = ev.getX();
			mousePosition.y = ev.getY();
			ev.getComponent().repaint();
			}
		};

	/**
	 * Edge widths handed to drawScale9 together with the thumb and track images.
	 */
	private static final Insets thumbInsets = new Insets(1,1,1,1);
	private static final Insets trackInsets = new Insets(1,1,1,1);

	private static final Image thumbImage 		= KodexUtils.loadImage("scrollThumb.png");
	private static final Image thumbHoverImage 	= KodexUtils.loadImage("scrollThumbHover.png");
	private static final Image thumbDisabledImage = KodexUtils.loadImage("scrollThumbDisabled.png");
	private static final Image thumbPatternImage = KodexUtils.loadImage("scrollThumbPattern.png");
	private static final Image thumbPressedImage = KodexUtils.loadImage("scrollThumbPressed.png");
	private static final Image scrollingThumbPatternImage = KodexUtils.loadImage("scrollingThumbPattern.png");

	private static final Image trackImage = KodexUtils.loadImage("scrollTrack.png");

	static
		{
		// The MediaTracker blocks class initialisation until all seven images have loaded.
		MediaTracker tracker = new MediaTracker(new JPanel());
		tracker.addImage(thumbImage, 0);
		tracker.addImage(thumbHoverImage, 1);
		tracker.addImage(thumbDisabledImage, 2);
		tracker.addImage(thumbPatternImage, 3);
		tracker.addImage(thumbPressedImage, 4);
		tracker.addImage(scrollingThumbPatternImage, 5);
		tracker.addImage(trackImage,6);
		// An interrupt is swallowed, and loading does not continue past it.
		try { tracker.waitForAll(); }
		catch (InterruptedException ex){}
		}
	}
