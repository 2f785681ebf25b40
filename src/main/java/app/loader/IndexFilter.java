/*
 * Predicate that accepts or rejects a variable-length array of values.
 */
package app.loader;

public interface IndexFilter
{
    boolean accepts(Object ... values);
}
