/*
 * Gives the listener's form link label the hand cursor; LinkMouseListener runs it when the mouse
 * enters a label.
 */
package app.form.editor;

import java.awt.Cursor;

final class HandCursorRunnable implements Runnable {

    private LinkMouseListener owner;


    HandCursorRunnable(LinkMouseListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.formLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

}
