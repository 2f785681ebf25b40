package jComponents.property;

/**
 * Az ikonoszlop elhelyezkedése. A {@link PropertyTable#setColumnPosition} metódussal
 * állítható.
 */
public enum ColumnPosition {
    /**
     * START moves the icon column to view index 0, and END moves it to view index 2.
     */
    START, END
}
