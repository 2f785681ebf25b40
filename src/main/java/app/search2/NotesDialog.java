/*
 * Shows the user's saved notes as a paged HTML list inside an internal desktop frame.
 * buildPageHtml reads every note from the session and renders only the current page slice into the
 * template. For a note with no cached item title, it loads the note's document, derives a title
 * with buildItemTitle and writes it back through saveUserNote. Each row carries a remove link,
 * which the RemoveNoteHandler made in createResultView handles by reading the shared entries table
 * and rebuilding the page. computeFrameBounds places a new frame by cascading from the right-most
 * visible frame recorded in openFrames, which onInit fills.
 */
package app.search2;

import app.config.UserNote;
import app.database.DocumentIndex;
import app.license.AppState;
import app.license.UiResources;
import app.loader.DocumentLoader;
import app.util.AppUtils;
import base.DocElement;
import base.DocumentRecord;
import enter.AppStart;
import jComponents.FrameDesktopPane;
import jComponents.HyperlinkPane;

import java.awt.Point;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public final class NotesDialog extends ResultFrame {
   private static final String BASE_PAGE_NAME = "DocumentListBase.html";
   private static final String TABLE_LABEL = "Táblázat";
   private static final String IMAGE_LABEL = "Kép";
   private static final String UPDATE_MESSAGE = "Megjegyzések frissítése, a folyamat több percig is eltarthat.";
   /**
    * Maps each note id to its UserNote and is replaced on every buildPageHtml call. It stays null
    * until the first build, and RemoveNoteHandler checks for that before acting; the field is
    * package-private so that handler can read it.
    */
   Hashtable entries;

   /**
    * The title is assigned before addFrameButton reads getTitle(), so the task bar button gets
    * this label. The wait message is set only after the frame has been added to the desktop pane
    * and shown.
    */
   public NotesDialog() {
      this("DocumentListBase.html");
      this.setTitle(this.title = "Megjegyzések");
      this.reloadPage(false);
      AppStart.getSession().getDesktop().getTaskBar().addFrameButton(this.getTitle(), this);
      AppStart.getSession().getDesktop();
      MainWindow.getDesktopPane().add(this);
      this.setVisible(true);
      this.setWaitMessage("Megjegyzések frissítése, a folyamat több percig is eltarthat.");
   }

   private NotesDialog(String pageName) {
      super(pageName, true);
   }

   /**
    * Repeats the constructor's show sequence with the title already held, and sets no wait
    * message.
    */
   private void initAndShow() {
      this.setTitle(this.title);
      this.reloadPage(false);
      AppStart.getSession().getDesktop().getTaskBar().addFrameButton(this.getTitle(), this);
      AppStart.getSession().getDesktop();
      MainWindow.getDesktopPane().add(this);
      this.setVisible(true);
   }

   /**
    * The view is a RemoveNoteHandler, so clicks on remove links in the rendered page reach it; it
    * gets this frame as both its dialog and its link listener and shares the frame's scroll pane.
    */
   protected final HyperlinkPane createResultView() {
      RemoveNoteHandler handler = new RemoveNoteHandler(this, this);
      handler.setScrollPane(this.scrollPane);
      return handler;
   }

   /**
    * Notes are visited in the order the Hashtable's keySet yields them, which Hashtable does not
    * define as sorted, so which notes land on a page follows that order.
    */
   protected final String buildPageHtml() {
      StringBuilder content = new StringBuilder();
      int position = 0;
      URL removeIcon = this.getClass().getClassLoader().getResource(UiResources.getTemplatesRoot() + "/images/remove.png");
      this.entries = AppStart.getSession().getSession().getAllUserNotes();
      // resultCount counts every note, not just the current page, and feeds the ITEMCOUNT
      // placeholder and the PAGETO clamp.
      this.resultCount = this.entries.keySet().size();
      Iterator iterator = this.entries.keySet().iterator();

      while(iterator.hasNext()) {
         int noteId = (Integer)iterator.next();
         // Both branches advance position, so it counts every note seen. Example: with pageSize 20
         // and pageIndex 2, positions 0 to 39 are skipped, 40 to 59 are rendered, and the loop
         // breaks at 60.
         if (position >= this.pageSize * this.pageIndex) {
            if (position >= this.pageSize * this.pageIndex + this.pageSize) {
               break;
            }

            UserNote note = (UserNote)this.entries.get(noteId);
            String footer = note.getItemTitle();
            String itemHtml = note.getDocumentTitle();
            // A null item title marks a note whose titles are not yet cached; in that case the
            // title taken from the note is replaced by the document's qualified title.
            if (footer == null) {
               // the note has no cached text yet: load its document and store the derived title
               DocumentIndex index = AppStart.getSession().getDocumentStore();
               DocumentRecord document = index.getCachedDocument(note.getDocumentId());
               DocumentLoader loader = new DocumentLoader(document);

               try {
                  // Loading runs only when the document has no pending element vector yet, and it
                  // runs non-interactively. Any exception is logged and the page build carries on.
                  if (document.getPending() == null) {
                     loader.setInteractive(false);
                     loader.load();
                     loader.loadTextRows();
                  }
               } catch (Exception ex) {
                  AppUtils.logException(ex);
               }

               String itemTitle = buildItemTitle(document, noteId);
               itemHtml = document.getQualifiedTitle();
               // Writes the derived document title and item title back, so later builds take the
               // cached path; the note's own text is passed through unchanged.
               AppStart.getSession().getSession().saveUserNote(note.getDocumentId(), noteId, note.getText(), document.getTitle(), itemTitle);
            }

            // Each row is a two-cell table: a 1% wide cell holding the remove icon link and a 99%
            // wide cell holding the document link.
            itemHtml = "<div class=\"Item\">" + itemHtml;
            itemHtml = itemHtml + "<table style=\"width:100%\"><tr>";
            // The pseudo-URL's host "removeform" and numeric path are what RemoveNoteHandler
            // parses to find the note.
            itemHtml = itemHtml + "<td style =\"align:right;text-align:right;width:1%;\"><a class=\"Item\" href=\"http://removeform/" + noteId + "\"><img src=\"" + removeIcon + "\" border=\"0\"/></a></td>";
            itemHtml = itemHtml + "<td style =\"align:left;text-align:left;width:99%;\">" + AppUtils.buildDocumentLink(((UserNote)this.entries.get(noteId)).getDocumentId(), noteId, "DOCUMENT_LINK") + "</td>";
            content.append(itemHtml + "</tr></table>" + "</div>\r\n");
            ++position;
         } else {
            ++position;
         }
      }

      int fontSize = UiResources.getAllFonts()[14].getSize();
      int titleSize = UiResources.getAllFonts()[6].getSize();
      String page = this.html.replace("-*FONTSIZE*-", String.valueOf(fontSize));
      page = page.replace("-*TITLESIZE*-", String.valueOf(titleSize));
      page = page.replace("-*CONTENTS*-", content.toString().intern());
      page = page.replace("-*TITLE*-", this.title);
      page = page.replace("-*ITEMCOUNT*-", String.valueOf(this.resultCount));
      // PAGEFROM is one-based and PAGETO is clamped to resultCount: with pageSize 20, pageIndex 2
      // and 45 notes the page reads 41 to 45. With no notes, PAGEFROM is 1 and PAGETO is 0.
      page = page.replace("-*PAGEFROM*-", String.valueOf(this.pageIndex * this.pageSize + 1));
      page = page.replace("-*PAGETO*-", String.valueOf(this.pageIndex * this.pageSize + this.pageSize > this.resultCount ? this.resultCount : this.pageIndex * this.pageSize + this.pageSize));
      page = page.replace("-*QUERY*-", "");
      return page;
   }

   /**
    * The body is empty, so link ids passed here have no effect; note removal goes through
    * RemoveNoteHandler.
    */
   public final void openLink(int linkId) {
   }

   /**
    * Finds the first element with this code. Fixed types return fixed labels. Otherwise it joins
    * the text of preceding elements that pass rangesOverlap, until a stop element. It returns ""
    * when no element matches.
    */
   public static String buildItemTitle(DocumentRecord document, int code) {
      // getPending() must return a vector here. If a backward walk finds no stop element, the
      // outer scan resumes from the moved index, so a later element with the same code can still
      // be tried.
      Vector elements = document.getPending();
      int count = elements.size();

      for(int index = 0; index < count; ++index) {
         DocElement element = (DocElement)elements.get(index);
         if (element.getSszCode() == code) {
            if (element.getType() == 21) {
               return element.getText();
            }

            if (element.getType() == 37) {
               return "Táblázat";
            }

            if (element.getType() == 38) {
               return "Kép";
            }

            Iterator iterator;
            // For a note record, the element used for the range comparisons below becomes the
            // first summary record for this code, when one exists.
            if (AppState.isNoteRecord(element)) {
               iterator = document.getSummary().getRecordsFor(code).iterator();
               if (iterator.hasNext()) {
                  element = (DocElement)iterator.next();
               }
            }

            // move to the last element before the next boundary element
            for(; index < count; ++index) {
               // Note records are skipped first. From the first other element, the index runs on
               // to just before the next note record, or to count if none follows. Example: with
               // note, other, other, note at indexes 3 to 6 and a start at 3, index ends at 5.
               if (!AppState.isNoteRecord((DocElement)elements.get(index))) {
                  while(index < count) {
                     if (AppState.isNoteRecord((DocElement)elements.get(index))) {
                        --index;
                        break;
                     }

                     ++index;
                  }
                  break;
               }
            }

            String text = "";
            boolean noteSeen = false;

            // collect the preceding overlapping elements' text, up to the enclosing heading
            for(int previousIndex = index - 1; previousIndex >= 0; --previousIndex) {
               DocElement previous = (DocElement)elements.get(previousIndex);
               // Only elements whose date range overlaps the chosen element's range take part; any
               // other element is passed over without ending the walk.
               if (AppUtils.rangesOverlap(element.getStartDate(), element.getEndDate(), previous.getStartDate(), previous.getEndDate())) {
                  // The walk stops at an element of type 21, or, once a note record has been
                  // passed, at any non-note element whose type is not 40. The stopping element's
                  // own text is left out, and gathered text longer than 100 characters is cut to
                  // 100 plus "...".
                  if (noteSeen && !AppState.isNoteRecord(previous) && previous.getType() != 40 || previous.getType() == 21) {
                     if (text.length() > 100) {
                        text = text.substring(0, 100) + "...";
                     }

                     return text;
                  }

                  if (AppState.isNoteRecord(previous)) {
                     noteSeen = true;
                  }

                  // Text is prepended because the walk runs backwards, which keeps the result in
                  // document order.
                  text = previous.getText() + " " + text;
               }
            }
         }
      }

      // Also reached when the element list is empty or when every walk ends without meeting a stop
      // element.
      return "";
   }

   @Override
   protected final Point computeFrameBounds() {
      Point topFrame = new Point(0, 0);
      Enumeration frames = this.openFrames.keys();

      while (frames.hasMoreElements()) {
         ResultFrame frame;
         Point position;
         if ((frame = (ResultFrame)frames.nextElement()).isVisible() && !frame.isIcon())
            if ((position = (Point)this.openFrames.get(frame)).getX() > topFrame.getX()) {
               topFrame = position;
            }
      }

      Point result;
      // With no usable frame, a 675 by 350 area is centred on the active document's bounds, or on
      // the pane's visible rectangle when no document is active. It is then pulled back so its
      // right and bottom edges stay inside the pane. Example: pane width 1000 and centred x 400
      // give 1075, which is not less than 1000, so x becomes 325.
      if (topFrame.getX() == 0.0D) {
         AppStart.getSession().getDesktop();
         FrameDesktopPane desktopPane = MainWindow.getDesktopPane();
         Rectangle visible = AppStart.getSession().getActiveDocument() != null ? AppStart.getSession().getActiveDocument().getBounds() : desktopPane.getVisibleRect();
         Rectangle bounds = desktopPane.getBounds();
         Rectangle centered = AppUtils.centerRect(visible.getBounds(), 675, 350);
         result = new Point(centered.getX() + 675.0D < bounds.getWidth() ? (int)centered.getX() : (int)bounds.getWidth() - 675, centered.getY() + 350.0D < bounds.getHeight() ? (int)centered.getY() : (int)bounds.getHeight() - 350);
      } else {
         // cascade below the right-most open frame if there is room for it
         boolean fits;
         // The 19-pixel offset is applied on both axes only when the shifted 675 by 350 area fits
         // inside the pane. Otherwise the new frame lands exactly on the right-most frame's
         // position.
         if (topFrame.getX() + 19.0D + 675.0D > AppStart.getSession().getDesktop().getDesktopPane().getBounds().getWidth()) {
            fits = false;
         } else if (topFrame.getY() + 19.0D + 350.0D > AppStart.getSession().getDesktop().getDesktopPane().getBounds().getHeight()) {
            fits = false;
         } else {
            fits = true;
         }

         int offset = fits ? 19 : 0;
         result = new Point((int)topFrame.getX() + offset, (int)topFrame.getY() + offset);
      }

      return result;
   }

   protected final void onInit() {
      // Records this frame's current position in the inherited openFrames table that
      // computeFrameBounds reads.
      this.openFrames.put(this, new Point(this.getX(), this.getY()));
   }
}
