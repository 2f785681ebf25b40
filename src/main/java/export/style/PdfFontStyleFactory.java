/*
 * Style factory that copies a style into a new PdfFontStyle, whose refresh builds an iText font;
 * the print repository uses it.
 */
package export.style;

final class PdfFontStyleFactory implements StyleFactory {
    private static PdfFontStyle createPdfFont(TextStyle p_sa) {
        return new PdfFontStyle(p_sa);
    }

    @Override
    public final TextStyle create(TextStyle p_sa) {
        return new PdfFontStyle(p_sa);
    }
}
