/*
 * Builds a flat, Metal-based Swing look and feel with its own theme colors, borders, window and
 * file-chooser icons, and UI delegate classes. The icon images load during class initialization,
 * and a static block waits for them so that CenterIcon can read their real sizes. initialize
 * enables look-and-feel window decorations for dialogs and wraps the shared PopupFactory in a
 * TranslucentPopupFactory, and uninitialize unwraps it again. When UIManager installs this look
 * and feel, the init*Defaults overrides run: a custom DefaultMetalTheme and fixed system colors,
 * then component defaults, then a table that maps UI class IDs to delegate classes in this
 * package.
 */
package hu.beltelix.hvgorac.darkflat;

import app.util.AppUtils;
import hu.beltelix.hvgorac.kodex.KodexToolBarBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.PopupFactory;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import sun.swing.SwingUtilities2;

/** The flat image plaf */
public class KodexLookAndFeel extends MetalLookAndFeel {
   private static final long serialVersionUID = 1326361981249564593L;

   /** White */
   static final ColorUIResource whiteColor = new ColorUIResource(Color.WHITE);
   /** Flat gray */
   static final ColorUIResource secondary3Color = new ColorUIResource(0xD7, 0xDC, 0xDC);
   /** Flat gray center */
   static final ColorUIResource primary3Color = secondary3Color;
   /** Flat gray border */
   static final ColorUIResource primary1Color = new ColorUIResource(secondary3Color.darker());
   /** Flat red */
   static final ColorUIResource menuSelectedBackgroundColor = new ColorUIResource(0x86, 0x1C, 0x33);
   /**
    * The theme's getSeparatorBackground and getSeparatorForeground return these two colors, so
    * separators pair a white line with a line in the same flat gray as secondary3Color.
    */
   static final ColorUIResource separatorBackgroundColor = new ColorUIResource(Color.WHITE);
   static final ColorUIResource separatorForegroundColor = new ColorUIResource(0xD7, 0xDC, 0xDC);
   /**
    * The theme's getSystemTextColor returns this dark blue, so Metal defaults that read the
    * theme's system text color pick it up.
    */
   static final ColorUIResource systemTextColor = new ColorUIResource(0x19, 0x2f, 0x47);
   
   /**
    * Does the same work as the first steps of initialize: it turns on look-and-feel decorations
    * for new dialogs and wraps the current shared popup factory only if it is not already a
    * TranslucentPopupFactory.
    */
   private static void installPopupFactory() {
      JDialog.setDefaultLookAndFeelDecorated(true);
      if (!(PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory)) {
         PopupFactory.setSharedInstance(new TranslucentPopupFactory(PopupFactory.getSharedInstance()));
      }
   }
   
   @Override
   public void initialize() {
      // This flag affects only dialogs created after this call, and it relies on
      // getSupportsWindowDecorations returning true.
      JDialog.setDefaultLookAndFeelDecorated(true);
      // The instanceof check keeps repeated initialize calls from nesting one
      // TranslucentPopupFactory inside another.
      if (!(PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory)) {
         PopupFactory.setSharedInstance(new TranslucentPopupFactory(PopupFactory.getSharedInstance()));
      }
      // Metal's own initialization runs only after the popup factory has been replaced.
      super.initialize();
   }

   @Override
   public void uninitialize() {
      // Unwraps only if the shared factory is still the wrapper, replacing it with the factory its
      // getDelegate returns. If some other code has installed a different factory since then, that
      // factory is left alone.
      if (PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory) {
         PopupFactory.setSharedInstance(((TranslucentPopupFactory) PopupFactory.getSharedInstance())
                  .getDelegate());
      }
      // The factory is restored before Metal's own cleanup, which mirrors the order used in
      // initialize.
      super.uninitialize();
   }
   
   /**
    * These images load while the class is being initialized. The static block further down waits
    * for all of them, so their sizes are known before any icon is painted.
    */
   private static final Image minimizeImage = KodexUtils.loadImage("windowMinimize.png");
   /**
    * Title-bar icons use a 16-pixel square, while the internal-frame variants below use 17 pixels.
    * CenterIcon reports this square size whatever the real size of the image is.
    */
   private static final Icon minimizeIcon = new CenterIcon(minimizeImage, 16);
   
   private static final Image maximizedImage = KodexUtils.loadImage("windowMaximized.png");
   private static final Icon maximizeIcon = new CenterIcon(maximizedImage, 16);
   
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
    * Reports a fixed square size and paints its image centered in that square. Being a UIResource,
    * the icon counts as look-and-feel supplied, so Swing may replace it when the look and feel
    * changes.
    */
   public static class CenterIcon implements Icon, UIResource{
      private final Image image;
      private final int size;
      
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
            // AWT returns -1 for width or height while an image is still loading, which would
            // shift the image off center. For example, with size 16 and a loaded 12x12 image the
            // offset is (16-12)/2 = 2 on each axis. A 20-pixel image gives (16-20)/2 = -2, so it
            // spills past the square.
            int iw = image.getWidth(c);
            int ih = image.getHeight(c);
            g.drawImage(image, x + (size - iw) / 2, y + (size - ih) / 2, c);
         }
      }
      
      public final Image getImage() {
         return image;
      }
   }

   /**
    * A LineBorder marked as UIResource, so Swing treats borders installed from the defaults table
    * as replaceable on a look-and-feel switch. The public constructor gives LineBorder's default
    * one-pixel line; the other constructors can be called only from within this class.
    */
   static class LineBorderUIResource extends LineBorder implements UIResource {
      public LineBorderUIResource(Color color) {
         super(color);
      }

      private LineBorderUIResource(Color color, int thickness) {
         super(color, thickness);
      }

      private LineBorderUIResource(Color color, int thickness, boolean roundedCorners) {
         super(color, thickness, roundedCorners);
      }
   }
   
   /**
    * With a null image, paintIcon draws nothing, so this icon only reserves an empty 17x17 area.
    * It is installed as InternalFrame.dummyIcon.
    */
   private static final Icon paletteCloseIcon = new CenterIcon(null, 17);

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
      // The panel serves only as the component MediaTracker needs. Each image gets its own ID, and
      // waitForAll blocks until every one of them has finished loading or has failed.
      MediaTracker tracker = new MediaTracker(new JPanel());
      tracker.addImage(minimizeImage, 0);
      tracker.addImage(maximizedImage, 1);
      tracker.addImage(closeImage, 2);
      tracker.addImage(internalMinImage, 3);
      tracker.addImage(internalMaxImage, 4);
      tracker.addImage(internalPrevSizeImage, 5);
      tracker.addImage(internalCloseImage, 6);
      tracker.addImage(folderDetailsImage, 7);
      tracker.addImage(folderListImage, 8);
      tracker.addImage(folderHomeImage, 9);
      tracker.addImage(folderNewImage, 10);
      tracker.addImage(folderUpImage, 11);
      // If the thread is interrupted, the wait ends early and class initialization carries on, so
      // some images may still be loading when they are first painted.
      try {
         tracker.waitForAll();
      } catch (InterruptedException e) {}
   }

   /**
    * Switches UIManager to the platform's system look and feel. Any exception from that call is
    * passed to AppUtils.logException instead of being thrown to the caller.
    */
   private static void useSystemLookAndFeel() {
      try {
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception e) {
         AppUtils.logException(e);
      }
   }

   /**
    * A static method, not an override, that returns the same text as getDescription.
    */
   public static String getDisplayName() {
      return "Kodex darkflat Look&Feel";
   }

   @Override
   public String getDescription() {
      return "Kodex darkflat Look&Feel";
   }

   @Override
   public String getID() {
      return "kodex_darkflat";
   }

   @Override
   public String getName() {
      return "Kodex darkflat";
   }

   @Override
   public boolean isNativeLookAndFeel() {
      return false;
   }

   @Override
   public boolean isSupportedLookAndFeel() {
      return true;
   }

   /**
    * Returning true lets JRootPane decorations be drawn by this look and feel's RootPaneUI when
    * decorated frames or dialogs are requested.
    */
   @Override
   public boolean getSupportsWindowDecorations() {
      return true;
   }

   /** Iniciális szinek */
   @Override
   protected void initSystemColorDefaults(UIDefaults table) {
      
      // The theme must be set before super.initSystemColorDefaults runs, because Metal reads its
      // system colors from the current theme. Setting it afterwards would leave the table filled
      // with the old theme's colors.
      setCurrentTheme(new DefaultMetalTheme() {
         @Override
         protected ColorUIResource getSecondary3() {
            return secondary3Color;
         }

         // primary1Color comes from Color.darker, which scales each channel by 0.7 and truncates
         // the result: 0xD7 = 215 becomes 150 and 0xDC = 220 becomes 154, giving (150, 154, 154).
         @Override
         protected ColorUIResource getPrimary1() {
            return primary1Color;
         }

         // Primary 2 returns the same darker gray as primary 1, so Metal elements drawn in either
         // color look alike.
         @Override
         protected ColorUIResource getPrimary2() {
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
            return menuSelectedBackgroundColor;
         }

         // The blend weight 0.1 is passed to KodexUtils.blendColors. Each call to these
         // accelerator getters builds a new ColorUIResource.
         @Override
         public ColorUIResource getAcceleratorForeground() {
            return new ColorUIResource(KodexUtils.blendColors(getMenuForeground(), getMenuBackground(), 0.1f));
         }

         @Override
         public ColorUIResource getAcceleratorSelectedForeground() {
            return new ColorUIResource(KodexUtils.blendColors(whiteColor, getMenuSelectedBackground(), 0.1f));
         }

         // Calling darker twice scales each channel by about 0.49. For a channel of 215, that
         // gives 150 after the first call and 105 after the second.
         @Override
         public ColorUIResource getMenuDisabledForeground() {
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
      });

      // Metal fills its defaults first, and then loadSystemColors overwrites the listed keys, so
      // the hex values below take precedence over the theme's values.
      super.initSystemColorDefaults(table);
      // The array alternates key and color string. Because isNativeLookAndFeel returns false,
      // BasicLookAndFeel decodes these hex strings instead of reading the platform's SystemColor
      // values.
      loadSystemColors(table, new String[] { "desktop", "#9C9C9C", // Color
                                                                   // of
                                                                   // the
                                                                   // desktop
               // background
               "activeCaption", "#1E2C44", // Color for captions (title
                                           // bars) when they are active.
               "activeCaptionText", "#FFFFFF", // Text color for text
                                               // in captions (title
                                               // bars).
               "activeCaptionBorder", "#1E2C44", // Border color for
                                                 // caption (title bar)
                                                 // window borders.
               "inactiveCaption", "#1E2C44", // Color for captions
                                             // (title bars) when not
                                             // active.
               "inactiveCaptionText", "#FFFFFF", // Text color for text
                                                 // in inactive captions
                                                 // (title bars).
               "inactiveCaptionBorder", "#D7DCDC", // Border color for
                                                   // inactive caption
                                                   // (title bar)
                                                   // window borders.
               "window", "#FFFFFF", // Default color for the interior
                                    // of windows
               "windowBorder", "#000000",
               "windowText", "#000000",
               "menu", "#D7DCDC", // Background color for menus
               "menuText", "#000000", // Text color for menus
               "text", "#D7DCDC", // Text background color
               "textText", "#000000", // Text foreground color
               "textHighlight", "#000080", // Text background color
                                           // when selected
               "textHighlightText", "#FFFFFF", // Text color when
                                               // selected
               "textInactiveText", "#808080", // Text color when
                                              // disabled
               "control", "#D7DCDC", // Default color for controls
                                     // (buttons, sliders, etc)
               "controlText", "#000000", // Default color for text in
                                         // controls
               "controlHighlight", "#D7DCDC", // Specular highlight (edge)
               "controlLtHighlight", "#FFFFFF", // Highlight color for
                                                // controls
               "controlShadow", "#808080", // Shadow color for
                                           // controls
               "controlDkShadow", "#000000", // Dark shadow color for
                                             // controls
               "scrollbar", "#E0E0E0", // Scrollbar background (usually
                                       // the "track")
               "info", "#FFFFE1",
               "infoText", "#000000"

      }, isNativeLookAndFeel());
   }

   @Override
   protected void initComponentDefaults(UIDefaults table) {
      super.initComponentDefaults(table);

         // The map is read from UIManager, not from the table being filled. When it is null, no
         // key bindings are removed.
         InputMap inp = (InputMap) UIManager.get("Desktop.ancestorInputMap");
   
         if (inp != null) {
            // Ctrl with F8 through F12 is unbound from the desktop pane's ancestor input map, so
            // those keystrokes no longer trigger the default desktop actions.
            int sh = KeyEvent.CTRL_MASK;
            inp.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F8, sh));
            inp.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F9, sh));
   
            inp.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F12, sh));
   
            inp.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F10, sh));
            inp.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F11, sh));
         }

      // A single instance of each border is shared by every key it is stored under below.
      Border menuItemBorder = new EmptyBorderUIResource(1, 1, 1, 1);
      Border popupBorder = new LineBorderUIResource(new Color(0x19, 0x2F, 0x47));
      // The internal-frame border uses a top inset of 0, while the root-pane frame border uses 2
      // on every side. The same frameBorder object serves the frame border and all the dialog
      // border keys.
      KodexRootPaneUI.FrameBorder frameBorder = new KodexRootPaneUI.FrameBorder(2, 2, 2, 2);
      hu.beltelix.hvgorac.kodex.KodexInternalFrameUI.FrameBorder internalFrameBorder = new hu.beltelix.hvgorac.kodex.KodexInternalFrameUI.FrameBorder(0, 2, 2, 2);
      // A LazyValue defers building the KodexToolBarBorder until the toolBar border is first
      // looked up in the defaults.
      Object toolBarBorder = new UIDefaults.LazyValue() {
         @Override
         public Object createValue(UIDefaults table) {
            return new KodexToolBarBorder();
         }
      };
      // UIDefaults uses the ClassLoader entry to load UI classes. The ProxyLazyValue entries call
      // the named static MetalIconFactory method by reflection only when the icon is first
      // requested.
      Object[] defaults = { "ClassLoader", getClass().getClassLoader(),
               "FileView.directoryIcon", new UIDefaults.ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeFolderIcon"),
               "FileView.fileIcon", new UIDefaults.ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeLeafIcon"),
               "FileView.computerIcon", new UIDefaults.ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeComputerIcon"),
               "FileView.hardDriveIcon",
               new UIDefaults.ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeHardDriveIcon"),
               "FileView.floppyDriveIcon",
               new UIDefaults.ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeFloppyDriveIcon"),

               "InternalFrame.dummyIcon", paletteCloseIcon,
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

               "ToolTip.border", new EmptyBorderUIResource(KodexToolTipUI.tipInsets),
               "ToolTip.background", null,
               "ToolTip.foreground", new ColorUIResource(0x8D, 0x12, 0x30),
               
               "ToolTip.font", new FontUIResource(getCurrentTheme().getSystemTextFont().deriveFont(Font.BOLD)),
               
               "FileChooser.detailsViewIcon", folderDetailsIcon,
               "FileChooser.homeFolderIcon", folderHomeIcon,
               "FileChooser.listViewIcon", folderListIcon,
               "FileChooser.newFolderIcon", folderNewIcon,
               "FileChooser.upFolderIcon", folderUpIcon,
               
               "List.foreground", new ColorUIResource(Color.BLACK),
               "List.background", new ColorUIResource(Color.WHITE),
               "List.selectionBackground", menuSelectedBackgroundColor,
               "List.focusCellHighlightBorder", new EmptyBorderUIResource(1, 1, 1, 1),
               
               "ScrollPane.border", new EmptyBorderUIResource(1, 1, 1, 1),
               
               "TabbedPane.selectedLabelShift", 1,
               "TabbedPane.labelShift", 1,
               "TabbedPane.foreground", new ColorUIResource(0x96, 0xAA, 0xB4),
               "TabbedPane.selectedForeground", new ColorUIResource(0x19, 0x2F, 0x47),

               "TextField.foreground", new ColorUIResource(Color.BLACK),
               "TextField.background", new ColorUIResource(Color.WHITE),
               "TextField.selectionForeground", new ColorUIResource(Color.WHITE),
               "TextField.selectionBackground", menuSelectedBackgroundColor,
               
               "TextPane.selectionForeground", new ColorUIResource(Color.WHITE),
               "TextPane.selectionBackground", menuSelectedBackgroundColor,

               "TextField.inactiveForeground", new ColorUIResource(Color.BLACK),
               "TextField.inactiveBackground", new ColorUIResource(Color.WHITE),
               "TextField.disabledBackground", new ColorUIResource(211, 211, 211),

               "TextArea.background", new ColorUIResource(235, 235, 235),
               "TextArea.selectionForeground", new ColorUIResource(Color.WHITE),
               "TextArea.selectionBackground", menuSelectedBackgroundColor,

               "ComboBox.selectionBackground", menuSelectedBackgroundColor,
               
               "Button.disabledText", new ColorUIResource(0xE5, 0xE8, 0xE7),

               "RootPane.frameBorder", frameBorder,
               "RootPane.plainDialogBorder", frameBorder,
               "RootPane.informationDialogBorder", frameBorder,
               "RootPane.errorDialogBorder", frameBorder,
               "RootPane.colorChooserDialogBorder", frameBorder,
               "RootPane.fileChooserDialogBorder", frameBorder,
               "RootPane.questionDialogBorder", frameBorder,
               "RootPane.warningDialogBorder", frameBorder,

               "InternalFrame.optionDialogBorder", internalFrameBorder,
               "InternalFrame.paletteBorder", internalFrameBorder, "InternalFrame.border", internalFrameBorder,

               "ToolBar.border", toolBarBorder,
               "ToolBar.separatorSize", new DimensionUIResource(10, 28),

               "ComboBox.background", new ColorUIResource(Color.WHITE),
               "ComboBox.disabledBackground", new ColorUIResource(0xC8, 0xce, 0xcf),

               "CheckBox.textIconGap", 30,
               
               "Button.foreground", new ColorUIResource(Color.WHITE),
               "ToggleButton.foreground", new ColorUIResource(Color.WHITE),
               
               "Menu.border", menuItemBorder,
               "Menu.foreground", new ColorUIResource(0x10, 0x0E, 0x0C),
               "Menu.background", new ColorUIResource(0xEE, 0xEA, 0xE2),

               "MenuItem.border", menuItemBorder,
               "MenuItem.foreground", new ColorUIResource(0x10, 0x0E, 0x0C),
               "MenuItem.background", new ColorUIResource(0xEE, 0xEA, 0xE2),

               "CheckBoxMenuItem.foreground", new ColorUIResource(0x10, 0x0E, 0x0C),
               "CheckBoxMenuItem.background", new ColorUIResource(0xEE, 0xEA, 0xE2),


               "CheckBoxMenuItem.border", menuItemBorder,
               "RadioButtonMenuItem.border", menuItemBorder,

               "PopupMenu.border", popupBorder,

               "OptionPane.errorDialog.titlePane.foreground", new ColorUIResource(Color.WHITE),
               "OptionPane.questionDialog.titlePane.foreground", new ColorUIResource(Color.WHITE),
               "OptionPane.warningDialog.titlePane.foreground", new ColorUIResource(Color.WHITE),

               "OptionPane.errorIcon", SwingUtilities2.makeIcon(getClass(), getClass(), "optionPaneError.png"),
               "OptionPane.informationIcon", SwingUtilities2.makeIcon(getClass(), getClass(), "optionPaneInform.png"),
               "OptionPane.warningIcon", SwingUtilities2.makeIcon(getClass(), getClass(), "optionPaneWarn.png"),
               "OptionPane.questionIcon", SwingUtilities2.makeIcon(getClass(), getClass(), "optionPaneQuestion.png") };

      // putDefaults removes any key whose value is null, so the null ToolTip.background entry
      // deletes that key rather than storing a color.
      table.putDefaults(defaults);
      
      // The bundle is added to UIManager's defaults, so its localized strings are available to any
      // key lookup that goes through UIManager.
      UIManager.getDefaults().addResourceBundle("hu.beltelix.hvgorac.kodex.kodex");
   }

   @Override
   protected void initClassDefaults(UIDefaults table) {
      // Metal's class mappings are loaded first, and the entries below override only the IDs they
      // name.
      super.initClassDefaults(table);

      // Class names are built from this package prefix. A wrong name shows up only when a
      // component of that type is first created.
      final String kodexPackage = "hu.beltelix.hvgorac.darkflat.";
      // Each UI class ID maps to a delegate class name. Some classes serve more than one ID:
      // KodexButtonUI covers buttons and toggle buttons, KodexTextFieldUI covers plain and
      // formatted text fields, and KodexComboBoxUI covers ComboBoxUI and MyComboBoxUI. Popup menu
      // separators use Metal's MetalSeparatorUI.
      Object[] uiDefaults = { "ClassLoader", getClass().getClassLoader(),
               "PopupMenuSeparatorUI", "javax.swing.plaf.metal.MetalSeparatorUI",
               "ButtonUI", kodexPackage + "KodexButtonUI",
               "ToggleButtonUI", kodexPackage + "KodexButtonUI",
               "CheckBoxUI", kodexPackage + "KodexCheckBoxUI",
               "RadioButtonUI", kodexPackage + "KodexRadioButtonUI",
               "ProgressBarUI", kodexPackage + "KodexProgressBarUI",
               "ScrollBarUI", kodexPackage + "KodexScrollBarUI",
               "TreeUI", kodexPackage + "KodexTreeUI",
               "ComboBoxUI", kodexPackage + "KodexComboBoxUI",
               "MyComboBoxUI", kodexPackage + "KodexComboBoxUI",
               "TabbedPaneUI", kodexPackage + "KodexTabbedPaneUI",
               "FormattedTextFieldUI", kodexPackage + "KodexTextFieldUI",
               "TextFieldUI", kodexPackage + "KodexTextFieldUI",
               "TextAreaUI", kodexPackage + "KodexTextAreaUI",
               "ToolBarUI", kodexPackage + "KodexToolBarUI",
               "ToolBarSeparatorUI", kodexPackage + "KodexToolBarSeparatorUI",
               
               "FileChooserUI", kodexPackage + "KodexFileChooserUI",
               "RootPaneUI", kodexPackage + "KodexRootPaneUI",
               
               "MenuBarUI", kodexPackage + "KodexMenuBarUI",
               "MenuItemUI", kodexPackage + "KodexMenuItemUI",
               
               "ToolTipUI", kodexPackage + "KodexToolTipUI",
               
               "InternalFrameUI", kodexPackage + "KodexInternalFrameUI",
               
               "PasswordFieldUI", kodexPackage + "KodexPasswordFieldUI",
               "EditableComboboxUI", kodexPackage + "KodexEditableComboboxUI",
               
               "OptionPaneUI", kodexPackage + "KodexOptionPaneUI"
               };

      // As in the component defaults, this table goes in after super's entries, so same-named keys
      // replace Metal's.
      table.putDefaults(uiDefaults);
   }
}
