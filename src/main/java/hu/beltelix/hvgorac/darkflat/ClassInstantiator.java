/*
 * Lazy UIDefaults value that turns a stored class name into its Class object when the defaults
 * table asks for it.
 */
package hu.beltelix.hvgorac.darkflat;

import javax.swing.UIDefaults;

public class ClassInstantiator implements UIDefaults.LazyValue
{
   private String className;

   /**
    * Expects alternating key and value entries: keys must be Strings and the array length even, or
    * the cast or the i + 1 index fails. String values are wrapped as lazy class lookups; other
    * values are stored unchanged.
    */
   private static void putLazyDefaults(UIDefaults defaults, Object[] keysAndValues)
   {
      Object[] newKeysAndValues = new Object[keysAndValues.length];

      for (int i = 0; i < keysAndValues.length; i += 2)
      {
         String key = (String) keysAndValues[i];
         Object value = keysAndValues[i + 1];
         newKeysAndValues[i] = key;
         newKeysAndValues[i + 1] = value instanceof String ? new ClassInstantiator((String) value) : value;
      }
      defaults.putDefaults(newKeysAndValues);
   }

   private ClassInstantiator(String className)
   {
      this.className = className;
   }

   @Override
   public Object createValue(UIDefaults table)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException ex)
      {
      }

      // A class that cannot be found yields null instead of an exception.
      return null;
   }
}
