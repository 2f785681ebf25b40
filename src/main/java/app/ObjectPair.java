/*
 * Pair of two arbitrary objects, built wholly by Pair's constructor.
 */
package app;

import app.util.Pair;

public final class ObjectPair extends Pair {

    public ObjectPair(Object a, Object b) {
        super(a, b);
    }

}
