package export.style;

/**
 * Bekezdés igazítás; a stílusfájl "align" értéke a CSS névvel egyezik.
 */
public enum Alignment {
    LEFT("left", "Left"),
    CENTER("center", "Center"),
    RIGHT("right", "Right"),
    JUSTIFY("justify", "Justify");

    private final String cssName;

    private final String label;

    Alignment(String p_cssName, String p_label) {
        cssName = p_cssName;
        label = p_label;
    }

    /**
     * @return A CSS text-align értéke
     */
    public final String getCssName() {
        return cssName;
    }

    /**
     * @return Az igazítás neve a PDF bekezdéshez
     */
    public final String getLabel() {
        return label;
    }
}
