package app.reference;

/**
 * Match for a suggestion of document references.
 *
 */
public final class CommMatch {

  private final CommPara para;
  private final String text;
  private final String html;
  private String dateNote;
  private String dateNoteHtml;

  /**
   * Ctor.
   *
   * @param para the matched paragraph
   * @param text text
   * @param html html-escaped text with highlight
   */
  public CommMatch(CommPara para, String text, String html) {
    // Date notes start unset. The index sets them only for matches that share their text with
    // another match.
    dateNote = null;
    dateNoteHtml = null;
    this.para = para;
    this.text = text;
    this.html = html;
  }

  /**
   * Getter for para property.
   *
   * @return para the matched paragraph
   */
  @SuppressWarnings({"WeakerAccess"})
  public final CommPara getPara() {
    return para;
  }

  /**
   * Getter for text property.
   *
   * @return text
   */
  public final String getText() {
    return text;
  }

  /**
   * Getter for html property.
   *
   * @return html-escaped text with highlight
   */
  public final String getHtml() {
    return html;
  }

  /**
   * Getter for dateNote property.
   *
   * @return date note if any associated, null otherwise
   */
  private String getDateNote() {
    return dateNote;
  }

  /**
   * Setter for dateNote property.
   *
   * @param dateNote date note to associate
   */
  public final void setDateNote(String dateNote) {
    this.dateNote = dateNote;
  }

  /**
   * Getter for dateNoteHtml property.
   *
   * @return date note if any associated, null otherwise
   */
  public final String getDateNoteHtml() {
    return dateNoteHtml;
  }

  /**
   * Setter for dateNoteHtml property.
   *
   * @param dateNoteHtml date note to associate
   */
  public final void setDateNoteHtml(String dateNoteHtml) {
    this.dateNoteHtml = dateNoteHtml;
  }

  @Override
  public final String toString() {
    // Returns the plain text, without highlight or date note.
    return text;
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof CommMatch)) {
      return false;
    }
    CommMatch that = (CommMatch) o;
    // Equality and hashCode follow the paragraph only, so two matches of one paragraph with
    // different highlights are equal.
    return this.para.equals(that.para);
  }

  @Override
  public final int hashCode() {
    return para.hashCode();
  }
}
