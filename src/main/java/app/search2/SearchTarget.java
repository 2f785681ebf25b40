/*
 * Which field changed, passed to the window's onFieldChanged.
 */
package app.search2;

enum SearchTarget {
  TITLE,
  CASE_NUMBER;
}
