/*
 * Closed range of integer ids that tests membership and overlap and renders itself as a BETWEEN
 * clause.
 */
package base;

final class IdInterval
{
    private int start;
    private int end;

    IdInterval(int i, int j)
    {
        // Orders the bounds, so (9, 4) gives start 4 and end 9; equal arguments give a one-id
        // interval.
        if(i < j)
        {
            start = i;
            end = j;
        } else
        {
            end = i;
            start = j;
        }
    }

    public final int getStart()
    {
        return start;
    }

    public final int getEnd()
    {
        return end;
    }

    public final boolean contains(int i)
    {
        return i >= start && i <= end;
    }

    public final boolean overlaps(IdInterval idinterval)
    {
        // Both ends are inclusive, so [1, 5] and [5, 8] overlap.
        return end >= idinterval.start && start <= idinterval.end;
    }

    public final String toBetweenClause(String s)
    {
        // The column text is inserted as given: "id" with [4, 9] gives "( id BETWEEN 4 AND 9 )".
        return (new StringBuilder("( ")).append(s).append(" BETWEEN ").append(start).append(" AND ").append(end).append(" )").toString();
    }

    public final String toString()
    {
        return (new StringBuilder("IdInterval[ ")).append(start).append(", ").append(end).append(" ]").toString();
    }
}
