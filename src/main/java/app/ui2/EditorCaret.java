package app.ui2;

import java.awt.event.FocusEvent;

import javax.swing.text.DefaultCaret;

/**
 * Caret of the template editor that keeps the selection painted when the text pane loses focus
 * to a tool bar control, so the styles chosen there visibly apply to the saved selection.
 */
final class EditorCaret extends DefaultCaret {
    @Override
    public void focusLost(FocusEvent e) {
        setVisible(false);
        setSelectionVisible(true);
    }
}
