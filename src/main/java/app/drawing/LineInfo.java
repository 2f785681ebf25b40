package app.drawing;

import java.io.Serializable;

/**
 * One wrapped line of a paragraph: the offset of its first character and the largest metrics of
 * the characters on it.
 */
public final class LineInfo implements Serializable
{
    private short start;
    private float baseline;
    private float ascent;
    private float descent;
    private float leading;
    private float underlineOffset;

    /**
     * Called when the layout leaves the line: the baseline is at least ascent plus leading, so a
     * line always has room for its tallest character.
     */
    public void complete()
    {
        if( this.baseline < this.ascent + this.leading )
        {
            this.baseline = this.ascent + this.leading;
        }
    }

    public short getStart()
    {
        return start;
    }

    public void setStart( short start )
    {
        this.start = start;
    }

    public float getBaseline()
    {
        return baseline;
    }

    public void setBaseline( float baseline )
    {
        this.baseline = baseline;
    }

    public float getAscent()
    {
        return ascent;
    }

    public void setAscent( float ascent )
    {
        this.ascent = ascent;
    }

    public float getDescent()
    {
        return descent;
    }

    public void setDescent( float descent )
    {
        this.descent = descent;
    }

    public float getLeading()
    {
        return leading;
    }

    public void setLeading( float leading )
    {
        this.leading = leading;
    }

    public float getUnderlineOffset()
    {
        return underlineOffset;
    }

    public void setUnderlineOffset( float underlineOffset )
    {
        this.underlineOffset = underlineOffset;
    }
}
