/*
 * Orders favorite items newest first by last-modified time, mapping the long difference to -1, 0
 * or 1 because a long cannot be returned as an int.
 */
package utils.form.io;

import java.util.Comparator;

import app.config.FavoriteItem;

final class FileDateComparator implements Comparator {

    private static int compareDates(FavoriteItem h1, FavoriteItem h2) {
    	final long result;
        return (result = h2.getLastModified() - h1.getLastModified()) < 0 ? -1 
            : result > 0 ? 1 : 0;
    }

    public final int compare(Object o1, Object o2) {
        return compareDates((FavoriteItem) o1, (FavoriteItem) o2);
    }

}
