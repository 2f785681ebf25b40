/*
 * Static helpers for loading images from class resources, blending two colors, and building a
 * texture paint from an image. The image loaders wait on a MediaTracker, so each call returns only
 * once its image has loaded or the wait has been interrupted.
 */
package hu.beltelix.hvgorac.darkflat;

import app.util.AppUtils;

import java.awt.Color;
import java.awt.Component;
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

public class KodexUtils
{
	/**
	 * The target must be able to create an offscreen image of the image's size, and the result
	 * must be a BufferedImage.
	 */
	public static final TexturePaint createTexturePaint(Component target, Image image)
	{
		int w = image.getWidth(target);
		int h = image.getHeight(target);
		BufferedImage buf = (BufferedImage) target.createImage(w, h);
		buf.getGraphics().drawImage(image, 0, 0, target);
		return new TexturePaint(buf, new Rectangle(0, 0, w, h));
	}

	/**
	 * A cached entry is returned as whatever its weak reference holds. Otherwise the image is
	 * fetched through the default toolkit and the call waits for it to load; an interrupt is
	 * ignored, so the image can come back only partly loaded.
	 */
	private static Image loadUrlImage(URL url)
	{
		String urlStr = url.toString();
		WeakReference w = (WeakReference) KodexUtils.imageCache.get(urlStr);
		if(w != null)
		{
			return (Image) w.get();
		}
		Toolkit kit = Toolkit.getDefaultToolkit();
		Image image = kit.getImage(url);
		MediaTracker tracker = new MediaTracker(new JPanel());
		tracker.addImage(image, 0);
		try
		{
			tracker.waitForAll();
		}
		catch(InterruptedException ignored)
		{
		}
		return image;
	}

	public static Image loadImage(String path)
	{
		return KodexUtils.loadClassImage(KodexUtils.class, path);
	}

	public static ImageIcon loadIcon(String path)
	{
		return new ImageIcon(KodexUtils.loadClassImage(KodexUtils.class, path));
	}

	/**
	 * The path is resolved relative to the given class's package; a missing resource prints the
	 * path and the caller to standard error and returns null.
	 */
	public static Image loadClassImage(Class clazz, String path)
	{
		URL iconPath = clazz.getResource(path);
		if(iconPath != null)
			return KodexUtils.loadUrlImage(iconPath);
		else
		{
			System.err.println("Image not found:" + path + " : " + AppUtils.currentCallerName());
			return null;
		}
	}


	/**
	 * Mixes the RGB components linearly: ratio 0 gives a and 1 gives b. For example, blending
	 * (246,233,181) with (234,202,77) at 0.5 gives about (240,218,129).
	 */
	public static ColorUIResource blendColors(Color a, Color b, float ratio)
	{
		float[] ca = new float[3];
		float[] cb = new float[3];
		a.getColorComponents(ca);
		b.getColorComponents(cb);
		float iratio = 1.0f - ratio;
		for(int i = 0; i < ca.length; i++)
		{
			ca[i] = ca[i] * iratio + cb[i] * ratio;
		}
		return new ColorUIResource(ca[0], ca[1], ca[2]);
	}


	private static Map imageCache = new HashMap();
}
