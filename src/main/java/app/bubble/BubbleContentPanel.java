/*
 * Paints the text of a BubblePopup straight from the owner's fields. It draws an optional headline
 * and subline through the owner's wrapLines, then every row of each DocumentLayout group, then an
 * optional caption under each group. The width w, reserved for the close button, applies only to
 * the first line drawn and is then set to zero, so later lines get the full width. The component
 * keeps no text of its own and reads owner state on every paint, so the owner must set its fields
 * before a repaint.
 */
package app.bubble;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.List;

import javax.swing.JComponent;

import app.license.AppState;
import app.license.UiResources;
import app.view.DocumentLayout;
import app.view.TextRow;

/**
 * Buborék tartalomnézet.
 * 
 */
final class BubbleContentPanel
    extends JComponent
{
    /**
     * This popup supplies all painted content, as well as the wrapLines and totalSize helpers.
     */
    private BubblePopup owner;
    
    /**
     * Konstruktor.
     * 
     * @param owner
     */
    BubbleContentPanel(final BubblePopup owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void paint(final Graphics g)
    {
        final Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHints(AppState.getRenderHints());
        
        g2d.setColor(Color.black);
        // csak az első sor hagy helyet a gombnak
        int w = owner.closeButton.getPreferredSize().width  + 10;
        
        if(owner.headlineText != null || owner.sublineText != null)
        {
            // The pen starts 5 px down and moves down by the wrapped height of each text, which
            // places the subline under the headline.
            int y = 5;
            
            if(owner.headlineText != null)
            {
                final List layouts = owner.wrapLines(owner.headlineText, g2d, 0, y, w);
                y += BubblePopup.totalSize(layouts).height;
                w = 0;
            }
            if(owner.sublineText != null)
            {
                final List layouts = owner.wrapLines(owner.sublineText, g2d, 0, y, w);
                y += BubblePopup.totalSize(layouts).height;
                w = 0;
            }
        }
        
        if(owner.groups != null)
        {
            // Justification and centring use the content's preferred width minus the reserve w.
            // For example, ww 300, w 40 and a row width of 200 centre the row at (300-40-200)/2 =
            // 30 px.
            final int ww = owner.content.getPreferredSize().width;
            for(final DocumentLayout group : (List<DocumentLayout>)owner.groups)
            {
                for(int lineIdx = 0; lineIdx < group.getLineCount(); lineIdx++)
                {
                    // Rows are rebuilt from the group on every paint using the shared font
                    // context. Each row's y comes from the layout, not from the y used above.
                    final TextRow lineInfo = group.createRow(lineIdx, AppState.getFontContext(), null, false, false);
                    
                    TextLayout line = lineInfo.getTextLayout();
                    if(line != null)
                    {
                        // sorkizárt
                        if(lineInfo.getAlignment() == 4) line = line.getJustifiedLayout(ww - w);
                        
                        int dxc = 0;
                        // középre igazított
                        if(lineInfo.getAlignment() == 3) dxc = (ww - w - group.getRowWidths()[lineIdx]) / 2;
                        
                        line.draw(g2d, 0 + dxc, lineInfo.getY());
                    }
                    // w is cleared after every row, even a row with no layout, so only the very
                    // first row is narrowed.
                    w = 0;
                }
                
                // groupLabels maps a group to an optional caption. The caption is drawn in the
                // normal font at the group's offset plus one line height plus 5 px.
                final String label = (String)owner.groupLabels.get(group);
                if(label != null)
                {
                    final AttributedString text = new AttributedString(label);
                    
                    text.addAttribute(TextAttribute.FONT, UiResources.getNormalFont());
                    
                    owner.wrapLines(text, g2d, 0, group.getOffset() + group.getLineHeight() + 5, 0);
                }
            }
        }
        
        // Children are painted last, so the close button and any other child components appear
        // above the drawn text.
        super.paint(g);
    }
}
