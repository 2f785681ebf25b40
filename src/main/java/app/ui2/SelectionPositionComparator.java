package app.ui2;

import app.view.Selection;

import java.util.Comparator;

/**
 * Comparator ordering selections by the position of their start paragraph,
 * then by their start position.
 */
final class SelectionPositionComparator implements Comparator<Selection>
{
    @Override
    public final int       compare(Selection s1, Selection s2)
    { 
        return compareByKey(s1, s2); 
    }

    private static int     compareByKey(Selection s1, Selection s2)
    {
        int                paragraphCompare = s1.getCorrectStartParagraph().getPosition() -
                                          s2.getCorrectStartParagraph().getPosition(); 
        
        // Same paragraph falls back to start position. Both steps subtract, so earlier
        // selections sort first.
        if      (paragraphCompare == 0) return s1.getCorrectStartPos() - s2.getCorrectStartPos();
        else                        return s1.getCorrectStartParagraph().getPosition() - 
                                            s2.getCorrectStartParagraph().getPosition();        
    }
}
