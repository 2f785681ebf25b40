/*
 * Keeps one root Favorite whose id map holds the monitored document ids, plus a short list of
 * recent day strings. restore loads both from stored data, and getEntries hands the root back for
 * storage. recordToday, addId, touch and removeId ask the session to save change monitoring, and
 * each does so only when its map or list actually changed.
 */
package app.config;

import enter.AppStart;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public final class ChangeMonitor {
   
   /**
    * A new monitor starts with a fresh root and no recorded days, and restore later replaces both.
    */
   public ChangeMonitor() {
      root = new Favorite();
      recentDates = new LinkedList();
   }
   public final List getEntries() {
      // Arrays.asList gives a fixed-size one-element list, so callers cannot add or remove entries
      // through it.
      return Arrays.asList( root );
   }
   /**
    * Only the first element of entries is used, cast to Favorite, and a null or empty list keeps
    * the current root; a null dates array leaves recentDates as it is, while a non-null one
    * replaces it completely.
    */
   public final void restore(final List entries, final JSONArray dates ) {
      if ( entries == null || entries.isEmpty() ) {
         
      }
      else {
         root = (Favorite)entries.get( 0 );
      }
      
      if( dates != null ) {
         recentDates.clear();
         Object date;
         String s;
         for( int i = 0; i < dates.length(); i++ ) {
            date = dates.get( i );
            s = date.toString();
            // Empty strings are skipped, so an array of three entries where one is "" yields two
            // days.
            if ( s.length() > 0 ) {
               recentDates.add( s );
            }
         }
      }
   }
   public List getRecentDates() {
      // Returns the live list, so changes made by the caller show up here and in recordToday.
      return recentDates;
   }

   // keeps at most the two most recent distinct days
   public void recordToday() {
      // Days are compared as "yyyy-MM-dd" strings, so a second call on the same day finds the
      // string and neither changes the list nor saves.
      String date = dateFormat.format( new Date() );
      if( recentDates.contains( date ) == false ) {
         // With two days stored, a third distinct day removes index 0, the oldest added, before it
         // is appended.
         if ( recentDates.size() >= 2 ) {
            recentDates.remove( 0 );
         }
         recentDates.add( date );
         AppStart.getSession().getSession().saveChangeMonitoring();
      }
   }
   
   public void removeAll( Collection ids ) {
      if ( ids == null || ids.isEmpty() )
         return;
      for ( Integer id : (Collection<Integer>) ids ) {
         root.addId( id );
      }
   }
   /**
    * Membership is by key in the root's id map, and the mapped value is ignored.
    */
   public boolean contains( Integer id ) {
      return root.getIds().containsKey( id );
   }
   public void addId(int id) {
      // An id already present neither changes the map nor triggers a save.
      if ( root.getIds().containsKey( id ) == false ) {
         root.addId( id );
         AppStart.getSession().getSession().saveChangeMonitoring();
      }
   }
   /**
    * Ends the monitoring of a document: a known id moves to the deleted ids with its stored value
    * and is saved; a null or unknown id is ignored.
    */
   public void touch( Integer id ) {
      if ( id == null ) {
      }
      else {
         // remove returns the stored value cast to Long; null means the id was not monitored, so
         // nothing is moved or saved.
         Long date = (Long) root.getIds().remove( id );
         if( date != null ) {
            root.putDeletedId( id, date );
            AppStart.getSession().getSession().saveChangeMonitoring();
         }
      }
   }
   /**
    * Takes the id off the monitored documents; an unknown id leaves the store untouched.
    */
   public void removeId( Integer id ) {
      if ( id != null && root.getIds().remove( id ) != null ) {
         AppStart.getSession().getSession().saveChangeMonitoring();
      }
   }
   public Collection getIds() {
      return root.getIds().keySet();
   }
   public int count() {
      return root.getIds().size();
   }

   private static final SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
   private static String createTableSql = "CREATE TABLE ChangeMonitoring2 ( id INTEGER PRIMARY KEY AUTOINCREMENT, xml TEXT, lastViews VARCHAR(21));";
   private Favorite root;
   /**
    * Day strings, oldest first; recordToday caps the list at two, but restore adds every non-empty
    * entry it is given.
    */
   private List recentDates;
}
