/*
 * Result of CitationParser.findMarker: PARAGRAPH for '§', INDENTION for '(', NULL when neither is
 * found.
 */
package app.loader;

enum MarkerKind {
    PARAGRAPH,
    INDENTION,
    NULL
}
