/*
 * Carries the page layout options as independent mutable fields: page-number visibility and
 * placement, margins, and the font and format used for the number. Each getter returns exactly
 * what its setter last stored, or the field default, so the object keeps no derived state and the
 * order of calls does not matter.
 */
package app.form.model;

/**
 * Plain settings holder. Until set, the margins are 150 by 150, the positions, font style and
 * number format are 0, the font size is 5, the font is Times New Roman and the page number is off.
 * Setters accept any value without range checks.
 */
public final class PageSettings {
    private boolean showPageNumber = false;
    private int horizontalPosition = 0;
    private int verticalPosition = 0;
    private int marginX = 150;
    private int marginY = 150;
    /**
     * The only field with an object type; setFontName stores null as readily as a name, so a
     * caller reading the font back may get null.
     */
    private String fontName = "Times New Roman";
    private int fontStyle = 0;
    private int fontSize = 5;
    private int numberFormat = 0;

    public final boolean isShowPageNumber() {
        return showPageNumber;
    }

    /**
     * Switching the number off leaves the position, font and format fields untouched, so they come
     * back unchanged when it is switched on again.
     */
    public final void setShowPageNumber(boolean showPageNumber) {
        this.showPageNumber = showPageNumber;
    }

    public final int getHorizontalPosition() {
        return horizontalPosition;
    }

    public final void setHorizontalPosition(int horizontalPosition) {
        this.horizontalPosition = horizontalPosition;
    }

    public final int getVerticalPosition() {
        return verticalPosition;
    }

    public final void setVerticalPosition(int verticalPosition) {
        this.verticalPosition = verticalPosition;
    }

    public final int getMarginX() {
        return marginX;
    }

    public final void setMarginX(int marginX) {
        this.marginX = marginX;
    }

    public final int getMarginY() {
        return marginY;
    }

    public final void setMarginY(int marginY) {
        this.marginY = marginY;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public final int getFontStyle() {
        return fontStyle;
    }

    public final void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public final int getFontSize() {
        return fontSize;
    }

    public final void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public final int getNumberFormat() {
        return numberFormat;
    }

    /**
     * Kept as a raw int with no mapping to a type in this class, so the meaning of each value is
     * decided entirely by the callers that read it.
     */
    public final void setNumberFormat(int numberFormat) {
        this.numberFormat = numberFormat;
    }
}
