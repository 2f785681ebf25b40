/*
 * Cuts the selected text of the owner's text pane to the clipboard. It first stores the text in
 * owner.title and, when the selection is non-empty, captures its style, then clears the owner's
 * updatingText flag and sets lastSelectionEnd to -1.
 */
package app.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;

import app.util.AppUtils;

final class CutAction extends AbstractAction {
    private CompareModel owner;

    CutAction(CompareModel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Text and style are read before the cut, because once the text is removed the selection
        // no longer covers it.
        try
        {
            owner.title = owner.textPane.getText
            (
                owner.textPane.getSelectionStart(),
                owner.textPane.getSelectionEnd() - owner.textPane.getSelectionStart()
            );
        }
        catch (BadLocationException e)
        {
            AppUtils.logException(e);
            owner.title = "";
        }
        if (owner.textPane.getSelectionStart() < owner.textPane.getSelectionEnd())
            owner.captureStyle();
        owner.textPane.cut();
        owner.updatingText = false;
        owner.lastSelectionEnd = -1;
    }
}
