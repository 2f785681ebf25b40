/*
 * Accepts when the first value is strictly below the bound, so bound 5 accepts 4 but rejects 5.
 */
package app.loader;

final class LessThanIndexFilter implements IndexFilter
{
    private int bound;

    LessThanIndexFilter(DocumentLoader host, int bound)
    {
        this.bound = bound;
    }

    private boolean matches(Integer ... values)
    {
        return values[0].intValue() < this.bound;
    }

    @Override
    public final boolean accepts(Object[] values)
    {
        // The runtime array must be an Integer[], or the cast throws ClassCastException.
        return ((Integer[])values)[0].intValue() < this.bound;
    }
}
