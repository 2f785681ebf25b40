/*
 * Raw HashMap, filled at construction, that maps each of nine reverse link types to a Pair of
 * format strings. The first is an image file name pattern with two %s slots; the second is a
 * marker pattern with one.
 */
package app.ui2;

import java.util.HashMap;

import app.util.Pair;
import base.LinkType;

final class ReverseLinkImageMap extends HashMap {

   ReverseLinkImageMap() {
      
      // Each marker repeats its file prefix in upper case, so prec pairs with IMAGE_PREC and bhgy
      // pairs with IMAGE_BHGY.
      put(LinkType.REVERSE_PRECEDENT_LINK, 
            new Pair("prec_%s_%s.png", "-*IMAGE_PREC_%s*-"));
      
      put(LinkType.REVERSE_LAW_LINK, 
            new Pair("jsz_%s_%s.png", "-*IMAGE_JSZ_%s*-"));
      
      put(LinkType.REVERSE_BH_LINK, 
            new Pair("bh_%s_%s.png", "-*IMAGE_BH_%s*-"));
      
      put(LinkType.REVERSE_BHGY_LINK, 
            new Pair("bhgy_%s_%s.png", "-*IMAGE_BHGY_%s*-"));
    
      put(LinkType.REVERSE_COMMENTARY_LINK, 
            new Pair("k_%s_%s.png", "-*IMAGE_K_%s*-"));
    
      put(LinkType.REVERSE_TAX_LINK, 
            new Pair("asz_%s_%s.png", "-*IMAGE_ASZ_%s*-"));
    
      put(LinkType.REVERSE_JUSTIFICATION_LINK, 
            new Pair("ind_%s_%s.png", "-*IMAGE_IND_%s*-"));
      
      put(LinkType.REVERSE_PUBLICATION_LINK, 
            new Pair("sz_%s_%s.png", "-*IMAGE_SZ_%s*-"));
      
      put(LinkType.REVERSE_GVH_LINK, 
            new Pair("gvh_%s_%s.png", "-*IMAGE_GVH_%s*-"));
      
   }
   
}
