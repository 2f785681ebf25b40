package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;

import org.junit.Test;

/**
 * The template editor's kit lays paragraphs out with JustifiedParagraphView: justified rows are
 * stretched to the right edge, the last row and other alignments are not.
 */
public class JustifiedParagraphTest {

    private static final String TEXT = "Az ilyen szerz\u0151d\u00e9st \u00edr\u00e1sba kell foglalni, "
            + "\u00e9s a felek al\u00e1\u00edr\u00e1s\u00e1val kell ell\u00e1tni, mert "
            + "k\u00fcl\u00f6nben \u00e9rv\u00e9nytelen lesz minden tekintetben.";

    private static JTextPane pane(int alignment) throws Exception {
        JTextPane pane = new JTextPane();
        pane.setEditorKit(new ViewFactoryEditorKit());
        StyledDocument doc = pane.getStyledDocument();
        doc.insertString(0, TEXT, null);
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        StyleConstants.setAlignment(attrs, alignment);
        doc.setParagraphAttributes(0, doc.getLength(), attrs, false);
        pane.setSize(220, 600);
        pane.modelToView2D(0); // lays the views out for the pane's size
        return pane;
    }

    private static View paragraph(JTextPane pane) {
        View v = pane.getUI().getRootView(pane);
        while (!(v instanceof JustifiedParagraphView)) {
            v = v.getView(0);
        }
        return v;
    }

    /** right end of the last non-space character of a row */
    private static double rowEnd(JTextPane pane, View row) throws Exception {
        String text = pane.getDocument().getText(row.getStartOffset(), row.getEndOffset() - row.getStartOffset());
        int last = row.getStartOffset() + text.replaceAll("\\s+$", "").length() - 1;
        Rectangle2D r = pane.modelToView2D(last);
        Rectangle2D next = pane.modelToView2D(last + 1);
        return next.getY() == r.getY() ? next.getX() : r.getX() + r.getWidth();
    }

    @Test
    public void justifiedRowsReachTheRightEdgeButTheLastRowDoesNot() throws Exception {
        JTextPane pane = pane(StyleConstants.ALIGN_JUSTIFIED);
        View para = paragraph(pane);
        assertTrue("the text needs several rows", para.getViewCount() > 2);
        Rectangle inner = new Rectangle(pane.getInsets().left, 0,
                pane.getWidth() - pane.getInsets().left - pane.getInsets().right, 0);
        for (int i = 0; i < para.getViewCount() - 1; i++) {
            assertTrue(para.getView(i) instanceof JustifiedRow);
            assertEquals("row " + i, inner.getMaxX(), rowEnd(pane, para.getView(i)), 3.0);
        }
        View last = para.getView(para.getViewCount() - 1);
        assertTrue(rowEnd(pane, last) < inner.getMaxX() - 10);
    }

    @Test
    public void leftAlignedRowsAreNotStretched() throws Exception {
        JTextPane justified = pane(StyleConstants.ALIGN_JUSTIFIED);
        JTextPane left = pane(StyleConstants.ALIGN_LEFT);
        View row = paragraph(left).getView(0);
        assertEquals(paragraph(justified).getView(0).getEndOffset(), row.getEndOffset());
        assertTrue(rowEnd(left, row) < rowEnd(justified, paragraph(justified).getView(0)));
    }

    @Test
    public void aRunOfSpacesCountsOnce() {
        assertEquals(2, JustifiedParagraphView.countSpaces("a  b c"));
        assertEquals(0, JustifiedParagraphView.countSpaces("abc"));
        org.junit.Assert.assertArrayEquals(new int[] {11, 14}, JustifiedParagraphView.spacePositions("a  b c", 10));
    }
}
