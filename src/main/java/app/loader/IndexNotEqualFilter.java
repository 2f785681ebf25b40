/*
 * Despite the type name, accepts when the first value equals the stored index, or when a frame is
 * present and its scroll position is at least minPosition.
 */
package app.loader;

import app.ui2.DocumentFrame;

final class IndexNotEqualFilter implements IndexFilter
{
    private int index;
    private DocumentFrame frame;
    private int minPosition;

    IndexNotEqualFilter(DocumentLoader host, int index, DocumentFrame frame, int minPosition)
    {
        this.index = index;
        this.frame = frame;
        this.minPosition = minPosition;
    }

    private boolean matches(Integer ... values)
    {
        return values[0].intValue() == this.index || this.frame != null && this.frame.getScrollPosition() >= this.minPosition;
    }

    @Override
    public final boolean accepts(Object[] values)
    {
        // The array must really be an Integer[], or the cast throws; with index 3 and no frame,
        // {3} passes and {5} fails.
        return ((Integer[])values)[0].intValue() == this.index || this.frame != null && this.frame.getScrollPosition() >= this.minPosition;
    }
}
