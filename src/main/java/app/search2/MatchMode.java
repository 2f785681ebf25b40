/*
 * Converts between the match modes offered in the UI and the engine's SearchMode, and gives each
 * mode a display label through toString. ALL_WORDS_IN_PARAGRAPH has no engine counterpart. It is
 * an ALL_WORDS search plus a separate one-paragraph flag, so that flag is dropped when converting
 * to the engine and must be supplied again when converting back.
 */
package app.search2;

import app.search.SearchMode;

public enum MatchMode {
    AUTOMATA("ragozással is"),
    PHRASE("szó/kifejezés"),
    ALL_WORDS("minden szó"),
    ALL_WORDS_IN_PARAGRAPH("minden szó 1 bekezdésben"),
    ANY_WORDS("bármelyik szó");

    private final String label;

    MatchMode(final String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }

    /**
     * The paragraph flag only matters for ALL_WORDS, where true gives ALL_WORDS_IN_PARAGRAPH. Any
     * constant not handled by a case falls through to null, and a null argument makes the switch
     * throw NullPointerException.
     */
    public static MatchMode fromEngineType(final SearchMode v, final boolean searchInOneParagraph) {
        switch (v) {
            case AUTOMATA:
                return AUTOMATA;
            case PHRASE:
                return PHRASE;
            case ALL_WORDS:
                if (searchInOneParagraph) {
                    return ALL_WORDS_IN_PARAGRAPH;
                }
                return ALL_WORDS;
            case ANY_WORDS:
                return ANY_WORDS;
        }
        return null;
    }

    /**
     * Both ALL_WORDS and ALL_WORDS_IN_PARAGRAPH map to SearchMode.ALL_WORDS, so a round trip
     * through fromEngineType gives the same mode only if the caller passes the same paragraph
     * flag.
     */
    public static SearchMode toEngineType(final MatchMode v) {
        switch (v) {
            case AUTOMATA:
                return SearchMode.AUTOMATA;
            case PHRASE:
                return SearchMode.PHRASE;
            case ALL_WORDS:
                return SearchMode.ALL_WORDS;
            case ALL_WORDS_IN_PARAGRAPH:
                return SearchMode.ALL_WORDS;
            case ANY_WORDS:
                return SearchMode.ANY_WORDS;
        }
        return null;
    }
}
