package app.ui2;

import javax.swing.text.Element;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;

final class JustifiedParagraphView extends ParagraphView {

   /**
    * Constructs a JustifiedParagraphView from the given element
    * 
    * @param en
    */
   public JustifiedParagraphView(Element en) {
      super(en);
      strategy = new JustifiedFlowStrategy();
   }

   protected final View createRow() {
      Element para = getElement();
      return new JustifiedRow(this, para);
   }

   /**
    * Counts the runs of spaces in a string
    * 
    * @param str the input string
    * @return an integer count of space runs
    */
   protected static int countSpaces(String str) {
      // Counts a run of spaces once: "a  b c" gives 2, "" gives 0. A trailing run stops at the
      // last index, so it still counts once.
      int ret = 0;
      int pos = str.indexOf(' ');
      while (pos >= 0) {
         ret++;
         while (str.charAt(pos) == ' ' && pos < str.length() - 1) {
            pos++;
         }
         pos = str.indexOf(' ', pos + 1);
      }
      return ret;
   }

   /**
    * Locates the start position of each run of spaces in a string
    * 
    * @param str the input string
    * @param offset offset for start position
    * @return an array of integer positions
    */
   protected static int[] spacePositions(String str, int offset) {
      // Sized by countSpaces, so both scans must stay identical or idx overruns the array. "a  b
      // c" with offset 10 gives {11, 14}.
      int[] ret = new int[countSpaces(str)];
      int idx = 0;
      int pos = str.indexOf(' ');
      while (pos >= 0) {
         ret[idx++] = offset + pos;
         while (str.charAt(pos) == ' ' && pos < str.length() - 1) {
            pos++;
         }
         pos = str.indexOf(' ', pos + 1);
      }
      return ret;
   }

   /**
    * Take the first line indent into account, reduce the span by first
    * line indent amount.
    */
   @Override
   public final int getFlowSpan(int index) {
      int span = super.getFlowSpan(index);
      // Only row 0 is narrowed; a 12.7 indent truncates to 12.
      if (index == 0) {
         float firstLineIndent = StyleConstants.getFirstLineIndent(getAttributes());
         span -= (int)firstLineIndent;
      }
      return span;
   }

   /**
    * Modify the x coordinate of the first row to take the first line
    * indent into account.
    */
   @Override
   protected final void layoutMinorAxis(int targetSpan, int axis,
                              int[] offsets, int[] spans) {
      super.layoutMinorAxis(targetSpan, axis, offsets, spans);

      // Right-to-left text is not taken into account here.
      int firstLineIndent = (int)StyleConstants.getFirstLineIndent(getAttributes());
      
      int just = StyleConstants.getAlignment(getAttributes());
      // Only left and justified rows are shifted right, but row 0 is narrowed for every alignment.
      if (just == StyleConstants.ALIGN_LEFT
          || just == StyleConstants.ALIGN_JUSTIFIED) {
         offsets[0] += firstLineIndent;
      }
      
      spans[0] -= firstLineIndent;
   }
   
   /**
    * Determines if a view represents a space
    * 
    * @param view the view to be checked
    * @return <tt>true</tt> if the view contains
    * a single space only, <tt>false</tt> otherwise
    */
   protected static boolean isSpaceView(View view) {
      int startOffset = view.getStartOffset();
      int length = view.getEndOffset() - startOffset;
      try {
         String viewStr = view.getDocument().getText(startOffset, length);
         // Exactly one space matches; a bad location or any other failure yields false.
         return viewStr.equals(" ");
      } catch (Exception e) {
         return false;
      }
   }
   
}
