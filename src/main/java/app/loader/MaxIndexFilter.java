/*
 * Accepts when the first value is at most maxIndex, an inclusive bound: maxIndex 5 accepts 5 and
 * rejects 6.
 */
package app.loader;

final class MaxIndexFilter implements IndexFilter
{
    private int maxIndex;

    MaxIndexFilter(DocumentLoader host, int maxIndex)
    {
        this.maxIndex = maxIndex;
    }

    private boolean matches(Integer ... values)
    {
        return values[0].intValue() <= this.maxIndex;
    }

    @Override
    public final boolean accepts(Object[] values)
    {
        return ((Integer[])values)[0].intValue() <= this.maxIndex;
    }
}
