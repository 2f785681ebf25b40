/*
 * Pastes into the compare text pane. When the pasted text equals some document frame's viewer
 * title, it selects that text and styles it with the attributes or style runs the desktop copied.
 * updatingText, lastCaret and lastSelectionStart hold the last such range. lastSelectionEnd
 * records whether that range came up again, which shifts where style runs go.
 */
package app.ui2;

import enter.AppStart;
import app.util.AppUtils;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;

final class PasteAndSuggestAction extends AbstractAction {
   
    PasteAndSuggestAction(CompareModel editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        int rStart = -1;
        int rEnd = -1;
        int start;

        // rStart and rEnd keep the range recorded before this call, for the repeat check further
        // down.
        start = editor.lastCaret;
        rStart = start;
        start = editor.lastSelectionStart;
        rEnd = start;

        boolean pasteOnCaret = (editor.textPane.getSelectionEnd() - editor.textPane.getSelectionStart()) <= 0;
        int insertionPoint = pasteOnCaret ? editor.textPane.getCaretPosition() : editor.textPane.getSelectionStart();
        int beforePaste = editor.textPane.getCaretPosition();

        // wholePaste is true only when a range is recorded and both the insertion point and the
        // caret equal its ends.
        boolean wholePaste = !(!editor.updatingText || insertionPoint != editor.lastCaret || beforePaste != editor.lastSelectionStart);

        if (wholePaste) {
            // Setting the caret position collapses any selection, so the paste goes in at the
            // caret instead of replacing selected text.
            editor.textPane.setCaretPosition(beforePaste);
        }
   
        int bufferStart = pasteOnCaret ? editor.textPane.getCaretPosition() : editor.textPane.getSelectionStart();
        editor.textPane.paste();
   
        boolean isPasteAtInvocationPoint = false;

        try {
            Iterator<DocumentFrame> iter = AppStart.getSession().getDocumentFrames().iterator();

            String clipboardData;
   
            while (iter.hasNext() && !isPasteAtInvocationPoint) {
                DocumentFrame dFrame = iter.next();
                clipboardData = dFrame.getViewer().getTitle();
   
                // The text read runs from bufferStart to the caret after the paste, which is
                // exactly the pasted text. The first matching title ends the loop. A failed read
                // is logged and leaves the match false.
                isPasteAtInvocationPoint = clipboardData != null ? clipboardData.equals(editor.textPane.getText(bufferStart, editor.textPane.getCaretPosition() - bufferStart)) : false;
            }
        } catch (BadLocationException ble) {
            AppUtils.logException(ble);
        }

        if (!isPasteAtInvocationPoint) {
            // Without a matching title the plain paste stands, and no range or style is recorded.
            return;
        }
   
        if (!wholePaste) {
            beforePaste = editor.textPane.getCaretPosition();
        }
   
        editor.textPane.setSelectionStart(insertionPoint);
        editor.textPane.setSelectionEnd(beforePaste);
   
        if (!editor.updatingText || ((editor.updatingText) && (insertionPoint != editor.lastCaret)) || (beforePaste != editor.lastSelectionStart)) {
            editor.updatingText = true;
            editor.lastCaret = insertionPoint;
            editor.lastSelectionStart = beforePaste;
        }
   
        editor.textPane.setSelectionStart(insertionPoint);
        editor.textPane.setSelectionEnd(beforePaste);
   
        editor.currentAttributes = AppStart.getSession().getDesktop().getCopiedAttributes();
        editor.styleRuns = AppStart.getSession().getDesktop().getCopiedStyleRuns();
   
        rStart = rStart == -1 ? editor.lastCaret : rStart;
        rEnd = rEnd == -1 ? editor.lastSelectionStart : rEnd;
   
        if (editor.textPane.getSelectionStart() == rStart && editor.textPane.getSelectionEnd() == rEnd) {
            // Selecting the same range as before raises lastSelectionEnd, capped at 1; any other
            // range resets it to 0.
            editor.lastSelectionEnd++;
   
            if (editor.lastSelectionEnd > 1) {
                editor.lastSelectionEnd = 1;
            }
        } else {
            editor.lastSelectionEnd = 0;
        }
   
        if (editor.currentAttributes != null) {
            editor.applyingStyle = true;
            editor.lastRun = true;
            editor.applyAttributes(editor.currentAttributes);
            editor.applyingStyle = false;
        } else if (editor.styleRuns != null) {
            editor.applyingStyle = true;
            beforePaste = editor.textPane.getSelectionEnd() - editor.textPane.getSelectionStart();
            // beforePaste now holds the selection length, and the runs shift by that length times
            // lastSelectionEnd. A 5-character selection with lastSelectionEnd 1, not pasted at the
            // caret, gives numward 5, so runs cover start+5 to end+5.
            int numward = beforePaste * (editor.lastSelectionEnd == -1 || pasteOnCaret ? 0 : editor.lastSelectionEnd);
   
            editor.applyStyleRuns(editor.textPane.getSelectionStart() + numward, editor.textPane.getSelectionEnd() + numward, editor.styleRuns, numward);
            editor.applyingStyle = false;
        }
    }

    private CompareModel editor;
}
