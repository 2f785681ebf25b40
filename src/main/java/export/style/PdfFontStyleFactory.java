package export.style;

final class PdfFontStyleFactory implements StyleFactory {
    private static PdfFontStyle createPdfFont(StyleAttributes2 p_sa) {
        return new PdfFontStyle(p_sa);
    }

    @Override
    public final StyleAttributes2 create(StyleAttributes2 p_sa) {
        // Used for print. The copy builds its PDF font during construction.
        return new PdfFontStyle(p_sa);
    }
}
