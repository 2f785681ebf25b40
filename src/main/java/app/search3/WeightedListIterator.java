/*
 * Walks a WeightedList's items in list order by delegating to the backing list's iterator, taken
 * once at construction. It casts each element to MarkSpan and refuses removal.
 */
package app.search3;

import java.util.Iterator;

final class WeightedListIterator
   implements Iterator
{

   private Iterator delegate;

   private WeightedList collection;

   WeightedListIterator(final WeightedList collection)
   {
      this.collection = collection;
      delegate = this.collection.items.iterator();
   }

   public final boolean hasNext()
   {
      return delegate.hasNext();
   }

   private MarkSpan nextItem()
   {
      return (MarkSpan)delegate.next();
   }

   public final void remove()
   {
      throw new UnsupportedOperationException();
   }

   public final Object next()
   {
      return nextItem();
   }

}
