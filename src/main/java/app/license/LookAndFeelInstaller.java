/*
 * Switches the application to the look and feel named by a class name. run first points
 * UiResources at the template and image folders for that look. It then builds a fresh color map
 * from a base group plus fixed and pending colors, and calls the offline cursor, link type and
 * tree refreshes. Only after that does it install the look through UIManager, falling back to
 * another look on any failure. On macOS it then remaps copy keys in the text, list and tree input
 * maps of whichever look ended up installed.
 */
package app.license;

import app.view.DocumentLayout;
import app.view.TreeSelector;

import enter.AppStart;

import app.util.AppConfig;

import hu.beltelix.hvgorac.flat.KodexLookAndFeel;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.InputMap;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

final class LookAndFeelInstaller implements Runnable {
  // public methods

  LookAndFeelInstaller(String className) {
    this.className= className;
  }

  public final void run() {
    Map realMap= new HashMap();
    // An exact class-name match picks the folders and the base group. Flat uses pageGroups and
    // darkflat uses searchGroups. Any other name, Metal included, uses toolbarGroups.
    if (KodexLookAndFeel.class.getName().equals(className)) {
      UiResources.setTemplatesRoot("Templates_flat");
      UiResources.setImagesRoot("images_flat");
      realMap.putAll(UiResources.pageGroups);
    } else if (hu.beltelix.hvgorac.darkflat.KodexLookAndFeel.class.getName().equals(className)) {
      UiResources.setTemplatesRoot("Templates_darkflat");
      UiResources.setImagesRoot("images_darkflat");
      realMap.putAll(UiResources.searchGroups);
    } else {
      UiResources.setTemplatesRoot("Templates");
      UiResources.setImagesRoot("images");
      realMap.putAll(UiResources.toolbarGroups);
    }
    // The project's indices select entries in the color arrays. An index outside either array
    // throws here, before the look is installed, because this code is outside the try.
    realMap.put("documentBackground", UiResources.backgroundColors[AppStart.getSession()
        .getSession().getProject().getBackgroundColorIndex()]);
    realMap.put("documentForeground", UiResources.textColors[AppStart.getSession().getSession()
        .getProject().getForegroundColorIndex()]);
    // HashMap accepts null values, so this key is present but maps to null.
    realMap.put("formEmptyComponentBackground", null);
    realMap.put("formIncorrectBackground", UiResources.isWhiteOnBlack()
        ? new Color(139, 0, 0) : new Color(255, 128, 128)); // darkred
    realMap.put("formFilledComponentBackground",
        UiResources.isWhiteOnBlack() ? new Color(0, 100, 0)
            : new Color(209, 255, 209)); // darkgreen
    realMap.put("formCompanyDataFormSelection",
        UiResources.isWhiteOnBlack() ? new Color(128, 0, 0) : new Color(205,
            159, 159)); // maroon
    realMap.put("formPartnerSelection",
        UiResources.isWhiteOnBlack() ? new Color(0, 0, 128) : new Color(159,
            159, 205)); // navy
    // Both branches give the same color.
    realMap.put("formSectionCleaner",
        UiResources.isWhiteOnBlack() ? new Color(186, 100, 100) : new Color(
            186, 100, 100));
    // These are added last, so pending colors override any same-named entry above, the document
    // colors included.
    realMap.putAll(UiResources.pendingColors);
    UiResources.setColorMap(realMap);
    UiResources.loadOfflineCursor();
    DocumentLayout.initLinkTypes();
    TreeSelector.refreshAll();
    try {
      // Swing's UIDefaults loads component UI classes through the "ClassLoader" entry, so both
      // tables point at the loader of UiResources.
      UIManager.put("ClassLoader", UiResources.class.getClassLoader());
      UIManager.getLookAndFeelDefaults().put("ClassLoader",
          UiResources.class.getClassLoader());
      if (MetalLookAndFeel.class.getName().equals(className))
        MetalLookAndFeel.setCurrentTheme(new OceanTheme());
      // A missing class, a class that is not a LookAndFeel, or an unsupported look all land in the
      // catch.
      UIManager.setLookAndFeel((LookAndFeel) Class.forName(className)
          .newInstance());
    } catch (Exception exception) {
      exception.printStackTrace();
      try {
        UIManager.setLookAndFeel(new hu.beltelix.hvgorac.kodex.KodexLookAndFeel());
      } catch (Exception fallbackException) {
        fallbackException.printStackTrace();
      }
    }
    if (AppConfig.isMac) {
      UiResources.remapCopyKeys((InputMap) UIManager.get("TextField.focusInputMap"));
      UiResources.remapCopyKeys((InputMap) UIManager.get("PasswordField.focusInputMap"));
      UiResources.remapCopyKeys((InputMap) UIManager.get("TextArea.focusInputMap"));
      UiResources.remapCopyKeys((InputMap) UIManager.get("TextPane.focusInputMap"));
      UiResources.remapCopyKeys((InputMap) UIManager.get("EditorPane.focusInputMap"));
      UiResources.remapCopyKeys((InputMap) UIManager.get("FormattedTextField.focusInputMap"));
      UiResources.remapCopyKeys((InputMap) UIManager.get("List.focusInputMap"));
      UiResources.remapCopyKeys((InputMap) UIManager.get("Tree.focusInputMap"));
    }
  }

  // private definitions

  private String className;
}
