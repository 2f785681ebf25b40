/*
 * Lets Swing's standard row breaking run, then reworks every row except the last. When the
 * paragraph's line spacing exceeds 1, it adds a bottom inset to each of those rows. When the
 * paragraph is justified, it splits each row's child views so that every offset from
 * JustifiedParagraphView.spacePositions gets its own one-character fragment. Each of those rows is
 * then asked to justify itself. splitFragments repeats the same split loop for any View.
 */
package app.ui2;

import javax.swing.text.AttributeSet;
import javax.swing.text.FlowView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;

public final class JustifiedFlowStrategy extends FlowView.FlowStrategy
{
    @Override
    public final void layout(FlowView v)
    {
        // Rows must exist before they can be adjusted, so the default breaking runs first;
        // everything below edits the rows it produced.
        super.layout(v);

        AttributeSet as = v.getElement().getAttributes();
        float ls = StyleConstants.getLineSpacing(as);
        boolean justify = (StyleConstants.getAlignment(as) == StyleConstants.ALIGN_JUSTIFIED ? true : false);

        int nv = v.getViewCount();
        // Stops one short of the view count, so the last row keeps its default layout: no extra
        // spacing, no splitting and no justify call. Every other row gets justify with its 1-based
        // number, whether or not the paragraph is justified. With zero or one row, nothing
        // changes.
        for (int i = 0; i < nv - 1; i++)
        {
            // The cast throws ClassCastException unless the flow view creates JustifiedRow rows.
            JustifiedRow row = (JustifiedRow) v.getView(i);
            if (ls > 1.0f)
            {
                float js = row.getMinimumSpan(View.Y_AXIS);
                // The extra space is the minimum vertical span times (spacing - 1): a 20-pixel row
                // at spacing 1.5 gets 30 - 20 = 10. This is stored as a short bottom inset that
                // replaces the old one and drops any fraction.
                float correction = js * ls - js;
                if (correction > 0)
                {
                    row.setInsets(row.getTopInset(), row.getLeftInset(), (short) correction, row.getRightInset());
                }
            }

            if (justify)
            {
                int lineNumber = i;

                JustifiedRow jrow = row;
                int p0 = jrow.getStartOffset();
                int p1 = jrow.getEndOffset();

                String theString = "";
                try
                {
                    // Reads the row's own text from the document by its start and end offsets. On
                    // the first row, leading spaces are stripped so they do not add to numSpaces.
                    theString = jrow.getDocument().getText(p0, p1 - p0);

                    /* Skip leading spaces on the first line. */
                    if (lineNumber == 0)
                    {
                        while (theString.charAt(0) == ' ')
                        {
                            theString = theString.substring(1);
                            if (theString.length() == 0)
                                break;
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                int numSpaces = JustifiedParagraphView.countSpaces(theString);

                if (numSpaces > 0)
                {
                    /* Split the child views so that every space gets its own fragment. */
                    int[] posList = JustifiedParagraphView.spacePositions(theString, jrow.getStartOffset());
                    int posIndex = 0;
                    // Walks the children while consuming posList in order as document offsets. A
                    // child containing the current offset is replaced by up to three fragments
                    // (before, the single space, after), and the loop then continues over those
                    // new fragments, so several spaces in one child are split in turn. Example: a
                    // child spanning 10 to 20 with spaces at 13 and 16 becomes 10-13, 13-14 and
                    // 14-20. The 13-14 fragment ends at or before 16 and is skipped, then 14-20
                    // becomes 14-16, 16-17 and 17-20.
                    for (int j = 0; j < jrow.getViewCount(); j++)
                    {
                        View view = jrow.getView(j);
                        // A child that starts after the current offset, or ends at or before it,
                        // does not contain it and is left alone.
                        if (view.getStartOffset() > posList[posIndex])
                            continue;

                        if (view.getEndOffset() <= posList[posIndex])
                            continue;

                        View leftPart = null;
                        if (view.getStartOffset() < posList[posIndex])
                            leftPart = view.createFragment(view.getStartOffset(), posList[posIndex]);

                        View spaceView = view.createFragment(posList[posIndex], posList[posIndex] + 1);

                        View rightPart = null;
                        if (view.getEndOffset() > posList[posIndex] + 1)
                            rightPart = view.createFragment(posList[posIndex] + 1, view.getEndOffset());

                        int viewcount = 3;
                        if (leftPart == null)
                        {
                            viewcount--;
                        }
                        if (rightPart == null)
                        {
                            viewcount--;
                        }
                        View[] viewlist = new View[viewcount];
                        int viewindex = 0;

                        if (leftPart != null)
                            viewlist[viewindex++] = leftPart;

                        viewlist[viewindex++] = spaceView;

                        if (rightPart != null)
                            viewlist[viewindex++] = rightPart;

                        // Swaps child j for its fragments in place; posIndex advances once per
                        // split, and the loop ends once every offset has been used.
                        jrow.replace(j, 1, viewlist);
                        posIndex++;
                        if (posIndex >= posList.length)
                            break;
                    }
                }
            }
            /* Justify */
            row.justify(i + 1);
        }

    }

    /**
     * Same splitting as the inline loop in layout, but on any View. View.replace does nothing
     * unless the row's class overrides it, as CompositeView subclasses such as BoxView do.
     */
    private static void splitFragments(View row, int lineNumber)
    {
        int p0 = row.getStartOffset();
        int p1 = row.getEndOffset();

        String theString = "";
        try
        {
            theString = row.getDocument().getText(p0, p1 - p0);

            /* Skip leading spaces on the first line. */
            if (lineNumber == 0)
            {
                while (theString.charAt(0) == ' ')
                {
                    theString = theString.substring(1);
                    if (theString.length() == 0)
                        break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        int numSpaces = JustifiedParagraphView.countSpaces(theString);

        if (numSpaces > 0)
        {
            /* Split the child views so that every space gets its own fragment. */
            int[] posList = JustifiedParagraphView.spacePositions(theString, row.getStartOffset());
            int posIndex = 0;
            for (int j = 0; j < row.getViewCount(); j++)
            {
                View view = row.getView(j);
                if (view.getStartOffset() > posList[posIndex])
                    continue;

                if (view.getEndOffset() <= posList[posIndex])
                    continue;

                View leftPart = null;
                if (view.getStartOffset() < posList[posIndex])
                    leftPart = view.createFragment(view.getStartOffset(), posList[posIndex]);

                View spaceView = view.createFragment(posList[posIndex], posList[posIndex] + 1);

                View rightPart = null;
                if (view.getEndOffset() > posList[posIndex] + 1)
                    rightPart = view.createFragment(posList[posIndex] + 1, view.getEndOffset());

                int viewcount = 3;
                if (leftPart == null)
                {
                    viewcount--;
                }
                if (rightPart == null)
                {
                    viewcount--;
                }
                View[] viewlist = new View[viewcount];
                int viewindex = 0;

                if (leftPart != null)
                    viewlist[viewindex++] = leftPart;

                viewlist[viewindex++] = spaceView;

                if (rightPart != null)
                    viewlist[viewindex++] = rightPart;

                row.replace(j, 1, viewlist);
                posIndex++;
                if (posIndex >= posList.length)
                    break;
            }
        }
    }
}
