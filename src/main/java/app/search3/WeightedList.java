/*
 * Keeps an ordered list of MarkSpan items and measures it by total weight, the sum of the items'
 * lengths. Items enter only through addItem, addNewItem and addAll; the other Collection mutators
 * throw UnsupportedOperationException. Iteration goes through WeightedListIterator, which reads
 * the package-visible items list directly. Ordering through compareTo is by total weight, and
 * clone returns a copy holding new MarkSpan objects.
 */
package app.search3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 *
 *   @see  Collection
 */
public final class WeightedList
   implements Cloneable, Comparable, Collection
{

   /**
    * Package-visible so WeightedListIterator can iterate it. getItems returns this same list.
    */
   List items = new ArrayList();

   public WeightedList()
   {
   }

   final MarkSpan addNewItem(final int value, final int weight)
   {
      return addItem(new MarkSpan(value, weight));
   }

   /**
    * Adds without a duplicate check, unlike addAll.
    */
   public final MarkSpan addItem(final MarkSpan item)
   {
      items.add(item);

      return item;
   }

   public final int size()
   {
      return items.size();
   }

   public final boolean isEmpty()
   {
      return items.isEmpty();
   }

   public final boolean contains(final Object o)
   {
      return items.contains(o);
   }

   public final Iterator iterator()
   {
      return new WeightedListIterator(this);
   }

   public final Object[] toArray()
   {
      return items.toArray();
   }

   public final Object[] toArray(final Object[] a)
   {
      return items.toArray(a);
   }

   private static boolean throwUnsupported()
   {
          throw new UnsupportedOperationException();
   }

   public final boolean remove(final Object o)
   {
      throw new UnsupportedOperationException();
   }

   public final boolean containsAll(final Collection collection)
   {
      return items.containsAll(collection);
   }

   public final List getItems()
   {
      return items;
   }

   public final boolean addAll(final Collection collection)
   {
      // Skips items already present by equals, so adding [a, b] to a list holding a adds only b.
      // Returns true even when nothing was added, and false only for a null collection. Elements
      // that are not MarkSpan fail the cast.
      if(null == collection) return false;
      for(final Iterator i = collection.iterator(); i.hasNext(); ) {
         final MarkSpan item = (MarkSpan)i.next();
         if( ! items.contains(item)) items.add(item);
      }
      return true;
   }

   public final boolean removeAll(final Collection collection)
   {
      throw new UnsupportedOperationException();
   }

   public final boolean retainAll(final Collection collection)
   {
      throw new UnsupportedOperationException();
   }

   public final void clear()
   {
      throw new UnsupportedOperationException();
   }

   public final MarkSpan getItem(final int j)
   {
      return (MarkSpan)items.get(j);
   }

   public final int totalWeight()
   {
      int result = 0;
      for(final Iterator i = items.iterator(); i.hasNext(); ) {
         // The length of each item serves as its weight, and an empty list weighs 0.
         result += ((MarkSpan)i.next()).getLength();
      }
      return result;
   }

   /**
    *         This object's total weight less the weight of the specified object.
    */
   public final int compareWeight(final WeightedList other)
   {
      // Example: weights 7 and 3 give 4, so in ascending order the heavier list sorts later.
      return totalWeight() - other.totalWeight();
   }

   public final WeightedList copy()
   {
      final WeightedList result = new WeightedList();
      for(final Iterator i = items.iterator(); i.hasNext(); ) {
         final MarkSpan code = (MarkSpan)i.next();
         // Rebuilds each item from its start and length, so the copy shares no MarkSpan objects
         // with this list.
         result.addNewItem(code.getStart(), code.getLength());
      }
      return result;
   }

   /**
    *   @see  #copy()
    */
   public final Object clone()
   {
      return copy();
   }

   public final boolean add(final Object o)
   {
      throw new UnsupportedOperationException();
   }

   public final int compareTo(final Object o)
   {
      return compareWeight((WeightedList)o);
   }

}
