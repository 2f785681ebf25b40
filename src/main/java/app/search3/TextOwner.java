/*
 * Creates a SearchPattern whose public constructor hands the pattern and true to the parent
 * constructor.
 */
package app.search3;

public final class TextOwner extends SearchPattern {

    public TextOwner(final String pattern, final byte flag) {
        super(pattern, true);
    }

    private TextOwner(final String pattern) {
        super(pattern, true, true);
    }

}
