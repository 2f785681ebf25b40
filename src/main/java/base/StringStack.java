package base;

/**
 * items, itemIds and itemFlags are parallel arrays that share one index per entry.
 */
public final class StringStack
{
    private String items[];
    private short itemIds[];
    private boolean itemFlags[];
    private short size;
    private int version;
    private static int liveCount;
    private short cursor;

    public StringStack()
    {
        size = 0;
        cursor = 0;
        // liveCount rises per construction and falls in finalize. The count lags behind, because
        // finalization runs only when the collector gets to it.
        liveCount++;
    }

    /**
     * Reads at cursor and then advances it. Past the last item this throws
     * ArrayIndexOutOfBoundsException.
     */
    private String nextItem()
    {
        return items[cursor++];
    }

    private String itemAt(int i)
    {
        return items[i];
    }

    private short idAt(int i)
    {
        return itemIds[i];
    }

    private boolean flagAt(int i)
    {
        return itemFlags[i];
    }

    /**
     * Each push copies all three arrays into new ones that are one longer, so n pushes cost O(n²).
     * The cast of size to short wraps past 32767 entries.
     */
    private void push(String s, short word0, boolean flag)
    {
        int i = 0;
        if(items != null)
            i = items.length;
        String s1[] = new String[i + 1];
        short aword0[] = new short[i + 1];
        boolean flag1[] = new boolean[i + 1];
        for(int l = 0; l < i; l++)
        {
            s1[l] = items[l];
            aword0[l] = itemIds[l];
            flag1[l] = itemFlags[l];
        }

        s1[i] = s;
        aword0[i] = word0;
        flag1[i] = flag;
        items = s1;
        itemIds = aword0;
        itemFlags = flag1;
        size = (short)itemFlags.length;
    }

    protected final void finalize()
    {
        liveCount--;
    }

    private short getSize()
    {
        return size;
    }

    private void setSize(short word0)
    {
        size = word0;
    }

    private int getVersion()
    {
        return version;
    }

    private void setVersion(int i)
    {
        version = i;
    }

    private String[] getItems()
    {
        return items;
    }

    private void setItems(String as[])
    {
        items = as;
    }

    static 
    {
        liveCount = 0;
    }
}
