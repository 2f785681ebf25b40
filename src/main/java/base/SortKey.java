package base;

public final class SortKey
    implements Comparable
{
    private int value;
    private byte kind;
    private byte level;

    private SortKey(int i, byte byte0, byte byte1)
    {
        value = i;
        kind = byte0;
        level = byte1;
    }

    /**
     * Compares value against an Integer, not another SortKey. Passing a SortKey throws
     * ClassCastException.
     */
    @Override
    public final int compareTo(Object obj)
    {
        if(value < ((Integer)obj).intValue())
            return -1;
        if(value > ((Integer)obj).intValue())
            return 1;
        else
            return 0;
    }

    private int getValue()
    {
        return value;
    }

    private void setValue(int i)
    {
        value = i;
    }

    private byte getKind()
    {
        return kind;
    }

    private void setKind(byte byte0)
    {
        kind = byte0;
    }

    private byte getLevel()
    {
        return level;
    }

    private void setLevel(byte byte0)
    {
        level = byte0;
    }
}
