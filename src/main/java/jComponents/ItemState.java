package jComponents;

/**
 * Holds an item's index and its grid position.
 */
public final class ItemState {
   private ItemLabel item;
   private int index;
   private int row;
   private int column;
   private boolean selected;
   private static int count;
   private ResultList2 context;

   public ItemState(ResultList2 var1, int var2) {
      this.context = var1;
      this.row = this.column = this.index = 0;
      this.selected = false;
      this.setIndex(var2);
   }

   private void setIndex(int var1) {
      this.index = var1;
   }

   public final int getIndex() {
      return this.index;
   }

   public final void setRow(int var1) {
      this.row = var1;
   }

   public final void setItem(ItemLabel var1) {
      this.item = var1;
   }

   public final void setColumn(int var1) {
      this.column = var1;
   }

   public final void setSelected(boolean var1) {
      this.selected = var1;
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
      // The context is shared and the label is copied.
      ItemState var1 = new ItemState(this.context, this.index);
      var1.selected = this.selected;
      // Throws NullPointerException if no item was set.
      var1.item = this.item.copy();
      var1.row = this.row;
      var1.column = this.column;
      return var1;
   }

   @Override
   public final Object clone() {
      return this.copy();
   }
}
