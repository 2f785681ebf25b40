package export.style;

final class ParagraphStyleFactory implements StyleFactory {
    private static AwtStyle createParagraph(TextStyle p_sa) {
        return new AwtStyle(p_sa);
    }

    /**
     * AwtStyle másolatot készít a megadott stílusról.
     *
     * @param p_original TextStyle objektum, melyről a másolat készül.
     *
     * @return AwtStyle
     */
    @Override
    public final TextStyle create(TextStyle p_original) {
        // Used for graphics. Always copies into an AwtStyle, whatever type the original has.
        return new AwtStyle(p_original);
    }
}
