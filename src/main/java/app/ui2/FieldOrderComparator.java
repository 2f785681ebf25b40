/*
 * Orders document elements ascending by their getSszCode value.
 */
package app.ui2;

import base.DocElement;

import java.util.Comparator;

final class FieldOrderComparator implements Comparator<DocElement>
{
    @Override
    public final int       compare(DocElement f1, DocElement f2)
    {
    	return compareByOrder(f1, f2);
    }

    private static int     compareByOrder(DocElement f1, DocElement f2)
    {
        // The sign of the difference decides: codes 3 and 7 give -4, so f1 sorts first.
        return f1.getSszCode() - f2.getSszCode();
    }
}
