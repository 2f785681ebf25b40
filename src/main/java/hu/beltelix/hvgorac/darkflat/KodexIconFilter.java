/*
 * Image filter that recolours an icon: each pixel keeps its alpha and takes the given colour's
 * RGB. A fully opaque white pixel gets alpha 0 and becomes transparent.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

public class KodexIconFilter extends RGBImageFilter
{
	private int colorRgb;

	public KodexIconFilter(Color c)
	{
		colorRgb = c.getRGB() & 0x00FFFFFF;
	}

	@Override
	public int filterRGB(int x, int y, int rgb)
	{
		return (rgb==0xFFFFFFFF?0:rgb&0xFF000000) | colorRgb;
	}
}
