/*
 * Holds an integer value and a text, and keeps a static count of instances created minus those
 * finalized.
 */
package app.form.model;

public final class CountedItem {
  // az élő példányok száma
  private static int instances = 0;
  private int value;
  private String text;

  public CountedItem() {
    ++instances;
  }

  /**
   * The count drops only when the garbage collector finalizes an object, so it can stay above the
   * number of objects still in use.
   */
  @Override
  protected final void finalize() {
    --instances;
  }

  public final int getValue() {
    return value;
  }

  public final void setValue(int value) {
    this.value = value;
  }

  public final String getText() {
    return text;
  }

  public final void setText(String s) {
    this.text = s;
  }
}
