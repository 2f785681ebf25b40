/*
 * Picks the contents-tree icon for a tree item and keeps recoloured variants of each icon. The
 * static block fills iconsByKey from type and id text, registering every colour id list under type
 * 118, and builds the dark and light variants as it goes. iconFor checks two title patterns first,
 * then looks up the key, falls back to grey and applies the requested filter.
 */
package hu.beltelix.hvgorac.darkflat;

import app.database.TreeItem;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/**
 * Manages icons for the contents tree. The icons are assigned according to the tree item type and
 * title2 (an additional id used with type 118).
 * 
 */
public class ContentTreeIconManager
{
   private static final ImageIcon goldIcon = KodexUtils.loadIcon("tf_konyv_arany.png");

   private static final ImageIcon blueIcon = KodexUtils.loadIcon("tf_konyv_kek.png");

   private static final ImageIcon yellowIcon = KodexUtils.loadIcon("tf_konyv_sarga.png");

   private static final ImageIcon redIcon = KodexUtils.loadIcon("tf_konyv_piros.png");

   private static final ImageIcon greyIcon = KodexUtils.loadIcon("tf_konyv_szurke.png");

   private static final ImageIcon greenIcon = KodexUtils.loadIcon("tf_konyv_zold.png");

   /**
    * These numbers are matched against the id text under type 118; for example, id 46 gives the
    * key "118-46".
    */
   private static final int[] goldIconIds =
         { 46, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 171, 181, 184, 204, 212, 209, 704, 708, 709 };

   private static final int[] blueIconIds = { 3, 27, 86, 180, 707 };

   private static final int[] yellowIconIds = { 7, 9, 10, 22, 37, 44, 48, 58, 61, 66, 67, 68, 94, 102, 103, 107,
                                                119, 125, 132, 133, 109, 182, 208, 220, 703 };

   /**
    * 44 also appears in the yellow list. Because red is registered after yellow, HashMap.put
    * leaves the key "118-44" with the red icon.
    */
   private static final int[] redIconIds = { 44, 64, 65, 179, 186, 702 };

   private static final int[] greyIconIds = { 8, 23, 443, 706 };

   private static final int[] greenIconIds = { 5, 47, 705 };

   /**
    * Colour handed to the dark filter, which is applied when iconFor is called with dark set and
    * light not set.
    */
   private static final Color filterColor = new Color(137, 35, 54);

   private static final Color lightColor = Color.WHITE;

   private static final KodexIconFilter darkFilter = new KodexIconFilter(filterColor);

   private static final KodexIconFilter lightFilter = new KodexIconFilter(lightColor);

   /**
    * Keyed by the source ImageIcon object, so each source icon is filtered at most once per
    * variant.
    */
   private static Map darkIconCache = new HashMap();

   private static Map lightIconCache = new HashMap();

   private static Map iconsByKey = new HashMap();

   /**
    * A later put for the same key replaces an earlier one. None of the 118 file keys here occur in
    * the id lists, and type 119 alone gives "119", while yellow id 119 gives "118-119".
    */
   static
   {
      registerIconFile(117, null, "tf_kedvencek.png");
      registerIconFile(116, null, "tf_elozmenyek.png");
      registerIconFile(118, "29", "tf_hirlevel.png");
      registerIconFile(118, "43", "tf_jogsz_valt.png");
      registerIconFile(118, "199", "tf_eu.png");
      registerIconFile(118, "28", "tf_eu.png");
      registerIconFile(118, "701", "tf_eu.png");
      registerIconFile(119, null, "tf_keresesi_talalatok.png");
      registerIconFile(120, null, "tf_eu.png");
      registerIconFile(121, null, "bisnode_icon_tree.png");
      registerIconFile(118, "189", "tf_asz.png");
      registerIconFile(118, "700", "tf_asz.png");
      registerIcons(goldIconIds, goldIcon);
      registerIcons(blueIconIds, blueIcon);
      registerIcons(yellowIconIds, yellowIcon);
      registerIcons(redIconIds, redIcon);
      registerIcons(greyIconIds, greyIcon);
      registerIcons(greenIconIds, greenIcon);
   }

   private static void registerIconFile(int type, String title2, String iconFileName)
   {
      registerIcon(type, title2, KodexUtils.loadIcon(iconFileName));
   }

   private static void registerIcon(int type, String title2, ImageIcon icon)
   {
      // Building both filtered variants here fills the caches before the first iconFor call.
      iconsByKey.put(iconKey(type, title2), icon);
      darkIcon(icon);
      lightIcon(icon);
   }

   private static String iconKey(int type, String title2)
   {
      // A null or empty title2 gives the bare type, e.g. (117, null) gives "117"; otherwise type
      // and title2 are joined by a dash, e.g. (118, "29") gives "118-29".
      return title2 == null || title2.length() <= 0 ? Integer.toString(type) : type + "-" + title2;
   }

   /**
    * Returns the appropriate icon for the given tree item.
    * 
    * @param item
    *           the target tree item
    * @param dark
    *           if true, the returned icon will be colored with the dark filter color
    * @param light
    *           if true, the returned icon will be colored white; takes precedence over dark
    * @return the appropriate icon
    */
   public static ImageIcon iconFor(TreeItem item, boolean dark, boolean light)
   {
      ImageIcon icon;
      
      // Title patterns win over the key lookup: a title matching the first pattern gets the blue
      // icon and one matching the second gets the yellow icon, whatever the item's type.
      if (jogkodexTitlePattern.matcher(item.getTitle()).find())
      {
         icon = blueIcon;
      }
      else if (ebookTitlePattern.matcher(item.getTitle()).find())
      {
         icon = yellowIcon;
      }
      else
      {
         icon = (ImageIcon) iconsByKey.get(iconKey(item.getType(), item.getIdText()));
      }
      // Items whose key was never registered get the grey icon.
      if (icon == null)
      {
         icon = greyIcon;
      }

      // light is tested first, so passing both flags gives the light variant.
      if (light)
         icon = lightIcon(icon);
      else if (dark)
         icon = darkIcon(icon);

      return icon;
   }

   private static ImageIcon darkIcon(ImageIcon icon)
   {
      if (icon == null)
      {
         return null;
      }

      // On a cache miss the filtered image is built once through darkFilter and stored under the
      // source icon.
      ImageIcon darkIcon = (ImageIcon) darkIconCache.get(icon);
      if (darkIcon == null)
      {
         darkIcon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(icon.getImage().getSource(), darkFilter)));
         darkIconCache.put(icon, darkIcon);
      }
      return darkIcon;
   }

   private static ImageIcon lightIcon(ImageIcon icon)
   {
      if (icon == null)
      {
         return null;
      }

      ImageIcon lightIcon = (ImageIcon) lightIconCache.get(icon);
      if (lightIcon == null)
      {
         lightIcon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(icon.getImage().getSource(), lightFilter)));
         lightIconCache.put(icon, lightIcon);
      }
      return lightIcon;
   }

   private static void registerIcons(int[] ids, ImageIcon icon)
   {
      for (int id : ids)
      {
         registerIcon(118, Integer.toString(id), icon);
      }
   }

   /**
    * Static fields initialise in textual order, so these patterns are still null while the static
    * block above runs. That is only harmless because the block never calls iconFor.
    */
   private static final Pattern jogkodexTitlePattern = Pattern.compile("^Jogkódex( \\d+\\..*)?$");

   private static final Pattern ebookTitlePattern = Pattern.compile("^(E-könyvtár|e-könyv): .*");
}
