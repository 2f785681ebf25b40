package app.drawing;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Styled document that records unsaved edits and refuses deletions that would remove a bracket
 * from white text.
 */
public final class FilteredDocument extends DefaultStyledDocument {

  private boolean dirty = false;

  public FilteredDocument(final StyleContext context) {
    super(context);
  }

  public final boolean getDirty() {
    return dirty;
  }

  public final void setDirty(final boolean dirty) {
    this.dirty = dirty;
  }

  @Override
  public final void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
    super.insertString(offset, str, a);
    dirty = true;
  }

  /**
   * Removes the portion of the text within a text pane. If the text at the offset is white, the
   * removal only happens when the removed text contains no '[' and no ']'.
   *
   * @param offset start of the removed text.
   * @param len    length of the removed text.
   *
   * @throws BadLocationException if the range is not valid.
   */
  @Override
  public final void remove(int offset, int len) throws BadLocationException {

    boolean removable;
    AttributeSet a = getCharacterElement(offset).getAttributes();
    final Color foreColor = StyleConstants.getForeground(a);
    int c = 0;

    removable = true;
    // Only the character at the start offset decides, so a range that begins in non-white text is
    // removed even if it later covers white brackets.
    if (foreColor.equals(Color.white)) {

      c = getText(offset, len).indexOf("[");
      if (c >= 0) {
        removable = false;
      } else {
        c = getText(offset, len).indexOf("]");
        if (c >= 0) {
          removable = false;
        }
      }
    }

    if (removable) {
      super.remove(offset, len);
    }

    // Set even when the removal was refused.
    dirty = true;
  }
}
