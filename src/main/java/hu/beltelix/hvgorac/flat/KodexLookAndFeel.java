/*
 * A Swing look and feel built on Metal: it swaps in its own color theme, system colors, component
 * defaults and UI delegate classes, and wraps the shared popup factory while it is active. When
 * UIManager installs it, initialize runs first. Metal's getDefaults then calls initClassDefaults,
 * initSystemColorDefaults and initComponentDefaults in that order, and each override here calls
 * super first and then overwrites entries. The static colors and the preloaded, centered icons are
 * shared by every instance. uninitialize undoes the popup-factory wrapping when another look and
 * feel replaces this one.
 */
package hu.beltelix.hvgorac.flat;

import app.util.AppUtils;
import hu.beltelix.hvgorac.darkflat.KodexInternalFrameUI;
import hu.beltelix.hvgorac.kodex.KodexRootPaneUI;
import hu.beltelix.hvgorac.kodex.KodexToolBarBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.PopupFactory;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import sun.swing.SwingUtilities2;

/**
 * Inherits Metal's painting and fills in its own theme colors, UI delegate classes and resources.
 */
public class KodexLookAndFeel extends MetalLookAndFeel {

	private static final long serialVersionUID = 1326361981249564593L;

	static final ColorUIResource whiteColor = new ColorUIResource(
			Color.WHITE);

	/**
	 * Serves as the theme's secondary3 and primary3, and is the base from which primary1Color is
	 * derived.
	 */
	static final ColorUIResource secondary3Color = new ColorUIResource(215, 220, 220);

	// the same instance as secondary3Color
	static final ColorUIResource primary3Color = secondary3Color;

	/**
	 * Color.darker scales each channel by 0.7 and truncates, so red 215 becomes 150. The theme
	 * returns this one value for both primary1 and primary2.
	 */
	static final ColorUIResource primary1Color = new ColorUIResource(
			primary3Color.darker());

	/**
	 * Used as the menu-selection background in the theme and as the selection background for
	 * lists, text fields, text panes, text areas and combo boxes.
	 */
	static final ColorUIResource redSelectionColor = new ColorUIResource(
			134, 28, 51);

	static final ColorUIResource separatorBackgroundColor = new ColorUIResource(
			0xffffff);
	/**
	 * 0xd7dcdc is RGB 215, 220, 220, the same value as secondary3Color but a separate instance.
	 */
	static final ColorUIResource separatorForegroundColor = new ColorUIResource(
			0xd7dcdc);

	/**
	 * Returned by the theme's getSystemTextColor. The popup-menu border and the selected tab
	 * foreground use the same RGB.
	 */
	static final ColorUIResource systemTextColor = new ColorUIResource(25,
			47, 71);

	/**
	 * Repeats the popup setup from initialize but does not call super.initialize.
	 */
	private static final void installPopupFactory() {
		// This static flag only affects BriteNor created after it is set.
		JDialog.setDefaultLookAndFeelDecorated(true);
		// The instanceof test stops a second call from wrapping an already wrapped factory.
		if (!(PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory)) {
			PopupFactory.setSharedInstance(new TranslucentPopupFactory(
					PopupFactory.getSharedInstance()));
		}
	}

	@Override
	public void initialize() {
		// Setting the decoration flag here, before any dialog is built, lets dialogs use the
		// decorations that getSupportsWindowDecorations allows.
		JDialog.setDefaultLookAndFeelDecorated(true);
		// Wrap only once. Nested wrappers would survive uninitialize, because it removes a single
		// layer.
		if (!(PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory)) {
			PopupFactory.setSharedInstance(new TranslucentPopupFactory(
					PopupFactory.getSharedInstance()));
		}
		// Runs after the popup factory is swapped, so anything set up by Metal's initialize
		// already sees the wrapped factory.
		super.initialize();
	}

	@Override
	public void uninitialize() {
		// Unwraps only if the shared factory is still the wrapper. If other code has replaced it
		// since, that factory is left in place.
		if (PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory) {
			// Puts back the factory returned by getDelegate, which is the one initialize passed to
			// the wrapper.
			PopupFactory
					.setSharedInstance(((TranslucentPopupFactory) PopupFactory
							.getSharedInstance()).getDelegate());
		}
		super.uninitialize();
	}

	private static void setSystemLookAndFeel() {
		try {
			// Switches to the platform look and feel. Any exception is logged and the current look
			// and feel stays installed.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			AppUtils.logException(e);
		}
	}

	/**
	 * Static, so it can be read without an instance. It returns the same text as getDescription.
	 */
	public static String getDisplayName() {
		return "Kodex flat Look&Feel";
	}

	@Override
	public String getDescription() {
		return "Kodex flat Look&Feel";
	}

	@Override
	public String getID() {
		return "kodex_flat";
	}

	@Override
	public String getName() {
		return "Kodex flat";
	}

	@Override
	public boolean isNativeLookAndFeel() {
		// Also passed to loadSystemColors below. Because it is false, the hex strings are used
		// there rather than the platform's colors.
		return false;
	}

	@Override
	public boolean isSupportedLookAndFeel() {
		return true;
	}

	@Override
	public boolean getSupportsWindowDecorations() {
		// Together with the JDialog decoration flag, this lets root panes paint their own title
		// bars and borders through KodexRootPaneUI.
		return true;
	}

	@Override
	protected void initSystemColorDefaults(UIDefaults defaults) {
		// Metal's system colors are read from the current theme, so the theme has to be built
		// before super runs.
		MetalTheme theme = new DefaultMetalTheme() {
			@Override
			protected ColorUIResource getSecondary3() {
				return secondary3Color;
			}

			@Override
			protected ColorUIResource getPrimary1() {
				return primary1Color;
			}

			@Override
			protected ColorUIResource getPrimary2() {
				// Returns primary1Color as well, so primary1 and primary2 are the same color.
				return primary1Color;
			}

			@Override
			protected ColorUIResource getPrimary3() {
				return primary3Color;
			}

			@Override
			public ColorUIResource getMenuSelectedForeground() {
				return whiteColor;
			}

			@Override
			public ColorUIResource getMenuSelectedBackground() {
				return redSelectionColor;
			}

			@Override
			public ColorUIResource getAcceleratorForeground() {
				// A new resource is built on every call from the theme's current menu colors, with
				// weight .1f.
				return new ColorUIResource(KodexUtils.blendColors(
						getMenuForeground(), getMenuBackground(), .1f));
			}

			@Override
			public ColorUIResource getAcceleratorSelectedForeground() {
				// Built from white and the red selection background, again with weight .1f, and
				// recreated on each call.
				return new ColorUIResource(KodexUtils.blendColors(
						whiteColor, getMenuSelectedBackground(), .1f));
			}

			@Override
			public ColorUIResource getMenuDisabledForeground() {
				// Two darker steps scale each channel of the menu background to about 49 percent.
				return new ColorUIResource(getMenuBackground().darker().darker());
			}

			@Override
			public ColorUIResource getSeparatorBackground() {
				return separatorBackgroundColor;
			}

			@Override
			public ColorUIResource getSeparatorForeground() {
				return separatorForegroundColor;
			}

			@Override
			public ColorUIResource getSystemTextColor() {
				return systemTextColor;
			}
		};
		// setCurrentTheme is static in MetalLookAndFeel, so the theme applies to every Metal-based
		// look and feel in the process.
		setCurrentTheme(theme);
		// Fills system colors from the theme. The table below then overwrites the keys it names.
		super.initSystemColorDefaults(defaults);
		// The array alternates key and "#RRGGBB" string. loadSystemColors decodes each pair and
		// replaces the entry for that key.
		String[] uiDefaults = { "desktop", "#9C9C9C", "activeCaption",
				"#1E2C44", "activeCaptionText", "#FFFFFF",
				"activeCaptionBorder", "#1E2C44", "inactiveCaption", "#1E2C44",
				"inactiveCaptionText", "#FFFFFF", "inactiveCaptionBorder",
				"#D7DCDC", "window", "#FFFFFF", "windowBorder", "#000000",
				"windowText", "#000000", "menu", "#D7DCDC", "menuText",
				"#000000", "text", "#D7DCDC", "textText", "#000000",
				"textHighlight", "#000080", "textHighlightText", "#FFFFFF",
				"textInactiveText", "#808080", "control", "#D7DCDC",
				"controlText", "#000000", "controlHighlight", "#D7DCDC",
				"controlLtHighlight", "#FFFFFF", "controlShadow", "#808080",
				"controlDkShadow", "#000000", "scrollbar", "#E0E0E0", "info",
				"#FFFFE1", "infoText", "#000000" };

		loadSystemColors(defaults, uiDefaults, isNativeLookAndFeel());
	}

	@Override
	protected void initComponentDefaults(UIDefaults defaults) {
		// Calling super first means every key put below overrides Metal's value instead of being
		// overwritten by it.
		super.initComponentDefaults(defaults);
		InputMap map;
		// The map is read from UIManager, so it comes from the defaults active at that moment, and
		// nothing is removed if there is none.
		if ((map = (InputMap) UIManager.get("Desktop.ancestorInputMap")) != null) {
			// drop the desktop's Ctrl + F8...F12 bindings
			map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F8,
					InputEvent.CTRL_MASK));
			map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F9,
					InputEvent.CTRL_MASK));
			map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F10,
					InputEvent.CTRL_MASK));
			map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F11,
					InputEvent.CTRL_MASK));
			map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F12,
					InputEvent.CTRL_MASK));
		}
		// One 1-pixel empty border instance is shared by the Menu, MenuItem, CheckBoxMenuItem and
		// RadioButtonMenuItem entries.
		EmptyBorderUIResource emptyBorderUIResrouce = new EmptyBorderUIResource(1, 1, 1, 1);
		// Wrapped as a UIResource so that the next look-and-feel switch replaces it on popup
		// menus.
		LineBorderUIResource popupBorder = new LineBorderUIResource(
					new Color(25, 47, 71));
		// One border instance serves frames and all seven dialog root-pane kinds listed below.
		KodexRootPaneUI.FrameBorder rootPaneBorder = new KodexRootPaneUI.FrameBorder(2, 2, 2, 2);
		// Has no top inset, unlike the root-pane border.
		hu.beltelix.hvgorac.kodex.KodexInternalFrameUI.FrameBorder internalFrameBorder = new hu.beltelix.hvgorac.kodex.KodexInternalFrameUI.FrameBorder(0, 2, 2, 2);
		// A LazyValue creates the KodexToolBarBorder only when the key is first looked up, not
		// when defaults are installed.
		UIDefaults.LazyValue toolBarBorder = new UIDefaults.LazyValue() {
			@Override
			public Object createValue(UIDefaults table) {
				return new KodexToolBarBorder();
			}
		};

		// putDefaults reads the array as key/value pairs. A null value, as for ToolTip.background,
		// removes that key from the table. The ClassLoader entry makes UIDefaults load UI classes
		// through this class's loader. The makeIcon values are lazy, so the option-pane PNGs next
		// to this class load on first use.
		defaults.putDefaults(new Object[] { 
			"ClassLoader", getClass().getClassLoader(),
			"FileView.directoryIcon",
				new UIDefaults.ProxyLazyValue(
						"javax.swing.plaf.metal.MetalIconFactory",
						"getTreeFolderIcon"), 
			"FileView.fileIcon",
				new UIDefaults.ProxyLazyValue(
						"javax.swing.plaf.metal.MetalIconFactory",
						"getTreeLeafIcon"), 
			"FileView.computerIcon",
				new UIDefaults.ProxyLazyValue(
						"javax.swing.plaf.metal.MetalIconFactory",
						"getTreeComputerIcon"), 
			"FileView.hardDriveIcon",
				new UIDefaults.ProxyLazyValue(
						"javax.swing.plaf.metal.MetalIconFactory",
						"getTreeHardDriveIcon"), 
			"FileView.floppyDriveIcon",
				new UIDefaults.ProxyLazyValue(
						"javax.swing.plaf.metal.MetalIconFactory",
						"getTreeFloppyDriveIcon"),
			"InternalFrame.dummyIcon", dummyIcon,
			"InternalFrame.paletteCloseIcon", internalCloseIcon,
			"InternalFrame.closeIcon", closeIcon,
			"InternalFrame.maximizeIcon", maximizeIcon,
			"InternalFrame.iconifyIcon", minimizeIcon,
			"InternalFrame.minimizeIcon", maximizeIcon,
			"InternalFrameAlt.paletteCloseIcon", internalCloseIcon,
			"InternalFrameAlt.closeIcon", internalCloseIcon,
			"InternalFrameAlt.maximizeIcon", internalMaxIcon,
			"InternalFrameAlt.iconifyIcon", internalMinIcon,
			"InternalFrameAlt.minimizeIcon", internalPrevSizeIcon,
			"ToolTip.border", new EmptyBorderUIResource(KodexToolTipUI.padding),
			"ToolTip.background", null,
			"ToolTip.foreground", new ColorUIResource(141, 18, 48),
			"ToolTip.font", new FontUIResource(getCurrentTheme().getSystemTextFont().deriveFont(Font.BOLD)),
			"FileChooser.detailsViewIcon", folderDetailsIcon,
			"FileChooser.homeFolderIcon", folderHomeIcon,
			"FileChooser.listViewIcon", folderListIcon,
			"FileChooser.newFolderIcon", folderNewIcon,
			"FileChooser.upFolderIcon", folderUpIcon,
			"List.foreground", new ColorUIResource(Color.BLACK),
			"List.background", new ColorUIResource(Color.WHITE),
			"List.selectionBackground", redSelectionColor,
			"List.focusCellHighlightBorder", new EmptyBorderUIResource(1, 1, 1, 1),
			"ScrollPane.border", new EmptyBorderUIResource(1, 1, 1, 1),
			"TabbedPane.selectedLabelShift", 1,
			"TabbedPane.labelShift", 1,
			"TabbedPane.foreground", new ColorUIResource(150, 170, 180),
			"TabbedPane.selectedForeground", new ColorUIResource(25, 47, 71),
			"TextField.foreground", new ColorUIResource(Color.BLACK),
			"TextField.background", new ColorUIResource(Color.WHITE),
			"TextField.selectionForeground", new ColorUIResource(Color.WHITE),
			"TextField.selectionBackground", redSelectionColor,
			"TextPane.selectionForeground", new ColorUIResource(Color.WHITE),
			"TextPane.selectionBackground", redSelectionColor,
			"TextField.inactiveForeground", new ColorUIResource(Color.BLACK),
			"TextField.inactiveBackground", new ColorUIResource(Color.WHITE),
			"TextField.disabledBackground", new ColorUIResource(0xd3, 0xd3, 0xd3),
			"TextArea.background", new ColorUIResource(0xeb, 0xeb, 0xeb),
			"TextArea.selectionForeground", new ColorUIResource(Color.WHITE),
			"TextArea.selectionBackground", redSelectionColor,
			"ComboBox.selectionBackground", redSelectionColor,
			"Button.disabledText", new ColorUIResource(0xe5, 0xe8, 0xe7),
			"RootPane.frameBorder", rootPaneBorder,
			"RootPane.plainDialogBorder", rootPaneBorder,
			"RootPane.informationDialogBorder", rootPaneBorder,
			"RootPane.errorDialogBorder", rootPaneBorder,
			"RootPane.colorChooserDialogBorder", rootPaneBorder,
			"RootPane.fileChooserDialogBorder", rootPaneBorder,
			"RootPane.questionDialogBorder", rootPaneBorder,
			"RootPane.warningDialogBorder", rootPaneBorder,
			"InternalFrame.optionDialogBorder", internalFrameBorder,
			"InternalFrame.paletteBorder", internalFrameBorder,
			"InternalFrame.border", internalFrameBorder,
			"ToolBar.border", toolBarBorder,
			"ToolBar.separatorSize", new DimensionUIResource(10, 28),
			"ComboBox.background", new ColorUIResource(Color.WHITE),
			"ComboBox.disabledBackground", new ColorUIResource(0xc8, 0xce, 0xcf),
			"CheckBox.textIconGap", 30,
			"Button.foreground", new ColorUIResource(Color.WHITE),
			"ToggleButton.foreground", new ColorUIResource(Color.WHITE),
			"Menu.border", emptyBorderUIResrouce,
			"Menu.foreground", new ColorUIResource(16, 14, 12),
			"Menu.background", new ColorUIResource(238, 234, 226),
			"MenuItem.border", emptyBorderUIResrouce,
			"MenuItem.foreground", new ColorUIResource(16, 14, 12),
			"MenuItem.background", new ColorUIResource(238, 234, 226),
			"CheckBoxMenuItem.foreground", new ColorUIResource(16, 14, 12),
			"CheckBoxMenuItem.background", new ColorUIResource(238, 234, 226),
			"CheckBoxMenuItem.border", emptyBorderUIResrouce,
			"RadioButtonMenuItem.border", emptyBorderUIResrouce,
			"PopupMenu.border", popupBorder,
			"OptionPane.errorDialog.titlePane.foreground", new ColorUIResource(Color.WHITE),
			"OptionPane.questionDialog.titlePane.foreground", new ColorUIResource(Color.WHITE),
			"OptionPane.warningDialog.titlePane.foreground", new ColorUIResource(Color.WHITE),
			"OptionPane.errorIcon", SwingUtilities2.makeIcon(getClass(), getClass(), "optionPaneError.png"),
			"OptionPane.informationIcon", SwingUtilities2.makeIcon(getClass(), getClass(), "optionPaneInform.png"),
			"OptionPane.warningIcon", SwingUtilities2.makeIcon(getClass(), getClass(), "optionPaneWarn.png"),
			"OptionPane.questionIcon", SwingUtilities2.makeIcon(getClass(), getClass(), "optionPaneQuestion.png")
		});
		
		// Added to UIManager's defaults rather than the table being filled here, so that it
		// supplies localized strings for whatever look and feel is current.
		UIManager.getDefaults().addResourceBundle("hu.beltelix.hvgorac.kodex.kodex");
	}

	@Override
	protected void initClassDefaults(UIDefaults defaults) {
		// Metal's delegates are registered first, and each pair below replaces one of them with a
		// Kodex class name, which UIDefaults resolves through the ClassLoader entry.
		super.initClassDefaults(defaults);
		defaults.putDefaults(new Object[] { 
			"ClassLoader", getClass().getClassLoader(),
			"PopupMenuSeparatorUI", "javax.swing.plaf.metal.MetalSeparatorUI",
			"ButtonUI", KodexButtonUI.class.getName(),
			"ToggleButtonUI", KodexButtonUI.class.getName(),
			"CheckBoxUI", KodexCheckBoxUI.class.getName(),
			"RadioButtonUI", KodexRadioButtonUI.class.getName(),
			"ProgressBarUI", KodexProgressBarUI.class.getName(),
			"ScrollBarUI", KodexScrollBarUI.class.getName(),
			"TreeUI", KodexTreeUI.class.getName(),
			"ComboBoxUI", KodexComboBoxUI.class.getName(),
			"MyComboBoxUI", KodexComboBoxUI.class.getName(),
			"TabbedPaneUI", KodexTabbedPaneUI.class.getName(),
			"FormattedTextFieldUI", KodexTextFieldUI.class.getName(),
			"TextFieldUI", KodexTextFieldUI.class.getName(),
			"TextAreaUI", KodexTextAreaUI.class.getName(),
			"ToolBarUI", KodexToolBarUI.class.getName(),
			"ToolBarSeparatorUI", KodexToolBarSeparatorUI.class.getName(),
			"FileChooserUI", KodexFileChooserUI.class.getName(),
			"RootPaneUI", KodexRootPaneUI.class.getName(),
			"MenuBarUI", KodexMenuBarUI.class.getName(),
			"MenuItemUI", KodexMenuItemUI.class.getName(),
			"ToolTipUI", KodexToolTipUI.class.getName(),
			"InternalFrameUI", KodexInternalFrameUI.class.getName(),
			"PasswordFieldUI", KodexPasswordFieldUI.class.getName(),
			"EditableComboboxUI", KodexEditableComboboxUI.class.getName(),
			"OptionPaneUI", KodexOptionPaneUI.class.getName()
		});
	}

	/**
	 * A square icon of fixed size that draws its image centered within that square. A null image
	 * gives an empty placeholder of that size.
	 */
	public static class CenterIcon implements Icon, UIResource {
		private final int size;

		private final Image image;

		public CenterIcon(Image image, int size) {
			this.size = size;
			this.image = image;
		}

		@Override
		public int getIconHeight() {
			return size;
		}

		@Override
		public int getIconWidth() {
			return size;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			if (image != null) {
				// getWidth and getHeight return -1 while the image is still loading, which is why
				// the static block waits for all images. Then a 16 icon would place its image at
				// offset (16 + 1) / 2 = 8.
				int imgWidth = image.getWidth(c);
				int imgHeight = image.getHeight(c);
				// With a 12x12 image in a size-16 icon, each offset is (16 - 12) / 2 = 2. An image
				// larger than the icon gets a negative offset and extends past the icon's box.
				g.drawImage(image, x+(size - imgWidth) / 2,
						y+(size - imgHeight) / 2, c);
			}
		}

		public final Image getImage() {
			return image;
		}
	}

	/**
	 * Static fields initialize in textual order, so all of these images exist before the static
	 * block below hands them to the MediaTracker.
	 */
	private static final Image minimizeImage = KodexUtils.loadImage("windowMinimize.png");
	/**
	 * Window buttons use size 16 and the internal-frame variants use 17.
	 */
	private static final Icon minimizeIcon = new CenterIcon(minimizeImage, 16);

	private static final Image maximizeImage = KodexUtils.loadImage("windowMaximized.png");
	private static final Icon maximizeIcon = new CenterIcon(maximizeImage, 16);

	private static final Image closeImage = KodexUtils.loadImage("windowClose.png");
	private static final Icon closeIcon = new CenterIcon(closeImage, 16);

	private static final Image internalMinImage = KodexUtils.loadImage("internalMinIcon.png");
	private static final Icon internalMinIcon = new CenterIcon(internalMinImage, 17);

	private static final Image internalMaxImage = KodexUtils.loadImage("internalMaxIcon.png");
	private static final Icon internalMaxIcon = new CenterIcon(internalMaxImage, 17);

	private static final Image internalPrevSizeImage = KodexUtils.loadImage("internalPrevSizeIcon.png");
	private static final Icon internalPrevSizeIcon = new CenterIcon(internalPrevSizeImage, 17);
	
	protected static final Image internalCloseImage = KodexUtils.loadImage("internalCloseIcon.png");
	private static final Icon internalCloseIcon = new CenterIcon(internalCloseImage, 17);
	
	/**
	 * Has a null image, so it reserves 17x17 pixels and paints nothing.
	 */
	private static final Icon dummyIcon = new CenterIcon(null, 17);
	
	private static final Image folderUpImage = KodexUtils.loadImage("folderUp.png");
	private static final Icon folderUpIcon = new CenterIcon(folderUpImage, 16);
	
	private static final Image folderNewImage = KodexUtils.loadImage("folderNew.png");
	private static final Icon folderNewIcon = new CenterIcon(folderNewImage, 16);
	
	private static final Image folderHomeImage = KodexUtils.loadImage("folderHome.png");
	private static final Icon folderHomeIcon = new CenterIcon(folderHomeImage, 16);
	
	private static final Image folderListImage = KodexUtils.loadImage("folderList.png");
	private static final Icon folderListIcon = new CenterIcon(folderListImage, 16);
	
	private static final Image folderDetailsImage = KodexUtils.loadImage("folderDetails.png");
	private static final Icon folderDetailsIcon = new CenterIcon(folderDetailsImage, 16);
	
	static {
		// MediaTracker needs a component only to act as image observer, so a throwaway JPanel is
		// enough.
		MediaTracker mt = new MediaTracker(new JPanel());
		// Each image gets its own ID, 0 to 11, but waitForAll ignores IDs and waits for all
		// twelve.
		mt.addImage(minimizeImage, 0);
		mt.addImage(maximizeImage, 1);
		mt.addImage(closeImage, 2);
		mt.addImage(internalMinImage, 3);
		mt.addImage(internalMaxImage, 4);
		mt.addImage(internalPrevSizeImage, 5);
		mt.addImage(internalCloseImage, 6);
		mt.addImage(folderDetailsImage, 7);
		mt.addImage(folderListImage, 8);
		mt.addImage(folderHomeImage, 9);
		mt.addImage(folderNewImage, 10);
		mt.addImage(folderUpImage, 11);
		try {
			// Blocks class initialization until every image has loaded or failed. If the thread is
			// interrupted, initialization finishes anyway and images may still be loading.
			mt.waitForAll();
		} catch (InterruptedException ex) {
			//ignoring exception
		}
	}

	/**
	 * Marks a LineBorder as UIResource, so Swing treats it as a look-and-feel default and swaps it
	 * out on the next look-and-feel change. Here only the color-only constructor is used, which
	 * gives a 1-pixel square line.
	 */
	private static class LineBorderUIResource extends LineBorder implements UIResource {

		public LineBorderUIResource(Color color) {
			super(color);
		}

		private LineBorderUIResource(Color color, int thickness) {
			super(color, thickness);
		}

		private LineBorderUIResource(Color color, int thickness, boolean rounded) {
			super(color, thickness, rounded);
		}
	}

}
