/*
 * Holds the parts of one link: a target given as an href or as a document id, page and paragraph,
 * plus alt text, an anchor, flags and two text parts for the label. Only the setters are public;
 * the getters, the anchor setter and the label builder are private, so values can be written from
 * outside but read only within the class.
 */
package base;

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

    public final void setHref(String href)
    {
        this.href = href;
    }

    private String getAlt()
    {
        return alt;
    }

    public final void setAlt(String alt)
    {
        this.alt = alt;
    }

    private String getFirstPart()
    {
        return firstPart;
    }

    public final void setFirstPart(String firstPart)
    {
        this.firstPart = firstPart;
    }

    private String getSecondPart()
    {
        return secondPart;
    }

    public final void setSecondPart(String secondPart)
    {
        this.secondPart = secondPart;
    }

    /**
     * Both parts must be non-null, since trim is called on each. Two blank parts give "Link";
     * otherwise they are joined with one space, so "See" and "" give "See " with a trailing space.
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

    public final void setPage(short page)
    {
        this.page = page;
    }

    private short getParagraph()
    {
        return paragraph;
    }

    public final void setParagraph(short paragraph)
    {
        this.paragraph = paragraph;
    }

    private int getDocId()
    {
        return docId;
    }

    public final void setDocId(int docId)
    {
        this.docId = docId;
    }

    private String getAnchor()
    {
        return anchor;
    }

    private void setAnchor(String anchor)
    {
        this.anchor = anchor;
    }

    private short getFlags()
    {
        return flags;
    }

    public final void setFlags(short flags)
    {
        this.flags = flags;
    }
}
