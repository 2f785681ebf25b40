/*
 * Search scope choices: none, all, or limited.
 */
package app.ui2;

public enum SearchScope {
   NONE,
   ALL,
   LIMIT
}
