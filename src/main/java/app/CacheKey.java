/*
 * Immutable key over two links and a year range. Equality and hash compare the links by their
 * source and target ids rather than by object identity, so distinct Link objects with the same ids
 * find the same cache entry.
 */
package app;

import app.loader.YearRange;

import base.Link;

final class CacheKey {

    private final Link first;
    private final Link second;
    private final YearRange third;

    public CacheKey(Link first, Link second, YearRange third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final Link getFirst() {
        return first;
    }

    public final Link getSecond() {
        return second;
    }

    public final YearRange getThird() {
        return third;
    }

    /**
     * Mixes exactly the fields equals compares, so equal keys hash alike. first must be non-null,
     * while a null second or third adds 0.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((third == null) ? 0 : third.hashCode());
        result = prime * result + first.getSourceId();
        result = prime * result + first.getTargetId();
        result = prime * result + ((second == null) ? 0 : second.getSourceId());
        result = prime * result + ((second == null) ? 0 : second.getTargetId());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final CacheKey other = (CacheKey) obj;

        if (first.getSourceId() != other.first.getSourceId()) return false;
        if (first.getTargetId() != other.first.getTargetId()) return false;

        // A null second equals only another null second; otherwise both source and target ids must
        // match.
        if (second == null) {
            if (other.second != null) return false;
        } else {
            if (other.second == null) return false;
            if (second.getSourceId() != other.second.getSourceId()) return false;
            if (second.getTargetId() != other.second.getTargetId()) return false;
        }

        if (third == null) {
            if (other.third != null) return false;
        } else if (!third.equals(other.third)) return false;

        return true;
    }
}
