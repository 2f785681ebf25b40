package hu.beltelix.hvgorac.darkflat;

import java.awt.Insets;

import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;

/**
 * Ures keret, amely UIResource-kent jelolt.
 * 
 */
public class HoverBorder extends EmptyBorder implements UIResource
{
   private static final long serialVersionUID = -644344208922697129L;

   /**
    * Being a UIResource, this border counts as look-and-feel supplied, so a look-and-feel update
    * may replace it.
    */
   public HoverBorder(Insets borderInsets)
   {
      super(borderInsets);
   }

   /**
    * All four arguments are ignored, unlike in the Insets constructor.
    */
   public HoverBorder(int top, int left, int bottom, int right)
   {
      super(5, 5, 5, 5); // a parameterektol fuggetlenul mindig 5 pixeles keret
   }
}
