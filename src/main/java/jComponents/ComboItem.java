/*
 * Holds a list entry that pairs an integer key and short flags with a display text and a
 * description. toString returns the text, so Swing renderers show it.
 */
package jComponents;

public final class ComboItem {
  private int key;
  private short flags;
  private String text;
  private String description;

  public ComboItem(int key, short flags, String text, String description) {
    super();
    this.key = key;
    this.flags = flags;
    this.text = text;
    this.description = description;
  }

  public final int getKey() {
    return key;
  }

  public final short getFlags() {
    return flags;
  }

  private String getText() {
    return text;
  }

  public final String getDescription() {
    return description;
  }

  @Override
  public final String toString() {
    return text;
  }

}
