package app.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The raw List is read element by element as String.
 */
@SuppressWarnings("rawtypes")
public final class SearchTerm {
   /**
    * All properties are set at initialization.
    * If the list is non-null, a duplicate will be created with all elements lowercased, and stored in another reference variable.
    * 
    * @param label The name of the grouping of search terms.
    * @param priority The priority of this group, may be null.
    * @param keywords The keywords or phrases related to this group 
    */
   public SearchTerm( String label, Integer priority, List keywords ) { 
      // keywords is kept by reference; later changes to the caller's list affect equality and
      // hashing but not lowerKeywords.
      this.label = label;
      this.keywords = keywords;
      if ( this.keywords != null ) {
         lowerKeywords = new ArrayList<String>();
         String s;
         // Null entries are skipped, so lowerKeywords can be shorter than keywords; a non-String
         // element throws ClassCastException.
         for ( Object skey:keywords ) {
            if (( s = (String) skey ) != null ) {
               lowerKeywords.add( s.toLowerCase() );
            }
        }
      }
      this.priority = priority;
   }
   public final String getLabel() {
      return label;
   }
   public final List getKeywords() {
      return keywords;
   }
   public final Integer getPriority() {
      return priority;
   }
   public final String toString() {
      return label;
   }
   /**
    * Covers label, keywords and priority, the same fields equals compares; lowerKeywords is left
    * out because it is derived from keywords.
    */
   public final int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((label == null) ? 0 : label.hashCode());
      result = prime * result + ((keywords == null) ? 0 : keywords.hashCode());
      result = prime * result + ((priority == null) ? 0 : priority.hashCode());
      return result;
   }
   /**
    * Two terms are equal only when label, keywords and priority all match, with null equal only to
    * null.
    */
   public final boolean equals( Object obj ) {
      if ( this == obj )
         return true;
      if ( obj == null )
         return false;
      if ( getClass() != obj.getClass() )
         return false;
      SearchTerm other = (SearchTerm) obj;
      if ( label == null ) {
         if ( other.label != null )
            return false;
      }
      else if ( ! label.equals(other.label) )
         return false;
      if ( keywords == null ) {
         if ( other.keywords != null )
            return false;
      }
      else if ( ! keywords.equals(other.keywords) )
         return false;
      if ( priority == null ) {
         if ( other.priority != null )
            return false;
      }
      else if ( ! priority.equals(other.priority) )
         return false;
      return true;
   }
   private String label;
   private List keywords;
   private List lowerKeywords;
   private Integer priority;
}
