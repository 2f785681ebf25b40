package app.search3;

/**
 A kiemelés célja.
 */
public enum HighlightType {
    SEARCH_RESULT,
    DOCUMENT, ALL;
}
