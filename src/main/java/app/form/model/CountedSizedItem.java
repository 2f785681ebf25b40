/*
 * Holds an integer value, a text and a size, and keeps a static count of instances created minus
 * those finalized.
 */
package app.form.model;

public final class CountedSizedItem {
  // az élő példányok száma
  private static int instances = 0;
  private int value;
  private String text;

  private int size;

  public CountedSizedItem() {
    ++instances;
  }

  /**
   * Instances are uncounted only when the garbage collector runs finalize, which may happen late
   * or never, so the count can exceed the live objects.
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

  public final int getSize() {
    return size;
  }

  public final void setSize(int size) {
    this.size = size;
  }
}
