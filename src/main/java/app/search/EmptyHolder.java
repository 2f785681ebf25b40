/*
 * Declares a package-private final class that has no members at all.
 */
package app.search;

final class EmptyHolder {
}
