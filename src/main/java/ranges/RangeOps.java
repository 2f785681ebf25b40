package ranges;

import app.DateCodes;
import app.ShortRange;
import app.search.CompanyRecord;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public final class RangeOps {

    /**
     * Adds a range to a vector of ranges unless it is invalid or already present,
     * keeping the ranges sorted in ascending order.
     * @param new_range The range to add
     * @param ranges The vector of ranges to which <CODE>new_range</CODE> is added
     */
    public static void addRange(ShortRange new_range, Vector ranges) {
        if (new_range.getFrom() == -32768) return;
        if (new_range.getTo() < new_range.getFrom() && new_range.getTo() != -32768) return;
        if (Collections.binarySearch(ranges, new_range) < 0) {
            ranges.add(new_range);
            Collections.sort(ranges);
        }        
    }

    /**
     * Adds an open range starting at the given value to a vector of ranges, unless
     * a range with the same start is already present, keeping the ranges sorted
     * in ascending order.
     * @param range_start The start of the range to add
     * @param ranges The vector of ranges to which the range is added
     */
     public static void addOpenRange(short range_start, Vector ranges) {
        boolean unique = true;

        for (int i=0; i<ranges.size(); i++) {
            ShortRange the_range = (ShortRange)ranges.elementAt(i);
            if (the_range.getFrom() == range_start)
                unique = false;
        }            

        if (unique) {
            ShortRange range = new ShortRange(range_start, (short)32767);

            if (range.getFrom() == -32768) return;
            if (range.getTo() < range.getFrom() && range.getTo() != -32768) return;
            if (Collections.binarySearch(ranges, range) < 0) {
                ranges.add(range);
                Collections.sort(ranges);
            }        
        }
    }

    /**
     * Collects the defined boundaries of the given ranges as sorted values.
     * Ends other than 32766 are passed through <CODE>DateCodes.addOneDay</CODE> before being added.
     * In case of no values <CODE>null</CODE> is returned. 
     * @param l A list of <CODE>ShortRange</CODE> instances to process
     */
    public static short[] toShortArray(List l) {
        Vector dates = new Vector(100,50);

        for (int i=0; i<l.size(); i++) {
            ShortRange r = (ShortRange)l.get(i);
            if (r.getFrom() != -32768 && r.getFrom() != 32767)
                CompanyRecord.addOpenRange(r.getFrom(), dates);

            if (r.getTo() != -32768 && r.getTo() != 32767) {
                if (r.getTo() == 32766)
                    CompanyRecord.addOpenRange(r.getTo(), dates);
                else
                    CompanyRecord.addOpenRange(DateCodes.addOneDay(r.getTo(), 1), dates);
            }
        }

        short[] result = null;

        if (dates.size() != 0)
            result = new short[dates.size()];

        for (int i=0; result != null && i<dates.size(); i++)
            result[i] = ((ShortRange)dates.get(i)).getFrom();

        return result;
    }


}
