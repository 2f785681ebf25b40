/*
 * Serializable start and end pair; the constructor is private, and after creation only the end can
 * be changed from outside.
 */
package base;

import java.io.Serializable;

public final class Span implements Serializable {
    private int start;
    private int end;

    private Span(int aStart, int aEnd) {
        this.start = aStart;
        this.end = aEnd;
    }

    public final int getStart() {
        return start;
    }

    private int getEnd() {
        return end;
    }

    public final void setEnd(int aEnd) {
        this.end = aEnd;
    }
}
