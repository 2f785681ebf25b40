package base;

import app.AppUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Groups id intervals under a byte class key. Overlaps are only logged, never rejected, so one id
 * can belong to several classes.
 */
final class IntervalMap
{
    private static String notPrefix = "NOT ";
    private Map intervalsByClass;

    public IntervalMap()
    {
        intervalsByClass = new HashMap();
    }

    /**
     * Every existing interval that overlaps the new one is logged, including intervals in the
     * target class. The interval is then added anyway, so duplicates are kept.
     */
    public final void add(byte byte0, IdInterval idinterval)
    {
        for(Iterator iterator = intervalsByClass.keySet().iterator(); iterator.hasNext();)
        {
            byte byte1 = ((Byte)iterator.next()).byteValue();
            List list = (List)intervalsByClass.get(Byte.valueOf(byte1));
            Iterator iterator2 = list.iterator();
            while(iterator2.hasNext()) 
            {
                IdInterval idinterval1 = (IdInterval)iterator2.next();
                if(idinterval1.overlaps(idinterval))
                    AppUtil.logMessage((new StringBuilder("WARNING: ")).append(idinterval).append(" adding to class=").append(byte0).append(" has overlap with interval ").append(idinterval1).append(" in class=").append(byte1).toString());
            }
        }

        List list2;
        // A class list is created only together with its first interval, so no stored list is ever
        // empty.
        if((list2 = (List)intervalsByClass.get(Byte.valueOf(byte0))) == null)
            intervalsByClass.put(Byte.valueOf(byte0), list2 = new ArrayList());
        list2.add(idinterval);
    }

    /**
     * Returns the class of the first interval containing i, in HashMap key order. Returns 0 when
     * no interval contains it, so 0 also means "no class".
     */
    private byte classOf(int i)
    {
        for(Iterator iterator = intervalsByClass.keySet().iterator(); iterator.hasNext();)
        {
            byte byte0 = ((Byte)iterator.next()).byteValue();
            Iterator iterator1 = ((List)intervalsByClass.get(Byte.valueOf(byte0))).iterator();
            while(iterator1.hasNext()) 
            {
                IdInterval idinterval = (IdInterval)iterator1.next();
                if(idinterval.contains(i))
                    return byte0;
            }
        }

        return 0;
    }

    public final boolean containsInClass(int i, byte byte0)
    {
        List list;
        if((list = (List)intervalsByClass.get(Byte.valueOf(byte0))) == null)
            return false;
        Iterator iterator = list.iterator();
        IdInterval idinterval;
        do
        {
            if(!iterator.hasNext())
                return false;
            idinterval = (IdInterval)iterator.next();
        } while(!idinterval.contains(i));
        return true;
    }

    /**
     * A class with no intervals gives the literal "false" instead of wrapping an empty clause.
     */
    public final String toNotClause(byte byte0, String s)
    {
        String s1;
        if((s1 = toClause(byte0, s)).length() == 0)
            return "false";
        else
            return (new StringBuilder("( NOT ")).append(s1).append(" )").toString();
    }

    /**
     * Joins the class's intervals with OR; an unknown class gives "". With column "id" and
     * intervals [1,5] and [9,9], the result is "( ( id BETWEEN 1 AND 5 ) OR ( id BETWEEN 9 AND 9 )
     * )". A single interval gets no outer parentheses.
     */
    public final String toClause(byte byte0, String s)
    {
        List list;
        if((list = (List)intervalsByClass.get(Byte.valueOf(byte0))) == null)
            return "";
        Iterator iterator = list.iterator();
        StringBuffer stringbuffer = new StringBuffer();
        int i;
        for(i = 0; iterator.hasNext();)
        {
            IdInterval idinterval = (IdInterval)iterator.next();
            stringbuffer.append(idinterval.toBetweenClause(s)).append(" OR ");
            i++;
        }

        // Every stored list holds at least one interval, so a trailing " OR " is always present to
        // cut.
        stringbuffer.setLength(stringbuffer.length() - " OR ".length());
        if(i > 1)
            return (new StringBuilder("( ")).append(stringbuffer.toString()).append(" )").toString();
        else
            return stringbuffer.toString();
    }

    /**
     * Logs the same overlap warnings as add but stores nothing; the result is always false.
     */
    private boolean warnOverlap(byte byte0, IdInterval idinterval)
    {
        for(Iterator iterator = intervalsByClass.keySet().iterator(); iterator.hasNext();)
        {
            byte byte1 = ((Byte)iterator.next()).byteValue();
            List list = (List)intervalsByClass.get(Byte.valueOf(byte1));
            Iterator iterator2 = list.iterator();
            while(iterator2.hasNext()) 
            {
                IdInterval idinterval1 = (IdInterval)iterator2.next();
                if(idinterval1.overlaps(idinterval))
                    AppUtil.logMessage((new StringBuilder("WARNING: ")).append(idinterval).append(" adding to class=").append(byte0).append(" has overlap with interval ").append(idinterval1).append(" in class=").append(byte1).toString());
            }
        }

        return false;
    }

    // Maps every id covered by an interval to the class of that interval.
    public final byte[] toLookupTable()
    {
        // Indices run from 0 to 1000000. An interval reaching outside that range throws
        // ArrayIndexOutOfBoundsException. Where intervals of different classes overlap, the class
        // visited last in map order wins.
        byte abyte0[] = new byte[1000001];
        Arrays.fill(abyte0, (byte)0);
        for(Iterator iterator = intervalsByClass.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            for(Iterator iterator1 = ((List)entry.getValue()).iterator(); iterator1.hasNext();)
            {
                IdInterval idinterval = (IdInterval)iterator1.next();
                // Inclusive of end, matching contains.
                for(int i = idinterval.getStart(); i <= idinterval.getEnd(); i++)
                    abyte0[i] = ((Byte)entry.getKey()).byteValue();
            }
        }

        return abyte0;
    }
}
