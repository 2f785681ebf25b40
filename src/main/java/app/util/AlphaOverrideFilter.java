package app.util;

import java.awt.image.RGBImageFilter;

final class AlphaOverrideFilter extends RGBImageFilter {
	
	private int color;
	
	AlphaOverrideFilter(int color) {
		super();
		this.color = color;
	}
	
	// keeps the pixel's alpha channel and replaces its color bits
	@Override
	public final int filterRGB(int x, int y, int rgb) {
		// For example, rgb 0x80123456 with color 0x00FF0000 gives 0x80FF0000.
		return (rgb & ~0x00FFFFFF) | color;
	}
	
}
