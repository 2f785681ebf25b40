/*
 * Styles a Swing button for a bubble. Each time the look and feel is applied, it sets a hand
 * cursor and takes its colours and border from the theme.
 */
package app.bubble;

import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.JButton;

import app.license.UiResources;

final class BubbleButton
    extends JButton
{
    /**
     * @see javax.swing.JButton#JButton(java.lang.String)
     * 
     * @param text
     */
    public BubbleButton(final String text)
    {
        super(text);
    }
    
    /**
     * @see javax.swing.JButton#updateUI()
     */
    @Override
    public final void updateUI()
    {
        // super.updateUI() runs first because it installs the look-and-feel defaults, which the
        // lines below then override. The JButton constructor calls this method, and look-and-feel
        // changes call it again, so the styling is reapplied each time.
        super.updateUI();
        
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
  
        setBackground(UiResources.getColor("bubbleCopyButtonBackground"));
        setForeground(UiResources.getColor("bubbleCopyButtonForeground"));
        
        // A line border in the theme colour surrounds an inner padding of 3 px at top and bottom
        // and 8 px at left and right.
        setBorder(BorderFactory.createCompoundBorder( BorderFactory.createLineBorder(UiResources.getColor("bubbleCopyButtonBorder")), BorderFactory.createEmptyBorder(3, 8, 3, 8) ));
    }
}
