/*
 * Extends the Metal look and feel with a grey palette and a dark red accent, custom icons and
 * borders, and its own UI delegates. Swing builds the defaults by calling initClassDefaults, then
 * initSystemColorDefaults, then initComponentDefaults. The second sets the Metal theme before
 * Metal reads it, so later steps such as the menu line border get the grey theme colours.
 * initialize wraps the shared PopupFactory in a TranslucentPopupFactory, and uninitialize unwraps
 * it. Loading the class loads all icon images and blocks until the MediaTracker reports them done.
 */
package hu.beltelix.hvgorac.kodex;

import app.util.AppUtils;

import java.awt.Color;
import java.awt.Component;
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
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;


/**
 * A Swing Metal Look and Feel based look.
 * 
 */
public class KodexLookAndFeel extends MetalLookAndFeel {

   /**
    * Used for selected menu text and as one input to the selected accelerator colour blend.
    */
   static final ColorUIResource white = new ColorUIResource(Color.white);

   static final ColorUIResource controlGray;

   /**
    * The chained assignment makes controlGray and controlLightGray the same object, RGB
    * 188,188,188.
    */
   static final ColorUIResource controlLightGray = controlGray = new ColorUIResource(
         188, 188, 188);

   /**
    * Needs controlGray, which is assigned just above in textual order. Color.darker scales each
    * channel by 0.7 and truncates, so 188 gives 131.
    */
   static final ColorUIResource controlDarkGray = new ColorUIResource(
         KodexLookAndFeel.controlGray.darker());

   /**
    * Shared accent for menu selection and for list, text and combo box selection backgrounds.
    */
   static final ColorUIResource accentRed = new ColorUIResource(137, 32, 52);

   static final ColorUIResource separatorBackground = new ColorUIResource(213,
         213, 213);

   static final ColorUIResource separatorForeground = new ColorUIResource(94, 94,
         94);

   private static final long serialVersionUID = 1326361981249564593L;

   private static void installTranslucentPopups() {
      JDialog.setDefaultLookAndFeelDecorated(true);
      // The instanceof check keeps a repeat call from wrapping an existing wrapper in a second
      // one.
      if (!(PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory)) {
         PopupFactory.setSharedInstance(new TranslucentPopupFactory(PopupFactory
               .getSharedInstance()));
      }
   }

   @Override
   public void initialize() {
      // Runs before super.initialize, so dialogs created under this look and feel use
      // look-and-feel window decorations.
      JDialog.setDefaultLookAndFeelDecorated(true);
      if (!(PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory)) {
         PopupFactory.setSharedInstance(new TranslucentPopupFactory(PopupFactory
               .getSharedInstance()));
      }
      super.initialize();
   }

   @Override
   public void uninitialize() {
      // Removes one wrapper layer and restores the factory that was shared before initialize. If
      // some other factory has since been installed, it is left in place.
      if (PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory) {
         PopupFactory.setSharedInstance(((TranslucentPopupFactory) PopupFactory
               .getSharedInstance()).getDelegate());
      }
      super.uninitialize();
   }

   public static void installSystemLookAndFeel() {
      try {
         // On any failure, such as a missing or unsupported class, the exception is logged and the
         // current look and feel stays installed.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception ex) {
         AppUtils.logException(ex);
      }
   }

   public static String getKodexTitle() {
      return "Kodex Look&Feel";
   }
   
   /*
    * @see javax.swing.LookAndFeel#getDescription()
    */
   @Override
   public String getDescription() {
      return "Kodex Look&Feel";
   }
 
   @Override
   public String getID() {
      return "kodex";
   }

   @Override
   public String getName() {
      return "Kodex";
   }

   @Override
   public boolean isNativeLookAndFeel() {
      // Also passed to loadSystemColors below. False makes it decode the listed colour strings
      // instead of copying the desktop's SystemColor values.
      return false;
   }

   @Override
   public boolean isSupportedLookAndFeel() {
      return true;
   }

   @Override
   public boolean getSupportsWindowDecorations() {
      // True allows JFrame and JDialog to request look-and-feel decorations, which use the
      // RootPane frame borders set in initComponentDefaults.
      return true;
   }

   @Override
   protected void initSystemColorDefaults(UIDefaults table) {
      // Must be set before super.initSystemColorDefaults, because Metal takes its system colours
      // from the current theme. In Metal the theme's control colour and menu background both come
      // from getSecondary3.
      setCurrentTheme(new DefaultMetalTheme() {

         @Override
         protected ColorUIResource getSecondary3() {
            return KodexLookAndFeel.controlGray;
         }

         @Override
         protected ColorUIResource getPrimary1() {
            return KodexLookAndFeel.controlDarkGray;
         }

         @Override
         protected ColorUIResource getPrimary2() {
            return KodexLookAndFeel.controlDarkGray;
         }

         @Override
         protected ColorUIResource getPrimary3() {
            return KodexLookAndFeel.controlLightGray;
         }

         @Override
         public ColorUIResource getMenuSelectedForeground() {
            return KodexLookAndFeel.white;
         }

         @Override
         public ColorUIResource getMenuSelectedBackground() {
            return KodexLookAndFeel.accentRed;
         }

         /**
          * Return the color that should be used to render the accelerator
          * text of a MenuItem.
          * 
          * @return ColorUIResource
          */
         @Override
         public ColorUIResource getAcceleratorForeground() {
            // Creates a new resource on each call, mixing the menu foreground and background with
            // blendColors at weight 0.1f.
            return new ColorUIResource(KodexUtils.blendColors(
                  getMenuForeground(), getMenuBackground(), 0.1f));
         }

         /**
          * Return the color that should be used to render the accelerator
          * text of a selected MenuItem.
          * 
          * @return ColorUIResource
          */
         @Override
         public ColorUIResource getAcceleratorSelectedForeground() {
            return new ColorUIResource(KodexUtils.blendColors(
                  KodexLookAndFeel.white, getMenuSelectedBackground(), 0.1f));
         }

         
         /**
          * Return the menu background darkened twice.
          * 
          * @return ColorUIResource
          */
         @Override
         public ColorUIResource getMenuDisabledForeground() {
            // darker applied twice scales each channel by about 0.49. With the grey menu
            // background of 188, that is 188 to 131, then 131 to 91.
            return new ColorUIResource(getMenuBackground().darker().darker());
         }

         @Override
         public ColorUIResource getSeparatorBackground() {
            return KodexLookAndFeel.separatorBackground;
         }

         @Override
         public ColorUIResource getSeparatorForeground() {
            return KodexLookAndFeel.separatorForeground;
         }
      });
      // Fills the table from the theme just installed. loadSystemColors then overwrites the keys
      // listed in the array.
      super.initSystemColorDefaults(table);

      // System color defaults
      String[] systemColors = { "desktop", "#9C9C9C", // Color of the desktop
                                                      // background
            "activeCaption", "#892034",
            "activeCaptionText", "#000000",
            // Text color for text in captions (title bars).
            "activeCaptionBorder", "#BCBCBC", // Border color
            "inactiveCaption", "#808080", // Color for captions (title bars)
            // when not active.
            "inactiveCaptionText", "#000000", // Text color for text in
            // inactive captions (title bars).
            "inactiveCaptionBorder", "#BCBCBC", // Border color
            "window", "#FFFFFF", // Default color for the interior of windows
            "windowBorder", "#000000", "windowText", "#000000",
            // Color used for text windows.
            "menu", "#BCBCBC", // Background color for menus
            "menuText", "#000000", // Text color for menus
            "text", "#BCBCBC", // Text background color
            "textText", "#000000", // Text foreground color
            "textHighlight", "#000080", // Text background color when selected
            "textHighlightText", "#FFFFFF", // Text color when selected
            "textInactiveText", "#808080", // Text color when disabled
            "control", "#BCBCBC", // Default color for controls (buttons, sliders,
                                 // and so on)
            "controlText", "#000000", // Default color for text in controls
            "controlHighlight", "#BCBCBC", // Specular highlight (opposite of
            // the shadow) color
            "controlLtHighlight", "#FFFFFF", // Highlight color for controls
            "controlShadow", "#808080",// Shadow color for controls
            "controlDkShadow", "#000000",// Dark shadow color for controls
            "scrollbar", "#E0E0E0", // Scrollbar background (usually the
            // "track")
            "info", "#FFFFE1", // ToolTip background color
            "infoText", "#000000" }; // ToolTip text color

      // The array alternates key and value, so entries must stay in pairs. The value strings are
      // decoded into colours and replace the theme-derived entries.
      loadSystemColors(table, systemColors, isNativeLookAndFeel());
   }

   @Override
   protected void initComponentDefaults(UIDefaults table) {
      // Metal's defaults go in first, so each key listed below overrides its Metal value and all
      // other keys keep Metal's values.
      super.initComponentDefaults(table);

      // Read from UIManager's current defaults, not from the table being filled. The null check
      // skips the removals when no such map is present there.
      InputMap map = (InputMap) UIManager.get("Desktop.ancestorInputMap");
      if (null != map) {
         // Remove the Ctrl+F8 .. Ctrl+F12 desktop shortcuts.
         map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F8, KeyEvent.CTRL_MASK));
         map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F9, KeyEvent.CTRL_MASK));
         map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.CTRL_MASK));
         map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F11, KeyEvent.CTRL_MASK));
         map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.CTRL_MASK));
      }

      // Border defaults
      final EmptyBorderUIResource emptyBorder = new EmptyBorderUIResource(1, 1,
            1, 1);

      // Works because the theme was set in initSystemColorDefaults, which Swing runs earlier. Grey
      // 188 darkened once gives a 131 grey popup outline.
      final KodexLookAndFeel.LineBorderUIResource menuLineBorder = new KodexLookAndFeel.LineBorderUIResource(
            KodexLookAndFeel.this.getMenuBackground().darker());
      // One 2-pixel border object is shared by frames and every dialog type. The internal frame
      // border below has no top inset.
      final KodexRootPaneUI.FrameBorder frameBorder = new KodexRootPaneUI.FrameBorder(
            2, 2, 2, 2);
      final KodexInternalFrameUI.FrameBorder internalFrameBorder = new KodexInternalFrameUI.FrameBorder(
            0, 2, 2, 2);
      // The toolbar border is created on first lookup of "ToolBar.border", not when the defaults
      // are built.
      final UIDefaults.LazyValue toolBarBorder = new UIDefaults.LazyValue() {
         @Override
         public Object createValue(UIDefaults table) {
            return new KodexToolBarBorder();
         }
      };

      // Keys and values alternate. The static icons referenced here already exist, because static
      // fields are initialized when the class loads, before any instance method runs.
      // "ClassLoader" is the loader UIDefaults uses to resolve the delegate class names.
      Object[] defaults = new Object[] {

         "ClassLoader", getClass().getClassLoader(),

         "FileView.directoryIcon", new UIDefaults.ProxyLazyValue(
           "javax.swing.plaf.metal.MetalIconFactory",
           "getTreeFolderIcon"),
         "FileView.fileIcon", new UIDefaults.ProxyLazyValue(
           "javax.swing.plaf.metal.MetalIconFactory",
           "getTreeLeafIcon"),
         "FileView.computerIcon", new UIDefaults.ProxyLazyValue(
           "javax.swing.plaf.metal.MetalIconFactory",
           "getTreeComputerIcon"),
         "FileView.hardDriveIcon", new UIDefaults.ProxyLazyValue(
           "javax.swing.plaf.metal.MetalIconFactory",
           "getTreeHardDriveIcon"),
         "FileView.floppyDriveIcon", new UIDefaults.ProxyLazyValue(
           "javax.swing.plaf.metal.MetalIconFactory",
           "getTreeFloppyDriveIcon"),
         "InternalFrame.dummyIcon", KodexLookAndFeel.emptyIcon,
         "InternalFrame.paletteCloseIcon", KodexLookAndFeel.internalCloseIcon,
         "InternalFrame.closeIcon", KodexLookAndFeel.closeIcon,
         "InternalFrame.maximizeIcon", KodexLookAndFeel.maximizeIcon,
         "InternalFrame.iconifyIcon", KodexLookAndFeel.minimizeIcon,
         "InternalFrame.minimizeIcon", KodexLookAndFeel.maximizeIcon,
         "InternalFrameAlt.paletteCloseIcon", KodexLookAndFeel.internalCloseIcon,
         "InternalFrameAlt.closeIcon", KodexLookAndFeel.internalCloseIcon,
         "InternalFrameAlt.maximizeIcon", KodexLookAndFeel.internalMaxIcon,
         "InternalFrameAlt.iconifyIcon", KodexLookAndFeel.internalMinIcon,
         "InternalFrameAlt.minimizeIcon", KodexLookAndFeel.internalPrevSizeIcon,
         
         "ToolTip.border", new EmptyBorderUIResource(KodexToolTipUI.tipInsets),
         "ToolTip.background", null,
         
         "FileChooser.detailsViewIcon", KodexLookAndFeel.folderDetailsIcon,
         "FileChooser.homeFolderIcon", KodexLookAndFeel.folderHomeIcon,
         "FileChooser.listViewIcon", KodexLookAndFeel.folderListIcon,
         "FileChooser.newFolderIcon", KodexLookAndFeel.folderNewIcon,
         "FileChooser.upFolderIcon", KodexLookAndFeel.folderUpIcon,

         "List.foreground", new ColorUIResource(Color.BLACK),
         "List.background", new ColorUIResource(Color.WHITE),
         "List.selectionBackground", KodexLookAndFeel.accentRed,
         "List.focusCellHighlightBorder", new EmptyBorderUIResource(1, 1, 1, 1),

         // Border directly added to scrollpane, not viewport
         "ScrollPane.border", new KodexLookAndFeel.LineBorderUIResource(new ColorUIResource(164, 164, 164)),
         "TabbedPane.selectedLabelShift", new Integer(1),
         "TabbedPane.labelShift", new Integer(1),

         "TextField.foreground", new ColorUIResource(Color.BLACK),
         "TextField.background", new ColorUIResource(Color.WHITE),
         "TextField.selectionForeground", new ColorUIResource(Color.WHITE),
         "TextField.selectionBackground", KodexLookAndFeel.accentRed,
         "TextPane.selectionForeground", new ColorUIResource(Color.WHITE),
         "TextPane.selectionBackground", KodexLookAndFeel.accentRed,
         "TextField.inactiveForeground", new ColorUIResource(Color.BLACK),
         "TextField.inactiveBackground", new ColorUIResource(Color.WHITE),
         "TextField.disabledBackground", new ColorUIResource(Color.LIGHT_GRAY),
         "TextArea.selectionForeground", new ColorUIResource(Color.WHITE),
         "TextArea.selectionBackground", KodexLookAndFeel.accentRed,
         
         "ComboBox.selectionBackground", KodexLookAndFeel.accentRed,
         
         "Button.disabledText", new ColorUIResource(153, 153, 153),

         "RootPane.frameBorder", frameBorder,
         "RootPane.plainDialogBorder", frameBorder,
         "RootPane.informationDialogBorder", frameBorder,
         "RootPane.errorDialogBorder", frameBorder,
         "RootPane.colorChooserDialogBorder", frameBorder,
         "RootPane.fileChooserDialogBorder", frameBorder,
         "RootPane.questionDialogBorder", frameBorder,
         "RootPane.warningDialogBorder", frameBorder,

         "InternalFrame.optionDialogBorder", internalFrameBorder,
           "InternalFrame.paletteBorder", internalFrameBorder,
           "InternalFrame.border", internalFrameBorder,
           "ToolBar.border", toolBarBorder,
           "ToolBar.separatorSize", new DimensionUIResource(10, 28),

           "CheckBox.textIconGap", new Integer(30),

           "Menu.border", emptyBorder,
           "Menu.foreground", new ColorUIResource(Color.WHITE),
           "MenuItem.border", emptyBorder,
           "CheckBoxMenuItem.border", emptyBorder,
           "RadioButtonMenuItem.border", emptyBorder,

           "PopupMenu.border", menuLineBorder
      };

      // putDefaults removes any key whose value is null, so "ToolTip.background" is deleted from
      // the table rather than set.
      table.putDefaults(defaults);
      // Keys missing from the defaults table are then looked up in this resource bundle, for
      // example localized strings.
      UIManager.getDefaults().addResourceBundle(
            "hu.beltelix.hvgorac.kodex.kodex");
   }

   @Override
   protected void initClassDefaults(UIDefaults table) {
      // Maps each component's UI class ID to the delegate class that Swing instantiates through
      // its static createUI. Metal's mappings are loaded first and then overridden.
      super.initClassDefaults(table);

      // "MyComboBoxUI" and "EditableComboboxUI" are looked up only by components whose
      // getUIClassID returns those IDs.
      Object[] defaults = new Object[] {
         "ClassLoader", getClass().getClassLoader(),

         "PopupMenuSeparatorUI", "javax.swing.plaf.metal.MetalSeparatorUI",

         "ButtonUI", "hu.beltelix.hvgorac.kodex.KodexButtonUI",
         
         "ToggleButtonUI", "hu.beltelix.hvgorac.kodex.KodexButtonUI",
         
         "CheckBoxUI", "hu.beltelix.hvgorac.kodex.KodexCheckBoxUI",
         
         "RadioButtonUI", "hu.beltelix.hvgorac.kodex.KodexRadioButtonUI",
         
         "ProgressBarUI", "hu.beltelix.hvgorac.kodex.KodexProgressBarUI",
         
         "ScrollBarUI", "hu.beltelix.hvgorac.kodex.KodexScrollBarUI",
         
         "TreeUI", "hu.beltelix.hvgorac.kodex.KodexTreeUI",
         
         "ComboBoxUI", "hu.beltelix.hvgorac.kodex.KodexComboBoxUI",

         "MyComboBoxUI", "hu.beltelix.hvgorac.kodex.KodexComboBoxUI",
           "TabbedPaneUI", "hu.beltelix.hvgorac.kodex.KodexTabbedPaneUI",

           "FormattedTextFieldUI", "hu.beltelix.hvgorac.kodex.KodexTextFieldUI",
           "TextFieldUI", "hu.beltelix.hvgorac.kodex.KodexTextFieldUI",
           "TextAreaUI", "hu.beltelix.hvgorac.kodex.KodexTextAreaUI",

           // ToolBarUI
            "ToolBarUI", "hu.beltelix.hvgorac.kodex.KodexToolBarUI",
            "ToolBarSeparatorUI", "hu.beltelix.hvgorac.kodex.KodexToolBarSeparatorUI",

            "FileChooserUI", "hu.beltelix.hvgorac.kodex.KodexFileChooserUI",
            "RootPaneUI", "hu.beltelix.hvgorac.kodex.KodexRootPaneUI",

            "MenuBarUI", "hu.beltelix.hvgorac.kodex.KodexMenuBarUI",
            "MenuItemUI", "hu.beltelix.hvgorac.kodex.KodexMenuItemUI",
            
             
            "ToolTipUI", "hu.beltelix.hvgorac.kodex.KodexToolTipUI",
            "InternalFrameUI", "hu.beltelix.hvgorac.kodex.KodexInternalFrameUI",
           
           // Own implementations
           "PasswordFieldUI", "hu.beltelix.hvgorac.kodex.KodexPasswordFieldUI",
           "EditableComboboxUI", "hu.beltelix.hvgorac.kodex.KodexEditableComboboxUI",
           "OptionPaneUI", "hu.beltelix.hvgorac.kodex.KodexOptionPaneUI",
      };
      table.putDefaults(defaults);
   }

   // file chooser icons
   private static final Image folderUpImage = KodexUtils.loadImage("folderUp.png");
   /**
    * Window and file chooser icons occupy 16x16, and internal frame icons 17x17. Each image is
    * centred inside that square.
    */
   private static final Icon folderUpIcon = new KodexLookAndFeel.CenterIcon( 
           KodexLookAndFeel.folderUpImage, 16 );
   private static final Image folderNewImage = KodexUtils.loadImage("folderNew.png");
   private static final Icon folderNewIcon = new KodexLookAndFeel.CenterIcon( 
           KodexLookAndFeel.folderNewImage, 16 );
   private static final Image folderHomeImage = KodexUtils.loadImage("folderHome.png");
   private static final Icon folderHomeIcon = new KodexLookAndFeel.CenterIcon( 
           KodexLookAndFeel.folderHomeImage, 16 );
   private static final Image folderListImage = KodexUtils.loadImage("folderList.png");
   private static final Icon folderListIcon = new KodexLookAndFeel.CenterIcon( 
           KodexLookAndFeel.folderListImage, 16 );
   private static final Image folderDetailsImage = 
           KodexUtils.loadImage("folderDetails.png");
   private static final Icon folderDetailsIcon = new KodexLookAndFeel.CenterIcon( 
           KodexLookAndFeel.folderDetailsImage, 16 );

   // minimize, maximize, close window buttons
   private static final Image minimizeImage = KodexUtils.loadImage("windowMinimize.png");
   private static final Icon minimizeIcon = new KodexLookAndFeel.CenterIcon( 
           KodexLookAndFeel.minimizeImage, 16 );
   private static final Image maximizeImage = KodexUtils.loadImage("windowMaximized.png");
   private static final Icon maximizeIcon = new KodexLookAndFeel.CenterIcon(  
           KodexLookAndFeel.maximizeImage, 16 );
   private static final Image closeImage = KodexUtils.loadImage("windowClose.png");
   private static final Icon closeIcon = new KodexLookAndFeel.CenterIcon( 
           KodexLookAndFeel.closeImage, 16 );

   // minimize, maximize, close internal frame buttons
   private static final Image internalMinImage = KodexUtils.loadImage("internalMinIcon.png");
   private static final Icon internalMinIcon = new KodexLookAndFeel.CenterIcon(  
           KodexLookAndFeel.internalMinImage, 17 );
   private static final Image internalMaxImage = KodexUtils.loadImage("internalMaxIcon.png");
   private static final Icon internalMaxIcon = new KodexLookAndFeel.CenterIcon(  
           KodexLookAndFeel.internalMaxImage, 17 );
   private static final Image internalPrevSizeImage = 
           KodexUtils.loadImage("internalPrevSizeIcon.png");
   private static final Icon internalPrevSizeIcon = new KodexLookAndFeel.CenterIcon( 
           KodexLookAndFeel.internalPrevSizeImage, 17 );
   protected static final Image internalCloseImage = KodexUtils.loadImage("internalCloseIcon.png");
   private static final Icon internalCloseIcon = new KodexLookAndFeel.CenterIcon(  
           KodexLookAndFeel.internalCloseImage, 17 );
   // "dummy" icon, not visible
   private static final Icon emptyIcon = new KodexLookAndFeel.CenterIcon(null, 17);

   /**
    * Square icon of the given size that paints its image centered.
    */
   private static class CenterIcon implements Icon {
      private final Image image;
      private final int size;

      public CenterIcon(Image image, int size) {
         this.size = size;
         this.image = image;
      }
      
      public int getIconHeight() {
         return size;
      }

      public int getIconWidth() {
         return size;
      }

      /**
       * Paints nothing when there is no image.
       */
      public void paintIcon(Component c, Graphics g, int x, int y) {
         if (image == null) {
            return;
         }
         // Integer division centres the image: a 12-pixel image in a 16 square is offset by 2, and
         // a 13-pixel image by 1. An image larger than the square gets a negative offset and
         // spills over the edges.
         int xp = (size-image.getWidth(c))/2;
         int yp = (size-image.getHeight(c))/2;
         g.drawImage(image, x + xp, y + yp, c); 
      }
   }

   static {
      // MediaTracker needs a component only as an image observer, so a throwaway panel is enough.
      // The block comes after all the image fields in textual order, so none of them is null here.
      JPanel dummy = new JPanel();
      MediaTracker tracker = new MediaTracker(dummy);
      tracker.addImage(minimizeImage, 0);
      tracker.addImage(maximizeImage, 1);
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
      
      try {
            // Blocks class initialization until every image has finished loading or failed. The
            // icons then report real image sizes when painted.
            tracker.waitForAll();
      } catch (InterruptedException e) {
      } 
   }
   
   /**
    * The UIResource marker lets Swing recognise these borders as look-and-feel defaults, so they
    * are replaced when the look and feel changes.
    */
   static class LineBorderUIResource extends LineBorder implements UIResource {

      public LineBorderUIResource(Color matteColor) {
         super(matteColor);
      }

      private LineBorderUIResource(Color matteColor, int thickness) {
         super(matteColor, thickness);
      }

      private LineBorderUIResource(Color color, int thickness, boolean roundedCorners) {
         super(color, thickness, roundedCorners);
      }
   } /* End of LineBorderUIResource Class */
}
