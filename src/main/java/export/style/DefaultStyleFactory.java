/*
 * Style factory that copies any given style into a new CssStyle; the HTML and clipboard
 * repositories use it.
 */
package export.style;

final class DefaultStyleFactory implements StyleFactory {
    private static CssStyle createDefault(TextStyle p_sa) {
        return new CssStyle(p_sa);
    }

    @Override
    public final TextStyle create(TextStyle p_sa) {
        return new CssStyle(p_sa);
    }
}
