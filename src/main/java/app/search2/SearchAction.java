/*
 * Kinds of search run passed to SearchFrame, such as a new search, refine, next page or line
 * results.
 */
package app.search2;

enum SearchAction {
    Search,

    Refine,

    NextStep,

    LineResults,

    ViewLineResults,

    RefineWithoutAllInOneParagraphChange;
}
