package hu.beltelix.hvgorac.flat;

import app.util.AppUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.plaf.ColorUIResource;

public class KodexUtils {
	/**
	 * Copies the image into an off-screen image of c at its natural size, so the paint tiles it
	 * unscaled. c must be displayable and the image's size known, or createImage gets no image.
	 */
	public final static TexturePaint createTexturePaint(Component c, Image i) {
		int width = i.getWidth(c);
		int height = i.getHeight(c);
		BufferedImage texture = (BufferedImage) c.createImage(width, height);
		Graphics g = texture.getGraphics();
	    g.drawImage(i, 0, 0, c);
	    return new TexturePaint(texture, new Rectangle(0, 0, width, height));		
	}
	
	/**
	 * The image is waited for until it has finished loading, so callers get a known width and
	 * height.
	 */
	private static Image loadCachedImage(URL url) {
		String key = url.toString();
		Image rv;
		WeakReference wr = (WeakReference) KodexUtils.cache.get(key);
		
		if (wr != null) {
			rv = (Image) wr.get();
		} else {
			rv = Toolkit.getDefaultToolkit().getImage(url);
			MediaTracker tracker = new MediaTracker(new JPanel());
			tracker.addImage(rv, 0);
			try {
				// Blocks the calling thread until the image is loaded or has failed.
				tracker.waitForAll();
			} catch (InterruptedException e) {
				// interrupted while loading: the image is returned as it is
			}
		}
		return rv;
	}
	
	public static Image loadImage(String path) {
		return loadImage(KodexUtils.class, path);
	}
	
	public static ImageIcon getImageIcon(String path) {
		return new ImageIcon(loadImage(KodexUtils.class, path));
	}

	/**
	 * path is resolved relative to cl as Class.getResource does; if nothing is found the result is
	 * null and the caller is logged.
	 */
	public static Image loadImage(Class cl, String path) {
		Image rv;
		URL url = cl.getResource(path);
		if (url != null) {
			rv = loadCachedImage(url);
		} else {
			rv = null;
			System.err.println("Image not found:" + path + " : " + AppUtils.currentCallerName());
		}
		return rv;
	}
	
	private static Map cache = new HashMap();

	/**
	 * Blends two colors according to the given ratio.
	 * @param c0 the first color
	 * @param c1 the second color
	 * @param ratio 0.0 will give c0, 1.0 will give c1,
	 * and 0.5 will give a color halfway between c0 and c1.
	 * @return ColorUIResource
	 */
	public static ColorUIResource blendColors(Color c0, Color c1, float ratio) {
		float[] rgb0 = new float[3];
		float[] rgb1 = new float[3];

		c0.getColorComponents(rgb0);
		c1.getColorComponents(rgb1);

		// Example: ratio 0.25 gives 75% of c0 and 25% of c1, so red components 1.0 and 0.0 give
		// 0.75. Alpha is dropped, and a ratio outside 0..1 can leave the 0..1 range.
		float ratio1 = 1.0f - ratio;

		for (int i = 0; i < rgb0.length; i++) {
			rgb0[i] = ratio1 * rgb0[i] + ratio * rgb1[i];
		}

		return new ColorUIResource(rgb0[0], rgb0[1], rgb0[2]);
	}
}
