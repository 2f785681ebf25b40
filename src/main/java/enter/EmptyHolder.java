/*
 * Declares an empty package-private class with no members or behavior.
 */
package enter;

final class EmptyHolder {
}
