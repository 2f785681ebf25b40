package export.style;

final class DefaultStyleFactory implements StyleFactory {
    private static CssStyle createDefault(StyleAttributes2 p_sa) {
        return new CssStyle(p_sa);
    }

    @Override
    public final StyleAttributes2 create(StyleAttributes2 p_sa) {
        // Every style becomes a CssStyle copy, whatever its original type.
        return new CssStyle(p_sa);
    }
}
