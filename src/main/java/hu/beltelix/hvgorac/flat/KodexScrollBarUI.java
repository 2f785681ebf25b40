/*
 * Paints a scroll bar from bitmap images: one track image covers the whole component, and the
 * thumb image is picked by state (disabled, pressed or dragging, hovered, normal), with a tiled
 * pattern strip centred on it. The mouse listeners added in installUI write the shared hovered,
 * pressed and mousePosition fields and request a repaint, and paintThumb reads those fields to
 * choose its images. Vertical bars are drawn through a Graphics2D whose axes are swapped, so a
 * single horizontal layout serves both orientations. A static block makes a MediaTracker wait for
 * all seven images before the class is used.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class KodexScrollBarUI extends BasicScrollBarUI {

    public static ComponentUI createUI(JComponent c) {
        return new KodexScrollBarUI();
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        c.addMouseListener(mouseHandler);
        c.addMouseMotionListener(mouseMotionHandler);
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        c.removeMouseListener(mouseHandler);
        c.removeMouseMotionListener(mouseMotionHandler);
    }

    /**
     * Both size overrides keep the superclass length along the bar and fix the cross axis at 17
     * px: width for a vertical bar, height for a horizontal one.
     */
    @Override
	public Dimension getPreferredSize(JComponent c) {
        Dimension ps = super.getPreferredSize(c);

        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            ps.width = 17;
        } else {
            ps.height = 17;
        }

        return ps;
    }

    @Override
	public Dimension getMinimumSize(JComponent c) {
        Dimension ms = super.getMinimumSize(c);

        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            ms.width = 17;
        } else {
            ms.height = 17;
        }

        return ms;
    }

    /**
     * Lower bound handed to BasicScrollBarUI when it sizes the thumb.
     */
    @Override
	protected Dimension getMinimumThumbSize() {
        return new Dimension(30, 15);
    }

    /**
     * Set by the motion handler and cleared only by mouseExited; paintThumb also requires
     * mousePosition to lie inside the thumb before it counts as a hover.
     */
    protected boolean hovered;

    protected boolean pressed;

    protected Point mousePosition = new Point();

    /**
     * Lazily built and then reused, one for the pressed state and one for every other state, so a
     * paint does not build a new texture each time.
     */
    private TexturePaint normalThumbPaint, pressedThumbPaint;

    @Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle r) {
        if (!(g instanceof Graphics2D) || !(c instanceof JScrollBar)) {
            return;
        }

        Graphics2D g2 = (Graphics2D) g;
        Composite oldComposite = g2.getComposite();
        g2.setComposite(AlphaComposite.SrcOver);

        JScrollBar sbar = (JScrollBar) c;
        boolean vertical = sbar.getOrientation() == JScrollBar.VERTICAL;

        // Scaling x by -1 and then rotating by -90 degrees maps a user point (x, y) to device (y,
        // x), so the thumb is laid out horizontally with its coordinates swapped.
        if (vertical) {
            g2.rotate(-Math.PI / 2, 0, 0);
            g2.scale(-1, 1);
        }

        boolean isHovered = hovered && r.contains(mousePosition);
        // isDragging comes from BasicScrollBarUI, so the pressed look holds while the thumb is
        // dragged, even after the pointer leaves it.
        boolean isActive = isDragging || pressed;
        Image thumbImg = isActive ? thumbPressedImage : isHovered ? thumbHoverImage : thumbImage;
        Image thumbPatternImg = isActive || isHovered ? activeThumbPatternImage : thumbPatternImage;

        // A disabled bar replaces the thumb image whatever the mouse state, but the pattern choice
        // is left unchanged.
        if (!c.isEnabled()) {
            thumbImg = thumbDisabledImage;
        }

        Rectangle rect;
        // Swaps x/y and width/height to match the transposed graphics, then trims 2 px on each
        // side; a vertical thumb r = (0, 40, 17, 60) gives rect = (42, 2, 56, 13).
        if (vertical) {
            rect = new Rectangle(r.y + 2, r.x + 2, r.height - 4, r.width - 4);
        } else {
            rect = new Rectangle(r.x + 2, r.y + 2, r.width - 4, r.height - 4);
        }

        Scale9Panel.drawNineSlice(g, rect.x, rect.y, rect.width, rect.height, thumbImg, thumbInsets, c);

        // The composite is restored before the pattern fill, so only the nine-slice image is drawn
        // with SrcOver.
        g2.setComposite(oldComposite);

        TexturePaint tp = isActive ? pressedThumbPaint : this.normalThumbPaint;

        if (tp == null) {
            tp = KodexUtils.createTexturePaint(c, thumbPatternImg);
        }

        if (isActive) {
            this.pressedThumbPaint = tp;
        } else {
            this.normalThumbPaint = tp;
        }

        // Continuing the example: width 56 > 20 gives x = 42 + 22 = 64 and width 12; height 13 > 5
        // gives y = 4 and height 9, which is rounded down to 8 by the even masks below.
        if (rect.width > 20) {
            rect.x += (rect.width - 12) / 2;
            rect.width = 12;

            if (rect.height > 5) {
                rect.y += 2;
                rect.height -= 4;

                rect.width &= ~1;
                rect.height &= ~1;

                // For an odd rect.x, translating by 1 and filling from the even rect.x & ~1 places
                // the strip at the same spot, but it moves the texture's user-space origin with
                // it.
                g2.translate(rect.x & 1, 0);
                g2.setPaint(tp);
                g2.fillRect(rect.x & ~1, rect.y, rect.width, rect.height);
            }
        }
    }

    @Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle r) {
        // The track is drawn across the full component, not just the track rectangle r, so it also
        // lies behind the arrow buttons.
        Rectangle rect = new Rectangle(0, 0, c.getWidth(), c.getHeight());

        Scale9Panel.drawNineSlice(g, rect.x, rect.y, rect.width, rect.height, trackImage, trackInsets, c);
    }

    @Override
	protected JButton createDecreaseButton(int orientation) {
        return new KodexArrowButton(orientation, UIManager.getColor("ScrollBar.thumb"), UIManager.getColor("ScrollBar.thumbShadow"),
            UIManager.getColor("ScrollBar.thumbDarkShadow"), UIManager.getColor("ScrollBar.thumbHighlight"));
    }

    @Override
	protected JButton createIncreaseButton(int orientation) {
        return new KodexArrowButton(orientation, UIManager.getColor("ScrollBar.thumb"), UIManager.getColor("ScrollBar.thumbShadow"),
            UIManager.getColor("ScrollBar.thumbDarkShadow"), UIManager.getColor("ScrollBar.thumbHighlight"));
    }

    /**
     * Created with the UI instance and attached to the bar in installUI; uninstallUI removes these
     * same instances.
     */
    private MouseListener mouseHandler = new MouseAdapter() {

        private KodexScrollBarUI owner = KodexScrollBarUI.this;

        @Override
		public void mouseExited(MouseEvent e) {
            owner.hovered = false;
            e.getComponent().repaint();
        }

        @Override
		public void mousePressed(MouseEvent e) {
            owner.pressed = true;
            e.getComponent().repaint();
        }

        @Override
		public void mouseReleased(MouseEvent e) {
            owner.pressed = false;
            e.getComponent().repaint();
        }

    };

    private MouseMotionListener mouseMotionHandler = new MouseMotionAdapter() {

        private KodexScrollBarUI owner = KodexScrollBarUI.this;

        @Override
		public void mouseDragged(MouseEvent e) {
            // Dragging updates hovered and mousePosition the same way plain motion does, so the
            // hover test follows the pointer during a drag.
            mouseMoved(e);
        }

        @Override
		public void mouseMoved(MouseEvent e) {
            owner.hovered = true;
            owner.mousePosition.x = e.getX();
            owner.mousePosition.y = e.getY();
            e.getComponent().repaint();
        }

    };

    private static final Insets thumbInsets = new Insets(1, 1, 1, 1);

    private static final Insets trackInsets = new Insets(1, 1, 1, 1);

    private static final Image thumbImage = KodexUtils.loadImage("scrollThumb.png");

    private static final Image thumbHoverImage = KodexUtils.loadImage("scrollThumbHover.png");

    private static final Image thumbDisabledImage = KodexUtils.loadImage("scrollThumbDisabled.png");

    private static final Image thumbPatternImage = KodexUtils.loadImage("scrollThumbPattern.png");

    private static final Image thumbPressedImage = KodexUtils.loadImage("scrollThumbPressed.png");

    private static final Image activeThumbPatternImage = KodexUtils.loadImage("scrollingThumbPattern.png");

    private static final Image trackImage = KodexUtils.loadImage("scrollTrack.png");

    static {
        // Blocks class initialisation until the images are loaded; an interrupt ends the wait
        // silently and initialisation goes on.
        MediaTracker tracker = new MediaTracker(new JPanel());
        tracker.addImage(thumbImage, 0);
        tracker.addImage(thumbHoverImage, 1);
        tracker.addImage(thumbDisabledImage, 2);
        tracker.addImage(thumbPatternImage, 3);
        tracker.addImage(thumbPressedImage, 4);
        tracker.addImage(activeThumbPatternImage, 5);
        tracker.addImage(trackImage, 6);
        try {
			tracker.waitForAll();
		} catch (InterruptedException e) {
		}
    }
}
