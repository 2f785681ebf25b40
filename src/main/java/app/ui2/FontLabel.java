/*
 * JLabel preset with the given text and font, both set once in the constructor.
 */
package app.ui2;

import java.awt.Font;

import javax.swing.JLabel;

final class FontLabel extends JLabel {
    public FontLabel(String text, Font font) {
        setText(text);
        setFont(font);
    }
}
