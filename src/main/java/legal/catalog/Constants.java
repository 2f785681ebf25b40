/*
 * Declares an empty package-private class with no members.
 */
package legal.catalog;

final class Constants {
}
