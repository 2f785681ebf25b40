/*
 * Kinds of document frame that a frame can be shown as.
 */
package app.ui2;

public enum DocFrameType {

   LAW_DOCFRAME,
   HTMLVIEWER_DOCFRAME,
   EDITABLEVIEWER_DOCFRAME,
   DOCXTEMPLATE_DOCFRAME;
   
   /**
    * Matches the exact constant name, case-sensitively, so "law_docframe" gives null, as do null
    * and unknown names.
    */
   public static DocFrameType fromName(String name) {
      if (name != null) {
         for (DocFrameType type:values()) {
            if (type.toString().equals(name)) {
               return type;
            }
         }
      }
      return null;
   }
   
}
