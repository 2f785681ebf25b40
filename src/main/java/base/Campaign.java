/*
 * Collects one campaign entry: its link type, text, colours and link target, filled in through
 * chained with... calls that each return this. The link type is fixed at construction and decides
 * how withLinkValue reads its argument, either as a document id with an optional row id or as a
 * URL. Text passes through a marker check so that a trailing marker is removed and remembered as a
 * flag. isDismissed treats blank text as a withdrawn campaign.
 */
package base;

public final class Campaign
{
    /**
     * Recognised only at the very end of a text; endsWithMarker and stripMarker both compare
     * against it.
     */
    private static final String SPACE_MARKER = "&#32;";
    private final CampaignLinkType type;
    private String text;
    private String textColor;
    private String bgColor;
    private Integer docId;
    private Integer rowId;
    private String url;
    private Short textSize;
    private Short bgSize;
    private boolean trailingSpace;

    public Campaign(CampaignLinkType linkType)
    {
        type = linkType;
    }

    public final CampaignLinkType getType()
    {
        return type;
    }

    public final String getText()
    {
        return text;
    }

    /**
     * Strips one trailing marker and records it in trailingSpace, so "Buy&#32;" gives "Buy" and
     * true. Only one marker goes: "a&#32;&#32;" keeps "a&#32;". Null input gives null text and
     * false.
     */
    public final Campaign withText(String text)
    {
        // Both lines test the same original argument, so the flag and the stripped text always
        // agree.
        trailingSpace = endsWithMarker(text);
        this.text = endsWithMarker(text) ? text.substring(0, text.length() - SPACE_MARKER.length()) : text;
        return this;
    }

    public final String getTextColor()
    {
        return textColor;
    }

    public final Campaign withTextColor(String textColor)
    {
        this.textColor = textColor;
        return this;
    }

    public final String getBgColor()
    {
        return bgColor;
    }

    public final Campaign withBgColor(String bgColor)
    {
        this.bgColor = bgColor;
        return this;
    }

    public final Campaign withLinkValue(String value)
    {
        // For JK_LINK the value is split on apostrophes: "12'5" gives docId 12 and rowId 5, "12"
        // or "12'" gives docId 12, "'5" leaves docId untouched and sets rowId 5, and "12'5'7" sets
        // only docId. A non-numeric part or an empty value makes Integer.parseInt throw
        // NumberFormatException. UNKNOWN changes nothing.
        switch(type)
        {
        case JK_LINK:
            String parts[];
            if((parts = value.split("'")).length == 1 || parts[0].length() > 0)
                docId = Integer.parseInt(parts[0]);
            if(parts.length == 2 && parts[1].length() > 0)
                rowId = Integer.parseInt(parts[1]);
            break;

        case URL:
            url = value;
            break;
        }
        return this;
    }

    public final Integer getDocId()
    {
        return docId;
    }

    private Campaign withDocId(int docId)
    {
        this.docId = Integer.valueOf(docId);
        return this;
    }

    public final Integer getRowId()
    {
        return rowId;
    }

    private Campaign withRowId(int rowId)
    {
        this.rowId = Integer.valueOf(rowId);
        return this;
    }

    public final String getUrl()
    {
        return url;
    }

    private Campaign withUrl(String url)
    {
        this.url = url;
        return this;
    }

    private Short getTextSize()
    {
        return textSize;
    }

    private Campaign withTextSize(short textSize)
    {
        this.textSize = Short.valueOf(textSize);
        return this;
    }

    private Short getBgSize()
    {
        return bgSize;
    }

    /**
     * A campaign whose text the server left empty is withdrawn, so no flag is shown for it.
     */
    public final boolean isDismissed()
    {
        // Whitespace-only text also counts as blank, because it is trimmed before the test.
        return text == null || text.trim().isEmpty();
    }

    public final boolean hasTrailingSpace()
    {
        return trailingSpace;
    }

    private Campaign withBgSize(short bgSize)
    {
        this.bgSize = Short.valueOf(bgSize);
        return this;
    }

    public final String toString()
    {
        StringBuilder stringbuilder;
        (stringbuilder = new StringBuilder("Campaign[")).append("type=").append(type).append(", ");
        stringbuilder.append("text='").append(text).append("', ");
        stringbuilder.append("textcolor=").append(textColor).append(", ");
        stringbuilder.append("bgcolor=").append(bgColor).append(", ");
        // Link fields appear only for their own type, and rowid only once it has been set.
        if(type == CampaignLinkType.JK_LINK)
        {
            stringbuilder.append("docid=").append(docId).append(", ");
            if(rowId != null)
                stringbuilder.append("rowid=").append(rowId).append(", ");
        } else
        if(type == CampaignLinkType.URL)
            stringbuilder.append("url='").append(url).append("', ");
        // Drops the last ", " separator; one is always present, since the bgcolor part ends with
        // it.
        stringbuilder.setLength(stringbuilder.length() - ", ".length());
        stringbuilder.append("]");
        return stringbuilder.toString();
    }

    private static String stripMarker(String s)
    {
        if(endsWithMarker(s))
            return s.substring(0, s.length() - SPACE_MARKER.length());
        else
            return s;
    }

    private static boolean endsWithMarker(String s)
    {
        // The length check comes before substring so short text never yields a negative start
        // index; null gives false.
        return s != null && s.length() >= SPACE_MARKER.length() && SPACE_MARKER.equals(s.substring(s.length() - SPACE_MARKER.length()));
    }
}
