/*
 * Carries a user note's text together with the id and title of its document and the title of its
 * item.
 */
package app.config;

/**
 * Plain holder: document id and note id are 0 and the strings null until set.
 */
public final class UserNote {
   
   /**
    * Setters store values as given, so negative ids and null or empty strings are accepted.
    */
   public final void setDocumentId( int documentId ) {
      this.documentId = documentId;
   }
   public final int getDocumentId() {
      return documentId;
   }
   public final void setNoteId( int noteId ) {
      this.noteId = noteId;
   }
   public final int getNoteId() {
      return noteId;
   }
   public final void setText( String text ) {
      this.text = text;
   }
   public final String getText() {
      return text;
   }
   public final void setDocumentTitle( String documentTitle ) {
      this.documentTitle = documentTitle;
   }
   public final String getDocumentTitle() {
      return documentTitle;
   }
   public final void setItemTitle( String itemTitle ) {
      this.itemTitle = itemTitle;
   }
   public final String getItemTitle() {
      return itemTitle;
   }
   
   /**
    * Ids are plain ints, so an unset id reads 0 and cannot be told apart from an id that was set
    * to 0.
    */
   private int documentId;
   private int noteId;
   private String text;
   private String documentTitle;
   private String itemTitle;
   
}
