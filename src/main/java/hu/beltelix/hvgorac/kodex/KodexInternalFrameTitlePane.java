/*
 * Draws and lays out an internal frame's title bar. It paints a stretched title image with a
 * separate button-background image at the button end, draws the frame title shortened to fit, and
 * places the iconify, maximize and close buttons side by side. The layout writes buttonsWidth and
 * paintComponent reads it to split the two images, so painting relies on a layout pass having run.
 * A property listener keeps the buttons' "paintActive" flag, the maximize/restore icon and the
 * message-type colours in step with the frame. applyMessageType may turn off closability, and
 * uninstallDefaults restores the value saved in installDefaults.
 */
package hu.beltelix.hvgorac.kodex;

import app.search2.AbstractSearchFrame;
import app.search2.BaseInternalFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

import sun.swing.SwingUtilities2;

public class KodexInternalFrameTitlePane extends BasicInternalFrameTitlePane {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * When true, paintComponent only fills a flat background, and the layout drops the iconify and
     * maximize buttons and takes its height from paletteTitleHeight.
     */
    protected boolean paletteMode = false;
    private Icon paletteCloseIcon;
    protected int paletteTitleHeight;

    /**
     * Closability captured at install time; applyMessageType starts from it, and uninstallDefaults
     * puts it back on the frame.
     */
    private boolean wasClosable;

    /**
     * One zero-inset border instance shared by all three buttons of every pane; createButtons
     * assigns it.
     */
    private static final Border buttonBorder = new NeverBorder(0, 0, 0, 0);

    /**
     * UIManager colour keys chosen by applyMessageType; while a key is null, paintComponent falls
     * back to the look-and-feel's window title colours.
     */
    private String titleBackgroundKey, titleForegroundKey, titleShadowKey;

    /**
     * Pixel width of the button strip, written by MetalTitlePaneLayout.layoutContainer and read by
     * paintComponent; it stays 0 until the first layout and whenever no button is shown.
     */
    int buttonsWidth = 0;

    /**
     * Loaded once for the class and shared by every pane; paintComponent stretches both images to
     * the pane's height.
     */
    protected static final Image titleImage = KodexUtils.loadImage("internalFrameTitle.png");
    protected static final Image buttonBackgroundImage = KodexUtils.loadImage("internalFrameTitleButtonBackground.png");

    public KodexInternalFrameTitlePane(JInternalFrame frame) {
        super(frame);
    }

    private int getButtonsWidth() {
        return buttonsWidth;
    }

    /**
     * Overridden to apply the frame's message type once the pane is added.
     */
    public void addNotify() {
        super.addNotify();
        // Running here makes a message type set on the frame before the pane is shown take effect;
        // later changes arrive through MetalPropertyChangeHandler.
        applyMessageType();
    }

    protected void installDefaults() {
        super.installDefaults();
        setFont(UIManager.getFont("InternalFrame.titleFont"));
        paletteTitleHeight
            = UIManager.getInt("InternalFrame.paletteTitleHeight");
        paletteCloseIcon
            = UIManager.getIcon("InternalFrame.paletteCloseIcon");
        // Recorded before any message type can change closability, so it reflects the frame's own
        // setting.
        wasClosable = frame.isClosable();

        titleBackgroundKey = titleForegroundKey = null;

        // Replaces the icons chosen by super.installDefaults with the InternalFrameAlt set; these
        // fields are the icons later handed to the buttons here, in setPaletteMode and in the
        // property handler.
        maxIcon = UIManager.getIcon("InternalFrameAlt.maximizeIcon");
        minIcon = UIManager.getIcon("InternalFrameAlt.minimizeIcon");
        iconIcon = UIManager.getIcon("InternalFrameAlt.iconifyIcon");
        closeIcon = UIManager.getIcon("InternalFrameAlt.closeIcon");
    }

    protected void uninstallDefaults() {
        super.uninstallDefaults();

        // Writes only on a difference, so an unchanged frame gets no extra closable property
        // change.
        if (wasClosable != frame.isClosable()) {
            frame.setClosable(wasClosable);
        }
    }

    protected void createButtons() {
        super.createButtons();

        // The initial flag mirrors the current selection; MetalPropertyChangeHandler updates it
        // whenever IS_SELECTED_PROPERTY changes.
        Boolean paintActive = (frame.isSelected() ? Boolean.TRUE : Boolean.FALSE);
        iconButton.putClientProperty("paintActive", paintActive);
        iconButton.setBorder(buttonBorder);
        iconButton.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

        maxButton.putClientProperty("paintActive", paintActive);
        maxButton.setBorder(buttonBorder);
        maxButton.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

        closeButton.putClientProperty("paintActive", paintActive);
        closeButton.setBorder(buttonBorder);
        closeButton.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
    }

    protected void setButtonIcons() {
        // After the base choice of icons, BaseInternalFrame's own maximized state is consulted as
        // well.
        super.setButtonIcons();

        // a maximized frame shows the restore button instead
        if (frame instanceof BaseInternalFrame &&
                ((BaseInternalFrame) frame).isMaximizedState()) {
            maxButton.setToolTipText(UIManager.getString("InternalFrame.restoreButtonToolTip"));
            maxButton.setIcon(minIcon);
        }
    }

    /**
     * These three empty overrides mean no system menu is built, filled or shown.
     */
    protected void assembleSystemMenu() {
    }

    protected void addSystemMenuItems(JMenu systemMenu) {
    }

    protected void showSystemMenu() {
    }

    /**
     * Adds any sub-Components contained in the title pane.
     */
    protected void addSubComponents() {
        // Adding order does not decide position; MetalTitlePaneLayout places the buttons itself.
        add(iconButton);
        add(maxButton);
        add(closeButton);

        String s;
        // The search id is read once, when the sub-components are added; a null id leaves the pane
        // without a tooltip.
        if (frame instanceof AbstractSearchFrame && (s = ((AbstractSearchFrame) frame).getSearchId()) != null) {
            setToolTipText(s);
        }
    }

    protected PropertyChangeListener createPropertyChangeListener() {
        return new MetalPropertyChangeHandler(this);
    }

    protected LayoutManager createLayout() {
        return new MetalTitlePaneLayout(this);
    }

    /**
     * Fills in the background of the title pane in palette mode.
     */
    private void paintPaletteBackground(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        ColorUIResource background = KodexLookAndFeel.getPrimaryControlShadow();
        ColorUIResource darkShadow = KodexLookAndFeel.getPrimaryControlDarkShadow();
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        g.setColor(darkShadow);
        g.drawLine(0, height - 1, width, height - 1);
    }

    /**
     * Render the palette version of the title pane
     */
    public void paintComponent(Graphics g) {
        // Palette mode returns before any text is drawn, so a palette frame shows no title.
        if (paletteMode) {
            paintPaletteBackground(g);
            return;
        }

        boolean leftToRight
            = frame.getComponentOrientation().isLeftToRight();

        boolean isSelected = frame.isSelected();
        int width = getWidth();
        int height = getHeight();

        Color background = null;
        Color foreground = null;
        Color foregroundShadow = null;

        // A selected frame tries the message-type keys first and then the look-and-feel defaults;
        // an unselected frame ignores the keys entirely.
        if (isSelected) {
            if (titleBackgroundKey != null) {
                background = UIManager.getColor(titleBackgroundKey);
            }
            if (background == null) {
                background = KodexLookAndFeel.getWindowTitleBackground();
            }
            if (titleForegroundKey != null) {
                foreground = UIManager.getColor(titleForegroundKey);
            }
            if (titleShadowKey != null) {
                foregroundShadow = UIManager.getColor(titleShadowKey);
            }
            if (foregroundShadow == null) {
                foregroundShadow = KodexLookAndFeel.getPrimaryControlDarkShadow();
            }
            if (foreground == null) {
                foreground = KodexLookAndFeel.getWindowTitleForeground();
            }
        } else {
            background = KodexLookAndFeel.getWindowTitleInactiveBackground();
            foreground = KodexLookAndFeel.getWindowTitleInactiveForeground();
            foregroundShadow = KodexLookAndFeel.getControlDarkShadow();
        }

        Color tempColor = Color.WHITE;
        // The title image covers everything except the button strip, and the button image covers
        // the strip; e.g. width 300 and buttonsWidth 50 put the title image over 0..250 and the
        // button image over 250..300.
        g.drawImage(titleImage, 0, 0, width - buttonsWidth, height, this);
        g.drawImage(buttonBackgroundImage, width - buttonsWidth, 0, buttonsWidth, height, this);

        int xOffset = leftToRight ? 0 : width;

        String theTitle = frame.getTitle();
        // The text starts 3 pixels in from the leading edge: x 3 in left-to-right, width minus 3
        // in right-to-left.
        int textX = xOffset + (leftToRight ? 3 : -3);
        if (theTitle != null) {
            Font f = getFont();
            g.setFont(f);
            FontMetrics fm = SwingUtilities2.getFontMetrics(frame, g, f);
            g.setColor(tempColor);
            // Centres the text vertically; e.g. height 20, font height 14 and ascent 11 give a
            // baseline of 3 + 11 = 14.
            int titleY = ((height - fm.getHeight()) / 2) + fm.getAscent();

            // Picks the button nearest the title: iconify if present, else maximize, else close,
            // matching the order the layout places them.
            Rectangle rect = new Rectangle(0,0,0,0);
            if (frame.isIconifiable()) {
                rect = iconButton.getBounds();
            } else if (frame.isMaximizable()) {
                rect = maxButton.getBounds();
            } else if (frame.isClosable()) {
                rect = closeButton.getBounds();
            }

            if (leftToRight) {
                // An x of 0 means no button was chosen or none has been laid out, so the limit
                // falls back to the frame's width less its right inset and 2 pixels.
                if (rect.x == 0) {
                    rect.x = frame.getWidth() - frame.getInsets().right - 2;
                }
                // getTitle shortens the text to the space between its start and the button,
                // keeping a 4-pixel gap.
                theTitle = getTitle(theTitle, fm, rect.x - textX - 4);
            } else {
                // In right-to-left the space runs from textX back to the button's right edge;
                // textX is then moved left by the text's width so the text ends at the leading
                // edge.
                theTitle = getTitle(theTitle, fm, textX - rect.x - rect.width - 4);
                textX -= SwingUtilities2.stringWidth(frame, fm, theTitle);
            }
            int titleLength = SwingUtilities2.stringWidth(frame, fm, theTitle);
            SwingUtilities2.drawString(frame, g, theTitle, textX, titleY);
        }
    }

    /**
     * Sets whether the title pane is rendered in palette mode.
     *
     */
    public final void setPaletteMode(boolean mode) {
        // Must run after createButtons, since closeButton is used here; revalidate triggers a new
        // layout, which recomputes buttonsWidth.
        paletteMode = mode;
        if (paletteMode) {
            closeButton.setIcon(paletteCloseIcon);
            if (frame.isMaximizable()) {
                remove(maxButton);
            }
            if (frame.isIconifiable()) {
                remove(iconButton);
            }
        } else {
            closeButton.setIcon(closeIcon);
            if (frame.isMaximizable()) {
                add(maxButton);
            }
            if (frame.isIconifiable()) {
                add(iconButton);
            }
        }
        revalidate();
        repaint();
    }

    /**
     * Picks the title colour keys and the closability from the frame's message type.
     */
    final void applyMessageType() {
        Object message;
        // -2 matches no JOptionPane message constant, so a property that is not an Integer falls
        // to the default case.
        int type = -2;
        boolean isClosable = wasClosable;

        if ((message = frame.getClientProperty(
                "JInternalFrame.messageType")) == null) {
            // With no message type the keys and closability are left exactly as they were.
            return;
        }
        if (message instanceof Integer) {
            type = (Integer) message;
        }
        switch (type) {
        case JOptionPane.ERROR_MESSAGE:
            titleBackgroundKey = "OptionPane.errorDialog.titlePane.background";
            titleForegroundKey = "OptionPane.errorDialog.titlePane.foreground";
            titleShadowKey = "OptionPane.errorDialog.titlePane.shadow";
            isClosable = false;
            break;
        case JOptionPane.QUESTION_MESSAGE:
            titleBackgroundKey = "OptionPane.questionDialog.titlePane.background";
            titleForegroundKey = "OptionPane.questionDialog.titlePane.foreground";
            titleShadowKey = "OptionPane.questionDialog.titlePane.shadow";
            isClosable = false;
            break;
        case JOptionPane.WARNING_MESSAGE:
            titleBackgroundKey = "OptionPane.warningDialog.titlePane.background";
            titleForegroundKey = "OptionPane.warningDialog.titlePane.foreground";
            titleShadowKey = "OptionPane.warningDialog.titlePane.shadow";
            isClosable = false;
            break;
        case JOptionPane.INFORMATION_MESSAGE:
        case JOptionPane.PLAIN_MESSAGE:
            // Information and plain messages keep the default colours but still make the frame not
            // closable.
            titleBackgroundKey = titleForegroundKey = titleShadowKey = null;
            isClosable = false;
            break;
        default:
            // Any other value clears the keys and lets closability revert to wasClosable.
            titleBackgroundKey = titleForegroundKey = titleShadowKey = null;
            break;
        }
        // Compared first so the frame fires no closable change when nothing differs.
        if (isClosable != frame.isClosable()) {
            frame.setClosable(isClosable);
        }
    }

    /**
     * Updates the title pane when the selection, message type or maximized state of the frame changes.
     */
    static class MetalPropertyChangeHandler extends BasicInternalFrameTitlePane.PropertyChangeHandler {
        private KodexInternalFrameTitlePane titlePane;

        MetalPropertyChangeHandler(KodexInternalFrameTitlePane paramTitlePane)
        {
            // Qualified superclass constructor call, needed because PropertyChangeHandler is an
            // inner class of the title pane.
            paramTitlePane.super();
            titlePane = paramTitlePane;
        }

        public void propertyChange(PropertyChangeEvent evt) {
            String prop = evt.getPropertyName();

            if (prop.equals(JInternalFrame.IS_SELECTED_PROPERTY)) {
                Boolean b = (Boolean) evt.getNewValue();
                titlePane.iconButton.putClientProperty("paintActive", b);
                titlePane.closeButton.putClientProperty("paintActive", b);
                titlePane.maxButton.putClientProperty("paintActive", b);
            } else if ("JInternalFrame.messageType".equals(prop)) {
                // The whole frame is repainted because both the title colours and the presence of
                // the close button may have changed.
                titlePane.applyMessageType();
                titlePane.frame.repaint();
            } else if ("JInternalFrame.isMaximized".equals(prop)) {
                // minIcon serves as the restore icon, matching setButtonIcons; the new value is
                // assumed to be a Boolean.
                titlePane.maxButton.setToolTipText(((Boolean) evt.getNewValue()).booleanValue() ?
                        UIManager.getString("InternalFrame.restoreButtonToolTip") :
                        UIManager.getString("InternalFrame.maxButtonToolTip"));
                titlePane.maxButton.setIcon(((Boolean) evt.getNewValue()).booleanValue() ? titlePane.minIcon : titlePane.maxIcon);
            }
            // The base handler still runs for every property, so its own updates happen after the
            // ones above.
            super.propertyChange(evt);
        }
    }

    static class MetalTitlePaneLayout extends BasicInternalFrameTitlePane.TitlePaneLayout {

        private KodexInternalFrameTitlePane titlePane;

        MetalTitlePaneLayout(KodexInternalFrameTitlePane paramTitlePane)
        {
            paramTitlePane.super();
            titlePane = paramTitlePane;
        }

        /**
         * Both are empty because the layout reads the buttons straight from titlePane rather than
         * tracking added components.
         */
        public void addLayoutComponent(String name, Component c) {
        }

        public void removeLayoutComponent(Component c) {
        }

        public Dimension preferredLayoutSize(Container c) {
            // Preferred size is the same as the minimum, so the pane never asks for room beyond
            // its minimum.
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
            int title_length = frameTitle != null ? frameTitle.length() : 0;

            // Leave room for the first two characters of the title and an ellipsis.
            if (title_length > 2) {
                int subtitle_w = SwingUtilities2.stringWidth(titlePane.frame, fm,
                        titlePane.frame.getTitle().substring(0, 2) + "...");
                // Reserves the smaller of the full title and the two-character abbreviation; e.g.
                // a 40-pixel title whose abbreviation is 25 pixels adds 25.
                width += (title_w < subtitle_w) ? title_w : subtitle_w;
            } else {
                width += title_w;
            }

            // Compute height.
            int height = 0;
            // Palette height comes from UIManager; otherwise it is the font height plus 4, never
            // below 3.
            if (titlePane.paletteMode) {
                height = titlePane.paletteTitleHeight;
            } else {
                height = fm.getHeight();
                height += 4;
                height = Math.max(height, 3);
            }

            return new Dimension(width, height);
        }

        public void layoutContainer(Container c) {
            boolean leftToRight;
            int w;
            int buttonWidth;
            int buttonHeight;
            // Buttons sit one pixel below the top edge.
            int y = 1;

            leftToRight
                = titlePane.frame.getComponentOrientation().isLeftToRight();

            w = titlePane.getWidth();

            // assumes all buttons have the same dimensions as the close button's icon
            buttonWidth = 1 + titlePane.closeButton.getIcon().getIconWidth();
            buttonHeight = titlePane.closeButton.getIcon().getIconHeight();

            ArrayList<JButton> buttonList = new ArrayList<>();

            // In palette mode only the close button can be placed.
            if (!titlePane.paletteMode) {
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
                // Reversal puts the close button at the left end in right-to-left frames, nearest
                // that edge.
                Collections.reverse(buttonList);
            }

            // total width of the buttons, one pixel less than their sum
            titlePane.buttonsWidth =
                (buttonList.isEmpty() ? 0 : (buttonList.size() * buttonWidth) - 1);

            // in left-to-right orientation the buttons sit at the right edge
            int x = leftToRight ? w - titlePane.buttonsWidth : 0;

            // Each button starts one step after the previous; with w minus 50 as the first x, the
            // three buttons start at w minus 50, w minus 33 and w minus 16.
            for (Iterator<JButton> it = buttonList.iterator(); it.hasNext(); ) {
                JButton b = it.next();
                // the last button is one pixel wider than the others
                b.setBounds(x, y, (buttonWidth - (it.hasNext() ? 0 : -1)), buttonHeight);
                x += buttonWidth;
            }
        }
    }
}
