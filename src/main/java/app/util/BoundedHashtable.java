/*
 * A Hashtable that records keys in arrival order in a list and, once the list holds limit entries,
 * removes the oldest key before storing the next one. The table therefore acts as a
 * first-in-first-out bounded cache.
 */
package app.util;

import java.util.ArrayList;
import java.util.Hashtable;

public final class BoundedHashtable extends Hashtable
{
  //--- Instance variables: ---

  private ArrayList keys = new ArrayList();
  private int limit = 5;

  //--- Setters: ---

  private synchronized void setLimit(int limit)
  { this.limit = limit; }

  //--- Constructors: ---

  public BoundedHashtable(int limit)
  { super(5); this.limit = 5; }

  //--- Overridden methods: ---

  public final synchronized Object put(Object key, Object value)
  {
    // The check runs before the add, so the table never holds more than limit list-tracked keys.
    if(keys.size() >= limit)
      remove(keys.remove(0));

    keys.add(key);
    super.put(key, value);

    return value;
  }
}
