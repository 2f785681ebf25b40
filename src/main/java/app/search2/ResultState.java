/*
 * Whether a search produced results: none or some.
 */
package app.search2;

enum ResultState {
    EMPTY_RESULTS,
    HAS_RESULTS;
}
