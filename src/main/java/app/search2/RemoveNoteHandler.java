package app.search2;

import app.config.UserNote;
import enter.AppStart;
import jComponents.LinkActionListener;

final class RemoveNoteHandler extends ListPanel {
   private NotesDialog notesDialog;

   RemoveNoteHandler(NotesDialog dialog, LinkActionListener listener) {
      super(dialog, listener);
      this.notesDialog = dialog;
   }

   protected final void onLinkChanged(String host, String path) {
      // The path carries the note id written by buildPageHtml, preceded by a leading slash.
      if (path.startsWith("/")) {
         path = path.substring(1);
      }

      // Only removeform links act, and only after entries has been filled. The handler passes null
      // texts to saveUserNote for the note's document, then rebuilds the page.
      if ("removeform".equals(host) && this.notesDialog.entries != null) {
         try {
            this.captureHref();
            int noteId = Integer.parseInt(path);
            int documentId = ((UserNote)this.notesDialog.entries.get(noteId)).getDocumentId();
            AppStart.getSession().getSession().saveUserNote(documentId, noteId, (String)null, (String)null, (String)null);
            this.notesDialog.loadHtml(this.notesDialog.buildPageHtml());
         } catch (NumberFormatException ex) {
            // non-numeric note id: ignore the link
         }

      }
   }
}
