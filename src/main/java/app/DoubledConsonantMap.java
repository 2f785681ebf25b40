/*
 * Maps each Hungarian consonant digraph or trigraph to its doubled spelling, for use by
 * HungarianStemmer.
 */
package app;

import java.util.HashMap;
import java.util.Iterator;

final class DoubledConsonantMap extends HashMap
{
  DoubledConsonantMap()
  {
    put("cs", "ccs");
    put("dz", "ddz");
    put("dzs", "ddzs");
    put("gy", "ggy");
    put("ly", "lly");
    put("ny", "nny");
    put("sz", "ssz");
    put("ty", "tty");
    put("zs", "zzs");

    // Also raises HungarianStemmer.maxKeyLength to the longest key, which is 3.
    int l;
    for (Iterator keys = keySet().iterator(); keys.hasNext();)
      if ((l = ((String) keys.next()).length())>HungarianStemmer.maxKeyLength)
      HungarianStemmer.maxKeyLength = l;
  }
}
