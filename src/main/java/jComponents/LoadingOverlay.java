/*
 * Translucent overlay that absorbs input and shows an optional message under a wait cursor.
 * updateUI derives a half-transparent background from the look and feel, and paintComponent fills
 * the whole area with it, while the centered label gets an opaque copy of that color. Key presses
 * and releases are consumed, and the attached mouse listeners make the overlay a mouse-event
 * target. showMessage shows the overlay and takes focus; hideOverlay clears the cursor and hides
 * it.
 */
package jComponents;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public final class LoadingOverlay extends JComponent implements KeyListener {

    private static final Border PADDING_BORDER = new EmptyBorder(10, 10, 10, 10);

    private JLabel messageLabel;

    public LoadingOverlay() {
        this.messageLabel = new JLabel();

        // Non-opaque, so Swing paints what lies beneath before the translucent fill.
        setOpaque(false);
        updateUI();

        setLayout(new GridBagLayout());
        add(messageLabel, new GridBagConstraints());
        messageLabel.setOpaque(true);
        messageLabel.setBorder(PADDING_BORDER);

        addMouseListener(new OverlayMouseListener(this));
        addMouseMotionListener(new OverlayMouseMotionListener(this));
        addMouseWheelListener(new OverlayMouseWheelListener(this));
        addKeyListener(this);
        setFocusTraversalKeysEnabled(false);

    }



    @Override
    protected final void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);
    }

    @Override
    public final void setBackground(Color c) {
        super.setBackground(c);
        // new Color(c.getRGB()) drops the alpha, so the label's background is fully opaque: alpha
        // 128 becomes 255.
        Color c2 = new Color(c.getRGB());
        messageLabel.setBackground(c2);
    }

    public final void keyPressed(KeyEvent e) {
        e.consume();
    }

    public final void keyTyped(KeyEvent e) {
    }

    public final void keyReleased(KeyEvent e) {
        e.consume();
    }

    public final void showMessage(String s) {
        if (s != null && s.length() > 0) {
            messageLabel.setVisible(true);
            messageLabel.setText(s);
            messageLabel.setForeground(getForeground());
        }
        else {
            messageLabel.setVisible(false);
        }
        setVisible(true);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Focus is requested so keystrokes reach this overlay's key handler and are consumed.
        requestFocusInWindow();
    }
    public final void hideOverlay() {
        setCursor(null);
        setVisible(false);
    }

    @Override
    public final void updateUI() {
        Color c;
        if ((c=UIManager.getColor("inactiveCaptionBorder"))!=null) {
            setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), 128));
        }
    }
}
