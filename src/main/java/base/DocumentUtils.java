/*
 * A package-private final class that declares no members at all.
 */
package base;

final class DocumentUtils {
}
