/*
 * Records where one ItemLabel sits in a paged result list: its index, row, column and selection
 * state, with the index fixed at construction. copy makes an independent snapshot that also copies
 * the label.
 */
package jComponents;

public final class ItemState {
   private ItemLabel item;
   private int index;
   private int row;
   private int column;
   private boolean selected;
   private static int count;
   private PagedResultList context;

   public ItemState(PagedResultList list, int index) {
      this.context = list;
      // Row and column stay 0 until they are set.
      this.row = this.column = this.index = 0;
      this.selected = false;
      this.setIndex(index);
   }

   private void setIndex(int index) {
      this.index = index;
   }

   public final int getIndex() {
      return this.index;
   }

   public final void setRow(int row) {
      this.row = row;
   }

   public final void setItem(ItemLabel item) {
      this.item = item;
   }

   public final void setColumn(int column) {
      this.column = column;
   }

   public final void setSelected(boolean selected) {
      this.selected = selected;
   }

   public final int getRow() {
      return this.row;
   }

   public final int getColumn() {
      return this.column;
   }

   public final ItemLabel getItem() {
      return this.item;
   }

   public final boolean isSelected() {
      return this.selected;
   }

   public final ItemState copy() {
      ItemState copy = new ItemState(this.context, this.index);
      copy.selected = this.selected;
      // The label is copied rather than shared, so edits to the copy's label leave this one
      // untouched; a state with no item set throws a NullPointerException here.
      copy.item = this.item.copy();
      copy.row = this.row;
      copy.column = this.column;
      return copy;
   }

   @Override
   public final Object clone() {
      return this.copy();
   }
}
