/*
 * A static store of user-interface resources for a Swing application: fonts, UIManager texts, menu
 * labels, colours, images, cursors and helpers for refreshing component UIs. Loading the class
 * registers the bundled TrueType fonts; applyFontFamily then rebuilds the scalable fonts and calls
 * updateFontTables, which copies those references into the size-ordered arrays and the 45-slot
 * list. Colours are read from a map that setColorMap must supply before getColor is used, and
 * edits are staged with putColor until applyPendingColors copies them in. Images are cached by
 * file name, so setImagesRoot empties the cache whenever the folder changes.
 */
package app.license;

import enter.AppStart;

import app.util.IntStringPair;

import app.search2.MainWindow;

import app.util.AppUtils;

import jComponents.ToggleMenuPanel;
import jComponents.ProgressSupport;

import briteNor.ProgressDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import app.config.ViewSettings;

public class UiResources {
	
	/**
	 * Key codes for C, V and X, whose Ctrl bindings remapCopyKeys moves to the Meta modifier.
	 */
	final static int[] lookItemKey = new int[] { KeyEvent.VK_C, KeyEvent.VK_V, 
			KeyEvent.VK_X, };

	private static byte modeNone = 0;
	private static byte modeSmall = 1;
	private final static byte modeLarge = 2;
	private static byte mode;

	private static String PROGRAM_NAME = "Jogkódex";
	private final static String REFRESHING = "Kinézet frissítése folyamatban...";

	/**
	 * Maps Integer menu ids to their labels and is filled by initMenuTexts.
	 */
	private static Hashtable menuTexts = new Hashtable();

	private static final String verdanaFamily = "Verdana";
	private final static String openSansFamily = "Open Sans";
	private final static String regularFontFile = "OpenSans-Regular.ttf";
	private final static String semiboldFontFile = "OpenSans-Semibold.ttf";
	private final static String italicFontFile = "OpenSans-Italic.ttf";
	private final static String semiboldItalicFontFile = "OpenSans-SemiboldItalic.ttf";
	
	private static final String fontDirectory = "/fonts/";

	private static float baseFontSize = 12;
	private static float defaultFontSize = 13;

	/**
	 * Filled on the first call to getMissingFontFamilies and reused afterwards, so fonts installed
	 * later are not seen.
	 */
	private static HashSet availableFontFamilies = null;

	private static String serifFamily = "Times New Roman";

	/**
	 * Used for menu items, accelerators and separator items; applyFontFamily does not rebuild it.
	 */
	private final static Font dialogPlainFont = new Font("Dialog", Font.PLAIN, 13);
	public final static Font dialogBoldFont = new Font("Dialog", Font.BOLD, 13);

	private static Font titleFont = new Font("Dialog", Font.PLAIN, 12);
	private static Font labelFont = new Font("Dialog", Font.BOLD, 12);
	private static Font verdanaBold12 = new Font(verdanaFamily, Font.BOLD, 12);
	private static Font verdanaPlain10 = new Font(verdanaFamily, Font.PLAIN, 10);
	private static Font menuFont = new Font("Dialog", Font.ITALIC, 9);
	private static Font buttonFont = new Font("Dialog", Font.PLAIN, 12);
	private static Font tooltipFont = new Font("Dialog", Font.PLAIN, 11);
	private static Font captionFont = new Font("Dialog", Font.ITALIC, 11);
	private static Font tableFont = new Font("Dialog", Font.PLAIN, 12);
	private static Font listFont = new Font("Dialog", Font.PLAIN, 9);
	private static Font extraFont = new Font("Dialog", Font.PLAIN, 9);
	private static Font statusFont = new Font("Dialog", Font.PLAIN, 12);
	private static Font textFont = new Font("Dialog", Font.PLAIN, 12);
	private static Font inputFont = new Font("Dialog", Font.PLAIN, 10);
	private static Font tinyFont = new Font("Dialog", Font.PLAIN, 5);

	private static Font verdanaPlain13 = new Font(verdanaFamily, Font.PLAIN, 13);

	private static Font normalFont = new Font(verdanaFamily, Font.PLAIN, 13);
	private static Font verdanaPlain16 = new Font(verdanaFamily, Font.PLAIN, 16);
	private static Font verdanaPlain12 = new Font(verdanaFamily, Font.PLAIN, 12);
	private static Font verdanaItalic13 = new Font(verdanaFamily, Font.ITALIC, 13);
	private static Font verdanaBold13 = new Font(verdanaFamily, Font.BOLD, 13);
	private static Font verdanaBoldAlt13 = new Font(verdanaFamily, Font.BOLD, 13);
	private static Font verdanaItalic11 = new Font(verdanaFamily, Font.ITALIC, 11);
	private static Font verdanaPlain14 = new Font(verdanaFamily, Font.PLAIN, 14);

	private static Font verdanaPlain10Alt = new Font(verdanaFamily, Font.PLAIN, 10);

	private static Font verdanaBold30 = new Font(verdanaFamily, Font.BOLD, 30);
	private static Font verdanaBold24 = new Font(verdanaFamily, Font.BOLD, 24);
	private static Font verdanaBold21 = new Font(verdanaFamily, Font.BOLD, 21);
	private static Font verdanaBold21Alt = new Font(verdanaFamily, Font.BOLD, 21);
	private static Font verdanaBold17 = new Font(verdanaFamily, Font.BOLD, 17);
	private static Font verdanaBold15 = new Font(verdanaFamily, Font.BOLD, 15);
	private static Font verdanaBold14Alt = new Font(verdanaFamily, Font.BOLD, 13);

	/**
	 * Seven slots filled by updateFontTables from the largest size to the smallest; they hold null
	 * until that method first runs.
	 */
	private static Font[] boldFontsBySize = new Font[7];

	private static Font verdanaBold26 = new Font(verdanaFamily, Font.BOLD, 26);
	private static Font verdanaItalic24 = new Font(verdanaFamily, Font.BOLD | Font.ITALIC, 24);
	private static Font verdanaItalic21 = new Font(verdanaFamily, Font.BOLD | Font.ITALIC, 21);
	private static Font verdanaItalic21Alt = new Font(verdanaFamily, Font.BOLD | Font.ITALIC, 21);
	private static Font verdanaItalic17 = new Font(verdanaFamily, Font.BOLD | Font.ITALIC, 17);
	private static Font verdanaItalic15 = new Font(verdanaFamily, Font.BOLD | Font.ITALIC, 15);
	private static Font verdanaItalic14Alt = new Font(verdanaFamily, Font.BOLD | Font.ITALIC, 13);

	private static Font[] italicFontsBySize = new Font[7];

	private static int defaultRowHeight = 22;

	// for updating
	private static Font[] allFonts = new Font[45];

	private static Font verdanaPlain9 = new Font(verdanaFamily, Font.PLAIN, 9);

	private static Font verdanaItalic10 = new Font(verdanaFamily, Font.ITALIC, 10);
	private static Font verdanaBold11 = new Font(verdanaFamily, Font.BOLD, 11);
	private static Font verdanaBold10 = new Font(verdanaFamily, Font.BOLD, 10);
	private static Font verdanaPlain10B = new Font(verdanaFamily, Font.PLAIN, 10);

	private static Font verdanaItalic9 = new Font(verdanaFamily, Font.ITALIC, 9);
	private static Font verdanaPlain12Alt = new Font(verdanaFamily, Font.PLAIN, 12);
	private static Font verdanaBold17Alt = new Font(verdanaFamily, Font.BOLD, 17);
	private static Font verdanaBold16 = new Font(verdanaFamily, Font.BOLD, 16);
	private static Font verdanaBold15Alt = new Font(verdanaFamily, Font.BOLD, 15);
	private static Font verdanaBold14 = new Font(verdanaFamily, Font.BOLD, 14);
	private static Font verdanaBold13Alt = new Font(verdanaFamily, Font.BOLD, 13);
	private static Font verdanaBold12Alt = new Font(verdanaFamily, Font.BOLD, 12);
	private static Font verdanaBold11Alt = new Font(verdanaFamily, Font.BOLD, 11);

	private static Font[] headingFontsBySize = new Font[7];

	private static Font verdanaBold17B = new Font(verdanaFamily, Font.BOLD, 17);
	private static Font verdanaItalic16 = new Font(verdanaFamily, Font.BOLD | Font.ITALIC, 16);
	private static Font verdanaItalic15Alt = new Font(verdanaFamily, Font.BOLD | Font.ITALIC, 15);
	private static Font verdanaItalic14 = new Font(verdanaFamily, Font.BOLD | Font.ITALIC, 14);
	private static Font verdanaItalic13B = new Font(verdanaFamily, Font.BOLD | Font.ITALIC, 13);
	private static Font verdanaItalic12 = new Font(verdanaFamily, Font.BOLD | Font.ITALIC, 12);
	private static Font verdanaItalic11Alt = new Font(verdanaFamily, Font.BOLD | Font.ITALIC, 11);

	private static Font[] titleFontsBySize = new Font[7];

	private static String emptyItemLabel = "---";
	private static String anyItemLabel = "bármelyik";
	/**
	 * Equals -128.
	 */
	private static int anyValue = Byte.MIN_VALUE;
	private static String allItemsLabel = "- minden más -";

	public static float fontOffset = -12;

	/**
	 * Pairs the id -1 with the "all other" label.
	 */
	public final static IntStringPair allItem = new IntStringPair(-1,
			allItemsLabel);

	/**
	 * Same order as backgroundNames; the view settings store an index into both arrays, and index
	 * 3 (black) is half of the white-on-black test.
	 */
	public final static Color[] backgroundColors = new Color[] {
			new Color(238, 234, 226),
			Color.WHITE, new Color(255, 255, 224), // html LightYellow
			Color.BLACK, };
	public final static String[] backgroundNames = new String[] { "ekrü", "fehér",
			"sárga", "fekete" };

	/**
	 * Same order as textColorNames; index 3 (white) is the other half of the white-on-black test
	 * in isWhiteOnBlack.
	 */
	public final static Color[] textColors = new Color[] { Color.BLACK,
			new Color(127, 63, 63),
			new Color(0, 82, 164),
			Color.WHITE,
	};

	public final static String[] textColorNames = new String[] { "Fekete",
			"Barna", "Kék", "Fehér" };

	/**
	 * Stays the default cursor until loadOfflineCursor succeeds.
	 */
	private static Cursor offlineCursor = Cursor.getDefaultCursor();

	/**
	 * Keyed by bare file name, not by folder, which is why a change of images root has to clear
	 * it. Only non-null images are stored, and a Hashtable would reject null anyway.
	 */
	static Map imageCache = new Hashtable();
	/**
	 * Set through setColorMap; getColor and applyPendingColors dereference it, so it must be set
	 * first.
	 */
	static Map colorMap;
	/**
	 * Colours staged by putColor. applyPendingColors copies them but does not clear them, so each
	 * later call applies them again.
	 */
	static Map pendingColors = new HashMap();

	/**
	 * The panel only serves as the tracker's component; getImage uses the tracker to block until a
	 * GIF has finished loading.
	 */
	private final static MediaTracker mediaTracker = new MediaTracker(
			new JPanel());

	private static String templatesDir = "Templates";
	private final static String templatesFlatDir = "Templates_flat";
	private final static String templatesDarkFlatDir = "Templates_darkflat";
	private final static String imagesDir = "images";
	private final static String imagesFlatDir = "images_flat";
	private final static String imagesDarkFlatDir = "images_darkflat";

	/**
	 * Active template and image folders. They start at the defaults, and getImageUrl falls back to
	 * imagesDir when a name is missing from the active folder.
	 */
	static String templatesRoot = templatesDir;
	static String imagesRoot = imagesDir;

	/**
	 * getRowOffset reads the first offsets from this table and extends it by rowStep for higher
	 * indexes.
	 */
	private static final int[] rowOffsets = new int[] { 8, 45, 61 };
	private static final int rowStep = 16;
	private static int minRowStep = 20;

	/**
	 * Read-only views; any put or remove through them throws UnsupportedOperationException.
	 */
	public final static Map menuGroups = Collections.unmodifiableMap(new PropertyMap());
	public final static Map toolbarGroups = Collections.unmodifiableMap(new DefaultThemeColors());
	public final static Map pageGroups = Collections.unmodifiableMap(new AltThemeColors());
	public final static Map searchGroups = Collections.unmodifiableMap(new ThemeColorMap());

	/**
	 * Looked up by getKeyStroke using an autoboxed Integer key.
	 */
	private static Hashtable keyStrokes = new KeyStrokeTable();

	/**
	 * Told through uiRefreshed once updateComponentUi has processed the last component.
	 */
	static MainWindow mainWindow;
	private static String offlineMessage = "A szolgáltatás átmenetileg nem elérhető!";

	/**
	 * All members are static.
	 */
	private UiResources() {
	} // so this class shall not be instantiated

	// registers the bundled Open Sans fonts
	static {
		// Font failures are logged per file inside registerFonts and are not rethrown, so class
		// loading always continues.
		registerFonts();
	}

	/**
	 * Installs the Hungarian texts of the Swing file chooser and option pane
	 * dialogs and the menu item fonts.
	 */
	public static void installUiDefaults(Component component) {
		ClassLoader loader = component.getClass().getClassLoader();

		// These entries go into the UIManager defaults table, which Swing components read when
		// their UI is installed. Dialogs created before this call keep their old texts.
		UIManager.put("FileChooser.openDialogTitleText", "Megnyitás");
		UIManager.put("FileChooser.saveDialogTitleText", "Mentés");
		UIManager.put("FileChooser.lookInLabelText", "Mappa");
		UIManager.put("FileChooser.saveInLabelText", "Mappa");
		UIManager.put("FileChooser.upFolderToolTipText", "Egy szinttel feljebb");
		UIManager.put("FileChooser.homeFolderToolTipText", "Kiindulópont");
		UIManager.put("FileChooser.newFolderToolTipText", "Új mappa");
		UIManager.put("FileChooser.listViewButtonToolTipText", "Lista nézet");
		UIManager.put("FileChooser.detailsViewButtonToolTipText", "Részletes nézet");
		UIManager.put("FileChooser.fileNameHeaderText", "Fájlnév");
		UIManager.put("FileChooser.fileSizeHeaderText", "Méret");
		UIManager.put("FileChooser.fileTypeHeaderText", "Fájltípus");
		UIManager.put("FileChooser.fileDateHeaderText", "Dátum");
		UIManager.put("FileChooser.fileAttrHeaderText", "Attr");
		UIManager.put("FileChooser.fileNameLabelText", "Fájlnév");
		UIManager.put("FileChooser.filesOfTypeLabelText", "Szűrő");
		UIManager.put("FileChooser.openButtonText", "Megnyitás");
		UIManager.put("FileChooser.openButtonToolTipText", "Fájl megnyitása");
		UIManager.put("FileChooser.saveButtonText", "Mentés");
		UIManager.put("FileChooser.saveButtonToolTipText", "Fájl mentése");
		UIManager.put("FileChooser.directoryOpenButtonText", "Megnyitás");
		UIManager.put("FileChooser.directoryOpenButtonToolTipText", "Könyvtár megnyitása");
		UIManager.put("FileChooser.cancelButtonText", "Mégse");
		UIManager.put("FileChooser.cancelButtonToolTipText", "Művelet megszakítása");
		UIManager.put("FileChooser.newFolderErrorText", "Mappa létrehozá");
		UIManager.put("FileChooser.acceptAllFileFilterText", "Minden fájl");
		UIManager.put("OptionPane.yesButtonText", "Igen");
		UIManager.put("OptionPane.noButtonText", "Nem");
		UIManager.put("OptionPane.cancelButtonText", "Mégse");
		UIManager.put("ProgressMonitor.progressText", "Kérem várjon");
		UIManager.put("OptionPane.cancelButtonMnemonic", "M");
		UIManager.put("OptionPane.cancelButtonText", "Mégse");
		UIManager.put("OptionPane.inputDialogTitle", "Szövegbevitel");
		UIManager.put("OptionPane.messageDialogTitle", "Üzenet");
		UIManager.put("OptionPane.noButtonMnemonic", "N");
		UIManager.put("OptionPane.noButtonText", "Nem");
		UIManager.put("OptionPane.okButtonMnemonic", "O");
		UIManager.put("OptionPane.okButtonText", "OK");
		UIManager.put("OptionPane.titleText", "Váalasszon");
		UIManager.put("OptionPane.yesButtonMnemonic", "I");
		UIManager.put("OptionPane.yesButtonText", "Igen");
		// The menu item text and its accelerator hint share the same plain 13-point dialog font.
		UIManager.put("MenuItem.font", dialogPlainFont);
		UIManager.put("MenuItem.acceleratorFont", dialogPlainFont);

	}
	
	/**
	 * The size of each font is the literal in its own call times sizeRatio, rounded to an int; the
	 * field name does not determine it. For example, a ratio of 1.25 turns 12 into 15 and 21 into
	 * 26.25, which rounds to 26. Fonts not listed here keep their initial instances.
	 */
	public static void applyFontFamily(String family, float sizeRatio) {
		verdanaBold12 = new Font(family, Font.BOLD, Math.round(12 * sizeRatio));
		verdanaPlain10 = new Font(family, Font.PLAIN, Math.round(10 * sizeRatio));
		
		normalFont = new Font(family, Font.PLAIN, Math.round(12 * sizeRatio)); 
		verdanaPlain12 = new Font(family, Font.PLAIN, Math.round(12 * sizeRatio));
		verdanaItalic13 = new Font(family, Font.ITALIC, Math.round(12 * sizeRatio));
		verdanaBold13 = new Font(family, Font.BOLD, Math.round(14 * sizeRatio));
		verdanaBoldAlt13 = new Font(family, Font.BOLD, Math.round(13 * sizeRatio));
		verdanaItalic11 = new Font(family, Font.ITALIC, Math.round(12 * sizeRatio));
		verdanaBold30 = new Font(family, Font.PLAIN, Math.round(30 * sizeRatio));

		verdanaBold24 = new Font(family, Font.PLAIN, Math.round(24 * sizeRatio));
		verdanaBold21 = new Font(family, Font.BOLD, Math.round(21 * sizeRatio));
		verdanaBold21Alt = new Font(family, Font.BOLD, Math.round(21 * sizeRatio));
		verdanaBold17 = new Font(family, Font.BOLD, Math.round(17 * sizeRatio));
		verdanaBold15 = new Font(family, Font.BOLD, Math.round(15 * sizeRatio));
		verdanaBold14Alt = new Font(family, Font.BOLD, Math.round(14 * sizeRatio));

		verdanaBold26 = new Font(family, Font.BOLD | Font.ITALIC, Math.round(26 * sizeRatio));
		verdanaItalic24 = new Font(family, Font.BOLD | Font.ITALIC, Math.round(24 * sizeRatio));
		verdanaItalic21 = new Font(family, Font.BOLD | Font.ITALIC, Math.round(21 * sizeRatio));
		verdanaItalic21Alt = new Font(family, Font.BOLD | Font.ITALIC, Math.round(21 * sizeRatio));
		verdanaItalic17 = new Font(family, Font.BOLD | Font.ITALIC, Math.round(17 * sizeRatio));
		verdanaItalic15 = new Font(family, Font.BOLD | Font.ITALIC, Math.round(15 * sizeRatio));
		verdanaItalic14Alt = new Font(family, Font.BOLD | Font.ITALIC, Math.round(14 * sizeRatio));

		// Built through Font's attribute-map constructor from a FontAttributes instance rather
		// than from family, style and size.
		verdanaPlain10Alt = new Font(new FontAttributes(family, sizeRatio));
		
		// The arrays and allFonts still point to the old instances until they are rebuilt here.
		updateFontTables();
	}

	/**
	 * Fills all 45 entries of allFonts in a fixed order: bold 0–6, italic 7–13, body fonts 14–21,
	 * headings 22–28, titles 29–35, then the small fonts 36–44. Each sized array holds the same
	 * references as its block in allFonts. normalFont and verdanaPlain10Alt each appear twice.
	 * Adding a font means adjusting the array length, because one slot too many throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void updateFontTables() {
		int i = 0;

		allFonts[i++] = boldFontsBySize[0] = verdanaBold30; // 30
		allFonts[i++] = boldFontsBySize[1] = verdanaBold24; // 24
		allFonts[i++] = boldFontsBySize[2] = verdanaBold21; // 21
		allFonts[i++] = boldFontsBySize[3] = verdanaBold21Alt; // 21
		allFonts[i++] = boldFontsBySize[4] = verdanaBold17; // 17
		allFonts[i++] = boldFontsBySize[5] = verdanaBold15; // 15
		allFonts[i++] = boldFontsBySize[6] = verdanaBold14Alt; // 13

		allFonts[i++] = italicFontsBySize[0] = verdanaBold26; // 26
		allFonts[i++] = italicFontsBySize[1] = verdanaItalic24; // 24
		allFonts[i++] = italicFontsBySize[2] = verdanaItalic21; // 21
		allFonts[i++] = italicFontsBySize[3] = verdanaItalic21Alt; // 21
		allFonts[i++] = italicFontsBySize[4] = verdanaItalic17; // 17
		allFonts[i++] = italicFontsBySize[5] = verdanaItalic15; // 15
		allFonts[i++] = italicFontsBySize[6] = verdanaItalic14Alt; // 13

		allFonts[i++] = normalFont; // 13
		allFonts[i++] = verdanaPlain12; // 12
		allFonts[i++] = verdanaItalic13; // 13
		allFonts[i++] = verdanaBold13; // 13
		allFonts[i++] = verdanaBoldAlt13; // 13
		allFonts[i++] = verdanaItalic11; // 11
		allFonts[i++] = verdanaPlain14;
		allFonts[i++] = verdanaPlain10Alt;

		allFonts[i++] = headingFontsBySize[0] = verdanaBold17Alt; // 17
		allFonts[i++] = headingFontsBySize[1] = verdanaBold16; // 16
		allFonts[i++] = headingFontsBySize[2] = verdanaBold15Alt; // 15
		allFonts[i++] = headingFontsBySize[3] = verdanaBold14; // 14
		allFonts[i++] = headingFontsBySize[4] = verdanaBold13Alt; // 13
		allFonts[i++] = headingFontsBySize[5] = verdanaBold12Alt; // 12
		allFonts[i++] = headingFontsBySize[6] = verdanaBold11Alt; // 11

		allFonts[i++] = titleFontsBySize[0] = verdanaBold17B; // 17
		allFonts[i++] = titleFontsBySize[1] = verdanaItalic16; // 16
		allFonts[i++] = titleFontsBySize[2] = verdanaItalic15Alt; // 15
		allFonts[i++] = titleFontsBySize[3] = verdanaItalic14; // 14
		allFonts[i++] = titleFontsBySize[4] = verdanaItalic13B; // 13
		allFonts[i++] = titleFontsBySize[5] = verdanaItalic12; // 12
		allFonts[i++] = titleFontsBySize[6] = verdanaItalic11Alt; // 11

		allFonts[i++] = normalFont;
		allFonts[i++] = verdanaPlain9; // 9

		allFonts[i++] = verdanaItalic10;
		allFonts[i++] = verdanaBold11;
		allFonts[i++] = verdanaBold10;
		allFonts[i++] = verdanaItalic9;
		allFonts[i++] = verdanaPlain12Alt;

		allFonts[i++] = verdanaPlain10Alt;
		allFonts[i++] = verdanaPlain10B; // [44]
	}

	/**
	 * The int is autoboxed to an Integer key. The result is null when no stroke is stored for that
	 * id.
	 */
	private static KeyStroke getKeyStroke(int i) {
		return (KeyStroke) keyStrokes.get(i);
	}

	/**
	 * Ids are grouped by range: 0–7 top-level menus, 11–14, 51–57, 61–66 and 71–74 for two-digit
	 * groups, and 101–113, 201–208 and 301–310 for entries. Calling it again only overwrites the
	 * same keys with the same texts.
	 */
	public static void initMenuTexts() {
		// main menus
		menuTexts.put(new Integer(0), "Fájl");
		menuTexts.put(new Integer(1), "Szerkesztés");
		menuTexts.put(new Integer(2), "Keresés");
		menuTexts.put(new Integer(3), "Nézet");
		menuTexts.put(new Integer(4), "Ugrás");
		menuTexts.put(new Integer(5), "Információk");
		menuTexts.put(new Integer(6), "Ablakok");
		menuTexts.put(new Integer(7), "Szerver");

		//
		// menu entry names
		//

		menuTexts.put(new Integer(101), "Előző dokumentum");
		menuTexts.put(new Integer(102), "Következő dokumentum");
		menuTexts.put(new Integer(103), "Mindent kijelöl");
		menuTexts.put(new Integer(104), "Másolás");
		menuTexts.put(new Integer(105), "Mentés");
		menuTexts.put(new Integer(106), "Megjegyzés beszúrása/megtekintése");
		menuTexts.put(new Integer(107), "Alapnézet / Tartalomjegyzék");
		menuTexts.put(new Integer(108), "Tartalmi fa");
		menuTexts.put(new Integer(109), "Beállítások");
		menuTexts.put(new Integer(110), "Nyomtatás");
		menuTexts.put(new Integer(111), "Formanyomtatvány/iratminta megnyitása");
		menuTexts.put(new Integer(112), "Kijelölés törlése");
		menuTexts.put(new Integer(113), "Másolás stíluss" + "al" + ", táblázatokkal, képekkel");

		menuTexts.put(new Integer(201), "Hatályosság időpont rögzítése/feloldása");
		menuTexts.put(new Integer(203), "Idő" + "állapot" + " érvényesítése");
		menuTexts.put(new Integer(206), "Előző változás");
		menuTexts.put(new Integer(207), "Következő változás");
		menuTexts.put(new Integer(208), "Összehasonlítás");

		menuTexts.put(new Integer(301), "Joganyagra ugrás");
		menuTexts.put(new Integer(302), "Hagyományos keresés");
		menuTexts.put(new Integer(303), "Adatbázisban keresés");
		menuTexts.put(new Integer(304), "Előző keresési találat");
		menuTexts.put(new Integer(305), "Következő keresési találat");
		menuTexts.put(new Integer(306), "Paragrafusra ugrás");
		menuTexts.put(new Integer(307), "Dokumentumban keresés");
		menuTexts.put(new Integer(308), "EU terminológia keresés");
		menuTexts.put(new Integer(309), "Jogesetre ugrás");
		menuTexts.put(new Integer(310), "Közösségi joganyagra ugrás");

		menuTexts.put(new Integer(51), "Súgó");
		menuTexts.put(new Integer(52), "Kiadványajánló");
		menuTexts.put(new Integer(53), "Névjegy");
		menuTexts.put(new Integer(54), "Általános szerződési feltételek");
		menuTexts.put(new Integer(55), "Adatok");
		menuTexts.put(new Integer(56), "Sebesség teszt");
		menuTexts.put(new Integer(57), "Info oldal");

		menuTexts.put(new Integer(61), "Alapnézet");
		menuTexts.put(new Integer(62), "Lépcsőzetes nézet");
		menuTexts.put(new Integer(63), "Egymás felett nézet");
		menuTexts.put(new Integer(64), "Egymás mellett nézet");
		menuTexts.put(new Integer(65), "Mozaik nézet");
		menuTexts.put(new Integer(66), "Teljes képernyő");

		menuTexts.put(new Integer(11), "Kilépés");
		menuTexts.put(new Integer(12), "Jelszó megváltoztatása");
		menuTexts.put(new Integer(13), "Ablak minimalizálása");
		menuTexts.put(new Integer(14), "Regisztráció");

		menuTexts.put(new Integer(71), "Beállítások...");
		menuTexts.put(new Integer(72), "Felhasználók");
		menuTexts.put(new Integer(73), "Frissítés állapota (régi)");
		menuTexts.put(new Integer(74), "Frissítés állapota");

	}

	public static MainWindow getMainWindow() {
		return mainWindow;
	}

	public static void setMainWindow(MainWindow applet) {
		UiResources.mainWindow = applet;
	}

	public static void setMode(byte mode) {
	}

	private static Hashtable getMenuTexts() {
		return menuTexts;
	}

	/**
	 * This family exists only if registerFonts managed to register the bundled files; otherwise
	 * Font falls back to a default family.
	 */
	public static String getDefaultFontFamily() {
		return openSansFamily;
	}

	public static Font getDialogPlainFont() {
		return dialogPlainFont;
	}

	public static Font getVerdanaBold12() {
		return verdanaBold12;
	}

	public static Font getVerdanaPlain10() {
		return verdanaPlain10;
	}

	public static Font getVerdanaPlain13() {
		return verdanaPlain13;
	}

	public static Font getVerdanaPlain16() {
		return verdanaPlain16;
	}

	public static Font getNormalFont() {
		return normalFont;
	}

	public static Font[] getAllFonts() {
		return allFonts;
	}

	public static Font getVerdanaPlain9() {
		return verdanaPlain9;
	}

	/**
	 * The hotspot is the centre of the image; a 32×32 image gives (16, 16). A missing image makes
	 * getWidth throw, and a headless toolkit makes createCustomCursor throw. Either failure is
	 * caught and the default cursor is kept.
	 */
	public static void loadOfflineCursor() {
		try {
			Image image = getImage("not_allow_cursor.png");
			Point point = new Point(image.getWidth(null) / 2, image.getHeight(null) / 2);
			offlineCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, point,
					"OfflineCursor");
		} catch (Exception e) {
			offlineCursor = Cursor.getDefaultCursor();
		}
	}

	public static Cursor getOfflineCursor() {
		return offlineCursor;
	}

	public static String getTemplatesRoot() {
		return templatesRoot;
	}

	static void setTemplatesRoot(String tRoot) {
		templatesRoot = tRoot;
	}

	static void setImagesRoot(String iRoot) {
		// Compares references, so an equal but distinct string still clears the cache. An
		// identical reference leaves the cache intact.
		if (imagesRoot != iRoot) {
			imageCache.clear(); // cached images belong to the previous root
			imagesRoot = iRoot;
		}
	}

	static void setColorMap(Map map) {
		colorMap = map;
	}

	/**
	 * In white-on-black mode the key with the suffix ".black" is tried first, for example "link"
	 * becomes "link.black", and the plain key is the fallback. The result is null if neither
	 * exists. isWhiteOnBlack queries the session settings on every call.
	 */
	public static Color getColor(String key) {
		Color color = null;
		if (isWhiteOnBlack()) {
			color = (Color) colorMap.get(key + ".black");
		}
		if (color == null) {
			color = (Color) colorMap.get(key);
		}
		return color;
	}

	/**
	 * Nothing is visible through getColor until applyPendingColors runs.
	 */
	public static void putColor(String key, Color color) {
		pendingColors.put(key, color);
	}

	/**
	 * colorMap must be mutable, because putAll throws on a read-only map.
	 */
	public static void applyPendingColors() {
		colorMap.putAll(pendingColors);
	}

	/**
	 * A key with no colour yields null, which toHexColor then dereferences.
	 */
	public static String getColorHex(String key) {
		return toHexColor(getColor(key));
	}

	/**
	 * getRGB packs alpha in the top byte, so an opaque colour gives eight hex digits and
	 * substring(2) drops the alpha. For example, Color(0, 82, 164) gives "ff0052a4" and then
	 * "#0052a4". An alpha below 0x10 yields fewer digits.
	 */
	public static String toHexColor(Color color) {
		return "#" + Integer.toHexString(color.getRGB()).substring(2);
	}

	/**
	 * Returns null instead of an empty icon when the image cannot be found.
	 */
	public static ImageIcon getIcon(String name) {
		Image image = getImage(name);
		return (image == null) ? null : new ImageIcon(image);
	}

	/** the application logo icon */
	public static ImageIcon getLogoIcon() {
		return getIcon("Jx_AI_logo.gif");
	}

	public static BufferedImage getBufferedImage(String name) {
		return AppUtils.toBufferedImage(getImage(name));
	}

	/**
	 * Resources are looked up from the classpath root, so the path has no leading slash. For
	 * example, "images_flat/a.png" is tried before "images/a.png". The result is null if neither
	 * exists.
	 */
	public static URL getImageUrl(String name) {
		URL url = UiResources.class.getClassLoader().getResource(imagesRoot + "/" + name);
		// fall back to the default image folder
		if (url == null)
			url = UiResources.class.getClassLoader().getResource(imagesDir + "/" + name);

		return url;
	}

	/**
	 * On a cache miss the image is resolved through getImageUrl. A GIF goes through the Toolkit,
	 * which keeps all frames for animation, and waitForAll blocks until every image ever added to
	 * the tracker with id 0 has loaded. Other formats use ImageIO.read, which returns null for
	 * unsupported data. Failures are logged and not cached, so a later call tries again.
	 */
	public static Image getImage(String name) {
		Image image = (Image) imageCache.get(name);
		if (image == null) {
			URL url = getImageUrl(name);
			if (url != null) {
				try {
					// gif images are loaded through the media tracker
					if (name.endsWith(".gif")) {
						image = Toolkit.getDefaultToolkit().getImage(url);
						mediaTracker.addImage(image, 0);
						mediaTracker.waitForAll();
					} else {
						image = ImageIO.read(url);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (image != null) {
				imageCache.put(name, image);
			} else {
				AppUtils.logInfo("Image not found:" + name + " : " + AppUtils.currentCallerName());
			}
		}

		return image;
	}

	/**
	 * Updates the UI of the component at the given index and schedules the
	 * next one; closes the progress dialog after the last component.
	 */
	static void updateComponentUi(final List components, final int i, final ProgressDialog progressDialog) {

		// The end case: it notifies the main window if one is set and then closes the progress
		// dialog. An empty list reaches this step immediately.
		if (i >= components.size()) {
			if (mainWindow != null) {
				mainWindow.uiRefreshed();
			}
			progressDialog.finish();
			return;
		}

		try {
			// The list must hold only Component instances; anything else throws a
			// ClassCastException, which is logged like any other failure.
			Component component = (Component) components.get(i);
			if (component instanceof JComponent) {
				JComponent jComponent = (JComponent) component;
				// reload UI for individual JComponents
				jComponent.updateUI();
			} else {
				// invalidate and revalidate/repaint for other components
				component.invalidate();
				component.validate();
				component.repaint();
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		} finally {
			// Running in finally means a failing component still advances the dialog and queues
			// the next step. invokeLater runs that step after the events already queued, such as
			// dialog repaints.
			progressDialog.advance();
			SwingUtilities.invokeLater(new ProgressStepTask(components, i,
					progressDialog));
		}
	}
	
	/**
	 * Builds the list depth-first with children before their parent; a panel holding one button
	 * gives [button, panel]. A JMenu is walked through getMenuComponents because its items live in
	 * its popup rather than among its children. A popup menu is added only while it is visible and
	 * invoked by this component.
	 */
	static void collectComponents(List components, Component component) {
		Component[] subComponents = null;
		if (component instanceof JMenu) {
			subComponents = ((JMenu) component).getMenuComponents();
		} else if (component instanceof Container) {
			subComponents = ((Container) component).getComponents();
		}

		if (subComponents != null) {
			for (int j = 0; j < subComponents.length; j++) {
				collectComponents(components, subComponents[j]);
			}
		}

		if (component instanceof JComponent) {
			JComponent pc = (JComponent) component;
			JPopupMenu pm = pc.getComponentPopupMenu();
			if (pm != null && pm.isVisible() && pm.getInvoker() == pc) {
				collectComponents(components, pm);
			}
		}
		components.add(component);
	}

	public static void refreshLook(String newSkin) {
		ProgressSupport.runOnEdtBlocking(new LookRefreshTask(newSkin));

	}

	/**
	 * The returned look and feel is read after the runner call returns, so it reflects the new one
	 * only if that call waits for the installer.
	 */
	public static LookAndFeel installLookAndFeel(String lookName) {
		ProgressSupport.runOnEdtBlocking(new LookAndFeelInstaller(lookName));
		return UIManager.getLookAndFeel();
	}

	/**
	 * A null map is ignored, and keys without a Ctrl binding are left as they are. InputMap.get
	 * also consults parent maps while remove works only on this map, so a Ctrl binding inherited
	 * from a parent adds the Meta binding and stays active. Any existing Meta binding for the key
	 * is overwritten.
	 */
	public static void remapCopyKeys(InputMap map) {
		// moves the Ctrl+C/V/X bindings to Meta+C/V/X
		if (map == null)
			return;

		int[] keys = lookItemKey;
		for (int i = 0, length = keys.length; i < length; i++) {
			int keyCode = keys[i];

			// replace accelerator
			Object value = map.get(KeyStroke.getKeyStroke(keyCode,
					InputEvent.CTRL_MASK));
			if (value != null) {
				map
						.put(KeyStroke.getKeyStroke(keyCode,
								InputEvent.META_MASK), value);
				map.remove(KeyStroke.getKeyStroke(keyCode, InputEvent.CTRL_MASK));
			}
		}
	}

	/**
	 * Calculates a font size that fits the given text into the width of the
	 * component, limited by the component's height and to the range 10 to 14.
	 * 
	 * @param component
	 *            the component which is used as container
	 * @param text
	 *            the text to display as label
	 * @return the size, or -1 if the component has no width yet
	 */
	public static float fitFontSize(JComponent component, String text, float minSize,
			float maxSize) {
		// The text is measured with the component's current font, so the result scales relative to
		// that font's size.
		Font baseFont = component.getFont();
		// current size
		int textWidth = component.getFontMetrics(baseFont).stringWidth(text);
		// width of the label when set as available for scaling
		int availableWidth = component.getWidth();
		if (availableWidth != 0) { // not packed
			// Scales the current font size by available width over text width, caps it at the
			// component height, then clamps it to 10..14. Example: size 12, text 200 px wide,
			// component 250 px wide and 30 px high gives 15, clamped to 14. For empty text textWidth
			// is 0, so the ratio is infinite and the int cast gives Integer.MAX_VALUE; the height
			// then decides before clamping.
			return Math.min(Math.max(10.0F, Math.min(
					(int) (baseFont.getSize() * ((float) availableWidth / textWidth)), component
							.getHeight())), 14.0F);
		} else {
			return -1; // error
		}
	}

	/**
	 * Indexes 0–2 read the table. Higher indexes add 16 per step to the last entry, so 3 gives 77
	 * and 5 gives 61 + 16 × 3 = 109. A negative index throws ArrayIndexOutOfBoundsException.
	 */
	public static int getRowOffset(final int i) {
		return i < rowOffsets.length ? rowOffsets[i] : rowOffsets[rowOffsets.length - 1]
				+ rowStep * (i - rowOffsets.length + 1);
	}

	/**
	 * Adds a separator framed by two thin disabled menu items.
	 * 
	 * @param menu
	 */
	public static void addSeparator(JMenu menu) {
		// Uses two separate item instances, because a Swing component can have only one parent.
		menu.add(createSeparatorItem());
		menu.addSeparator();
		menu.add(createSeparatorItem());
	}

	/**
	 * Frames the separator in a ToggleMenuPanel the same way as in a JMenu.
	 */
	public static void addSeparator(ToggleMenuPanel menuPanel) {
		menuPanel.addMenuItem(createSeparatorItem());
		menuPanel.addSeparator();
		menuPanel.addMenuItem(createSeparatorItem());
	}

	/**
	 * A 2-pixel height and an unlimited maximum width let layout managers stretch the item across
	 * the menu without making it taller. Being disabled keeps it from being chosen or fired.
	 */
	private static JMenuItem createSeparatorItem() {
		JMenuItem jmi = new JMenuItem();
		jmi.setPreferredSize(new Dimension(1, 2));
		jmi.setMaximumSize(new Dimension(Integer.MAX_VALUE, 2));
		jmi.setEnabled(false);
		jmi.setOpaque(true);
		jmi.setFont(dialogPlainFont);

		return jmi;
	}
	
	/**
	 * GraphicsEnvironment.registerFont returns false when a font with the same name is already
	 * available, which includes a second registration.
	 */
	private static boolean registerFont(Font font) {
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		return env.registerFont(font);
	}

	/** Registers the bundled Open Sans fonts. */
	private static void registerFonts() {
		// The leading slash in fontDirectory makes each path absolute on the classpath. A missing
		// file gives a null stream, so createFont throws; the exception is logged and the loop
		// moves on to the next file.
		String[] names = { italicFontFile, semiboldItalicFontFile, regularFontFile,
				semiboldFontFile };

		for (String name : names) {
			Font font;

			try {
				font = Font.createFont(Font.TRUETYPE_FONT, UiResources.class
						.getResourceAsStream(fontDirectory + name));
				boolean result = registerFont(font);
				if (!result) {
					AppUtils.logInfo("Registration of font name='"	+ font.getName() + "' failed.");
				}
			} catch (Exception e) {
				AppUtils.logException(e);
			}
		};
	}

	/**
	 * Reads both colour indexes from the session's view settings on every call. It is true only
	 * for foreground index 3 with background index 3, and an index outside 0–3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static boolean isWhiteOnBlack() {
		ViewSettings viewSettings = AppStart.getSession().getSession()
				.getProject();

		if (Color.WHITE.equals(textColors[viewSettings.getForegroundColorIndex()])
				&& Color.BLACK.equals(backgroundColors[viewSettings.getBackgroundColorIndex()])) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The font of other becomes the font of target at 1.4 times its size, so 10 points give 14.
	 * getSize2D keeps fractional sizes. Nothing changes if either component is null or target has
	 * no font.
	 */
	public static void deriveEnlargedFont(final Component target, Component other,
			float sizeRatio) {
		if (target == null || other == null)
			return;

		Font oldFont = target.getFont();
		if (oldFont != null) {
			other.setFont(oldFont.deriveFont(1.4f * oldFont.getSize2D()));
		}
	}

	/**
	 * Works on a copy, so the caller's list is not modified. removeAll uses exact, case-sensitive
	 * equality of the family names; with a list of a registered family and an unknown name, only
	 * the unknown name is returned.
	 */
	public static List getMissingFontFamilies(List fontFamilies) {
		if (availableFontFamilies == null) {
			availableFontFamilies = new HashSet();
			String[] array = GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getAvailableFontFamilyNames();
			Collections.addAll(availableFontFamilies, array);
		}

		List newList = new ArrayList(fontFamilies);
		newList.removeAll(availableFontFamilies);
		return newList;
	}

	/**
	 * Keeps the last six hex digits and so drops the alpha; for example, Color(255, 255, 224)
	 * gives "ffffffe0" and then "#ffffe0". A null colour gives null instead of throwing.
	 */
	public static String toHtmlColor(Color color) {
		if (color != null) {
			String s = Integer.toHexString(color.getRGB());
			return "#" + s.substring(s.length() - 6);
		}
		return null;
	}
}
