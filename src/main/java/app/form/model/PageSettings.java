package app.form.model;

/**
 * Plain settings holder. Until set, size is 150 by 150, margins, rotation and offset are 0, line
 * spacing is 5, the font is Times New Roman and bold is off. Setters accept any value without
 * range checks.
 */
public final class PageSettings {
    private boolean bold = false;
    private int leftMargin = 0;
    private int topMargin = 0;
    private int width = 150;
    private int height = 150;
    private String fontName = "Times New Roman";
    private int rotation = 0;
    private int lineSpacing = 5;
    private int offset = 0;

    public final boolean isBold() {
        return bold;
    }

    public final void setBold(boolean bold) {
        this.bold = bold;
    }

    public final int getLeftMargin() {
        return leftMargin;
    }

    public final void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public final int getTopMargin() {
        return topMargin;
    }

    public final void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public final int getRotation() {
        return rotation;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final int getLineSpacing() {
        return lineSpacing;
    }

    public final void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }
}
