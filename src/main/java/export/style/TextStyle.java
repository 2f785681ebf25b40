/*
 * Mutable holder of text formatting attributes: typed fields for font, emphasis, color, spacing
 * and indents, plus a free-form string map for anything else. Subclasses derive output-specific
 * state in refresh, which both constructors call last and which callers must call again after
 * changing attributes. The copy constructor is how style factories turn one style into another
 * subtype.
 */
package export.style;

import app.util.AppUtils;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stílus attribútumok tárolója; a szabadon tárolt attribútumokat a
 * {@link #attributes} property tartalmazza. Leszármazottak a
 * {@link #refresh()} során dolgozzák fel az adatokat.
 */
public class TextStyle {
    /**
     * Candidate font names in preference order; the copy constructor and setFontNames store the
     * array reference without copying it.
     */
    private String[] fontNames;

    /**
     * The default constructor sets 12; scaleStyle scales only styles whose size is not null.
     */
    private Integer fontSize;
    
    private Alignment alignment;
    
    /**
     * Tri-state flags: null means unset, and PdfFontStyle.refresh treats only Boolean.TRUE as on.
     */
    private Boolean bold;
    
    private Boolean italic;
    
    private Boolean underline;
    
    /**
     * Colors are shared between copies by reference.
     */
    private Color color;

    private Color backgroundColor;

    /**
     * Scale percent defaults to 100, spacing and indents to 0, and leading and rise to null.
     */
    private Integer scalePercent = 100;
    
    private Integer spacingBefore = 0;
    
    private Integer spacingAfter = 0;

    private Integer indentLeft = 0;

    private Integer indentRight = 0;

    private Integer leading;

    private Integer rise;

    /**
     * Created lazily by setAttribute, so it stays null until a non-empty value is stored.
     */
    private Map attributes;

    /* non-public */TextStyle() {
        // Only this constructor sets a size, so fallback styles from the repositories get 12
        // points.
        fontSize = Integer.valueOf(12);
        refresh();
    }

    public TextStyle(TextStyle p_other) {
        fontNames = p_other.fontNames;
        fontSize = p_other.fontSize;
        alignment = p_other.alignment;
        bold = p_other.bold;
        italic = p_other.italic;
        underline = p_other.underline;
        color = p_other.color;
        backgroundColor = p_other.backgroundColor;
        scalePercent = p_other.scalePercent;
        spacingBefore = p_other.spacingBefore;
        spacingAfter = p_other.spacingAfter;
        indentLeft = p_other.indentLeft;
        indentRight = p_other.indentRight;
        leading = p_other.leading;
        rise = p_other.rise;
        // The attribute map is copied, so copies can change attributes independently; every other
        // field, including the fontNames array, is shared by reference.
        attributes =
                p_other.attributes != null ?
                        new HashMap(p_other.attributes) : null;
        // Calling the overridable refresh here runs the subclass version before the subclass's own
        // field initializers, so a subclass field with an initializer would overwrite what refresh
        // set.
        refresh();
    }

    public final String[] getFontNames() {
        return fontNames;
    }

    /**
     * A {@link #fontNames} alapján meghatározott betűtípus család.
     *
     * @return Betűtípus család
     */
    public final String joinFontNames() {
        // Passes the current array, which may be null, to FontFamilies.
        return FontFamilies.findFamily(fontNames);
    }

    /**
     * Package-private, so only this package, e.g. StyleRepository.applyFontNames, changes font
     * names; refresh must follow.
     */
    final void setFontNames(String[] p_names) {
        fontNames = p_names;
    }

    public final Integer getFontSize() {
        return fontSize;
    }

    public final void setFontSize(Integer p_fontSize) {
        fontSize = p_fontSize;
    }

    public final Alignment getAlignment() {
        return alignment;
    }

    public final void setAlignment(Alignment p_alignment) {
        alignment = p_alignment;
    }

    public final Boolean getBold() {
        return bold;
    }

    public final void setBold(Boolean p_bold) {
        bold = p_bold;
    }

    public final Boolean getItalic() {
        return italic;
    }

    public final void setItalic(Boolean p_italic) {
        italic = p_italic;
    }

    public final Boolean getUnderline() {
        return underline;
    }

    public final void setUnderline(Boolean p_underline) {
        underline = p_underline;
    }

    public final Color getColor() {
        return color;
    }

    public final void setColor(Color p_color) {
        color = p_color;
    }

    public final Color getBackgroundColor() {
        return backgroundColor;
    }

    public final void setBackgroundColor(Color p_backgroundColor) {
        backgroundColor = p_backgroundColor;
    }

    public final Integer getScalePercent() {
        return scalePercent;
    }

    public final void setScalePercent(Integer p_scalePercent) {
        scalePercent = p_scalePercent;
    }

    public final Integer getSpacingBefore() {
        return spacingBefore;
    }

    public final void setSpacingBefore(Integer p_spacingBefore) {
        spacingBefore = p_spacingBefore;
    }

    public final Integer getSpacingAfter() {
        return spacingAfter;
    }

    public final void setSpacingAfter(Integer p_spacingAfter) {
        spacingAfter = p_spacingAfter;
    }

    public final Integer getIndentLeft() {
        return indentLeft;
    }

    public final void setIndentLeft(Integer p_indentLeft) {
        indentLeft = p_indentLeft;
    }

    public final Integer getIndentRight() {
        return indentRight;
    }

    public final void setIndentRight(Integer p_indentRight) {
        indentRight = p_indentRight;
    }

    public final Integer getLeading() {
        return leading;
    }

    public final void setLeading(Integer p_leading) {
        leading = p_leading;
    }

    public final Integer getRise() {
        return rise;
    }

    public final void setRise(Integer p_rise) {
        rise = p_rise;
    }

    /**
     * {@link #attributes} változat, csak olvasni engedi az adatokat.
     *
     * @return Szabadon tárolt attribútumok
     */
    public final Map getAttributes() {
        // Returns null rather than an empty map when nothing was ever stored; the view follows
        // later changes.
        return attributes != null ?
                Collections.unmodifiableMap(attributes) :
                null;
    }

    final void setAttribute(String p_key, String p_value) {
        // A null or empty value, as judged by AppUtils.isNullOrEmpty, removes the key, so empty
        // values are not stored.
        if (AppUtils.isNullOrEmpty(p_value)) {
            if (attributes != null)
                attributes.remove(p_key);
        } else {
            if (attributes == null) {
                attributes = new HashMap();
            }
            attributes.put(p_key, p_value);
        }
    }

    /**
     * Szabadon tárolt stílusok feldolgozását segíti, a leszármazottak
     * megfelelő kiegészítésével.
     */
    public void refresh() {}
}
