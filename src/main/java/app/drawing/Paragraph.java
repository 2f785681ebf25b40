/*
 * Holds a paragraph's styled characters as a Vector of CharEntry, breaks them into LineInfo rows
 * that fit a form field's width, and paints those rows with alignment, caret and selection
 * highlight. Offsets passed in are global across a chain of paragraphs linked through parent:
 * resolveOffset subtracts the lengths of all ancestors to get a local index, and adds them back on
 * the way out. paint, offsetAt, xAtOffset, lineOf and lineEnd read the lines and lineCount that
 * layoutLines fills, so layoutLines has to run after text changes. paint also writes the caret's
 * position into the caretBounds rectangle handed in through insertAt, bindCaret or setCaretBounds,
 * pushes the style at the caret into the XmlDocument's toolbar, and records whether rows were cut
 * off by the field height.
 */
package app.drawing;

import app.form.model.FormNode;
import app.form.model.PaperSize;
import app.form.model.XmlDocument;
import app.license.UiResources;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public final class Paragraph implements Serializable
{
    /**
     * Styled characters in order; every internal index refers to this Vector once resolveOffset
     * has removed the ancestors' lengths.
     */
    private Vector chars = new Vector();
    /**
     * Indents, margins, line spacing and padding are in tenths of a millimetre and are turned into
     * pixels with PaperSize.tenthsMmToPx where they are used, so the default lineSpacing of 5 is
     * half a millimetre.
     */
    private int firstIndent;
    private int leftMargin;
    private int restIndent;
    /**
     * Used in place of leftMargin on the row equal to focusLine-1 while focusLine is set.
     */
    private int markerIndent;
    private int lineSpacing = 5;
    private int padding = 0;
    /**
     * Values stored in align; paintLine, lineStartX, offsetAt and xAtOffset branch on them.
     */
    private static byte ALIGN_LEFT = 0;
    private static byte ALIGN_RIGHT = 1;
    private static byte ALIGN_CENTER = 2;
    private static byte ALIGN_JUSTIFY = 3;
    private byte align = ALIGN_LEFT;
    private FormNode settings;
    /**
     * One LineInfo per laid-out row, each holding the offset of its first character; a row ends
     * where the next one starts. layoutLines reuses an entry while its start still matches.
     */
    private Vector lines = new Vector(100,100);
    private float rowWidth;
    private float rowHeight;
    /**
     * Number of rows from the last layoutLines run; lineOf and paintLine also check lines.size()
     * before looking up a following row.
     */
    private short lineCount;
    /**
     * One-based row number whose left margin is replaced by markerIndent; -1 turns this off.
     */
    private short focusLine = -1;
    /**
     * Rectangle shared with the caller; paint writes the caret's x, y, width and height into it
     * when the caret falls inside this paragraph.
     */
    private Rectangle2D.Float caretBounds;
    /**
     * Previous link in the offset chain; its length and those of its own ancestors are subtracted
     * from incoming offsets.
     */
    private Paragraph parent = null;
    /**
     * Local selection bounds, start inclusive and end exclusive, put in order by setSelection.
     */
    private int selectionStart;
    private int selectionEnd;
    /**
     * Set by paint when a row did not fit above the field's bottom padding.
     */
    private boolean overflow = false;

    /**
     * A paragraph with a parent starts with the parent's alignment, spacing, padding, indents and
     * left margin; markerIndent and focusLine keep their defaults.
     */
    public Paragraph( FormNode settings, Paragraph parent )
    {
        this.settings = settings;
        this.parent = parent;
        if( parent != null )
        {
            this.align = parent.align;
            this.lineSpacing = parent.lineSpacing;
            this.padding = parent.padding;
            this.firstIndent = parent.firstIndent;
            this.restIndent = parent.restIndent;
            this.leftMargin = parent.leftMargin;
        }
    }

    public CharEntry lastChar()
    {
        if( this.chars == null || this.chars.size()==0)
        {
            return null;
        }
        return (CharEntry)this.chars.lastElement();
    }

    /**
     * offsetAt, lineEnd and paint use this to keep a final newline from counting as a caret
     * position at the end of the last row.
     */
    public boolean endsWithNewline()
    {
        boolean ret = false;
        if( this.chars != null && this.chars.size()!=0)
        {
            ret = ((CharEntry)this.chars.lastElement()).getChar() == '\n';
        }
        return ret;
    }

    public int charCount()
    {
        return this.chars.size();
    }

    private void insertChar( int index, char ch )
    {
        CharEntry cinfo = new CharEntry("Arial", (byte)12, (byte)0, ch );
        chars.add( index, cinfo );
    }

    /**
     * Width left for text on a row: width minus, converted to pixels, the sum of that row's indent
     * (firstIndent on row 0, restIndent otherwise), markerIndent or leftMargin, paddingLeft and
     * paddingTop. Example: a 300 px field whose terms add up to 200 tenths of a millimetre leaves
     * 300 minus tenthsMmToPx(200).
     */
    private float availableWidth( float width, int line )
    {
        if( line == 0 )
        {
            return width - PaperSize.tenthsMmToPx( this.firstIndent + ((this.focusLine != -1 && this.focusLine-1 == line) ? this.markerIndent : this.leftMargin) + this.settings.getPaddingLeft() + this.settings.getPaddingTop());
        }
        else
        {
            return width - PaperSize.tenthsMmToPx( this.restIndent + ((this.focusLine != -1 && this.focusLine-1 == line) ? this.markerIndent : this.leftMargin)  + this.settings.getPaddingLeft() + this.settings.getPaddingTop());
        }
    }

    /**
     * Returns the stored row when line is in range, otherwise appends a new LineInfo starting at
     * offset; an existing row keeps its own start, which is why layoutLines compares getStart with
     * the expected offset.
     */
    private LineInfo lineInfoAt( short offset, int line )
    {
        LineInfo linfo;
        if( line < this.lines.size() && line >= 0 )
        {
            linfo = (LineInfo)this.lines.get(line);
        }
        else
        {
            linfo = new LineInfo();
            linfo.setStart( offset );
            this.lines.add( linfo );
        }
        return linfo;
    }

    /**
     * Greedy line breaking: characters join the current row until the next one would pass
     * availableWidth, then the row closes and scanning resumes after the last space or hyphen on
     * that row, or at the character that did not fit when there was none. lineCount counts
     * finished rows during the loop and is raised once more at the end, so afterwards it equals
     * the number of rows. Read-only settings skip the width check and keep all text on one row.
     */
    public void layoutLines(Graphics2D g2d, int fromOffset)
    {
        // Offset of the last space or hyphen on the current row, -1 if none; a break goes back to
        // it.
        short currWord = -1;
        float currWidth = 0;
        float maxHeight = 0;
        boolean overflow = false;
        LineInfo currLine = null;
        this.lineCount = 0;
        
        int i, len;

        fromOffset = this.resolveOffset( fromOffset, -1 );
        int chlen=this.chars.size();
        float rowWidth = this.settings.getWidth();
        // Metrics of the hint font give an empty paragraph its row height.
        FontMetrics fm = g2d.getFontMetrics(new java.awt.Font( this.settings.getFontFamily(), (this.settings.getHintFontStyle() & 0x3), this.settings.getHintFontSize() ));
        for( i=0;i<chlen;i++ )
        {
            //Compose line
            if( currWidth == 0 )
            {
                // currWidth is zero only at the first character or right after a break, so this
                // block closes the previous row and opens the next.
                if( currLine != null )
                {
                    currLine.complete();
                }
                // Overflow means the break came on a final character that is a space or hyphen;
                // skipping it leaves i at the character count, so the new row would be empty and
                // the loop stops right after trimming.
                if( overflow )
                {
                    i++;
                }
                currLine = lineInfoAt((short)i, this.lineCount);
                // A reused row that starts elsewhere means the text before it changed, so it and
                // every later row are dropped and the row is recreated at i.
                if( currLine.getStart() != i || overflow )
                {
                    for( int j=this.lines.size()-1;this.lines.size()>0 && j >= this.lineCount;j-- )
                    {
                        this.lines.remove(j);
                    }
                    currLine = lineInfoAt((short)i, this.lineCount);
                    if( overflow )
                    {
                        break;
                    }
                }
            }
            CharEntry cinfo = (CharEntry)this.chars.get(i);
            
            // Spaces and hyphens are break points; a break leaves them at the end of the row they
            // close.
            if( cinfo.getChar() == ' ' || cinfo.getChar() == '-' )
            {
                currWord = (short)i;
            }

            float charWidth = cinfo.getWidth();
            // A width of -1 marks an unmeasured character, as bindCaret sets; it is measured once
            // with the given graphics.
            if( charWidth == -1 )
            {
                cinfo.measure( g2d );
                charWidth = cinfo.getWidth();
            }

            //Check if a new line is needed
            if( !this.settings.isReadOnly() && currWidth + charWidth > availableWidth( rowWidth, this.lineCount ) )
            {
                //Make a new line
                currWidth = 0;
                maxHeight = 0;
                this.lineCount++;
                // Only a break on the final character that is itself a space or hyphen sets
                // overflow.
                if( i == chlen-1 && currWord == i )
                {
                    overflow = true;
                }
                // Example: a break at i=12 with the last space at 7 sets i to 7, and the loop's
                // i++ starts the next row at 8, leaving the space behind; with no space, i becomes
                // 11 so character 12 is measured again as the new row's first.
                i = (currWord != -1 && !overflow) ? currWord : i-1;
                currWord = -1;
                continue;
            }

            //Set line metrics
            if( (cinfo.getAscent() + cinfo.getDescent() + cinfo.getLeading()) > maxHeight )
            {
                // The tallest character sets the row's metrics, with the baseline at ascent plus
                // leading from the row's top.
                maxHeight = cinfo.getAscent() + cinfo.getDescent() + cinfo.getLeading();
                currLine.setBaseline( cinfo.getAscent() + cinfo.getLeading() );
                currLine.setAscent( cinfo.getAscent() );
                currLine.setDescent( cinfo.getDescent() );
                currLine.setLeading( cinfo.getLeading() );
            }
            // Style bit 4 is underline; the row keeps the largest underline offset among its
            // underlined characters.
            if( (cinfo.getStyle() & 4 ) == 4 && currLine.getUnderlineOffset() < cinfo.getUnderlineOffset() )
            {
                currLine.setUnderlineOffset( cinfo.getUnderlineOffset() );
            }
            currWidth += charWidth;
        }
        // A row whose baseline is still zero had no measured character, as in an empty paragraph,
        // so it takes the hint font's metrics instead.
        if( currLine == null || (currLine != null && currLine.getBaseline() == 0) )
        {
            //Set empty line metrics
            if( currLine == null )
            {
                currLine = lineInfoAt( (short)0, this.lineCount );
            }
            float ascent = fm.getAscent();
            float descent = fm.getDescent();
            float leading = fm.getLeading();
            currLine.setBaseline( ascent + leading );
            currLine.setAscent( ascent );
            currLine.setDescent( descent );
            currLine.setLeading( leading );
        }
        if( currLine != null )
        {
            currLine.complete();
        }

        // Rows past index lineCount are left over from a longer earlier layout; the kept last row
        // is the one just completed, and lineCount then becomes a count.
        len = this.lines.size();
        for( i=len-1;i>this.lineCount;i-- )
        {
            this.lines.remove(i);
        }
        this.lineCount++;
    }

    /**
     * Draws rows downward from offset and returns the y just below the last drawn row, so the
     * caller can place what follows. Before drawing it pushes into the toolbar the style of the
     * character at the caret, or of the last selected character when a selection exists.
     */
    public float paint( Graphics g, float offset, int caretPosition, boolean print, XmlDocument document, boolean selectedInParent )
    {
        this.overflow = false;
        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB );

        float y = offset;
        int c = 0;

        int lineCount = this.lines.size();
        caretPosition = this.resolveOffset( caretPosition, -1 );

        // Paragraph padding is added above the first row only.
        y += PaperSize.tenthsMmToPx( this.padding );

        // Update CharEntry settings controls
        c = caretPosition;
        if( this.selectionStart != this.selectionEnd )
        {
            if( this.selectionStart < this.selectionEnd )
                c = this.selectionEnd-1;
            else if( this.selectionStart > this.selectionEnd )
                c = this.selectionStart;
        }
        // A negative c, or one at or past the end, names no character here, so the toolbar is left
        // unchanged.
        if( c>=0 && c < this.chars.size() )
        {
            CharEntry cinfo = (CharEntry)this.chars.get(c);
            if( cinfo != null )
            {
                updateControls( cinfo, document );
            }
        }
                            
        LineInfo lineInfo;
        int i;
        for( i=0;i<lineCount;i++ )
        {
            lineInfo = (LineInfo)this.lines.get(i);
            int lineSelectionPlus = 0;
            int lineEnd = -1;

            // lineEnd becomes the row's last caret offset: one before the next row's start, or on
            // the last row the text length minus a final newline. Example: rows starting at 0 and
            // 10 in 15 characters give row 0 offsets 0 to 9 and row 1 offsets 10 to 15.
            if( i < lineCount-1 )
            {
                lineEnd = ((LineInfo)this.lines.get(i+1)).getStart();
                lineSelectionPlus = 1;
            }
            else
            {
                lineEnd = this.chars.size();
                lineSelectionPlus = this.endsWithNewline() ? 1 : 0;
            }

            lineEnd -= lineSelectionPlus;

            // The caret takes its y and height from this row; placeCaret computes x from the row's
            // character widths.
            if( lineInfo.getStart() <= caretPosition && caretPosition <= lineEnd )
            {
                if( this.caretBounds != null && caretPosition != -1 )
                {
                    this.caretBounds.y = y + PaperSize.tenthsMmToPx( this.settings.getStartY() );
                    this.caretBounds.height = lineInfo.getAscent() + lineInfo.getDescent() + lineInfo.getLeading();
                    this.placeCaret( i, caretPosition );
                }
            }

            // A row may end up to one pixel past the field's height minus bottom padding and still
            // be drawn; beyond that, drawing stops.
            if( (y + lineInfo.getAscent() + lineInfo.getDescent() + lineInfo.getLeading() - 1) > (this.settings.getHeight() - PaperSize.tenthsMmToPx(this.settings.getPaddingBottom())) )
            {
                break;
            }

            // Each row is drawn with the origin moved to the field's start point plus the row's y,
            // rounded up to whole pixels; the move is undone right after so later drawing is
            // unaffected.
            g2d.translate( (int)PaperSize.tenthsMmToPx( this.settings.getStartX() ), (int)Math.ceil(y + PaperSize.tenthsMmToPx(this.settings.getStartY())));
            this.paintLine( g2d, lineInfo, i, print, selectedInParent );
            g2d.translate( -(int)PaperSize.tenthsMmToPx( this.settings.getStartX() ), -(int)Math.ceil(y + PaperSize.tenthsMmToPx(this.settings.getStartY())));

            // Draw overlay for text selection
            if( this.selectionStart != this.selectionEnd && !print && 
                (( this.selectionStart >= lineInfo.getStart() && this.selectionStart < lineEnd ) ||
                 ( this.selectionEnd >= lineInfo.getStart() && this.selectionEnd < lineEnd ) ||
                 ( this.selectionStart < lineInfo.getStart() && this.selectionEnd >= lineEnd ))
            )
            {
                // The highlight covers the overlap of the selection and this row, filled in XOR
                // mode so the text under it shows in inverted colours, then normal paint mode is
                // restored.
                int start = Math.max( this.selectionStart, lineInfo.getStart() );
                int end = Math.min( this.selectionEnd, lineEnd );
                float sx = this.xAtOffset( i, start ) + PaperSize.tenthsMmToPx( this.settings.getStartX() );
                float ex = this.xAtOffset( i, end ) + PaperSize.tenthsMmToPx( this.settings.getStartX() );

                g2d.setXORMode(Color.pink);
                g2d.fill(new Rectangle2D.Float(sx,(int)Math.ceil(y + PaperSize.tenthsMmToPx(this.settings.getStartY())),ex-sx,lineInfo.getAscent() + lineInfo.getDescent() + lineInfo.getLeading() ));
                g2d.setPaintMode();
            }

            // Rows stack by their height, with lineSpacing added only between rows, not after the
            // last.
            y += lineInfo.getAscent() + lineInfo.getDescent() + lineInfo.getLeading();
            if( i < lineCount-1 )
            {
                y += PaperSize.tenthsMmToPx( this.lineSpacing );
            }
        }
        // i ends at lineCount when every row was drawn; any other value means the height check
        // broke out early.
        if( (i-1) != lineCount-1 && !this.chars.isEmpty())
        {
            this.overflow = true;
        }

        // An empty paragraph has no rows, so a caret at offset 0 is placed at the current y with
        // the height of the graphics' current font.
        if( lineCount == 0 && caretPosition == 0 && this.caretBounds != null && caretPosition != -1 )
        {
            this.caretBounds.y = y + PaperSize.tenthsMmToPx( this.settings.getStartY() );
            this.placeCaret( 0, caretPosition );
            this.caretBounds.height = g2d.getFontMetrics().getAscent() + g2d.getFontMetrics().getDescent() + g2d.getFontMetrics().getLeading();
        }
        return y;
    }

    /**
     * The caret is 2 pixels wide; xAtOffset gives its row-relative x, shifted here by the field's
     * start x.
     */
    private void placeCaret( int line, int posIndex )
    {
        this.caretBounds.width = 2.0f;
        this.caretBounds.x = this.xAtOffset( line, posIndex ) + PaperSize.tenthsMmToPx( this.settings.getStartX() );
    }

    /**
     * Draws one row in coordinates already moved by paint. x starts at the row's indent plus
     * paddingLeft and is shifted for centre or right alignment; justified rows widen each space to
     * justifySpace, except on the last row. Returns without drawing when lineCount says a
     * following row exists but lines has no entry for it.
     */
    private void paintLine( Graphics g, LineInfo lineInfo, int line, boolean print, boolean selectedInParent )
    {
        Graphics2D g2d = (Graphics2D)g;
        
        // Printing uses plain white and black instead of the UI theme colours.
        g2d.setBackground( print ? Color.WHITE : UiResources.getColor("documentBackground") );
        g2d.setColor( print ? Color.BLACK : UiResources.getColor("documentForeground") );

        CharEntry cinfo;
        float x = 0;
        float spaceWidth = 0;
        float charWidth = 0;
        float rowWidth = this.settings.getWidth();
        int begin = lineInfo.getStart();
        int end = this.chars.size();
        if( line < this.lineCount-1 )
        {
            if( this.lines.size() <= line + 1 )
            {
                return;
            }
            end = ((LineInfo)this.lines.get(line+1)).getStart();
        }

        x += PaperSize.tenthsMmToPx( (line == 0) ? this.firstIndent + this.settings.getPaddingLeft() : this.restIndent + this.settings.getPaddingLeft() );
        float contentWidth = 0;
        float textWidth = 0;
        if( this.align == ALIGN_JUSTIFY )
        {
            //Word count for line
            spaceWidth = justifySpace( line, rowWidth );
        }
        contentWidth = lineContentWidth( line );
        textWidth = contentWidth;
        if( this.align == ALIGN_CENTER )
        {
            // Half the free width, which is rowWidth minus margin, paddingTop, indent and
            // paddingLeft, minus the content width; lineStartX arrives at the same value.
            x += (rowWidth - PaperSize.tenthsMmToPx( ((this.focusLine != -1 && this.focusLine-1 == line) ? this.markerIndent : this.leftMargin)+this.settings.getPaddingTop()+((line==0) ? this.firstIndent + this.settings.getPaddingLeft() : this.restIndent + this.settings.getPaddingLeft()))-textWidth)/2;
        }
        if( this.align == ALIGN_RIGHT )
        {
            x += rowWidth - textWidth - PaperSize.tenthsMmToPx( ((this.focusLine != -1 && this.focusLine-1 == line) ? this.markerIndent : this.leftMargin)+this.settings.getPaddingTop()+((line==0) ? this.firstIndent + this.settings.getPaddingLeft() : this.restIndent + this.settings.getPaddingLeft()));
        }
        int j;
        // end includes the break character, so a trailing space is drawn, but lineContentWidth
        // leaves it out, so it does not count toward alignment.
        for( j=begin;j<end;j++ )
        {
            cinfo = (CharEntry)this.chars.get(j);
            charWidth = cinfo.getWidth();
            float cwidth = charWidth;
            if( this.align == ALIGN_JUSTIFY && line+1 != lineCount && cinfo.getChar() == ' ' )
            {
                cwidth = spaceWidth;
            }
            cinfo.paint( g2d, lineInfo, x, 0, print ? false : selectedInParent );
            x += cwidth;
        }
    }

    /**
     * Restyles the characters in the global range from start up to end, with end clamped to this
     * paragraph's length, and returns how many were changed; a start at or after end changes
     * nothing and returns zero or less.
     */
    public int applyStyle( int start, int end, String fontFamily, byte fontSize, boolean fontStyleBold, boolean fontStyleItalic, boolean fontStyleUnderline, boolean fontStyleSuperScript, boolean fontStyleSubScript, int color )
    {
        int counter = 0;

        start = this.resolveOffset(start,-1);
        end = this.resolveOffset(end,-1);
        end = Math.min(end, this.chars.size());
        CharEntry cinfo = null;
        for( counter=start;counter<end;counter++ )
        {
            cinfo = (CharEntry)this.chars.get(counter);
            cinfo.setStyle( fontFamily, fontSize, fontStyleBold, fontStyleItalic, fontStyleUnderline, fontStyleSuperScript, fontStyleSubScript, color );
        }
        return (end - start);
    }

    /**
     * Word-wise caret movement on global offsets, with direction 1 or -1. At the paragraph's start
     * moving back with a parent present, or at its end moving forward, it returns posIndex moved
     * by one so the offset leaves this paragraph. Otherwise it steps until the character before
     * the position is a space after at least one non-space was passed. Example: in "ab cd", moving
     * forward from 0 passes a and b and stops at 3, the start of cd; moving back from 5 also stops
     * at 3.
     */
    public int nextOffset( int posIndex, int direction )
    {
        boolean wordFound = false;

        int next = posIndex;
        int len = this.chars.size();
        CharEntry cinfo;

        next = this.resolveOffset( next, -1 );

        if( next == 0 && direction < 0 && this.parent != null )
        {
            return posIndex-1;
        }
        if( next == len && direction > 0 )
        {
            return posIndex+1;
        }
        if( ((next > 0) && direction < 0) || ((next < len) && direction > 0) )
        {
            do
            {
                if( !wordFound && next > 0 && next < len )
                {
                    cinfo = (CharEntry)this.chars.get(next-1);
                    if( direction == -1 && cinfo.getChar() == ' ' )
                    {
                        break;
                    }
                    if( cinfo.getChar() != ' ' )
                    {
                        wordFound = true;
                    }
                }
                next += direction;
            } while( next > 0 && next < len && ( ((CharEntry)this.chars.get(next-1)).getChar() != ' ' || !wordFound ));
        }
        next = this.resolveOffset( next, 1 );
        return next;
    }

    private static float lineHeight( Graphics2D g2d )
    {
        return (float)g2d.getFontMetrics().getAscent() + g2d.getFontMetrics().getDescent() + g2d.getFontMetrics().getLeading();
    }

    /**
     * Mirrors a character's style into the toolbar reached through document.getFormatting(): font
     * name and size always, style toggles and alignment only in design mode. Style bits map 1 to
     * bold, 2 italic, 4 underline, 8 superscript and 16 subscript. The formatting object's
     * updating flag is raised for all these changes and cleared at the end.
     */
    private void updateControls( CharEntry cinfo, XmlDocument document )
    {
        if( cinfo == null )
        {
            return;
        }
        document.getFormatting().setUpdating(true);
        document.getFormatting().getFontNameBox().getModel().setSelectedItem( cinfo.getFontName() );
        document.getFormatting().getFontSizeBox().getModel().setSelectedItem( String.valueOf( cinfo.getFontSize() ));
        
        if( document.getFormatting().isDesignMode() )
        {
            document.getFormatting().getBoldButton().setSelected( (cinfo.getStyle() & 1) == 1 );
            document.getFormatting().getItalicButton().setSelected( (cinfo.getStyle() & 2) == 2 );
            document.getFormatting().getUnderlineButton().setSelected( (cinfo.getStyle() & 4) == 4 );
            document.getFormatting().getSuperscriptButton().setSelected( (cinfo.getStyle() & 8) == 8 );
            document.getFormatting().getSubscriptButton().setSelected( (cinfo.getStyle() & 0x10) == 16 );
            document.getFormatting().getAlignCenterButton().setSelected( this.align == this.ALIGN_CENTER );
            document.getFormatting().getAlignLeftButton().setSelected( this.align == this.ALIGN_LEFT );
            document.getFormatting().getAlignRightButton().setSelected( this.align == this.ALIGN_RIGHT );
            document.getFormatting().getAlignJustifyButton().setSelected( this.align == this.ALIGN_JUSTIFY );
        }
        document.getFormatting().setUpdating(false);
    }

    /**
     * Stores the same global range in this paragraph and in every ancestor, each converted to its
     * own local offsets and ordered so start is not above end. Example: with one parent of 10
     * characters, from 15 to 12 gives this paragraph 2 to 5 and the parent 12 to 15.
     */
    public static void setSelection( Paragraph node, int from, int to )
    {
        while( node != null )
        {
            node.selectionStart = node.resolveOffset( from, -1 );
            node.selectionEnd = node.resolveOffset( to, -1 );

            int start = Math.min( node.selectionStart, node.selectionEnd );
            int end = Math.max( node.selectionStart, node.selectionEnd );

            node.selectionStart = start;
            node.selectionEnd = end;

            node = node.parent;
        }
    }

    /**
     * Hit test that maps an x position on a row to a global caret offset. Each character claims
     * from the previous one's midpoint to its own, so a click on its left half lands before it.
     * Example: widths of 10 from x 0, pos 4 gives offset 0 and pos 7 gives 1. Positions left of
     * the row give its start; positions past its end give the same end lineEnd reports.
     */
    public int offsetAt( int line, float pos )
    {
        float prevCwidth = 0;
        float cwidth = 0;
        float spaceWidth = 0;
        int i, chlen;
        chlen = this.chars.size();

        // The last newline is not printable, so remove it
        CharEntry cinfo = this.lastChar();
        if( cinfo != null && cinfo.getChar() == '\n' )
        {
            chlen--;
        }
        
        //Get initial positioning of line
        float x = this.lineStartX( line );

        //Handle empty any case
        if( this.lines.size() == 0 )
        {
            return 0;
        }

        LineInfo lineInfo = (LineInfo)this.lines.get(line);

        if( this.align == ALIGN_JUSTIFY )
        {
            spaceWidth = justifySpace( line, this.settings.getWidth() );
        }
        if( line < this.lineCount-1 )
        {
            if( this.lines.size() <= line + 1 )
            {
                return 0;
            }
            chlen = ((LineInfo)this.lines.get(line+1)).getStart()-1;
        }

        i = lineInfo.getStart();
        if( x < pos )
        {
            for( i=lineInfo.getStart();i<chlen;i++ )
            {
                cinfo = (CharEntry)this.chars.get(i);
                cwidth = cinfo.getWidth();
                if( this.align == ALIGN_JUSTIFY && line != (this.lineCount-1) && cinfo.getChar() == ' ' )
                {
                    cwidth = spaceWidth;
                }
                if(((x - prevCwidth/2.0f) <= pos) && (pos <= x + (cwidth/2.0f)))
                {
                    return this.resolveOffset( i, 1 );
                }
                prevCwidth = cwidth;
                x = x + cwidth;
            }
        }

        return this.resolveOffset( i, 1 );
    }

    /**
     * Cuts every character from the local position to the end and returns them in their original
     * order; taking from the back keeps indices valid, and inserting at the front restores the
     * order.
     */
    public Vector removeFrom( int posIndex )
    {
        int i;
        posIndex = this.resolveOffset( posIndex, -1 );
        Vector ret = new Vector();
        for( i=this.chars.size()-1;i>=posIndex;i-- )
        {
            ret.add( 0, this.chars.remove(i) );
        }
        return ret;
    }

    /**
     * Removes the character just before the caret position, as a backspace does, and returns it;
     * at position 0 or out of range it returns null and leaves the text unchanged.
     */
    public Object removeCharAt( int posIndex )
    {
        posIndex = this.resolveOffset( posIndex, -1 );
        if( posIndex > 0 && posIndex <= this.chars.size() )
        {
            return this.chars.remove(posIndex-1);
        }
        return null;
    }

    /**
     * Removes the local range from selectionStart up to selectionEnd, clamped to the text, working
     * from the back so earlier indices stay put; the selection fields keep their values.
     */
    public void deleteSelection( )
    {
        int end = Math.min( this.selectionEnd, this.chars.size() );
        for( int i=end-1;i>=Math.max(this.selectionStart,0);i-- )
        {
            this.chars.remove(i);
        }
    }

    private CharEntry charBefore( int posIndex )
    {
        posIndex = this.resolveOffset( posIndex, -1 );
        if( posIndex > 0 && posIndex <= this.chars.size() )
        {
            return (CharEntry)this.chars.get(posIndex-1);
        }
        return null;
    }

    /**
     * Converts between global and local offsets: direction -1 subtracts the character counts of
     * every ancestor and +1 adds them. Example: a parent of 10 whose own parent has 5 turns global
     * 18 into local 3, and local 3 back into 18.
     */
    public int resolveOffset( int posIndex, int direction )
    {
        Paragraph dc = this;
        while( dc != null )
        {
            dc = dc.parent;
            if( dc != null )
            {
                posIndex += direction*dc.chars.size();
            }
        }
        return posIndex;
    }

    /**
     * Keeps the caret rectangle for the next paint, measures a character whose width is still -1,
     * and inserts it at the local position; a position outside 0 to the length is ignored.
     */
    public void insertAt( int posIndex, CharEntry cinfo, Graphics2D g2d, Rectangle2D.Float caretBounds )
    {
        posIndex = this.resolveOffset( posIndex, -1 );
        this.caretBounds = caretBounds;
        if( cinfo.getWidth() == -1 )
        {
            cinfo.measure( g2d );
        }
        if( posIndex <= this.chars.size() && posIndex >= 0 )
        {
            this.chars.add( posIndex, cinfo );
        }
    }

    /**
     * Sums the widths of a row's characters, leaving out the one just before the next row's start,
     * which after a break at a space is that space. The last row counts every character to the
     * end, including a trailing newline.
     */
    private float lineContentWidth( int line )
    {
        float contentWidth = 0;
        CharEntry cinfo;
        int i, end, chlen;
        chlen = this.chars.size() ;
        LineInfo lineInfo = (LineInfo)this.lines.get(line);
        end = chlen;
        if( line+1 < this.lineCount )
        {
            end = (((LineInfo)this.lines.get(line+1)).getStart())-1;
        }
        for( i=lineInfo.getStart();i<end;i++ )
        {
            cinfo = (CharEntry)this.chars.get(i);
            contentWidth += cinfo.getWidth();
        }
        return contentWidth;
    }

    /**
     * Width for each space so a justified row fills its available width: available width minus the
     * widths of non-space characters, divided by the spaces counted up to the character before the
     * next row. Example: 200 px available, 170 px of other characters and 3 spaces give 10 px per
     * space. Returns 0 before any row exists.
     */
    private float justifySpace( int line, float rowWidth )
    {
        float contentWidth = 0;

        // Count words for justified drawing
        float avail = rowWidth - PaperSize.tenthsMmToPx( ((line == 0) ? this.firstIndent : this.restIndent) + ((this.focusLine != -1 && this.focusLine-1 == line) ? this.markerIndent : this.leftMargin) +this.settings.getPaddingLeft()+this.settings.getPaddingTop());

        CharEntry cinfo;
        LineInfo lineInfo = null;
        int i, end, chlen;
        float spaceCount = 0;
        chlen = this.chars.size() ;
        if( this.lines.size() > 0 )
        {
            lineInfo = (LineInfo)this.lines.get(line);
            end = chlen;
            if( line+1 < this.lines.size() )
            {
                end = (((LineInfo)this.lines.get(line+1)).getStart())-1;
            }
            for( i=lineInfo.getStart();i<end;i++ )
            {
                cinfo = (CharEntry)this.chars.get(i);
                if( cinfo.getChar() == ' ' )
                {
                    spaceCount++;
                    continue;
                }
                contentWidth += cinfo.getWidth();
            }
            return (avail - contentWidth) / spaceCount;
        }

        return 0;
    }

    /**
     * Start x of a row for hit testing and caret placement, matching where paintLine begins
     * drawing. Left and justified rows start after indent plus paddingLeft. For centre and right,
     * paintLine's indent terms cancel, leaving (indent + paddingLeft + width - margin - paddingTop
     * - content) / 2 and width - margin - paddingTop - content, which is what is computed here.
     */
    private float lineStartX( int line )
    {
        //Get initial positioning of line
        float tmp = PaperSize.tenthsMmToPx( (line == 0) ? this.firstIndent + this.settings.getPaddingLeft() : this.restIndent + this.settings.getPaddingLeft() );
        float x = 0;
        if( this.align == ALIGN_LEFT || this.align == ALIGN_JUSTIFY )
        {
            x += tmp;
        }
        if( this.align == ALIGN_CENTER )
        {
            x += (tmp-PaperSize.tenthsMmToPx( ((this.focusLine!=-1 && this.focusLine-1 == line) ? this.markerIndent : this.leftMargin)  +this.settings.getPaddingTop())-lineContentWidth(line)+this.settings.getWidth())/2;
        }
        if( this.align == ALIGN_RIGHT )
        {
            x += this.settings.getWidth()-PaperSize.tenthsMmToPx( ((this.focusLine!=-1 && this.focusLine-1 == line) ? this.markerIndent : this.leftMargin)  +this.settings.getPaddingTop())-lineContentWidth(line);
        }
        return x;
    }

    /**
     * Repeats paintLine's advance over the row's characters up to offset, widening justified
     * spaces except on the last row, to give the caret's x before that character. A row not yet
     * laid out yields its start x.
     */
    private float xAtOffset( int line, int offset )
    {
        // Calculate where the caret should be positioned
        float spaceWidth = 0;
        float x = this.lineStartX( line );
        float cwidth = 0;
        int i;
        LineInfo lineInfo;
        CharEntry cinfo;

        if( this.align == ALIGN_JUSTIFY )
        {
            spaceWidth = justifySpace( line, this.settings.getWidth() );
        }
        if( this.lines.size() <= line )
        {
            return x;
        }
        lineInfo = (LineInfo)this.lines.get(line);
        // Recreate the render loop to determine caretPosition
        for( i=lineInfo.getStart();i<offset;i++ )
        {
            cinfo = (CharEntry)this.chars.get(i);
            cwidth = cinfo.getWidth();
            if( this.align == ALIGN_JUSTIFY && line != (this.lineCount-1) && cinfo.getChar() == ' ' )
            {
                x += spaceWidth;
            }
            else
            {
                x += cwidth;
            }
        }
        return x;
    }

    /**
     * Global offset of the last caret position on the row holding posIndex: the text length minus
     * a final newline on the last row, otherwise one before the next row's start.
     */
    public int lineEnd( int posIndex )
    {
        int end;
        int line = this.lineOf(posIndex);

        posIndex = this.resolveOffset( posIndex, -1 );

        if( this.lineCount <= line + 1)
        {
            end = this.chars.size() - (this.endsWithNewline() ? 1 : 0);
        }
        else
        {
            end = ((LineInfo)this.lines.get(line+1)).getStart()-1;
        }
        return this.resolveOffset( end, +1 );
    }

    /**
     * Finds the row whose start is at or before the local position and whose next row starts after
     * it; the last row reaches one past the text so an end-of-text caret maps to it. Falls back to
     * 0 when no row matches, and returns the current row when lines is shorter than lineCount
     * implies.
     */
    public int lineOf( int posIndex )
    {
        posIndex = this.resolveOffset( posIndex, -1 );
        int chlen = this.chars.size();
        for( int i=0;i<this.lineCount;i++ )
        {
            short start = ((LineInfo)this.lines.get(i)).getStart();
            int end = chlen+1;
            if( this.lineCount > i + 1)
            {
                if( this.lines.size() <= i+1 )
                {
                    return i;
                }
                end = ((LineInfo)this.lines.get(i+1)).getStart();
            }
            if( start <= posIndex && posIndex < end )
            {
                return i;
            }
        }
        return 0;
    }

    /**
     * New paragraph whose parent is this one, so it takes this one's formatting, holding clones of
     * the characters at indices selectionStart through selectionEnd, clamped to the text, or of
     * every character when forceWhole is set. Offsets later given to the copy are reduced by this
     * paragraph's length.
     */
    public Paragraph copy(boolean forceWhole)
    {
        Paragraph clone = new Paragraph(this.settings, this);
        int selStart = this.selectionStart;
        int selEnd = this.selectionEnd+1;
        int chlen = this.chars.size();
        if( forceWhole )
        {
            selStart = 0;
            selEnd = chlen;
        }
        int end = Math.min( selEnd, chlen );
        for( int i=Math.max(selStart,0);i<end;i++ )
        {
            CharEntry cinfo = (CharEntry)this.chars.get(i);
            clone.chars.add( (CharEntry)cinfo.clone() );
        }
        return clone;
    }

    /**
     * When lines holds fewer than two rows, appends a row starting at offset 0; otherwise lines is
     * left as it is.
     */
    public void reset()
    {
        this.lineInfoAt( (short)0, 1 );
    }

    /**
     * Returns the live Vector, so changes made through it affect layout and offsets directly.
     */
    public Vector getChars()
    {
        return chars;
    }

    public void setChars( Vector chars )
    {
        this.chars = chars;
    }

    /**
     * Builds a String of the characters in order, including any newline.
     */
    public String getText()
    {
        String ret = "";
        Iterator i = this.chars.iterator();
        while( i.hasNext() )
        {
            CharEntry entry = (CharEntry)i.next();
            ret += entry.getChar();
        }
        return ret;
    }

    /**
     * Besides storing the caret rectangle, clears each character's cached metrics and sets its
     * width to -1, so the next layoutLines or insertAt measures it again with the graphics it is
     * given.
     */
    public void bindCaret( Rectangle2D.Float bounds )
    {
        this.caretBounds = bounds;
        int i, len;
		CharEntry cinfo;
		len = this.chars.size();
		for( i=0;i<len;i++ )
		{
			cinfo = (CharEntry)this.chars.get(i);
			cinfo.setAscent(0f);
			cinfo.setDescent(0f);
			cinfo.setLeading(0f);
			cinfo.setUnderlineOffset(0f);
			cinfo.setWidth(-1f);
		}
    }

    public int getFirstIndent()
    {
        return firstIndent;
    }

    public void setFirstIndent( int firstIndent )
    {
        this.firstIndent = firstIndent;
    }

    public int getLeftMargin()
    {
        return leftMargin;
    }

    public void setLeftMargin( int leftMargin )
    {
        this.leftMargin = leftMargin;
    }

    public int getRestIndent()
    {
        return restIndent;
    }

    public void setRestIndent( int restIndent )
    {
        this.restIndent = restIndent;
    }

    public int getMarkerIndent()
    {
        return markerIndent;
    }

    public void setMarkerIndent( int markerIndent )
    {
        this.markerIndent = markerIndent;
    }

    public int getLineSpacing()
    {
        return lineSpacing;
    }

    public void setLineSpacing( int lineSpacing )
    {
        this.lineSpacing = lineSpacing;
    }

    public int getPadding()
    {
        return padding;
    }

    public void setPadding( int padding )
    {
        this.padding = padding;
    }

    public byte getAlign()
    {
        return align;
    }

    public void setAlign( byte align )
    {
        this.align = align;
    }

    public FormNode getSettings()
    {
        return settings;
    }

    public void setSettings( FormNode settings )
    {
        this.settings = settings;
    }

    /**
     * Returns the live row list, not a copy.
     */
    public Vector getLines()
    {
        return lines;
    }

    private void setLines( Vector lines )
    {
        this.lines = lines;
    }

    private float getRowWidth()
    {
        return rowWidth;
    }

    private void setRowWidth( float rowWidth )
    {
        this.rowWidth = rowWidth;
    }

    private float getRowHeight()
    {
        return rowHeight;
    }

    private void setRowHeight( float rowHeight )
    {
        this.rowHeight = rowHeight;
    }

    public short getLineCount()
    {
        return lineCount;
    }

    private void setLineCount( short lineCount )
    {
        this.lineCount = lineCount;
    }

    private short getFocusLine()
    {
        return focusLine;
    }

    public void setFocusLine( short focusLine )
    {
        this.focusLine = focusLine;
    }

    private Rectangle2D.Float getCaretBounds()
    {
        return caretBounds;
    }

    public void setCaretBounds( Rectangle2D.Float caretBounds )
    {
        this.caretBounds = caretBounds;
    }

    public Paragraph getParent()
    {
        return parent;
    }

    public void setParent( Paragraph parent )
    {
        this.parent = parent;
    }

    /**
     * Reflects only the most recent paint call.
     */
    public boolean isOverflow()
    {
        return overflow;
    }

    private void setOverflow( boolean overflow )
    {
        this.overflow = overflow;
    }
}
