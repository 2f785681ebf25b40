package app.loader;

import java.awt.Font;

/**
 * Group headers of the reverse links: the name shown above the group and the font style of the header row.
 */
public enum LinkGroup {
	PRECEDENT("Precedensképes határozatok", Font.BOLD),
	BH_PRIMARY_TYPES("Azonos típusú határozatok", Font.BOLD),
	BH_PRIMARY("Kiemelt határozatok", Font.BOLD),
	BH_OTHER("További határozatok", Font.PLAIN),
	COMMENTARY_PRIORITY_HEADER("Kiemelt kommentárok", Font.BOLD),
	COMMENTARY_OTHER_HEADER("További kommentárok", Font.PLAIN);

	private final String name;
	private final int fontStyle;

	LinkGroup(String name, int fontStyle) {
		this.name = name;
		this.fontStyle = fontStyle;
	}

	public final String getName() {
		return name;
	}

	public final int getFontStyle() {
		return fontStyle;
	}
}
