/*
 * Accepts only when the first value of the Integer[] array is exactly -1; any other value is
 * rejected.
 */
package app.loader;

final class MinusOneFilter implements IndexFilter
{
    MinusOneFilter(DocumentLoader host)
    {
    }

    private static boolean matches(Integer ... values)
    {
        return values[0].intValue() == -1;
    }

    @Override
    public final boolean accepts(Object[] values)
    {
        return ((Integer[])values)[0].intValue() == -1;
    }
}
