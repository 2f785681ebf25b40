package app.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * A tile of the start page: a title that names a node of the document tree (a regular expression
 * per path segment, separated by "/"), the action it runs, its place on the page and whether its
 * node was found in the tree (null until checked).
 */
final class StartPageTile implements Cloneable {
	private static final int WIDTH = 190;
	private static final int HEIGHT = 80;

	private final String pattern;
	private final String action;
	private Rectangle bounds = new Rectangle(0, 0, WIDTH, HEIGHT);
	private Boolean checked;
	private BufferedImage image;
	private BufferedImage hoverImage;

	StartPageTile(String pattern, String action) {
		this.pattern = pattern;
		this.action = action;
		reload();
	}

	final String getPattern() {
		return pattern;
	}

	final String getAction() {
		return action;
	}

	/**
	 * The tree path the tile opens: its pattern split at "/".
	 */
	final String[] getPathParts() {
		return pattern.split("/");
	}

	/**
	 * The live bounds, moved to the tile's grid place when painted.
	 */
	final Rectangle getBounds() {
		return bounds;
	}

	final Boolean getChecked() {
		return checked;
	}

	final void setCheckedValue(Boolean checked) {
		this.checked = checked;
	}

	final BufferedImage getImage(boolean hovered) {
		return hovered ? hoverImage : image;
	}

	/**
	 * Draws the tile images again, plain and hovered.
	 */
	final void reload() {
		image = draw(new Color(0xF2, 0xF2, 0xF2));
		hoverImage = draw(new Color(0xDD, 0xE8, 0xF5));
	}

	private BufferedImage draw(Color background) {
		BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(background);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.setColor(Color.GRAY);
		g.drawRect(0, 0, WIDTH - 1, HEIGHT - 1);
		String title = pattern.length() == 0 ? "Kezdőlap" : pattern;
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.DARK_GRAY);
		g.drawString(title, (WIDTH - fm.stringWidth(title)) / 2, (HEIGHT + fm.getAscent() - fm.getDescent()) / 2);
		g.dispose();
		return img;
	}

	/**
	 * A copy with its own bounds, so moving one tile leaves the other in place.
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException {
		StartPageTile copy = (StartPageTile) super.clone();
		copy.bounds = new Rectangle(bounds);
		return copy;
	}
}
