package hu.beltelix.hvgorac.flat;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

public class KodexIconFilter extends RGBImageFilter {

	public KodexIconFilter(Color color) {
		// Only the colour bits are kept, e.g. 0xFF123456 becomes 0x123456, so the pixel's own
		// alpha survives the OR.
		rgb = color.getRGB() & 0x00FFFFFF;
	}

	// Keeps the pixel's alpha and replaces its colour; opaque white becomes fully transparent
	public int filterRGB(int x, int y, int rgb) {
		return (rgb == 0xffffffff ? 0 : (rgb & 0xff000000)) | this.rgb;
	}

	private int rgb;
}
