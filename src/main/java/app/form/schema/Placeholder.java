/*
 * Declares an empty package-private class with no members.
 */
package app.form.schema;

final class Placeholder
{
}
