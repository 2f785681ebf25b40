/*
 * An immutable holder for a placeholder name, which Template stores among its literal text parts.
 */
package app.util;

final class Placeholder {
    private final String name;

    public Placeholder(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
