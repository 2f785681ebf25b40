/*
 * Mutable pair of strings; the no-argument constructor leaves both empty, while the two-argument
 * one stores whatever it is given, null included.
 */
package app.config;

/** Represents key-value (name-value) pairs. */

public final class NameValuePair {

   public NameValuePair() {
   }
   public NameValuePair( String name, String value ) {
      this.name = name;
      this.value = value;
   }
   public final String getName() {
      return name;
   }
   public final void setName( String name ) {
      this.name = name;
   }
   public final String getValue() {
      return value;
   }
   public final void setValue( String value ) {
      this.value = value;
   }
   private String name = "";
   private String value = "";
}
