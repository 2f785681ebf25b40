package app.drawing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.geom.Line2D;
import java.io.Serializable;

/**
 * One character of a paragraph with its font, style bits and measured metrics. Style bits: 1 bold,
 * 2 italic, 4 underline, 8 superscript, 16 subscript. A width of -1 marks a character that has not
 * been measured yet.
 */
public final class CharEntry implements Serializable, Cloneable
{
    private char ch;
    private String fontName = "Arial";
    private byte fontSize = 12;
    private byte style;
    private int color;
    private float width = -1;
    private float ascent;
    private float descent;
    private float leading;
    private float underlineOffset;

    public CharEntry()
    {
    }

    public CharEntry( String fontName, byte fontSize, byte style, char ch )
    {
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.style = style;
        this.ch = ch;
    }

    /**
     * Super- and subscript characters are drawn at two thirds of the size.
     */
    private Font font()
    {
        int size = ((style & 8) == 8 || (style & 16) == 16) ? Math.max( 1, fontSize * 2 / 3 ) : fontSize;
        return new Font( fontName, style & 0x3, size );
    }

    /**
     * Fills width, ascent, descent, leading and underline offset from the character's font. A line
     * break has no width.
     */
    public void measure( Graphics2D g2d )
    {
        Font f = new Font( fontName, style & 0x3, fontSize );
        FontMetrics fm = g2d.getFontMetrics( f );
        this.width = (ch == '\n') ? 0 : g2d.getFontMetrics( font() ).charWidth( ch );
        this.ascent = fm.getAscent();
        this.descent = fm.getDescent();
        this.leading = fm.getLeading();
        LineMetrics lm = f.getLineMetrics( String.valueOf( ch ), g2d.getFontRenderContext() );
        this.underlineOffset = lm.getUnderlineOffset();
    }

    /**
     * Draws the character at x on the line's baseline below y. Superscript is raised by a third of
     * the ascent, subscript lowered by a third of the descent; underline is drawn at the line's
     * underline depth.
     */
    public void paint( Graphics2D g2d, LineInfo line, float x, float y, boolean selected )
    {
        if( ch == '\n' )
        {
            return;
        }
        Color saved = g2d.getColor();
        if( selected )
        {
            g2d.setColor( Color.blue );
        }
        else if( color != 0 )
        {
            g2d.setColor( new Color( color ) );
        }
        float baseline = y + line.getBaseline();
        float shift = 0;
        if( (style & 8) == 8 )
        {
            shift = -line.getAscent() / 3;
        }
        else if( (style & 16) == 16 )
        {
            shift = line.getDescent() / 3;
        }
        g2d.setFont( font() );
        g2d.drawString( String.valueOf( ch ), x, baseline + shift );
        if( (style & 4) == 4 )
        {
            float uy = baseline + Math.max( 1, line.getUnderlineOffset() );
            g2d.draw( new Line2D.Float( x, uy, x + width, uy ) );
        }
        g2d.setColor( saved );
    }

    /**
     * Sets font, size, the five style bits and the colour in one step. The metrics are reset so the
     * next layout measures the character again.
     */
    public void setStyle( String fontFamily, byte fontSize, boolean bold, boolean italic, boolean underline, boolean superScript, boolean subScript, int color )
    {
        this.fontName = fontFamily;
        this.fontSize = fontSize;
        this.style = (byte)((bold ? 1 : 0) | (italic ? 2 : 0) | (underline ? 4 : 0) | (superScript ? 8 : 0) | (subScript ? 16 : 0));
        this.color = color;
        this.width = -1;
    }

    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch( CloneNotSupportedException e )
        {
            throw new InternalError( e.toString() );
        }
    }

    @Override
    public String toString()
    {
        return String.valueOf( ch );
    }

    public char getChar()
    {
        return ch;
    }

    public void setChar( char ch )
    {
        this.ch = ch;
    }

    public String getFontName()
    {
        return fontName;
    }

    public void setFontName( String fontName )
    {
        this.fontName = fontName;
    }

    public byte getFontSize()
    {
        return fontSize;
    }

    public void setFontSize( byte fontSize )
    {
        this.fontSize = fontSize;
    }

    public byte getStyle()
    {
        return style;
    }

    public void setStyle( byte style )
    {
        this.style = style;
    }

    public int getColor()
    {
        return color;
    }

    public void setColor( int color )
    {
        this.color = color;
    }

    public float getWidth()
    {
        return width;
    }

    public void setWidth( float width )
    {
        this.width = width;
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
