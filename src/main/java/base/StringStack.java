/*
 * Keeps three parallel arrays of strings, short ids and boolean flags with a read cursor, and
 * counts instances in a static field. Each push builds arrays one slot longer and copies every
 * entry across, so n pushes cost O(n²) copying. liveCount rises in the constructor and falls in
 * finalize, so it tracks objects not yet finalized.
 */
package base;

public final class StringStack
{
    private String items[];
    private short itemIds[];
    private boolean itemFlags[];
    private short size;
    private int version;
    /**
     * Shared by all instances; incremented on construction and decremented on finalization.
     */
    private static int liveCount;
    private short cursor;

    public StringStack()
    {
        size = 0;
        cursor = 0;
        liveCount++;
    }

    private String nextItem()
    {
        // Returns the item at the cursor and then advances it with no bounds check, so reading
        // past the last item throws ArrayIndexOutOfBoundsException.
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

    private void push(String item, short id, boolean flag)
    {
        int count = 0;
        // Before the first push the arrays are null, so the copy starts from zero entries.
        if(items != null)
            count = items.length;
        String newItems[] = new String[count + 1];
        short newIds[] = new short[count + 1];
        boolean newFlags[] = new boolean[count + 1];
        for(int l = 0; l < count; l++)
        {
            newItems[l] = items[l];
            newIds[l] = itemIds[l];
            newFlags[l] = itemFlags[l];
        }

        newItems[count] = item;
        newIds[count] = id;
        newFlags[count] = flag;
        items = newItems;
        itemIds = newIds;
        itemFlags = newFlags;
        // Follows the array length cast to short, so it wraps negative beyond 32767 items.
        size = (short)itemFlags.length;
    }

    /**
     * Runs only if the garbage collector finalizes the object, so the decrement may come late or
     * not at all.
     */
    protected final void finalize()
    {
        liveCount--;
    }

    private short getSize()
    {
        return size;
    }

    private void setSize(short size)
    {
        this.size = size;
    }

    private int getVersion()
    {
        return version;
    }

    private void setVersion(int version)
    {
        this.version = version;
    }

    private String[] getItems()
    {
        return items;
    }

    private void setItems(String items[])
    {
        this.items = items;
    }

    static 
    {
        liveCount = 0;
    }
}
