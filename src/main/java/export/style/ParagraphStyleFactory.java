package export.style;

final class ParagraphStyleFactory implements StyleFactory {
    private static AwtStyle createParagraph(StyleAttributes2 p_sa) {
        return new AwtStyle(p_sa);
    }

    /**
     * AwtStyle másolatot készít a megadott stílusról.
     *
     * @param p_original StyleAttributes objektum, melyről a másolat készül.
     *
     * @return AwtStyle
     */
    @Override
    public final StyleAttributes2 create(StyleAttributes2 p_original) {
        // Used for graphics. Always copies into an AwtStyle, whatever type the original has.
        return new AwtStyle(p_original);
    }
}
