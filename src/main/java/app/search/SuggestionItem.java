/*
 * Holds one search suggestion as a mutable bean: a type code, an id, an ssz number, a title, a
 * tooltip and an optional background colour name. Values come in through the constructors or the
 * setters and are read back unchanged by the getters. toString lists every field in one line.
 */
package app.search;

/**
 * In-memory representation of a search suggestion.
 */
public final class SuggestionItem {

    /**
     * The numeric fields start at 0 and backgroundColorName at null unless a constructor or setter
     * changes them.
     */
    private int id = 0;
    private int ssz = 0;
    private byte type = 0;
    private String title;
    private String tooltip;
    private String backgroundColorName = null;

    public SuggestionItem() {
    }
    private SuggestionItem(final byte type, final int id, final int ssz, final String title) {
        this.type = type;
        this.id = id;
        this.ssz = ssz;
        this.title = title;
    }

    public SuggestionItem(final byte type,
            final int id,
            final int ssz,
            final String title,
            final String tooltip) {
        this.type = type;
        this.id = id;
        this.ssz = 0;
        this.title = title;
        this.tooltip = tooltip;
    }

    /**
     * Creates a suggestion item of type 5 from a next-term result.
     * @param in
     */
    private SuggestionItem(final NextTermResult in) {
        // Only type, title and tooltip are set here; id and ssz keep 0 and backgroundColorName
        // stays null.
        this.type = 5;
        this.title = in.getTitle();
        this.tooltip = in.getTooltip();
    }

    public final void setType(final byte type) {
        this.type = type;
    }

    public final byte getType() {
        return type;
    }

    public final void setId(final int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public final void setSsz(final int ssz) {
        this.ssz = ssz;
    }

    public final int getSsz() {
        return ssz;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTooltip(final String tooltip) {
        this.tooltip = tooltip;
    }

    public final String getTooltip() {
        return tooltip;
    }

    public final void setBackgroundColorName(String backgroundColorName) {
        this.backgroundColorName = backgroundColorName;
    }

    public final String getBackgroundColorName() {
        return backgroundColorName;
    }

    @Override
    public final String toString() {
        // A null title, tooltip or colour name prints as 'null', and the type prints as its signed
        // byte value.
        return "SuggestingObject [Type=" + type + ", ID=" + id + ", Ssz=" + ssz + ", Title=" + title + ", Tooltip=" + tooltip + ", BackgroundColorName=" + backgroundColorName + "]";
    }
}
