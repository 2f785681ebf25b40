/*
 * Groups IdInterval ranges under byte class keys, answers id lookups, builds BETWEEN-based clauses
 * for a class and flattens everything into a byte table indexed by id. add is the only way
 * intervals enter; it logs a warning for each stored interval the new one overlaps but stores it
 * anyway. Classes are visited in HashMap order, and classOf takes the first hit while
 * toLookupTable keeps the last write, so for ids covered by two classes the two can disagree.
 */
package base;

import app.AppUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class IntervalMap
{
    private static String notPrefix = "NOT ";
    /**
     * Each key maps to a List of IdInterval; a list is created only as add inserts into it, so no
     * stored list is empty.
     */
    private Map intervalsByClass;

    public IntervalMap()
    {
        intervalsByClass = new HashMap();
    }

    public final void add(byte classKey, IdInterval interval)
    {
        // Compares with every stored interval in every class, the target class included; an
        // overlap is only logged and never blocks the add.
        for(Iterator iterator = intervalsByClass.keySet().iterator(); iterator.hasNext();)
        {
            byte otherClass = ((Byte)iterator.next()).byteValue();
            List list = (List)intervalsByClass.get(Byte.valueOf(otherClass));
            Iterator otherIntervals = list.iterator();
            while(otherIntervals.hasNext()) 
            {
                IdInterval other = (IdInterval)otherIntervals.next();
                if(other.overlaps(interval))
                    AppUtil.logMessage((new StringBuilder("WARNING: ")).append(interval).append(" adding to class=").append(classKey).append(" has overlap with interval ").append(other).append(" in class=").append(otherClass).toString());
            }
        }

        List intervals;
        // Creates the class's list on its first interval.
        if((intervals = (List)intervalsByClass.get(Byte.valueOf(classKey))) == null)
            intervalsByClass.put(Byte.valueOf(classKey), intervals = new ArrayList());
        intervals.add(interval);
    }

    /**
     * Returns the class of the first interval containing id, in HashMap key order. Returns 0 when
     * no interval contains it, so 0 also means "no class".
     */
    private byte classOf(int id)
    {
        for(Iterator iterator = intervalsByClass.keySet().iterator(); iterator.hasNext();)
        {
            byte classKey = ((Byte)iterator.next()).byteValue();
            Iterator intervals = ((List)intervalsByClass.get(Byte.valueOf(classKey))).iterator();
            while(intervals.hasNext()) 
            {
                IdInterval idinterval = (IdInterval)intervals.next();
                if(idinterval.contains(id))
                    return classKey;
            }
        }

        return 0;
    }

    public final boolean containsInClass(int id, byte classKey)
    {
        List list;
        // Looks only at the intervals of classKey, so an id covered by another class still gives
        // false; an unknown key gives false.
        if((list = (List)intervalsByClass.get(Byte.valueOf(classKey))) == null)
            return false;
        Iterator iterator = list.iterator();
        IdInterval idinterval;
        do
        {
            if(!iterator.hasNext())
                return false;
            idinterval = (IdInterval)iterator.next();
        } while(!idinterval.contains(id));
        return true;
    }

    public final String toNotClause(byte classKey, String column)
    {
        String clause;
        // A class without intervals gives the literal "false"; otherwise [1, 5] on "id" gives "(
        // NOT ( id BETWEEN 1 AND 5 ) )".
        if((clause = toClause(classKey, column)).length() == 0)
            return "false";
        else
            return (new StringBuilder("( NOT ")).append(clause).append(" )").toString();
    }

    public final String toClause(byte classKey, String column)
    {
        List list;
        // An unknown class gives an empty string, which toNotClause tests for.
        if((list = (List)intervalsByClass.get(Byte.valueOf(classKey))) == null)
            return "";
        Iterator iterator = list.iterator();
        StringBuffer stringbuffer = new StringBuffer();
        int count;
        // Each interval becomes a BETWEEN term joined by OR; e.g. [1, 5] and [10, 12] on "id" give
        // "( ( id BETWEEN 1 AND 5 ) OR ( id BETWEEN 10 AND 12 ) )", while a single interval comes
        // back without the outer parentheses.
        for(count = 0; iterator.hasNext();)
        {
            IdInterval idinterval = (IdInterval)iterator.next();
            stringbuffer.append(idinterval.toBetweenClause(column)).append(" OR ");
            count++;
        }

        // Removes the trailing " OR "; at least one term exists because add never leaves a list
        // empty.
        stringbuffer.setLength(stringbuffer.length() - " OR ".length());
        if(count > 1)
            return (new StringBuilder("( ")).append(stringbuffer.toString()).append(" )").toString();
        else
            return stringbuffer.toString();
    }

    /**
     * Logs the same overlap warnings as add without storing anything, and returns false whatever
     * it finds.
     */
    private boolean warnOverlap(byte classKey, IdInterval interval)
    {
        for(Iterator iterator = intervalsByClass.keySet().iterator(); iterator.hasNext();)
        {
            byte otherClass = ((Byte)iterator.next()).byteValue();
            List list = (List)intervalsByClass.get(Byte.valueOf(otherClass));
            Iterator otherIntervals = list.iterator();
            while(otherIntervals.hasNext()) 
            {
                IdInterval other = (IdInterval)otherIntervals.next();
                if(other.overlaps(interval))
                    AppUtil.logMessage((new StringBuilder("WARNING: ")).append(interval).append(" adding to class=").append(classKey).append(" has overlap with interval ").append(other).append(" in class=").append(otherClass).toString());
            }
        }

        return false;
    }

    // Maps every id covered by an interval to the class of that interval.
    public final byte[] toLookupTable()
    {
        // Covers ids 0 through 1000000; an interval reaching beyond that range throws
        // ArrayIndexOutOfBoundsException. Ids no interval covers stay 0, matching classOf's "no
        // class" result.
        byte classById[] = new byte[1000001];
        Arrays.fill(classById, (byte)0);
        for(Iterator iterator = intervalsByClass.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            for(Iterator intervals = ((List)entry.getValue()).iterator(); intervals.hasNext();)
            {
                IdInterval idinterval = (IdInterval)intervals.next();
                // Where intervals of different classes overlap, the class visited last in HashMap
                // order overwrites the earlier ones.
                for(int i = idinterval.getStart(); i <= idinterval.getEnd(); i++)
                    classById[i] = ((Byte)entry.getKey()).byteValue();
            }
        }

        return classById;
    }
}
