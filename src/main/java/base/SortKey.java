/*
 * Holds an int value with a kind and a level byte and orders by value. The constructor and every
 * accessor are private, so instances are created and changed only inside this class.
 */
package base;

public final class SortKey
    implements Comparable
{
    private int value;
    private byte kind;
    private byte level;

    private SortKey(int value, byte kind, byte level)
    {
        this.value = value;
        this.kind = kind;
        this.level = level;
    }

    @Override
    public final int compareTo(Object other)
    {
        // The argument is cast to Integer, so it must be an Integer and not another SortKey; e.g.
        // value 7 against 9 gives -1 and against 7 gives 0.
        if(value < ((Integer)other).intValue())
            return -1;
        if(value > ((Integer)other).intValue())
            return 1;
        else
            return 0;
    }

    private int getValue()
    {
        return value;
    }

    private void setValue(int value)
    {
        this.value = value;
    }

    private byte getKind()
    {
        return kind;
    }

    private void setKind(byte kind)
    {
        this.kind = kind;
    }

    private byte getLevel()
    {
        return level;
    }

    private void setLevel(byte level)
    {
        this.level = level;
    }
}
