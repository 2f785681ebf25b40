package hu.beltelix.hvgorac.kodex;

import java.awt.Color;
import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

/**
 * See-through windows (the translucent tooltip popups) through the public window translucency
 * API.
 */
public class Transparency {

	protected Transparency() {
	}

	/**
	 * Whether the default screen can show windows with a see-through (per-pixel translucent)
	 * background.
	 */
	public static boolean isAvailable() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.isWindowTranslucencySupported(WindowTranslucency.PERPIXEL_TRANSLUCENT);
	}

	/**
	 * A non-opaque window gets a fully transparent background, so only its non-opaque contents
	 * paint; an opaque window gets its background color back with full alpha.
	 */
	public static void setWindowOpaque(Window window, boolean opaque) {
		Color bg = window.getBackground();
		if (bg == null) {
			bg = Color.BLACK;
		}
		window.setBackground(new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), opaque ? 255 : 0));
	}
}
