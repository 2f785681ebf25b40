/*
 * Pairs a DocumentRecord with the line entries, codes and year bounds that a search found in it.
 * Constructors that take entries copy them into a Vector, turn the preliminary list into
 * lower/upper pairs and set the flag once. The owner-only constructors leave entries, codes and
 * ranges null. getCodes derives codes lazily from the record's year ranges. Equality and hashing
 * look only at the source record, and ordering compares the source records.
 */
package app.search3;

import app.loader.TValueComparator;
import app.loader.YearRange;
import app.registry.ProductRegistry;
import app.search.LineStruct;
import base.DocumentRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class  SearchResult
        implements Comparable
{

    /**
     *   Number of entries at which this result counts as full.
     */
   private static int maxEntries = 100;

   private final SearchPattern owner;

   private final DocumentRecord source;

   /**
    *   Codes of this result.
    */
   private List codes;

   /**
    *   Extra list, null unless given.
    */
   private final List extras;

   /**
    *   Line entries of this result.
    */
   private Vector/*< LineStruct >*/ entries;

   /**
    *   Pairs of lower and upper code bounds.
    */
   private List ranges;

   /**
    *   Set when a marker code or a gazette entry is present.
    */
   private boolean flagged;

   private boolean dirty = false;

   /**
    * Leaves entries and ranges null because setup is not called, so getCodes returns null for such
    * results.
    */
   private SearchResult(final SearchPattern owner, final DocumentRecord source, final List code_list)
   {
      this.owner = owner;

      this.source = source;

      codes = null;
      extras = null;  // No extras
   }

   private SearchResult(final DocumentRecord source, final SearchPattern filter, final List entries,
       final List prelims)
   {
      this.owner = filter;

      this.source = source;
      this.extras = null;  // No extras

      setup(entries, prelims);
   }

   public SearchResult(final List extras, final DocumentRecord doc, final List entries)
   {
      this(doc, extras, entries, null, null);
   }

   private SearchResult(final DocumentRecord source, final List filters, final List entries, final List prelims)
   {
      this(source, filters, null, entries, prelims);
   }

   /**
    * Assigns codes before setup runs, so updateFlag looks for the marker among these codes and
    * ignores the entries whenever codes is non-null.
    */
   public SearchResult(final DocumentRecord source, final List extras, final List codes, final List entries,
       final List prelims)
   {
      this.source = source;

      this.owner = null;

      this.codes = codes;
      this.extras = extras;

      setup(entries, prelims);
   }

   public SearchResult(final SearchPattern owner, final DocumentRecord source)
   {
      this(owner, source, null);
   }

   private void setup(final List entries, final List codes) {
      if(entries != null)
         this.entries = new Vector(entries);
      else
         this.entries = new Vector(0);

      this.ranges = new ArrayList();

      // Codes come as consecutive lower/upper bound pairs.
      if(codes != null) {
         // Stopping at size minus one drops an unpaired last element: [10, 20, 30] yields only the
         // pair (10, 20). Elements must be Short or the cast fails.
         for(int i = 0; i < codes.size() - 1; i += 2) {
            this.ranges.add(new Short[] {(Short)codes.get(i), (Short)codes.get(i + 1)});
         }
      }

      updateFlag();
   }

   /**
    * Only ever sets the flag to true and never clears it. A non-null codes list, even an empty
    * one, means the entries are not examined.
    */
   private synchronized void updateFlag() {
      // Flag it yes.
      if(this.codes != null) {
         for(Iterator i = codes.iterator(); i.hasNext();) {
            // -32000 is a marker code
            if(((Short)i.next()).shortValue() == -32000 ) {
               this.flagged = true;
               break;
            }
         }
      } else if( ! this.entries.isEmpty()) {
         for(int i = 0; i < this.entries.size(); i++) {
            if( ((LineStruct) this.entries.get(i)).isGazette()) {
               this.flagged = true;
               break;
            }
         }
      }
   }

   public final DocumentRecord getSource()
   {
      return source;
   }

   public final List getCodes()
   {
      // Derives codes only when none are held and ranges exist. Ranges is null for results built
      // without setup, and in that case null is returned.
      if(this.codes == null || this.codes.size() == 00) {
         if(this.ranges != null) {
            this.codes = new ArrayList();

            if(this.source != null) {
               for(final Iterator i = this.source.getEntries().iterator(); i.hasNext(); ) {
                  final YearRange range = (YearRange)i.next();
                  for(final Iterator j = this.ranges.iterator(); j.hasNext(); ) {
                     final Short[] bounds = (Short[])j.next();
                     // Only the start year of each range is tested, inclusively: bounds (1990,
                     // 1999) accept a range starting 1999 but not one starting 2000. A start that
                     // lies in two overlapping pairs is added once per pair.
                     if(bounds[0].shortValue() <= range.getFrom() && bounds[1].shortValue() >= range.getFrom()) {
                        this.codes.add(Short.valueOf(range.getFrom()));
                     }
                  }
               }
            }
         }
      }

      // The derived list stays cached in codes. If nothing matched, the list is empty and is
      // rebuilt on the next call.
      return codes;
   }

   public final void setCodes(final List code_set)
   {
      this.codes = code_set;
   }

   private SearchPattern getOwner()
   {
      return owner;
   }

   public final List getExtras()
   {
      return extras;
   }

   private boolean isDirty()
   {
      return dirty;
   }

   public final void resetDirty(final boolean add_slave)
   {
      dirty = false;
   }

   /**
    * Builds one result per record, all sharing the given owner. None of them has entries or
    * ranges, since the owner constructor leaves them unset. Each element must be a DocumentRecord.
    */
   public static Vector wrap(final SearchPattern owner, final Collection files)
   {
      final Vector result = new Vector(files.size());
      for(final Iterator i = files.iterator(); i.hasNext(); ) {
         final SearchResult res = new SearchResult(owner, (DocumentRecord)i.next());
         result.add(res);
      }
      return result;
   }

   private final int compareSource(final SearchResult other)
   {
      return TValueComparator.compareValues(source, other.source);
   }

   /**
    *   Compares this <CODE>SearchResult</CODE> instance with another
    *   based on the result of the <CODE>equals</CODE> method for
    *   <CODE>DocumentRecord</CODE>.
    *
    *   @see  DocumentRecord#equals(Object)
    */
   public final boolean equals(final Object o)
   {
      if(null == o) return false;
      if(this == o) return true;
      // A non-null object of any other class raises an exception instead of returning false.
      if(getClass() != o.getClass())
         throw new UnsupportedOperationException("Parameter class type: " + o.getClass());
      final SearchResult other = (SearchResult)o;
      return null == source? null == other.source : source.equals(other.source);
   }

   public final int hashCode()
   {
      if(null != source) return source.hashCode();
      return 0;
   }

   public final List getEntries()
   {
      return entries;
   }

   /** Replaces the entries with a copy of the given list.
    */
   private void setEntries(final List lines)
   {
      this.entries = new Vector(lines);
   }

   public final boolean isFlagged() {
      return flagged;
   }

   private boolean checkCodes() {
      return ProductRegistry.isProductEnabled(source.getDocumentKey(), false, false);
   }

   private boolean hasEntries()
   {
      // Counts as having entries whenever the vector exists, even when it is empty.
      if(entries != null) return true;
      else return false;
   }

   private boolean isFull()
   {
      // With the default limit, the result is full at 100 entries or more.
      if(hasEntries() && entries.size() >= SearchResult.maxEntries)
         return true;
      return false;
   }

   private int entryCount()
   {
      if(hasEntries()) return entries.size();
      else return 0;
   }

   public final int compareTo(final Object o)
   {
      // Orders by the source records through TValueComparator. An argument that is not a
      // SearchResult fails the cast.
      return TValueComparator.compareValues(this.source, ((SearchResult)o).source);
   }

}
