package hu.beltelix.hvgorac.kodex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

import sun.swing.SwingUtilities2;

class KodexInternalFrameTitlePane$MetalTitlePaneLayout extends BasicInternalFrameTitlePane.TitlePaneLayout {

    private KodexInternalFrameTitlePane titlePane;

    KodexInternalFrameTitlePane$MetalTitlePaneLayout(KodexInternalFrameTitlePane paramTitlePane)
    {
        paramTitlePane.super();
        titlePane = paramTitlePane;
    }

    /**
     * No-ops: positions come from the frame's flags and button icons, not from registered
     * components.
     */
    public void addLayoutComponent(String name, Component c) {
    }

    public void removeLayoutComponent(Component c) {
    }

    public Dimension preferredLayoutSize(Container c) {
        return minimumLayoutSize(c);
    }

    public Dimension minimumLayoutSize(Container c) {
        // Compute width.
        int width = 30;
        if (titlePane.frame.isClosable()) {
            width += 21;
        }
        if (titlePane.frame.isMaximizable()) {
            width += 17 + (titlePane.frame.isClosable() ? 10 : 4);
        }
        if (titlePane.frame.isIconifiable()) {
            width += 17 +
                (titlePane.frame.isMaximizable() ? 2 :
                    (titlePane.frame.isClosable() ? 10 : 4));
        }
        FontMetrics fm = titlePane.frame.getFontMetrics(titlePane.getFont());
        String frameTitle = titlePane.frame.getTitle();
        int title_w = frameTitle != null ? SwingUtilities2.stringWidth(
                titlePane.frame, fm, frameTitle) : 0;
        // Titles of two characters or fewer are counted at full width.
        int title_length = frameTitle != null ? frameTitle.length() : 0;

        // Leave room for the first two characters of the title and an ellipsis.
        if (title_length > 2) {
            int subtitle_w = SwingUtilities2.stringWidth(titlePane.frame, fm,
                    titlePane.frame.getTitle().substring(0, 2) + "...");
            // E.g. for "Search" this adds the smaller of the widths of "Search" and "Se...".
            width += (title_w < subtitle_w) ? title_w : subtitle_w;
        } else {
            width += title_w;
        }

        // Compute height.
        int height = 0;
        if (titlePane.paletteMode) {
            height = titlePane.paletteTitleHeight;
        } else {
            height = fm.getHeight();
            height += 4;
            // Palette mode takes its height from UIManager, not from the font.
            height = Math.max(height, 3);
        }

        return new Dimension(width, height);
    }

    public void layoutContainer(Container c) {
        boolean leftToRight;
        int w;
        int buttonWidth;
        int buttonHeight;
        int y = 1;

        leftToRight
            = titlePane.frame.getComponentOrientation().isLeftToRight();

        w = titlePane.getWidth();

        // assumes all buttons have the same dimensions as the close button's icon
        buttonWidth = 1 + titlePane.closeButton.getIcon().getIconWidth();
        buttonHeight = titlePane.closeButton.getIcon().getIconHeight();

        ArrayList<JButton> buttonList = new ArrayList<>();

        if (!titlePane.paletteMode) {
            // Order is icon, maximize, close in left-to-right orientation; reversal puts close at
            // the left edge.
            if (titlePane.frame.isIconifiable()) {
                buttonList.add(titlePane.iconButton);
            }
            if (titlePane.frame.isMaximizable()) {
                buttonList.add(titlePane.maxButton);
            }
        }

        if (titlePane.frame.isClosable()) {
            buttonList.add(titlePane.closeButton);
        }

        if (!leftToRight) {
            Collections.reverse(buttonList);
        }

        // total width of the buttons, one pixel less than their sum
        titlePane.buttonsWidth =
            (buttonList.isEmpty() ? 0 : (buttonList.size() * buttonWidth) - 1);

        // in left-to-right orientation the buttons sit at the right edge
        int x = leftToRight ? w - titlePane.buttonsWidth : 0;

        for (Iterator<JButton> it = buttonList.iterator(); it.hasNext(); ) {
            // y = 1 places every button one pixel below the top edge.
            JButton b = (JButton) it.next();
            // the last button is one pixel wider than the others
            b.setBounds(x, y, (buttonWidth - (it.hasNext() ? 0 : -1)), buttonHeight);
            x += buttonWidth;
        }
    }
}
