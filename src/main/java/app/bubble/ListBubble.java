/*
 * Paints a rounded bubble near a point, with a bold hint above a semicolon-separated list wrapped
 * to a fixed width. In edit mode it places delete icons where non-breaking spaces were inserted
 * around the separators. setContent, reached through showAt, normalises the text, measures it by
 * running the line routines without a Graphics, and places the bubble. paint measures again, draws
 * the frame, then draws the lines with a Graphics; that pass records the icon positions for each
 * row in iconBoxes. toggleEditing flips the mode, rewrites the text with the separator markers,
 * and attaches or detaches the RemoveItemListener built in the constructor.
 */
package app.bubble;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import app.license.AppState;
import app.license.UiResources;
import app.util.AppUtils;

/** Lista buboréka.
 */
public final class ListBubble
    extends JComponent
{
    /**
     * Törlés ikon mérete.
     */
    private static final int ICON_SIZE = 11;
    
    /**
     * Nem törhető szóköz.
     */
    private static final char NBSP = '\u00a0';
    
    /**
     * Elsődleges tipp.
     */
    private static final String HINT_VIEW = "Kattintson a lista szerkesztéséhez!";
    
    /**
     * Szerkesztés közbeni tipp.
     */
    private static final String HINT_EDIT = "Kattintson a buborékon kívül, ha befejezte a lista szerkesztését!";
    
    /**
     * Buborék maximális szélessége.
     */
    private static final int MAX_WIDTH = 300;
    
    /**
     * Belső margó.
     */
    private static final int PADDING = 10;
    
    /**
     * Távolság a kurzortól, illetve a sarok lekerekítése.
     */
    private static final int SPACING = 20;
    
    /**
     * Buborék x koordináta.
     */
    int bubbleX;
    
    /**
     * Buborék y koordináta.
     */
    int bubbleY;
    
    /**
     * Szöveg.
     */
    String text;
    
    /**
     * Tipp.
     */
    private String hint;

    /**
     * Buborék szélessége.
     */
    int bubbleWidth;

    /**
     * Buborék magassága.
     */
    int bubbleHeight;

    /**
     * Formázott tipp.
     */
    private AttributedString hintText;

    /**
     * Formázott szöveg.
     */
    private AttributedString styledText;

    /**
     * Szerkesztési mód.
     */
    private boolean editing = false;

    /**
     * Tulajdonos.
     */
    Object owner;

    /**
     * Egér listener.
     */
    private MouseListener clickListener = null;

    /**
     * Soronként a törlés ikonok x koordinátái.
     */
    Map iconBoxes;

    /**
     * Lista elemei.
     */
    String[] items = null;
    
    /**
     * Konstruktor.
     * 
     */
    public ListBubble()
    {
        // One listener instance is built and kept, so toggleEditing can add and later remove the
        // very same object.
        this.clickListener = new RemoveItemListener(this);
    }

    /**
     * Igaz, ha az esemény a buborékon kívül történt.
     * 
     * @param event
     * @return
     */
    boolean isOutside(final MouseEvent event)
    {
        final int x = event.getX();
        final int y = event.getY();
        
        // Points on the edge count as inside; for example, x equal to bubbleX + bubbleWidth is not
        // outside. The test uses the last measured size and position.
        if(x < this.bubbleX || x > this.bubbleX + this.bubbleWidth || y < this.bubbleY || y > this.bubbleY + this.bubbleHeight) return true;
        return false;
    }

    /**
     * Az x koordinátán lévő ikon indexe, vagy -1.
     * 
     * @param base
     * @param xs
     * @param x
     * @return
     */
    static int findSpaceIndex(int base, final List xs, final int x)
    {
        // Each entry in xs is the left x of an icon, and base is the list index of the first
        // entry, so the result counts on from base. For example, base 4, xs [20, 60] and x 65:
        // 20..31 misses, 60..71 hits, so the result is 5. The hit width of 11 equals ICON_SIZE.
        for(final Iterator iter = xs.iterator(); iter.hasNext();)
        {
            final Integer i = (Integer)iter.next();
            
            if(i.intValue() + 11 >= x && i.intValue() <= x) return base;
            base++;
        }
        return -1;
    }

    /**
     * Megnyitás.
     * 
     * @param x
     * @param y
     * @param text
     * @param cursorType
     * @return
     */
    public final boolean showAt(final int x, final int y, final String text, final int cursorType)
    {
        // cursorType is passed to Cursor.getPredefinedCursor, so it must be one of Cursor's
        // predefined type constants.
        setCursor(Cursor.getPredefinedCursor(cursorType));
        return setContent(x, y, text);
    }

    /**
     * Tartalom beállítása.
     * 
     * @param x
     * @param y
     * @param text
     * @return
     */
    boolean setContent(final int x, final int y, final String text)
    {
        // null, the literal string "null" and the empty string all become a single space, so the
        // text is never empty after this line.
        this.text = text != null && !text.equals("null") && !text.equals("") ? text : " ";
        
        // The hint is refreshed for the current mode before measuring, because its height is part
        // of the bubble height.
        updateHint();
        
        if(this.text.length() == 0)
        {
            this.text = this.hint;
            this.hint = "";
        }
        
        // When the trimmed text is empty, the method returns false and leaves the styled text,
        // size and position as they were. This covers null input, which became a single space
        // above.
        if(!AppUtils.isNullOrEmpty(this.text.trim()) == false) return false;

        // items holds the entries split on "; " before any marker rewriting; for example, "a; b"
        // gives [a, b].
        this.items = this.text.split("; ");

        if(editing == true)
        { // nbsp
            // This check stops text that already has markers from being marked a second time.
            if(!this.text.contains("\u00a0"))
            {
                // szóközök
                this.text = this.text.replace(" ", " ");
                

                // pontosvesszők elé nem törhető szóköz
                this.text = this.text.replace(";", " \u00a0 ; ");

                // A trailing marker is appended unless the text already ends in one, so the last
                // entry also gets an icon slot. For example, "a;b" becomes "a NBSP ; b", and then
                // "a NBSP ; b NBSP ".
                if(this.text.charAt(this.text.length() - 1) != '\u00a0')
                {
                    this.text = this.text.concat(" \u00a0 ");
                }
            }
        }

        // The body and hint fonts match those used in toggleEditing and updateHint, so the
        // measured sizes agree with what is painted.
        styledText = new AttributedString(this.text);
        styledText.addAttribute(TextAttribute.FONT, UiResources.getVerdanaPlain10());

        hintText = new AttributedString(this.hint);
        hintText.addAttribute(TextAttribute.FONT, UiResources.getVerdanaBold12());

        // The width is reset, then both measuring passes widen it to the widest line plus padding.
        // Passing a null Graphics measures without drawing.
        this.bubbleWidth = 0;
        
        int headSize = this.drawLines(hintText, null, 0, 0, false);
        // Height = body lines + 15, plus the hint lines if any, plus 5 when the text is visible.
        // For example, two hint lines of 15 px give 40 (each line adds a 5 px gap) and one body
        // line of 12 px gives 17, so the height is 17 + 15 + 40 + 5 = 77.
        this.bubbleHeight = this.drawIconLines(styledText, null, 0, 0, false) + 15;
        
        if(headSize != 0) this.bubbleHeight += headSize;
        
        if(AppUtils.isNullOrEmpty(this.text.trim()) == false) this.bubbleHeight += 5;

        // In edit mode the bubble stays where it is; it is moved next to the given point only when
        // not editing.
        if(editing == false) this.placeBubble(x, y);
        
        return true;
    }

    /**
     * Beállítja a buborék pozícióját.
     * 
     * @param x
     * @param y
     */
    private void placeBubble(final int x, final int y)
    {
        // Puts the bubble SPACING px below the point and clamps x to keep the right edge inside
        // the component. If the bubble would run past the bottom, it flips above the point. For
        // example, a component height of 400, bubble height 100 and y 320 give 340 + 100 > 400, so
        // bubbleY = 340 - 20 - 100 = 220.
        final int yy = y + SPACING;
        this.bubbleX = Math.min(x, this.getWidth() - this.bubbleWidth);
        this.bubbleY = yy + this.bubbleHeight > this.getHeight() ? yy - SPACING - this.bubbleHeight : yy;
    }

    /**
     * Szerkesztési mód kapcsoló.
     * 
     * @param owner
     */
    public final void toggleEditing(final Object owner)
    {
        // Entering edit mode adds the item-removal listener and leaving it removes it. A null
        // owner keeps the previous owner.
        editing = !editing;
        
        if(editing) addMouseListener(clickListener); else removeMouseListener(clickListener);
        
        this.owner = (owner == null ? this.owner : owner);

        if(editing)
        {
            // This is the same marker rewriting as in setContent, applied only on entering edit
            // mode. The text must be non-empty here because its last character is read.
            this.text = this.text.replace(" ", " ");
            
            // pontosvesszők elé nem törhető szóköz
            this.text = this.text.replace(";", " \u00a0 ; ");

            if(this.text.charAt(this.text.length() - 1) != '\u00a0')
            {
                this.text = this.text.concat(" \u00a0 ");
            }

            styledText = new AttributedString(this.text);
            styledText.addAttribute(TextAttribute.FONT, UiResources.getVerdanaPlain10());
        }

        // The hint switches between the view text and the edit text, and a repaint is requested.
        this.updateHint();
    }

    /**
     * Kiírja az aktuális tippet.
     */
    private void updateHint()
    {
        this.hint = !editing ? HINT_VIEW
                             : HINT_EDIT;

        hintText = new AttributedString(this.hint);
        hintText.addAttribute(TextAttribute.FONT, UiResources.getVerdanaBold12());
        
        repaint();
    }

    /**
     * Visszaadja a szerkesztési állapotot.
     * 
     * @return
     */
    public final boolean isEditing()
    {
        return editing;
    }

    /**
     * Felülbírálva.
     * 
     * @param visible
     */
    @Override
    public final void setVisible(final boolean visible)
    {
        // Clearing the hint and text makes paint return early. A later setBubbleVisible(true)
        // therefore shows nothing until setContent runs again, whereas setBubbleVisible changes
        // visibility without clearing anything.
        this.hint = "";
        this.text = "";

        super.setVisible(visible);
    }

    /**
     * Buborék láthatóság beállítás.
     * 
     * @param visible
     */
    public final void setBubbleVisible(final boolean visible)
    {
        super.setVisible(visible);
    }

    /**
     * Magasság számítás, rajzolás, ha van Graphics.
     * 
     * @param layoutText
     * @param g
     * @param x
     * @param y
     * @param mode
     * @return
     */
    private int drawLines(final AttributedString layoutText, final Graphics g, final int x, final int y, final boolean mode)
    {
        // Wraps the text to MAX_WIDTH minus both paddings, which is 280 px. Each line adds its
        // height plus 5 px to the result and may widen bubbleWidth. Without a Graphics nothing is
        // drawn, so the same call also serves for measuring.
        if(layoutText == null) return 0;
        
        int yy = 0;
        
        LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(layoutText.getIterator(), AppState.getFontContext());
        
        while(true)
        {
            lineMeasurer.nextOffset(MAX_WIDTH - PADDING - PADDING);
            this.hint.length();
            TextLayout layout  = lineMeasurer.nextLayout(MAX_WIDTH - PADDING - PADDING);
            if(layout == null) break;

            if(g != null)
            {
                g.setColor(Color.black);
                // Each line is drawn at its baseline: y plus the running height plus this line's
                // bounds height, inset PADDING from x.
                layout.draw((Graphics2D)g, x + PADDING, y + yy + (float)layout.getBounds().getHeight());
            }
            yy += layout.getBounds().getHeight() + 5;
            if(this.bubbleWidth < layout.getBounds().getWidth() + PADDING + PADDING) this.bubbleWidth = (int)layout.getBounds().getWidth() + PADDING + PADDING;
        }
        
        return yy;
    }

    /**
     * A lista sorainak rajzolása a törlés ikonok helyével, magasság számítás.
     * 
     * @param layoutText
     * @param g
     * @param x
     * @param y
     * @param baseOnly
     * @return
     */
    private int drawIconLines(final AttributedString layoutText, final Graphics g, int x, int y, final boolean baseOnly)
    {
        // Works like drawLines, but when a Graphics is given it also stores, for each line, the
        // vertical range and the x of every icon slot in iconBoxes. Character indices are read
        // from this.text, so layoutText must be built from that same string for the offsets to
        // match.
        if(layoutText == null) return 0;
        
        int yy = 0;
        boolean semicolonLast = false;
        
        final LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(layoutText.getIterator(), AppState.getFontContext());
        
        while(true)
        {
            // iconBoxes is replaced only at the start of a drawing pass, so measuring passes keep
            // the previous map.
            if(lineMeasurer.getPosition() == 0 && g != null)
            {
                iconBoxes = new HashMap();
            }

            if(lineMeasurer.nextOffset(MAX_WIDTH - PADDING - PADDING) == text.length()) semicolonLast = true;

            final int lineStart = lineMeasurer.getPosition();
            
            final TextLayout layout = lineMeasurer.nextLayout(MAX_WIDTH - PADDING - PADDING);
            if(layout == null) break;

            // On the final line lineEnd is moved back to the last index, and because semicolonLast
            // is then set the loop bound adds it back. For example, a last line covering 6..9 of a
            // 10-character text scans indices 6 to 9.
            final int lineEnd = lineMeasurer.getPosition() == text.length() ? text.length() - 1 : lineMeasurer.getPosition();
            
            if(g != null)
            {
                // The row's key runs from its top to its top plus the bounds height; paint places
                // the icons at the bottom of this range.
                final IntRange box = new IntRange(this, y + yy, y + yy + (int)layout.getBounds().getHeight());
                
                final List xs = new LinkedList();
                
                // Icon x starts at bubbleX + PADDING, and text is drawn at x + PADDING; paint
                // passes bubbleX as x, so the two agree.
                int iconX = this.bubbleX + PADDING;
                
                for(int i = lineStart; i < (semicolonLast ? lineEnd + 1 : lineEnd); i++)
                {
                    final int w = g.getFontMetrics(UiResources.getVerdanaPlain10()).charWidth(text.charAt(i));

                    iconX += w;
                    
                    // ikon a nem törhető szóközök helyén
                    if((i + 1 < (semicolonLast ? lineEnd + 1 : lineEnd) && text.charAt(i + 1) == NBSP) || (i == lineStart && text.charAt(i) == NBSP))
                    {
                        // A slot is recorded where a non-breaking space comes next, or where the
                        // line starts with one. Its x is the right edge of the character before
                        // the marker, or that character's left edge when it is the first on the
                        // line.
                        xs.add(Integer.valueOf(i == lineStart ? iconX - w : iconX));
                    }
                }
                
                iconBoxes.put(box, xs);
                
                g.setColor(Color.black);
                layout.draw((Graphics2D)g, x + PADDING, y + yy + (float)layout.getBounds().getHeight());

            }
            // Heights and width are counted the same way as in drawLines, so the measured and
            // drawn sizes agree.
            yy += layout.getBounds().getHeight() + 5;
            if(bubbleWidth < layout.getBounds().getWidth() + PADDING + PADDING) bubbleWidth = (int)layout.getBounds().getWidth() + PADDING + PADDING;
        }
        
        return yy;
    }

    /**
     * Festés.
     * 
     * @param g
     */
    @Override
    public final void paint(final Graphics g)
    {
        // Nothing is painted while both the hint and the text are blank, as they are after
        // setVisible.
        if(AppUtils.isNullOrEmpty(this.hint) && AppUtils.isNullOrEmpty(this.text.trim())) return;

        final Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHints(AppState.getRenderHints());

        final Color borderColour = UiResources.getColor("bubbleBorder");
        
        int head = PADDING;
        // The size is worked out again on every paint by a measuring pass, so it follows the
        // current text even if the text changed after setContent.
        bubbleWidth = 0;

        if(this.hintText != null) head += this.drawLines(hintText, null, this.bubbleX, bubbleY + head, false);
        // headSize is the hint height alone, with the starting PADDING taken back out.
        final int headSize = head - PADDING;
        bubbleHeight = this.drawIconLines(styledText, null, this.bubbleX, bubbleY + head, false) + 15;
        
        if(headSize != 0) bubbleHeight += headSize;
        
        if(AppUtils.isNullOrEmpty(this.text.trim()) == false) this.bubbleHeight += 5;

        g2d.setColor(borderColour);
        // A border-coloured rounded rectangle is drawn first, then a base-coloured one inset 5 px
        // on top of it, which leaves a 5 px rim.
        g2d.fillRoundRect(this.bubbleX, bubbleY, bubbleWidth, bubbleHeight, SPACING, SPACING); // keret

        g2d.setColor(UiResources.getColor("bubbleBase"));
        g2d.fillRoundRect(this.bubbleX + 5, bubbleY + 5, bubbleWidth - 10, bubbleHeight - 10, 10, 10); // kitöltés

        head = PADDING;
        // This second pass draws with the Graphics, and its drawIconLines call rebuilds iconBoxes
        // from the positions just painted.
        if(this.hintText != null) head += this.drawLines(hintText, g2d, this.bubbleX, bubbleY + head, false);
        this.drawIconLines(styledText, g2d, this.bubbleX, bubbleY + head, false);

        // törlés ikonok kirajzolása
        final Image img = UiResources.getImage("1373998570_DeleteRed.png");
        for(final Iterator iter = iconBoxes.keySet().iterator(); iter.hasNext();)
        {
            final IntRange box = (IntRange)iter.next();
            final List list = (List)iconBoxes.get(box);
            
            for(final Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                final Integer x = (Integer)iterator.next();
                // Each icon is ICON_SIZE square, and its top is ICON_SIZE above the bottom of its
                // row's range, so it sits on the row's lower edge.
                g2d.drawImage(img, x.intValue(), box.getStart() + (box.getEnd() - box.getStart() - ICON_SIZE), ICON_SIZE, ICON_SIZE, null);
            }
        }
    }
}
