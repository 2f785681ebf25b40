package base;

/**
 * The setters are public while most getters are private.
 */
public final class HyperLink
{
    private static final String defaultLabel = "Link";
    private String href;
    private String alt;
    private String firstPart;
    private String secondPart;
    private int docId;
    private short page;
    private short paragraph;
    private String anchor;
    private short flags;

    private String getHref()
    {
        return href;
    }

    public final void setHref(String s)
    {
        href = s;
    }

    private String getAlt()
    {
        return alt;
    }

    public final void setAlt(String s)
    {
        alt = s;
    }

    private String getFirstPart()
    {
        return firstPart;
    }

    public final void setFirstPart(String s)
    {
        firstPart = s;
    }

    private String getSecondPart()
    {
        return secondPart;
    }

    public final void setSecondPart(String s)
    {
        secondPart = s;
    }

    /**
     * Falls back to "Link" only when both parts are blank. Both parts must be non-null, or trim
     * throws. Otherwise the parts are joined by one space, so "A" and "" give "A ".
     */
    private String getDisplayText()
    {
        if(firstPart.trim().length() == 0 && secondPart.trim().length() == 0)
            return "Link";
        else
            return (new StringBuilder(String.valueOf(firstPart))).append(" ").append(secondPart).toString();
    }

    private short getPage()
    {
        return page;
    }

    public final void setPage(short word0)
    {
        page = word0;
    }

    private short getParagraph()
    {
        return paragraph;
    }

    public final void setParagraph(short word0)
    {
        paragraph = word0;
    }

    private int getDocId()
    {
        return docId;
    }

    public final void setDocId(int i)
    {
        docId = i;
    }

    private String getAnchor()
    {
        return anchor;
    }

    private void setAnchor(String s)
    {
        anchor = s;
    }

    private short getFlags()
    {
        return flags;
    }

    public final void setFlags(short word0)
    {
        flags = word0;
    }
}
