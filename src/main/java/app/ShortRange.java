/*
 * YearRange over short bounds; the public three-argument constructor also sets the flagged state
 * once the range is built.
 */
package app;

import app.loader.YearRange;

import base.DocumentRecord;

public final class ShortRange extends YearRange {

    public ShortRange(short from, short to) {
        super(from, to);
    }

    private ShortRange(short from, short to, DocumentRecord dr) {
        super(from, to, dr);
    }

    public ShortRange(short from, short to, boolean flagged) {
        super(from, to);
        setFlagged(flagged);
    }

}
