/*
 * Chooses the icon for a content tree item and can return a bordeaux- or white-tinted copy of it.
 * A static initializer fills a map keyed by type and optional subtype. It also builds both tinted
 * variants of every registered icon into caches keyed by the source icon. getIcon first checks the
 * item title against two patterns, then looks the key up, falls back to the grey book and finally
 * swaps in the tinted variant. All state is static and filled once at class load.
 */
package hu.beltelix.hvgorac.flat;

import app.database.TreeItem;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/**
 * Manages the content type specific icons.
 */
public class ContentTreeIconManager {

	private static final ImageIcon goldBookIcon = KodexUtils.getImageIcon("tf_konyv_arany.png");
	private static final ImageIcon blueBookIcon = KodexUtils.getImageIcon("tf_konyv_kek.png");
	private static final ImageIcon yellowBookIcon = KodexUtils.getImageIcon("tf_konyv_sarga.png");
	private static final ImageIcon redBookIcon = KodexUtils.getImageIcon("tf_konyv_piros.png");
	private static final ImageIcon greyBookIcon = KodexUtils.getImageIcon("tf_konyv_szurke.png");
	private static final ImageIcon greenBookIcon = KodexUtils.getImageIcon("tf_konyv_zold.png");

	/**
	 * Each array lists subtypes of type 118 that share one book icon; registerIcons stores them
	 * under keys such as 118-46.
	 */
	private static final int[] goldIds = { 46, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 171, 181, 184,
	        204, 212, 209, 704, 708, 709 };

	private static final int[] blueIds = { 3, 27, 86, 180, 707 };

	private static final int[] yellowIds = { 7, 9, 10, 22, 37, 44, 48, 58, 61, 66, 67, 68, 94, 102, 103, 107, 119, 125, 132, 133,
	        109, 182, 208, 220, 703 };

	/**
	 * 44 is also in yellowIds; red is registered later, so key 118-44 ends up mapped to the red
	 * book.
	 */
	private static final int[] redIds = { 44, 64, 65, 179, 186, 702 };

	private static final int[] greyIds = { 8, 23, 443, 706 };

	private static final int[] greenIds = { 5, 47, 705 };

	private static final Color bordeauxColor = new Color(0x89, 0x23, 0x36);
	private static final Color whiteColor = Color.WHITE;

	private static final KodexIconFilter bordeauxFilter = new KodexIconFilter(bordeauxColor);
	private static final KodexIconFilter whiteFilter = new KodexIconFilter(whiteColor);

	/**
	 * Each cache maps a source icon to its tinted copy, so repeated getIcon calls reuse one
	 * filtered image.
	 */
	private static Map bordeauxIconCache = new HashMap();
	private static Map whiteIconCache = new HashMap();

	private static Map iconByKey = new HashMap();

	static {
		// Static fields initialize in textual order, so the maps, icons and filters this block
		// uses must stay declared above it; the two patterns below are read only later, by
		// getIcon.
		registerIcon(117, null, "tf_kedvencek.png");
		registerIcon(116, null, "tf_elozmenyek.png");
		registerIcon(118, "29", "tf_hirlevel.png");
		registerIcon(118, "43", "tf_jogsz_valt.png");
		registerIcon(118, "199", "tf_eu.png");
		registerIcon(118, "28", "tf_eu.png");
		registerIcon(118, "701", "tf_eu.png");
		registerIcon(119, null, "tf_keresesi_talalatok.png");
		registerIcon(120, null, "tf_eu.png");
		registerIcon(121, null, "bisnode_icon_tree.png");
		registerIcon(118, "189", "tf_asz.png");
		registerIcon(118, "700", "tf_asz.png");
		registerIcons(goldIds, goldBookIcon);
		registerIcons(blueIds, blueBookIcon);
		registerIcons(yellowIds, yellowBookIcon);
		registerIcons(redIds, redBookIcon);
		registerIcons(greyIds, greyBookIcon);
		registerIcons(greenIds, greenBookIcon);
	}

	/**
	 * Registers an icon with the specified key.
	 *
	 * @param type
	 *            The type ID of the tree node.
	 * @param subType
	 *            The secondary ID of the tree node. Can be null and the icon
	 *            for the type will be unspecific to a subtype.
	 * @param iconFile
	 *            The relative path to the icon.
	 */
	private static void registerIcon(final int type, final String subType, final String iconFile) {
		ImageIcon icon = KodexUtils.getImageIcon(iconFile);
		storeIcon(type, subType, icon);
	}

	private static void storeIcon(final int type, final String subType, ImageIcon icon) {
		iconByKey.put(iconKey(type, subType), icon);
		tintBordeaux(icon);
		tintWhite(icon);
	}

	private static String iconKey(final int type, final String subType) {
		// A null or empty subtype gives a key of the type alone, e.g. 117; otherwise type 118 with
		// subtype 29 gives 118-29.
		if (subType == null || subType.length() <= 0) {
			return Integer.toString(type);
		}
		return type + "-" + subType;
	}

	/**
	 * @param item
	 *            The TreeItem to discover icon type for
	 * @param tintBordeaux
	 *            Should the icon be tinted to Bordeaux ?
	 * @param tintWhite
	 *            Should the icon be tinted to White? Will be preferred over tinting to Bordeaux
	 * @return An icon that can be appropriate for the specified TreeItem.
	 */
	public static ImageIcon getIcon(final TreeItem item, final boolean tintBordeaux, final boolean tintWhite) {
		ImageIcon icon = null;
		// Title checks run before the key lookup, so a matching title overrides whatever is
		// registered for the item's type; the title must be non-null for the matcher.
		if (jogkodexPattern.matcher(item.getTitle()).find()) {
			icon = blueBookIcon;
		} else if (ekonyvPattern.matcher(item.getTitle()).find()) {
			icon = yellowBookIcon;
		} else {
			// Unregistered type and subtype pairs give null here and fall back to the grey book
			// below.
			icon = (ImageIcon) iconByKey.get(iconKey(item.getType(), item.getIdText()));
		}
		if (icon == null) {
			icon = greyBookIcon;
		}

		// When both flags are set, only the white tint applies.
		if (tintWhite) {
			icon = tintWhite(icon);
		} else if (tintBordeaux) {
			icon = tintBordeaux(icon);
		}
		return icon;
	}

	private static ImageIcon tintBordeaux(ImageIcon icon) {
		if (icon == null) {
			return null;
		}
		ImageIcon bordeaux = (ImageIcon) bordeauxIconCache.get(icon);
		if (bordeaux == null) {
			// On a cache miss the tinted copy is built once by running the image through the
			// filter, then stored for later calls.
			bordeaux = new ImageIcon(Toolkit.getDefaultToolkit().createImage(
			        new FilteredImageSource(icon.getImage().getSource(), bordeauxFilter)));
			bordeauxIconCache.put(icon, bordeaux);
		}
		return bordeaux;
	}

	private static ImageIcon tintWhite(ImageIcon icon) {
		if (icon == null) {
			return null;
		}
		ImageIcon white = (ImageIcon) whiteIconCache.get(icon);
		if (white == null) {
			white = new ImageIcon(Toolkit.getDefaultToolkit().createImage(
			        new FilteredImageSource(icon.getImage().getSource(), whiteFilter)));
			whiteIconCache.put(icon, white);
		}
		return white;
	}

	private static void registerIcons(final int[] ids, final ImageIcon icon) {
		for (int i : ids) {
			storeIcon(118, Integer.toString(i), icon);
		}
	}

	/**
	 * Matches a title that is exactly the literal word, or the word followed by a space, digits, a
	 * dot and any text; e.g. the word plus " 12.x" matches, the word plus " new" does not.
	 */
	private static final Pattern jogkodexPattern = Pattern.compile("^Jogk\u00f3dex( \\d+\\..*)?$");
	/**
	 * Matches titles starting with either literal prefix followed by a colon, a space and any
	 * text.
	 */
	private static final Pattern ekonyvPattern = Pattern.compile("^(E-k\u00f6nyvt\u00e1r|e-k\u00f6nyv): .*");
}
