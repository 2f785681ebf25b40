package app.drawing;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Üzenetsáv a nyomtatvány ellenőrzéséhez: a szabályok üzenete, és ha van, hogy az hányadik a
 * hibák között.
 */
public final class MessageBar extends JPanel {

    private final JLabel positionLabel = new JLabel(" ");
    private final JTextArea messageArea = new JTextArea(3, 40);

    public MessageBar() {
        super(new BorderLayout());
        messageArea.setEditable(false);
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setForeground(Color.red.darker());
        add(positionLabel, BorderLayout.LINE_START);
        add(new JScrollPane(messageArea), BorderLayout.CENTER);
    }

    /**
     * A null message clears the bar.
     */
    public final void showMessage(String message) {
        positionLabel.setText(" ");
        messageArea.setText(message == null ? "" : message);
    }

    /**
     * The message of the error at position number of count, e.g. "2/5".
     */
    public final void showMessage(String message, int number, int count) {
        positionLabel.setText(" " + number + "/" + count + " ");
        messageArea.setText(message == null ? "" : message);
    }

    public final void showPositionedMessage(String message, Integer number, Integer count) {
        if (number == null || count == null) {
            showMessage(message);
        } else {
            showMessage(message, number.intValue(), count.intValue());
        }
    }

    /** The text shown, "" when the bar is clear. */
    public final String getMessage() {
        return messageArea.getText();
    }
}
